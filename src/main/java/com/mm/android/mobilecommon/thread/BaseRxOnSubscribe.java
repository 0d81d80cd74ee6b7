package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

import rx.Observable;
import rx.Subscriber;

/**
 * A unit of work run by RxThread. doTask does the work and posts its own result; a
 * BusinessException it throws goes to the handler as what 2 (arg1 errorCode, arg2 expandCode, obj
 * the exception), any other failure as what 2 with code 1.
 */
public abstract class BaseRxOnSubscribe implements Observable.OnSubscribe {
    // held strongly: callers pass a handler made just for this task and keep no other reference to it
    private final Handler handlerRef;

    public BaseRxOnSubscribe() {
        this(null);
    }

    public BaseRxOnSubscribe(Handler handler) {
        handlerRef = handler;
    }

    public Handler getHander() {
        return handlerRef;
    }

    public Handler getHandler() {
        return handlerRef;
    }

    @Override
    public void call(Object o) {
        try {
            doTask();
            if (o instanceof Subscriber) {
                ((Subscriber<?>) o).onCompleted();
            }
        } catch (BusinessException e) {
            Handler handler = getHander();
            if (handler != null) {
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHander();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1, new BusinessException(e)).sendToTarget();
            }
        }
    }

    public abstract void doTask() throws BusinessException;
}
