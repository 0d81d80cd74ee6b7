/*
 * Task that reads the trigger mode of each alarm output on a device. doTask first fetches the
 * system attribute config to learn how many outputs exist and allocates one TRIGGER_MODE_CONTROL
 * per output. It then fills them with a single IOControl state query. The listener gets the result
 * code, the device id and the array.
 */
package com.mm.buss.cctv.alarmout;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

@SuppressLint("UseValueOf")
public class QueryAlarmOutModeTask extends BaseTask {

	private TRIGGER_MODE_CONTROL[] modes;

	private OnQueryAlarmOutModeListener listener;

	public static interface OnQueryAlarmOutModeListener {
		void onQueryAlarmOutMode(int errorCode, int loginId, TRIGGER_MODE_CONTROL[] modes);
	}

	public QueryAlarmOutModeTask(Device loginDevice,
			OnQueryAlarmOutModeListener listener) {
		this.mLoginDevice = loginDevice;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			// modes is still null if doTask returned before allocating it, so listeners should
			// expect a null array with an error code.
			listener.onQueryAlarmOutMode(result, mLoginDevice.getId(), modes);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		Integer nCount = new Integer(0);
		SDKDEV_SYSTEM_ATTR_CFG[] CFG = { new SDKDEV_SYSTEM_ATTR_CFG() };
		Integer stuCount = new Integer(0);
		if (!INetSDK.GetDevConfig(loginHandle.handle, 1, -1, CFG, stuCount,
				3000)) {
			return INetSDK.GetLastError();
		}
		LogHelper.d("blue", "count = "+ CFG[0].byAlarmOutNum, null);
		// The device's output count sizes the array: with 4 outputs, four entries are allocated
		// and queried. A count of 0 gives an empty array, and the query still runs.
		nCount = new Integer(CFG[0].byAlarmOutNum);

		modes = new TRIGGER_MODE_CONTROL[nCount];
		for (int i = 0; i < modes.length; i++) {
			modes[i] = new TRIGGER_MODE_CONTROL();
		}
		// 报警输出
		if (!INetSDK
				.QueryIOControlState(loginHandle.handle, 7, modes, nCount, 5000)) {
			return INetSDK.GetLastError();
		}
		return 0;
	}

}
