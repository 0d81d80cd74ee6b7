/*
 * Closure built by inflateLayout for ClickEventAspect; run casts the state slots to view, Context
 * and join point and calls doInflate, which inflates and binds the buttons.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SpecialCenterControlLiteViewInflateClosure extends AroundClosure {
    public SpecialCenterControlLiteViewInflateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SpecialCenterControlLiteView.doInflate((SpecialCenterControlLiteView) state[0], (Context) state[1], (JoinPoint) state[2]);
        return null;
    }
}
