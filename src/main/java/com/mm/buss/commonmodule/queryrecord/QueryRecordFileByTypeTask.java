/*
 * Runs one playback record search for a channel and reports the results to an outside listener.
 * doTask first looks up frame encryption and, when it is enabled, fetches a verify key and
 * attaches a key callback. It then checks the channel's replay right and queries SMD records for
 * types 4 and 5, or ordinary records for other types. Ordinary queries are retried on the other
 * stream type when nothing is found. Every page from QueryRecordByTypeServer goes through
 * recordResultListener, which sorts the shared records list by start time and forwards it with
 * stream and encryption state, and notifyResult sends the same with taskOver true and the result
 * code.
 */
package com.mm.buss.commonmodule.queryrecord;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_MEDIA_ENCRYPT_INFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class QueryRecordFileByTypeTask extends BaseTask {
    private int channelNum;
    /**
     * Cumulative result list owned by the task; the server methods append to it and
     * recordResultListener sorts it in place.
     */
    private List<NET_RECORDFILE_INFO> records;
    /**
     * Passed only by notifyResult; page notifications supply their own page list instead.
     */
    private List<NET_RECORDFILE_INFO> newRecords;
    public Channel channel;
    private NET_TIME startTime;
    private NET_TIME endTime;
    private int recordType;
    /**
     * Receives each page from QueryRecordByTypeServer and the final call from notifyResult. doTask
     * passes this.records to the server as the cumulative list, so on those calls the argument and
     * the field are the same list.
     */
    private onRecordResultNotifyListener recordResultListener = new onRecordResultNotifyListener() {
        @Override
        public void onRecordResult(List<NET_RECORDFILE_INFO> records, boolean taskOver, int errorCode, List<NET_RECORDFILE_INFO> newRecords) {
            // Sorts ascending by starttime with TimeUtils.compareNetTime; an empty list skips the
            // sort but is still forwarded.
            if (records.size() > 0) {
                Collections.sort(QueryRecordFileByTypeTask.this.records, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByStartTime((NET_RECORDFILE_INFO) lhs, (NET_RECORDFILE_INFO) rhs);
                    }

                    public int compareByStartTime(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                        NET_TIME startTime_lhs = lhs.starttime;
                        NET_TIME startTime_rhs = rhs.starttime;
                        int res = TimeUtils.compareNetTime(startTime_lhs, startTime_rhs);
                        return res;
                    }
                });
            }
            if (resultListener != null) {
                // Forwards the sorted field rather than the argument, with the current
                // playbackStreamType, verifyKey and attachHandle, so values set in doTask appear
                // in later notifications.
                resultListener.onQueryRecordResult(errorCode, channelNum, endTime, channel, QueryRecordFileByTypeTask.this.records, playbackStreamType, recordType, encrypted, verifyKey, attachHandle, taskOver, newRecords);
            }
        }
    };
    private OnQueryRecordResultByTypeListener resultListener;
    private boolean encrypted;
    private String verifyKey;       // 密钥
    private long attachHandle;      // attach句柄

    private CB_fAttachVK attachCallback;

    private StreamType streamType;

    /**
     * verifyKey and attachHandle stay empty and -1 until checkFrameEncryption finds frame
     * encryption enabled; streamType starts from the device's playback type.
     */
    public QueryRecordFileByTypeTask(int channelNum, Device device, Channel channel, NET_TIME startTime, NET_TIME endTime,
                                     int recordType, OnQueryRecordResultByTypeListener listener, boolean encrypted, CB_fAttachVK cb) {
        this.channelNum = channelNum;
        this.mLoginDevice = device;
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
        this.resultListener = listener;
        records = new ArrayList<>();
        newRecords = new ArrayList<>();
        this.encrypted = encrypted;
        this.verifyKey = "";
        this.attachHandle = -1;
        this.attachCallback = cb;
        this.streamType = new StreamType(mLoginDevice.getPlaybackType());
    }

    /**
     * Drops both outside references: later notifications stop at the null check on resultListener,
     * and a later key attach would register a null callback.
     */
    public void release() {
        resultListener = null;
        attachCallback = null;
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }

    /**
     * Always notifies with taskOver true and the task's result as the error code; only the log
     * line depends on resultListener.
     */
    protected void notifyResult(Integer result) {
        if (resultListener != null) {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask.onPostExecute, stream type to play:" + playbackStreamType, null);
        }
        recordResultListener.onRecordResult(records, true, result, newRecords);
    }

    /**
     * Stream type last used for the query, reported with every notification; it stays 0 until
     * doTask sets it.
     */
    private int playbackStreamType;

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... args) {
        // The right name uses the one-based, two-digit channel number: channel 0 gives Replay_01
        // and channel 11 gives Replay_12.
        final String rightName = "Replay_" + String.format(Locale.US, "%02d", (channel.getNum() + 1));
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, check right:" + rightName + ", current user:" + mLoginDevice.getUserName(), null);

        long handle = loginHandle.handle;
        // checkFrameEncryption returns 31498 on every path, so the query goes on whatever the
        // encryption lookup did.
        int iRet = checkFrameEncryption(loginHandle.handle);
        if (31498 != iRet) {
            return iRet;
        }

        int rightResult = CommonConfigServer.instance().queryRightOpt(handle, rightName);

        if (rightResult == 0) {// 用户没有该权限
            return -2147483269;
        } else if (1 == rightResult) {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, wow！！！，" + mLoginDevice.getUserName() + " got the repaly right!", null);

            playbackStreamType = mLoginDevice.getPlaybackType();
            if (recordType == 4 || recordType == 5) {// SMD录像类型
                streamType = new StreamType(playbackStreamType);
                // recordType 5 searches SMD type value 1 and 4 searches value 2; a successful but
                // empty search yields the no-record code -2147483624.
                boolean isSuccess = QueryRecordByTypeServer.getInstance().querySmdRecordFiles(recordType, records, loginHandle.handle, channel.getNum(), startTime, endTime, streamType, recordResultListener);
                if (isSuccess) {
                    if (records.size() == 0) {
                        return -2147483624;
                    }
                } else {
                    return INetSDK.GetLastError();
                }
            } else {
                // Both SetDeviceMode calls run before the first ordinary query, the second
                // selecting the device's playback stream type; the retry below changes only that
                // second setting.
                INetSDK.SetDeviceMode(loginHandle.handle, 8, 0);
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, first stream type:" + mLoginDevice.getPlaybackType(), null);
                INetSDK.SetDeviceMode(loginHandle.handle, 6, mLoginDevice.getPlaybackType());

                boolean isSuccess = QueryRecordByTypeServer.getInstance().queryRecordFiles(records, loginHandle.handle, channel.getNum(), startTime, endTime, recordType, toQueryType(recordType), recordResultListener);
                // The retry depends only on the list being empty, so it also runs after a failed
                // first query, whose result is then replaced by the second query's.
                if (records.size() == 0) {
                    records.clear();
                    // 第一种码流没有查到录像时, 换另一种码流再查一次
                    int scondStreamType = StreamTypeUtils.getAnotherPlaybackType(mLoginDevice.getPlaybackType());
                    LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, second stream type:" + scondStreamType, null);
                    INetSDK.SetDeviceMode(loginHandle.handle, 6, scondStreamType);
                    // playbackStreamType is updated before the second query so its page
                    // notifications already report the stream type in use.
                    playbackStreamType = scondStreamType;
                    isSuccess = QueryRecordByTypeServer.getInstance().queryRecordFiles(records, loginHandle.handle, channel.getNum(), startTime, endTime, recordType, toQueryType(recordType), recordResultListener);
                    if (isSuccess) {
                        if (records.size() == 0) {
                            return -2147483624;
                        }
                    } else {
                        return INetSDK.GetLastError();
                    }
                } else {
                    // Records were found, yet a false result from a later page still ends the task
                    // with the SDK's last error.
                    if (isSuccess) {
                        if (records.size() == 0) {
                            return -2147483624;
                        }
                    } else {
                        return INetSDK.GetLastError();
                    }
                }
            }
        } else {
            // Any rightResult other than 0 or 1 is returned unchanged as the task's error code.
            return rightResult;
        }

        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, last mPlaybackStreamType: " + playbackStreamType + ", records count: " + records.size(), null);
        // 0 means the right check and the query both succeeded and at least one record was found.
        return 0;
    }

    /**
     * 检查是否是帧加密的
     */
    private int checkFrameEncryption(long loginHandle) {
        NET_MEDIA_ENCRYPT_INFO stuEncInfo = new NET_MEDIA_ENCRYPT_INFO();
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask, before call GetConfig...", null);
        boolean bRet = INetSDK.GetConfig(loginHandle, 9, -1, stuEncInfo, 5000, null);
        LogHelper.d("pbopt", "BasePreviewPresenter, after call GetConfig...", null);
        // A failed GetConfig is only logged; the method still returns 31498.
        if (!bRet) {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetConfig return error:" + Integer.toHexString(INetSDK.GetLastError()), null);
        } else {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetConfig output: " + stuEncInfo.toString(), null);
            if (stuEncInfo.bKeyFrameEncryptEnable) {    // 帧加密开启
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask, frame encrypt ENABLE", null);

                // 先获取密钥
                NET_IN_GET_VKINFO stInParam = new NET_IN_GET_VKINFO();
                stInParam.nChannelID = channel.getNum();

                NET_OUT_GET_VKINFO stOutParam = new NET_OUT_GET_VKINFO();

                bRet = INetSDK.GetVK(loginHandle, stInParam, stOutParam, 5000);
                if (!bRet) {
                    LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetVK failed:", null);
                } else {
                    // The key is built from the key ID and key returned for this channel and kept
                    // for later notifications.
                    verifyKey = StringUtility.getVk(stOutParam.stuVKInfo.szVKID, stOutParam.stuVKInfo.szVK);

                    // 注册密钥回调
                    NET_IN_ATTACH_VK stInParam2 = new NET_IN_ATTACH_VK();
                    stInParam2.nChannelID = channel.getNum();
                    // Registers the callback given to the constructor, which is null after
                    // release.
                    stInParam2.cbAttachVK = this.attachCallback;

                    NET_OUT_ATTACH_VK stOutParam2 = new NET_OUT_ATTACH_VK();

                    // The returned handle replaces -1 and goes out with each notification; a
                    // failed GetVK leaves both key and handle at their initial values.
                    attachHandle = INetSDK.AttachVK(loginHandle, stInParam2, stOutParam2, 5000);
                }
            } else {
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask, frame encrypt DISABLE", null);
            }
        }
        // 始终返回该值, 调用方据此继续查询
        return 31498;
    }

    /**
     * Maps the record type to the SDK query type: -1 becomes 0, 3 becomes 11, and any other value,
     * such as 2, passes through unchanged.
     */
    private int toQueryType(int recordType) {
        int queryType = recordType;
        if (recordType == -1) {
            queryType = 0;
        } else if (recordType == 3) {
            queryType = 11;
        }
        return queryType;
    }

    /**
     * records is the cumulative list and newRecords the current page's kept files; taskOver is
     * false for pages and true for the final call from notifyResult.
     */
    public interface onRecordResultNotifyListener {
        void onRecordResult(List<NET_RECORDFILE_INFO> records, boolean taskOver, int errorCode, List<NET_RECORDFILE_INFO> newRecords);
    }

    /**
     * Outside callback receiving the sorted cumulative records with what is needed to play them:
     * stream type, record type, encryption flag, verify key and attach handle.
     */
    public interface OnQueryRecordResultByTypeListener {
        void onQueryRecordResult(int errorCode, int channelNum, NET_TIME endTime, Channel channel,
                                 List<NET_RECORDFILE_INFO> records, int playbackStreamType,
                                 int recordType, boolean encrypted, String verifyKey,
                                 long attachHandle, boolean taskOver, List<NET_RECORDFILE_INFO> newRecords);
    }
}
