/*
 * Wraps playbackAction's body for ClickEventAspect. run casts state[0] to the view and state[1] to
 * the join point, calls performPlayback and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayCenterControlViewPlaybackClosure extends AroundClosure {
    public PlayCenterControlViewPlaybackClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PlayCenterControlView.performPlayback((PlayCenterControlView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
