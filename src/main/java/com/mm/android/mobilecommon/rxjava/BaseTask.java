package com.mm.android.mobilecommon.rxjava;

/** Work whose result RxManager.createObservable emits. */
public abstract class BaseTask {
    public abstract Object doTask() throws Throwable;
}
