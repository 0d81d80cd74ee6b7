/*
 * Writes a caller-supplied motion-detection configuration to one channel in the background and
 * reports only the integer outcome to a listener. The configuration object is held by reference
 * from construction until doTask sends it, so any changes made to it in between are what gets
 * written.
 */
package com.mm.buss.cctv.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * 设置移动侦测配置<br>
 * 返回结果为配置结果<br>
 *
 */

public class SetMotionDetectTask extends BaseTask {
	private int channel;
	private CFG_MOTION_INFO motionInfo;
	private OnSetMotionDetectResultListener listener;
	
	public SetMotionDetectTask(Device device, int channel, CFG_MOTION_INFO motionInfo, OnSetMotionDetectResultListener listener) {
		this.mLoginDevice = device;
		this.channel = channel;
		this.motionInfo = motionInfo;
		this.listener = listener;
	}

    public interface OnSetMotionDetectResultListener{
        public void onResult(int result);
    }

    @Override
    protected void onPostExecute(Object result) {
    	deliverResult((Integer) result);
    }
    
    protected void deliverResult(Integer result){
    	if(listener != null){
    		// The listener is optional; with none, the outcome is dropped.
    		listener.onResult(result);
    	}
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
    	return MotionDetectServer.getInstance().setMotionDetectConfig(loginHandle.handle, channel, motionInfo);
    }
}
