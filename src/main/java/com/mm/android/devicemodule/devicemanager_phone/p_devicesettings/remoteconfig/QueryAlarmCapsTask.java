/*
 * Runs a device's alarm capability queries off the main thread and hands the gathered values to a
 * listener on the main thread. doInBackground calls queryCaps, which gets a login handle for the
 * device and then issues four queries one after another: IO status, extended alarm channel state,
 * extended alarm box caps for box indexes 0 to 3, and general alarm caps. Each query writes its
 * result into fields of the task, and a failed query only logs and leaves its fields at their
 * defaults. onPostExecute passes queryCaps's return value to notifyResult, which releases the
 * device login and reports every field to the listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_QueryIOControl;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;

public class QueryAlarmCapsTask extends AsyncTask {
    private Device device;
    private int ioCount;
    private int alarmInCount;
    private int alarmOutCount;
    /**
     * Channel numbers are collected across all four box queries, with each box index adding its
     * own offset block, so the list keeps box order.
     */
    private ArrayList<Integer> alarmInChannels = new ArrayList<>();
    private ArrayList<Integer> alarmOutChannels = new ArrayList<>();
    private boolean flashLight;
    private OnQueryAlarmCapsResultListener listener;

    /**
     * errorCode is 0 once the login succeeded, even if some queries failed; otherwise it is the
     * login's error code and every other value is at its default.
     */
    public interface OnQueryAlarmCapsResultListener {
        void onQueryResult(int errorCode,
                           int ioCount,
                           boolean flashLight,
                           int alarmInCount,
                           int alarmOutCount,
                           ArrayList<Integer> alarmInChannels,
                           ArrayList<Integer> alarmOutChannels);
    }

    public QueryAlarmCapsTask(Device device, OnQueryAlarmCapsResultListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return queryCaps();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    /**
     * Returns the login error code when no handle was obtained and 0 otherwise; the varargs
     * parameter is not read.
     */
    protected Integer queryCaps(String... strings) {
        LogHelper.d("blue", "remote config login start", null);
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long handle = loginHandle.handle;;
        // A zero handle is treated as a failed login, so the method returns before any query and
        // leaves all result fields at their defaults.
        if (handle == 0) {
            return loginHandle.errorCode;
        }
        LogHelper.d("blue", "remote config login over", null);

        LogHelper.d("blue", "remote config queryIOStatus start", null);
        OUT_QueryIOControl ioControl = new OUT_QueryIOControl();
        if (CommonConfigServer.instance().queryIOStatus(handle, 1, ioControl)) {
            ioCount = ioControl.nIOCount;
        } else {
            ioCount = 0;
        }
        LogHelper.d("blue", "remote config queryIOStatus over", null);

        LogHelper.d("blue", "remote config QueryDevState start", null);
        // The buffer is sized for 64 input and 24 output entries, and the counts read back are
        // clamped to those sizes: a reported 70 inputs becomes 64.
        NET_EXALARMCHANNELS stuResData = new NET_EXALARMCHANNELS(64, 24);
        if (INetSDK.QueryDevState(handle, 341, stuResData, 5000)) {
            alarmInCount = stuResData.nRetExAlarmInCount <= 64 ? stuResData.nRetExAlarmInCount : 64;
            alarmOutCount = stuResData.nRetExAlarmOutCount <= 24 ? stuResData.nRetExAlarmOutCount : 24;
            LogHelper.d("blue", "remote config QueryDevState success", null);
        } else {
            LogHelper.d("blue", "remote config QueryDevState failed, errorcode = " + INetSDK.GetLastError(), null);
        }
        LogHelper.d("blue", "remote config QueryDevState over", null);

        LogHelper.d("blue", "remote config QueryNewSystemInfo1 start", null);
        // Box indexes 0 to 3 are queried separately, each into a 1024-char buffer parsed into a
        // caps structure, and a failed query or parse skips only that box.
        for (int i = 0; i < 4; ++i) {
            CFG_CAP_EXALARMBOX_INFO cfg_CAP_EXALARMBOX_INFO = new CFG_CAP_EXALARMBOX_INFO();
            char[] dst = new char[1024];
            Integer integer = new Integer(0);
            if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "alarm.getExAlarmBoxCaps", i, dst, integer, 5000)) {
                if (INetSDK.ParseData("alarm.getExAlarmBoxCaps", dst, cfg_CAP_EXALARMBOX_INFO, null)) {
                    for (int j = 0; j < cfg_CAP_EXALARMBOX_INFO.nAlarmInCount; ++j) {
                        // Input channels of box i start at i*16, so box 2 with 3 inputs adds 32,
                        // 33 and 34.
                        alarmInChannels.add(i * 16 + j);
                    }
                    for (int j = 0; j < cfg_CAP_EXALARMBOX_INFO.nAlarmOutCount; ++j) {
                        // Output channels use a stride of 6 instead: box 1 with 2 outputs adds 6
                        // and 7.
                        alarmOutChannels.add(i * 6 + j);
                    }
                    LogHelper.d("blue", "remote config QueryNewSystemInfo1 ParseData success, i=" + i, null);
                } else {
                    LogHelper.d("blue", "remote config QueryNewSystemInfo1 ParseData failed, errorcode = " + INetSDK.GetLastError() + " i=" + i, null);
                }
            } else {
                LogHelper.d("blue", "remote config QueryNewSystemInfo1 failed, errorcode = " + INetSDK.GetLastError() + " i=" + i, null);
            }
        }
        LogHelper.d("blue", "remote config QueryNewSystemInfo1 over", null);

        LogHelper.d("blue", "remote config QueryNewSystemInfo2 start", null);
        IN_GetNewDevConfig in_getNewDevConfig = new IN_GetNewDevConfig();
        in_getNewDevConfig.nChannelID = 0;
        in_getNewDevConfig.nStrCommand = "alarm.getAlarmCaps";
        OUT_GetNewDevConfig out_getNewDevConfig = new OUT_GetNewDevConfig();
        out_getNewDevConfig.outData = new CFG_CAP_ALARM_INFO();
        // Only the flash-light flag is kept from the general alarm caps, and it stays false if the
        // query fails.
        if (CommonConfigServer.instance().queryNewSystemInfo(handle, in_getNewDevConfig, out_getNewDevConfig)) {
            flashLight = ((CFG_CAP_ALARM_INFO) out_getNewDevConfig.outData).bFlashLight;
            LogHelper.d("blue", "remote config QueryNewSystemInfo22 over", null);
        } else {
            LogHelper.d("blue", "remote config QueryNewSystemInfo2 over", null);
        }

        return 0;
    }

    /**
     * Runs on the main thread from onPostExecute and releases the device's login before calling
     * the listener, whether or not login or the queries succeeded.
     */
    protected void notifyResult(Integer errorCode) {
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (listener != null) {
            listener.onQueryResult(
                    errorCode,
                    ioCount,
                    flashLight,
                    alarmInCount,
                    alarmOutCount,
                    alarmInChannels,
                    alarmOutChannels);
        }
    }
}
