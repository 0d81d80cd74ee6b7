/*
 * Fetches combined update and ad info with a 15000 ms timeout, then posts it to handler as a
 * what-1 message when handler is set.
 */
package com.mm.android.base.devicemain.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

class UpdateAdInfoSubscriber extends BaseRxOnSubscribe {

    Handler handler;

    @Override
    public void doTask() throws BusinessException {
        //timeout 默认15s
        UpdateAndAdInfo updateAndAdInfo = ProviderManager.getServerProvider().getUpdateAndAdInfo( 15 * 1000);
        if (handler != null) {
            handler.obtainMessage(1, updateAndAdInfo).sendToTarget();
        }
    }

    @Override
    public Handler getHander() {
        return handler;
    }

    protected UpdateAdInfoSubscriber() {
        super(null);
    }
}
