/*
 * Reads and writes a doorbell's linked chimes on RxThread workers and posts the results through
 * getHander() as what 20000. Reading reduces each RelateChimeInfo to its bell serial number.
 * Writing sends the given list as the new set, and a failed write is posted as what 2.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chimes linked to a doorbell, by serial number: read (what 20000 with an ArrayList of
 * String) and replaced (what 20000 with the result).
 */
public class DeviceAboutRingModel implements IDeviceAboutRingModel {

    @Override
    public void getRingInfo(int deviceId, final String channel, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<RelateChimeInfo> chimes = ProviderManager.getSaasService().getRelatedChimes(channel, 60000);
                // A null list from the service yields an empty ArrayList, so the receiver never
                // gets null in obj.
                ArrayList<String> sns = new ArrayList<>();
                if (chimes != null) {
                    for (RelateChimeInfo chime : chimes) {
                        sns.add(chime.getBellSN());
                    }
                }
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(20000, sns).sendToTarget();
                }
            }
        });
    }

    /**
     * Unlike getRingInfo, which names the doorbell by channel and ignores deviceId, this call
     * names the doorbell by deviceId.
     */
    @Override
    public void setRingInfo(final String deviceId, final List<String> stringList, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean ok = ProviderManager.getSaasService().setRelatedChimes(deviceId, stringList, 60000);
                Handler h = getHander();
                if (h != null) {
                    // A success goes out as what 20000 and a failure as what 2, and both carry the
                    // Boolean.
                    h.obtainMessage(ok ? 20000 : 2, ok).sendToTarget();
                }
            }
        });
    }
}
