/*
 * Lazily created singleton that forwards record-plan read requests, with their listener, to the
 * record-plan module.
 */
package com.mm.android.base.remoteconfig;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.buss.cctv.recordplan.GetRecordPlanTask;
import com.mm.buss.cctv.recordplan.RecordPlanModule;

public class RecordPlanManager {
    private static RecordPlanManager instance;

    public static RecordPlanManager getInstance() {
        if (instance == null) {
            instance = new RecordPlanManager();
        }
        return instance;
    }

    /**
     * Results arrive only through the listener; nothing is stored here.
     */
    public void getRecordPlan(Device device, int channelID, GetRecordPlanTask.OnGetRecordPlanResultListener listener) {
        RecordPlanModule.getInstance().getRecordPlan(device, channelID, listener);
    }
}
