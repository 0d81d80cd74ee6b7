/*
 * Reads a channel's coaxial control IO capabilities from the device with GetDevCaps (capability
 * type 30, 10-second timeout). When the task finishes, it returns the caps object and an error
 * code to a callback.
 */
package com.mm.buss.cctv.alarmpir;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogUtil;

public class GetCoaxialControlIOCapsTask extends BaseTask {
    private GetCoaxialControlIOCapsResult resultCallback;

    /**
     * Created fresh in doTask and delivered even when the SDK call failed, alongside the nonzero
     * errorID; it is null only if doTask never ran.
     */
    private NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS ioCaps;
    private int channel;

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public GetCoaxialControlIOCapsTask(Device mLoginDevice, int channel, GetCoaxialControlIOCapsResult resultCallback) {
        this.mLoginDevice = mLoginDevice;
        this.resultCallback = resultCallback;
        this.channel = channel;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... str) {
        ioCaps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
        NET_IN_GET_COAXIAL_CONTROL_IO_CAPS inCaps = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
        inCaps.nChannel = channel;
        LogUtil.e("call GetDevCaps", "before");
        // Uses a 10000 ms timeout, twice the 5000 ms used by the other tasks here.
        boolean result = INetSDK.GetDevCaps(handle.handle, 30, inCaps, ioCaps, 10000);
        LogUtil.e("call GetDevCaps", "after " + result);
        if (!result) {
            LogUtil.e("call GetDevCaps", "INetSDK.GetLastError() " + INetSDK.GetLastError());
            return INetSDK.GetLastError();
        } else {
            return 0;
        }
    }

    protected void deliverResult(Integer errorID) {
        if (resultCallback != null) {
            resultCallback.onCoaxialControlIOCaps(errorID, ioCaps);
        }
    }

    public interface GetCoaxialControlIOCapsResult {
        void onCoaxialControlIOCaps(int errorID, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCaps);
    }
}
