/*
 * Writes one external alarm-output config to a device channel through the shared
 * CommonConfigServer and tells a listener whether it worked. doTask wraps the channel and the
 * CFG_EXALARMOUTPUT_INFO in an "ExAlarmOut" request. The returned code, 0 or the SDK's last error,
 * reaches the listener from onPostExecute.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.utils.LogHelper;

public class SetAlarmboxAlarmOutTask extends BaseTask{
    private SetAlarmboxAlarmOutListener listener;
    private CFG_EXALARMOUTPUT_INFO outputInfo;
    private int channelId;

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public SetAlarmboxAlarmOutTask(Device mLoginDevice, int channelId, CFG_EXALARMOUTPUT_INFO outputInfo, SetAlarmboxAlarmOutListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channelId = channelId;
        this.outputInfo = outputInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... str) {
        IN_SetNewDevConfig inConfig = new IN_SetNewDevConfig();
        inConfig.nCommand = "ExAlarmOut";
        inConfig.nChannelID = channelId;
        // The caller's config object is sent as given; the task neither builds nor checks it.
        inConfig.nCommandObject = outputInfo;
        OUT_SetNewDevConfig outConfig = new OUT_SetNewDevConfig();
        // On failure the error code comes from INetSDK.GetLastError, read right after this call
        // with only a log line in between.
        boolean ret = CommonConfigServer.instance().setNewDevConfig(handle.handle, inConfig, outConfig);
        if (!ret){
            LogHelper.d("blue", "SetDevConfig failed!", null);
            return INetSDK.GetLastError();
        } else {
            LogHelper.d("blue", "SetDevConfig Succeed!", null);
        }
        return 0;
    }

    protected void deliverResult(Integer errorId) {
        if (listener != null) {
            listener.onAlarmOutSet(errorId);
        }
    }

    public interface SetAlarmboxAlarmOutListener {
        void onAlarmOutSet(int errorId);
    }
}
