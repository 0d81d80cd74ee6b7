/*
 * Closure for the split button: run casts the stored view, mode name and JoinPoint back to their
 * types and passes them to splitChangeBody.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayTopControlViewSplitChangeClosure extends AroundClosure {
    public PlayTopControlViewSplitChangeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        PlayTopControlView.splitChangeBody((PlayTopControlView) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
