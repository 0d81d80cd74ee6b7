/*
 * Holds the paged record-file query used by playback fetch tasks, plus the playbackType field
 * those tasks set and read. queryRecordFiles asks the SDK for 16 files at a time, clamps each file
 * to the requested window and filters it by type. It reports each page to an
 * onRecordResultNotifyListener and recurses from the last file's end time while pages come back
 * full.
 */
package com.mm.android.playmodule.mvp.model;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayBackRecordInfoModel extends BasePlayModel implements IPlayBackRecordInfoModel {

    /**
     * recordfiles is the caller's growing list, while newFiles holds only the matches from the
     * current call.
     */
    public interface onRecordResultNotifyListener {
        void onResult(List<NET_RECORDFILE_INFO> recordfiles, boolean isEndStep, int result, List<NET_RECORDFILE_INFO> newFiles);
    }

    private final String tag = "PlayBackRecordInfoModel";

    int playbackType;

    public PlayBackRecordInfoModel() {
    }

    /**
     * Returns true once a page of fewer than 16 files arrives, and false if three SDK attempts for
     * one page all fail; files from earlier pages stay in recorfiles either way. Example: 40 files
     * in the window give pages of 16, 16 and 8, so there are two false callbacks and one true one.
     * With exactly 32 files, a third call gets 0 files and makes the true callback.
     */
    public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> recorfiles, long loginHandle, int channel, NET_TIME startTime, NET_TIME endTime, int recordType, int bEncrypt, onRecordResultNotifyListener callback) {
        LogHelper.d(tag, "QueryRecordByTypeServer.queryRecordFiles, channelNum:" + channel + ", recordType:"
                + recordType + ", queryType:" + bEncrypt + "--startTime:" + startTime + "--endTime:" + endTime, null);

        int frequency = 3;
        List<NET_RECORDFILE_INFO> newFiles = new ArrayList<NET_RECORDFILE_INFO>();
        // Only a false return from QueryRecordFile makes the loop repeat; every successful page
        // returns from inside it.
        while (frequency-- > 0) {
            int maxRecordCount = 16;
            NET_RECORDFILE_INFO[] fileInfos = new NET_RECORDFILE_INFO[maxRecordCount];
            for (int i = 0; i < fileInfos.length; i++) {
                NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                fileInfos[i] = info;
            }

            Integer fileCount = new Integer(0);
            if (INetSDK.QueryRecordFile(loginHandle, channel, bEncrypt, startTime, endTime, "", fileInfos, fileCount, 30000, false)) {
                LogHelper.d(tag, "QueryRecordByTypeServer.queryRecordFiles, file count:" + fileCount, null);
                for (int i = 0; i < fileCount; i++) {
                    //限制一下录像范围
                    if (TimeUtils.compareNetTime(startTime, fileInfos[i].starttime) > 0) {
                        fileInfos[i].starttime = startTime;
                    }
                    if (TimeUtils.compareNetTime(endTime, fileInfos[i].endtime) < 0) {
                        fileInfos[i].endtime = endTime;
                    }

                    if (recordType == -1) {
                        recorfiles.add(fileInfos[i]);
                        newFiles.add(fileInfos[i]);
                    } else if (fileInfos[i].nRecordFileType == recordType || fileInfos[i].nRecordFileType == 5) {
                        recorfiles.add(fileInfos[i]);
                        newFiles.add(fileInfos[i]);
                    }
                }

                LogUtil.d(tag, "fileCount:" + fileCount + "--fileInfos.length:" + fileInfos.length);
                // A full page may mean more files remain, so the next call starts at the clamped
                // end time of the last returned file, whether or not that file passed the filter.
                if (fileCount == fileInfos.length) {
                    if (callback != null) {
                        LogHelper.d(tag, "QueryRecordByTypeServer.queryRecordFiles, sync records, new file count:" + newFiles.size(), null);
                        callback.onResult(recorfiles, false, 0, newFiles);
                    }

                    return queryRecordFiles(recorfiles, loginHandle, channel, fileInfos[fileInfos.length - 1].endtime, endTime, recordType, bEncrypt, callback);
                } else {
                    LogHelper.d(tag, "QueryRecordByTypeServer.queryRecordFiles, fileCount != fileInfos.length, quit...", null);
                    if (callback != null) {
                        callback.onResult(recorfiles, true, 0, newFiles);
                    }
                    return true;
                }
            }
        }

        return false;


    }
}
