/*
 * Queries a device's recorded files over a time window through INetSDK and reports each page of
 * results to a listener. A page holds up to 16 files. Ordinary records go through
 * queryRecordFiles, which retries a failed page up to three times and filters by record type. SMD
 * records go through querySmdRecordFiles, which builds a search parameter and hands it to
 * querySmdRecordPage. Both paths clamp each file's times to the requested window and append
 * results to a caller-owned list that grows across pages. While pages come back full, both
 * continue by recursion from the last file's end time.
 */
package com.mm.buss.commonmodule.queryrecord;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.MEDIAFILE_SMD_RECORD_FILE_INFO;
import com.company.NetSDK.MEDIAFILE_SMD_RECORD_FILE_PARAM;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.HexUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryRecordByTypeServer {
    private static QueryRecordByTypeServer instance;

    /**
     * Lazily creates the shared instance on first call; the class has no other field, so calls
     * share no query state and work only on their arguments and the lists they are given.
     */
    public static QueryRecordByTypeServer getInstance() {
        if (instance == null) {
            instance = new QueryRecordByTypeServer();
        }
        return instance;
    }

    /**
     * The lint suppression covers the boxed Integer constructor used for fileCount below.
     */
    @SuppressLint("UseValueOf")
    public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> oriRecords, long loginHandle, int channelNum,
                                    NET_TIME startTime, NET_TIME endTime, int recordType,
                                    int queryType, QueryRecordFileByTypeTask.onRecordResultNotifyListener listener) {
        LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, channelNum:" + channelNum + ", recordType:" + recordType + ", queryType:" + queryType, null);
        // Collects only this page's files that pass the type filter and is handed to the listener
        // as the new records, while oriRecords keeps every page.
        final List<NET_RECORDFILE_INFO> records = new ArrayList<>();
        int n = 0;
        // n counts failed QueryRecordFile calls for this page; every successful call returns from
        // inside the loop, so the loop repeats only after a failure and gives up after three.
        while (n < 3) {
            // Each of the 16 slots gets an object before the call so results can be written into
            // them.
            NET_RECORDFILE_INFO[] fileInfos = new NET_RECORDFILE_INFO[16];
            for (int i = 0; i < fileInfos.length; i++) {
                fileInfos[i] = new NET_RECORDFILE_INFO();
            }
            Integer fileCount = new Integer(0);
            boolean result = INetSDK.QueryRecordFile(loginHandle,
                    channelNum,
                    queryType,
                    startTime,
                    endTime,
                    "",
                    fileInfos,  // fileInfos是接收返回数据的数组
                    fileCount,
                    30000,
                    false);

            // 每次最多查询16个录像文件, 实际返回的个数可能更少
            if (result) {
                LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, file count:" + fileCount, null);
                // Only the first fileCount slots hold results; the rest stay blank.
                for (int i = 0; i < fileCount; i++) {
                    LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, file info:" + describeRecordFile(fileInfos[i]), null);
                    // Clamps the file to the query window: with a window of 10:00 to 11:00, a file
                    // from 09:50 to 10:20 becomes 10:00 to 10:20, and one from 10:40 to 11:15
                    // becomes 10:40 to 11:00. The field then refers to the caller's NET_TIME
                    // object itself.
                    if (TimeUtils.compareNetTime(startTime, fileInfos[i].starttime) > 0) {
                        fileInfos[i].starttime = startTime;
                    }
                    if (TimeUtils.compareNetTime(endTime, fileInfos[i].endtime) < 0) {
                        fileInfos[i].endtime = endTime;
                    }
                    // 按录像类型过滤, -1表示全部类型
                    if (recordType == -1) {
                        records.add(fileInfos[i]);
                        oriRecords.add(fileInfos[i]);
                    } else {
                        // A specific type keeps matching files, and type 3 also keeps type 5: with
                        // recordType 3 a type-5 file is kept and a type-4 file is dropped.
                        if (fileInfos[i].nRecordFileType == recordType || (fileInfos[i].nRecordFileType == 5 && recordType == 3)) {
                            records.add(fileInfos[i]);
                            oriRecords.add(fileInfos[i]);
                        }
                    }
                }

                // Fewer than 16 results means the window is exhausted.
                if (fileCount != fileInfos.length) {
                    LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, fileCount != fileInfos.length, quit...", null);
                    // The page test counts files before filtering, so a full page whose files were
                    // all filtered out still leads to another query; the last page is reported
                    // with taskOver false like the others.
                    if (listener != null) listener.onRecordResult(oriRecords, false, 0, records);
                    return true;
                } else {
                    if (listener != null) {
                        LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, sync records, new file count:" + records.size(), null);
                        listener.onRecordResult(oriRecords, false, 0, records);
                    }
                    // The next page starts at the already clamped end time of the 16th file and
                    // keeps the same end; it gets a fresh retry counter, and its result becomes
                    // this call's result.
                    return queryRecordFiles(oriRecords, loginHandle, channelNum, fileInfos[fileInfos.length - 1].endtime, endTime, recordType, queryType, listener);
                }
            } else {
                n++;
            }
        }

        // 全部查询都失败了
        return false;
    }

    /**
     * Formats one file for the debug logs, labelling bRecType as streamType; toString is called on
     * both times, so they must be non-null.
     */
    public String describeRecordFile(NET_RECORDFILE_INFO fileInfo) {
        return String.format("file:%s\nstartTime:%s\nendTime:%s\nfileType:%d\nstreamType:%d\nframenum:%d\n", String.valueOf(fileInfo.filename), fileInfo.starttime.toString(), fileInfo.endtime.toString(),
                fileInfo.nRecordFileType, fileInfo.bRecType, fileInfo.framenum);
    }

    /**
     * Builds the SMD search parameter for one channel and one SMD record type, then runs the paged
     * search. nType 5 selects SMD type value 1 and any other nType selects 2;
     * QueryRecordFileByTypeTask passes 4 or 5, and the type argument is only logged.
     */
    public boolean querySmdRecordFiles(int nType, List<NET_RECORDFILE_INFO> mTempRawList, long loginHandle, int channelNum,
                                       NET_TIME stuStartTime, NET_TIME stuEndTime, StreamType type,
                                       QueryRecordFileByTypeTask.onRecordResultNotifyListener listener) {
        MEDIAFILE_SMD_RECORD_FILE_PARAM findInParam = new MEDIAFILE_SMD_RECORD_FILE_PARAM();
        findInParam.nChannelID = channelNum;
        findInParam.nSmdRecordTypeNum = 1;
        if (nType == 5) {
            findInParam.emSmdRecordType[0] = 1;
        } else {
            findInParam.emSmdRecordType[0] = 2;
        }
        //查询时间
        findInParam.stuBeginTime.dwYear = stuStartTime.dwYear;
        findInParam.stuBeginTime.dwMonth = stuStartTime.dwMonth;
        findInParam.stuBeginTime.dwDay = stuStartTime.dwDay;
        findInParam.stuBeginTime.dwHour = stuStartTime.dwHour;
        findInParam.stuBeginTime.dwMinute = stuStartTime.dwMinute;
        findInParam.stuBeginTime.dwSecond = stuStartTime.dwSecond;
        LogUtil.d("QueryRecordByTypeServer", "start year:" + stuStartTime.dwYear + "--dwMonth:" + stuStartTime.dwMonth
                + "--dwDay:" + stuStartTime.dwDay + "--dwMinute:" + stuStartTime.dwMinute
                + "--startTime.dwSecond:" + stuStartTime.dwSecond + "--type:" + type.getPlaybackType());
        findInParam.stuEndTime.dwYear = stuEndTime.dwYear;
        findInParam.stuEndTime.dwMonth = stuEndTime.dwMonth;
        findInParam.stuEndTime.dwDay = stuEndTime.dwDay;
        findInParam.stuEndTime.dwHour = stuEndTime.dwHour;
        findInParam.stuEndTime.dwMinute = stuEndTime.dwMinute;
        findInParam.stuEndTime.dwSecond = stuEndTime.dwSecond;
        LogUtil.d("QueryRecordByTypeServer", "endTime year:" + stuEndTime.dwYear + "--dwMonth:" + stuEndTime.dwMonth
                + "--dwDay:" + stuEndTime.dwDay + "--dwMinute:" + stuEndTime.dwMinute
                + "--endTime.dwSecond:" + stuEndTime.dwSecond);
        return querySmdRecordPage(loginHandle, stuStartTime, stuEndTime, mTempRawList, findInParam, listener);
    }

    /**
     * Fetches one page with a new find handle and recurses for the next. stuStartTime and
     * stuEndTime bound the clamping, findInParam carries the search window and is changed between
     * pages, and mTempRawList accumulates every converted file.
     */
    private boolean querySmdRecordPage(long loginHandle, NET_TIME stuStartTime, NET_TIME stuEndTime, List<NET_RECORDFILE_INFO> mTempRawList,
                                       MEDIAFILE_SMD_RECORD_FILE_PARAM findInParam,
                                       QueryRecordFileByTypeTask.onRecordResultNotifyListener listener) {
        LogUtil.d("QueryRecordByTypeServer", "querySMDEventInfoOnce is enter loginHandle:" + loginHandle);
        long lFindHandle = INetSDK.FindFileEx(loginHandle,
                26, //query type
                findInParam,//Param of querying
                30000);
        LogUtil.d("QueryRecordByTypeServer", "FindFileEx lFindHandle:" + lFindHandle + "--GetLastError:" + INetSDK.GetLastError() + "--NET_NO_RECORD_FOUND:-2147483624");
        // A zero handle means the search could not be opened; the else branch tells an empty
        // result apart from a failure.
        if (lFindHandle != 0) {
            final MEDIAFILE_SMD_RECORD_FILE_INFO[] fileInfos = new MEDIAFILE_SMD_RECORD_FILE_INFO[16];
            for (int i = 0; i < fileInfos.length; i++) {
                fileInfos[i] = new MEDIAFILE_SMD_RECORD_FILE_INFO();
            }
            final int length = fileInfos.length;
            List<NET_RECORDFILE_INFO> records = new ArrayList<>();
            // A negative findCount is a failure, zero ends the search without calling the
            // listener, and a positive value is the number of filled slots.
            int findCount = INetSDK.FindNextFileEx(lFindHandle,
                    26,//query type
                    fileInfos,
                    30000);
            if (findCount < 0) {
                LogUtil.d("QueryRecordByTypeServer", "queryIvsEventInfoOnce FindNextFileEx Failed!");
                INetSDK.FindCloseEx(lFindHandle);
                return false;
            } else if (findCount == 0) {
                // Every exit after the handle opens closes it before returning.
                INetSDK.FindCloseEx(lFindHandle);
                return true;
            } else {
                for (int loop = 0; loop < findCount; loop++) {
                    NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                    LogUtil.d("QueryRecordByTypeServer", "FindNextFileEx stuStartTime:" + fileInfos[loop].stuStartTime + "--stuEndTime:" + fileInfos[loop].stuEndTime);
                    // Same window clamping as in queryRecordFiles, done before the times are
                    // copied into the common record type.
                    if (TimeUtils.compareNetTime(stuStartTime, fileInfos[loop].stuStartTime) > 0) {
                        fileInfos[loop].stuStartTime = stuStartTime;
                    }
                    if (TimeUtils.compareNetTime(stuEndTime, fileInfos[loop].stuEndTime) < 0) {
                        fileInfos[loop].stuEndTime = stuEndTime;
                    }
                    // Converts the SMD entry into NET_RECORDFILE_INFO so both paths report one
                    // type: file size is narrowed to int, record type is fixed at 0, and the video
                    // stream value becomes the one-byte bRecType.
                    info.ch = fileInfos[loop].nChannelID;
                    info.filename = fileInfos[loop].szFilePath.toString().toCharArray();
                    info.size = (int) fileInfos[loop].nFileSize;
                    info.starttime = fileInfos[loop].stuStartTime;
                    info.endtime = fileInfos[loop].stuEndTime;
                    info.driveno = fileInfos[loop].nDriveNo;
                    info.startcluster = fileInfos[loop].nCluster;
                    info.nRecordFileType = 0;
                    info.bRecType = HexUtil.intToByte(fileInfos[loop].nVideoStream);
                    mTempRawList.add(info);
                    records.add(info);
                }
                // A page with fewer than 16 entries is the last one.
                if (findCount < length) {
                    LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, fileCount != fileInfos.length, quit...", null);
                    listener.onRecordResult(mTempRawList, false, 0, records);
                    INetSDK.FindCloseEx(lFindHandle);
                    return true;
                }
                if (listener != null) {
                    LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, sync records, new file count:" + records.size(), null);
                    listener.onRecordResult(mTempRawList, false, 0, records);
                }
                // On a full page the next search begins at the last converted file's end, which
                // was already clamped to stuEndTime if the file ran past it.
                NET_RECORDFILE_INFO info = records.get(records.size() - 1);
                findInParam.stuBeginTime.dwYear = info.endtime.dwYear;
                findInParam.stuBeginTime.dwMonth = info.endtime.dwMonth;
                findInParam.stuBeginTime.dwDay = info.endtime.dwDay;
                findInParam.stuBeginTime.dwHour = info.endtime.dwHour;
                findInParam.stuBeginTime.dwMinute = info.endtime.dwMinute;
                findInParam.stuBeginTime.dwSecond = info.endtime.dwSecond;
                // The handle is closed before recursing, so each page's handle is released before
                // the next one opens.
                INetSDK.FindCloseEx(lFindHandle);
                return querySmdRecordPage(loginHandle, info.endtime, stuEndTime, mTempRawList, findInParam, listener);

            }

        } else {
            // -2147483624: 没有查到录像
            if (INetSDK.GetLastError() == -2147483624) {
                // Finding no record counts as success and leaves the list unchanged, so the caller
                // sees an empty list.
                return true;
            }
            return false;
        }
    }

}
