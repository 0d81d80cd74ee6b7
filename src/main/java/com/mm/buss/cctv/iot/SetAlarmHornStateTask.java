/*
 * Writes an alarm-bell mode to one channel of the device through SetConfig. It reports the
 * outcome, together with the channel and mode it tried, to a callback.
 */
package com.mm.buss.cctv.iot;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetAlarmHornStateTask extends BaseTask {
    @Override
    protected void onPostExecute(Object integer) {
        deliverResult((Integer) integer);
    }

    private SetAlarmHornStateCallback callback;
    private int channel;
    private int mode;

    public SetAlarmHornStateTask(Device loginDevice, int channel, int mode, SetAlarmHornStateCallback callback) {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_CFG_REMOTE_ALARM_BELL_INFO info = new NET_CFG_REMOTE_ALARM_BELL_INFO();
        // Only the mode is set, and the structure's other fields are sent as constructed.
        info.emMode = mode;
        // Returns 0 on success and otherwise the SDK's last error code, which deliverResult
        // forwards.
        if (INetSDK.SetConfig(loginHandle.handle, 1502, channel, info, 5000, null, null)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    protected void deliverResult(Integer result) {
        // Runs the base post-execute handling before the callback.
        super.onPostExecute(result);
        if (null != callback) {
            callback.onResult(result, this.channel, this.mode);
        }
    }

    public interface SetAlarmHornStateCallback{
        public void onResult(int result, int channel, int mode);
    }
}
