package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds its view weakly so a presenter's late callbacks never keep a closed screen alive.
 */
public class BasePresenter<T extends IBaseView> implements IBasePresenter {

    public WeakReference<T> mView;
    private final CompositeSubscription mRxSubscriptions = new CompositeSubscription();

    public BasePresenter(T view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
    }

    @Override
    public void unInit() {
        mRxSubscriptions.clear();
        mView.clear();
    }

    /** Keeps a running task so that unInit stops it with the screen. */
    protected void addRxSubscription(Subscription subscription) {
        if (subscription != null) {
            mRxSubscriptions.add(subscription);
        }
    }

    protected boolean isViewActive() {
        T view = mView.get();
        return view != null && view.isViewActive();
    }
}
