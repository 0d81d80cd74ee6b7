/*
 * Task that writes a channel's network alarm configuration. doTask sends the caller's
 * CFG_NETALARMIN_INFO under the "NetAlarm" command through the common config server on the handle
 * it is given. onPostExecute then forwards the resulting code to the listener.
 */
package com.mm.buss.cctv.alarmnet;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAlarmNetInfoTask extends BaseTask {
	
	private int channelId;
	private CFG_NETALARMIN_INFO alarmNetInfo;
	
	private OnSetAlarmNetInfoResultListener listener;
	
	public static interface OnSetAlarmNetInfoResultListener {
		void onSetAlarmNetInfoResult(int errorCode);
	}

	public SetAlarmNetInfoTask(Device loginDevice, int channelId,
			CFG_NETALARMIN_INFO alarmNetInfo,
			OnSetAlarmNetInfoResultListener listener) {
		this.mLoginDevice = loginDevice;
		this.channelId = channelId;
		this.listener = listener;
		// The caller's object is held by reference here, so its contents at the time doTask runs
		// are what gets sent.
		this.alarmNetInfo =  alarmNetInfo;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onSetAlarmNetInfoResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		
		IN_SetNewDevConfig inParam = new IN_SetNewDevConfig();
		inParam.nCommand = "NetAlarm";
		inParam.nChannelID = channelId;
		inParam.nCommandObject = alarmNetInfo;
		OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();
		// Returns the config call's nErrorCode on failure and 0 on success. Unlike the read path,
		// no login release is made here.
		if (!CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, inParam, outParam)) {
			return outParam.nErrorCode;
		}
		
		return 0;
	}

}
