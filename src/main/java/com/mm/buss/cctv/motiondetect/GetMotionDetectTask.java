/*
 * Reads one channel's motion-detection configuration and, in the same background step, an IO
 * control state. Both values and the login handle then go to a listener. doTask stores the handle,
 * fills ioControlState through INetSDK.QueryIOControlState and fills motionInfo through
 * MotionDetectServer. deliverResult later reads those same fields, so the listener sees whatever
 * doTask left in them.
 */
package com.mm.buss.cctv.motiondetect;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * 获取移动侦测配置<br>
 * 同时查询管脚状态<br>
 * 返回结果为配置结果<br>
 *
 */

@SuppressLint("UseValueOf")
public class GetMotionDetectTask extends BaseTask {
	
	private int channel;
	private Integer ioControlState;
	private OnGetMotionDetectResultListener listener;
	private LoginHandle loginHandle;
	private CFG_MOTION_INFO motionInfo;
    
	public GetMotionDetectTask(Device device, int channel, OnGetMotionDetectResultListener listener) {
		this.mLoginDevice = device;
		this.channel = channel;
		this.listener = listener;
		this.motionInfo = new CFG_MOTION_INFO();
		// Holds 0 until the query runs; the SDK call receives this same object.
		this.ioControlState = new Integer(0);
	}

    public interface OnGetMotionDetectResultListener{
        public void onMotionDetectResult(int nResult, LoginHandle handle, int IOControlState, CFG_MOTION_INFO mCFG_Motion_Info);
    }

    @Override
    protected void onPostExecute(Object result) {
    	deliverResult((Integer) result);
    }
    
    protected void deliverResult(Integer result){
    	if(listener != null){
    		listener.onMotionDetectResult(result, loginHandle, ioControlState, motionInfo);
    	}
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
    	this.loginHandle = loginHandle;
    	// On a failed query the state is forced back to 0, so no partial value is reported. The
    	// config read below still runs in either case.
    	boolean suc = INetSDK.QueryIOControlState(loginHandle.handle, 2, null, ioControlState, 5000);
    	if(!suc){
    		ioControlState = 0;
		}
		// The return value becomes the task result: 0 on success, or the error code from the
		// config read.
		return MotionDetectServer.getInstance().getMotionDetectConfig(loginHandle.handle, channel, motionInfo);
    }
}
