/*
 * This around closure handles the fast-play click. Its state holds the view at index 0 and the
 * join point at index 1, which run passes to fastPlayActionBody, returning null.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PBCenterControlViewFastPlayClosure extends AroundClosure {
    public PBCenterControlViewFastPlayClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        PBCenterControlView.fastPlayActionBody((PBCenterControlView) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
