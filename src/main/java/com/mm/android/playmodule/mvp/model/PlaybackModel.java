/*
 * Runs playback-related device work on rxThread and reports results through Android Handlers. It
 * covers a query of the user's backup rights and a time-range download into a file registered with
 * the shared DownloadDispatcher. It also runs a ten-second wait that setPlaybackState can end
 * early through the volatile running flag. Monthly record-day states come either from the device
 * SDK or from the provider's SaaS service.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORD_STATUS;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseRxOnSubscribeWithLogin;
import com.mm.android.playmodule.dipatcher.DownloadDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlaybackModel extends BasePlayModel implements IPlaybackModle {
    public static final String TAG = PlaybackModel.class.getSimpleName();

    /**
     * Written by setPlaybackState from the caller's thread and read by the waiting loop in
     * setPlaybackHandler.
     */
    volatile boolean running = false;

    public PlaybackModel() {
    }

    @Override
    public void stopPlayback(final WindowInfo windowInfo, final Handler handler) {
        // Asks for the device user's "AuthBackup" and "Backup" rights and posts the outcome as
        // what 1 with a code: 7003 when the result's nErrorCode is -7777, 7001 when the query
        // fails or the user holds neither right, and 7002 otherwise.
        BaseRxOnSubscribeWithLogin rxOnSubscribe = new BaseRxOnSubscribeWithLogin(handler, windowInfo) {

            @Override
            public void handleLoginResult(int loginResult, long loginHandle) {
                // A window without a device is posted as what 2 with -1, the only what 2 path in
                // this method.
                Device device = PlayHelper.getWindowDevice(windowInfo);
                if(device==null) {
                    handler.obtainMessage(2, -1).sendToTarget();
                    return;
                }
                IN_QueryRights inQueryRights = new IN_QueryRights();
                inQueryRights.nUserName = device.getUserName();
                inQueryRights.rights = new String[]{"AuthBackup","Backup"};
                final OUT_QueryRights outQueryRights = new OUT_QueryRights();
                boolean ret = CommonConfigServer.instance().queryRightList(loginHandle, inQueryRights, outQueryRights);
                // nErrorCode is checked before the return value, so -7777 gives 7003 even when the
                // query reports failure.
                if(outQueryRights.nErrorCode == -7777){
                    handler.obtainMessage(1, 7003).sendToTarget();
                    return;
                }
                if(!ret) {
                    handler.obtainMessage(1, 7001).sendToTarget();
                    return;
                }
                handler.obtainMessage(1, 7002).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void startPlayback(final WindowInfo windowInfo,final int channel, final NET_TIME startTime, final NET_TIME endTime,
                              final String fileName, Handler handler) {
        // Downloads the window's recording for startTime..endTime into fileName and posts the
        // resulting download handle as what 1, including a handle of 0.
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                Device device = PlayHelper.getWindowDevice(windowInfo);
                if (device == null) {
                    handler.obtainMessage(2, -1).sendToTarget();
                    return;
                }
                DownloadDispatcher downloadDispatcher = DownloadDispatcher.getInstance();
                // A zero login handle is reported as what 2 with the SDK's last error.
                long loginID = getLoginHandle4(device);
                if (loginID == 0) {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    return;
                }

                long lDownload = INetSDK.DownloadByTimeEx2(loginID, windowInfo.getChannelNum(), channel, startTime, endTime, fileName, downloadDispatcher , downloadDispatcher, -1, null);
                LogUtil.d(TAG, "lDownload: " + lDownload) ;
                if(lDownload != 0){
                    // Locks on the dispatcher so the file-name map and the window entry change
                    // together. The stored name drops the directory and extension:
                    // "/sdcard/rec/cam1.dav" is stored as "cam1". fileName needs a dot after its
                    // last slash, or substring throws.
                    synchronized (downloadDispatcher) {
                        downloadDispatcher.getFileNames().put(lDownload, fileName.substring(fileName.lastIndexOf("/")+1,fileName.lastIndexOf(".")));
                        downloadDispatcher.addWindowDownload(windowInfo.getWindowChannelInfo().winIndex, lDownload);
                        System.out.println(downloadDispatcher.getFileNames().toString());
                    }
                }
                handler.obtainMessage(1, (int) lDownload).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void setPlaybackHandler(final Handler handler) {
        // Set before the thread starts, so a false left by an earlier setPlaybackState call does
        // not end the new wait at once.
        running = true;
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                int second = 0;
                // Polls once a second for up to ten seconds; an interrupt skips the increment, and
                // the loop sleeps again.
                while (running && second < 10) {
                    try {
                        Thread.sleep(1000);
                        second++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A stop at 3.5 seconds ends the loop with second 4, giving true. A stop at 9.5
                // seconds, or no stop, gives second 10 and false.
                boolean result = second < 10;
                handler.obtainMessage(1,result).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public boolean isCutDownloading() {
        // The dispatcher reports -1 when no window is downloading.
        return DownloadDispatcher.getInstance().getDownloadingWindow() != -1;
    }

    @Override
    public int getCutDownloadWindow() {
        return DownloadDispatcher.getInstance().getDownloadingWindow();
    }

    @Override
    public void setPlaybackState(boolean run) {
        this.running = run;
    }


    public void queryRecordDays(final Device device, final int channel, final int year, final int month,final int terminalType,  final Handler handler) {
        WindowInfo windowInfo = new WindowInfo();
        windowInfo.setDevice(device);
        // A fresh WindowInfo holding only the device lets the login-aware base class log in before
        // handleLoginResult runs.
        BaseRxOnSubscribeWithLogin rxOnSubscribe = new BaseRxOnSubscribeWithLogin(handler, windowInfo) {
            @Override
            public void handleLoginResult(int loginResult, long loginHandle) throws BusinessException {
                // Queries from the first day of the month at midnight and converts each flag to a
                // boolean, true only where the flag is 1.
                NET_TIME netTime = TimeUtils.toNetTime(year, month, 1, 0, 0, 0);
                NET_RECORD_STATUS net_record_status = new NET_RECORD_STATUS();
                boolean ret = INetSDK.QueryRecordStatus(loginHandle,  channel, 0, netTime, null, net_record_status, 5000);
                if (ret){
                    final boolean[] states = new boolean[net_record_status.flag.length];
                    for (int i = 0; i < net_record_status.flag.length; i++) {
                        states[i] = net_record_status.flag[i] == 1;
                    }
                    handler.obtainMessage(1,states).sendToTarget();
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }

            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    public void queryRecordDaysByProvider(final Device device, final int channel, final int year, final int month,final int terminalType,  final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Posts the same kind of boolean array as queryRecordDays, fetched by the device's
                // IP with the all-events type; a BusinessException from the call leaves doTask
                // uncaught.
                boolean[] states =
                        ProviderManager.getSaasService().queryRecordDayStates(device.getIp(), String.valueOf(channel),
                                year, month, RecordInfo.RecordEventType.SaasDeviceAll, 15000);

                handler.obtainMessage(1,states).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }
}
