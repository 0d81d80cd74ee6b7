/*
 * Runs as a background task that lists one device channel's recordings between startDate and
 * endDate, filtered by recordType, and reports to handler. A what 1 message carries a Bundle with
 * the "recordfiles" list sorted by start time and the "playbackType" that found them; a what 2
 * message carries an error code. The caller fills the fields before the task runs. doTask logs in
 * through LoginModule and checks the channel's replay right. It then calls
 * PlayBackRecordInfoModel.queryRecordFiles with the device's playback type and, if that yields no
 * files, retries with the other type from StreamTypeUtils.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The constructor takes no arguments, so the fields below must be set before doTask runs; the base
 * gets null, and all reporting in doTask goes through the handler field.
 */
class FetchDeviceRecordTask extends BaseRxOnSubscribe {

    /**
     * Supplies queryRecordFiles and holds playbackType, which doTask overwrites and both callbacks
     * read when building the success message.
     */
    PlayBackRecordInfoModel model;

    /**
     * Every send below is guarded by a null check, so with a null handler the task runs without
     * reporting anything.
     */
    Handler handler;

    Device device;
    Channel channel;
    Date startDate;
    Date endDate;
    /**
     * Passed unchanged as the type filter; -1 keeps files of every type.
     */
    int recordType;

    protected FetchDeviceRecordTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        NET_TIME startTime = TimeUtils.Date2NetTime(startDate);
        NET_TIME endTime = TimeUtils.Date2NetTime(endDate);
        // With a null device or channel the task returns without posting any message.
        if (device != null && channel != null) {
            final List<NET_RECORDFILE_INFO> recordfiles = new ArrayList<NET_RECORDFILE_INFO>();
            int channelID = channel.getNum();
            // Name of the right checked below, built from the one-based channel number padded to
            // two digits: num 0 gives "Replay_01" and num 11 gives "Replay_12".
            String channelName = "Replay_" + String.format(Locale.US,"%02d",channelID + 1);
            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
            long lLogin = loginHandle.handle;
            LogUtil.d("PlayBackRecordInfoModel", "fetchDeviceRecord handle:" + lLogin);
            // A zero handle means the login failed, so the SDK's last error is posted as what 2.
            if (lLogin == 0){
                if (handler != null){
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
                return;
            }

            // Only a result of 1 lets the query go on; 0 is posted with a fixed error code, and
            // any other value is posted as the error code itself.
            int ret = CommonConfigServer.instance().queryRightOpt(lLogin, channelName);
            if(ret == 0){
                if (handler != null){
                    handler.obtainMessage(2, -2147483269).sendToTarget();
                }
                return;
            } else if(1==ret){

            }else{
                if (handler != null){
                    handler.obtainMessage(2, ret).sendToTarget();
                }
                return;
            }
            // Records the first type tried before querying, so the end-step message reports the
            // type that produced the list.
            model.playbackType = device.getPlaybackType();
            INetSDK.SetDeviceMode(loginHandle.handle,8,0);
            LogUtil.d("PlayBackRecordInfoModel", "fetchDeviceRecord.doTask, first stream type:" + device.getPlaybackType());
            INetSDK.SetDeviceMode(loginHandle.handle, 6, device.getPlaybackType());
            // The callback runs once for each full page with isEndStep false and once at the end
            // with true; only the end call sorts and posts what 1.
            boolean found = model.queryRecordFiles(recordfiles, loginHandle.handle, channel.getNum(),
                    startTime, endTime, recordType, 0, new PlayBackRecordInfoModel.onRecordResultNotifyListener() {
                        @Override
                        public void onResult(List<NET_RECORDFILE_INFO> recordfiles, boolean isEndStep, int result, List<NET_RECORDFILE_INFO> newFiles) {
                            if (isEndStep && recordfiles.size() > 0){
                                // Sorts the shared list in place so the posted files are in
                                // start-time order.
                                Collections.sort(recordfiles, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByStartTime((NET_RECORDFILE_INFO)o1, (NET_RECORDFILE_INFO)o2);
                                    }

                                    public int compareByStartTime(NET_RECORDFILE_INFO info1, NET_RECORDFILE_INFO info2){
                                        return TimeUtils.compareNetTime(info1.starttime, info2.starttime);
                                    }
                                });
                            }
                            if (isEndStep && handler != null){
                                Message message = Message.obtain();
                                message.what = 1;
                                Bundle data = new Bundle();
                                data.putSerializable("recordfiles", (Serializable) recordfiles);
                                data.putInt("playbackType", model.playbackType);
                                message.setData(data);
                                handler.sendMessage(message);
                            }
                            LogUtil.d("PlayBackRecordInfoModel", "fetchDeviceRecord isEndStep:" + isEndStep + "--"
                                    + recordfiles.size() + "--" + newFiles.size() + "-- recordfiles:" + recordfiles + "--newFiles:" + newFiles);

                        }
                    });

            LogUtil.d("PlayBackRecordInfoModel", "ret:" + found);

            // Reached when the first type produced no files, whether its query failed or matched
            // nothing. playbackType is switched first so the second callback reports the new type.
            if (recordfiles.size() == 0){
                recordfiles.clear();
                model.playbackType = StreamTypeUtils.getAnotherPlaybackType(device.getPlaybackType());
                LogHelper.d("PlayBackRecordInfoModel", "QueryRecordFileByTypeTask.doTask, second stream type:" + model.playbackType, null);
                INetSDK.SetDeviceMode(loginHandle.handle, 6, model.playbackType);
                found = model.queryRecordFiles(recordfiles, loginHandle.handle, channel.getNum(),
                        startTime, endTime, recordType, 0, new PlayBackRecordInfoModel.onRecordResultNotifyListener() {
                            @Override
                            public void onResult(List<NET_RECORDFILE_INFO> recordfiles, boolean isEndStep, int result, List<NET_RECORDFILE_INFO> newFiles) {
                                // This callback sorts after every page, but only the end step
                                // posts the list.
                                if (recordfiles.size() > 0){
                                    Collections.sort(recordfiles, new Comparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareByStartTime((NET_RECORDFILE_INFO)o1, (NET_RECORDFILE_INFO)o2);
                                        }

                                        public int compareByStartTime(NET_RECORDFILE_INFO info1, NET_RECORDFILE_INFO info2){
                                            return TimeUtils.compareNetTime(info1.starttime, info2.starttime);
                                        }
                                    });
                                }
                                if (isEndStep && handler != null){
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    Bundle data = new Bundle();
                                    data.putSerializable("recordfiles", (Serializable) recordfiles);
                                    data.putInt("playbackType", model.playbackType);
                                    message.setData(data);
                                    handler.sendMessage(message);
                                }

                                LogUtil.d("PlayBackRecordInfoModel", "fetchDeviceRecord again isEndStep:" + isEndStep + "--"
                                        + recordfiles.size() + "--" + newFiles.size() + "-- recordfiles:" + recordfiles + "--newFiles:" + newFiles);
                            }
                        });
                // A failed second query posts the SDK's last error and skips the empty-list check.
                if (!found){
                    if (handler != null){
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                // The end-step callback has already posted the empty list as what 1; this also
                // posts what 2 with a fixed code.
                if(recordfiles.size() == 0){
                    if (handler != null){
                        handler.obtainMessage(2, -2147483624).sendToTarget();
                    }
                }

            } else if(!found){
                // Reached when earlier pages added files but a later page failed; no what 1 was
                // sent for those pages, so only the SDK error is posted.
                if (handler != null){
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
                return;
            }else if(recordfiles.size() == 0){
                if (handler != null){
                    handler.obtainMessage(2, -2147483624).sendToTarget();
                }
            }

        }
    }
}
