/*
 * Starts blind-detect reads and writes on a device channel by building a task and executing it.
 * Results reach the caller only through the listener it passes in, and the module keeps no state
 * beyond its one shared instance.
 */
package com.mm.buss.cctv.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

public class BlindDetectModule {

    private static BlindDetectModule instance = null;

    public static BlindDetectModule getInstance() {
        if (null == instance) {
            instance = new BlindDetectModule();
        }
        return instance;
    }

    public void getBlindDetect(Device device, int channelId, GetBlindDetectTask.OnGetBlindDetectResultListener listener) {
        GetBlindDetectTask task = new GetBlindDetectTask(device, channelId, listener);
        task.execute();
    }

    /**
     * The task keeps mInfo itself, so the object written is the caller's own.
     */
    public void setBlindDetect(Device device, int channelId, CFG_SHELTER_INFO mInfo, SetBlindDetectTask.OnSetBlindDetectResultListener listener) {
        SetBlindDetectTask nativeTask = new SetBlindDetectTask(device, channelId, mInfo, listener);
        nativeTask.execute();
    }

}
