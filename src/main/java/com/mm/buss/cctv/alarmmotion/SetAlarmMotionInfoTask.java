/*
 * Task that writes a caller's CFG_ALARMIN_INFO as the "Alarm" config of one channel, using the
 * login handle given to doTask. It reports 0 or the error code from OUT_SetNewDevConfig to the
 * listener.
 */
package com.mm.buss.cctv.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAlarmMotionInfoTask extends BaseTask {
	private int channelId;
	private OnSetAlarmInfoResultListener listener;
	private CFG_ALARMIN_INFO info;
	
	public SetAlarmMotionInfoTask(Device mLoginDevice, int channelId, CFG_ALARMIN_INFO info, OnSetAlarmInfoResultListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.channelId = channelId;
		this.listener = listener;
		// The info is stored by reference, so edits the caller makes before doTask runs are part
		// of what gets written.
		this.info = info;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer)result);
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		IN_SetNewDevConfig pstuNewSetCfg = new IN_SetNewDevConfig();
		// This is the same command string that AlarmMotionServer reads, so a loaded config goes
		// back under the same name.
		pstuNewSetCfg.nCommand = "Alarm";
		pstuNewSetCfg.nChannelID = channelId;
		pstuNewSetCfg.nCommandObject = info;
		OUT_SetNewDevConfig outPara = new OUT_SetNewDevConfig();
		boolean isSuccess = CommonConfigServer.instance().setNewDevConfig(handle.handle, pstuNewSetCfg, outPara);
		if (!isSuccess) {
			return outPara.nErrorCode;
		}
		
		return 0;
	}

	/**
	 * Nothing is reported when no listener was given.
	 */
	protected void deliverResult(Integer result) {
		if (null != listener) {
			listener.onSetResult(result);
		}
	}
	public interface OnSetAlarmInfoResultListener {
		public void onSetResult(int result);
	}
}
