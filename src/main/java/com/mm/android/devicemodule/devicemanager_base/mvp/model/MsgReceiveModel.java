/*
 * Sends message-receive settings for a device serial to the SaaS service: one call sets it for a
 * source, and the other switches it on or off. Each call runs as a BaseRxOnSubscribe task on a
 * lazily created RxThread. Each posts what 1 with the Boolean result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class MsgReceiveModel implements IMsgReceiveModel {

    private volatile RxThread rxThread;

    /**
     * Uses the same lazy single RxThread as ModifyChannelNameModel, double-checked under the
     * BaseProvider.class lock.
     */
    protected IThread getThread() {
        if (rxThread == null) {
            synchronized (BaseProvider.class) {
                if (rxThread == null) {
                    rxThread = new RxThread();
                }
            }
        }
        return rxThread;
    }

    @Override
    public void setMsgReceive(final String sn, final String from, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Uses a wait argument of 15 * 1000. The service's boolean becomes the message
                // object; this method has no other error path.
                boolean result = ProviderManager.getSaasService().setMsgReceive(sn, from, 15 * 1000);
                Handler mHandler = getHander();
                if (mHandler != null) {
                    mHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getThread().createThread(task);
    }

    @Override
    public void setMsgReceiveEnabled(final String sn, final String from, final boolean Enabled, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Same reply shape as setMsgReceive, with Enabled passed through unchanged.
                boolean result = ProviderManager.getSaasService().setMsgReceiveEnabled(sn, from, Enabled, 15 * 1000);
                Handler mHandler = getHander();
                if (mHandler != null) {
                    mHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getThread().createThread(task);
    }
}
