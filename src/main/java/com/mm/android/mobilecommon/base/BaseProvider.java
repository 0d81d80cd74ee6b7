package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.mm.android.mobilecommon.thread.RxThread;

/**
 * Base of the routed services: keeps the application context and a worker thread for their background calls.
 */
public class BaseProvider implements IBaseProvider {

    public Context mContext;
    protected RxThread mRxThread;

    @Override
    public void init(Context context) {
        mContext = context;
        if (mRxThread == null) {
            mRxThread = new RxThread();
        }
    }

    @Override
    public void uninit() {
        if (mRxThread != null) {
            mRxThread.uninit();
            mRxThread = null;
        }
    }
}
