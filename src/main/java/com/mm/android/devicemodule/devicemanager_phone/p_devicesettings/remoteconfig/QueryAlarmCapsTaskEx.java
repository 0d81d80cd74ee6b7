/*
 * Gathers alarm capability values in a background task, running the four device queries in
 * parallel on a four-thread pool. queryCaps logs in first, then submits four runnables, each of
 * which writes its own result fields and counts down a shared latch in a finally block. queryCaps
 * then blocks until all four have counted down. The latch count, the pool size and the number of
 * submitted runnables must stay equal, otherwise the wait never ends or returns before every query
 * has finished. Results reach the listener through notifyResult on the main thread, after the
 * device login is released.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.os.AsyncTask;
import android.os.Process;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueryAlarmCapsTaskEx extends AsyncTask {
    private Device device;
    private int ioCount = 0;
    private int alarmInCount = 0;
    private int alarmOutCount = 0;
    private ArrayList<Integer> alarmInChannels = new ArrayList<>();
    private ArrayList<Integer> alarmOutChannels = new ArrayList<>();
    private boolean flashLight = false;
    private OnQueryAlarmCapsResultListenerEx listener;
    /**
     * Each query runnable counts this down once; the latch cannot be reset, so one task instance
     * serves a single run.
     */
    private final CountDownLatch latch = new CountDownLatch(4);
    /**
     * The pool is created per task and shut down after the four submissions, so its threads end
     * once the queries finish.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);

    public interface OnQueryAlarmCapsResultListenerEx {
        void onQueryResult(int errorCode,
                           int ioCount,
                           boolean flashLight,
                           int alarmInCount,
                           int alarmOutCount,
                           ArrayList<Integer> alarmInChannels,
                           ArrayList<Integer> alarmOutChannels);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return queryCaps();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    public QueryAlarmCapsTaskEx(Device device, OnQueryAlarmCapsResultListenerEx listener) {
        this.device = device;
        this.listener = listener;
    }

    /**
     * A failed login whose error code is 0 is returned as -1, so it never matches the 0 that the
     * method returns after the queries have run.
     */
    protected Integer queryCaps(String... strings) {
        LogHelper.d("remotecfg", "remote config login start", null);
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long handle = loginHandle.handle;
        if (handle == 0) {
            if (loginHandle.errorCode == 0)
                return -1;
            else
                return loginHandle.errorCode;
        }
        LogHelper.d("remotecfg", "remote config login over", null);

        // Each runnable captures the effectively final handle and writes only its own fields, so
        // no two runnables assign the same field.
        Runnable queryIOStatusTask = new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.d("remotecfg", "remote config queryIOStatus start", null);
                    OUT_QueryIOControl ioControl = new OUT_QueryIOControl();
                    if (CommonConfigServer.instance().queryIOStatus(handle, 1, ioControl)) {
                        ioCount = ioControl.nIOCount;
                    } else {
                        ioCount = 0;
                    }
                    LogHelper.d("remotecfg", "remote config queryIOStatus over", null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Counting down in finally keeps the latch moving even when the query throws,
                    // so await is not left waiting on a task that failed with an exception.
                    latch.countDown();
                }
            }
        };

        Runnable queryDeviceStateTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Raises the priority of the pool thread running this query, and that thread
                    // keeps the raised priority for any later runnable it picks up.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                    LogHelper.d("remotecfg", "remote config QueryDevState start", null);
                    NET_EXALARMCHANNELS stuResData = new NET_EXALARMCHANNELS(64, 24);
                    if (INetSDK.QueryDevState(handle, 341, stuResData, 5000)) {
                        // Counts are clamped to the 64 and 24 capacities given to the result
                        // buffer; for example, 30 reported outputs become 24.
                        alarmInCount = stuResData.nRetExAlarmInCount <= 64 ? stuResData.nRetExAlarmInCount : 64;
                        alarmOutCount = stuResData.nRetExAlarmOutCount <= 24 ? stuResData.nRetExAlarmOutCount : 24;
                        LogHelper.d("remotecfg", "remote config QueryDevState success", null);
                    } else {
                        // Only the low 16 bits of the last error are logged, so 0x80000007 is
                        // logged as 7.
                        LogHelper.d("remotecfg", "remote config QueryDevState failed, errorcode = " + (INetSDK.GetLastError() & 0xFFFF), null);
                    }
                    LogHelper.d("remotecfg", "remote config QueryDevState over", null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    latch.countDown();
                }
            }
        };

        Runnable querySystemInfo1Task = new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 start", null);
                    for (int i = 0; i < 4; ++i) {
                        CFG_CAP_EXALARMBOX_INFO cfg_CAP_EXALARMBOX_INFO = new CFG_CAP_EXALARMBOX_INFO();
                        char[] dst = new char[1024];
                        Integer integer = new Integer(0);
                        if (INetSDK.QueryNewSystemInfo(handle, "alarm.getExAlarmBoxCaps", i, dst, integer, 5000)) {
                            if (INetSDK.ParseData("alarm.getExAlarmBoxCaps", dst, cfg_CAP_EXALARMBOX_INFO, null)) {
                                for (int j = 0; j < cfg_CAP_EXALARMBOX_INFO.nAlarmInCount; ++j) {
                                    // Box i's inputs are numbered from i*16 and its outputs from
                                    // i*6, so box 3 with 2 inputs and 1 output adds inputs 48 and
                                    // 49 and output 18.
                                    alarmInChannels.add(i * 16 + j);
                                }
                                for (int j = 0; j < cfg_CAP_EXALARMBOX_INFO.nAlarmOutCount; ++j) {
                                    alarmOutChannels.add(i * 6 + j);
                                }
                                LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 ParseData success, i=" + i, null);
                            } else {
                                LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 ParseData failed, errorcode = " + INetSDK.GetLastError() + " i=" + i, null);
                            }
                        } else {
                            LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 failed, errorcode = " + (INetSDK.GetLastError() & 0xFFFF) + " i=" + i, null);
                        }
                    }
                    LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 over", null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    latch.countDown();
                }
            }
        };

        Runnable querySystemInfo2Task = new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.d("remotecfg", "remote config QueryNewSystemInfo2 start", null);
                    IN_GetNewDevConfig in_getNewDevConfig = new IN_GetNewDevConfig();
                    in_getNewDevConfig.nChannelID = 0;
                    in_getNewDevConfig.nStrCommand = "alarm.getAlarmCaps";
                    OUT_GetNewDevConfig out_getNewDevConfig = new OUT_GetNewDevConfig();
                    out_getNewDevConfig.outData = new CFG_CAP_ALARM_INFO();
                    if (CommonConfigServer.instance().queryNewSystemInfo(handle, in_getNewDevConfig, out_getNewDevConfig)) {
                        // flashLight stays false when the query fails, since it is assigned only
                        // on success.
                        flashLight = ((CFG_CAP_ALARM_INFO) out_getNewDevConfig.outData).bFlashLight;
                    }
                    LogHelper.d("remotecfg", "remote config QueryNewSystemInfo2 over", null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    latch.countDown();
                }
            }
        };

        // Submission order does not fix completion order, because with four threads all four
        // runnables can run at once.
        executor.execute(queryDeviceStateTask);
        executor.execute(queryIOStatusTask);
        executor.execute(querySystemInfo1Task);
        executor.execute(querySystemInfo2Task);
        // After shutdown the pool lets the submitted runnables finish but accepts no more tasks.
        executor.shutdown();

        try {
            // Values the runnables wrote before countDown are visible to this thread once await
            // returns, which lets the fields be read afterwards. If the wait is interrupted, the
            // exception is printed and the method returns 0 without waiting further.
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogHelper.d("remotecfg", "remote config login over", null);
        return 0;
    }

    /**
     * Called on the main thread from onPostExecute; the login is released by device id before the
     * listener sees the results, even when login had failed.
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
