/*
 * Writes one alarm sound effect to the logged-in device and reports 0 or the SDK's last error to
 * the listener.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetAlarmBoxSoundTask extends BaseTask {
	
	private OnSetAlarmBoxSoundTaskListener listener;
	private int soundEffect;

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}
	

	public SetAlarmBoxSoundTask(Device mLoginDevice,
			OnSetAlarmBoxSoundTaskListener listener, int soundEffect) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
		this.soundEffect = soundEffect;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		NET_ALARM_SOUND_INFO net_ALARM_SOUND_INFO = new NET_ALARM_SOUND_INFO();
		// The stored value is raised by one before sending, so a caller's 0 is written as 1.
		// GetAlarmBoxSoundTask passes the device's value on without adjusting it.
		net_ALARM_SOUND_INFO.emSoundEffect = soundEffect+1;
		// 1500: alarm sound config
		if(!INetSDK.SetConfig(loginHandle.handle, 1500, -1,
				net_ALARM_SOUND_INFO, 5 * 1000, null, null)){
			return INetSDK.GetLastError();
		}
		return 0;
	}
	
	protected void notifyResult(Integer result){
		if (null != listener) {
			listener.onSoundSetResult(result);
		}
	}
	
	public interface OnSetAlarmBoxSoundTaskListener {
		void onSoundSetResult(int errMsg);
	}
}
