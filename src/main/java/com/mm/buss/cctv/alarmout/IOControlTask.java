/*
 * Task that applies the caller's ALARM_CONTROL entries to a device's alarm outputs in one
 * INetSDK.IOControl call. It reports the result code, along with the same array, to the listener.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class IOControlTask extends BaseTask {
	// 报警输出状态

	private ALARM_CONTROL[] alarmControls;
	
	private IOControlListener listener;

	public static interface IOControlListener {
		void onIOControlResult(int errorCode, ALARM_CONTROL[] alarmControls);
	}

	public IOControlTask(Device loginDevice, ALARM_CONTROL[] alarmControls,
			IOControlListener listener) {
		this.mLoginDevice = loginDevice;
		this.alarmControls = alarmControls;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	protected void notifyResult(Integer result) {
		if (listener != null) {
			// The array given to the listener is the one passed to the constructor, not a fresh
			// read of the device state.
			listener.onIOControlResult(result, alarmControls);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// 报警输出
		if (!INetSDK.IOControl(loginHandle.handle,
				2,
				alarmControls)) {
			// On failure the SDK's last error becomes the result; 0 means the control call
			// succeeded.
			return INetSDK.GetLastError();
		}
		return 0;
	}

}
