/*
 * Task that only reads one channel's "Alarm" config through AlarmMotionServer, with no IO state
 * queries. It gives the result code and the CFG_ALARMIN_INFO it created to the listener.
 */
package com.mm.buss.cctv.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetAlarmInfoTask extends BaseTask {
	private OnGetAlarmInfoListener listener;
	private int channelId;
	private CFG_ALARMIN_INFO info;

	public GetAlarmInfoTask(Device mLoginDevice, int channelId, OnGetAlarmInfoListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
		this.channelId = channelId;
		info = new CFG_ALARMIN_INFO();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer)result);
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		// The handle passed in is unused, because the server gets its own login handle from the
		// device.
		return AlarmMotionServer.getInstance().getAlarmMotionConfig(info, mLoginDevice, channelId);
	}

	/**
	 * Nothing is reported when no listener was given.
	 */
	protected void deliverResult(Integer result) {
		if (null != listener) {
			listener.onGetResult(result, info);
		}
	}

	public interface OnGetAlarmInfoListener {
		public void onGetResult(int result, CFG_ALARMIN_INFO info);
	}
}
