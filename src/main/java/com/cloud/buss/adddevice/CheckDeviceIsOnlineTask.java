package com.cloud.buss.adddevice;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

/**
 * Decides from the add info the cloud returned whether the device can be reached: 0 when its status
 * is online, sleep or upgrading, 1 otherwise (a missing status counts as offline).
 */
public class CheckDeviceIsOnlineTask extends AsyncTask<String, Integer, Integer> {
    private final DeviceAddInfo deviceAddInfo;
    private final OnCheckDeviceIsOnlineListener listener;

    public CheckDeviceIsOnlineTask(DeviceAddInfo deviceAddInfo, OnCheckDeviceIsOnlineListener listener) {
        this.deviceAddInfo = deviceAddInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String status = deviceAddInfo.getStatus();
        if (TextUtils.isEmpty(status)) {
            status = DeviceAddInfo.Status.offline.name();
        }
        boolean online = DeviceAddInfo.Status.online.name().equals(status) || DeviceAddInfo.Status.sleep.name().equals(status)
                || DeviceAddInfo.Status.upgrading.name().equals(status);
        return online ? 0 : 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onCheckDeviceIsOnlineResult(result, deviceAddInfo);
        }
    }

    public interface OnCheckDeviceIsOnlineListener {
        void onCheckDeviceIsOnlineResult(int result, DeviceAddInfo deviceAddInfo);
    }
}
