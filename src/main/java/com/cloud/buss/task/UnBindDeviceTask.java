/*
 * Removes a device from the current account in the background and reports 20000 on success or -1
 * otherwise. Cloud devices of type 12 are unbound by account, using the user's email, or phone
 * when the email is empty. Every other device goes through unbindDevice with "retain".
 */
package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

public class UnBindDeviceTask extends AsyncTask<String, String, Integer> {

	private String sn;
	private Device mDevice;
	private OnUnBindDeviceResultListener mListener;


	public interface OnUnBindDeviceResultListener{
		public void onUnBindDeviceResult(int errorCode);
	}

	public UnBindDeviceTask(String sn, Device device, OnUnBindDeviceResultListener listener) {
		this.sn = sn;
		this.mListener = listener;
		// mDevice must carry a cloud device, because doInBackground reads getCloudDevice() without
		// a null check.
		this.mDevice = device;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int result = -1;
		try {
			boolean isSuccess;
			if(mDevice.getCloudDevice().getDeviceType() == 12){
				// A non-empty owner token selects "DMSS"; otherwise "VDP" is sent.
				String deviceName = !TextUtils.isEmpty(mDevice.getCloudDevice().getOwnerToken()) ? "DMSS" : "VDP";
				UniUserInfo info = ProviderManager.getAccountProvider().getUserInfo();
				String mailName = !TextUtils.isEmpty(info.getEmail())?info.getEmail():info.getPhone();
				isSuccess = ProviderManager.getDeviceProvider().unbindDeviceByAccount(sn, mailName, deviceName, 15000);
			}else{
				isSuccess = ProviderManager.getDeviceProvider().unbindDevice(sn, "retain", 15000);
			}
			if (isSuccess) {
				result = 20000;
			}
		} catch (BusinessException e) {
			// The exception's errorCode is not passed on, so failures always reach the listener as
			// -1.
			e.printStackTrace();
		}
		LogUtil.d("dev","UnBindDeviceTask is enter res:"+result);
		return result;
	}

	@Override
	protected void onPostExecute(Integer integer) {
		super.onPostExecute(integer);

		if (mListener != null) {
			mListener.onUnBindDeviceResult(integer);
		}
	}

}
