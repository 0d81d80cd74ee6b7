/*
 * Holds the onCreate arguments for the aspect's around advice; when the advice proceeds, run
 * ignores its parameter and replays the stored state into SplashActivity's original onCreate body.
 */
package com.mm.android.base.devicemain;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SplashOnCreateClosure extends AroundClosure {
    public SplashOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        Object[] storedState = this.state;
        SplashActivity.onCreate_aroundBody0((SplashActivity) storedState[0], (Bundle) storedState[1], (JoinPoint) storedState[2]);
        return null;
    }
}
