/*
 * Runs one SDK password change for a device and hands the outcome to a callback. The constructor
 * fixes the device, both passwords and the callback. doTask builds an old and a new user record
 * and returns 0 or the SDK's last error. onPostExecute then passes that value on through
 * deliverResult.
 */
package com.mm.buss.cctv.account;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.StringUtility;

public class ModifyPasswordTask extends BaseTask {
	private String oldPassword;
	private String newPassword;
	private AccountModule.AccountCallBack callBack;
	
	@Override
	protected void onPostExecute(Object result) {
		// The cast assumes the result is the Integer that doTask returned; unboxing it for
		// onResult would fail on null.
		deliverResult((Integer) result);
	};
	
	public ModifyPasswordTask(Device mLoginDevice,String oldPassword,String newPassword,
			AccountModule.AccountCallBack callBack){
		this.mLoginDevice = mLoginDevice;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.callBack = callBack;
	}

	protected void deliverResult(Integer result) {
		if(callBack!=null){
			callBack.onResult(result);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle mLoginHandle, String... params) {
		int result = 0;
		USER_INFO_NEW oldUser = new USER_INFO_NEW();
		USER_INFO_NEW newUser = new USER_INFO_NEW();

    	char[] oldPwd = StringUtility.StringToCharArray(this.oldPassword, "UTF-8");
    	char[] newPwd = StringUtility.StringToCharArray(this.newPassword, "UTF-8");
    	
    	// Only the old record carries a user name, taken from the logged-in device; the new record
    	// gets just the new password.
    	oldUser.name = StringUtility.StringToCharArray(mLoginDevice.getUserName(), "UTF-8");
		oldUser.passWord = oldPwd;

		newUser.passWord = newPwd;

		// operation type 6: modify user password
		if (!INetSDK.OperateUserInfoNew(mLoginHandle.handle,
				6,
				newUser, oldUser, 5000)) {
			result = INetSDK.GetLastError();
		}
		return result;
	}

	
	public interface ModifyPWListener {
	}
}
