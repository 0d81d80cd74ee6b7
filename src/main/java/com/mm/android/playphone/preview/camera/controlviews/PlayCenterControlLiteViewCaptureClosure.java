/*
 * Closure for the capture click: run ignores its args, takes the view and join point from state
 * slots 0 and 1, calls captureActionBody and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayCenterControlLiteViewCaptureClosure extends AroundClosure {
  public PlayCenterControlLiteViewCaptureClosure(Object[] state) {
    super(state);
  }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    PlayCenterControlLiteView.captureActionBody((PlayCenterControlLiteView)state[0], (JoinPoint)state[1]);
    return null;
  }
}
