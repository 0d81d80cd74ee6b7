/*
 * Writes a caller-supplied "VideoColor" configuration to one channel in the background through
 * ConfigManager. It reports 0 or an error code to the listener, such as ColorModule.
 */
package com.mm.buss.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetVideoColorTask extends BaseTask {

    private int channel;
    private AV_CFG_ChannelVideoColor color;
    private SetVideoColorListener listener;

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }

    public SetVideoColorTask(Device device, int nChannel, AV_CFG_ChannelVideoColor color, SetVideoColorListener listener) {
        this.mLoginDevice = device;
        this.channel = nChannel;
        // Kept by reference, so the object's state at the moment doTask runs is what gets sent.
        this.color = color;
        this.listener = listener;
    }

    protected void notifyResult(Integer result) {
        if (null != listener) {
            listener.onSetResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "VideoColor";
        in.nChannelID = channel;
        in.nCommandObject = color;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        if (!ConfigManager.instance().setNewDevConfig(loginHandle.handle, in, out)) {
            // On failure the code comes from INetSDK.GetLastError(), not from out.nErrorCode as in
            // the query task, so the two tasks take their failure codes from different sources.
            return INetSDK.GetLastError();
        }
        return 0;
    }

    public interface SetVideoColorListener {
        public void onSetResult(int result);
    }

}
