package com.mm.android.mobilecommon.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work that starts on a pool thread as soon as it is made. A BusinessException from doBusiness goes to
 * the handler as what 2 (arg1 errorCode, arg2 expandCode, obj the description when there is one).
 */
public abstract class BusinessRunnable implements Runnable {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    // held strongly: callers pass a handler made just for this task and keep no other reference to it
    private final Handler handlerRef;

    public BusinessRunnable(Handler handler) {
        handlerRef = handler;
        POOL.submit(this);
    }

    public Handler getHandler() {
        return handlerRef;
    }

    /** The handler, as the task bodies ask for it. */
    public Handler getHander() {
        return getHandler();
    }

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }

    public abstract void doBusiness() throws BusinessException;
}
