/*
 * Carries the arguments sirenAction packs so the click aspect can run the siren action later: run
 * reads the view, boxed flag and join point from state by index, calls performSiren and ignores
 * its own args.
 */
package com.mm.android.playphone.preview.door.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayBottomControlViewHorSirenClosure extends AroundClosure {
    public PlayBottomControlViewHorSirenClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayBottomControlViewHor.performSiren((PlayBottomControlViewHor) this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
