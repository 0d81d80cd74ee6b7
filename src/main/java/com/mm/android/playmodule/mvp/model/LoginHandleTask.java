/*
 * Worker task that fetches a device's login handle through BasePlayModel.getLoginHandle4 and posts
 * it to a Handler as message what 1. The constructor passes a null handler to the base, so the
 * fields here must be set before the task runs; otherwise doTask throws NullPointerException.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

class LoginHandleTask extends BaseRxOnSubscribe {
    BasePlayModel playModel;
    Device device;
    Handler handler;

    protected LoginHandleTask() {
        super(null);
    }

    @Override
    public void doTask() {
        long loginHandle = playModel.getLoginHandle4(device);
        // obj carries the handle boxed as a Long.
        handler.obtainMessage(1, loginHandle).sendToTarget();
    }
}
