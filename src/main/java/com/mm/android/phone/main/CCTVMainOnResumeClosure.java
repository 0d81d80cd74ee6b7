/*
 * AspectJ around closure that unpacks the activity and join point from its state and runs
 * CCTVMainActivity.onResumeBody when the aspect proceeds.
 */
package com.mm.android.phone.main;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCTVMainOnResumeClosure extends AroundClosure {
   public CCTVMainOnResumeClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      CCTVMainActivity.onResumeBody((CCTVMainActivity)state[0], (JoinPoint)state[1]);
      return null;
   }
}
