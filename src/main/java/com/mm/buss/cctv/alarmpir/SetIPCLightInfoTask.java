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
        // This changes the caller's object. stPirAlarmInfoEx needs at least one non-null entry,
        // and only entry 0 counts because nPirAlarmNum is 1.
        mOut.stPirAlarmInfoEx[0].nDetectWindowCount = 1;
        // This shares the array reference rather than copying it, so the edit above is what gets
        // sent.
        pirAlarmParamIn.stPirAlarmInfoEx = mOut.stPirAlarmInfoEx;
        NET_OUT_SET_PIR_ALARM_PARAM pirAlarmParamOut = new NET_OUT_SET_PIR_ALARM_PARAM();
        INetSDK.SetPirAlarmParam(loginHandle.handle, pirAlarmParamIn, pirAlarmParamOut, 5000);
        return 0;
    }

    public interface OnSetIPCLightInfoCallback {
        void onResult(int ret);
    }
}
