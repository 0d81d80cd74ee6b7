/*
 * Sets the user name for one user ID on a smart lock, identified by serial number, on the
 * logged-in device. doTask fills the input struct with the UTF-8 bytes of the name, serial number
 * and user ID, sets the type to 2, and calls SetSmartLockUsername with a three-second timeout. It
 * returns 1 on success and -1 on failure. The listener gets that code along with the three strings
 * the task was built with.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_SMART_LOCK_USERNAME;
import com.company.NetSDK.NET_OUT_SET_SMART_LOCK_USERNAME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.UnsupportedEncodingException;

public class SetSmarLockUsername extends BaseTask {
	private OnSetSmarLockUsernameListener listener;
	private String serialNumber;
	private String userName;
	private String userId;

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}

	public SetSmarLockUsername(Device mLoginDevice, OnSetSmarLockUsernameListener listener, String serialNumber,
			String userName, String userId) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
		this.serialNumber = serialNumber;
		this.userName = userName;
		this.userId = userId;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		NET_IN_SET_SMART_LOCK_USERNAME inParam = new NET_IN_SET_SMART_LOCK_USERNAME();
		inParam.emType = 2;
		
		// All three copies share one try block, so an encoding failure skips any copies after it.
		// Each copy uses the string's full UTF-8 byte length.
		try {
			System.arraycopy(userName.getBytes("UTF-8"), 0, inParam.szName, 0,
					userName.getBytes("UTF-8").length);
			System.arraycopy(serialNumber.getBytes("UTF-8"), 0,
					inParam.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
			System.arraycopy(userId.getBytes("UTF-8"), 0,
					inParam.szUserID, 0, userId.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		NET_OUT_SET_SMART_LOCK_USERNAME outParam = new NET_OUT_SET_SMART_LOCK_USERNAME();
		if (INetSDK.SetSmartLockUsername(loginHandle.handle, inParam,
				outParam, 3 * 1000)) {
			LogHelper.i("nxw_lock_result", "SetSmartLockUsername ok..", null);
			return 1;
		} else {
			// The masked error code goes only to the log; the listener receives -1.
			int errorCode = 0x7FFFFFFF & INetSDK.GetLastError();
			LogHelper.i("nxw_lock_result", "SetSmartLockUsername failed:" + errorCode, null);
			return -1;
		}
	}

	protected void notifyResult(Integer result) {
		if (null != listener) {
			listener.onUsernameResult(result, userName, userId, serialNumber);
		}
	}
	
	

	public interface OnSetSmarLockUsernameListener {
		void onUsernameResult(int errMsg, String UserName, String userId, String serialNumber);

	}
}
