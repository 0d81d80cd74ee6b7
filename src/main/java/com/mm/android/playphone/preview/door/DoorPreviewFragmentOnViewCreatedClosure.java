/*
 * An AspectJ around-closure: when the advice runs it, the closure unpacks its stored state array
 * and calls DoorPreviewFragment.onViewCreatedBody, then returns null.
 */
package com.mm.android.playphone.preview.door;

import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DoorPreviewFragmentOnViewCreatedClosure extends AroundClosure {
  public DoorPreviewFragmentOnViewCreatedClosure(Object[] args) { super(args); }
  
  @Override
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    DoorPreviewFragment.onViewCreatedBody((DoorPreviewFragment) closureState[0], (View) closureState[1], (Bundle) closureState[2], (JoinPoint) closureState[3]);
    return null;
  }
}
