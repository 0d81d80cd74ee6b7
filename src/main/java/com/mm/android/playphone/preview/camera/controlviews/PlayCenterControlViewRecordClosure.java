/*
 * The closure recordAction hands to ClickEventAspect. run takes the view from state[0], unboxes
 * the recording flag from state[1] and the join point from state[2], calls performRecord and
 * returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayCenterControlViewRecordClosure extends AroundClosure {
    public PlayCenterControlViewRecordClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PlayCenterControlView.performRecord((PlayCenterControlView) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
