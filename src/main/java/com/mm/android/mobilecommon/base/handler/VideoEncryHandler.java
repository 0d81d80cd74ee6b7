package com.mm.android.mobilecommon.base.handler;

import android.os.Message;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Handler of one encryption-password request: onStart runs (on the main thread) right after it is made, the
 * result message goes to handleBusinessFinally, then onCompleted runs; nothing runs once the view is gone.
 */
public abstract class VideoEncryHandler<T extends IBaseView> extends DHBaseHandler<T> {

    public VideoEncryHandler(WeakReference<T> view) {
        super(view);
        post(new Runnable() {
            @Override
            public void run() {
                if (isViewShown()) {
                    onStart();
                }
            }
        });
    }

    public abstract void onStart();

    protected abstract void onCompleted();

    protected abstract void handleBusinessFinally(Message msg);

    @Override
    protected final void handleBussiness(Message msg) {
        handleBusinessFinally(msg);
        onCompleted();
    }
}
