/*
 * Wraps INetSDK for device playback. A lazily created singleton sets playback-related device modes
 * on a login handle and queries one channel's record files within a time window. queryRecordFiles
 * fills a fixed buffer of 16 native records, clamps each file's times to the requested window, and
 * appends RecordInfo entries to the caller's list. It returns -1 when the query fails, 0 when the
 * buffer came back full and more files may exist, and 1 otherwise.
 */
package com.mm.android.base.devicemain;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class NetSdkService
        implements INetSdkService {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object. The
     * lock is the interface class.
     */
    private static volatile NetSdkService instance;

    public static INetSdkService getInstance() {
        if (instance == null) {
            synchronized (INetSdkService.class) {
                if (instance == null) {
                    instance = new NetSdkService();
                }
            }
        }
        return instance;
    }

    public void setPlaybackType(long loginHandle, Object mode) {
        // Two device modes are set on the same handle in this order: the first with a fixed 0,
        // then the second with the caller's mode.
        INetSDK.SetDeviceMode(loginHandle, 8, Integer.valueOf(0));
        INetSDK.SetDeviceMode(loginHandle, 6, mode);
    }

    public int queryRecordFiles(RecReqParams params, List<RecordInfo> recordInfos) {
        int SIZE = 16;
        // Each slot is created up front, so every record the SDK reports has a non-null object to
        // read.
        NET_RECORDFILE_INFO[] recordFiles = new NET_RECORDFILE_INFO[SIZE];

        for (int i = 0; i < recordFiles.length; i++) {
            recordFiles[i] = new NET_RECORDFILE_INFO();
        }
        Integer count = new Integer(0);

        Date start = new Date(params.getStartTime());
        Date end = new Date(params.getEndTime());
        NET_TIME startNetTime = TimeUtils.Date2NetTime(start);
        NET_TIME endNetTime = TimeUtils.Date2NetTime(end);
        // Returns -1 without touching recordInfos when the query fails. The count is read
        // afterwards to know how many slots were filled.
        if (!INetSDK.QueryRecordFile(params.getHandle(), params.getChannelNum(), 0, startNetTime, endNetTime, "", recordFiles, count, 30000, false)) {
            return -1;
        }
        // Files that overlap the window edges are trimmed. For a request of 10:00–11:00, a file
        // reported as 09:50–10:20 becomes 10:00–10:20.
        for (int i = 0; i < count; i++) {
            if (TimeUtils.compareNetTime(startNetTime, recordFiles[i].starttime) > 0) {
                recordFiles[i].starttime = startNetTime;
            }
            if (TimeUtils.compareNetTime(endNetTime, recordFiles[i].endtime) < 0) {
                recordFiles[i].endtime = endNetTime;
            }

            // Only files whose nRecordFileType is not -1 become RecordInfo entries. Other files are
            // still counted toward the full-buffer check.
            if (recordFiles[i].nRecordFileType != -1) {

                RecordInfo record = new RecordInfo();
                long recordStartTime = TimeUtils.NetTimeToData(recordFiles[i].starttime).getTime();
                long recordEndTime = TimeUtils.NetTimeToData(recordFiles[i].endtime).getTime();
                record.setStartTime(recordStartTime);
                record.setEndTime(recordEndTime);
                record.setType(RecordInfo.RecordType.DeviceLocal);
                record.setDeviceSnCode(params.getDeviceSn());
                record.setChannelIndex(params.getChannelNum() + "");
                record.setStreamType(params.getStreamType() + "");
                RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.DeviceAll;
                // Type 0 becomes DeviceNormal and any other value becomes DeviceDetect, so the
                // DeviceAll initial value is always replaced.
                if (recordFiles[i].nRecordFileType == 0) {
                    eventType = RecordInfo.RecordEventType.DeviceNormal;
                } else {
                    eventType = RecordInfo.RecordEventType.DeviceDetect;
                }
                record.setEventType(eventType);
                record.setRecordEventType(params.getType());
                // Entries are appended, not replacing earlier content, so a caller paging with
                // repeated queries must clear or merge the list itself.
                recordInfos.add(record);
            }
        }

        // A full buffer of 16 returns 0, telling the caller to query again. Files skipped for type
        // -1 still count toward the 16.
        if (count == recordFiles.length) {
            return 0;
        }
        return 1;

    }
}
