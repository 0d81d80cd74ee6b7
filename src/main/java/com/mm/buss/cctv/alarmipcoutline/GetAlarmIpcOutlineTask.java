/*
 * Background task that reads two IO control states and a channel's "NetMonitorAbort" config. It
 * delivers the result code, the login handle, both Integer states and the config object to a
 * listener. doTask runs these steps in order and stops at the first failure, so later steps are
 * skipped. The listener still receives whatever the fields hold at that point.
 */
package com.mm.buss.cctv.alarmipcoutline;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetAlarmIpcOutlineTask extends BaseTask {
	private int channelId;
	private CFG_NET_MONITOR_ABORT_INFO alarmInfo;
	private OnGetAlarmIpcOutlineResultListener listener;
	private LoginHandle loginHandle;
	private Integer firstIoState, secondIoState;
												
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	};

	public GetAlarmIpcOutlineTask(Device device, int channelId,
			OnGetAlarmIpcOutlineResultListener listener) {
		this.mLoginDevice = device;
		this.channelId = channelId;
		this.listener = listener;
		this.alarmInfo = new CFG_NET_MONITOR_ABORT_INFO();
		// Both states start at 0, and these same objects are what deliverResult hands to the
		// listener.
		this.firstIoState = new Integer(0);
		this.secondIoState = new Integer(0);
	}

	protected void deliverResult(Integer result) {
		if (listener != null) {
			listener.onGetResult(result, loginHandle, 
					firstIoState, secondIoState, alarmInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle mLoginHandle, String... params) {

		int result;
		loginHandle = mLoginHandle;
		
		// The query runs with 1 here and with 2 below; a failure returns the SDK's last error and
		// skips the config query.
		if(INetSDK.QueryIOControlState(mLoginHandle.handle, 1, null, firstIoState, 5000)) {
			
		} else {
			return INetSDK.GetLastError();
		}
		
		if(INetSDK.QueryIOControlState(mLoginHandle.handle, 2, null, secondIoState, 5000)) {
			
		} else {
			return INetSDK.GetLastError();
		}
		
		// Reached only if both IO queries succeed; the server takes its own login handle for this
		// step.
		result = AlarmIpcOutlineServer.getInstance().queryAlarmIpcOutline(alarmInfo, mLoginDevice,
				channelId);
		return result;
	}

	public interface OnGetAlarmIpcOutlineResultListener {
		void onGetResult(int result, LoginHandle loginHandle, 
				Integer firstIoState, Integer secondIoState, CFG_NET_MONITOR_ABORT_INFO ipcOutlineInfo);
	}
}
