/*
 * Loads cloud-channel recordings for a playback window in batches, turns each batch into
 * NET_RECORDFILE_INFO entries, builds the window's PlaybackWinCell and starts playback. It also
 * flips per-channel abilities: smart tracking, the white light and talk. playRecordByTime clears
 * the record lists, issues the first query and registers a batch handler for the window. Each
 * arrived batch goes through handleLoadedRecords, and each loaded batch sends the next query
 * starting one second after the batch's last record. recordFiles and recordFilesOriginal are
 * shared by all windows and filtered by channel on each read; stopWindow and stopAll cancel the
 * registered handlers under handlerLock. Smart tracking is toggled by a read task followed by a
 * write task, with trackChannel carrying the channel from setWindowInfo into the read callback.
 */
package com.mm.android.playmodule.manager;

import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.handler.QueryInBatchHandler;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.constract.MessagePlaybackPreviewConstract;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.constract.PlaybackDateConstract;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two listener interfaces receive the results of the ability tasks: the read started in
 * setWindowInfo and the write started in getChannelAbilityStatusResult.
 */
public class PaasDeviceSpecial<T extends BasePlayConstract.View, M extends IBasePlayModel> extends BaseDeviceSpecial<T,M> implements GetChannelAbilityStatusTask.GetChannelAbilityStatusListener, SetChannelAbilityStatusTask.SetChannelAbilityStatusListener {

    /**
     * Set in setWindowInfo and read back in getChannelAbilityStatusResult, so a second
     * setWindowInfo before the first result arrives changes which channel the result is matched
     * against.
     */
    private int trackChannel;
    /**
     * Zero-length array used only as the monitor for batchHandlers, which playRecordByTime writes
     * and stopWindow and stopAll read and clear.
     */
    private byte [] handlerLock = new byte[0];
    /**
     * One handler per window id; a later put for the same window replaces the earlier entry in the
     * map.
     */
    private Map<Integer, LCBusinessHandler> batchHandlers = new HashMap<>();
    /**
     * Entries from every channel share this list and carry their channel in ch. The first and last
     * item of each batch are clipped to the requested range.
     */
    List<NET_RECORDFILE_INFO> recordFiles = new ArrayList<>();
    /**
     * Parallel to recordFiles, with each start time as reported before clipping. The end time is
     * read after clipping, as in recordFiles.
     */
    List<NET_RECORDFILE_INFO> recordFilesOriginal = new ArrayList<>();

    /**
     * Package-private, so only code in this package creates it; all arguments go to the base
     * class.
     */
    PaasDeviceSpecial(WeakReference<T> viewRef, IBasePresenter presenter, DMSSPlayManager playManager, M model) {
        super(viewRef, presenter, playManager, model);
    }

    @Override
    public void playRecordByTime(final int winId, final Date startDate, final Date endDate, final int channelId, final int recordType)  {
        // Channel ids arriving here carry the CLOUD_CHANNEL_BASE offset, and subtracting it gives
        // the cloud channel key. An unknown channel ends the call with no query, no camera and no
        // view update.
        final ChannelEntity channelEntity = playModel.getCloudChannelById(channelId-ChannelEntity.CLOUD_CHANNEL_BASE);
        if (channelEntity == null) return;
        final String deviceSn = channelEntity.getDeviceSN();
        final int channelNum = channelEntity.getNum();

        // Both lists outlive this call inside the handler's callbacks: current collects every
        // arrived record, and total is refilled from current when a later batch fails.
        final List<RecordInfo> total = new ArrayList<>();
        final List<RecordInfo> current = new ArrayList<>();
        // These calls empty the lists for all channels, not only for this window's channel.
        recordFiles.clear();
        recordFilesOriginal.clear();

        QueryInBatchHandler reHandler = new QueryInBatchHandler<RecordInfo>() {
            @Override
            public int getBatchSize() {
                return ProviderManager.getRecordProvider().getRecordBatchSize();
            }

            @Override
            public void onBatchError(int errCode) {
                // Codes 11, 12, 13 and 7 send 8002 and code 4 sends 8003 to an active playback or
                // message-playback view. Any other code sends 8001, but only when no record has
                // arrived yet.
                if (errCode==11 || errCode==12 || errCode==13 || errCode==7){
                    if (viewRef.get() instanceof PlaybackConstract.View && viewRef.get().isViewActive()) {
                        ((PlaybackConstract.View)viewRef.get()).showPlaybackDate(winId, 8002, channelId);
                    }
                    if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View && viewRef.get().isViewActive()) {
                        ((MessagePlaybackPreviewConstract.View)viewRef.get()).showMessageTime(winId, 8002, channelId);
                    }
                }
                else if (errCode==4) {
                    if (viewRef.get() instanceof PlaybackConstract.View && viewRef.get().isViewActive())
                        ((PlaybackConstract.View)viewRef.get()).showPlaybackDate(winId, 8003, channelId);
                    if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View && viewRef.get().isViewActive())
                        ((MessagePlaybackPreviewConstract.View)viewRef.get()).showMessageTime(winId, 8003, channelId);
                }
                else {
                    // When earlier batches already delivered records, the failure is absorbed:
                    // total is replaced by what arrived and the view keeps the records it already
                    // has.
                    if (current.size() > 0) {
                        total.clear();
                        total.addAll(current);
                    }
                    else {
                        if (viewRef.get() instanceof PlaybackConstract.View && viewRef.get().isViewActive())
                            ((PlaybackConstract.View) viewRef.get()).showPlaybackDate(winId, 8001, channelId);
                        if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View && viewRef.get().isViewActive())
                            ((MessagePlaybackPreviewConstract.View) viewRef.get()).showMessageTime(winId, 8001, channelId);
                    }
                }
            }

            @Override
            public void onBatchLoaded(List<RecordInfo> t) {
                // Builds the request for the next batch. With a non-empty batch the start is the
                // last record's end plus 1000 ms, e.g. an end of 10:00:05.000 gives a start of
                // 10:00:06.000, and the first record's session id is passed on. A null or empty
                // batch sets neither.
                RecReqParams params = new RecReqParams();
                params.setDeviceSn(deviceSn);
                params.setChannelNum(channelNum);
                if (t!=null&&t.size()>0){
                    params.setStartTime(t.get(t.size()-1).getEndTime()+1000);
                }
                params.setEndTime(endDate.getTime());
                params.setRecordEventType(toRecordEventType(recordType).getDescription());
                params.setPlaybackType(recordType);
                if (t!=null&&t.size()>0)
                    params.setSessionId(t.get(0).getSessionId());
                // Types 4 and 5 map to the vehicle and human smart event types and use
                // querySmartRecords. Follow-up requests pass 1 as its second argument, while the
                // first request in playRecordByTime passes 0.
                if (recordType == 4 || recordType == 5) {
                    ProviderManager.getRecordProvider().querySmartRecords(params, 1, this);
                }else {
                    ProviderManager.getRecordProvider().queryRecords(params, this);
                }
            }

            @Override
            public void onBatchArrived(List<RecordInfo> list) {
                // Added to current before conversion so that onBatchError can tell whether
                // anything was received. The false and 0 passed on mean an empty batch never
                // reports an error through handleLoadedRecords.
                current.addAll(list);
                handleLoadedRecords(winId, channelId, list, startDate, endDate, false, 0);
            }
        };

        List<Integer> ids = new ArrayList<>();
        ids.add(channelId);
        // Start and end are passed as int seconds. The record lists were just cleared, so both
        // lists passed here are empty for this channel.
        PlayParams params = PlayHelper.buildPlaybackPlayParams(context, winId, ids,
                (int) (startDate.getTime()/1000),
                (int) (endDate.getTime()/1000),
                "temp", recordType,
                0, "",0, false, getRecordFilesByChannel(channelId), getOriginalRecordFilesByChannel(channelId));
        if (params != null) {
            // Only the first camera of the built params is registered for the window. A playback
            // presenter is then told to stop recording, with its own channel count as the
            // argument.
            playManager.addCamera(winId, (Camera) params.getCameras().get(0));
            playManager.addExtendAttributes(params.getExtraParams());
            if (presenter instanceof PlaybackConstract.Presenter) {
                ((PlaybackConstract.Presenter)presenter).stopRecord(((PlaybackConstract.Presenter)presenter).getChannelCount());
            }
        }

        // Types 1 and 3 send no query and register no batch handler, so stopWindow has nothing to
        // cancel for that window. The view gets 8001 instead.
        if (recordType != 1 && recordType != 3) {
            RecReqParams params1 = new RecReqParams();
            params1.setDeviceSn(deviceSn);
            params1.setChannelNum(channelNum);
            // The first request spans the whole requested range; onBatchLoaded moves the start
            // forward for each later request.
            params1.setStartTime(startDate.getTime());
            params1.setEndTime(endDate.getTime());
            params1.setRecordEventType(toRecordEventType(recordType).getDescription());
            params1.setPlaybackType(recordType);
            if (recordType == 4 || recordType == 5) {
                ProviderManager.getRecordProvider().querySmartRecords(params1, 0, reHandler);
            }else {
                ProviderManager.getRecordProvider().queryRecords(params1, reHandler);
            }

            // Registered after the query is issued. stopWindow and stopAll find it here to cancel
            // it.
            synchronized(handlerLock) {
                batchHandlers.put(winId, reHandler);
            }
        }
        else {
            // Posted rather than called directly, so the view update runs later from the handler's
            // queue.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewRef.get() instanceof PlaybackConstract.View && viewRef.get().isViewActive()) {
                        ((PlaybackConstract.View)viewRef.get()).showPlaybackDate(winId, 8001,  channelId);
                    }
                    if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View && viewRef.get().isViewActive()) {
                        ((MessagePlaybackPreviewConstract.View)viewRef.get()).showMessageTime(winId, 8001,  channelId);
                    }
                }
            });
        }
    }

    /**
     * Maps the playback type to the event type sent with each query: 0 normal, 2 detect, 4
     * vehicle, 5 human. Any other value, including 1 and 3, yields All.
     */
    private RecordInfo.RecordEventType toRecordEventType(int recordType) {
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.All;
        switch (recordType) {
            case 0:
                recordEventType = RecordInfo.RecordEventType.DeviceNormal;
                break;
            case 2:
                recordEventType = RecordInfo.RecordEventType.DeviceDetect;
                break;
            case 4:
                recordEventType = RecordInfo.RecordEventType.SmdTypeVehicle;
                break;
            case 5:
                recordEventType = RecordInfo.RecordEventType.SmdTypeHuman;
                break;
            default:
                break;
        }
        return recordEventType;
    }

    /**
     * Converts one batch into entries for both record lists. Then it either creates the window
     * cell and starts playback, when the window has no cell yet, or hands the grown record list to
     * the existing cell. When the view is inactive it returns before adding anything.
     */
    private void handleLoadedRecords(final int mRealIndex, final int mCurChannel, List<RecordInfo> list, Date startDate, Date endDate, boolean isFiltered, final int errorType) {
        if (!viewRef.get().isViewActive()) {
            return;
        }

        if (null != list) {
            int index = 0;
            for (RecordInfo info : list) {
                LogHelper.i("waylen_pb", index + "  " + info.getFileName(), null);
                NET_RECORDFILE_INFO record = new NET_RECORDFILE_INFO();
                Calendar calendar = Calendar.getInstance();
                // end and star both begin as the reported start; end keeps it for the original
                // list while star follows any clipping.
                long end  = info.getStartTime();
                long star = info.getStartTime();
                // Only the batch's first record is clipped to startDate and only its last to
                // endDate, and the clip is written back into the RecordInfo. E.g. with startDate
                // 08:00 a first record of 07:58–08:03 becomes 08:00–08:03 in recordFiles, while
                // recordFilesOriginal keeps 07:58–08:03.
                if (index == 0 && info.getStartTime() < startDate.getTime()) {
                    info.setStartTime(startDate.getTime());
                    star = info.getStartTime();
                }
                if (index == list.size() -1 && info.getEndTime() > endDate.getTime()) {
                    info.setEndTime(endDate.getTime());
                }
                calendar.setTimeInMillis(star);
                record.starttime = TimeUtils.Calendar2NetTime(calendar);
                calendar.setTimeInMillis(info.getEndTime());
                record.endtime = TimeUtils.Calendar2NetTime(calendar);
                // File names are stored as char arrays; a record with a null name would fail here.
                record.filename = info.getFileName().toCharArray();
                record.ch = mCurChannel;
                recordFiles.add(record);

                NET_RECORDFILE_INFO recordOriginal = new NET_RECORDFILE_INFO();
                calendar.setTimeInMillis(end);
                recordOriginal.starttime = TimeUtils.Calendar2NetTime(calendar);
                calendar.setTimeInMillis(info.getEndTime());
                recordOriginal.endtime = TimeUtils.Calendar2NetTime(calendar);
                recordOriginal.filename = info.getFileName().toCharArray();
                recordOriginal.ch = mCurChannel;
                recordFilesOriginal.add(recordOriginal);

                index++;
            }
        }
        // The test counts entries of every channel. getFirstRecordFile and getLastRecordFile fall
        // back to the overall first or last entry when this channel has none.
        if (recordFiles.size() > 0) {
            // The cell stored under "winCell" marks that this window has already started playback;
            // a missing cell means this is the first batch with records.
            PlaybackWinCell winCell = (PlaybackWinCell) playManager.getFlag(mRealIndex, "winCell");
            if (winCell == null) {
                NET_TIME firstTime = getFirstRecordFile(mCurChannel).starttime;
                NET_TIME lastTime = getLastRecordFile(mCurChannel).endtime;
                Date mFirstTime = TimeUtils.NetTimeToData(firstTime);
                Date mLastTime = TimeUtils.NetTimeToData(lastTime);
                winCell = new PlaybackWinCell();
                // The begin time is the requested start and the end time is the first record's
                // start. Speed holds the gap in seconds between them, and scale is TIME_BAR_WIDTH
                // divided by the seconds from the first start to the last end. E.g. 08:00:00 to
                // 09:00:00 gives TIME_BAR_WIDTH/3600; a zero span is raised to 1 before dividing.
                winCell.setBeginTime(startDate);
                winCell.setEndTime(TimeUtils.NetTimeToDataEX(firstTime));
                winCell.setSpeed((mFirstTime.getTime() - winCell.getBeginTime().getTime()) / 1000f);
                long delta = (mLastTime.getTime() - mFirstTime.getTime()) / 1000;
                delta = delta == 0 ? 1 : delta;
                winCell.setScale((float) DateSeekBar.TIME_BAR_WIDTH / (float) (delta));
                winCell.setRecords(getRecordFilesByChannel(mCurChannel));
                playManager.addFlag(mRealIndex, "winCell", winCell);
                if (viewRef.get() instanceof PlaybackConstract.View) {
                    ((PlaybackConstract.View) viewRef.get()).onAreaSelected(mRealIndex);
                }
                if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View) {
                    ((MessagePlaybackPreviewConstract.View) viewRef.get()).onAreaSelected(mRealIndex);
                }
                List<Integer> ids = new ArrayList<>();
                ids.add(mCurChannel);
                // Playback runs from the first record's start to the last record's end, in
                // seconds, using the first record's file name and file type.
                int startTime = (int) TimeUtils.NetTimeToSecode(firstTime);
                int endTime = (int) TimeUtils.NetTimeToSecode(lastTime);
                NET_RECORDFILE_INFO record = getFirstRecordFile(mCurChannel);
                String playFileName;
                if (record.filename != null) {
                    playFileName = String.valueOf(record.filename);
                } else {
                    playFileName = null;
                }
                PlayParams params = PlayHelper.buildPlaybackPlayParams(context, mRealIndex, ids, startTime, endTime, playFileName, record.nRecordFileType, 0,
                        "",0, false, getRecordFilesByChannel(mCurChannel), getOriginalRecordFilesByChannel(mCurChannel));
                // Playback is started only when the presenter is a BasePlayConstract.Presenter;
                // otherwise the cell is stored but nothing plays.
                if (params != null && presenter instanceof BasePlayConstract.Presenter) {
                    ((BasePlayConstract.Presenter)presenter).startPlay(mRealIndex, params);
                }
            } else {
                // Later batches give the existing cell every record now known for the channel. Its
                // begin time, speed and scale stay as set by the first batch, and playback is not
                // restarted.
                winCell.setRecords(getRecordFilesByChannel(mCurChannel));
                playManager.addFlag(mRealIndex, "winCell", winCell);
                if (viewRef.get() instanceof PlaybackConstract.View) {
                    ((PlaybackConstract.View) viewRef.get()).onAreaSelected(mRealIndex);
                }
                if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View) {
                    ((MessagePlaybackPreviewConstract.View) viewRef.get()).onAreaSelected(mRealIndex);
                }
            }
        } else if (isFiltered && errorType != 0) {
            if (viewRef.get() instanceof PlaybackConstract.View) {
                ((PlaybackConstract.View)viewRef.get()).showPlaybackDate(mRealIndex, errorType, mCurChannel);
            }
            if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View && viewRef.get().isViewActive()) {
                ((MessagePlaybackPreviewConstract.View)viewRef.get()).showMessageTime(mRealIndex, errorType, mCurChannel);
            }
        }
    }

    /**
     * Falls back to the first entry of the shared list when the channel has none. With an empty
     * shared list the get throws, which is why the only caller checks recordFiles.size() first.
     */
    private NET_RECORDFILE_INFO getFirstRecordFile(int channelId) {
        List<NET_RECORDFILE_INFO> files = getRecordFilesByChannel(channelId);
        if (files != null && files.size() > 0) {
            return files.get(0);
        }
        return recordFiles.get(0);
    }

    /**
     * Mirrors getFirstRecordFile for the last entry, with the same empty-list precondition.
     */
    private NET_RECORDFILE_INFO getLastRecordFile(int channelId) {
        List<NET_RECORDFILE_INFO> files = getRecordFilesByChannel(channelId);
        if (files != null && files.size() > 0) {
            return files.get(files.size() - 1);
        }
        return recordFiles.get(recordFiles.size() - 1);
    }

    /**
     * Returns a new list on each call, holding the same entry objects filtered by ch. The local
     * name hides the field, so the loop reads this.recordFiles.
     */
    private List<NET_RECORDFILE_INFO> getRecordFilesByChannel(int chn) {
        List<NET_RECORDFILE_INFO> recordFiles = new ArrayList<>();
        for (NET_RECORDFILE_INFO record:this.recordFiles) {
            if (record.ch == chn) {
                recordFiles.add(record);
            }
        }
        return recordFiles;
    }

    /**
     * Same filtering as getRecordFilesByChannel, over recordFilesOriginal.
     */
    private List<NET_RECORDFILE_INFO> getOriginalRecordFilesByChannel(int chn) {
        List<NET_RECORDFILE_INFO> recordFilesOriginal = new ArrayList<>();
        for (NET_RECORDFILE_INFO record:this.recordFilesOriginal) {
            if (record.ch == chn) {
                recordFilesOriginal.add(record);
            }
        }
        return recordFilesOriginal;
    }

    /**
     * After the base stop, it cancels every registered query and empties the map, so a later
     * stopWindow finds nothing to cancel.
     */
    @Override
    public void stopAll() {
        super.stopAll();
        synchronized(handlerLock) {
            for (Map.Entry<Integer, LCBusinessHandler> entry:batchHandlers.entrySet()) {
                entry.getValue().cancle();
            }
            batchHandlers.clear();
        }
    }

    /**
     * Cancels and removes only this window's query; a window without one is skipped.
     */
    @Override
    public void stopWindow(int winId) {
        super.stopWindow(winId);
        synchronized(handlerLock) {
            LCBusinessHandler handler = batchHandlers.get(winId);
            if (handler != null) {
                handler.cancle();
                batchHandlers.remove(winId);
            }
        }
    }

    /**
     * After the base handling, a preview model also receives the operation along with its maximum
     * cloud channel count.
     */
    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType operationType, boolean stop, WindowInfo windowInfo, boolean showArrow) {
        super.controlPtz(operationType, stop, windowInfo, showArrow);
        if (playModel instanceof IPreviewModel) {
            ((IPreviewModel)playModel).dispatchPtzOperation(operationType, stop, windowInfo, showArrow, playModel.getMaxCloudChannelCount());
        }
    }

    /**
     * Stores only the channel number, not the window. It starts the smartTrack read for that
     * channel on the window's device, and the result arrives in getChannelAbilityStatusResult.
     */
    @Override
    public void setWindowInfo(final int winID, WindowInfo windowInfo) {
        trackChannel = windowInfo.getChannelNum();
        HashMap<Integer, String> channels = new HashMap<>();
        channels.put(trackChannel, "smartTrack");
        new GetChannelAbilityStatusTask(this, windowInfo.getDeviceSN(), channels).execute();
    }

    /**
     * A successful read becomes a write of the opposite value: a true result asks for false, and a
     * false result asks for true. Status 20000 with a null result or no entry for trackChannel,
     * and status 40020, show the not-supported toast. Any other status shows the getting-failed
     * toast.
     */
    @Override
    public void getChannelAbilityStatusResult(final int statusCode, HashMap<Integer, Boolean> result, String deviceId) {
        viewRef.get().hideProgressDialog();
        if (statusCode == 20000) {
            if (result != null) {
                boolean isSupport = false;
                // Support means only that trackChannel is among the keys; the value, read next, is
                // the current state.
                for (Map.Entry<Integer, Boolean> entry:result.entrySet()) {
                    if (entry.getKey() == trackChannel) {
                        isSupport = true;
                    }
                }
                if (isSupport) {
                    viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
                    // Negating the current state makes every successful read toggle smart tracking
                    // once.
                    boolean autoTrack = result.get(trackChannel);
                    HashMap<String, Boolean> status = new HashMap<>();
                    status.put("smartTrack", !autoTrack);
                    new SetChannelAbilityStatusTask(PaasDeviceSpecial.this, deviceId, trackChannel, status).execute();
                }
                else {
                    viewRef.get().showToastInfo(context.getResources().getString(R.string.auto_track_setting_not_support), Toast.LENGTH_SHORT);
                }
            }
            else {
                viewRef.get().showToastInfo(context.getResources().getString(R.string.auto_track_setting_not_support), Toast.LENGTH_SHORT);
            }
        }
        else if (statusCode == 40020){
            viewRef.get().showToastInfo(context.getResources().getString(R.string.auto_track_setting_not_support), Toast.LENGTH_SHORT);
        }
        else {
            viewRef.get().showToastInfo(context.getResources().getString(R.string.auto_track_getting_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * On 20000 the toast follows the smartTrack value in the returned status map; any other code
     * shows the generic control-failed toast.
     */
    @Override
    public void setChannelAbilityStatusResult(final int statusCode, String deviceId, int channelId, HashMap<String, Boolean> status) {
        viewRef.get().hideProgressDialog();
        if (statusCode == 20000) {
            if (status.get("smartTrack")) {
                viewRef.get().showToastInfo(context.getResources().getString(R.string.auto_track_detect_on), AppDefine.TOAST_COMPLETE_CODE);
            }
            else {
                viewRef.get().showToastInfo(context.getResources().getString(R.string.auto_track_detect_off), AppDefine.TOAST_COMPLETE_CODE);
            }
        }
        else {
            viewRef.get().showToastInfo(context.getResources().getString(R.string.device_function_control_failed), Toast.LENGTH_SHORT) ;
        }
    }

    /**
     * mWhich picks the action: 0 toggles the white light and 1 toggles talk, with isChecked as the
     * new state. Other values do nothing. The window's channel info is first converted to a
     * WindowInfo.
     */
    @Override
    public void switchStream(int winId,boolean isMainStream, int mWhich, boolean isChecked) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winId));
        if (mWhich == 0) { // 白光
            switchWhiteLight(windowInfo, isChecked);
        }
        else if (mWhich == 1) { // 双向对讲
            switchTalk(windowInfo, isChecked, isMainStream);
        }
    }

    /**
     * After the base refresh, a preview model is asked to mute the window. A reply with what == 1
     * pauses the preview view, and other replies are ignored.
     */
    @Override
    public void refreshWindow(WindowInfo windowInfo, boolean isMainStream) {
        super.refreshWindow(windowInfo, isMainStream);
        if (playModel instanceof IPreviewModel) {
            DHBaseHandler<T> muteHandler = new DHBaseHandler<T>(viewRef) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (msg.what == 1) {
                        if (viewRef.get() instanceof PreviewConstract.View) {
                            ((PreviewConstract.View) viewRef.get()).onPreviewPause();
                        }
                    }
                }
            };
            ((IPreviewModel)playModel).setWindowMute(windowInfo, isMainStream, muteHandler);
        }
    }

    /**
     * Turning talk on calls startWindowRecord with a time string and expects a
     * SoundCameraStatusInfo on success. Turning it off calls setWindowMute and resets the talk UI
     * on whichever view type is showing.
     */
    private void switchTalk(final WindowInfo playInfo, boolean checked, final boolean isMainStream) {
        if (playModel instanceof IPreviewModel) {
            if (checked) {
                DHBaseHandler<T> soundRecoderHandler = new DHBaseHandler<T>(viewRef) {

                    @Override
                    protected void handleBussiness(Message msg) {
                        viewRef.get().hideProgressDialog();
                        if (msg.what == 1) {
                            SoundCameraStatusInfo soundCameraStatusInfo = (SoundCameraStatusInfo)msg.obj;
                            if (soundCameraStatusInfo != null) {
                                // Half the seconds elapsed since the status's client local time
                                // are taken off the countdown. E.g. 4000 ms elapsed gives
                                // (4000/1000)/2 = 2, so a countdown of 60 is shown as 58.
                                int delta = (int) (System.currentTimeMillis() - soundCameraStatusInfo.getClientLocalTime())/1000/2;
                                if (viewRef.get() instanceof PreviewConstract.View)
                                    ((PreviewConstract.View) viewRef.get()).onAreaSelected(soundCameraStatusInfo.getCountDownTime() - delta);
                                if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View)
                                    ((MessagePlaybackPreviewConstract.View) viewRef.get()).onAreaSelected(soundCameraStatusInfo.getCountDownTime() - delta);
                                if (viewRef.get() instanceof DoorPreviewConstract.View)
                                    ((DoorPreviewConstract.View) viewRef.get()).setDoorTip(soundCameraStatusInfo.getCountDownTime() - delta);
                            }
                        }
                        else if(msg.arg1 == 23030) {
                            viewRef.get().showToastInfo(R.string.talking_tip, Toast.LENGTH_SHORT);
                        }
                        else {
                            viewRef.get().showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
                        }
                    }
                };
                // TimeUtils.changeTimeFormat fills this pattern to produce the create time sent
                // with the request.
                String  createTime = TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d");
                ((IPreviewModel)playModel).startWindowRecord(playInfo, isMainStream, createTime, soundRecoderHandler);
            }
            else {
                DHBaseHandler<T> handler = new DHBaseHandler<T>(viewRef) {
                    @Override
                    protected void handleBussiness(Message msg) {
                        viewRef.get().hideProgressDialog();
                        if (msg.what == 1) {
                            if (viewRef.get() instanceof PreviewConstract.View)
                                ((PreviewConstract.View) viewRef.get()).onPreviewPause();
                            if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View)
                                ((MessagePlaybackPreviewConstract.View) viewRef.get()).onMessageStart();
                            if (viewRef.get() instanceof DoorPreviewConstract.View)
                                ((DoorPreviewConstract.View) viewRef.get()).hideDoorUi();
                        } else {
                            viewRef.get().showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
                        }
                    }
                };
                ((IPreviewModel)playModel).setWindowMute(playInfo, isMainStream, handler);
            }
        }
    }

    /**
     * Sends the requested light state through setWindowRecordEnabled. On success with isResult()
     * true, the first matching view type gets the returned light mode and the requested on/off
     * value. A success without info, or with isResult() false, changes nothing and shows no toast.
     */
    private void switchWhiteLight(final WindowInfo playInfo, final boolean mIsLightOn) {
        if (playModel instanceof IPreviewModel) {
            DHBaseHandler<T> whiteLightHandler = new DHBaseHandler<T>(viewRef) {
                @Override
                protected void handleBussiness(Message msg) {
                    viewRef.get().hideProgressDialog();
                    if (msg.what == 1) {
                        WhiteLightModeInfo whiteLightModeInfo = (WhiteLightModeInfo) msg.obj;
                        if (whiteLightModeInfo != null) {
                            if (viewRef.get() instanceof PreviewConstract.View || viewRef.get() instanceof MessagePlaybackPreviewConstract.View || viewRef.get() instanceof DoorPreviewConstract.View) {
                                if (whiteLightModeInfo.isResult()) {
                                    if (viewRef.get() instanceof PreviewConstract.View) {
                                        ((PreviewConstract.View) viewRef.get()).setChannelEnabled(whiteLightModeInfo.getLightMode(), mIsLightOn);
                                    } else if (viewRef.get() instanceof MessagePlaybackPreviewConstract.View) {
                                        ((MessagePlaybackPreviewConstract.View) viewRef.get()).setChannelEnabled(whiteLightModeInfo.getLightMode(), mIsLightOn);
                                    } else if (viewRef.get() instanceof DoorPreviewConstract.View) {
                                        ((DoorPreviewConstract.View) viewRef.get()).setChannelEnabled(whiteLightModeInfo.getLightMode(), mIsLightOn);
                                    }
                                }
                            }
                        }
                    } else {
                        viewRef.get().showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
                    }
                }
            };
            ((IPreviewModel)playModel).setWindowRecordEnabled(playInfo, mIsLightOn, whiteLightHandler);
        }
    }

    /**
     * After the base handling, a playback model is asked for the days with recordings in the given
     * month. deviceType must parse as an integer, because it is used as the channel number, or
     * parseInt throws NumberFormatException.
     */
    @Override
    public void playDevice(final Device mSelectDevice, int mDefChannel, final int year, final int month, String deviceType) {
        super.playDevice(mSelectDevice, mDefChannel, year, month, deviceType);
        if (playModel instanceof PlaybackModel) {
            final int channelNo = Integer.parseInt(deviceType);
            DHBaseHandler<T> recordDaysHandler = new DHBaseHandler<T>(viewRef) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (msg.what == 1) {
                        // days comes from the model's message object and goes to a date view. A
                        // reply other than what == 1 shows nothing.
                        boolean[] days = (boolean[]) msg.obj;
                        if (viewRef.get() instanceof PlaybackDateConstract.View)
                            ((PlaybackDateConstract.View) viewRef.get()).showDateCalendar(year, month, days);
                    }
                }
            };
            ((PlaybackModel)playModel).queryRecordDaysByProvider(mSelectDevice, mDefChannel, year, month, channelNo, recordDaysHandler);
        }
    }
}
