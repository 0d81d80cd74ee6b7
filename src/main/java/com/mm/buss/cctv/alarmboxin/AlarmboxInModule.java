/*
 * Singleton facade that starts get and set tasks for a channel's local external alarm config and
 * forwards their results to one registered callback. Each task reports back to the module itself,
 * so the callback is read only when a result arrives. Replacing the callback while a task runs
 * sends that result to the new one, and a null callback drops it.
 */
package com.mm.buss.cctv.alarmboxin;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmboxInModule implements GetAlarmboxInTask.OnGetAlarmboxInResultListener,
		SetAlarmboxInTask.OnSetAlarmboxIneResultListener {
	private AlarmboxInCallBack callBack = null;

	private AlarmboxInModule() {
	}

	/**
	 * The holder class delays creating the instance until the first getInstance call, and class
	 * initialisation makes that creation thread-safe.
	 */
	private static class Holder {
		private static final AlarmboxInModule instance = new AlarmboxInModule();
	}

	public static AlarmboxInModule getInstance() {
		return Holder.instance;
	}

	public void setCallBack(AlarmboxInCallBack callBack) {
		this.callBack = callBack;
	}

	public void getAlarmboxIn(Device device, int channelId) {
		new GetAlarmboxInTask(device, channelId, this).execute();
	}

	public void setAlarmboxIn(Device device, int channelId,
			CFG_LOCAL_EXT_ALARME_INFO info) {
		new SetAlarmboxInTask(device, channelId, info, this).execute();
	}

	@Override
	public void onSetResult(int result) {
		if (callBack != null) {
			this.callBack.onSetResult5(result);
		}
	}

	@Override
	public void onGetResult(int result, LoginHandle loginHandle,
			CFG_LOCAL_EXT_ALARME_INFO alarmInfo) {
		if (callBack != null) {
			this.callBack.onGetResult(result, loginHandle, alarmInfo);
		}
	}

	public interface AlarmboxInCallBack {
		void onGetResult(int result, LoginHandle loginHandle,
				CFG_LOCAL_EXT_ALARME_INFO alarmInfo);

		void onSetResult5(int result);
	}
}
