/*
 * Wraps the shared CommonConfigServer get and set calls for the device config named
 * "MotionDetect", keyed by login handle and channel. Both methods return 0 on success and the
 * error code from the output parameter object on failure. Callers can therefore pass the int
 * straight to a listener.
 */
package com.mm.buss.cctv.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * 移动侦测业务实现类<br>
 */

public class MotionDetectServer {

	private static MotionDetectServer instance = null;

	private MotionDetectServer() {
	}

	public static MotionDetectServer getInstance() {
		if (null == instance) {
			instance = new MotionDetectServer();
		}
		return instance;
	}
	
	/*
	 * 获取移动侦测配置<br>
	 */
	public int getMotionDetectConfig (long loginHandle, int nChannelID, CFG_MOTION_INFO outData) {
		
		// outData is filled in place. The caller's object is attached to the output parameters, so
		// on success the caller reads the config from the same instance it passed in.
		IN_GetNewDevConfig inGetNewDevConfig = new IN_GetNewDevConfig();
		inGetNewDevConfig.nChannelID = nChannelID;
		inGetNewDevConfig.nStrCommand = "MotionDetect";
		
		OUT_GetNewDevConfig outGetNewDevConfig = new OUT_GetNewDevConfig();
		outGetNewDevConfig.outData = outData;

		if (CommonConfigServer.instance().getNewDevConfig(loginHandle, inGetNewDevConfig, outGetNewDevConfig)) {

		} else {
			return outGetNewDevConfig.nErrorCode;
		}	
		return 0;
	}
	
	
	
	/*
	 * 修改移动侦测配置<br>
	 */
	 public int setMotionDetectConfig (long loginHandle, int nChannelID, CFG_MOTION_INFO nCommandObject) {
		IN_SetNewDevConfig inSetNewDevConfig = new IN_SetNewDevConfig();
		inSetNewDevConfig.nChannelID = nChannelID;
		inSetNewDevConfig.nCommand = "MotionDetect";
		inSetNewDevConfig.nCommandObject = nCommandObject;
		
		OUT_SetNewDevConfig outSetNewDevConfig = new OUT_SetNewDevConfig();
		
		if (CommonConfigServer.instance().setNewDevConfig(loginHandle, inSetNewDevConfig, outSetNewDevConfig)) {

		} else {
			return outSetNewDevConfig.nErrorCode;
		}
		return 0;
	}
}
