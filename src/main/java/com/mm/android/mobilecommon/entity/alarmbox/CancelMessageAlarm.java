package com.mm.android.mobilecommon.entity.alarmbox;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Silences the alarm of an alarm box: logs in and sends the stop-alarm control. The listener gets
 * 0 on success, else the login or SDK error.
 */
public class CancelMessageAlarm extends AsyncTask<String, Void, Integer> {
    /** Control type that stops the box's alarm output. */
    static final int CTRL_STOP_ALARM = 0x60;
    private static final int TIMEOUT = 10000;

    public interface OnCancelMessageAlarmListener {
        void onCancelMessageAlarmResult(int result);
    }

    private final Device device;
    private final OnCancelMessageAlarmListener listener;

    public CancelMessageAlarm(Device device, OnCancelMessageAlarmListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle login = LoginModule.instance().getLoginHandle(device);
        if (login == null) {
            return -1;
        }
        if (login.handle == 0) {
            return login.errorCode == 0 ? -1 : login.errorCode;
        }
        return INetSDK.ControlDevice(login.handle, CTRL_STOP_ALARM, null, TIMEOUT) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onCancelMessageAlarmResult(result);
        }
    }
}
