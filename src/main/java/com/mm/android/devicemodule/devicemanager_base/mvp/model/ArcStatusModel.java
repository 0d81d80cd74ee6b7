/*
 * Asks the cloud for one alarm hub's status on a worker thread that RxThread starts, and hands the
 * result back through the caller's Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The state of an alarm hub (power, network, versions) from the cloud: what 1 with the ArcDeviceInfo.
 */
public class ArcStatusModel implements IArcStatusModel {

    @Override
    public void queryArcStatus(final ArcDeviceReq request, Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A BusinessException from this call ends doTask before any message is built, so
                // no what-1 message is sent.
                ArcDeviceInfo info = ProviderManager.getSaasService().getArcDeviceInfo(request, 15000);
                // If getHander() gives null here, the status is dropped and nothing is posted.
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(1, info).sendToTarget();
                }
            }
        });
    }
}
