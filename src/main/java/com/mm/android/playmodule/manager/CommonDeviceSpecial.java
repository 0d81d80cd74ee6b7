/*
 * Extends the base device handling with direct-SDK work for playback, preview and device control.
 * playRecordByTime starts a record query per window, and its listener either starts playback or
 * extends the file list. The same query supplies an attach handle, which is kept per channel id.
 * The attach callback uses that handle to replay matching windows with a key string, and
 * stopWindow and stopAll cancel the queries and detach the handles. Two maps, each under its own
 * lock, are shared between the handler, SDK callbacks and background threads.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayBackInput;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.constract.MessagePlaybackPreviewConstract;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.constract.PlaybackDateConstract;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmpir.SetCoaxialControlIOTask;
import com.mm.buss.commonmodule.queryrecord.QueryRecordFileByTypeTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements two callbacks: IAddQueryTaskSync, whose onQueryTaskSync has an empty body, and
 * SetCoaxialControlIOResult, which receives the outcome of each SetCoaxialControlIOTask started by
 * switchStream and refreshWindow.
 */
public class CommonDeviceSpecial<T extends IBaseView, M extends IBasePlayModel> extends
        BaseDeviceSpecial<T, M> implements CutDownloadProgress.IAddQueryTaskSync,SetCoaxialControlIOTask.SetCoaxialControlIOResult {

    /**
     * Package-private, so instances come from inside this package; every argument goes straight to
     * BaseDeviceSpecial, which holds the view reference, presenter, play manager and model used by
     * all methods here.
     */
    CommonDeviceSpecial(WeakReference<T> viewRef, IBasePresenter presenter,
                        DMSSPlayManager playManager, M playModel) {
        super(viewRef, presenter, playManager, playModel);
    }

    /**
     * Channel id to the attach handle returned by a record query. The query listener fills it on a
     * window's first result, attachCallback reads it to find the channel, and the detach methods
     * empty it. Every access holds handleLock.
     */
    private HashMap<Integer, Long> attachHandles = new HashMap<Integer, Long>();
    /**
     * Guards attachHandles. Readers take a clone under this lock and then work on the copy, so SDK
     * calls and lookups run without holding it.
     */
    private Object handleLock = new Object();

    @Override
    public void openChannel(String info1, int channelNo, Context context) {
        // An empty id or a channel number of -1 means there is nothing to open. A non-numeric
        // info1 would throw NumberFormatException at the parse below.
        if (TextUtils.isEmpty(info1) || channelNo == -1) {
            return;
        }
        // Ids at or above CLOUD_DEVICE_BASE are cloud devices offset by that base. For example,
        // CLOUD_DEVICE_BASE + 7 looks up cloud device 7.
        if (Integer.parseInt(info1) >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceEntity deviceEntity = playModel.getCloudDeviceById(Integer.parseInt(info1) - DeviceEntity.CLOUD_DEVICE_BASE);
            if (deviceEntity != null) {
                String password = deviceEntity.getRealPwd();
                Device device = deviceEntity.toDevice();
                // The DeviceEntity conversion is paired with the real password from getRealPwd so
                // that the login made for the key-frame request can authenticate.
                device.setPassWord(password);
                // Gets a login handle for the device, asks the SDK for a key frame on channelNo,
                // then releases that login by device id. The request and the release are paired on
                // each branch.
                INetSDK.MakeKeyFrame(LoginModule.instance().getLoginHandle(device).handle,channelNo,0);
                LoginManager.instance().release(String.valueOf(deviceEntity.toDevice().getId()));
            }
        }else {
            Device device = playModel.getDeviceById2(Integer.valueOf(info1));
            if (device != null) {
                INetSDK.MakeKeyFrame(LoginModule.instance().getLoginHandle(device).handle,channelNo,0);
                LoginManager.instance().release(String.valueOf(device.getId()));
            }
        }
    }

    /**
     * Zero-length array used only as the monitor for recordTasks.
     */
    private byte[] taskLock = new byte[0];
    /**
     * Window index to its running record query. One entry exists per window key: a new query for
     * the same window overwrites the map entry. The listener removes it when the query reports
     * finished, and stopWindow and stopAll cancel and remove it.
     */
    private Map<Integer, QueryRecordFileByTypeTask> recordTasks = new HashMap<Integer, QueryRecordFileByTypeTask>();

    @Override
    public void playRecordByTime(final int windowIndex, final Date startTime, final Date endTime, int channelId, final int recordType) {
        LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, begin, " + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                windowIndex, startTime.toString(), endTime.toString(), channelId, recordType), null);

        final Channel channel;
        final Device device;

        // The Date bounds are converted to SDK NET_TIME once, before the branch, because both the
        // cloud and the local path pass them to the query task.
        final NET_TIME netStartTime = TimeUtils.Date2NetTime(startTime);
        final NET_TIME netEndTime = TimeUtils.Date2NetTime(endTime);

        // Channel ids at or above CLOUD_CHANNEL_BASE are cloud channels offset by the base. The
        // channel and its device, found by serial number, are looked up twice: once to return
        // early on null and once to convert.
        if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
            if (playModel.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE) == null) return;
            channel = playModel.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE).toChannel();
            if (playModel.getDeviceBySN2(channel.getChannelEntity().getDeviceSN()) == null) return;
            device = playModel.getDeviceBySN2(channel.getChannelEntity().getDeviceSN()).toDevice();
            final String password = device.getPassWord();
            // The cloud device password is stored encrypted. It is replaced by its AES-256
            // decryption, using the account provider's password key, before the query logs in with
            // it.
            device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getPasswordKey(), password));
        } else {
            channel = playModel.getChannelById(channelId);
            device = playModel.getDeviceByChannelId(channelId);
        }
        // Either lookup failing ends the call with no query and no camera added to the window.
        if (device == null || channel == null) return;
        // Registers this object as the query-task listener; onQueryTaskSync below is empty, so the
        // registration has no further effect here.
        CutDownloadProgress.setQueryTaskListener(this);
        QueryRecordFileByTypeTask task = new QueryRecordFileByTypeTask(windowIndex, device, channel, netStartTime, netEndTime, recordType,
                createRecordListener(), true, attachCallback);
        // The task is stored before execute so that a stopWindow arriving while it runs can find
        // and cancel it.
        synchronized (taskLock) {
            recordTasks.put(windowIndex, task);
        }
        LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, before do QueryRecordFileByTypeTask, "
                + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                windowIndex, startTime.toString(), endTime.toString(), channelId, recordType), null);
        task.execute();

        LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, before getPBPlayParmsByChannelId, "
                + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                windowIndex, startTime.toString(), endTime.toString(), channelId, recordType), null);
        List<Integer> channels = new ArrayList<Integer>();
        channels.add(channelId);
        // Builds playback parameters for this single channel, with times in whole seconds. For
        // example, a Date at 1,700,000,000,123 ms becomes 1,700,000,000. The file name, offset and
        // extra arguments are left empty or zero because the real file list arrives later through
        // the listener.
        PlayParams params = PlayHelper
                .buildPlaybackPlayParams(context, windowIndex, channels, (int) (startTime
                        .getTime() / 1000), (int) (endTime.getTime() / 1000), null,
                        recordType,
                        0, "", 0, false, null, null);
        if (params != null) {
            // Only the first camera of the built params is attached to the window, matching the
            // single channel in the list.
            playManager.addCamera(windowIndex, (Camera) params.getCameras().get(0));
            playManager.addExtendAttributes(params.getExtraParams());
            // The presenter's current play mode is read and written back unchanged. This happens
            // for each presenter kind implemented, so whatever setPlayMode does runs again with
            // the new camera in place.
            if (presenter instanceof PlaybackConstract.Presenter) {
                ((PlaybackConstract.Presenter) presenter).setPlayMode(((PlaybackConstract
                        .Presenter) presenter).getPlayMode());
            }
            if(presenter instanceof MessagePlaybackPreviewConstract.Presenter) {
                ((MessagePlaybackPreviewConstract.Presenter) presenter).setPlayMode(((MessagePlaybackPreviewConstract
                        .Presenter) presenter).getPlayMode());
            }
        }

        LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, end, " + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                windowIndex, startTime.toString(), endTime.toString(), channelId, recordType), null);
    }

    /**
     * SDK callback carrying a key for an attach handle. It maps the handle back to a channel
     * through a snapshot of attachHandles, then replays on the window every direct-playback window
     * of that channel's device.
     */
    private CB_fAttachVK attachCallback = new CB_fAttachVK() {
        @Override
        public void invoke(final long loginhandle, final long attachHanle, final int channelId, final NET_VKINFO vkInfo) {
            LogHelper.d("pbopt", "CB_fAttachVK invoke" + "-loginhandle:" + loginhandle + " attachHanle:" + attachHanle + " channelId:" + channelId, null);
            Channel channel = null;
            HashMap<Integer, Long> copyHandles = new HashMap<>();
            synchronized (handleLock) {
                copyHandles = CloneUtils.clone(attachHandles);
            }
            for (Map.Entry<Integer, Long> entry : copyHandles.entrySet()) {
                // The Long map value is unboxed and compared with the primitive handle, so this is
                // a numeric comparison, not a reference comparison. The first match wins.
                if (entry.getValue() == attachHanle) {
                    Integer key = entry.getKey();
                    channel = ChannelManager.instance().getChannelByID(key);
                    break;
                }
            }
            // A handle not recorded by this object, or one already detached, is ignored.
            if (channel == null) {
                return;
            }
            //查找是否order key
            for (final WindowInfo windowInfo : PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos())) {
                if (windowInfo.getCameraInfo().cameraParam instanceof DirectPBCamera) {
                    // Windows are matched by device, not channel, so every direct-playback window
                    // showing any channel of the same device is replayed.
                    if (Integer.parseInt(windowInfo.getDeviceId()) == channel.getdId() ) {
                        // The replay is posted to the handler rather than run on the SDK callback
                        // thread. The key string is built from the SDK's id and key fields inside
                        // the posted task.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                final String vk = StringUtility.getVk(vkInfo.szVKID, vkInfo.szVK);
                                ((BasePlayConstract.Presenter) presenter).playOnWindowWithFlag(windowInfo,vk,true);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Builds the per-query listener. Each result is posted to the handler, so the shared window
     * flags and the view are only touched from there.
     */
    private QueryRecordFileByTypeTask.OnQueryRecordResultByTypeListener createRecordListener() {
        return new QueryRecordFileByTypeTask.OnQueryRecordResultByTypeListener() {
            @Override
            public void onQueryRecordResult(final int errorType, final int windowIndex, final NET_TIME nextTime, final Channel channel, final List<NET_RECORDFILE_INFO> records,
                          final int errorCode, final int errorID, final boolean step, final String deviceSN, final long attachHandle, final boolean finished, final List<NET_RECORDFILE_INFO> newRecords) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Results arriving after the view is gone or inactive are dropped. The
                        // task entry is not removed on this path.
                        if (viewRef.get() == null || !viewRef.get().isViewActive()) {
                            return;
                        }

                        // The "winCell" flag marks whether this window already has a playback
                        // cell. If it is absent, the result is the first batch and playback is
                        // started; if present, playback is running and only the file list grows.
                        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(windowIndex, "winCell");
                        //已经有录像文件
                        if (records != null && records.size() > 0) {
                            if (cell == null) {
                                LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, try to play...",null);

                                // An attach handle of -1 means none was returned. Otherwise it is
                                // recorded under the channel id so attachCallback and the detach
                                // methods can find it.
                                if (attachHandle != -1){
                                    LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResultattachHandle:" + attachHandle,null);
                                    synchronized (handleLock) {
                                        attachHandles.put(channel.getId(),attachHandle);
                                    }
                                }

                                // Copies the records so that later changes to the task's list
                                // don't alter the list handed to the cell and the player.
                                List<NET_RECORDFILE_INFO> playList = new ArrayList<NET_RECORDFILE_INFO>();
                                playList.addAll(records);

                                PlaybackWinCell createCell = new PlaybackWinCell();
                                NET_TIME time = playList.get(0).starttime;
                                Date startTime = TimeUtils.NetTimeToData(time);
                                Date endTime = TimeUtils.NetTimeToData(nextTime);
                                // The begin time comes from the extended conversion of the first
                                // record's start. Speed is the gap between the plain and extended
                                // conversions of the same time, in seconds.
                                createCell.setBeginTime(TimeUtils.NetTimeToDataEXComplete(time));
                                createCell.setSpeed((startTime.getTime() - createCell.getBeginTime()
                                        .getTime())
                                        / 1000.0F);
                                // The span runs from the first record's start to nextTime, in
                                // seconds. Zero is forced to 1 to avoid dividing by zero. For
                                // example, 10:00:00 to 10:30:00 gives 1800, so the scale is
                                // barLength / 1800 per second.
                                long span = (endTime.getTime() - startTime.getTime()) / 1000;
                                span = (span == 0 ? 1 : span);
                                createCell
                                        .setScale((float) DateSeekBar.barLength / span);
                                createCell.setRecords(playList);
                                // The cell is stored before the views are told the area is
                                // selected, so they can read it through the "winCell" flag.
                                playManager.addFlag(windowIndex, "winCell", createCell);
                                if (viewRef.get() instanceof PlaybackConstract.View) {
                                    ((PlaybackConstract.View) viewRef.get()).onAreaSelected(windowIndex);
                                }
                                if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View) {
                                    ((MessagePlaybackPreviewConstract.View) viewRef.get()).onAreaSelected(windowIndex);
                                }
                                List<Integer> channels = new ArrayList<Integer>();
                                channels.add(channel.getId());
                                LogHelper.i("pbopt", "start:" + time.toString()
                                        + "end:" + nextTime.toString(), null);
                                // The play window runs from the first record's start to nextTime
                                // in seconds. The first record supplies the file name, file type
                                // and record type; the name defaults to "" when the filename array
                                // is null.
                                int beginTime = (int) TimeUtils.NetTimeToSecode(time);
                                int endTimeSeconds = (int)TimeUtils.NetTimeToSecode(nextTime);
                                NET_RECORDFILE_INFO record = playList.get(0);
                                String fileName = "";
                                fileName = (record.filename != null ? String.valueOf(record.filename) : fileName);
                                PlayBackInput input = new PlayBackInput();
                                input.context = context;
                                input.winIndex = windowIndex;
                                input.channelIds = channels;
                                input.startTime = beginTime;
                                input.endTime = endTimeSeconds;
                                input.fileName = fileName;
                                input.recordFileType = record.nRecordFileType;
                                input.recType = record.bRecType;
                                input.deviceSN = deviceSN;
                                input.offsetTime = 0;
                                input.recordFiles = playList;
                                // Null params means nothing is started, yet the cell stays stored,
                                // so later results for this window take the file-list branch.
                                PlayParams params = PlayHelper.buildPlaybackParams(input);
                                if (params != null) {
                                    ((BasePlayConstract.Presenter) presenter).startPlay(windowIndex, params);
                                }
                            }
                            //播放录像中间切换文件
                            else {
                                LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, try to update time bar, new file count:" + newRecords.size(),null);

                                // Only the files that are new since the last batch are converted
                                // and sent. Each SDK record is copied field by field into a
                                // RecordFileInfo, with times turned into seconds, and the list is
                                // passed to the presenter as one JSON string.
                                if (newRecords.size() > 0){
                                    List<RecordFileInfo> config = new ArrayList<>();
                                    for (NET_RECORDFILE_INFO info : newRecords) {
                                        RecordFileInfo sdkInfo = new RecordFileInfo();
                                        sdkInfo.ch = info.ch;
                                        sdkInfo.size = info.size;
                                        sdkInfo.driveNo = info.driveno;
                                        sdkInfo.startCluster = info.startcluster;
                                        sdkInfo.recordFileType = info.nRecordFileType;
                                        sdkInfo.importantReCId = info.bImportantRecID;
                                        sdkInfo.hint = info.bHint;
                                        sdkInfo.recType = info.bRecType;
                                        sdkInfo.fileName = new String(info.filename);
                                        sdkInfo.beginTime = (int)TimeUtils.NetTimeToSecode(info.starttime);
                                        sdkInfo.endTime = (int)TimeUtils.NetTimeToSecode(info.endtime);
                                        config.add(sdkInfo);
                                    }
                                    String params = Gsoner.getInstance().toJson(config);
                                    LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, add new file, count:" + newRecords.size() + "\n, json len:\n" + params.length(),null);
                                    ((BasePlayConstract.Presenter) presenter).addRecordFiles(windowIndex,params);
                                }

                                // The cell's list is replaced by a copy of the full record list,
                                // not just the new files, and stored back under the same flag.
                                List<NET_RECORDFILE_INFO> newList = new ArrayList<NET_RECORDFILE_INFO>();
                                newList.addAll(records);
                                cell.setRecords(newList);
                                playManager.addFlag(windowIndex, "winCell", cell);
                                if (viewRef.get() instanceof PlaybackConstract.View) {
                                    ((PlaybackConstract.View) viewRef.get()).onAreaSelected(windowIndex);
                                }
                                if(viewRef.get() instanceof MessagePlaybackPreviewConstract.View) {
                                    ((MessagePlaybackPreviewConstract.View) viewRef.get()).onAreaSelected(windowIndex);
                                }
                            }
                        }

                        // The final batch ends the query. Only then are an error or an empty
                        // result reported to the date or message view, with errorType and channel
                        // id.
                        if (finished) {
                            if (errorType != 0 || records == null || records.size() == 0) {
                                if (viewRef.get() instanceof PlaybackConstract.View) {
                                    ((PlaybackConstract.View) viewRef
                                            .get()).showPlaybackDate(windowIndex, errorType, channel.getId());
                                }
                                if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View) {
                                    ((MessagePlaybackPreviewConstract.View) viewRef
                                            .get()).showMessageTime(windowIndex, errorType, channel.getId());
                                }
                            }


                            // Removes the finished query by window index so stopWindow won't try
                            // to cancel it.
                            synchronized (taskLock) {
                                recordTasks.remove(windowIndex);
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public void stopAll() {
        // Base cleanup runs first. Then every query is cancelled with interruption, released and
        // dropped under taskLock, and attach handles are detached on a background thread.
        super.stopAll();
        synchronized (taskLock) {
            for (Map.Entry<Integer, QueryRecordFileByTypeTask> task : recordTasks.entrySet()) {
                task.getValue().cancel(true);
                task.getValue().release();
            }
            recordTasks.clear();
        }
        detachAllHandles();
    }

    @Override
    public void stopWindow(int windowIndex) {
        super.stopWindow(windowIndex);
        synchronized (taskLock) {
            //录像查询销毁
            if (recordTasks.containsKey(windowIndex)) {
                // The window's query is cancelled with interruption and released before its entry
                // is removed. A window with no query is left as is.
                recordTasks.get(windowIndex).cancel(true);
                recordTasks.get(windowIndex).release();
                recordTasks.remove(windowIndex);
            }
        }
        // Detaching runs on its own thread, so stopWindow returns before the SDK detach completes.
        detachWindowHandle(windowIndex);
    }

    /**
     * Detaches every recorded handle on a new thread. The SDK calls run on a snapshot outside
     * handleLock, so the attach callback and the query listener aren't held up by them.
     */
    private void detachAllHandles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, Long> copyHandles = new HashMap<>();
                synchronized (handleLock) {
                    copyHandles = CloneUtils.clone(attachHandles);
                }
                for (Map.Entry<Integer, Long> entry : copyHandles.entrySet()) {
                    long attachHandle = entry.getValue();
                    LogHelper.d("pbopt", "onDetachCallback" + "attachHandle:" + attachHandle, null);
                    // A handle of 0 is skipped. Each DetachVK call passes a 5000 timeout, and its
                    // result and the SDK's last error are only logged.
                    if (attachHandle != 0) {
                        LogHelper.d("pbopt", "onDetachCallback" + "detachResult:" + INetSDK.DetachVK(attachHandle, 5000) + " errorCode:" + INetSDK.GetLastError(), null);
                    }
                }
                // Only the snapshot entries still holding the same handle are removed after they
                // have been detached.
                synchronized (handleLock) {
                    for (Map.Entry<Integer, Long> entry : copyHandles.entrySet()) {
                        if (entry.getValue().equals(attachHandles.get(entry.getKey()))) {
                            attachHandles.remove(entry.getKey());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Detaches the handle of the channel shown in one window, on a new thread. It does nothing
     * when the window has no info, shows a direct-playback camera, or has no channel.
     */
    private void detachWindowHandle(final int windowIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WindowInfo wi = PlayHelper.toWindowInfo(playManager
                        .getWindowChannelInfo(windowIndex));
                if (wi == null) {
                    return;
                }
                if (!(wi.getCameraInfo().getCameraParam() instanceof DirectPBCamera)) {
                    Channel channelEntity = PlayHelper.getWindowChannel(wi);
                    if (channelEntity != null) {
                        HashMap<Integer, Long> copyHandles = new HashMap<>();
                        synchronized (handleLock) {
                            copyHandles = CloneUtils.clone(attachHandles);
                        }
                        // The lookup uses the snapshot, but the removal is done under the lock on
                        // the live map whatever DetachVK returned.
                        if (copyHandles.containsKey(channelEntity.getId())) {
                            Long attachHandle = copyHandles.get(channelEntity.getId());
                            LogHelper.d("pbopt", "onDetachCallbackByWinIndex" + "attachHandle:" + attachHandle, null);
                            LogHelper.d("pbopt", "onDetachCallbackByWinIndex" + "detachResult:" + INetSDK.DetachVK(attachHandle, 5000) + " errorCode:" + INetSDK.GetLastError(), null);
                            synchronized (handleLock) {
                                attachHandles.remove(channelEntity.getId());
                            }
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onQueryTaskSync() {
    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType ptzType, boolean isStop, WindowInfo
            windowInfo, boolean isDpt) {
        // The base PTZ handling always runs. The operator and parameter codes below are only sent
        // when the model is an IPreviewModel.
        super.controlPtz(ptzType, isStop, windowInfo, isDpt);
        if(playModel instanceof IPreviewModel) {
            // PTZ command code, -1 when the operation has no command
            int operator = -1;
            byte param1 = 0, param2 = 0;
            // The value is the model's maximum cloud channel count narrowed to a byte, which keeps
            // only its low 8 bits. For example, 300 becomes 44.
            byte commandValue = (byte) playModel.getMaxCloudChannelCount();
            // Single-direction, zoom, focus and aperture operations set only param2. The four
            // diagonal moves set both param1 and param2 to the same value.
            switch (ptzType) {
                case up:
                    operator = 0;
                    param2 = commandValue;
                    break;

                case down:
                    operator = 1;
                    param2 = commandValue;
                    break;

                case left:
                    operator = 2;
                    param2 = commandValue;
                    break;

                case right:
                    operator = 3;
                    param2 = commandValue;
                    break;

                case leftUp:
                    operator = 32;
                    param1 = commandValue;
                    param2 = commandValue;
                    break;

                case rightUp:
                    operator = 33;
                    param1 = commandValue;
                    param2 = commandValue;
                    break;

                case leftDown:
                    operator = 34;
                    param1 = commandValue;
                    param2 = commandValue;
                    break;

                case rightDown:
                    operator = 35;
                    param1 = commandValue;
                    param2 = commandValue;
                    break;

                case zoomout:
                    operator = 4;
                    param2 = commandValue;
                    break;

                case zoomin:
                    operator = 5;
                    param2 = commandValue;
                    break;

                case focus_add:
                    operator = 6;
                    param2 = commandValue;
                    break;

                case focus_dec:
                    operator = 7;
                    param2 = commandValue;
                    break;

                case aperture_add:
                    operator = 8;
                    param2 = commandValue;
                    break;

                case aperture_dec:
                    operator = 9;
                    param2 = commandValue;
                    break;

                default:
                    break;
            }

            // Types not listed in the switch leave operator at -1, so no action is sent to the
            // model.
            if (operator != -1) {
                (((IPreviewModel)playModel)).sendPtzAction(operator, isStop,param1, param2, windowInfo);
            }
        }
    }

    @Override
    public void setWindowInfo(final int windowIndex, final WindowInfo windowInfo) {
        super.setWindowInfo(windowIndex, windowInfo);
        // Handler for the model's stop-preview reply. It always hides the progress dialog, then
        // acts only on what == 1.
        DHBaseHandler handler1 = new DHBaseHandler(this.viewRef) {
            @Override
            protected void handleBussiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    // An arg1 above 5001 shows the error text for the code in arg2 and stops. For
                    // example, arg1 5002 with arg2 as the code takes this path.
                    if (msg.arg1 > 5001) {
                        int errorCode = msg.arg2;
                        viewRef.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(),errorCode,""), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Otherwise msg.obj holds an Integer code. Each of the listed codes maps to
                    // one string resource, and any other code shows no toast.
                    int errorCode = (Integer) msg.obj;
                    if (errorCode == 4003) {
                        viewRef.get().showToastInfo(R.string.auto_track_getting_failed, Toast.LENGTH_SHORT);
                    } else if (errorCode == 4005) {
                        viewRef.get().showToastInfo(R.string.auto_track_detect_off, AppDefine.TOAST_COMPLETE_CODE);
                    } else if (errorCode == 4002) {
                        viewRef.get().showToastInfo(R.string.auto_track_setting_not_support, Toast.LENGTH_SHORT);
                    } else if (errorCode == 4004) {
                        viewRef.get().showToastInfo(R.string.auto_track_detect_on, AppDefine.TOAST_COMPLETE_CODE);
                    } else if (errorCode == 4001) {
                        viewRef.get().showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        ((IPreviewModel)playModel).stopPreview(windowInfo, handler1);
    }

    @Override
    public void switchStream(int i, boolean openTrace, int trackSensitivity, boolean isPir) {
        super.switchStream(i, openTrace, trackSensitivity, isPir);
        int winIndex = i;
        boolean isOpen = openTrace;

        // The coaxial task uses the window's device and channel number; openTrace,
        // trackSensitivity and isPir go to it unchanged, and the outcome returns in
        // onControlResult.
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager
                .getWindowChannelInfo(winIndex));
        Device device = PlayHelper.getWindowDevice(windowInfo);
        new SetCoaxialControlIOTask(device, isOpen, windowInfo.getChannelNum(), trackSensitivity, isPir, this).execute();
    }

    @Override
    public void refreshWindow(WindowInfo windowInfo, boolean b) {
        super.refreshWindow(windowInfo, b);
        boolean statue = b;
        // Uses the window's device with fixed values: channel 0, sensitivity 1 and the PIR flag
        // off; b is passed as the on/off state.
        new SetCoaxialControlIOTask(windowInfo.getDevice(), statue, 0, 1, false, this).execute();
    }

    @Override
    public void onControlResult(boolean isSuccess, int result, int lightType, boolean isOpen, int type, int cmdType) {
        // Results arriving after the view is released or inactive are ignored, and the progress
        // dialog is left alone.
        if(this.viewRef == null || this.viewRef.get() == null || !((IBaseView)this.viewRef.get()).isViewActive()) {
            return;
        }
        (this.viewRef.get()).hideProgressDialog();
        // A successful call counts as done only when result is 20000; any other result shows the
        // failure toast.
        if(isSuccess){
            if(result == 20000) {
                (this.viewRef.get()).showToastInfo(R.string.rain_brush_control_success, AppDefine.TOAST_COMPLETE_CODE);
            } else {
                (this.viewRef.get()).showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
            }
        } else if(result == 0) {
            (this.viewRef.get()).showToastInfo(R.string.rain_brush_control_success, AppDefine.TOAST_COMPLETE_CODE);
            if(this.viewRef.get() instanceof PreviewConstract.View) {
                if(lightType == 0) {
                    ((PreviewConstract.View)this.viewRef.get()).showPreviewName("", isOpen);
                } else {
                    ((PreviewConstract.View)this.viewRef.get()).setPreviewRecordEnabled(isOpen);
                }
            }

            if(this.viewRef.get() instanceof MessagePlaybackPreviewConstract.View) {
                if(lightType == 0) {
                    ((MessagePlaybackPreviewConstract.View)this.viewRef.get()).showMessageText("", isOpen);
                } else {
                    ((MessagePlaybackPreviewConstract.View)this.viewRef.get()).setMessageEnabled(isOpen);
                }
            }
        } else {
            (this.viewRef.get()).showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void playDevice(final Device device, int channelId, final int year, final int month, String streamType) {
        // The base handling always runs. The record-day query for the calendar runs only when the
        // model is a PlaybackModel.
        super.playDevice(device,channelId,year,month,streamType);
        if(playModel instanceof PlaybackModel) {
            // streamType must hold an integer; a non-numeric value throws NumberFormatException
            // before the query starts.
            final int deviceStreamType = Integer.parseInt(streamType) ;
            DHBaseHandler handler = new DHBaseHandler(viewRef) {
                @Override
                protected void handleBussiness(Message msg) {
                    // On what == 1, msg.obj is taken as a boolean array and shown for the
                    // requested year and month. Other messages are ignored.
                    if (msg.what == 1) {
                        boolean[] recordInfo = (boolean[]) msg.obj;
                        if (viewRef.get() instanceof PlaybackDateConstract.View) {
                            ((PlaybackDateConstract.View) viewRef.get()).showDateCalendar(year,month,recordInfo);
                        }
                    }
                }
            };
            ((PlaybackModel)playModel).queryRecordDays(device, channelId, year, month,deviceStreamType, handler);
        }
    }
}
