/*
 * Closure for the stream button: its state holds only the view and the JoinPoint, which run passes
 * to streamBody.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayTopControlViewStreamClosure extends AroundClosure {
    public PlayTopControlViewStreamClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        PlayTopControlView.streamBody((PlayTopControlView) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
