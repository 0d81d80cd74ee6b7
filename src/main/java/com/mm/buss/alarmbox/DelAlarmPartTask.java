/*
 * Removes one wireless alarm part from the logged-in device, identified by its serial number.
 * doTask copies the serial number into a removal struct and sends it through INetSDK.ControlDevice
 * with a ten-second timeout. It returns 0 on success or the SDK's last error code, and
 * notifyResult forwards that code to the listener if one was given.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_LOWRATEWPAN_REMOVE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.UnsupportedEncodingException;

public class DelAlarmPartTask extends BaseTask {
	
	private OnDelAlarmPartListener listener;
	private String serialNumber;

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}
	
	public DelAlarmPartTask(Device mLoginDevice,
			String serialNumber, OnDelAlarmPartListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.serialNumber = serialNumber;
		this.listener = listener;
	}
	
	protected void notifyResult(Integer result){
		if (null != listener) {
			listener.onDelAlarmPartResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		NET_CTRL_LOWRATEWPAN_REMOVE stuParam = new NET_CTRL_LOWRATEWPAN_REMOVE();
		
		try {
			// The copy length is serialNumber.length(), a count of characters taken from the start
			// of the UTF-8 bytes. If encoding fails, the struct's serial number field is left as
			// created.
			System.arraycopy(serialNumber.getBytes("UTF-8"), 0,
					stuParam.szSerialNumber, 0, serialNumber.length());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 420: remove a low-rate WPAN (wireless alarm part) device
		if(!INetSDK.ControlDevice(loginHandle.handle, 420,
				stuParam, 10 * 1000)){
			// A false return from ControlDevice becomes the SDK error code, so a listener can
			// treat 0 as success and any other value as an error.
			return INetSDK.GetLastError();
		}
		return 0;
	}
	
	public interface OnDelAlarmPartListener {
		void onDelAlarmPartResult(int errMsg);

	}
	
	

}
