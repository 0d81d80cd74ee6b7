/*
 * Closure for the record click: run unboxes the Boolean in state slot 1 with
 * Conversions.booleanValue, passes it with the view and join point to recordActionBody, and
 * returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayCenterControlLiteViewRecordClosure extends AroundClosure {
  public PlayCenterControlLiteViewRecordClosure(Object[] state) {
    super(state);
  }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    PlayCenterControlLiteView.recordActionBody((PlayCenterControlLiteView)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
    return null;
  }
}
