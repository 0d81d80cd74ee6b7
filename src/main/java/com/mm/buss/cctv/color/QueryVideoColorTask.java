/*
 * Reads a channel's "VideoColor" configuration in the background through ConfigManager into the
 * caller's AV_CFG_ChannelVideoColor. The listener gets only the outcome: 0, or the error code left
 * in the output object.
 */
package com.mm.buss.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class QueryVideoColorTask extends BaseTask {

    private int channel;
    private AV_CFG_ChannelVideoColor color;
    private QueryVideoColorListener listener;

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        // The result must be a non-null Integer, because it is unboxed into the listener's int.
        notifyResult((Integer) result);
    }

    public QueryVideoColorTask(Device device, int nChannel, AV_CFG_ChannelVideoColor color, QueryVideoColorListener listener) {
        this.mLoginDevice = device;
        this.channel = nChannel;
        this.color = color;
        this.listener = listener;
    }

    protected void notifyResult(Integer result) {
        if (null != listener) {
            listener.onQueryResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // With no caller object a new one is filled, but only the code reaches the listener, so
        // the values read stay inside this task.
        if (color == null) {
            color = new AV_CFG_ChannelVideoColor();
        }
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "VideoColor";
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        // The output aliases color, so on success the data is in color rather than in the returned
        // value.
        out.outData = color;
        if (!ConfigManager.instance().getNewDevConfig(loginHandle.handle, in, out)) {
            return out.nErrorCode;
        }
        return 0;
    }

    public interface QueryVideoColorListener {
        public void onQueryResult(int result);
    }

}
