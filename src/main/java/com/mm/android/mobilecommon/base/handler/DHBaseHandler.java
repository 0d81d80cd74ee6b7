package com.mm.android.mobilecommon.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of a presenter: a message reaches handleBussiness only while the view it was given is still active.
 */
public abstract class DHBaseHandler<T extends IBaseView> extends Handler {

    protected WeakReference<T> mView;

    public DHBaseHandler() {
        super(Looper.getMainLooper());
    }

    public DHBaseHandler(WeakReference<T> view) {
        super(Looper.getMainLooper());
        mView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mView != null) {
            T view = mView.get();
            if (view == null || !view.isViewActive()) {
                return;
            }
        }
        handleBussiness(msg);
    }

    protected abstract void handleBussiness(Message msg);
}
