/*
 * Around-advice closure for the PTZ click. It stores the view and join point at indexes 0 and 1,
 * and when the aspect proceeds it hands them to PlayBottomExpandView.doPtzAction.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayBottomExpandViewPtzClosure extends AroundClosure{
    public PlayBottomExpandViewPtzClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[]    state = this.state;
        PlayBottomExpandView.doPtzAction((PlayBottomExpandView)state[0], (JoinPoint)state[1]);
        return null;
    }
}
