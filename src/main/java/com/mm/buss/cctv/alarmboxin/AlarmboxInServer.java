/*
 * Synchronously fetches a channel's "LocalExtAlarm" config into a caller-supplied object and
 * returns 0 on success or an error code. queryAlarmboxIn obtains its own login handle from
 * LoginModule and runs getNewDevConfig. It then releases the login through LoginManager, keyed by
 * the device id.
 */
package com.mm.buss.cctv.alarmboxin;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.utils.LogUtil;

public class AlarmboxInServer {
	
	private AlarmboxInServer(){
	}
	
	private static class Holder {
		private static final AlarmboxInServer instance = new AlarmboxInServer();
	}
	
	public static AlarmboxInServer getInstance(){
		return Holder.instance;
	}
	
	public int queryAlarmboxIn(CFG_LOCAL_EXT_ALARME_INFO outData,
			Device device, int nChannelID) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		long mLoginHandle = loginHandle.handle;
		// A zero handle means the login failed, so its error code is returned before any query,
		// and no release is made on this path.
		if (mLoginHandle == 0) {
			return loginHandle.errorCode;
		}
		
		IN_GetNewDevConfig inData = new IN_GetNewDevConfig();
		inData.nStrCommand = "LocalExtAlarm";
		inData.nChannelID = nChannelID;
		OUT_GetNewDevConfig outPara = new OUT_GetNewDevConfig();
		// Handing over the caller's object means whatever getNewDevConfig writes into outData ends
		// up where the caller reads it.
		outPara.outData = outData;
		boolean ret = CommonConfigServer.instance()
				.getNewDevConfig(mLoginHandle, inData, outPara);
		
		LogUtil.i("info", "ret=" + ret + "," + INetSDK.GetLastError());
		
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!ret) {
			return outPara.nErrorCode;
		} else {
			return 0;
		}
	}
	
}
