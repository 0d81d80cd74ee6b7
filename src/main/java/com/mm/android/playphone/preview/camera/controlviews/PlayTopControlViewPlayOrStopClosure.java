/*
 * Closure for the start button: run reads the inherited state field, ignoring its parameter, and
 * unboxes the flag before calling playOrStopBody with the array playOrStopAction built.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayTopControlViewPlayOrStopClosure extends AroundClosure {
    public PlayTopControlViewPlayOrStopClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        PlayTopControlView.playOrStopBody((PlayTopControlView) this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
