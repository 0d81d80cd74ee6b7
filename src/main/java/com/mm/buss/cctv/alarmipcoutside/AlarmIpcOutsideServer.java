/*
 * Reads the "ExAlarm" configuration of one channel into a caller-supplied CFG_EXALARMINPUT_INFO
 * and returns 0 on success or an error code. It gets its own login handle for the device instead
 * of taking one from the caller, and releases that device's login afterwards.
 */
package com.mm.buss.cctv.alarmipcoutside;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class AlarmIpcOutsideServer {
	private AlarmIpcOutsideServer() {

	}

	private static class Holder {
		private static final AlarmIpcOutsideServer instance = new AlarmIpcOutsideServer();
	}

	public static AlarmIpcOutsideServer getInstance() {
		return Holder.instance;
	}
	
	public int getAlarmIpcOutsideConfig(CFG_EXALARMINPUT_INFO outData, Device device, int nChannelID)
	{
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		long handle = loginHandle.handle;
		// A zero handle means there is no login, so its error code is returned before any release.
		if (handle == 0) {
			return loginHandle.errorCode;
		}
		IN_GetNewDevConfig pstuNewGetCfg = new IN_GetNewDevConfig();
		pstuNewGetCfg.nStrCommand = "ExAlarm";
		pstuNewGetCfg.nChannelID = nChannelID;
		OUT_GetNewDevConfig outPara = new OUT_GetNewDevConfig();
		outPara.outData = outData;
		boolean isSuccess = CommonConfigServer.instance().getNewDevConfig(handle, pstuNewGetCfg, outPara);
		// The release runs after the config call whether that call succeeded or not.
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!isSuccess) {
			return outPara.nErrorCode;
		}
		return 0;
	}
}
