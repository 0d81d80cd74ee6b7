/*
 * Reads the device's "Alarm" configuration for one channel through CommonConfigServer, using the
 * caller's data object as the output target. It then hands that same object and the result code to
 * the listener. doTask returns 0 on success or the error code left in the output params.
 */
package com.mm.buss.alarmbox;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class QueryAlarmStateTask extends BaseTask {
	
	private int channelId;
	private Object data;
	private OnQueryAlarmStateListener listener;

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}
	
	public QueryAlarmStateTask(Device mLoginDevice,int channelId,
			Object data,OnQueryAlarmStateListener listener) {
		this.channelId = channelId;
		this.mLoginDevice = mLoginDevice;
		this.data = data;
		this.listener = listener;
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {

		//获得布防信息
		IN_GetNewDevConfig in = new IN_GetNewDevConfig();
		in.nChannelID = channelId;
		in.nStrCommand = "Alarm";
		OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
		// The object passed in here is the same one given to the listener in notifyResult, so its
		// type must suit the Alarm command.
		out.outData = data;
		if(!CommonConfigServer.instance().getNewDevConfig(loginHandle.handle,in,out)){
			// On failure the code comes from out.nErrorCode, not from INetSDK.GetLastError as in
			// the other tasks.
			return out.nErrorCode;
		}
		return 0;
	}
	
	protected void notifyResult(Integer result){
		if (null != listener) {
			listener.onAlarmStateResult(result, data);
		}
	}
	
	public interface OnQueryAlarmStateListener {
		void onAlarmStateResult(int errMsg, Object data);

	}
}
