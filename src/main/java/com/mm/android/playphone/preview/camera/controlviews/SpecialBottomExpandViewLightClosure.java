/*
 * Closure built by lightAction for ClickEventAspect; run casts state slot 0 to the view, unboxes
 * slot 1 to the flag, casts slot 2 to the join point and calls performLight.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SpecialBottomExpandViewLightClosure extends AroundClosure {
    public SpecialBottomExpandViewLightClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SpecialBottomExpandView.performLight((SpecialBottomExpandView) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
