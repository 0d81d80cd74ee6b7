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

    private WeakReference<T> mViewRef;

    public DHBaseHandler() {
        super(Looper.getMainLooper());
    }

    public DHBaseHandler(WeakReference<T> view) {
        super(Looper.getMainLooper());
        mViewRef = view;
    }

    /** Whether the view this handler reports to is still shown (true when it has no view). */
    protected boolean isViewShown() {
        if (mViewRef == null) {
            return true;
        }
        T view = mViewRef.get();
        return view != null && view.isViewActive();
    }

    @Override
    public void handleMessage(Message msg) {
        if (isViewShown()) {
            handleBussiness(msg);
        }
    }

    protected abstract void handleBussiness(Message msg);
}
