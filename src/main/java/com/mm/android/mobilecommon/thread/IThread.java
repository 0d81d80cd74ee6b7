package com.mm.android.mobilecommon.thread;

import rx.Observable;
import rx.Subscription;

/** Runs work off the caller's thread and keeps the subscriptions until uninit. */
public interface IThread {
    Subscription createThread(Observable.OnSubscribe onSubscribe);

    Subscription createThreadWithThreadPool(Observable.OnSubscribe onSubscribe);

    void addSubscription(Subscription subscription);

    void uninit();
}
