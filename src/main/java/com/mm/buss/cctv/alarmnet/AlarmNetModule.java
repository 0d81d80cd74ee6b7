/*
 * Serves as the one shared entry point for a device channel's network alarm settings.
 * queryAlarmNetInfo and setAlarmNetInfo each start a new task with this object as its listener.
 * The task's result comes back through onGetAlarmNetInfoResult or onSetAlarmNetInfoResult, which
 * pass it on to the single registered AlarmNetCallBack. Only one callback is held at a time, so a
 * later setCallBack replaces an earlier one, and results that arrive while none is set are
 * dropped.
 */
package com.mm.buss.cctv.alarmnet;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmNetModule implements GetAlarmNetInfoTask.OnGetAlarmNetInfoResultListener,
        SetAlarmNetInfoTask.OnSetAlarmNetInfoResultListener{
	
	/**
	 * Holder idiom: the instance is built once, when getInstance first touches Holder.
	 */
	private static class Holder {
		private static final AlarmNetModule instance = new AlarmNetModule();
	}
	public static AlarmNetModule getInstance() {
		return Holder.instance;
	}
	private AlarmNetModule() {
		
	}
	
	public static interface AlarmNetCallBack {
		void onAlarmNetInfo(int errorCode, LoginHandle loginHandle, Integer alarmInStatus,
				Integer alarmOutStatus, CFG_NETALARMIN_INFO netAlarmInfo);
		
		void onAlarmNetSet(int errorCode);
	}
	private AlarmNetCallBack callBack = null;
	
	public void setCallBack(AlarmNetCallBack callBack) {
		this.callBack = callBack;
	}

	public void removeCallBack(AlarmNetCallBack callBack) {
		// Clears the slot only if the caller still owns it, so an earlier callback removing itself
		// cannot unregister one set later.
		if (this.callBack == callBack) {
			this.callBack = null;
		}
	}
	
	public void queryAlarmNetInfo(Device device, int channelId) {
		new GetAlarmNetInfoTask(device, channelId, this).execute();
	}
	
	public void setAlarmNetInfo(Device device, int channelId, CFG_NETALARMIN_INFO alarmNetInfo) {
		new SetAlarmNetInfoTask(device, channelId, alarmNetInfo, this).execute();
	}

	@Override
	public void onGetAlarmNetInfoResult(int errorCode, LoginHandle loginHandle,
			Integer alarmInStatus, Integer alarmOutStatus,
			CFG_NETALARMIN_INFO netAlarmInfo) {
		if (callBack != null) {
			callBack.onAlarmNetInfo(errorCode,
					loginHandle,
					alarmInStatus,
					alarmOutStatus,
					netAlarmInfo);
		}
	}

	@Override
	public void onSetAlarmNetInfoResult(int errorCode) {
		if (callBack != null) {
			callBack.onAlarmNetSet(errorCode);
		}
	}
	
}
