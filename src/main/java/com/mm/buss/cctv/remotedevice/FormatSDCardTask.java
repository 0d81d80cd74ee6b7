/*
 * Issues a single disk-control command to the logged-in device in the background. It reports 0 on
 * success, or the SDK's last error code, to a listener.
 */
package com.mm.buss.cctv.remotedevice;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class FormatSDCardTask extends BaseTask {

	private OnFormatSDCardListener listener;

	public interface OnFormatSDCardListener {
		public void onResult(int result);
	}

	public FormatSDCardTask(Device mLoginDevice, OnFormatSDCardListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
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

		// 格式化硬盘
		DISKCTRL_PARAM tmp = new DISKCTRL_PARAM();
		// Targets disk index 0 with control type 0. Both values are fixed here, so callers cannot
		// choose another disk.
		tmp.nIndex = 0;
		tmp.ctrlType = 0;
		boolean suc = INetSDK.ControlDevice(loginHandle.handle, 2, tmp, 5000);
		return suc ? 0 : INetSDK.GetLastError();
	}
}
