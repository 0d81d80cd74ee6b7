/*
 * A lazily created singleton that forwards a record plan request for one device channel to
 * RecordPlanModule. The result goes to the given listener, not to this class, and no state is kept
 * between calls.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.buss.cctv.recordplan.GetRecordPlanTask;
import com.mm.buss.cctv.recordplan.RecordPlanModule;

public class RecordPlanManager {

	private static RecordPlanManager instance = null;

	public static RecordPlanManager getInstance() {
		if (instance == null) {
			instance = new RecordPlanManager();
		}
		return instance;
	}

	public void requestRecordPlan(Device device, int channelNum, GetRecordPlanTask.OnGetRecordPlanResultListener listener) {
		RecordPlanModule.getInstance().getRecordPlan(device, channelNum, listener);
	}
}
