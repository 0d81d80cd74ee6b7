/*
 * Holds the view, context and join point for the timing aspect; run unpacks them in that order and
 * performs the inflation.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayFloatLiteViewInflateClosure extends AroundClosure {
    public PlayFloatLiteViewInflateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PlayFloatLiteView.inflateLayout((PlayFloatLiteView) state[0], (Context) state[1], (JoinPoint) state[2]);
        return null;
    }
}
