/*
 * Writes alarm push settings to a logged-in device, first for an Android target and then for an
 * iOS target, and reports the outcome with the caller's action code and device-to-channel map. The
 * device is stored in the inherited mLoginDevice field, and doTask works on the LoginHandle it
 * receives.
 */
package com.cloud.buss.task;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.buss.commonmodule.push.PushConfigServer;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmDevicePushTask extends BaseTask {

	private AlarmDevicePushListener mListener;

	private int mAction;

	/**
	 * Filled from the constructor argument, so later additions or removals in the caller's map do
	 * not change what is sent.
	 */
	private HashMap<String, ArrayList<Integer>> map = new HashMap<>();

	public AlarmDevicePushTask(Device device,
                               AlarmDevicePushListener listener, int action,
                               HashMap<String, ArrayList<Integer>> devicePushMap) {
		mListener = listener;
		mAction = action;
		mLoginDevice = device;
		map.clear();
		map.putAll(devicePushMap);
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {

		int result;

		// params[0] is a base name that gets a "_Android" or "_IOS" suffix, and params[1] and
		// params[2] are passed through; the period argument is 24 × 3600 × 1,000,000 =
		// 86,400,000,000.
		if (!PushConfigServer.getInstance().setAndroidPushConfig(handle.handle, params[0] + "_Android",
				24L * 3600L * 1000000L, map, params[1], params[2])) {
			return INetSDK.GetLastError();
		}

		// Runs only if the Android config succeeded; the first failure returns the SDK's last
		// error code, so 20000 means both were written.
		if (!PushConfigServer.getInstance().setIosPushConfig(handle.handle,
				params[0] + "_IOS",
				24L * 3600L * 1000000L, map, params[1], params[2])) {
			return INetSDK.GetLastError();
		}

		result = 20000;
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.alarmDevicePushResult((Integer) result, mAction, map);
		}
	}

	public interface AlarmDevicePushListener {
		void alarmDevicePushResult(int result, int action,
                                   HashMap<String, ArrayList<Integer>> map);
	}

}
