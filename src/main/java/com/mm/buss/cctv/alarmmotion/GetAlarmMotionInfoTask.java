/*
 * Task that queries a device's IO control states of types 1 and 2, then reads the "Alarm" config
 * of one channel through AlarmMotionServer. It passes the result code, login handle, both states
 * and the config to the listener. onPostExecute casts the doTask result to Integer for
 * deliverResult.
 */
package com.mm.buss.cctv.alarmmotion;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetAlarmMotionInfoTask extends BaseTask {
	private LoginHandle loginHandle;
	private int channelId;
	private OnGetAlarmInfoResultListener listener;
	private CFG_ALARMIN_INFO info;
	private Integer inputState;
	private Integer outputState;

	public GetAlarmMotionInfoTask(Device mLoginDevice, int channelId, OnGetAlarmInfoResultListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.channelId = channelId;
		this.listener = listener;
		info = new CFG_ALARMIN_INFO();
		inputState = new Integer(0);
		outputState = new Integer(0);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer)result);
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		loginHandle = handle;
		// Type 1 query with a 5000 timeout. On failure the SDK's last error becomes the result,
		// and the type 2 query and the config read are skipped.
		boolean result = INetSDK.QueryIOControlState(handle.handle, 1, null, inputState, 5000);
		if (!result) {
			return INetSDK.GetLastError();
		}
		// This query's result is unchecked, so the config read runs even if it fails.
		INetSDK.QueryIOControlState(handle.handle, 2, null, outputState, 5000);
		return AlarmMotionServer.getInstance().getAlarmMotionConfig(info, mLoginDevice, channelId);
	}

	protected void deliverResult(Integer result) {
		if (null != listener) {
			listener.onGetResult(result, loginHandle,inputState, outputState, info);
		}
	}
	public interface OnGetAlarmInfoResultListener {
		public void onGetResult(int result, LoginHandle handle,Integer inputState, Integer outputState,CFG_ALARMIN_INFO info);
	}
}
