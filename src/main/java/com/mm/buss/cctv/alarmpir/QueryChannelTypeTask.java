/*
 * Classifies a channel from the device's video-input channel counts (query type 82) and reports
 * the class to a callback. A device with 1 to 3 inputs in total gives 2; otherwise channels below
 * the local count give 1 and the rest give 2. If the query fails, it also starts an IPC light-info
 * read through AlarmPirModule before returning the error.
 */
package com.mm.buss.cctv.alarmpir;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class QueryChannelTypeTask extends BaseTask {
    /**
     * Stays 0 when no rule matches, for example an nMaxTotal of 0 or a negative channel.
     */
    int channelType = 0;
    int channel = -1;
    private QueryChannelTypeCallback callback;

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public QueryChannelTypeTask(Device mLoginDevice, int channel, QueryChannelTypeCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        NET_DEV_CHN_COUNT_INFO netDevChnCountInfo = new NET_DEV_CHN_COUNT_INFO();
        boolean ret = INetSDK.QueryDevState(loginHandle.handle, 82, netDevChnCountInfo, 5000);
        if (ret) {
            // Example: nMaxTotal 2 gives 2 for any channel; with nMaxTotal 8 and nMaxLocal 4,
            // channel 2 gives 1 and channel 5 gives 2.
            if (netDevChnCountInfo.stuVideoIn.nMaxTotal < 4 && netDevChnCountInfo.stuVideoIn.nMaxTotal > 0) {
                channelType = 2;
            } else if (netDevChnCountInfo.stuVideoIn.nMaxTotal >= 4) {
                //通道号小于本地通道数时为本地通道
                if (channel < netDevChnCountInfo.stuVideoIn.nMaxLocal && channel >= 0) {
                    channelType = 1;
                } else if (channel >= netDevChnCountInfo.stuVideoIn.nMaxLocal) {
                    channelType = 2;
                }
            }

        } else {
            // The failure path still starts getIPCLightInfo, so the module's listener gets
            // onChannelType with the error and later onIPCLightInfo for the same channel.
            AlarmPirModule.getInstance().getIPCLightInfo(mLoginDevice, channel);
            return INetSDK.GetLastError();
        }

        return 0;
    }

    protected void deliverResult(Integer errorID) {
        if (callback != null) {
            callback.onChannelType(errorID, channelType);
        }


    }

    public interface QueryChannelTypeCallback {
        void onChannelType(int errorID, int channelType);
    }
}
