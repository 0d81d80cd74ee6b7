package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs the real playOrStopBody when the aspect invokes this closure.
 */
public class PlayTopControlView$AjcClosure1 extends AroundClosure {
    public PlayTopControlView$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        // Passes the view, the flag and the join point in the order playOrStopAction packed them.
        // The state parameter is not read.
        PlayTopControlView.playOrStopBody((PlayTopControlView) this.a[0], Conversions.c(this.a[1]), (JoinPoint) this.a[2]);
        return null;
    }
}
