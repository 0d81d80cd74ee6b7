package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Reads a device's cloud upgrade state and progress. The listener gets 0 with the state, or the
 * SDK error (the login error when the device can't be logged in), and the value it passed in.
 */
public class CloudUpdateQueryProgress extends BaseTask {
    private final int reserved;
    private final QueryCloudUpdateProgressListener listener;
    private final NET_OUT_GET_CLOUD_UPGRADER_STATE state = new NET_OUT_GET_CLOUD_UPGRADER_STATE();

    public CloudUpdateQueryProgress(Device device, int reserved, QueryCloudUpdateProgressListener listener) {
        mLoginDevice = device;
        this.reserved = reserved;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        return INetSDK.GetCloudUpgraderState(loginHandle.handle, null, state, 5000) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            listener.onQueryCloudUpdateProgress((Integer) result, reserved, state);
        }
    }

    /** Callers implement one of the two names; each forwards to the other. */
    public interface QueryCloudUpdateProgressListener {
        default void onQueryCloudUpdateProgress(int result, int reserved, NET_OUT_GET_CLOUD_UPGRADER_STATE state) {
            onQueryProgress(result, reserved, state);
        }

        default void onQueryProgress(int result, int reserved, NET_OUT_GET_CLOUD_UPGRADER_STATE state) {
        }
    }
}
