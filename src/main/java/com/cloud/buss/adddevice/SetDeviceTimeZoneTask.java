/*
 * Sends time settings to a device, addressed by its serial number, in the background and passes
 * the parsed result code to the listener. Devices whose platform value is 2 get the data converted
 * by makeDeviceTimeZone and sent through SetDeviceTimeZone. All others get the raw string through
 * SetDeviceTimeInfo.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;

public class SetDeviceTimeZoneTask extends AsyncTask<String, Integer, Integer> {

	private String mData;
	private DeviceEntity mDeviceEntity;
	private OnSetDeviceTimeZoneListener mListener;

	public SetDeviceTimeZoneTask(String data, DeviceEntity deviceEntity,
			OnSetDeviceTimeZoneListener listener) {
		mData = data;
		mDeviceEntity = deviceEntity;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Stays -1 only if neither branch assigns it; both branches below overwrite it with the
		// parsed reply.
		int result = -1;

		if (mDeviceEntity.getDevPlatform() == 2) {// PAAS设备
			String data = null;
			try {
				data = JsonUtil.makeDeviceTimeZone(mData);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			LogHelper.i("blue", data, null);
			String ret = Easy4IpComponentApi.instance().SetDeviceTimeZone(
					mDeviceEntity.getSN(), data);
			// Both branches turn the reply string into an int with JsonUtil.parseJSONToResult, so
			// the listener gets the same kind of code either way.
			result = JsonUtil.parseJSONToResult(ret);
			LogHelper.i("blue", "setPAASDeviceTimeZoneResult:" + result, null);
		} else {// 非PAAS设备
			LogHelper.i("blue", mData, null);
			String ret = Easy4IpComponentApi.instance().SetDeviceTimeInfo(
					mDeviceEntity.getSN(), mData);
			result = JsonUtil.parseJSONToResult(ret);
			LogHelper.i("blue", "setNormalDeviceTimeZoneResult:" + result, null);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onSetDeviceTimeZoneResult(result);
		}
	}

	public interface OnSetDeviceTimeZoneListener {
		void onSetDeviceTimeZoneResult(int result);
	}
}
