/*
 * Background task that writes a caller-supplied "NetMonitorAbort" config to one device channel and
 * reports 0 or the config layer's error code to a listener. The constructor keeps a reference to
 * the caller's object. doTask sends that object unchanged, using the handle it is given, and
 * onPostExecute forwards the integer result through deliverResult.
 */
package com.mm.buss.cctv.alarmipcoutline;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAlarmIpcOutlineTask extends BaseTask {
	private int channelId;
	private CFG_NET_MONITOR_ABORT_INFO alarmInfo;
	private OnSetAlarmIpcOutlineResultListener listener;

	@Override
	protected void onPostExecute(Object result) {
		// The cast assumes the result is the Integer that doTask returned.
		deliverResult((Integer) result);
	};

	public SetAlarmIpcOutlineTask(Device device, int channelId,
			CFG_NET_MONITOR_ABORT_INFO alarmInfo,
			OnSetAlarmIpcOutlineResultListener listener) {
		this.mLoginDevice = device;
		this.channelId = channelId;
		this.listener = listener;
		this.alarmInfo = alarmInfo;

	}

	protected void deliverResult(Integer result) {
		if (listener != null) {
			listener.onSetResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle mLoginHandle, String... params) {
		int result = 0;
		IN_SetNewDevConfig inData = new IN_SetNewDevConfig();
		inData.nCommand = "NetMonitorAbort";
		inData.nChannelID = channelId;
		inData.nCommandObject = alarmInfo;

		OUT_SetNewDevConfig outPara = new OUT_SetNewDevConfig();

		// Unlike the query side, this uses the handle passed into doTask and makes no release call
		// afterwards.
		if (!CommonConfigServer.instance().setNewDevConfig(mLoginHandle.handle,
				inData, outPara)) {
			result =  outPara.nErrorCode;
		}
		return result;
	}

	public interface OnSetAlarmIpcOutlineResultListener {
		void onSetResult(int result);
	}
}
