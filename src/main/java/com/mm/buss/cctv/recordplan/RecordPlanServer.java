/*
 * Follows the same get/set pattern as the motion-detection server, but with the "Record" config
 * name and a CFG_RECORD_INFO payload. Each method builds IN/OUT parameter objects and calls
 * CommonConfigServer. It returns 0 on success or the output error code otherwise.
 */
package com.mm.buss.cctv.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class RecordPlanServer {
	private static RecordPlanServer instance = null;

	public static RecordPlanServer getInstance() {
		if (null == instance) {
			instance = new RecordPlanServer();
		}
		return instance;
	}
	
	
	public int getRecordPlanConfig (long loginHandle, int nChannelID, CFG_RECORD_INFO outData) {
		IN_GetNewDevConfig inGetNewDevConfig = new IN_GetNewDevConfig();
		OUT_GetNewDevConfig outGetNewDevConfig = new OUT_GetNewDevConfig();
		inGetNewDevConfig.nChannelID = nChannelID;
		inGetNewDevConfig.nStrCommand = "Record";
		// Linking the caller's object here lets a successful read land in the instance that
		// GetRecordPlanTask later delivers.
		outGetNewDevConfig.outData = outData;

		if (CommonConfigServer.instance().getNewDevConfig(loginHandle, inGetNewDevConfig, outGetNewDevConfig)) {

		} else {
			return outGetNewDevConfig.nErrorCode;
		}	
		
		return 0;
	}
	
	

	 public int setRecordPlanConfig (long loginHandle, int nChannelID, CFG_RECORD_INFO nCommandObject) {
		IN_SetNewDevConfig inSetNewDevConfig = new IN_SetNewDevConfig();
		OUT_SetNewDevConfig outSetNewDevConfig = new OUT_SetNewDevConfig();
		inSetNewDevConfig.nChannelID = nChannelID;
		inSetNewDevConfig.nCommand = "Record";
		inSetNewDevConfig.nCommandObject = nCommandObject;
		
		if (CommonConfigServer.instance().setNewDevConfig(loginHandle, inSetNewDevConfig, outSetNewDevConfig)) {
		} else {
			// A failed write reports the error code from the output parameters instead of 0.
			return outSetNewDevConfig.nErrorCode;
		}
		return 0;
	}
}
