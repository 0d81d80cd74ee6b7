/*
 * Runs both doorbell ringtone calls on RxThread workers and posts each result through getHander()
 * as what 20000. If that handler is null, the result is dropped. Both calls name the doorbell by
 * channel, and the deviceId parameter is not used.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ringtones of a doorbell: the list with the one in use checked (what 20000 with an
 * ArrayList of RingsInfo), and the choice of one (what 20000 with the Boolean result).
 */
public class DeviceAboutRingToneModel implements IDeviceAboutRingToneModel {

    @Override
    public void setRingTone(int deviceId, final String channel, final int deviceRingVolumn, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // deviceRingVolumn is passed to updateRingSound as the chosen sound. Success and
                // failure both arrive as what 20000, so the receiver must check the Boolean.
                boolean ok = ProviderManager.getSaasService().updateRingSound(channel, deviceRingVolumn, 60000);
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(20000, ok).sendToTarget();
                }
            }
        });
    }

    @Override
    public void getRingTone(int deviceId, final String channel, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<RingsInfo> rings = ProviderManager.getSaasService().queryRingSounds(channel, 60000);
                Handler h = getHander();
                if (h != null) {
                    // The list is copied into a new ArrayList, and null becomes an empty one, so
                    // the receiver can always cast obj to ArrayList.
                    h.obtainMessage(20000, rings == null ? new ArrayList<RingsInfo>() : new ArrayList<>(rings)).sendToTarget();
                }
            }
        });
    }
}
