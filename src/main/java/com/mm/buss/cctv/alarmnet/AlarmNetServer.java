/*
 * Reads a channel's "NetAlarm" configuration synchronously through the common config server and
 * fills the caller's CFG_NETALARMIN_INFO in place. It gets a login handle for the device, issues
 * the read, then releases that login by device id.
 */
package com.mm.buss.cctv.alarmnet;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class AlarmNetServer {
	
	private static class Holder {
		private static final AlarmNetServer instance = new AlarmNetServer();
	}
	public static AlarmNetServer getInstance() {
		return Holder.instance;
	}
	private AlarmNetServer() {
		
	}
	
	/**
	 * 查询网络报警信息. <B>同步函数</B>
	 */
	public int getNetAlarmInfo(CFG_NETALARMIN_INFO outData, Device device, int nChannelID) {
		// Returns 0 on success. Otherwise it returns an error code: the login's own errorCode when
		// no handle was obtained, or the config call's nErrorCode.
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		long handle = loginHandle.handle;
		// A zero handle means no login was obtained; its errorCode is returned as is, and no
		// release is made on this path.
		if(0 == handle) {
			return loginHandle.errorCode;
		} else {
			IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
			inParam.nStrCommand = "NetAlarm";
			inParam.nChannelID = nChannelID;
			OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
			outParam.outData = outData;
			if (!CommonConfigServer.instance().getNewDevConfig(handle, inParam, outParam)) {
				// The release happens on both this failure path and the success path below, keyed
				// by the device id as a string.
				LoginManager.instance().release(String.valueOf(device.getId()));
				return outParam.nErrorCode;
			}
		}
		LoginManager.instance().release(String.valueOf(device.getId()));
		return 0;
	}
	
}
