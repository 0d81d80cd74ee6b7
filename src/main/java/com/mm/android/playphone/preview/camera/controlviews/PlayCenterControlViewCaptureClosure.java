/*
 * The closure state holds the view at index 0 and the join point at index 1. run ignores its
 * argument array, forwards that state to performCapture and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayCenterControlViewCaptureClosure extends AroundClosure {
    public PlayCenterControlViewCaptureClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PlayCenterControlView.performCapture((PlayCenterControlView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
