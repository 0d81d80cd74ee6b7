/*
 * Single shared entry point for PIR-light and coaxial-control queries. Each public method starts
 * one task for the given device and channel and passes the module itself as that task's callback.
 * The module implements every task's callback interface and forwards each result to the one
 * AlarmPirGetCallback set with setCallback, dropping the result if none is set. Because there is
 * one instance with one callback slot, a result goes to whichever callback is registered when the
 * task delivers, not when it started.
 */
package com.mm.buss.cctv.alarmpir;

import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;

public class AlarmPirModule implements GetCoaxialControlIOCapsTask.GetCoaxialControlIOCapsResult,
        QueryChannelTypeTask.QueryChannelTypeCallback,
        GetSetCVILightInfoTask.GetSetCVILightInfoTaskCallback, GetIPCLightInfoTask.OnGetPCLightInfoCallback, SetIPCLightInfoTask.OnSetIPCLightInfoCallback {


    /**
     * Single listener slot shared by all tasks started through this module; setCallback replaces
     * it rather than adding to it.
     */
    private AlarmPirGetCallback callback;

    private AlarmPirModule() {
        callback = null;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final AlarmPirModule instance = new AlarmPirModule();
    }

    public static AlarmPirModule getInstance() {
        return Holder.instance;
    }

    public void setCallback(AlarmPirGetCallback mCallback) {
        this.callback = mCallback;
    }


    public void queryCoaxialControlIOCaps(Device localDevice, int channelId) {
        GetCoaxialControlIOCapsTask mTask = new GetCoaxialControlIOCapsTask(localDevice, channelId, this);
        mTask.execute();
    }

    public void queryChannelType(Device localDevice, int nChannel) {
        QueryChannelTypeTask mQueryChnTypeTask = new QueryChannelTypeTask(localDevice, nChannel, this);
        mQueryChnTypeTask.execute();
    }

    public void getCVILightInfo(Device localDevice, int nChannel) {
        // isSet false with no light info makes the task read the config; the read result comes
        // back through onCVILightInfo.
        GetSetCVILightInfoTask mLightInfoTask = new GetSetCVILightInfoTask(localDevice, nChannel, false, null, this);
        mLightInfoTask.execute();
    }

    public void setCVILightInfo(Device localDevice, int nChannel, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
        // Same task type as the read, switched to write mode with the supplied config.
        GetSetCVILightInfoTask mLightInfoTask = new GetSetCVILightInfoTask(localDevice, nChannel, true, lightInfo, this);
        mLightInfoTask.execute();
    }

    public void getIPCLightInfo(Device localDevice, int nChannel) {
        GetIPCLightInfoTask mLightInfoTask = new GetIPCLightInfoTask(localDevice, nChannel, this);
        mLightInfoTask.execute();
    }

    public void setIPCLightInfo(Device localDevice, int nChannel, NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam) {

        SetIPCLightInfoTask mLightInfoTask = new SetIPCLightInfoTask(localDevice, nChannel, pirAlarmParam, this);
        mLightInfoTask.execute();

    }


    @Override
    public void onCoaxialControlIOCaps(int errorId, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCaps) {
        if (callback != null) {
            callback.onCoaxialControlIOCaps(errorId, outCaps);
        }
    }

    @Override
    public void onChannelType(int errorId, int channelType) {
        if (callback != null) {
            callback.onChannelType(errorId, channelType);
        }
    }

    /**
     * One task type serves both read and write, so the bSet flag it echoes decides which callback
     * method is called; lightInfo is passed on only for reads.
     */
    @Override
    public void onCVILightInfo(int result, boolean bSet, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
        if (callback != null) {
            if (bSet) {
                callback.onCVILightInfoSet(result);
            } else {
                callback.onCVILightInfoGot(result, lightInfo);
            }
        }
    }

    public interface AlarmPirGetCallback {
        void onChannelType(int errorId, int channelType);

        void onCVILightInfoGot(int errorId, NET_CFG_COAXIAL_LIGHT_INFO lightInfo);

        void onCoaxialControlIOCaps(int errorId, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCaps);

        void onIPCLightInfo(int errorId, NET_OUT_GET_PIR_ALARM_PARAM pirParam);

        void onCVILightInfoSet(int errorId);

        void onIPCLightInfoApplied(int errorId);

    }

    @Override
    public void onIPCLightInfo(int errorId, NET_OUT_GET_PIR_ALARM_PARAM pirParam) {
        if (callback != null) {
            callback.onIPCLightInfo(errorId, pirParam);
        }
    }

    /**
     * Called when SetIPCLightInfoTask reports completion; the listener receives it as
     * onIPCLightInfoApplied.
     */
    @Override
    public void onResult(int errorId) {
        if (callback != null) {
            callback.onIPCLightInfoApplied(errorId);
        }
    }
}
