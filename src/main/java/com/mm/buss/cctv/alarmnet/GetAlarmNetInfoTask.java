/*
 * Task that reads a channel's network alarm state in three steps. doTask queries the alarm input
 * status, then the alarm output status, then the NetAlarm configuration via AlarmNetServer. The
 * resulting error code goes to the listener together with all three results and the login handle.
 * The result objects are created up front and filled in place.
 */
package com.mm.buss.cctv.alarmnet;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetAlarmNetInfoTask extends BaseTask {
	
	private int channelId;
	private Integer alarmInStatus;
	private Integer alarmOutStatus;
	private CFG_NETALARMIN_INFO alarmNetInfo;
	
	private LoginHandle loginHandle;
	
	private OnGetAlarmNetInfoResultListener listener;
	
	public static interface OnGetAlarmNetInfoResultListener {
		void onGetAlarmNetInfoResult(int errorCode, LoginHandle loginHandle, Integer alarmInStatus,
				Integer alarmOutStatus, CFG_NETALARMIN_INFO netAlarmInfo);
	}

	public GetAlarmNetInfoTask(Device loginDevice, int channelId, OnGetAlarmNetInfoResultListener listener) {
		this.mLoginDevice = loginDevice;
		this.channelId = channelId;
		this.listener = listener;
		// Allocated here so the listener receives non-null result objects even when doTask fails
		// early.
		alarmNetInfo =  new CFG_NETALARMIN_INFO();
		alarmInStatus =  new Integer(0);
		alarmOutStatus =  new Integer(0);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onGetAlarmNetInfoResult(result, loginHandle, alarmInStatus, alarmOutStatus, alarmNetInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// Kept so notifyResult can hand the same handle to the listener.
		this.loginHandle = loginHandle;
		// If this first query fails, the task ends with the SDK's last error and the config read
		// is not attempted.
		if (!INetSDK.QueryIOControlState(loginHandle.handle,
				1,
				null,
				alarmInStatus,
				5000)) {
			return INetSDK.GetLastError();
		}
		
		// The return value is ignored, so a failure here does not stop the task.
		INetSDK.QueryIOControlState(loginHandle.handle,
				2,
				null,
				alarmOutStatus,
				5000);//本地报警输出，结果不影响网络报警的查询
		
		// AlarmNetServer takes its own login handle for mLoginDevice rather than using
		// loginHandle, and its return code becomes the task result.
		return AlarmNetServer.getInstance().getNetAlarmInfo(alarmNetInfo, mLoginDevice, channelId);
	}

}
