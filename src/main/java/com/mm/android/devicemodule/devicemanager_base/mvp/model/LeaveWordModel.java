/*
 * Queries a device over INetSDK for leave-word recordings and returns them to an android Handler
 * one page at a time. findLeaveWordRecords resolves the device and its login handle, opens a
 * search with FindFileEx, reads one batch and reports the open find handle.
 * getNextLeaveWordRecords reads later batches from that handle, and closeFindRecord releases it.
 * Each batch becomes parallel LeaveWordInfo and NET_RECORDFILE_INFO lists, sent as message what 1
 * in a Bundle under leaveWordInfos, recordfile_infos and findHandle. Setup failures arrive as what
 * 2 carrying INetSDK.GetLastError().
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_OUT_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class LeaveWordModel implements ILeaveWordModel {
    /**
     * Sizes the output array handed to each FindNextFileEx call; both read loops also use it as
     * their stop threshold.
     */
    private final int pageSize = 20;

    /**
     * Searches from the start of the begin day to the last second of the end day on the device's
     * login session. The int parameter is used as a device ID for DeviceManager. Each call wraps
     * its work in a BaseRxOnSubscribe and hands it to a new RxThread.
     */
    @Override
    public void findLeaveWordRecords(long beginTimeYear, long beginTimeMonth, long beginTimeDay, long endTimeYear, long endTimeMonth, long endTimeDay,int loginId, final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Device dev = DeviceManager.instance().getDeviceByID(loginId);
                // With no device for that ID it reports what 2 and stops, so no search is opened
                // and nothing needs closing.
                if (dev == null) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                LoginHandle loginhandle = LoginModule.instance().getLoginHandle(dev);

                long lLoginID = loginhandle.handle;
                LogUtil.d("LeaveWord", "getLeaveWordRecords handle:" + lLoginID);
                // The code treats login handle 0 as having no session, and the search cannot be
                // opened without one, so it fails the same way as a missing device.
                if (lLoginID == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                NET_IN_MEDIA_QUERY_FILE lrecordQuery = new NET_IN_MEDIA_QUERY_FILE();
                // Hour 0:0:0 on the begin day and 23:59:59 on the end day make both days
                // inclusive: a begin of day 1 and an end of day 3 cover three whole days.
                lrecordQuery.stuStartTime.dwYear = beginTimeYear;
                lrecordQuery.stuStartTime.dwMonth = beginTimeMonth;
                lrecordQuery.stuStartTime.dwDay = beginTimeDay;
                lrecordQuery.stuStartTime.dwHour = 0;
                lrecordQuery.stuStartTime.dwMinute = 0;
                lrecordQuery.stuStartTime.dwSecond = 0;

                lrecordQuery.stuEndTime.dwYear = endTimeYear;
                lrecordQuery.stuEndTime.dwMonth = endTimeMonth;
                lrecordQuery.stuEndTime.dwDay = endTimeDay;
                lrecordQuery.stuEndTime.dwHour = 23;
                lrecordQuery.stuEndTime.dwMinute = 59;
                lrecordQuery.stuEndTime.dwSecond = 59;
                String[] receds = new String[1];
                receds[0] = "";

                lrecordQuery.szDirs = receds[0]; //查询目录 为空

                lrecordQuery.nMediaType = 2; //查询留言
                lrecordQuery.nChannelID = 0; //通道号
                lrecordQuery.byVideoStream = 1; //码流种类
                lrecordQuery.nFalgCount = 1;//时间标签类型个数
                lrecordQuery.emFalgLists[0] = 6;// 留言
                // Opens the search with query type 4 and a wait argument of 30000. A result of 0
                // means failure; any other value identifies this search for FindNextFileEx and
                // FindRecordClose.
                long lRet = INetSDK.FindFileEx(lLoginID, 4, lrecordQuery, 30000);
                if (lRet == 0) {
                    LogUtil.d("LeaveWord", "FindFileEx Failed!");
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                // Two parallel lists, holding one entry each per record in the same order.
                ArrayList<LeaveWordInfo> leaveWordInfos = new ArrayList<LeaveWordInfo>();
                ArrayList<NET_RECORDFILE_INFO> recordfile_infos = new ArrayList<NET_RECORDFILE_INFO>();
                int count = pageSize;
                // The 20 output structs are allocated once and refilled by each FindNextFileEx
                // call.
                NET_OUT_MEDIA_QUERY_FILE[] lrecordFile1 = new NET_OUT_MEDIA_QUERY_FILE[count];
                for (int i = 0; i < count; i++) {
                    lrecordFile1[i] = new NET_OUT_MEDIA_QUERY_FILE();
                }
                do {
                    // Returns how many slots were filled. A value of 0 or less ends reading, yet
                    // what was gathered is still sent as what 1, so an empty date range yields
                    // empty lists together with an open find handle.
                    int nRetRecordFile = INetSDK.FindNextFileEx(lRet, 4, lrecordFile1, 10000);
                    if (nRetRecordFile <= 0) {
                        LogUtil.d("LeaveWord", "FindNextFileEx Failed!,LastError:" + INetSDK.GetLastError() + "--nRetCount:" + nRetRecordFile);
                        break;
                    }
                    for (int i = 0; i < nRetRecordFile; i++) {
                        LeaveWordInfo info = new LeaveWordInfo();
                        // The SDK fields are fixed-size buffers. String.trim also strips trailing
                        // NUL padding, because it removes every char up to U+0020.
                        info.setFileName(new String(lrecordFile1[i].szFilePath).trim());
                        info.setStartTime(lrecordFile1[i].stuStartTime.toString());
                        info.setEndTime(lrecordFile1[i].stuEndTime.toString());
                        // The duration is the end stamp minus the start stamp, both parsed from
                        // the structs' toString text with pattern yyyy-MM-dd HH:mm:ss. A start of
                        // 10:00:00 and an end of 10:00:15 on the same day give the stamp
                        // difference of 15 seconds.
                        long temp = TimeUtils.changeTimeStrToStamp(lrecordFile1[i].stuEndTime.toString(), "yyyy-MM-dd HH:mm:ss") - TimeUtils.changeTimeStrToStamp(lrecordFile1[i].stuStartTime.toString(), "yyyy-MM-dd HH:mm:ss");
                        info.setTime(temp);
                        String serverLocalPath = new String(lrecordFile1[i].szThumbnail).trim();
                        info.setThumbnail(serverLocalPath);
                        // serverLocalPath comes from a String constructor, so it is never null
                        // here; only the SD card check decides whether an image path is set.
                        if (serverLocalPath != null && SDCardUtil.hasSDCardExist()) {
                            String dir = "";
                            String string = null;
                            // Keeps the text after the first LeaveMsg and before any second one.
                            // For example, /mnt/LeaveMsg/x/a.jpg splits into /mnt/ and /x/a.jpg,
                            // so dir becomes /x/a.jpg. A path ending in LeaveMsg yields a single
                            // piece, because split drops trailing empty strings, and dir stays
                            // empty.
                            if (serverLocalPath.contains("LeaveMsg")) {
                                string = "LeaveMsg";
                                String[] temString = serverLocalPath.split(string);
                                if (temString != null && temString.length > 1) {
                                    String substring = temString[1];
                                    dir = dir + substring;
                                }
                            }
                            // The local path is the provider's storage path, then the MD5 of the
                            // device IP, then dir. The same thumbnail path on two devices with
                            // different IPs therefore maps to different local paths.
                            String finalLocaPath = ProviderManager.getDMSSLocalDataProvider().getStoragePath() + MD5Helper.encode(dev.getIp()) + dir;
                            LogUtil.d("LeaveWord", "finalLocaPath:" + finalLocaPath);
                            info.setImagePath(finalLocaPath);
                        }
                        leaveWordInfos.add(info);
                        // Mirrors the record in the SDK's NET_RECORDFILE_INFO form, carrying
                        // byVideoStream over as bRecType.
                        NET_RECORDFILE_INFO demo = new NET_RECORDFILE_INFO();
                        demo.starttime = lrecordFile1[i].stuStartTime;
                        demo.endtime = lrecordFile1[i].stuEndTime;
                        demo.filename = lrecordFile1[i].szFilePath;
                        demo.bRecType = lrecordFile1[i].byVideoStream;
                        recordfile_infos.add(demo);
                    }
                    // With count at 20, this stops after the first batch whenever the SDK reports
                    // 20 or fewer records, so each call yields one page. Later pages come from
                    // getNextLeaveWordRecords with the returned findHandle.
                    if (count >= nRetRecordFile) {
                        break;
                    }
                } while (true);
                Message msg = new Message();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putParcelableArrayList("leaveWordInfos", leaveWordInfos);
                data.putSerializable("recordfile_infos", recordfile_infos);
                // findHandle is handed back so the caller can page on and later close the search;
                // this method never closes it.
                data.putLong("findHandle", lRet);
                msg.setData(data);
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * Continues the search behind lRet, filling a fresh pair of lists with the next batch. The
     * device lookup supplies the IP for image paths, and a missing device or login handle 0 still
     * ends with what 2. lRet itself is used as given.
     */
    @Override
    public void getNextLeaveWordRecords(int deviceId, final Handler handler, final long lRet) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Device dev = DeviceManager.instance().getDeviceByID(deviceId);
                if (dev == null) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                LoginHandle loginhandle = LoginModule.instance().getLoginHandle(dev);

                long lLoginID = loginhandle.handle;
                LogUtil.d("LeaveWord", "getLeaveWordRecords handle:" + lLoginID);
                if (lLoginID == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                ArrayList<LeaveWordInfo> leaveWordInfos = new ArrayList<LeaveWordInfo>();
                ArrayList<NET_RECORDFILE_INFO> recordfile_infos = new ArrayList<NET_RECORDFILE_INFO>();
                int count = pageSize;
                NET_OUT_MEDIA_QUERY_FILE[] lrecordFile1 = new NET_OUT_MEDIA_QUERY_FILE[count];
                for (int i = 0; i < count; i++) {
                    lrecordFile1[i] = new NET_OUT_MEDIA_QUERY_FILE();
                }
                do {
                    // Same batch read as the first page: a result of 0 or less ends reading, and
                    // the message below still reports success with whatever was collected,
                    // possibly nothing.
                    int nRetRecordFile = INetSDK.FindNextFileEx(lRet, 4, lrecordFile1, 10000);
                    if (nRetRecordFile <= 0) {
                        LogUtil.d("LeaveWord", "FindNextFileEx Failed!,LastError:" + INetSDK.GetLastError());
                        break;
                    }
                    for (int i = 0; i < nRetRecordFile; i++) {
                        LeaveWordInfo info = new LeaveWordInfo();
                        info.setFileName(new String(lrecordFile1[i].szFilePath).trim());
                        info.setStartTime(lrecordFile1[i].stuStartTime.toString());
                        info.setEndTime(lrecordFile1[i].stuEndTime.toString());
                        long temp = TimeUtils.changeTimeStrToStamp(lrecordFile1[i].stuEndTime.toString(), "yyyy-MM-dd HH:mm:ss") - TimeUtils.changeTimeStrToStamp(lrecordFile1[i].stuStartTime.toString(), "yyyy-MM-dd HH:mm:ss");
                        info.setTime(temp);
                        String serverLocalPath = new String(lrecordFile1[i].szThumbnail).trim();
                        info.setThumbnail(serverLocalPath);
                        // Image paths follow the same rule as on the first page, keyed on the MD5
                        // of this device's IP.
                        if (serverLocalPath != null && SDCardUtil.hasSDCardExist()) {
                            String dir = "";
                            String string = null;
                            if (serverLocalPath.contains("LeaveMsg")) {
                                string = "LeaveMsg";
                                String[] temString = serverLocalPath.split(string);
                                if (temString != null && temString.length > 1) {
                                    String substring = temString[1];
                                    dir = dir + substring;
                                }
                            }
                            String finalLocaPath = ProviderManager.getDMSSLocalDataProvider().getStoragePath() + MD5Helper.encode(dev.getIp()) + dir;
                            LogUtil.d("LeaveWord", "finalLocaPath:" + finalLocaPath);
                            info.setImagePath(finalLocaPath);
                        }
                        leaveWordInfos.add(info);
                        NET_RECORDFILE_INFO demo = new NET_RECORDFILE_INFO();
                        demo.starttime = lrecordFile1[i].stuStartTime;
                        demo.endtime = lrecordFile1[i].stuEndTime;
                        demo.filename = lrecordFile1[i].szFilePath;
                        demo.bRecType = lrecordFile1[i].byVideoStream;
                        recordfile_infos.add(demo);
                    }
                    // Stops after one batch of at most 20 records, as in findLeaveWordRecords.
                    if (count >= nRetRecordFile) {
                        break;
                    }
                } while (true);
                Message msg = new Message();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putParcelableArrayList("leaveWordInfos", leaveWordInfos);
                data.putSerializable("recordfile_infos", recordfile_infos);
                // Echoing lRet lets the caller call this method again with the value from the last
                // message.
                data.putLong("findHandle", lRet);
                msg.setData(data);
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * Releases the search opened by findLeaveWordRecords through FindRecordClose. doTask posts no
     * message itself. Call it once paging is finished.
     */
    @Override
    public void closeFindRecord(final long lRet, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                INetSDK.FindRecordClose(lRet);
            }
        };
        new RxThread().createThread(task);
    }
}
