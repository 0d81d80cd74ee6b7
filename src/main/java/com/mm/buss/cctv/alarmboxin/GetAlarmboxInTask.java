/*
 * Background task that reads one channel's local external alarm config and delivers the result
 * code, the login handle and the filled config object to a listener. doTask records the handle it
 * was given, then delegates to AlarmboxInServer. The server fills the alarmInfo object created in
 * the constructor.
 */
package com.mm.buss.cctv.alarmboxin;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetAlarmboxInTask extends BaseTask {
	private int channelId;
	private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
	private OnGetAlarmboxInResultListener listener;
	private LoginHandle loginHandle;

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	};

	public GetAlarmboxInTask(Device device, int channelId,
			OnGetAlarmboxInResultListener listener) {
		this.mLoginDevice = device;
		this.channelId = channelId;
		this.listener = listener;
		this.alarmInfo = new CFG_LOCAL_EXT_ALARME_INFO();
	}

	protected void deliverResult(Integer result) {
		if (listener != null) {
			listener.onGetResult(result, loginHandle, alarmInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle mLoginHandle, String... params) {

		int result;
		// Kept only so deliverResult can pass it on; the query itself uses a handle that the
		// server obtains separately.
		loginHandle = mLoginHandle;
		result = AlarmboxInServer.getInstance().queryAlarmboxIn(alarmInfo, mLoginDevice,
				channelId);
		return result;
	}

	public interface OnGetAlarmboxInResultListener {
		void onGetResult(int result, LoginHandle loginHandle,
				CFG_LOCAL_EXT_ALARME_INFO alarmInfo);
	}
}
