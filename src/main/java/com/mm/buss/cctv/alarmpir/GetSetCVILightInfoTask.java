/*
 * Reads or writes the coaxial light config of one channel, as chosen by the isSet flag given at
 * construction, using config command 6 in both directions. Read mode stores the fetched config in
 * lightInfo; write mode sends the caller's lightInfo. The callback receives the result code, the
 * flag and lightInfo, so one listener can tell reads from writes.
 */
package com.mm.buss.cctv.alarmpir;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetSetCVILightInfoTask extends BaseTask {
    private int channel = -1;
    private boolean isSet = false;
    /**
     * In write mode this holds the config to send; in read mode it stays null until a successful
     * read replaces it.
     */
    private NET_CFG_COAXIAL_LIGHT_INFO lightInfo;
    private GetSetCVILightInfoTaskCallback callback;

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public GetSetCVILightInfoTask(Device mLoginDevice, int channel, boolean isSet, NET_CFG_COAXIAL_LIGHT_INFO lightInfo, GetSetCVILightInfoTaskCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
        this.isSet = isSet;
        if (lightInfo != null) {
            this.lightInfo = lightInfo;
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        if (!isSet) {
            NET_CFG_COAXIAL_LIGHT_INFO coaxialLightInfo = new NET_CFG_COAXIAL_LIGHT_INFO();
            // The fetched config is kept only when the call succeeds, so a failed read delivers
            // null.
            boolean ret = INetSDK.GetConfig(loginHandle.handle, 6, channel, coaxialLightInfo, 5000, null);
            if (ret) {
                lightInfo = coaxialLightInfo;
                return 0;
            } else {
                return INetSDK.GetLastError();
            }

        } else {
            // Without a config to write, no SDK call is made, and the returned code is whatever
            // INetSDK.GetLastError holds from earlier calls.
            if (lightInfo != null) {
                boolean ret = INetSDK.SetConfig(loginHandle.handle, 6, channel, lightInfo, 5 * 1000, null, null);
                if (ret) {
                    return 0;
                } else {
                    return INetSDK.GetLastError();
                }
            } else {
                return INetSDK.GetLastError();
            }
        }
    }

    protected void deliverResult(Integer errorID) {
        if (callback != null) {
            callback.onCVILightInfo(errorID, isSet, lightInfo);
        }

    }

    public interface GetSetCVILightInfoTaskCallback {
        void onCVILightInfo(int errorId, boolean isSet, NET_CFG_COAXIAL_LIGHT_INFO mlightInfo);
    }
}
