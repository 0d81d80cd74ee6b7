/*
 * Around-advice closure for the light click. It holds the view, the boxed open flag and the join
 * point at indexes 0 to 2, and run unboxes the flag and calls PlayBottomExpandView.doLightAction.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayBottomExpandViewLightClosure extends AroundClosure{
    public PlayBottomExpandViewLightClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[]    state = this.state;
        PlayBottomExpandView.doLightAction((PlayBottomExpandView)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
