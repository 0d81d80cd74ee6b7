/*
 * Around-closure that the click-event aspect is given for the light action: run unpacks the view,
 * the boxed isOpen flag and the join point from its state array and calls lightActionAdvice.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LightActionClosure extends AroundClosure {

    @Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		PlayBottomControlView.lightActionAdvice((PlayBottomControlView) state[0], Conversions.booleanValue(state[1]),(JoinPoint)state[2] );
        return null;
    }

    public LightActionClosure(Object[] state) {
        super(state);
    }
}
