/*
 * This around closure handles the sound click. It holds the view, the boxed audio flag and the
 * join point in the order audioAction packed them, and passes them to audioActionBody when the
 * aspect proceeds, returning null for the void method.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PBCenterControlViewAudioClosure extends AroundClosure {
    public PBCenterControlViewAudioClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        PBCenterControlView.audioActionBody((PBCenterControlView) this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
