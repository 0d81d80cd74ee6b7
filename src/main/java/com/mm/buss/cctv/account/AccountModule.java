/*
 * Starts a device password change on a background task and reports its numeric result to one
 * registered callback; set the callback before modifyPassword, because each task keeps whatever
 * callback is current when it is created.
 */
package com.mm.buss.cctv.account;

import com.mm.android.mobilecommon.entity.db.Device;

public class AccountModule {
	private static AccountModule instance = null;
	private AccountCallBack callBack = null;
	
	public static synchronized AccountModule getInstance(){
		if(instance == null){
			instance = new AccountModule();
		}
		
		return instance;
	}
	public void setCallBack(AccountCallBack callBack)
	{
		this.callBack = callBack;
	}
	// 修改密码
	public void modifyPassword(Device device, String oldPassword,
			String newPassword) {
		new ModifyPasswordTask(device, oldPassword, newPassword, callBack).execute();
	}
	
	public interface AccountCallBack {
		// 0 on success, otherwise the SDK error code
		void onResult(int result);

	}
}
