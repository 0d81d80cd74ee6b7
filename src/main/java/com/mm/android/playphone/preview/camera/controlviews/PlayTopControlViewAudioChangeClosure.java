/*
 * Closure for the sound button: run reads the inherited state field, not its parameter, and
 * unboxes the flag before calling audioChangeBody with the array audioChangeAction built.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayTopControlViewAudioChangeClosure extends AroundClosure {
    public PlayTopControlViewAudioChangeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        PlayTopControlView.audioChangeBody((PlayTopControlView) this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
