/*
 * Turns a BaseTask into an Observable and supplies a transformer that moves the work onto the io
 * scheduler and the delivery onto the Android main thread. Applying compose(transformer()) to
 * createObservable(task) makes doTask run on io, with its result or error arriving on the main
 * thread.
 */
package com.mm.android.mobilecommon.rxjava;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Wraps a BaseTask into an Observable, and moves work to io and results to the main thread. */
public class RxManager {

    public static <T> Observable<T> createObservable(final BaseTask task) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public void call(rx.Subscriber<? super T> subscriber) {
                // doTask runs once for each subscription, because the work is inside the
                // OnSubscribe.
                try {
                    T result = (T) task.doTask();
                    // A subscriber that unsubscribed while doTask was running receives neither the
                    // result nor completion.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    // Any Throwable from doTask, checked or not, reaches the subscriber as
                    // onError, unless it has already unsubscribed.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    public static <T> Observable.Transformer<T, T> transformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn decides where doTask runs, and observeOn decides where onNext,
                // onCompleted and onError are delivered.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
