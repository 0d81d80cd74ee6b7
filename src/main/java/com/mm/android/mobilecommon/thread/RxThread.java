/*
 * Starts each OnSubscribe on a worker thread and records the resulting subscription in this
 * instance's composite. Tasks report through their own handlers, so results are ignored and errors
 * are only printed. Callers should call uninit when the owning screen or component goes away, so
 * that running tasks are unsubscribed.
 */
package com.mm.android.mobilecommon.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Starts each OnSubscribe on a worker: createThread on a new thread, createThreadWithThreadPool on
 * a shared pool. uninit unsubscribes everything started through this instance.
 */
public class RxThread implements IThread {
    /**
     * Static, so at most five pooled tasks run at once across all RxThread instances; any further
     * tasks wait in the executor queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5);

    /**
     * Owned by this instance, and it collects the subscriptions from both start methods and from
     * addSubscription.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public Subscription createThread(Observable.OnSubscribe onSubscribe) {
        return keep(Observable.create(onSubscribe).subscribeOn(Schedulers.newThread()));
    }

    @Override
    public Subscription createThreadWithThreadPool(Observable.OnSubscribe onSubscribe) {
        return keep(Observable.create(onSubscribe).subscribeOn(Schedulers.from(POOL)));
    }

    private Subscription keep(Observable<?> observable) {
        // The empty onNext ignores emitted values, and the error handler prints the stack trace so
        // a failure does not go unhandled.
        Subscription subscription = observable.subscribe(o -> { }, Throwable::printStackTrace);
        addSubscription(subscription);
        return subscription;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // A null subscription is skipped, so callers may pass one without checking it first.
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void uninit() {
        // clear unsubscribes everything and empties the composite but leaves it usable, so tasks
        // started after uninit are still recorded.
        subscriptions.clear();
    }
}
