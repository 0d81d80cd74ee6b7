/*
 * Reads the PIR alarm parameters for one channel with GetPirAlarmParam and hands them, with a
 * result code, to a callback. AlarmPirModule uses this task for its IPC light info.
 */
package com.mm.buss.cctv.alarmpir;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetIPCLightInfoTask extends BaseTask {
    private int channel;
    /**
     * Allocated in doTask before the SDK call and delivered even on failure, alongside a nonzero
     * error code; it is null only if doTask did not run.
     */
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;
    private OnGetPCLightInfoCallback callback;

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public GetIPCLightInfoTask(Device mLoginDevice, int channel, OnGetPCLightInfoCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        NET_IN_GET_PIR_ALARM_PARAM pIN = new NET_IN_GET_PIR_ALARM_PARAM();
        pIN.nChannel = channel;
        pirParam = new NET_OUT_GET_PIR_ALARM_PARAM();
        // 5-second timeout; on failure the result code comes from INetSDK.GetLastError.
        boolean ret = INetSDK.GetPirAlarmParam(loginHandle.handle, pIN, pirParam, 5000);
        if (!ret) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    protected void deliverResult(Integer errorId) {
        if (callback != null) {
            callback.onIPCLightInfo(errorId, pirParam);
        }
    }

    public interface OnGetPCLightInfoCallback {
        void onIPCLightInfo(int errorId, NET_OUT_GET_PIR_ALARM_PARAM pirParam);
    }
}
