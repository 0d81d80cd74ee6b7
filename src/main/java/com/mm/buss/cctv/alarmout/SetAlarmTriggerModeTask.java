/*
 * Sends an array of trigger-mode controls to the device in one IOControl call (command 7) and
 * reports the outcome to a listener, together with the same array. The result is 0 on success or
 * the SDK's last error code on failure.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetAlarmTriggerModeTask extends BaseTask {
    private SetAlarmTriggerModeListener listener;
    private TRIGGER_MODE_CONTROL[] controlModes;

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public SetAlarmTriggerModeTask(Device mLoginDevice,TRIGGER_MODE_CONTROL[] controlModes, SetAlarmTriggerModeListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.controlModes = controlModes;
        this.listener = listener;

    }

    protected void deliverResult(Integer errorID) {
        if (listener != null) {
            // The array handed back is the one passed in, so the listener can match the result to
            // what was requested.
            listener.onTriggerModeSet(errorID, controlModes);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        if (!INetSDK.IOControl(loginHandle.handle, 7, controlModes)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    public interface SetAlarmTriggerModeListener {
        void onTriggerModeSet(int errorId, TRIGGER_MODE_CONTROL[] controlModes);
    }
}
