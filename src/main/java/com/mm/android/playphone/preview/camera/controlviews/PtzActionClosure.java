/*
 * Around-closure for the pan/tilt action: run casts state slot 0 to the view and slot 1 to the
 * join point, then calls ptzActionAdvice.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PtzActionClosure extends AroundClosure {

    @Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		PlayBottomControlView.ptzActionAdvice((PlayBottomControlView) state[0],(JoinPoint)state[1] );
        return null;
    }

    public PtzActionClosure(Object[] state) {
        super(state);
    }
}
