/*
 * Queries a device's alarm capabilities on a background thread and reports them to a listener on
 * the UI thread. queryAlarmCaps gets a login handle, then in turn reads the external IO count, the
 * extended alarm input and output counts, the channel numbers from up to four alarm boxes, and the
 * flash light flag, storing each in fields. deliverResult releases the device login and passes
 * those fields on. A failed sub-query just leaves its field at the default, so the returned code
 * is nonzero only when login fails.
 */
package com.mm.android.base.task;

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

import java.util.ArrayList;

/**
 * @Description 查询报警能力
 */
public class QueryAlarmCapsTask extends AsyncTask<String, Void, Integer> {
    private Device device;
    private OnQueryAlarmCapsResultListener listener;
    // 外部IO数
    private int ioCount = 0;
    // 报警输入数
    private int alarmInCount = 0;
    // 报警输出数
    private int alarmOutCount = 0;
    // 有效报警输入通道号
    private ArrayList<Integer> alarmInChannels = new ArrayList<>();
    // 有效报警输出通道号
    private ArrayList<Integer> alarmOutChannels = new ArrayList<>();
    // 闪光灯
    private boolean flashLight = false;

    public interface OnQueryAlarmCapsResultListener {
        void onAlarmCapsResult(int errorCode, int ioCount, boolean flashLight,
                               int alarmInCount, int alarmOutCount, ArrayList<Integer> alarmInChannels,
                               ArrayList<Integer> alarmOutChannels);
    }

    public QueryAlarmCapsTask(Device d, OnQueryAlarmCapsResultListener listener) {
        this.device = d;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return queryAlarmCaps(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected Integer queryAlarmCaps(String... params) {
        LoginHandle login = LoginModule.instance().getLoginHandle(device);
        long handle = login.handle;
        // A zero handle means login failed. onPostExecute still runs deliverResult, which releases
        // the login.
        if (handle == 0) {
            return login.errorCode;
        }
        OUT_QueryIOControl out_io = new OUT_QueryIOControl();
        boolean result = CommonConfigServer.instance().queryIOStatus(handle,
                1, out_io);
        if (result) {
            ioCount = out_io.nIOCount;
        } else {
            ioCount = 0;
        }
        NET_EXALARMCHANNELS alarmChannels = new NET_EXALARMCHANNELS(
                64, 24);
        result = INetSDK.QueryDevState(handle, 341,
                alarmChannels, 5000);
        if (result) {
            // Clamps the reported counts to the capacities given to NET_EXALARMCHANNELS. For
            // example, 80 reported inputs becomes 64.
            alarmInCount = alarmChannels.nRetExAlarmInCount <= 64 ? alarmChannels.nRetExAlarmInCount : 64;
            alarmOutCount = alarmChannels.nRetExAlarmOutCount <= 24 ? alarmChannels.nRetExAlarmOutCount : 24;
        }
        // Asks box indexes 0 to 3 in turn. Box i numbers its inputs from i*16 and its outputs from
        // i*6, so box 2 with 3 inputs adds 32, 33 and 34. A box that fails to answer or parse adds
        // nothing.
        for (int i = 0; i < 4; i++) {
            CFG_CAP_EXALARMBOX_INFO caps_exAlarm = new CFG_CAP_EXALARMBOX_INFO();
            char[] szOutBufferPtr = new char[1024];
            Integer nerror = new Integer(0);
            result = INetSDK.QueryNewSystemInfo(login.handle,
                    "alarm.getExAlarmBoxCaps", i, szOutBufferPtr, nerror,
                    5000);
            if (result
                    && INetSDK.ParseData("alarm.getExAlarmBoxCaps", szOutBufferPtr,
                    caps_exAlarm, null)) {
                for (int j = 0; j < caps_exAlarm.nAlarmInCount; j++) {
                    alarmInChannels.add((i * 16) + j);
                }

                for (int j = 0; j < caps_exAlarm.nAlarmOutCount; j++) {
                    alarmOutChannels.add((i * 6) + j);
                }
            }
        }
        IN_GetNewDevConfig inGetNewDevConfig = new IN_GetNewDevConfig();
        inGetNewDevConfig.nChannelID = 0;
        inGetNewDevConfig.nStrCommand = "alarm.getAlarmCaps";
        OUT_GetNewDevConfig outDevConfig = new OUT_GetNewDevConfig();
        outDevConfig.outData = new CFG_CAP_ALARM_INFO();
        result = CommonConfigServer.instance().queryNewSystemInfo(handle,
                inGetNewDevConfig, outDevConfig);
        // On failure, flashLight keeps its default of false.
        if (result) {
            flashLight = ((CFG_CAP_ALARM_INFO) outDevConfig.outData).bFlashLight;
        }
        return 0;
    }

    /**
     * Releases the device's login by its ID before notifying, whether or not the query succeeded.
     */
    protected void deliverResult(Integer erroCode) {
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (listener != null) {
            listener.onAlarmCapsResult(erroCode, ioCount, flashLight,
                    alarmInCount, alarmOutCount, alarmInChannels,
                    alarmOutChannels);
        }
    }

}
