package com.mm.android.mobilecommon.rxjava;

import com.mm.android.mobilecommon.exception.BusinessException;

import rx.Subscriber;

/**
 * Subscriber that reports a failure as onError(code, description): a BusinessException's own code
 * and description, any other throwable as code 1 with its message.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof BusinessException) {
            BusinessException be = (BusinessException) e;
            onError(be.errorCode, be.errorDescription);
        } else {
            onError(BusinessException.UNKNOWN_ERROR, e == null ? "" : e.getMessage());
        }
    }

    public void onError(int errorCode, String error) {
    }
}
