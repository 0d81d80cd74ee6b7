/*
 * Reads and changes a device's ring sound through the SaaS service, running each request on the
 * model's RxThread with a 60000 ms timeout. All three methods reply with message code 20000, so
 * the receiver tells them apart by the object: a list of RingsInfo, a Boolean, or null.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class DeviceRingSoundConfigModel implements IDeviceRingSoundConfigModel {
    private RxThread rxThread = new RxThread();

    @Override
    public void getRingSound(final String deviceSn,final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                    List<RingsInfo> ringsInfos = ProviderManager.getSaasService().queryRingSounds(deviceSn, 60000);
                    // Takes the handler held by the base task rather than the captured parameter,
                    // and posts only when it is not null.
                    Handler handler = getHander();
                    if(handler != null){
                        handler.obtainMessage(20000, ringsInfos).sendToTarget();
                    }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void setRingSound(final String deviceSn, final int id, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // setResult is boxed into a Boolean and sent as the message object.
                boolean setResult = ProviderManager.getSaasService().updateRingSound(deviceSn, id, 60000);
                Handler handler = getHander();
                if(handler != null){
                    handler.obtainMessage(20000, setResult).sendToTarget();
                }

            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void setRingSoundBatch(final String type, final int id, final List<String> deviceSn, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Applies sound id to every serial number in deviceSn within one service call.
                ProviderManager.getSaasService().updateRingSoundBatch(id, deviceSn, 60000);
                Handler handler = getHander();
                if(handler != null){
                    // Sends a null object, so the handler learns only that the call returned
                    // without throwing.
                    handler.obtainMessage(20000, null).sendToTarget();
                }

            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

}
