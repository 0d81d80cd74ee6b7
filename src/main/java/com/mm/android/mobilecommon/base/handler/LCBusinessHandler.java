/*
 * Delivers messages on the main looper, or on the looper it is given, to handleBusiness.
 * handleBusinessFinally always runs afterwards, even when handleBusiness throws. cancle sets a
 * volatile flag that is visible across threads and clears the queue.
 */
package com.mm.android.mobilecommon.base.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler for the result of a background business call; once cancelled it drops every message.
 */
public abstract class LCBusinessHandler extends Handler {

    private Context mContext;
    private volatile boolean canceled;

    public LCBusinessHandler() {
        super(Looper.getMainLooper());
    }

    public LCBusinessHandler(Context context) {
        super(Looper.getMainLooper());
        mContext = context;
    }

    public LCBusinessHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Also drops messages sent after cancle, which removeCallbacksAndMessages cannot reach.
        if (canceled) {
            return;
        }
        try {
            handleBusiness(msg);
        } finally {
            handleBusinessFinally(msg);
        }
    }

    public abstract void handleBusiness(Message msg);

    protected void handleBusinessFinally(Message msg) {
    }

    public void cancle() {
        canceled = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isCanceled() {
        return canceled;
    }
}
