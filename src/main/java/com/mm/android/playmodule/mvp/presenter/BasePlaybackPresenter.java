/*
 * Runs recorded-video playback for the play windows: it keeps a default day range and record-type
 * filter, a playback type and a channel id for each window, and turns playback requests into
 * record queries. A request from startPlaybackFromBundle goes through fetchRecordForWindow, which
 * picks the record-type filter for the channel, then to queryRecordList, which starts the fetch on
 * FetchDevRecordDispatcher and records the window's date and type through updatePlaybackInfo and
 * the subclass hook applyPlaybackState. State for each window sits in playManager flags under the
 * keys "framePlay", "winCell", "recordRequestCell" and "date_recordtype". bindPlayWindow must run
 * before any query, because it creates the dispatcher. The pause, speed, frame-step and seek
 * actions act on the selected window.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.FetchDevRecordDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayModuleDataHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlaybackConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.playback.PBRecordRequestCell;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.playback.SeekRecordInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses playManager, mView, model, context, specialManager, playDispatcher and audioWindow, none of
 * which are declared here, so they come from BasePlayPresenter or its ancestors; subclasses supply
 * applyPlaybackState.
 */
public abstract class BasePlaybackPresenter<T extends BasePlaybackConstract.View, M extends IPlaybackModle> extends BasePlayPresenter<T, M>
        implements BasePlaybackConstract.Presenter {
    /**
     * Default filter, used by getExtendInfo and updatePlaybackInfo when a window has no stored
     * type of its own.
     */
    protected PBRecordType recordType;
    /**
     * beginDate and endDate are always set together, to the two bounds of one day, by
     * setDateAndType or setDate.
     */
    protected Date beginDate;
    protected Date endDate;
    /**
     * One slot per window, indexed by window index, so only window indexes 0 to 3 fit; every slot
     * starts at -100 until a playback request fills it.
     */
    protected int[] playbackTypes = {-100, -100, -100, -100};
    /**
     * Channel id per window, filled by startPlaybackFromBundle and indexed the same way as
     * playbackTypes.
     */
    protected int[] windowChannelIds = {-100, -100, -100, -100};
    /**
     * Null until bindPlayWindow runs, so queryRecordList would throw NullPointerException before
     * that.
     */
    FetchDevRecordDispatcher recordDispatcher;

    /**
     * Written only by findSeekRecord, which stores the index of the record file it picks.
     */
    private int recordIndex;

    /**
     * Starts in playback mode, filtered to today with the "all" record type, code -1.
     */
    public BasePlaybackPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.playback);
        setDateAndType(new Date(), new PBRecordType(context.getString(R.string.pb_record_all), -1));
    }

    /**
     * Reduces any instant to the start and end of its day, as computed by TimeUtils, so a query
     * always covers whole days.
     */
    protected void setDateAndType(Date date, PBRecordType type) {
        this.beginDate = TimeUtils.getBeginDate(date);
        this.endDate = TimeUtils.getEndDate(date);
        this.recordType = type;
    }

    protected void setDate(Date date) {
        this.beginDate = TimeUtils.getBeginDate(date);
        this.endDate = TimeUtils.getEndDate(date);
    }

    /**
     * A new dispatcher is built on every bind and wired to the current view, model, managers and
     * this presenter.
     */
    @Override
    public void bindPlayWindow(int playWindowsIndex, int allWindowsIndex, PlayWindow view) {
        super.bindPlayWindow(playWindowsIndex, allWindowsIndex, view);
        recordDispatcher = new FetchDevRecordDispatcher<>(mView, model, playManager, specialManager, this);
    }

    /**
     * Returns the live array rather than a copy, so a caller's writes change what later fetches
     * use.
     */
    public int[] getPlaybackTypes() {
        return playbackTypes;
    }

    @Override
    protected void onWindowOpened(int playWindowsIndex) {

    }

    /**
     * Status 2000 shows the toolbar, toasts the start message and disables the playback controls.
     * Any other status hides the toolbar and enables the controls again, and only 2001 also toasts
     * the stop-success message.
     */
    @Override
    protected void notifyRecordStatus(int recordStatus) {
        if (recordStatus == 2000) {
            mView.get().setToolbarVisible(true);
            mView.get().showToastInfo(R.string.record_start, AppDefine.TOAST_COMPLETE_CODE);
            mView.get().setPlaybackControlsEnabled(false);
        } else {
            mView.get().setToolbarVisible(false);
            if (recordStatus == 2001) {
                mView.get().showToastInfo(R.string.record_stop_success, AppDefine.TOAST_COMPLETE_CODE);
            }
            mView.get().setPlaybackControlsEnabled(true);
        }
    }

    /**
     * An empty list is still passed to the view when no window has a channel. Integer.parseInt
     * throws if a channel id is not numeric.
     */
    public void notifyChannelList(String msg) {
        ArrayList<Integer> channelList = new ArrayList<>();
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        if(windowInfos != null && windowInfos.size() > 0){
            for(WindowInfo windowInfo : windowInfos){
                channelList.add(Integer.parseInt(windowInfo.getChannelId()));
            }
        }
        mView.get().showChannelMessage(channelList, msg);
    }

    /**
     * Does nothing unless isRecording is true for the selected window. It then calls stopRecord2
     * and replays the same channel over the new range with playType -1, which takes the
     * single-window path. The bundle keys match the ones startPlaybackFromBundle reads.
     */
    public void playFromTimeRange(Date startTime, Date endTime, int playbackType) {
        int winId = playManager.getSelectedWindowIndex();
        if (isRecording(winId)) {
            stopRecord2(winId);
            WindowInfo winInfo = getWindowInfo(winId);
            int channel = Integer.valueOf(winInfo.getChannelId());
            Bundle params = new Bundle();
            params.putSerializable("startTime", startTime);
            params.putSerializable("endTime", endTime);
            params.putInt("playbackType", playbackType);
            params.putInt("channelId", channel);
            startPlaybackFromBundle(params, -1, 0);
        }
    }

    /**
     * playType -1 refetches only the selected window. playType 1 stops all windows and refetches
     * each channel in "gIds", in order, with the fetch posted to the UI thread. Any other playType
     * only logs. extraPlayType 1 replaces the requested range and type with the day and type
     * stored for window getChannelCount().
     */
    @Override
    public void startPlaybackFromBundle(Bundle params, int playType, int extraPlayType) {
        Date startDate = ((Date) params.getSerializable("startTime"));
        Date endDate = ((Date) params.getSerializable("endTime"));
        if (extraPlayType == 1) {
            PBExtandInfo extandInfo = getExtendInfo(getChannelCount());
            startDate = TimeUtils.getBeginDate(extandInfo.getDate());
            endDate = TimeUtils.getEndDate(extandInfo.getDate());
            params.putInt("playbackType", extandInfo.getPbRecordType().getRecordType());
        }
        LogUtil.d("pbopt",
                "dispatchPlaybackData type:" + playType + "--playWay:" + extraPlayType + "--startTimeStr:" + startDate);
        // With no "startTime", both dates are rebuilt from the year, month and day plus separate
        // start and end clock fields, so any "endTime" is replaced as well. A missing key counts
        // as 0.
        if (startDate == null) {
            int startYear = params.getInt("year", 0);
            int startMonth = params.getInt("month", 0);
            int startDay = params.getInt("day", 0);
            int startHour = params.getInt("startHour", 0);
            int startMin = params.getInt("startMinute", 0);
            int startSec = params.getInt("startSecond", 0);
            int endHour = params.getInt("endHour", 0);
            int endMin = params.getInt("endMinute", 0);
            int endSec = params.getInt("endSecond", 0);
            NET_TIME startTime = TimeUtils.toNetTime(startYear, startMonth, startDay, startHour, startMin, startSec);
            NET_TIME endTime = TimeUtils.toNetTime(startYear, startMonth, startDay, endHour, endMin, endSec);
            startDate = TimeUtils.NetTimeToData(startTime);
            endDate = TimeUtils.NetTimeToData(endTime);

        }
        LogUtil.d("pbopt", "--startTimeStr:" + startDate);
        // In this path "channelId" defaults to -1, and "playbackType" defaults to 0 when absent.
        if (playType == -1) {
            int winId = playManager.getSelectedWindowIndex();
            int channel = params.getInt("channelId", -1);
            playbackTypes[winId] = params.getInt("playbackType");
            windowChannelIds[winId] = channel;
            fetchRecordForWindow(winId, channel, startDate, endDate, params.getInt("playbackType"), true);
        } else {
            if (playType == 1) {
                LogHelper.d("pbopt",
                        "BasePlaybackPresenter.dispatchPlaybackData, playback parameter redy, query record list begin..."
                        , null);
                stopAllWindows();
                // The playback type is copied to all four slots, even for windows that get no
                // channel.
                for (int i = 0; i < 4; i++) {
                    playbackTypes[i] = params.getInt("playbackType");
                }
                // "gIds" fills windows from index 0 upward, so at most four ids fit the four-slot
                // arrays; a null list skips the fetch entirely.
                final List<Integer> channelIds = params.getIntegerArrayList("gIds");
                if (null != channelIds) {
                    for (int i = 0; i < channelIds.size(); i++) {
                        windowChannelIds[i] = channelIds.get(i);
                    }
                    if (!params.isEmpty()) {
                        // startDate and endDate are reassigned above, so they are not effectively
                        // final; these final copies let the Runnable capture them.
                        final Date taskStart = startDate;
                        final Date taskEnd = endDate;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < channelIds.size(); i++) {
                                    int channelId = channelIds.get(i);
                                    // The type is read when the Runnable runs, so a later write by
                                    // fetchRecordForWindow for an earlier window does not change
                                    // it.
                                    int playbackType = playbackTypes[i];
                                    fetchRecordForWindow(i, channelId, taskStart, taskEnd, playbackType, false);
                                }
                            }
                        };
                        mView.get().postOnUi(runnable);
                    }
                }
            }
        }
    }

    /**
     * Picks the record-type filter passed to the query. For a cloud channel whose device type is
     * 5, 8 or 9, the filter is -1 and the window's slot is reset to -1; otherwise the requested
     * type is kept. For a local channel, a DeviceManager type of 1 forces -1. Only cloud devices
     * that pass PlayHelper.isPlatformTwoDevice are queried with restoreWindow false.
     */
    protected void fetchRecordForWindow(int winId, int channelId, Date startDate, Date endDate,
                                        int playbackType, boolean restore) {
        LogHelper.d("pbopt",
                "fetchDeviceRecord is enter winIndex:" + winId + "--channelId:"
                        + channelId
                , null);
        int recordType = -1;
        boolean restoreWindow;
        // channel ids of cloud channels are offset by 1000000
        if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
            // The cloud channel is looked up by the id with the offset removed; for example, base
            // plus 5 looks up cloud channel 5.
            ChannelEntity channelEntity = model.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
            DeviceEntity deviceEntity = model.getDeviceBySN2(channelEntity.getDeviceSN());
            if (deviceEntity.getDeviceType() != 5
                    && deviceEntity.getDeviceType() != 8
                    && deviceEntity.getDeviceType() != 9) {
                recordType = playbackType;
            } else {
                playbackTypes[winId] = -1;
            }
            restoreWindow = !PlayHelper.isPlatformTwoDevice(deviceEntity);
        } else {
            int type = DeviceManager.instance().getDeviceType(channelId);
            if (type == 1) {
                recordType = -1;
            } else {
                recordType = playbackType;
            }
            restoreWindow = true;
        }
        queryRecordList(winId, startDate, endDate, channelId, recordType, restoreWindow, restore);
    }

    /**
     * When queryOpt is true the whole step is posted to the UI thread; otherwise it runs at once.
     * In both cases the fetch starts first, and then the window's current extend info is stored
     * again through updatePlaybackInfo with keepDate and updateExtraInfo false, which also
     * triggers applyPlaybackState.
     */
    protected void queryRecordList(final int winIndex, final Date beginTime, final Date endTime,
                                   final int channelId, final int recordType, final boolean restoreWindow,
                                   boolean queryOpt) {
        if (queryOpt) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    recordDispatcher.startRecordFetch(winIndex, beginTime, endTime, channelId,
                            recordType, restoreWindow);
                    // getExtendInfo returns the stored info, or a new one built from the
                    // presenter's default date and type, so this step rewrites the flag without
                    // changing what it holds.
                    PBExtandInfo extandInfo = getExtendInfo(winIndex);
                    updatePlaybackInfo(winIndex, extandInfo.getDate(), extandInfo.getPbRecordType(), false, false);
                }
            };
            mView.get().postOnUi(runnable);
        } else {
            recordDispatcher.startRecordFetch(winIndex, beginTime, endTime, channelId,
                    recordType, restoreWindow);
            PBExtandInfo extandInfo = getExtendInfo(winIndex);
            updatePlaybackInfo(winIndex, extandInfo.getDate(), extandInfo.getPbRecordType(), false, false);
        }

    }

    /**
     * Taps within 200 ms of the previous one are ignored. Without a frame flag the state cycles:
     * playing or requesting goes to paused, paused goes to playing, and stopped reopens the window
     * and reports playing. A window in frame mode leaves it and reports playing.
     */
    public void togglePlayPause() {
        if (UIUtils.isFastDoubleClick(200L)) {
            return;
        }
        int playWinIndex = playManager.getSelectedWindowIndex();

        if (!isRecording(playWinIndex)) {
            return;
        }

        // A missing "framePlay" flag counts as false.
        boolean frameFlag = (null != playManager.getFlag(playWinIndex, (Object) "framePlay")) ?
                (((Boolean) playManager.getFlag(playWinIndex, (Object) "framePlay"))) : false;
        int state = playManager.getPlayerStatus(playWinIndex);
        // This value is reported unchanged when the player state matches none of the branches
        // below.
        int playType = PlayHelper.PlayState.STATUS_STOPED.ordinal();
        if (frameFlag) {
            clearFramePlayFlag(playWinIndex);
            playType = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                closeWindow(playWinIndex);
            }
        } else {
            if (state == PlayHelper.PlayState.STATUS_PLAYING.ordinal()
                    || state == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                playType = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                // Recording is stopped before pausing, so a capture does not run over a paused
                // stream.
                if (playManager.isRecording(playWinIndex)) {
                    stopRecord2(playWinIndex);
                }
                playManager.pauseSingle(playWinIndex);
                mView.get().hideAllWindows();
                mView.get().onSurfaceReady();
            } else if (state == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                playManager.resumeSingle(playWinIndex);
                playType = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            } else if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                closeWindow(playWinIndex);
                playType = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            }
        }
        mView.get().setPlaybackProgress(playWinIndex, playType);
    }

    /**
     * Acts only when the flag is present and true: the player returns to continuous frames and the
     * flag is stored as false, so callers may call this at any time.
     */
    private void clearFramePlayFlag(int playWinIndex) {
        if (null == playManager.getFlag(playWinIndex, (Object) "framePlay")) {
            return;
        }
        boolean flag = (Boolean) (playManager.getFlag(playWinIndex, (Object) "framePlay"));
        if (flag) {
            playManager.playContinuousFrame(playWinIndex);
            playManager.addFlag(playWinIndex, "framePlay", false);
        }
    }

    //进入单帧播放
    public void enterFramePlay() {
        // Needs isRecording, isAudioOn and a player that is not stopped. Each call steps one
        // frame, marks the window as frame mode and resets the speed to 1.0, both in the player
        // and in the custom toolbar, then reports paused.
        int playWinIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(playWinIndex) || !isAudioOn() ||
                playManager.getPlayerStatus(playWinIndex) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            return;
        }
        playManager.playNextFrame(playWinIndex);
        playManager.addFlag(playWinIndex, "framePlay", true);
        playManager.setPlaySpeedWithToolbar(playWinIndex, 2, 1.0f);
        if (playManager.getCustomView(playWinIndex) != null) {
            playManager.getCustomView(playWinIndex).restoreToolBar();
            playManager.getCustomView(playWinIndex).resetPlaySpeed();
        }
        int playType = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
        mView.get().setPlaybackProgress(playWinIndex, playType);
    }

    //当前播放速度
    public float getFramePlaySpeed() {
        //按帧播放时速度为1
        float playRate = 1.0f;
        // The speed is 1.0 in frame mode and whenever the same guards as enterFramePlay fail;
        // otherwise the player's current speed is returned.
        int playWinIndex = playManager.getSelectedWindowIndex();
        boolean frameFlag = (null != playManager.getFlag(playWinIndex, (Object) "framePlay")) ?
                (((Boolean) playManager.getFlag(playWinIndex, (Object) "framePlay"))) : false;
        //按帧播放时，或者不处在播放状态时速度为1
        if (frameFlag) {
            return playRate;
        } else if (!isRecording(playWinIndex) || !isAudioOn() ||
                playManager.getPlayerStatus(playWinIndex) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            return playRate;
        } else {
            playRate = playManager.getPlaySpeed(playWinIndex);
        }

        return playRate;
    }

    //改变播放速度
    public void changePlaySpeed(boolean isFast) {
        int playWinIndex = playManager.getSelectedWindowIndex();
        // The frame flag is cleared before the guard, so a call that returns early still leaves
        // frame mode.
        clearFramePlayFlag(playWinIndex);
        if (!isRecording(playWinIndex) || !isAudioOn() ||
                playManager.getPlayerStatus(playWinIndex) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            return;
        }
        float playRate = 1.0f;
        float curRate = playManager.getPlaySpeed(playWinIndex);
        // Speed doubles or halves within 0.125 to 8; a step that would leave that range keeps the
        // current speed. For example, 8 going faster stays at 8, and 0.25 going slower becomes
        // 0.125.
        if (isFast) {
            playRate = curRate * 2;
            if (!(playRate <= 8.0f)) {
                playRate = curRate;
            }
        } else {
            playRate = curRate / 2;
            if (!(playRate >= 0.125f)) {
                playRate = curRate;
            }
        }
        playManager.setPlaySpeed(playWinIndex, playRate);
        // Label example: rate 0.25 gives value 4 and "1/4X ", rate 4 gives "4X ", and rate 1 gives
        // an empty label.
        float value = 1 / playRate;
        String info = "";
        if (value > 1) {
            info = "1/" + (int) value + "X ";
        } else if (playRate > 1) {
            info = (int) playRate + "X ";
        }
        if (playManager.getCustomView(playWinIndex) != null) {
            playManager.getCustomView(playWinIndex).setPlaySpeed(info);
        }
        playManager.setPlaySpeedWithToolbar(playWinIndex, 2, playRate);
        int playType = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
        mView.get().setPlaybackProgress(playWinIndex, playType);
        mView.get().onPlaybackEnded();

        // The status is read after the speed change, so a paused window resumes at the new rate.
        if (playManager.getPlayerStatus(playWinIndex) == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            playManager.resumeSingle(playWinIndex);
        }
    }

    public void notifyPlaybackStarted() {
        int playWinIndex = playManager.getSelectedWindowIndex();
        // Same guards as the speed methods; when they fail the view is not told that playback
        // started.
        if (!isRecording(playWinIndex) || !isAudioOn() ||
                playManager.getPlayerStatus(playWinIndex) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            return;
        }
        mView.get().onPlaybackStarted();
    }

    public void notifyPlaybackPaused() {
        mView.get().onPlaybackPaused();
    }

    /**
     * Stops every window before telling the view that the windows are ready to be set up again.
     */
    public void reloadWindows() {
        stopAllWindows();
        mView.get().onWindowsReady();
    }

    @Override
    protected void refreshUi() {
    }

    /**
     * PlayConstantHelper.invalidValue stands for the selected window, and a missing flag means not
     * in frame mode.
     */
    public boolean isFramePlay(int winIndex) {
        if (winIndex == PlayConstantHelper.invalidValue) {
            winIndex = playManager.getSelectedWindowIndex();
        }
        if (null == playManager.getFlag(winIndex, (Object) "framePlay")) {
            return false;
        }
        return (Boolean) (playManager.getFlag(winIndex, (Object) "framePlay"));
    }

    //跳转到指定位置播放
    public void seekPlayback(long second, boolean shortClick) {
        LogUtil.d("pbopt", "seeking time:" + second);
        // Ignored unless isRecording is true for the selected window. The seek offset is in
        // seconds.
        int currentWindowId = playManager.getSelectedWindowIndex();
        if (!isRecording(currentWindowId)) {
            return;
        }
        PlaybackWinCell windowWinCell = (PlaybackWinCell) playManager.getFlag(currentWindowId, (Object) "winCell");
        if (null != windowWinCell) {
            // The cell's begin time is in milliseconds. For example, a begin of 1000000 ms and a
            // seek of 60 s store position 1060.
            long recordTime = windowWinCell.getBeginTime().getTime();
            long realSeekTime = recordTime / 1000 + second;
            // The cell's speed holds the seconds since its start, which the timebar reads back.
            windowWinCell.setSpeed((float) second);
            windowWinCell.setPosition(realSeekTime);
            LogUtil.d("pbopt", "seekTime:" + realSeekTime + "--time:" + second + "--cell.getStartDate().getTime():" + windowWinCell.getBeginTime().getTime());
        }
        clearFramePlayFlag(currentWindowId);

        // The state is read before the window is reopened or seeked, so the resume below fires
        // only if it was paused on entry.
        int state = playManager.getPlayerStatus(currentWindowId);
        if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            closeWindow(currentWindowId);
            // A reopened window gets its audio back only if it was the audio window.
            if (audioWindow == currentWindowId) {
                playManager.openAudio(currentWindowId);
            }
        }
        // Short clicks measure the offset from the first record file instead of from the cell
        // start. Example: cell at 1000 s, first file at 1030 s, second 100 gives diff 30 and a
        // seek of 70. This path needs at least one record file; with no cell the offset is used
        // as it is.
        if (shortClick && null != windowWinCell) {
            long recordStartTime = TimeUtils.NetTimeToSecode(windowWinCell.getRecords().get(0).starttime);
            long cellTime = TimeUtils.milli2Second(windowWinCell.getBeginTime().getTime());
            long diffValue = recordStartTime - cellTime;
            long newSplitValue = second - diffValue;

            seekWindow(currentWindowId, newSplitValue);
        } else {
            seekWindow(currentWindowId, second);
        }

        // Resuming after the seek keeps a paused window from staying frozen at the new position.
        if (state == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            playManager.resumeSingle(currentWindowId);
        }
        mView.get().setPlaybackProgress(currentWindowId, PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }

    /**
     * Only for a window where isRecording is true; the window's channel id, minus the cloud
     * offset, must name a cloud channel whose cloud state is 2. A missing channel returns false.
     */
    public boolean isCloudChannelOnline(int winIndex) {
        if (winIndex == PlayConstantHelper.invalidValue) {
            winIndex = playManager.getSelectedWindowIndex();
        }
        if (!isRecording(winIndex)) {
            return false;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
        ChannelEntity channelEntity = model.getCloudChannelById(Integer.parseInt(windowInfo.getChannelId()) - ChannelEntity.CLOUD_CHANNEL_BASE);
        if (null != channelEntity && channelEntity.getCloudState() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A window has a record cell once its fetch has stored a "winCell" flag.
     */
    public boolean hasRecordCell(int winIndex) {
        return null != (PlaybackWinCell) playManager.getFlag(winIndex, (Object) "winCell");
    }

    /**
     * With a record cell, a paused window resumes; otherwise the camera is set up again from the
     * cell and played. Without a cell, the query stored in "recordRequestCell" is posted again,
     * and nothing happens if none is stored.
     */
    public void queryOrPlay(int windowIndex){
        LogUtil.d("pbopt","queryOrPlayAction winIndex:"+windowIndex+"--hasGetRecord:"+hasRecordCell(windowIndex));

        int state = playManager.getPlayerStatus(windowIndex);
        if (hasRecordCell(windowIndex)) {
            if (state == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                playManager.resumeSingle(windowIndex);
            } else {
                WindowChannelInfo channelInfo = playManager.getWindowChannelInfo(windowIndex);
                WindowInfo windowInfo = PlayHelper.toWindowInfo(channelInfo);
                if (channelInfo != null) {
                    Camera camera = channelInfo.cameraParam;
                    if (camera != null
                            &&
                            (camera instanceof DirectPBCamera
                                    || camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera)) {
                        PlaybackWinCell windoWinCell = (PlaybackWinCell) playManager.getFlag(windowIndex,
                                (Object) "winCell");
                        if (camera instanceof DirectPBCamera) {
                            DirectPBCameraParam cameraParam = (DirectPBCameraParam) ((DirectPBCamera) camera)
                                    .getCameraParam();
                            // A direct camera gets the cell's record files copied into its
                            // parameter list, with times converted to seconds, replacing the
                            // previous contents.
                            List<NET_RECORDFILE_INFO> recordFilesInfos = windoWinCell.getRecords();
                            if (null != recordFilesInfos) {
                                if (cameraParam.recordFileList != null) {
                                    cameraParam.recordFileList.clear();
                                }
                                for (NET_RECORDFILE_INFO file : recordFilesInfos) {
                                    RecordFileInfo recordFileInfo = new RecordFileInfo();
                                    recordFileInfo.ch = file.ch;
                                    recordFileInfo.size = file.size;
                                    recordFileInfo.driveNo = file.driveno;
                                    recordFileInfo.startCluster = file.startcluster;
                                    recordFileInfo.recordFileType = file.nRecordFileType;
                                    recordFileInfo.importantReCId = file.bImportantRecID;
                                    recordFileInfo.hint = file.bHint;
                                    recordFileInfo.recType = file.bRecType;
                                    recordFileInfo.fileName = new String(file.filename);
                                    recordFileInfo.beginTime = (int) TimeUtils.NetTimeToSecode(file.starttime);
                                    recordFileInfo.endTime = (int) TimeUtils.NetTimeToSecode(file.endtime);
                                    // Files are added only when the camera already has a list;
                                    // when it has none, no file is added.
                                    if (cameraParam.recordFileList != null) {
                                        cameraParam.addRecordFile(recordFileInfo);
                                    }
                                }
                            }
                            LogUtil.d("pbopt", "lyw windoWinCell.getTime:" + windoWinCell
                                    .getPosition() + "--StartTime:" + cameraParam.getStartTime());
                            // The offset is the cell position minus the camera's start. For
                            // example, position 1060 and start 1000 give an offset of 60.
                            int offsetTime = (int) windoWinCell.getPosition() - cameraParam.getStartTime();
                            cameraParam.setOffsetTime(offsetTime);
                        }
                        if (camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera) {
                            // seekInfo is null when the position is past the last file or the cell
                            // has no records; the camera is still added and played below.
                            SeekRecordInfo seekInfo = findSeekRecord(windoWinCell.getPosition(), windoWinCell);
                            if (null != seekInfo) {
                                playDispatcher.playRecordAtOffset(windowIndex, windowInfo, 0, seekInfo.getRecordInfo(), false,
                                        seekInfo.getSeekTime());
                            }
                        }
                    }
                    // Runs for every window with channel info, whatever its camera kind.
                    playManager.addCamera(windowIndex, camera);
                    if (windowInfo.getExtendAttributes() != null) {
                        playManager.addExtendAttributes(windowInfo.getExtendAttributes());
                    }
                    playManager.playSingle(windowIndex);
                }
            }
        } else {
            PBRecordRequestCell pbRequestCell = (PBRecordRequestCell) playManager.getFlag(windowIndex,
                    (Object) "recordRequestCell");
            if (null != pbRequestCell) {
                queryRecordList(windowIndex, pbRequestCell.getStartDate(), pbRequestCell.getEndDate(),
                        pbRequestCell.getChannelId(), pbRequestCell.getRecordType(),
                        pbRequestCell.isRestoreWindow(), true);
            }
        }
    }

    /**
     * Walks the positions on the current page and calls queryOrPlay for each. For example, page 1
     * with 4 cells covers positions 4 to 7.
     */
    @Override
    public void pause() {
        int removeColumn = playManager.getCurrentPage();
        int pageSize = playManager.getPageCellNumber();
        int startIndex = removeColumn * pageSize;
        int tempCount = (removeColumn + 1) * pageSize;
        for (int i = startIndex; i < tempCount; i++) {
            int playWinIndex = playManager.getWindowIndexByPosition(i);
            queryOrPlay(playWinIndex);
        }
    }

    /**
     * Called by updatePlaybackInfo after the window's info is stored, and also when nothing was
     * stored.
     */
    protected abstract void applyPlaybackState(int winIndex, Date date, PBRecordType type, boolean keepDate,
                                               boolean updateExtendInfo);

    /**
     * Maps a seek time in seconds to a record file and an offset into it, assuming the files are
     * in ascending order. Example files [100,200] and [300,400]: 50 gives file 0 at offset 0, 150
     * gives file 0 at offset 50, 250 gives file 1 at offset 0, and 450 gives null. Both file
     * bounds count as inside.
     */
    protected SeekRecordInfo findSeekRecord(long seekTime, PlaybackWinCell cell) {
        if (null == cell) {
            return null;
        }
        List<NET_RECORDFILE_INFO> recordInfos = cell.getRecords();
        if (null == recordInfos || recordInfos.size() == 0) {
            return null;
        }
        long firstVideoStartTime = TimeUtils.NetTimeToSecode(recordInfos.get
                (0).starttime);
        if (seekTime < TimeUtils.NetTimeToSecode(recordInfos.get(0).starttime)) {
            recordIndex = 0;
            SeekRecordInfo seekRecordInfo = new SeekRecordInfo(recordInfos.get(0), 0,
                    recordIndex);
            return seekRecordInfo;
        }
        if (seekTime > TimeUtils.NetTimeToSecode(recordInfos.get(recordInfos.size() - 1).endtime)) {

            return null;
        }
        for (int i = 0; i < recordInfos.size(); i++) {
            NET_RECORDFILE_INFO recordFile = recordInfos.get(i);
            if (seekTime >= TimeUtils.NetTimeToSecode(recordFile.starttime)
                    && seekTime <= TimeUtils.NetTimeToSecode(recordFile.endtime)) {
                long seekFileStartTime = TimeUtils.NetTimeToSecode(recordFile.starttime);
                long seekTimeInFile = seekTime - seekFileStartTime;
                recordIndex = i;
                SeekRecordInfo seekRecordInfo = new SeekRecordInfo(recordFile, seekTimeInFile,
                        recordIndex);
                return seekRecordInfo;
            } else {
                if (i < recordInfos.size() - 1) {
                    int index = i + 1;
                    NET_RECORDFILE_INFO nextRecordFile = recordInfos.get(index);
                    if (seekTime > TimeUtils.NetTimeToSecode(recordFile.endtime)
                            && seekTime < TimeUtils.NetTimeToSecode(nextRecordFile.starttime)) {
                        // nextNeedSeekTime subtracts the file's start from itself, so a time in a
                        // gap always plays the next file from its beginning.
                        long nextStartTime = TimeUtils.NetTimeToSecode(nextRecordFile.starttime);
                        long nextNeedSeekTime = TimeUtils.NetTimeToSecode(nextRecordFile.starttime) -
                                nextStartTime;
                        recordIndex = index;
                        SeekRecordInfo seekRecordInfo = new SeekRecordInfo(nextRecordFile,
                                nextNeedSeekTime, recordIndex);
                        return seekRecordInfo;
                    }
                }

            }
        }
        return null;
    }

    /**
     * PlayConstantHelper.invalidValue is replaced by getChannelCount() as the window index. A
     * missing window or device returns false, and only device type 1 returns true.
     */
    public boolean isLocalDeviceWindow(int winIndex){
        if(winIndex == PlayConstantHelper.invalidValue){
            winIndex = getChannelCount();
        }
        WindowInfo windowInfo = getWindowInfo(winIndex);
        if(windowInfo != null){
            Device device = windowInfo.getDevice();
            if(device != null){
                if(device.getType() == 1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The stored info is used only when isRecording is true for the window; otherwise a new object
     * built from the presenter defaults is returned and not stored.
     */
    public PBExtandInfo getExtendInfo(int winIndex) {
        if (winIndex == PlayConstantHelper.invalidValue) {
            winIndex = getChannelCount();
        }
        PBExtandInfo playbackInfo = (PBExtandInfo) playManager.getFlag(winIndex, (Object) "date_recordtype");
        if (!isRecording(winIndex) || null == playbackInfo) {
            playbackInfo = new PBExtandInfo(beginDate, recordType);
        }
        return playbackInfo;
    }

    /**
     * Acts only when info is stored. The presenter defaults are reset to today and the "all" type,
     * and the stored object is changed in place rather than replaced.
     */
    public void resetExtendInfo(int winIndex) {
        if (winIndex == PlayConstantHelper.invalidValue) {
            winIndex = getChannelCount();
        }
        PBExtandInfo playbackInfo = (PBExtandInfo) playManager.getFlag(winIndex, (Object) "date_recordtype");
        if (null != playbackInfo) {
            setDateAndType(new Date(), new PBRecordType(context.getString(R.string.pb_record_all), -1));
            playbackInfo.setDate(beginDate);
            playbackInfo.setPbRecordType(recordType);
        }
    }

    /**
     * A null type falls back to the presenter default. A cloud-device window is forced to the
     * "all" type, which also overwrites the presenter default. Info is stored only when
     * isRecording is true, but applyPlaybackState runs either way.
     */
    public void updatePlaybackInfo(int winIndex, Date date, PBRecordType type, boolean keepDate, boolean
            updateExtraInfo) {
        if (winIndex == PlayConstantHelper.invalidValue) {
            winIndex = getChannelCount();
        }
        if (isRecording(winIndex)) {
            if (type == null) {
                type = recordType;
            }
            if (isCloudDevice(winIndex)) {
                recordType = new PBRecordType(context.getString(R.string.pb_record_all), -1);
                type = recordType;
            }
            PBExtandInfo extandInfo = new PBExtandInfo(date, type);
            playManager.addFlag(winIndex, "date_recordtype", extandInfo);
        }
        applyPlaybackState(winIndex, date, type, keepDate, updateExtraInfo);
    }

    /**
     * The saved start time is parsed as "yyyy-MM-dd HH:mm:ss", and an empty value means now; the
     * saved type code is turned into a record type by PlayHelper.
     */
    public void restorePlaybackTime() {
        String startTimeStr = PlayModuleDataHelper.getInstance().getPbStartTime();
        Date date;
        if (!TextUtils.isEmpty(startTimeStr)) {
            date = TimeUtils.string2Date(startTimeStr, "yyyy-MM-dd HH:mm:ss");
        } else {
            date = new Date();
        }
        int type = PlayModuleDataHelper.getInstance().getPbType();
        setDateAndType(date, PlayHelper.getPBRecordType(context, type));
    }

    @Override
    protected void restoreWindow(int winIndex) {
        // Unlike queryOrPlay, there is no null check, so the window must already hold a
        // "recordRequestCell" flag.
        PBRecordRequestCell pbRequestCell = (PBRecordRequestCell) playManager.getFlag(winIndex,
                (Object) "recordRequestCell");
        queryRecordList(winIndex, pbRequestCell.getStartDate(), pbRequestCell.getEndDate(),
                pbRequestCell.getChannelId(), pbRequestCell.getRecordType(),
                pbRequestCell.isRestoreWindow(), true);
    }

    @Override
    protected void prepareSwitch() {

    }

    @Override
    public void stopRecord(int winIndex){
        // Shows the window's device name as a toast, or an empty toast when the window or its
        // device is missing; it touches no player state.
        WindowChannelInfo windowChannelInfo = playManager.getWindowChannelInfo(winIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowChannelInfo);
        if(windowInfo != null ){
            Device device = PlayHelper.getWindowDevice(windowInfo);
            if(device != null) {
                mView.get().showToast(device.getDeviceName());
                return;
            }
        }
        mView.get().showToast("");
    }

    /**
     * True only when the window's device has a cloud device reporting the "PlaybackByFilename"
     * ability.
     */
    protected boolean supportsPlaybackByFilename(WindowInfo windowInfo) {
        boolean result = false;
        Device device = PlayHelper.getWindowDevice(windowInfo);
        if (device != null && device.getCloudDevice() != null) {
            result = device.getCloudDevice().hasAbility("PlaybackByFilename");
        }
        return result;
    }

    /**
     * Only RTSP cameras with RTSPPBCameraParam and HTTP cameras get the begin time, narrowed to
     * int. The camera is pushed back to the window through updateCameraInfo whatever its kind.
     */
    protected void setWindowNeedBeginTime(WindowInfo windowInfo, int idx, long beginTime) {
        Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
        if (camera instanceof RTSPPBCamera) {
            RTSPBaseCameraParam cameraParam = ((RTSPPBCamera) camera).getCameraParam();
            if (cameraParam instanceof RTSPPBCameraParam) {
                ((RTSPPBCameraParam) cameraParam).setNeedBeginTime((int) beginTime);
            }
        } else if (camera instanceof HttpPBCamera) {
            ((HttpPBCamera) camera).getCameraParam().setNeedBeginTime((int) beginTime);
        }

        playManager.updateCameraInfo(idx, camera);
    }
}
