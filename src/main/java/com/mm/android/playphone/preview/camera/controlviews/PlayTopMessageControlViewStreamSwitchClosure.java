/*
 * An AspectJ around-closure whose run passes the view and JoinPoint stored at indexes 0 and 1 of
 * its state to PlayTopMessageControlView.handleStreamSwitch, then returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayTopMessageControlViewStreamSwitchClosure extends AroundClosure {
    public PlayTopMessageControlViewStreamSwitchClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run ignores its own args and reads only the array given to the constructor.
        Object[] closureState = this.state;
        PlayTopMessageControlView.handleStreamSwitch((PlayTopMessageControlView) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
