/*
 * Drives the playback screen: it reads the launch bundle to pick a push, alarm-box-push or normal
 * channel mode, and schedules record queries for the matching windows on the shared handler. Each
 * window's record list lives in a PlaybackWinCell stored under the playManager flag "winCell".
 * getTimebarElement, seekToTime, getProgressByTime and the cell setters all read or update that
 * same cell. Clip export is a fixed sequence: stopPlaybackForCut enters the recordcut window mode,
 * markStartPosition and markEndPosition fix the range, and downloadRecordClip sends that range to
 * the model. Model results come back through DHBaseHandler callbacks, which close the progress
 * dialog and show a toast.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.dipatcher.DownloadDispatcher;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.playback.SeekRecordInfo;
import com.mm.android.playmodule.playback.TimebarElement;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The model is always created here as a PlaybackModel, whatever M is bound to, so subclasses
 * inherit that model unless they replace it.
 */
public class PlaybackPresenter<T extends PlaybackConstract.View,M extends IPlaybackModle> extends BasePlaybackPresenter<T,M> implements PlaybackConstract.Presenter {
    /**
     * Set to true by refreshPlaybackStatus while the provider is not ready. Cleared by
     * updatePlaybackView and cancelWaiting.
     */
    boolean waitingForResult = false;
    /**
     * One runnable is reused for every scheduled date change; see applyPlaybackState.
     */
    PlaybackPresenter<T, M>.RealPlayRunnalbe realPlayTask = new RealPlayRunnalbe();
    /**
     * Becomes false once a push or alarm-box-push bundle is handled, and it is never set back to
     * true in this class.
     */
    private boolean normalMode = true;
    /**
     * NET_TIME copies of startDate and endDate. downloadRecordClip passes them to
     * model.startPlayback as the clip range.
     */
    private NET_TIME startNetTime;
    private NET_TIME endNetTime;
    /**
     * Timebar values read from getPlaybackSpeed when the marks are taken. markEndPosition compares
     * them to reject an end that is not after the start.
     */
    private float startPosition;
    private float endPosition;
    private Date startDate;
    private Date endDate;
    /**
     * Reset to 0 at the start of each seekToTime and passed as the offset to playRecordAtOffset.
     */
    private int seekOffset;
    private final DownloadDispatcher downloadManager = DownloadDispatcher.getInstance();

    public PlaybackPresenter(T mView) {
        super(mView);
        this.model = (M) new PlaybackModel();
    }

    @Override
    protected void applyPlaybackState(int channelIndex, Date tmpDate, PBRecordType greenPoint,boolean isScheduleDateChange,boolean isLazyCall) {
        if (getPlayDeviceType() == PlayHelper.PlayDeviceType.preview_nav) {
            mView.get().showPlaybackState(channelIndex);
        }
        mView.get().showPlaybackLabel(TimeUtils.Date2String(tmpDate, "yyy-MM-dd"), greenPoint.getRecordTypeStr(), greenPoint.getRecordType());
        mView.get().setPlaybackEnabled(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(tmpDate)));
        LogUtil.d("pbopt","childUpdateDateAction needPlay:"+isScheduleDateChange+"--needDelay:"+isLazyCall);
        if (isScheduleDateChange) {
            long time = isLazyCall ? 500 : 0;
            realPlayTask.setWindowIndex(channelIndex);
            realPlayTask.setDate(tmpDate);
            realPlayTask.setRecordType(greenPoint);
            // Removing the pending post first means several date changes inside the delay collapse
            // into one query. Because the runnable is shared, only the last window, date and type
            // set on it are used.
            handler.removeCallbacks(realPlayTask);
            handler.postDelayed(realPlayTask, time);
        }
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            handleBundle(data);
        }
    }

    /**
     * Exactly one launch path is chosen: linked push channels, a single push channel, an alarm-box
     * push, or a normal channel when channelId is not -1. A bundle with none of these only sets
     * northAmericaDevice.
     */
    private void handleBundle(Bundle data) {
        northAmericaDevice = data.getBoolean("is_northAmerica_device");

        boolean isPush = data.getBoolean("isPushEvent", false);
        int channelId = data.getInt("channelId", -1);
        Date startTime = (Date) data.getSerializable("startTime");
        Date endTime = (Date) data.getSerializable("endTime");
        int streamType = data.getInt("playbackType");
        int[] channelIds = data.getIntArray("link_Channel_Ids");
        // Without a serialized startTime, both ends are built from separate date and time fields
        // on the same day. Any missing field counts as 0.
        if (startTime == null) {
            int year = data.getInt("year", 0);
            int month = data.getInt("month", 0);
            int day = data.getInt("day", 0);
            int startHour = data.getInt("startHour", 0);
            int startMinute = data.getInt("startMinute", 0);
            int startSecond = data.getInt("startSecond", 0);
            int endHour = data.getInt("endHour", 0);
            int endMinute = data.getInt("endMinute", 0);
            int endSecond = data.getInt("endSecond", 0);
            NET_TIME begin = TimeUtils.toNetTime(year, month, day, startHour, startMinute, startSecond);
            NET_TIME end = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);
            startTime = TimeUtils.NetTimeToData(begin);
            endTime = TimeUtils.NetTimeToData(end);
        }
        // Push playback turns off the playback and seek controls, because the window only shows
        // the pushed time range.
        if (isPush) {  //开启推送回放
            mView.get().setPlaybackEnabled(false);
            mView.get().setPlaybackSeekEnabled(false);
            normalMode = false;
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            LogHelper.d("pbopt", "open push", null);
            if (channelIds != null && channelIds.length >= 1) {
                // At most four linked channels are opened. For example, six ids fill windows 0 to
                // 3 and the rest are dropped.
                int count = channelIds.length > 4 ? 4 : channelIds.length;
                // startTime and endTime may be reassigned above, so they are not effectively
                // final. These copies are what the anonymous Runnable can capture.
                Date finalStartTime = startTime;
                Date finalEndTime = endTime;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < count; i++) {
                            // The type is set to -1 and then read back, so every linked window
                            // queries with -1 and the bundle's playbackType is not used on this
                            // path.
                            playbackTypes[i] = -1;
                            windowChannelIds[i] = channelIds[i];
                            int channelId = channelIds[i];
                            int streamType = playbackTypes[i];
                            fetchRecordForWindow(i, channelId, finalStartTime, finalEndTime, streamType, false);
                        }
                    }
                };
                // All linked windows are queried in one pass on the UI thread, and the last
                // argument to fetchRecordForWindow is false. The single-window paths below pass
                // true.
                mView.get().postOnUi(runnable);
            } else {
                playbackTypes[0] = -1;
                windowChannelIds[0] = channelId;
                Date finalStartTime = startTime;
                Date finalEndTime = endTime;
                // The single-window query waits lastCaptureTime milliseconds on the handler and
                // uses the bundle's playbackType as its stream type.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchRecordForWindow(0, channelId, finalStartTime, finalEndTime, streamType, true);
                    }
                }, lastCaptureTime);
            }

        } else {
            // Same single-window setup as a push without linked ids, but it records the
            // alarmbox_push device type.
            if (data.getBoolean("isAlarmBoxPushEvent", false)) {
                mView.get().setPlaybackEnabled(false);
                mView.get().setPlaybackSeekEnabled(false);
                normalMode = false;
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                playbackTypes[0] = -1;
                windowChannelIds[0] = channelId;
                Date finalStartTime1 = startTime;
                Date finalEndTime1 = endTime;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchRecordForWindow(0, channelId, finalStartTime1, finalEndTime1, streamType, true);
                    }
                }, lastCaptureTime);
            } else if (channelId != -1) {
                // preview_nav is chosen only when data_form_param matches its name, ignoring case.
                // applyPlaybackState then also reports the window change.
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(data.getString("data_form_param"))) {
                    setPlayDeviceType(PlayHelper.PlayDeviceType.preview_nav);
                }
                playbackTypes[0] = -1;
                windowChannelIds[0] = channelId;
                Date finalStartTime2 = startTime;
                Date finalEndTime2 = endTime;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchRecordForWindow(0, channelId, finalStartTime2, finalEndTime2, streamType, true);
                    }
                }, lastCaptureTime);
                // The channel panel gets a one-element list holding only the opened channel, and
                // only when the config provider enables channel lists.
                List<Integer> arrayList = new ArrayList();
                arrayList.add(channelId);
                if (ProviderManager.getPlayConfigProvider().isChannelListEnabled()) {
                    mView.get().showPlaybackChannels(true, arrayList);
                }
            }
        }
    }

    /**
     * Returns null when the window is not recording or has no cell. Otherwise the element carries
     * the cell's clip ranges, its begin time, and the speed and scale values kept by
     * getProgressByTime and setCellScale.
     */
    public TimebarElement getTimebarElement(int channelIndex) {
        if (!isRecording(channelIndex)) {
            return null;
        }
        PlaybackWinCell recordInfo = (PlaybackWinCell) playManager.getFlag(channelIndex, (Object) "winCell");
        TimebarElement element = null;
        if (recordInfo != null) {
            ArrayList<ClipRect> list = buildClipRects(recordInfo.getRecords(), recordInfo.getBeginTime());
            element = new TimebarElement();
            element.setType(channelIndex);
            element.setClipRects(list);
            element.setTime(recordInfo.getBeginTime());
            element.setWidth(recordInfo.getSpeed());
            element.setOffset(recordInfo.getScale());
        }

        return element;

    }


    /**
     * Converts each record into seconds measured from mQueryDate, and integer division drops the
     * milliseconds. For example, with mQueryDate at 00:00:00, a record from 01:00:00 to 01:30:00
     * becomes ClipRect(3600, 5400). A null list gives null and an empty list gives an empty list.
     */
    private ArrayList<ClipRect> buildClipRects(List<NET_RECORDFILE_INFO> recordFileInfos, Date mQueryDate) {
        if (recordFileInfos == null) {
            return null;
        }
        ArrayList<ClipRect> clipRects = new ArrayList<>();
        for (NET_RECORDFILE_INFO recordInfo : recordFileInfos) {
            long start = (TimeUtils.NetTimeToData(recordInfo.starttime).getTime() - mQueryDate.getTime()) / 1000;
            long end = (TimeUtils.NetTimeToData(recordInfo.endtime).getTime() - mQueryDate.getTime()) / 1000;
            clipRects.add(new ClipRect(start, end));
        }
        return clipRects;
    }

    private boolean northAmericaDevice;

    /**
     * True only when the bundle flagged the device and the given window is recording.
     */
    public boolean isNorthAmericaDevice(int winIndex) {
        return northAmericaDevice && isRecording(winIndex);
    }

    /**
     * Uses the selected window's device serial and channel number, and does nothing when that
     * window has no info.
     */
    public void goToCloudStorage() {
        WindowInfo info = getWindowInfo(playManager.getSelectedWindowIndex());
        if (info != null) {
            mView.get().showPlaybackTag(info.getDeviceSN(), info.getChannelNum());
        }
    }

    public boolean isNormalMode() {
        return normalMode;
    }

    /**
     * Does nothing unless the selected window is recording, and stops when checkFunctionSupport
     * returns true. Otherwise it asks the model to stop playback and waits for the result on
     * handler2 behind a progress dialog.
     */
    public void stopPlaybackForCut() {
        final int windowIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(windowIndex)) {
            return;
        }
        if (checkFunctionSupport(windowIndex, true)) {
            return;
        }
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler2 = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    int errorCode = (int) msg.obj;

                    // Only error code 7002 on a what == 1 reply enters cut mode. Code 7001 shows
                    // the no-permission toast, and every other reply shows the connection-failed
                    // toast.
                    if (errorCode == 7002) {
                        playManager.maximizeWindow(windowIndex);
                        // The current mode is saved in subWindowMode before switching to
                        // recordcut, so the earlier mode is still available afterwards.
                        subWindowMode = windowMode;
                        setWindowMode(PlayHelper.WindowMode.recordcut);
                        mView.get().onPlaybackPaused();
                    } else if (errorCode == 7001) {
                        mView.get().showToastInfo(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showToastInfo(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        model.stopPlayback(windowInfo, handler2);
    }

    /**
     * Reads the view's current timebar value and converts it to a Date, then to a NET_TIME. It
     * must run before markEndPosition, which reads startDate.
     */
    public void markStartPosition() {
        startPosition = mView.get().getPlaybackSpeed();
        startDate = mView.get().getTimeAtPosition(startPosition);
        mView.get().setPlaybackPosition(startPosition);
        startNetTime = TimeUtils.Date2NetTime(startDate);
    }

    /**
     * Rejects an end value that is not past the start value. It also rejects a span over 1800
     * seconds, checked after endDate and endNetTime have already been updated. For example,
     * 10:00:00 to 10:31:00 is 1860 s and is refused, while exactly 10:30:00 is accepted.
     */
    public void markEndPosition() {
        endPosition = mView.get().getPlaybackSpeed();
        if (endPosition <= startPosition) {
            mView.get().showToastInfo(R.string.pb_starttime_endtime, Toast.LENGTH_SHORT);
            return;
        }
        endDate = mView.get().getTimeAtPosition(endPosition);
        endNetTime = TimeUtils.Date2NetTime(endDate);
        if ((endDate.getTime() - startDate.getTime()) / 1000 > 30 * 60) {
            mView.get().showToastInfo(R.string.playback_cut_time_invalid, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().setPlaybackScale(endPosition);
        mView.get().showPlaybackSource(TimeUtils.Date2String(startDate, "HH:mm:ss"), TimeUtils.Date2String(endDate, "HH:mm:ss"));

    }

    /**
     * Uses the marked startNetTime and endNetTime. paths[1] is the snapshot written before the
     * request, and paths[0] is handed to the model as the clip target.
     */
    public void downloadRecordClip() {
        final String[] paths = ProviderManager.getCommonProvider().getRecordPaths("", true);
        int windowIndex = playManager.getSelectedWindowIndex();
        // A non-zero snapShot result counts as failure, so the request is not sent.
        if (playManager.snapShot(windowIndex, paths[1], false) != 0) {
            LogUtil.d("pbopt", "snapShot error path[1]:" + paths[1] + " code：" + playManager.snapShot(windowIndex, paths[1], false));
            mView.get().showToastInfo(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
            return;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        if (PlayHelper.getWindowDevice(windowInfo) == null) {
            mView.get().showToastInfo(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler1 = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // On a what == 1 reply a non-zero fd means the download started. An fd of 0
                // deletes the snapshot and shows the SDK's last error. On a what == 2 reply with
                // an Integer, that error code's message is shown and the snapshot is deleted.
                if (msg.what == 1) {
                    int fd = (int) msg.obj;
                    if (fd != 0) {
                        mView.get().showToastInfo(R.string.pb_start_download_record, AppDefine.TOAST_COMPLETE_CODE);
                    } else {
                        PlayHelper.deleteFileIfExists(paths[1]);
                        mView.get().showToastInfo(ProviderManager.getCommonProvider().getErrorMessage(context, INetSDK.GetLastError(), ""), Toast.LENGTH_SHORT);
                    }
                } else if (msg.what == 2 && msg.obj instanceof Integer) {
                    int errorCode = (Integer) msg.obj;
                    mView.get().showToastInfo(ProviderManager.getCommonProvider().getErrorMessage(context, errorCode, ""), Toast.LENGTH_SHORT);
                    PlayHelper.deleteFileIfExists(paths[1]);
                }
            }
        };

        // A stored type of -1, which handleBundle sets for every window it opens, is sent as 0.
        // Any other stored type is sent unchanged.
        int streamType = playbackTypes[windowIndex] == -1 ? 0 : playbackTypes[windowIndex];
        model.startPlayback(windowInfo, streamType, startNetTime, endNetTime, paths[0], handler1);
    }

    /**
     * While a cut download is running, the window doing it is maximized, or window 0 when the
     * model reports a negative index.
     */
    public void onDestroyPresenter(boolean exit, boolean clearScreen) {
        if (model.isCutDownloading()) {
            int currentCutDownloadWindow = model.getCutDownloadWindow();
            if (currentCutDownloadWindow >= 0) {
                playManager.maximizeWindow(currentCutDownloadWindow);
            } else {
                playManager.maximizeWindow(0);
            }
        }

    }

    /**
     * dragToTime is in seconds and is compared against NetTimeToSecode values. RTSP and HTTP
     * cameras that support playback by file name seek to the absolute time. Those that do not
     * support it replay the record found by findSeekRecord. Other camera types seek by an offset
     * from the cell's begin time.
     */
    public void seekToTime(long dragToTime){
        LogUtil.d("pbopt","startSeekAction curSeconds:"+dragToTime);
        int channelIndex =playManager.getSelectedWindowIndex();
        if(!isRecording(channelIndex)){
            return;
        }
        PlaybackWinCell cell = (PlaybackWinCell)playManager.getFlag(channelIndex,(Object) "winCell");
        if(cell==null){
            return;
        }
        seekOffset = 0;
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(channelIndex));
        if (windowInfo.getCameraInfo().cameraParam instanceof RTSPPBCamera||windowInfo.getCameraInfo().cameraParam instanceof HttpPBCamera) {
            if(supportsPlaybackByFilename(windowInfo)){
                // Here the result only rejects times past the last record, because seekPlayback
                // receives dragToTime itself with isFile false.
                long offset = calculateSeekTime(dragToTime,cell,false);
                if(offset==-1){
                    return;
                }
                setWindowNeedBeginTime(windowInfo,channelIndex,dragToTime);
                // The status_seek flag and the loading view are set before the seek is issued.
                playManager.addFlag(channelIndex, "status_seek",true);
                BaseCustomView videoView = getWindowView(channelIndex);
                if (videoView != null) {
                    videoView.showLoading();
                }
                seekPlayback(dragToTime,false);
                return;
            }else{
                SeekRecordInfo recordInfo = findSeekRecord(dragToTime,cell);
                if(recordInfo!=null){
                    playDispatcher.playRecordAtOffset(channelIndex,windowInfo,seekOffset,recordInfo.getRecordInfo(),false,recordInfo.getSeekTime());
                }
            }
        }else{
            long offset = calculateSeekTime(dragToTime,cell,true);
            if(offset==-1){
                return;
            }
            playManager.addFlag(channelIndex, "status_seek",true);
            BaseCustomView videoView = getWindowView(channelIndex);
            if (videoView != null) {
                videoView.showLoading();
            }
            seekPlayback(offset,true);
        }
    }

    /**
     * Returns -1 when there is no cell, the list is empty, or the time is after the last record's
     * end, and 0 for any time before the first start. A time inside a record, ends included, gives
     * its distance from the reference start. A time in a gap snaps to the next record's start. For
     * example, with records 100–200 and 300–400 and isFile false, 150 gives 50, 250 gives 200 and
     * 450 gives -1.
     */
    private long calculateSeekTime(long userSeek,PlaybackWinCell cell,boolean isFile){
        if(cell==null){
            return -1;
        }
        List<NET_RECORDFILE_INFO> recordList = cell.getRecords();
        if(recordList==null||recordList.size()==0){
            return -1;
        }
        long startTime =  TimeUtils.NetTimeToSecode(recordList.get(0).starttime);
        LogUtil.d("pbopt","getSeekTime userSeek:"+userSeek+"--startTime:"+startTime+"--get(0).starttime:"+ TimeUtils.NetTimeToSecode(recordList.get(0).starttime)+"--endtime:"+ TimeUtils.NetTimeToSecode(recordList.get(recordList.size()-1).endtime));
        if(userSeek< TimeUtils.NetTimeToSecode(recordList.get(0).starttime)){
            return 0;
        }
        if(userSeek> TimeUtils.NetTimeToSecode(recordList.get(recordList.size()-1).endtime)){
            return -1;
        }
        for(int i=0;i<recordList.size();i++){
            NET_RECORDFILE_INFO cur = recordList.get(i);
            if(userSeek>= TimeUtils.NetTimeToSecode(cur.starttime)&&userSeek<= TimeUtils.NetTimeToSecode(cur.endtime)){
                // With isFile the reference is the cell's begin time in seconds, and otherwise it
                // is the first record's start. With cell begin 0, a seek to 150 gives 150 instead
                // of 50.
                if(isFile){
                    return userSeek- cell.getBeginTime().getTime()/1000;
                }else{
                    return userSeek-startTime;
                }
            }
            if(i<recordList.size()-1){
                NET_RECORDFILE_INFO next = recordList.get(i+1);
                if(userSeek> TimeUtils.NetTimeToSecode(cur.endtime)&&userSeek< TimeUtils.NetTimeToSecode(next.starttime)){
                    if(isFile){
                        return TimeUtils.NetTimeToSecode(next.starttime)- cell.getBeginTime().getTime()/1000;
                    }else{
                        return TimeUtils.NetTimeToSecode(next.starttime)-startTime;
                    }

                }
            }

        }
        return -1;
    }

    /**
     * Only the selected window's cell is updated, and only while it is recording.
     * getTimebarElement later reports this scale as the element offset.
     */
    public void setCellScale(float scale) {
        int channelIndex = playManager.getSelectedWindowIndex();
        if(!isRecording(channelIndex)){
            return;
        }
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(channelIndex,
                (Object) "winCell");
        if (cell != null) {
            cell.setScale(scale);
        }
    }

    /**
     * Position is the time minus the cell's begin in seconds. For example, a begin of 08:00:00 and
     * a time 90 s later give 90. Both values are stored on the cell, and -1 is returned when the
     * selected window has no cell.
     */
    public float getProgressByTime(long time) {
        LogUtil.d("pbopt","getProgressByTime time:"+time);
        int channelIndex = playManager.getSelectedWindowIndex();
        PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(channelIndex));
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(channelIndex,
                (Object) "winCell");
        if (cell == null) //cell可能为空？
            return -1;
        float position = time - cell.getBeginTime().getTime() / 1000;
        LogUtil.d("pbopt","curPos:"+position);
        cell.setSpeed(position);
        cell.setPosition(time);
        return position;
    }


    /**
     * Unlike the other cell setters, this works on any window index and does not check whether
     * that window is recording.
     */
    public void setCellSelected(int channelIndex, boolean selected) {
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(channelIndex,
                (Object) "winCell");
        if (cell != null) {
            cell.setSelected(selected);
        }
    }


    /**
     * Returns the selected window's record list as the cell holds it, or null when there is no
     * cell.
     */
    public List<NET_RECORDFILE_INFO> getCurrentRecords() {
        int channelIndex = playManager.getSelectedWindowIndex();
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(channelIndex,
                (Object) "winCell");
        if (cell != null) {
            return cell.getRecords();
        }
        return null;
    }

    /**
     * When the provider is ready the view is updated at once. Otherwise it marks waiting, shows a
     * dialog and registers a handler on the model. That handler only shows a timeout toast when a
     * what == 1 reply carries false.
     */
    public void refreshPlaybackStatus() {
        if (ProviderManager.getCommonProvider().isPlaybackReady()) {
            updatePlaybackView(playManager.getSelectedWindowIndex());
        } else {
            waitingForResult = true;
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler() {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (!success) {
                            mView.get().showToastInfo(R.string.common_msg_request_timeout, Toast.LENGTH_SHORT);
                        }
                    }
                }
            };
            model.setPlaybackHandler(handler);

        }
    }

    public void handlePlaybackStopped() {
        mView.get().onPlaybackStopped();
    }

    /**
     * An invalid index means the selected window. The toast shows "device-channel" while the
     * window plays and an empty text otherwise.
     */
    public void updatePlaybackView(int windowIndex) {
        waitingForResult = false;
        if (windowIndex == PlayConstantHelper.invalidValue) {
            windowIndex = playManager.getSelectedWindowIndex();

        }
        WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        if (isWindowPlaying(windowIndex)) {
            mView.get().showToast(info.getDeviceName() + "-" + info.getChannelName());
        } else {
            mView.get().showToast("");
        }
    }

    public boolean isWaitingForResult() {
        return waitingForResult;
    }

    /**
     * Stops waiting both here and in the model's state.
     */
    public void cancelWaiting() {
        waitingForResult = false;
        model.setPlaybackState(false);
    }

    public void releaseWindowCut(int windowIndex) {
        downloadManager.stopDownload(windowIndex);
    }

    /**
     * Resumes the selected window and then tells the view that playback is prepared.
     */
    public void releaseCurrentWindow(){
        int windowIndex = playManager.getSelectedWindowIndex();
        playManager.resumeWindow(windowIndex);
        mView.get().onPlaybackPrepared();
    }

    /**
     * Left empty, so base-class calls to release a window do nothing extra in this presenter.
     */
    @Override
    protected void releaseWindow(int channelIndex) {

    }

    /**
     * Stops any cut download for the window first. It then clears the query-task listener on the
     * handler and refreshes the window state.
     */
    public void stopWindowPlayback(int windowIndex) {
        releaseWindowCut(windowIndex);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The query-task listener is cleared on the handler only when it is set.
                if (CutDownloadProgress.queryTaskListener != null) {
                    CutDownloadProgress.clearQueryTaskListener();
                }
            }
        });
        if (getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push) {
            playManager.updateWindowState(PlayHelper.WinState.REFRESH, windowIndex, null);
        } else {
            playManager.updateWindowState(PlayHelper.WinState.REFRESH, windowIndex, null);
        }
        mView.get().showPlaybackState(windowIndex);
    }

    /**
     * Left empty, so the base-class stop callback adds nothing here.
     */
    @Override
    protected void onWindowStopped(int channelIndex) {

    }

    @Override
    public void toggleFishEye(int windowIndex, boolean flag) {
        if (windowIndex == PlayConstantHelper.invalidValue) {
            windowIndex = playManager.getSelectedWindowIndex();
        }
        if(!isRecording(windowIndex)){
            return;
        }
        if (PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex)) == null) {
            return;
        }
        if (playManager.isStreamPlayed(windowIndex)) {
            if (windowMode.equals(PlayHelper.WindowMode.fisheye) || !flag) {
                stopFishEye(windowIndex);
                mView.get().showToastInfo(R.string.fisheye_end, AppDefine.TOAST_COMPLETE_CODE);
            } else {
                if (!playManager.isFishEyeStream(windowIndex)) {
                    mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                    return;
                }
                playManager.enableFishEye(windowIndex);
                mView.get().showToastInfo(R.string.fisheye_start, AppDefine.TOAST_COMPLETE_CODE);
                // remember whether the window was already the only one shown before fisheye
                if (playManager.getSplitMode() != 1) {
                    singleWindow = false;
                    playManager.maximizeWindow(windowIndex);
                } else {
                    singleWindow = true;
                }
                windowMode = PlayHelper.WindowMode.fisheye;
                mView.get().setTalkEnabled(true);
            }
        }
    }

    /**
     * Calendar.add rolls month and year, so January 31 becomes February 1. It differs from
     * playPreviousDay only in direction and in its last flag, false here and true there.
     */
    public void playNextDay() {
        int channelIndex = getChannelCount();
        PBExtandInfo info = getExtendInfo(channelIndex);
        Calendar calender = Calendar.getInstance();
        calender.setTime(info.getDate());
        calender.add(Calendar.DATE, 1);
        Date date = calender.getTime();
        setDate(date);
        updatePlaybackInfo(channelIndex, date, info.getPbRecordType(), true, false);

    }

    public void playPreviousDay() {
        int channelIndex = getChannelCount();
        PBExtandInfo info = getExtendInfo(channelIndex);
        Calendar calender = Calendar.getInstance();
        calender.setTime(info.getDate());
        calender.add(Calendar.DATE, -1);
        Date date = calender.getTime();
        setDate(date);
        updatePlaybackInfo(channelIndex, date, info.getPbRecordType(), true, true);
    }

    @Override
    public void stopWindow2(int channelIndex) {
        super.stopWindow2(channelIndex);
        getWindowView(channelIndex).setWindowBgHighlight(false);
        playManager.addFlag(channelIndex, "record_current_index", (Object) null);
        updatePlaybackInfo(channelIndex, beginDate, recordType, false, false);
        releaseWindowCut(channelIndex);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The query-task listener is cleared on the handler only when it is set.
                if (CutDownloadProgress.queryTaskListener != null) {
                    CutDownloadProgress.clearQueryTaskListener();
                }
            }
        });
        if (getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            playManager.updateWindowState(PlayHelper.WinState.NONE, channelIndex, null);
        }
        mView.get().showPlaybackState(channelIndex);
    }

    @Override
    public void stopAllWindows() {
        super.stopAllWindows();
        resetExtendInfo(getChannelCount());
        mView.get().onAreaSelected(getChannelCount());
        if (downloadManager != null) {
            downloadManager.stopAllDownloads();
        }
    }

    @Override
    public void stopAll(){
        super.stopAll();
        if (downloadManager != null) {
            downloadManager.stopAllDownloads();
        }
    }

    /**
     * Both methods only forward to the view.
     */
    public void showCalendar() {
        mView.get().onDateClick();
    }

    public void showRecordInfo() {
        mView.get().openRecordInfo();
    }

    /**
     * The model is told to maximize only when that window has focus. Otherwise it gets false with
     * index 0.
     */
    public void updatePlaybackMode() {
        if (isWindowFocused(getChannelCount())) {
            model.setPlaybackMaxWindow(true, getChannelCount());
        } else {
            model.setPlaybackMaxWindow(false, 0);
        }
    }

    /**
     * Holds the last window, date and type set by applyPlaybackState. It does nothing until both
     * date and type have been set.
     */
    class RealPlayRunnalbe implements Runnable {

        Date date;
        PBRecordType recordType;
        int windowIndex;

        public void setWindowIndex(int windowIndex) {
            this.windowIndex = windowIndex;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public void setRecordType(PBRecordType recordType) {
            this.recordType = recordType;
        }

        @Override
        public void run() {
            if (date == null || recordType == null) {
                return;
            }
            mView.get().onAreaSelected(windowIndex);
            mView.get().showPlaybackTime(date);

            // Any running cut download is stopped before the whole-day range for the date is
            // played.
            releaseWindowCut(windowIndex);
            playFromTimeRange(TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date), recordType.getRecordType());
        }
    }

}
