/*
 * Closure built by captureAction for ClickEventAspect; run takes the view and join point from the
 * two-slot state array and calls doCapture.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SpecialCenterControlLiteViewCaptureClosure extends AroundClosure {
    public SpecialCenterControlLiteViewCaptureClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SpecialCenterControlLiteView.doCapture((SpecialCenterControlLiteView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
