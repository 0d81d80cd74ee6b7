/*
 * Singleton that starts a get or set task for one device channel's "Alarm" settings and relays
 * each task's result to one registered callback. getInstance builds the instance lazily under a
 * lock, so concurrent first calls share one object. Results arrive later through onGetResult and
 * onSetResult. They are dropped if no callback is set, so setCallBack must be called first.
 */
package com.mm.buss.cctv.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmMotionModule implements GetAlarmMotionInfoTask.OnGetAlarmInfoResultListener,SetAlarmMotionInfoTask.OnSetAlarmInfoResultListener {
	public interface AlarmMotionCallBack {
		public void onGetResult(int result,LoginHandle handle, Integer inputState, Integer outputState,CFG_ALARMIN_INFO info);
		public void onSetResult(int result);
	}
	
	/**
	 * A single callback serves all tasks, so replacing it redirects the results of tasks still
	 * running.
	 */
	private AlarmMotionCallBack callBack=null;
	private static AlarmMotionModule instance;
	public static synchronized AlarmMotionModule getInstance() {
		if (instance == null) {
			instance = new AlarmMotionModule();
		}
		return instance;
	}
	public void setCallBack(AlarmMotionCallBack callBack){
		this.callBack=callBack;
	}
	
	/**
	 * 获取布防信息
	 * @param device
	 * @param channelId
	 */
	public void loadAlarmMotion(Device device, int channelId) {
		new GetAlarmMotionInfoTask(device, channelId, this).execute();
	}

	/**
	 * 设置布防信息
	 * @param device
	 * @param channelId
	 */
	public void setAlarmMotion(Device device, int channelId, CFG_ALARMIN_INFO info) {
		new SetAlarmMotionInfoTask(device, channelId, info, this).execute();
	}

	@Override
	public void onSetResult(int result) {
		if (this.callBack!=null) {
			this.callBack.onSetResult(result);
		}
	}

	@Override
	public void onGetResult(int result, LoginHandle handle,Integer inputState, Integer outputState,CFG_ALARMIN_INFO info) {
		if (this.callBack!=null) {
			this.callBack.onGetResult(result, handle, inputState, outputState, info);
		}
	}

}
