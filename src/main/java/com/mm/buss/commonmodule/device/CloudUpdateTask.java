package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Starts the cloud upgrade a check found for a device. The listener gets 0 when the device took it,
 * else the SDK error (the login error when the device can't be logged in).
 */
public class CloudUpdateTask extends BaseTask {
    private final NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo;
    private final CloudUpdateListener listener;

    public CloudUpdateTask(Device device, NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo, CloudUpdateListener listener) {
        mLoginDevice = device;
        this.upgradeInfo = upgradeInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        return INetSDK.ExecuteCloudUpgrader(loginHandle.handle, upgradeInfo, 5000) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            listener.onCloudUpdateResult((Integer) result);
        }
    }

    public interface CloudUpdateListener {
        void onCloudUpdateResult(int result);
    }
}
