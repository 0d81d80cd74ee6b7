/*
 * Sends a caller-built recording plan for one channel to the device in the background. The
 * resulting int, 0 for success or an error code from RecordPlanServer, goes to an optional
 * listener.
 */
package com.mm.buss.cctv.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetRecordPlanTask extends BaseTask {
	private int channel;
	private CFG_RECORD_INFO recordInfo;
	private OnSetRecordPlanResultListener listener;
	
	public SetRecordPlanTask(Device device, int channel, CFG_RECORD_INFO recordInfo, OnSetRecordPlanResultListener listener) {
		this.mLoginDevice = device;
		this.channel = channel;
		this.recordInfo = recordInfo;
		this.listener = listener;
	}

	public interface OnSetRecordPlanResultListener {
		public void onResult(int result);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}

	protected void deliverResult(Integer result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// The plan object is sent exactly as held, with no copy or validation here.
		return RecordPlanServer.getInstance().setRecordPlanConfig(loginHandle.handle, channel, recordInfo);
	}
}
