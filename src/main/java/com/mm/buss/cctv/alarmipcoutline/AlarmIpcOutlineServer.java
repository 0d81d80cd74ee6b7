/*
 * Synchronously reads a channel's "NetMonitorAbort" config into the caller's object and returns 0
 * or an error code. It takes a fresh login handle from LoginModule and queries through
 * getNewDevConfig. It then releases the login through LoginManager under the device id.
 */
package com.mm.buss.cctv.alarmipcoutline;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class AlarmIpcOutlineServer {
	
	private AlarmIpcOutlineServer(){
	}
	
	private static class Holder {
		private static final AlarmIpcOutlineServer instance = new AlarmIpcOutlineServer();
	}
	
	public static AlarmIpcOutlineServer getInstance(){
		return Holder.instance;
	}
	
	public int queryAlarmIpcOutline(CFG_NET_MONITOR_ABORT_INFO outData,
			Device device, int nChannelID) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		long mLoginHandle = loginHandle.handle;
		// On a zero handle the login's error code is returned at once, before any query and
		// without a release.
		if (mLoginHandle == 0) {
			return loginHandle.errorCode;
		}
		
		IN_GetNewDevConfig inData = new IN_GetNewDevConfig();
		inData.nStrCommand = "NetMonitorAbort";
		inData.nChannelID = nChannelID;
		OUT_GetNewDevConfig outPara = new OUT_GetNewDevConfig();
		// The caller's object becomes the output slot, so any data the query writes there is
		// visible to the caller.
		outPara.outData = outData;
		boolean ret = CommonConfigServer.instance()
				.getNewDevConfig(mLoginHandle, inData, outPara);
		
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!ret) {
			return outPara.nErrorCode;
		} else {
			return 0;
		}
	}
	
}
