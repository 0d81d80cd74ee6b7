/*
 * Task that reads the state of a device's alarm outputs using two calls with the same query code.
 * The first call, with a null buffer, obtains the output count into nCount. The second fills an
 * array of that size. The listener receives the result code, the device id and the state array.
 */
package com.mm.buss.cctv.alarmout;

import android.annotation.SuppressLint;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class QueryAlarmOutStateTask extends BaseTask {
	// 报警输出状态
	private ALARM_CONTROL[] alarmStates;
	
	private OnQueryAlarmOutStateListener listener;
	
	public static interface OnQueryAlarmOutStateListener {
		void onQueryAlarmOutState(int errorCode, int deviceId, ALARM_CONTROL[] alarmStates);
	}

	public QueryAlarmOutStateTask(Device loginDevice,
			OnQueryAlarmOutStateListener listener) {
		this.mLoginDevice = loginDevice;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	protected void notifyResult(Integer result) {
		if (listener != null) {
			// alarmStates stays null when the count query fails.
			listener.onQueryAlarmOutState(result, mLoginDevice.getId(), alarmStates);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		Integer nCount = new Integer(0);
		// 报警输出
		if (!INetSDK.QueryIOControlState(loginHandle.handle,
				2,
				null,
				nCount,
				5000)) {
			return INetSDK.GetLastError();
		}
		
		// One pre-built entry per reported output, so the second query has objects to fill.
		alarmStates = new ALARM_CONTROL[nCount];
		for (int i = 0; i < alarmStates.length; i++) {
			alarmStates[i] = new ALARM_CONTROL();
		}
		
		if (!INetSDK.QueryIOControlState(loginHandle.handle,
				2,
				alarmStates,
				nCount,
				5000)) {
			return INetSDK.GetLastError();
		}
		
		return 0;
	}

}
