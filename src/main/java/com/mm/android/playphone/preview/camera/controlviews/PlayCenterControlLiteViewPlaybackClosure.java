/*
 * Closure for the playback click: run ignores its args, takes the view and join point from state
 * slots 0 and 1, calls playbackActionBody and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayCenterControlLiteViewPlaybackClosure extends AroundClosure {
  public PlayCenterControlLiteViewPlaybackClosure(Object[] state) {
    super(state);
  }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    PlayCenterControlLiteView.playbackActionBody((PlayCenterControlLiteView)state[0], (JoinPoint)state[1]);
    return null;
  }
}
