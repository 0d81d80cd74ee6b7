/*
 * Base class for background tasks. Each task submits itself to the package's ThreadPool in its
 * constructor, runs doWork, and reports any failure to a Handler as a message with what value 2.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.ref.WeakReference;

public abstract class BusinessRunnable implements Runnable {
    /**
     * A weak reference, so a queued task does not keep the handler alive; a collected handler
     * means failures go unreported.
     */
    private WeakReference<Handler> handlerRef;

    public BusinessRunnable(Handler handler) {
        this.handlerRef = new WeakReference<>(handler);
        ThreadPool.submit(this);
    }

    public Handler getHandler() {
        return this.handlerRef.get();
    }

    public void run() {
        try {
            this.doWork();
        } catch (BusinessException e) {
            Handler handler = this.getHandler();
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    // errorCode goes to arg1 and expandCode to arg2; the description is attached
                    // as obj only when it is non-empty.
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = this.getHandler();
            if (handler != null) {
                // Exceptions other than BusinessException are reported with both arg1 and arg2 set
                // to 1.
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }

    }

    public abstract void doWork() throws BusinessException;
}
