/*
 * Starts background tasks that read or write a channel's recording plan for a device. Each call
 * creates a fresh task, so separate calls share no task state, and outcomes come back only through
 * the given listener.
 */
package com.mm.buss.cctv.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

public class RecordPlanModule {

	private static RecordPlanModule instance = null;

	public static RecordPlanModule getInstance() {
		if (null == instance) {
			instance = new RecordPlanModule();
		}
		return instance;
	}

	/**
	 * 
	 * @Title getRecordPlan
	 * @Description 获取录像计划业务<br>
	 */
	public void getRecordPlan(Device device, int channel, GetRecordPlanTask.OnGetRecordPlanResultListener listener) {
		new GetRecordPlanTask(device, channel, listener).execute(new String[0]);
	}
	
	/**
	 * 
	 * @Title setRecordPlan
	 * @Description 修改录像计划业务<br>
	 */
	public void setRecordPlan(Device device, int channel, CFG_RECORD_INFO info, SetRecordPlanTask.OnSetRecordPlanResultListener listener) {
		new SetRecordPlanTask(device, channel, info, listener).execute(new String[0]);
	}
}
