/*
 * Reads the alarm sound configuration from the logged-in device and keeps its sound effect value
 * in a field. notifyResult then sends the result code and that value to the listener. doTask
 * returns 0 on success or the SDK's last error.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetAlarmBoxSoundTask extends BaseTask {
	
	private OnGetAlarmBoxSoundTaskListener listener;
	private int soundEffect;

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}
	

	public GetAlarmBoxSoundTask(Device mLoginDevice,
			OnGetAlarmBoxSoundTaskListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		NET_ALARM_SOUND_INFO net_ALARM_SOUND_INFO = new NET_ALARM_SOUND_INFO();
		// 1500: alarm sound config
		if(!INetSDK.GetConfig(loginHandle.handle, 1500, -1,
				net_ALARM_SOUND_INFO, 5 * 1000, null)){
			return INetSDK.GetLastError();
		}
		// soundEffect is assigned only on success. On failure it keeps its earlier value, 0 for a
		// new task, and the listener gets it alongside the error code.
		soundEffect = net_ALARM_SOUND_INFO.emSoundEffect;
		
		return 0;
	}
	
	protected void notifyResult(Integer result){
		if (null != listener) {
			listener.onSoundResult(result, soundEffect);
		}
	}
	
	public interface OnGetAlarmBoxSoundTaskListener {
		void onSoundResult(int errMsg, int soundEffect);
	}
	
}
