/*
 * Handles seeking, pause and resume, restarting from a saved point and fisheye switching for
 * recorded-file playback in the play manager's selected window. Each window keeps its state in
 * play-manager flags: "winCell" holds the PlaybackWinCell with the record list and last position,
 * "framePlay" marks frame-by-frame mode, and "status_seek" marks a seek in progress. Requests are
 * routed by video type and camera kind. RTSP and HTTP playback cameras either seek in place or
 * restart the matching record at an offset from findSeekRecord. Other cameras turn an absolute
 * time into an offset from the first record with getSeekTime and then seek. Frame mode is switched
 * back to continuous play before a seek or a pause toggle.
 */
package com.mm.android.playmodule.mvp.presenter;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.FilePlayConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.playback.SeekRecordInfo;

import java.util.Date;
import java.util.List;
import android.widget.Toast;

/**
 * Presenter for the file-playback view; the base-class lifecycle hooks near the end are overridden
 * with empty bodies, so those events do nothing here.
 */
public class FilePlayPresenter<T extends FilePlayConstract.View, M extends IPlaybackModle>
        extends BaseFilePlayPresenter<T, M> implements FilePlayConstract.Presenter {

    public FilePlayPresenter(T view) {
        super(view);
    }

    /**
     * Stores a playback time (seconds) on the selected window's cell; if no cell is attached,
     * nothing is stored.
     */
    public void updateWinCellTime(long time) {

        int selectedWindow = playManager.getSelectedWindowIndex();
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(selectedWindow, (Object) "winCell");
        if (null == cell) {
            return;
        }
        cell.setSpeed((float) (time - cell.getBeginTime().getTime() / 1000));
        // The stored position is what queryOrPlay and pause later read to restart playback from
        // the same point.
        cell.setPosition(time);
    }

    /**
     * Seeks the selected window to an absolute time in seconds, on the same scale as record times
     * from TimeUtils.NetTimeToSecode; it returns at once unless isRecording is true for that
     * window.
     */
    public void seekToTime(long allTime) {

        int selectedWindow = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedWindow)) {
            return;
        }

        // Frame-by-frame mode is left first so the seek works on the continuous stream.
        stopFramePlay(selectedWindow);

        // The status is read once, before any close or seek, so the later branches all act on the
        // state the window had when the seek began.
        int state = playManager.getPlayerStatus(selectedWindow);

        // Only the online_dav type uses the cell's record list; every other type seeks straight to
        // allTime in the last branch.
        if (getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {

            PlaybackWinCell mCurrentCell = (PlaybackWinCell) playManager.getFlag(selectedWindow, (Object) "winCell");
            if (mCurrentCell == null) {
                return;
            }
            WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedWindow));

            LogUtil.d("FilePlayFragment", "seeking state:" + state + "--time:" + allTime + "--cell:" + mCurrentCell + "--:" + winInfo + "--cell.getTime():" + mCurrentCell.getPosition());
            if (winInfo != null && (winInfo.getChannelInfo().cameraParam instanceof RTSPPBCamera || winInfo.getChannelInfo().cameraParam instanceof HttpPBCamera)) {
                LogUtil.d("FilePlayFragment", "windowInfo cameraParam RTSPPBCamera or cameraParam");
                // With playback by filename the window's needed begin time is set and the absolute
                // allTime is passed to seekWindow; without it, the record holding allTime is
                // replayed from its own offset.
                if (supportsPlaybackByFilename(winInfo)) {
                    long seekTime = getSeekTime(allTime, mCurrentCell);

                    // -1 means the window has no records or allTime is past the last record's end,
                    // so nothing changes.
                    if (seekTime == -1L) {
                        return;
                    } else {
                        setWindowNeedBeginTime(winInfo, selectedWindow, allTime);
                        playManager.addFlag(selectedWindow, "status_seek", Boolean.valueOf(true));

                        BaseCustomView window = getWindowView(selectedWindow);
                        if (window != null) {
                            window.showLoading();
                        }
                        stopFramePlay(selectedWindow);
                        // A stopped window is closed before seeking, and audio is reopened if this
                        // window was the one carrying audio.
                        if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                            closeWindow(selectedWindow);
                            if (audioWindow == selectedWindow) {
                                playManager.openAudio(selectedWindow);
                            }
                        }
                        this.seekWindow(selectedWindow, allTime);
                        // A paused window is resumed so the new position plays at once.
                        if (state == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                            playManager.resumeSingle(selectedWindow);
                        }
                    }

                } else {
                    // findSeekRecord gives the record and the offset inside it; on null nothing is
                    // replayed.
                    SeekRecordInfo realTimeInfo = findSeekRecord(allTime, mCurrentCell);
                    if (realTimeInfo != null) {
                        playDispatcher.playRecordAtOffset(selectedWindow, winInfo, 0, realTimeInfo.getRecordInfo(), false, realTimeInfo.getSeekTime());
                    }
                }
            } else {
                long seekTime = getSeekTime(allTime, mCurrentCell);
                LogUtil.d("FilePlayFragment", "startSeekAction seekTime:" + seekTime);
                // On a miss, the view is given the cell's current position so the selection
                // returns to where playback stands.
                if (seekTime == -1L) {
                    mView.get().onAreaSelected((int) mCurrentCell.getPosition());
                    return;
                } else {
                    BaseCustomView window = getWindowView(selectedWindow);
                    if (window != null) {
                        window.showLoading();
                    }
                    playManager.addFlag(selectedWindow, "status_seek", Boolean.valueOf(true));
                    stopFramePlay(selectedWindow);
                    if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                        closeWindow(selectedWindow);
                        if (audioWindow == selectedWindow) {
                            playManager.openAudio(selectedWindow);
                        }
                    }


                    // In this branch the relative offset from getSeekTime is passed, not the
                    // absolute allTime.
                    this.seekWindow(selectedWindow, seekTime);

                    if (state == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                        playManager.resumeSingle(selectedWindow);
                    }
                }
            }
        } else {
            // For other video types a stopped window is only closed and no seek is made.
            if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                closeWindow(selectedWindow);
            } else {
                this.seekWindow(selectedWindow, allTime);
            }
            if (state == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                playManager.resumeSingle(selectedWindow);
            }
        }
        // Every seek that gets past the early returns reports the playing state to the view.
        mView.get().setPlaybackProgress(selectedWindow, PlayHelper.PlayState.STATUS_PLAYING.ordinal());

    }


    /**
     * Turns an absolute time into seconds from the first record's start, treating the list as
     * ordered by time. It returns 0 before the first record, -1 for no cell, no records or a time
     * past the last end, and snaps a time that falls in a gap to the next record's start. Example
     * with records 100–200 and 300–400: 50 gives 0, 150 gives 50, 250 snaps to 300 and gives 200,
     * 350 gives 250, 450 gives -1.
     */
    private long getSeekTime(long userSeek, PlaybackWinCell cell) {
        if (cell == null)
            return -1L;
        List<NET_RECORDFILE_INFO> infoList = cell.getRecords();
        if (infoList == null || infoList.size() == 0) {
            return -1L;
        }
        long seekTime;
        long starttime = TimeUtils.NetTimeToSecode(infoList.get(0).starttime);
        long endtime = TimeUtils.NetTimeToSecode(infoList.get(infoList.size() - 1).endtime);
        LogUtil.d("FilePlayFragment", "getSeekTime userSeek " + userSeek + "--starttime:" + starttime + "--endtime:" + endtime);
        if (userSeek < TimeUtils.NetTimeToSecode(infoList.get(0).starttime)) {
            return 0L;
        }
        if (userSeek > TimeUtils.NetTimeToSecode(infoList.get(infoList.size() - 1).endtime)) {
            return -1L;
        }

        for (int i = 0; i < infoList.size(); i++) {
            NET_RECORDFILE_INFO tmpFile = infoList.get(i);
            // Both record bounds are inclusive, so a time equal to a start or an end counts as
            // inside that record.
            if ((userSeek < TimeUtils.NetTimeToSecode(tmpFile.starttime) || userSeek > TimeUtils.NetTimeToSecode(tmpFile.endtime))) {
                if (i < infoList.size() - 1) {
                    NET_RECORDFILE_INFO nextFile = infoList.get(i + 1);
                    // 裁剪前的seek点在两个录像之间
                    if (userSeek > TimeUtils.NetTimeToSecode(tmpFile.endtime) && userSeek < TimeUtils.NetTimeToSecode(nextFile.starttime)) {
                        userSeek = TimeUtils.NetTimeToSecode(nextFile.starttime);
                        seekTime = userSeek - TimeUtils.NetTimeToSecode(infoList.get(0).starttime);
                        return seekTime;
                    }
                }
            } else {
                seekTime = userSeek - TimeUtils.NetTimeToSecode(infoList.get(0).starttime);
                return seekTime;
            }
        }
        // Reached only when no record and no gap between neighbours contains the time.
        return -1l;
    }

    /**
     * Returns a window from frame-by-frame to continuous play and clears the flag; if the flag is
     * absent or false, nothing is done.
     */
    private void stopFramePlay(int selectedWindow) {
        if (playManager.getFlag(selectedWindow, (Object) "framePlay") == null) {
            return;
        }
        if ((Boolean) playManager.getFlag(selectedWindow, (Object) "framePlay")) {
            playManager.playContinuousFrame(selectedWindow);
            playManager.addFlag(selectedWindow, "framePlay", Boolean.valueOf(false));
        }
    }

    /**
     * With no cell, or a cell whose position is 0, the file is played from the start with
     * playFile. Otherwise the window's camera is set to the saved position and played again. For
     * DirectPBCamera the offset is the position minus the camera's start time. RTSP and HTTP
     * cameras replay the matching record at its offset. In every case where channel info exists,
     * the camera is then re-added and playSingle is called.
     */
    @Override
    public void queryOrPlay(int position) {
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(position, (Object) "winCell");

        if (cell == null || cell.getPosition() == 0) {
            playFile();
        } else {
            WindowChannelInfo battleInfo = playManager.getWindowChannelInfo(position);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(battleInfo);
            if (battleInfo != null) {
                Camera camera = battleInfo.cameraParam;
                if (camera != null) {
                    boolean isRtsp = camera instanceof DirectPBCamera
                            || camera instanceof RTSPPBCamera
                            || camera instanceof HttpPBCamera;
                    if (isRtsp) {
                        PlaybackWinCell mCurrentCell = (PlaybackWinCell) playManager.getFlag(position, (Object) "winCell");
                        if (camera instanceof DirectPBCamera) {
                            DirectPBCameraParam param = (DirectPBCameraParam) ((DirectPBCamera) camera).getCameraParam();
                            param.setOffsetTime((int) mCurrentCell.getPosition() - param.getStartTime());
                        }
                        if (camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera) {
                            SeekRecordInfo realTimeInfo = findSeekRecord(mCurrentCell.getPosition(), mCurrentCell);
                            if (realTimeInfo != null) {
                                playDispatcher.playRecordAtOffset(position, windowInfo, 0, realTimeInfo.getRecordInfo(), false, realTimeInfo.getSeekTime());
                            }
                        }
                    }
                }
                playManager.addCamera(position, camera);
                if (null != windowInfo.getExtendAttributes()) {
                    playManager.addExtendAttributes(windowInfo.getExtendAttributes());
                }
                playManager.playSingle(position);
            }
        }
    }

    @Override
    protected void applyPlaybackState(int position, Date time, PBRecordType recordType, boolean needNotify, boolean needTalkback) {
    }


    @Override
    protected void releaseWindow(int windowIndex) {

    }

    @Override
    public void onFileStreamPlayed(int windowIndex) {

    }

    @Override
    protected void onWindowStopped(int windowIndex) {

    }

    /**
     * Toggles pause for the selected window. In frame mode it leaves frame mode and counts as
     * playing. Playing or requesting leads to pause. Paused leads to resume. Stopped restarts from
     * the cell's saved position. The view's progress is set only in the non-frame path.
     */
    @Override
    public void pause() {
        int selectedWindow = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedWindow)) {
            return;
        }
        boolean isPlayFrame = false;
        if (playManager.getFlag(selectedWindow, (Object) "framePlay") != null) {
            isPlayFrame = (Boolean) playManager.getFlag(selectedWindow, (Object) "framePlay");
        }
        int preStatus = playManager.getPlayerStatus(selectedWindow);
        // Stopped is the status reported when preStatus matches none of the branches below.
        int playStatus = PlayHelper.PlayState.STATUS_STOPED.ordinal();

        LogUtil.d("FilePlayFragment", "remsumePlayBackCurPage preStatus:" + preStatus + "--playStatus:" + playStatus + "--isFrameMode:" + isPlayFrame);
        if (isPlayFrame) {
            stopFramePlay(selectedWindow);
            playStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            if (preStatus == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                closeWindow(selectedWindow);
            }
        } else {
            if (preStatus == PlayHelper.PlayState.STATUS_PLAYING.ordinal() || preStatus == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                playStatus = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                if (playManager.isRecording(selectedWindow)) {
                    // A recording in progress on the window is stopped before pausing.
                    stopRecord2(selectedWindow);
                }
                playManager.pauseSingle(selectedWindow);
                mView.get().hideAllWindows();
                mView.get().onSurfaceReady();
            } else if (preStatus == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                playManager.resumeSingle(selectedWindow);
                playStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            } else if (preStatus == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                int currentStatus = playManager.getPlayerStatus(selectedWindow);
                PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(selectedWindow, (Object) "winCell");
                // With no saved position there is nothing to resume, so it returns without
                // updating the view.
                if (cell == null || cell.getPosition() == 0) {
                    return;
                }
                WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedWindow));
                long curSeconds = cell.getPosition();
                // RTSP and HTTP cameras replay the record holding the saved position; other
                // cameras seek by the relative offset from getSeekTime.
                if (windowInfo != null && (windowInfo.getChannelInfo().cameraParam instanceof RTSPPBCamera || windowInfo.getChannelInfo().cameraParam instanceof HttpPBCamera)) {
                    SeekRecordInfo realTimeInfo = findSeekRecord(curSeconds, cell);
                    if (realTimeInfo != null) {
                        playDispatcher.playRecordAtOffset(selectedWindow, windowInfo, 0, realTimeInfo.getRecordInfo(), false, realTimeInfo.getSeekTime());
                    }
                } else {
                    long seekTime = getSeekTime(curSeconds, cell);
                    LogUtil.d("FilePlayFragment", "startSeekAction seekTime:" + seekTime + "--curSeconds:" + curSeconds);
                    if (seekTime == -1L) {
                        return;
                    } else {
                        playManager.addFlag(selectedWindow, "status_seek", Boolean.valueOf(true));
                        stopFramePlay(selectedWindow);
                        // A window that is still stopped is replayed through queryOrPlay, which
                        // restarts from the cell's position; a window in any other state is just
                        // seeked.
                        if (currentStatus == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                            queryOrPlay(selectedWindow);
                            LogUtil.d("FilePlayFragment", "remsumePlayBackCurPage STATUS_STOPED play and seek:" + seekTime + "--curSeconds:" + curSeconds);
                        } else {
                            this.seekWindow(selectedWindow, seekTime);
                        }
                        if (currentStatus == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                            playManager.resumeSingle(selectedWindow);
                        }
                        playStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
                    }
                }
            }
            mView.get().setPlaybackProgress(selectedWindow, playStatus);
        }
    }

    /**
     * Turns fisheye on or off; PlayConstantHelper.invalidValue stands for the selected window. It
     * returns early unless the window is recording and its stream has been played, and also for a
     * direct channel that isPlayHelper.isDirectChannelWithPreviewNo reports.
     */
    @Override
    public void toggleFishEye(int windowIndex, boolean showToast) {
        if (windowIndex == PlayConstantHelper.invalidValue) {
            windowIndex = playManager.getSelectedWindowIndex();
        }

        if (!isRecording(windowIndex)) {
            return;
        }
        if (PlayHelper.isDirectChannelWithPreviewNo(playManager.getWindowChannelInfo(windowIndex)) || !playManager.isStreamPlayed(windowIndex)) {
            return;
        }

        // Any call with showToast false goes to the stop branch, even when fisheye is not on.
        if (!windowMode.equals(PlayHelper.WindowMode.fisheye) && showToast) {
            if (playManager.isFishEyeStream(windowIndex)) {
                playManager.enableFishEye(windowIndex);
                mView.get().showToastInfo(R.string.fisheye_start, AppDefine.TOAST_COMPLETE_CODE);

                // singleWindow records whether the layout was already in split mode 1 before
                // fisheye started; in any other split mode the window is maximized.
                if (playManager.getSplitMode() != 1) {
                    singleWindow = false;

                    playManager.maximizeWindow(windowIndex);
                } else {
                    singleWindow = true;
                }
                windowMode = PlayHelper.WindowMode.fisheye;
                mView.get().setTalkEnabled(true);

            } else {
                mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
            }
        } else {
            stopFishEye(windowIndex);
            mView.get().showToastInfo(R.string.fisheye_end, AppDefine.TOAST_COMPLETE_CODE);
        }
    }
}
