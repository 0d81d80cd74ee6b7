/*
 * Singleton that starts a get or set task for one device channel's external alarm input settings
 * and passes each task's result on to one registered callback. The load and set methods return
 * nothing. Results come back later through onGetResult and onSetResult, which forward to
 * onGetResult and onSetResult3 of the callback. Call setCallBack before starting a task, because a
 * result that arrives while no callback is set is dropped.
 */
package com.mm.buss.cctv.alarmipcoutside;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmIpcOutsideModule implements GetAlarmIpcOutsideTask.OnGetAlarmIpcOutsideResultListener,SetAlarmIpcOutsideTask.OnSetAlarmIpcOutsideResultListener {
	public interface AlarmIpcOutsideCallBack {
		public void onGetResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_EXALARMINPUT_INFO info);
		public void onSetResult3(int result);
	}
	
	/**
	 * One callback is shared by all tasks, so setting a new one redirects the results of tasks
	 * still running.
	 */
	private AlarmIpcOutsideCallBack callBack=null;
	private AlarmIpcOutsideModule(){
		
	}
	private static class Holder {
		private static final AlarmIpcOutsideModule instance = new AlarmIpcOutsideModule();
	}
	public static AlarmIpcOutsideModule getInstance() {
		return Holder.instance;
	}
	
	public void setCallBack(AlarmIpcOutsideCallBack callBack){
		this.callBack=callBack;
	}
	
	public void loadAlarmIpcOutside(Device device, int channelId) {
		new GetAlarmIpcOutsideTask(device, channelId, this).execute();
	}

	public void setAlarmIpcOutside(Device device, int channelId, CFG_EXALARMINPUT_INFO info) {
		new SetAlarmIpcOutsideTask(device, channelId, info, this).execute();
	}

	@Override
	public void onSetResult(int result) {
		if (this.callBack!=null) {
			this.callBack.onSetResult3(result);
		}
	}

	@Override
	public void onGetResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_EXALARMINPUT_INFO info) {
		if (this.callBack!=null) {
			this.callBack.onGetResult(result, handle, inputState, outputState, info);
		}
	}

}
