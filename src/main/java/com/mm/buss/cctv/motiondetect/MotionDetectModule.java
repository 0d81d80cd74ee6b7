/*
 * Entry point that starts one background task per motion-detection read or write, built from the
 * device, the channel and the caller's listener. Results arrive only through that listener, never
 * as return values.
 */
package com.mm.buss.cctv.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

public class MotionDetectModule {

	private static MotionDetectModule instance = null;

	public static MotionDetectModule getInstance() {
		if (null == instance) {
			instance = new MotionDetectModule();
		}
		return instance;
	}

	/**
	 * 
	 * @Title getMotionDetect
	 * @Description 获取移动侦测业务<br>
	 */
	public void getMotionDetect(Device device, int channel, GetMotionDetectTask.OnGetMotionDetectResultListener listener) {
		// An empty parameter array is enough because the task takes the device and channel from
		// its constructor and does not read params.
		new GetMotionDetectTask(device, channel, listener).execute(new String[0]);
	}
	
	/**
	 * 
	 * @Title setMotionDetect
	 * @Description 修改移动侦测业务<br>
	 */
	public void setMotionDetect(Device device, int channel, CFG_MOTION_INFO info, SetMotionDetectTask.OnSetMotionDetectResultListener listener) {
		new SetMotionDetectTask(device, channel, info, listener).execute(new String[0]);
	}
}
