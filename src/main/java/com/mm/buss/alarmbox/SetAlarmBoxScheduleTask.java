/*
 * Writes the caller's arm schedule back to the logged-in device with the schedule's enable flag
 * always set. It reports 0 or the SDK's last error to the listener.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetAlarmBoxScheduleTask extends BaseTask{
	private OnSetAlarmBoxScheduleListener listener;
	private NET_CFG_ARMSCHEDULE_INFO scheduleInfo;

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}
	public SetAlarmBoxScheduleTask(Device mLoginDevice,
			OnSetAlarmBoxScheduleListener listener, NET_CFG_ARMSCHEDULE_INFO info) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
		this.scheduleInfo = info;
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// This changes the caller's struct in place, so the object passed to the constructor also
		// ends up enabled.
		scheduleInfo.bEnable = true;
		// 2600: arm schedule config
		if (INetSDK.SetConfig(loginHandle.handle, 2600, -1,
				scheduleInfo, 5000, null, null)) {
			return 0;
		} else {
			return INetSDK.GetLastError();
		}

		
	}
	
	protected void notifyResult(Integer result){
		
		if (null != listener) {
			listener.onScheduleSetResult(result);
		}
	}
	public interface OnSetAlarmBoxScheduleListener {
		void onScheduleSetResult(int errMsg);

	}

	
}
