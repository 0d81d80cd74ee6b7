/*
 * Background task that writes a caller-supplied local external alarm config to one device channel
 * and reports 0 or the config layer's error code to a listener. The constructor keeps a reference
 * to the caller's object. doTask sends that object under the "LocalExtAlarm" command, using the
 * handle it receives, and onPostExecute forwards the integer result.
 */
package com.mm.buss.cctv.alarmboxin;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAlarmboxInTask extends BaseTask {
	private int channelId;
	private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
	private OnSetAlarmboxIneResultListener listener;

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	};

	public SetAlarmboxInTask(Device device, int channelId,
			CFG_LOCAL_EXT_ALARME_INFO alarmInfo,
			OnSetAlarmboxIneResultListener listener) {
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
		// This sets the flag on the caller's own object rather than a copy, so the flag is still
		// true in that object after the task.
		alarmInfo.stuEventHandler.abExAlarmOutMask = true;
		IN_SetNewDevConfig inData = new IN_SetNewDevConfig();
		inData.nCommand = "LocalExtAlarm";
		inData.nChannelID = channelId;
		inData.nCommandObject = alarmInfo;

		OUT_SetNewDevConfig outPara = new OUT_SetNewDevConfig();

		
		if (!CommonConfigServer.instance().setNewDevConfig(mLoginHandle.handle,
				inData, outPara)) {
			result =  outPara.nErrorCode;
		}
		return result;
	}

	public interface OnSetAlarmboxIneResultListener {
		void onSetResult(int result);
	}
}
