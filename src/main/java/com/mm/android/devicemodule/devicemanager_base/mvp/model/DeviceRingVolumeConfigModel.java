/*
 * Reads and sets a device's ring volume through the SaaS service on a background RxThread, each
 * call waiting up to 60000 ms.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DeviceRingVolumeConfigModel implements IDeviceRingVolumeConfigModel {
    private RxThread rxThread = new RxThread();

    @Override
    public void getRingVolume(final String deviceSn, final Handler handler) {
        final BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                int volume = ProviderManager.getSaasService().queryRingVolume(deviceSn, 60000);
                Handler handler = getHander();
                if(handler != null){
                    // The volume itself becomes the message code and no object is sent, so the
                    // receiver reads it from msg.what; for example, volume 7 arrives as what 7.
                    handler.obtainMessage(volume, null).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void setRingVolume(final String deviceSn, final int volume, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean bResult = ProviderManager.getSaasService().updateRingVolume(deviceSn, volume, 60000);
                Handler handler = getHander();
                if (handler != null) {
                    // The set reply uses code 20000, with the Boolean result as the object.
                    handler.obtainMessage(20000, bResult).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }
}
