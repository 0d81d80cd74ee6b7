package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The doorbells a chime is linked to, by serial number (what 20000 with an ArrayList of String).
 */
public class DeviceAboutDoorBellModel implements IDeviceAboutDoorBellModel {

    /** deviceId is the device type of the chime; channel its serial number. */
    @Override
    public void getDoorBellInfo(int deviceId, final String channel, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> doors = ProviderManager.getSaasService().getRelatedDoorbells(channel, 60000);
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(20000, doors == null ? new ArrayList<String>() : new ArrayList<>(doors)).sendToTarget();
                }
            }
        });
    }
}
