/*
 * Singleton facade that launches get and set tasks for a channel's "NetMonitorAbort" config and
 * relays their results to one registered callback. A get result carries two Integer IO states
 * along with the config object. A set result carries only a code and leaves through onSetResult4.
 * Because the tasks report to the module, whichever callback is set when a result arrives receives
 * it, and with none set the result is dropped.
 */
package com.mm.buss.cctv.alarmipcoutline;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmIpcOutlineModule implements GetAlarmIpcOutlineTask.OnGetAlarmIpcOutlineResultListener,
		SetAlarmIpcOutlineTask.OnSetAlarmIpcOutlineResultListener {
	private AlarmIpcOutlineCallBack callBack = null;

	private AlarmIpcOutlineModule() {
	}

	/**
	 * The holder class delays creating the instance until the first getInstance call, and class
	 * initialisation makes that creation thread-safe.
	 */
	private static class Holder {
		private static final AlarmIpcOutlineModule instance = new AlarmIpcOutlineModule();
	}

	public static AlarmIpcOutlineModule getInstance() {
		return Holder.instance;
	}

	public void setCallBack(AlarmIpcOutlineCallBack callBack) {
		this.callBack = callBack;
	}

	public void getAlarmIpcOutline(Device device, int channelId) {
		new GetAlarmIpcOutlineTask(device, channelId, this).execute();
	}

	public void setAlarmIpcOutline(Device device, int channelId, CFG_NET_MONITOR_ABORT_INFO info) {
		new SetAlarmIpcOutlineTask(device, channelId, info, this).execute();
	}

	@Override
	public void onSetResult(int result) {
		if (callBack != null) {
			this.callBack.onSetResult4(result);
		}
	}

	@Override
	public void onGetResult(int result, LoginHandle loginHandle, 
			Integer firstIoState, Integer secondIoState, CFG_NET_MONITOR_ABORT_INFO IpcOutlineInfo) {
		if (callBack != null) {
			this.callBack.onGetResult(result, loginHandle, 
					firstIoState, secondIoState, IpcOutlineInfo);
		}
	}

	public interface AlarmIpcOutlineCallBack {
		void onGetResult(int result, LoginHandle loginHandle, 
				Integer firstIoState, Integer secondIoState, CFG_NET_MONITOR_ABORT_INFO IpcOutlineInfo);

		void onSetResult4(int result);
	}
}
