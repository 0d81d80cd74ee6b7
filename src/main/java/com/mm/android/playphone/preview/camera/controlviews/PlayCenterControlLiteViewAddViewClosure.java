/*
 * Closure passed to ClickEventAspect.aroundTimeTakeEvent: run ignores its args, takes the view,
 * context and join point from state slots 0 to 2, calls addViewBody and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayCenterControlLiteViewAddViewClosure extends AroundClosure {
  public PlayCenterControlLiteViewAddViewClosure(Object[] state) {
    super(state);
  }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    PlayCenterControlLiteView.addViewBody((PlayCenterControlLiteView)state[0], (Context)state[1], (JoinPoint)state[2]);
    return null;
  }
}
