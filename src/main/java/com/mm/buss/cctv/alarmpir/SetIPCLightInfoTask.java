package com.mm.buss.cctv.alarmpir;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_SET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Writes PIR alarm settings, previously read into a NET_OUT_GET_PIR_ALARM_PARAM, back to one
 * channel.
 */
public class SetIPCLightInfoTask extends BaseTask {
    private int channel;
    private NET_OUT_GET_PIR_ALARM_PARAM mOut;
    private OnSetIPCLightInfoCallback callback;


    public SetIPCLightInfoTask(Device device, int channel, NET_OUT_GET_PIR_ALARM_PARAM mOut, OnSetIPCLightInfoCallback callback) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.mOut = mOut;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer)result);
    }

    protected void notifyResult(Integer result) {
        if (null != callback) {
            callback.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {

        NET_IN_SET_PIR_ALARM_PARAM pirAlarmParamIn = new NET_IN_SET_PIR_ALARM_PARAM();
        pirAlarmParamIn.nChannel = channel;
        pirAlarmParamIn.nPirAlarmNum = 1; //个数
        // This changes the caller's object: entry 0 (the only one sent, as nPirAlarmNum is 1)
        // takes the settings the screen edited in stPirAlarmInfo, with its one detect window.
        mOut.stPirAlarmInfoEx[0].nDetectWindowCount = 1;
        mOut.stPirAlarmInfoEx[0].bEnable = mOut.stPirAlarmInfo.bEnable;
        mOut.stPirAlarmInfoEx[0].stDetectWindow = mOut.stPirAlarmInfo.stDetectWindow;
        mOut.stPirAlarmInfoEx[0].stPirLink = mOut.stPirAlarmInfo.stPirLink;
        // This shares the array reference rather than copying it, so the edits above are what
        // gets sent.
        pirAlarmParamIn.stPirAlarmInfoEx = mOut.stPirAlarmInfoEx;
        NET_OUT_SET_PIR_ALARM_PARAM pirAlarmParamOut = new NET_OUT_SET_PIR_ALARM_PARAM();
        if (!INetSDK.SetPirAlarmParam(loginHandle.handle, pirAlarmParamIn, pirAlarmParamOut, 5000)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    public interface OnSetIPCLightInfoCallback {
        void onResult(int ret);
    }
}
