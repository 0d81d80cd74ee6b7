/*
 * Reads one channel's recording-plan configuration in the background into a CFG_RECORD_INFO
 * created in the constructor. It then hands the result code and that object to a listener.
 */
package com.mm.buss.cctv.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetRecordPlanTask extends BaseTask {

	private int channel;
	private CFG_RECORD_INFO recordInfo;
	private OnGetRecordPlanResultListener listener;
	
	
	public GetRecordPlanTask(Device device, int channel, OnGetRecordPlanResultListener listener) {
		this.mLoginDevice = device;
		this.channel = channel;
		this.listener = listener;
		this.recordInfo = new CFG_RECORD_INFO();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}

	protected void deliverResult(Integer result) {
		if (listener != null) {
			// recordInfo is passed whether or not the read succeeded, so check result before using
			// it.
			listener.onResult(result, recordInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		return RecordPlanServer.getInstance().getRecordPlanConfig(loginHandle.handle, channel, recordInfo);
	}

	public interface OnGetRecordPlanResultListener {
		public void onResult(int result, CFG_RECORD_INFO info);
	}
}
