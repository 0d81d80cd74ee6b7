/*
 * Fetches add-device information for a serial number from the SaaS service in the background, then
 * holds the result until onCheckCloudOver is called, and only then reports to the listener. The
 * latch, with a count of one, joins the two events, so the listener hears back only after both the
 * fetch and the separate cloud check are done, in either order.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.concurrent.CountDownLatch;

public class CheckDeviceTask extends AsyncTask<String, Integer, Integer> {

	private DeviceAddInfo mDeviceAddInfo;

	private OnCheckDeviceResultListener mListener;

	private CountDownLatch mCountDownLatch;

	public CheckDeviceTask(OnCheckDeviceResultListener listener) {
		mListener = listener;
		mDeviceAddInfo = new DeviceAddInfo();
		mCountDownLatch = new CountDownLatch(1);
	}

	public void onCheckCloudOver() {
		LogHelper.i("blue", "onCheckCloudOver", null);
		mCountDownLatch.countDown();
	}

	@Override
	protected Integer doInBackground(String... params) {
		int result = -1;
		String userName = params[0];
		String pwd = params[1];
		// Callers must pass at least three values; params[2] is the serial number sent to the
		// service.
		String sn = params[2];

		try {
			mDeviceAddInfo = ProviderManager.getSaasService().getDeviceAddInfo(sn, "",
					"", "", "", 15000);

			mDeviceAddInfo.setDeviceSn(sn);

			result = 20000;
		} catch (BusinessException e) {
			e.printStackTrace();
			result = -1;
		}
		// wait until the cloud check has finished before reporting the result
		try {
			LogHelper.i("blue", "await start", null);
			// Waits with no timeout: if onCheckCloudOver is never called, onPostExecute never
			// runs. An interrupt ends the wait and returns the result as it stands.
			mCountDownLatch.await();
			LogHelper.i("blue", "await over", null);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onCheckDeviceResult(result, mDeviceAddInfo);
		}
	}

	public interface OnCheckDeviceResultListener {
		void onCheckDeviceResult(int result, DeviceAddInfo deviceAddInfo);
	}
}
