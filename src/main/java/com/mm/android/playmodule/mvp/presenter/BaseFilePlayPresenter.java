/*
 * Drives playback in window 0 of either a single local file or a list of recorded device files.
 * dispatchBundleData reads device flags, the channel, the starting position and the playback type.
 * It copies the record list left in WeakDataHolder and schedules playCurrentRecord after
 * lastCaptureTime. setFilePath chooses mp4 or dav from the extension and schedules playFile the
 * same way. playNextRecord and playPreviousRecord move filePosition and replay, and stopAll clears
 * the shared record list.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.base.PlayBackInput;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.mvp.constract.BaseFilePlayConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.playmodule.playback.PlaybackWinCell;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilePlayPresenter<T extends BaseFilePlayConstract.View, M extends IPlaybackModle> extends BasePlaybackPresenter<T, M> implements BaseFilePlayConstract.Presenter {

    /**
     * Returned by isCloudDevice for every window id.
     */
    private boolean isNorthAmerica;
    private boolean isPaas;
    private int channelId;
    private List<NET_RECORDFILE_INFO> recordFiles;
    protected String filePath = "";
    /**
     * Ordinal of PlayHelper.VideoType: mp4 at first, online_dav after bundle dispatch, and mp4 or
     * dav after setFilePath.
     */
    protected int videoType = PlayHelper.VideoType.mp4.ordinal();
    private int playbackType;
    private PBRecordType recordType;
    /**
     * Index into recordFiles of the record playCurrentRecord plays.
     */
    private int filePosition = 0;

    public BaseFilePlayPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.file);
        model=(M) new PlaybackModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            isNorthAmerica = bundle.getBoolean("is_northAmerica_device");
            isPaas = bundle.getBoolean("is_paas");
            channelId = bundle.getInt("channelId", -1);
            filePosition = bundle.getInt("pos");
            playbackType = bundle.getInt("playbackType");
            recordType = (PBRecordType) bundle.getSerializable("type");
            boolean sphere = bundle.getBoolean("hide_fisheye", false);
            recordFiles = new ArrayList<>();
            // The list is copied into a new ArrayList, so clearing the holder entry in stopAll
            // does not empty recordFiles.
            List<NET_RECORDFILE_INFO> temp = (List<NET_RECORDFILE_INFO>) WeakDataHolder.getInstance().getData("PLAYBACK_RECORD_INFOS_PLAY");
            if (temp != null) {
                recordFiles.addAll(temp);
            }
            videoType = PlayHelper.VideoType.online_dav.ordinal();

            // recordFiles was just created, so the delayed play is always posted.
            // playCurrentRecord returns at once if the list is empty.
            if (recordFiles != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playCurrentRecord();
                    }
                }, lastCaptureTime);
            }
            // hide_fisheye set to true makes the view run its file-end handling straight away.
            if (sphere) {
                mView.get().onFileEnd();
            }
            mView.get().showPlaybackState(0);
        }
    }

    @Override
    public boolean isCloudDevice(int mCurrentWinId) {
        return isNorthAmerica;
    }

    public boolean isPaasDevice() {
        return isPaas;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        if (!TextUtils.isEmpty(this.filePath)) {
            // The test is case-sensitive: a path ending in ".MP4" is treated as dav.
            if (this.filePath.endsWith(".mp4")) {
                videoType = PlayHelper.VideoType.mp4.ordinal();
            } else {
                videoType = PlayHelper.VideoType.dav.ordinal();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playFile();
                }
            }, lastCaptureTime);
        }
    }

    public void playFile() {
        mView.get().setFileControlsEnabled(false);
        startPlay(0, PlayHelper.buildFilePlayParams(filePath, videoType));
    }

    public void playCurrentRecord() {
        if (recordFiles == null || recordFiles.size() == 0) {
            return;
        }
        //先停止
        stopPlayer(0);
        // stopPlayer may keep the old stream running if it started less than a second ago.
        mView.get().setFileControlsEnabled(true);
        // Seeking is enabled only past the first record, and progress is shown only before the
        // last one.
        mView.get().setFileSeekEnabled(filePosition > 0);
        mView.get().setProgressVisible(filePosition < recordFiles.size() - 1);
        NET_TIME starttime = recordFiles.get(filePosition).starttime;
        NET_TIME endtime = recordFiles.get(filePosition).endtime;
        // Swaps the times when start is later than end, so the range given to the player always
        // runs forward.
        if (TimeUtils.compareNetTime(starttime, endtime) > 0) {
            NET_TIME temp = starttime;
            starttime = endtime;
            endtime = temp;
        }
        List<Integer> winlist = new ArrayList<>();
        winlist.add(channelId);
        PlayParams params;
        int defaultP = 0;
        // Second counts from TimeUtils, narrowed to int.
        int bT = (int) TimeUtils.NetTimeToSecode(starttime);
        int eT = (int) TimeUtils.NetTimeToSecode(endtime);
        NET_RECORDFILE_INFO netRecordInfo = recordFiles.get(filePosition);
        String filename = "";
        if (netRecordInfo.filename != null) {
            filename = String.valueOf(netRecordInfo.filename);
        }
        List<NET_RECORDFILE_INFO> playbackRecords = new ArrayList<>();
        playbackRecords.add(netRecordInfo);
        PlayBackInput pbinput = new PlayBackInput();
        pbinput.context = context;
        pbinput.winIndex = defaultP;
        pbinput.channelIds = winlist;
        pbinput.startTime = bT;
        pbinput.endTime = eT;
        pbinput.fileName = filename;
        pbinput.recordFileType = netRecordInfo.nRecordFileType;
        pbinput.playbackType = playbackType;
        pbinput.extraInfo = "";
        pbinput.extraFlag = defaultP;
        pbinput.recordFiles = playbackRecords;
        params = PlayHelper.buildPlaybackParams(pbinput);
        PlaybackWinCell playbackWinCell = new PlaybackWinCell();
        playbackWinCell.setBeginTime(TimeUtils.NetTimeToDataEXComplete(starttime));
        playbackWinCell.setRecords(playbackRecords);
        LogUtil.d("FilePlayFragment", "playOnline --starttime:" + TimeUtils.NetTimeToSecode(playbackRecords.get(0).starttime) + "--" + starttime.toString());
        // The window cell, holding the begin time and the single record, is attached to window 0
        // before playback so the player can read it.
        playManager.addFlag(0, "winCell", playbackWinCell);
        if (params != null) {
            if (params != null) {
                playManager.addCamera(0, (Camera) params.getCameras().get(0));
                playManager.addExtendAttributes(params.getExtraParams());
            }
            startPlay(0, params);
        }
        // The view's time range is set even when no playback parameters were built.
        mView.get().setWindowPlayTime(0, bT, eT);
    }

    public int getVideoType() {
        return videoType;
    }

    public String getFileName() {
        if (!TextUtils.isEmpty(filePath)) {
            // The result is the part between the last '/' and the last '.'. "/a/b/clip.mp4" gives
            // "clip". With no dot after the last slash, the whole last segment is returned.
            int start = filePath.lastIndexOf("/") + 1;
            int end = filePath.lastIndexOf(".");
            return filePath.substring(start, end < start ? filePath.length() : end);
        }
        return "";
    }

    public void stopPlayer(int wnd) {
        if (playManager.isStreamPlayed(wnd)) {
            // "startTime" is a millisecond timestamp. A stop requested within 1000 ms of it is
            // ignored: a start at t and a stop at t+600 leaves the stream playing.
            if (playManager.getFlag(wnd, (Object) "startTime") != null) {
                long time = (Long) playManager.getFlag(wnd, (Object) "startTime");
                long cur = System.currentTimeMillis();
                if (cur - time < 1000) {
                    return;
                }
            }
            playManager.stopSingle(wnd);
            if (getWindowView(wnd) != null) {
                getWindowView(wnd).resetWindow();
            }
            notifyRecordStatus(2001);
        }
    }

    public void playNextRecord() {
        ++filePosition;
        playCurrentRecord();
    }

    public void playPreviousRecord() {
        --filePosition;
        playCurrentRecord();
    }

    public void onSeek(boolean seekEnable) {
        // Marks window 0 as seeking whatever value seekEnable has.
        playManager.addFlag(0,"status_seek", true);
    }

    @Override
    public void stopAll() {
        super.stopAll();
        // Clears the shared record list once every window has stopped.
        WeakDataHolder.getInstance().clearData("PLAYBACK_RECORD_INFOS_PLAY");
    }

}
