/*
 * Holds a presenter and a JoinPoint in its state array, and its run passes them to
 * BasePreviewPresenter.showDeviceInfo and returns null.
 */
package com.mm.android.playmodule.mvp.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowDeviceInfoClosure extends AroundClosure {
    public ShowDeviceInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BasePreviewPresenter.showDeviceInfo((BasePreviewPresenter)state[0], (JoinPoint)state[1]);
        return null;
    }
}
