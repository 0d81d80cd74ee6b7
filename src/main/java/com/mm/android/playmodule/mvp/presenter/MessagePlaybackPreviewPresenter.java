/*
 * Turns an alarm push message into recorded-video playback and controls it. The message comes from
 * the launch bundle or from setPushMessage. dispatchBundleData clamps the channel number,
 * parsePushInfo resolves the device, channel and a time window around the alarm, and
 * openPushPlayback queries recordings for up to four windows through the FetchDevRecordDispatcher
 * built in bindPlayWindow, so that call must come before any record query. State for each window
 * lives in play-manager flags ("winCell", "date_recordtype", "framePlay", "recordRequestCell",
 * "status_seek") and in the playbackTypes and winChannelIds arrays, which are indexed by window.
 * Play, pause, frame play and seek act on the selected window; a seek maps a time in seconds onto
 * that window's record list.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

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
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.MessagePlaybackProgress;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.FetchDevRecordDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayHelper.PlayDeviceType;
import com.mm.android.playmodule.helper.PlayHelper.PlayState;
import com.mm.android.playmodule.helper.PlayHelper.WinState;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.MessagePlaybackPreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.PBRecordRequestCell;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.playback.SeekRecordInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * The constructor always installs a PreviewModel as the model, cast unchecked to M; the type
 * parameters only narrow how subclasses see the view and the model.
 */
public class MessagePlaybackPreviewPresenter<T extends MessagePlaybackPreviewConstract.View, M extends IPreviewModel> extends BasePreviewPresenter<T, M> implements MessagePlaybackPreviewConstract.Presenter {
    /**
     * Read from the "isAlarmBoxPushEvent" extra, default false; openPushPlayback checks it only
     * when isPushMode is false, to pick the alarmbox_push path.
     */
    private boolean alarmBoxPushEvent;
    /**
     * When the belongDevice values arrive in the bundle, they replace the parsed device and
     * channel in the detail bundle sent to the view, and belongDeviceSN also picks the cloud
     * device whose type becomes cloudDeviceType.
     */
    private String belongChannelNum;
    private String belongDeviceSN;
    private String belongDeviceUid;
    /**
     * -1 until parsePushInfo finds the pushed channel; the non-push branch of openPushPlayback
     * fetches records only when this is no longer -1.
     */
    int channelId = -1;
    /***
     * 默认的录像日期
     */
    protected Date dayBeginDate;
    /**
     * setDefaultRecordDay sets this and dayBeginDate to the start and end of the same day;
     * getWindowExtInfo falls back to dayBeginDate when a window has no stored date.
     */
    protected Date dayEndDate;
    /**
     * Starts as the -1 "all" type built in the constructor. updateWindowDate uses it when no type
     * is given, and overwrites it with a new -1 type for cloud windows.
     */
    protected PBRecordType defaultRecordType;
    /**
     * Stays 0 until parsePushInfo parses an alarm time and sets it to -1; it is the type passed to
     * the single-window fetches in openPushPlayback.
     */
    int playbackType;

    /**
     * Taken from the bundle's "deviceType" extra, default 0; initJoinPoints returns it, and
     * playPushChannels runs checkSearchLight only when it equals 1.
     */
    private int deviceType2;
    /**
     * 录像查询任务派发
     */
    FetchDevRecordDispatcher recordDispatcher;
    /**
     * Written by checkSearchLight, either synchronously or from its handler callback, and read by
     * handleLightToggle to choose between onMessageEnd and setMessageType(0).
     */
    private boolean isSearchLightOn = false;
    private boolean isFetchPending = false;
    /**
     * "-1" by default; parsePushInfo sets "-10000" for AlarmLocal messages, and the value reaches
     * the view only through the local-device detail bundle.
     */
    private String channelClassify = "-1";
    String channelName = "";
    /**
     * Holds channel numbers as received. parsePushInfo replaces the array with channel ids, and
     * openPushPlayback and playPushChannels read it as ids.
     */
    private int[] linkChannelNums;
    /**
     * Values at or above DeviceEntity.CLOUD_DEVICE_BASE mark a cloud device, whose DAO id is this
     * value minus the base; lower values are local device ids.
     */
    private int pushDeviceId;
    private String pushMessage;
    private String deviceUid;
    private int channelNum;
    /**
     * Midnight of the alarm day, which parsePushInfo gets by reading only the date part of the
     * message's time string; it goes into the local-device detail bundle.
     */
    private Date alarmDay;
    private String deviceSN;
    private int cloudDeviceType;
    private Date startTime;
    private Date endTime;
    /**
     * Calendar parts of the playback window that parsePushInfo fills: the date and start time come
     * from the start instant and the end time of day from the end instant, with month 1-based.
     */
    int year = 0, month = 0, day = 0, startHour = 0, startMinute = 0, startSecond = 0,
            endHour = 0, endMinute = 0, endSecond = 0;
    /**
     * Set as a side effect by locateRecordInfo to the index of the matched record, and reset to 0
     * by seekPlayback before it looks up a record.
     */
    private int seekRecordIndex;

    /**
     * First "::" field of the push message; parsePushInfo stores it and nothing else in this class
     * reads it.
     */
    String pushSource = "";

    /**
     * Starts true; openPushPlayback uses it to pick between the push paths and the alarm-box or
     * single-channel paths.
     */
    boolean isPushMode = true;
    /**
     * Both arrays are indexed by window, so they cover windows 0 to 3 only; -100 means no fetch
     * has set the slot yet.
     */
    protected int[] playbackTypes = {-100, -100, -100, -100}; // 所有窗口录像类型
    protected int[] winChannelIds = {-100, -100, -100, -100}; // 所有窗体对应的通道ID

    /**
     * A single shared instance; childUpdateDateAction overwrites its fields and reposts it, so
     * only the most recent request is still pending when it runs.
     */
    MessagePlaybackPreviewPresenter<T,M>.RealPlayRunnalbe realPlayRunnable =  new RealPlayRunnalbe();
    AppConstant.ViewType viewType = AppConstant.ViewType.playback;
    /**
     * -1 makes checkSearchLight ask the device through a capture request; any other value sets the
     * light flag directly, on only for 2.
     */
    int recordQueryMode = -1;
    /**
     * Used for string resources, DAO lookups and ability checks; the constructor reads it at once,
     * so it must not be null.
     */
    private Context viewContext;

    /**
     * Widens the given date to its whole day, from TimeUtils.getBeginDate to getEndDate, and
     * stores the record type used whenever a window has none of its own.
     */
    protected void setDefaultRecordDay(Date date, PBRecordType recordType) {
        this.dayBeginDate = TimeUtils.getBeginDate(date);
        this.dayEndDate = TimeUtils.getEndDate(date);
        this.defaultRecordType = recordType;
    }


    /**
     * Creates the record dispatcher only after the base class has bound the window and manager,
     * and rebuilds it on every bind; requestRecordFetch and queryRecordsForWindow depend on it
     * existing.
     */
    @Override
    public void bindPlayWindow(int start, int id, PlayWindow playWindow) {
        super.bindPlayWindow(start, id, playWindow);
        this.recordDispatcher = new FetchDevRecordDispatcher(this.mView, this.model,this.playManager, this.specialManager, this);
    }

    /**
     * Sets the default day to today and the default type to the -1 "all" type labelled
     * pb_record_all. viewContext must be assigned first, since setDefaultRecordDay's argument
     * reads a string from it.
     */
    public MessagePlaybackPreviewPresenter(T mView, Context mContext) {
        super(mView);
        this.viewContext = mContext;
        this.model = (M) new PreviewModel();
        this.setDefaultRecordDay(new Date(), new PBRecordType(this.viewContext.getString(R.string.pb_record_all), -1));
    }

    /**
     * Reads the launch extras, then normalizes, parses and starts playback of the push message if
     * there is one. Finally it hands the view a cloud or a local detail bundle, depending on
     * pushDeviceId.
     */
    @Override
    public void dispatchBundleData(Bundle dataBundle) {
        super.dispatchBundleData(dataBundle);
        if (dataBundle == null) {
            return;
        }
        this.belongDeviceSN = dataBundle.getString("belongDeviceSN");
        this.belongChannelNum = dataBundle.getString("belongChannelNum");
        this.belongDeviceUid = dataBundle.getString("belongDeviceUid");
        this.startTime = (Date) dataBundle.getSerializable("startTime");
        this.endTime = (Date) dataBundle.getSerializable("endTime");
        this.alarmBoxPushEvent = dataBundle.getBoolean("isAlarmBoxPushEvent", false);
        this.deviceType2 = dataBundle.getInt("deviceType", 0);
        this.linkChannelNums = dataBundle.getIntArray("linkChannelNums");
        this.pushMessage = dataBundle.getString("msg");
        // Must run before parsePushInfo, so that an AlarmBoxAlarm channel clamped here is the
        // channel that gets parsed and played.
        this.normalizePushMessage();
        LogUtil.d("MessagePlayBackAndPreview", "pushMsg:" + this.pushMessage);
        // With no message, nothing is parsed, so the detail bundle below is built from whatever
        // pushDeviceId, channelNum and the other parsed fields already hold.
        if (this.pushMessage != null) {
            this.parsePushInfo(this.pushMessage);
            this.openPushPlayback();
        }
        Bundle bundle;
        // Cloud devices get the SN and channel number keyed as "deviceId" and "childId", plus the
        // device type; local devices get the uid, the channel number and the classify value.
        if (this.pushDeviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            bundle = new Bundle();
            bundle.putSerializable("alarmTime", dataBundle.getSerializable("alarmTime"));
            // An empty belongDeviceSN means the message's own device is used; otherwise the belong
            // values, passed as strings, take its place.
            if(TextUtils.isEmpty(belongDeviceSN)){
                bundle.putString("childId", String.valueOf(channelNum));
                bundle.putString("deviceId", deviceSN);
            } else {
                bundle.putString("childId", belongChannelNum);
                bundle.putString("deviceId", belongDeviceSN);
            }
            bundle.putString("childName", channelName);
            bundle.putInt("cloudDeviceType",cloudDeviceType);
            mView.get().showMessageDetail(true,bundle);
        } else {
            bundle = new Bundle();
            bundle.putSerializable("alarmDay", alarmDay);
            // The same choice as the cloud branch, keyed on belongDeviceUid: the parsed uid and
            // channel are used only when no belong uid was supplied.
            if(TextUtils.isEmpty(belongDeviceUid)){
                bundle.putString("uid", deviceUid);
                bundle.putString("channelNum", String.valueOf(channelNum));
            } else {
                bundle.putString("uid", belongDeviceUid);
                bundle.putString("channelNum", belongChannelNum);
            }
            bundle.putString("channelClassify", channelClassify);
            mView.get().showMessageDetail(false,bundle);
        }
    }

    /**
     * Returns the "deviceType" extra, or 0 when it was missing.
     */
    public int initJoinPoints() {
        return this.deviceType2;
    }

    /**
     * True only for cloudDeviceType 8 or 9, a value that parsePushInfo sets for cloud devices and
     * leaves at 0 otherwise.
     */
    public boolean isRegionEnabled() {
        return this.cloudDeviceType == 8 || this.cloudDeviceType == 9;
    }

    /**
     * Replaces the link channels and message, then parses and opens playback. Unlike
     * dispatchBundleData, it skips normalizePushMessage, so only parsePushInfo's own clamping
     * applies.
     */
    public void setPushMessage(String messageStr, int[] linkChannelNums) {
        this.linkChannelNums = linkChannelNums;
        this.pushMessage = messageStr;
        this.parsePushInfo(this.pushMessage);
        this.openPushPlayback();
    }

    /***
     * 部分推送消息中通道号超出范围，默认显示最后一个通道
     */
    private void normalizePushMessage() {
        // Fields are "::"-separated: source, device id, channel number, type tag and alarm time.
        // Only AlarmBoxAlarm messages are rewritten, and only their channel field.
        if(this.pushMessage == null)
        {
            return;
        }
        String[] list = this.pushMessage.split("::");
        if (list[3].equals("AlarmBoxAlarm")) {
            int deviceId = Integer.parseInt(list[1]);
            int channelNum = Integer.parseInt(list[2]);
            Device device = DeviceManager.instance().getDeviceByID(deviceId);
            // Clamps the channel to the last one on the device; with 4 channels, a channel of 6
            // becomes 3 and the message is joined back with "::".
            if (channelNum >= device.getChannelCount()) {
                list[2] = (device.getChannelCount() - 1) + "";
                this.pushMessage = StringUtils.join(list, "::");
            }
        }
    }

    /**
     * 解析通知推送回来的消息
     *
     * @param message
     */
    private void parsePushInfo(String message) {
        // Splits the message into source, device id, channel number, type and time, looks up the
        // device's channels, clamps the channel number, and derives channelId, channelName,
        // channelNum, alarmDay and the start and end of the playback window.
        List<Channel> channelList;
        String[] list = message.split("::");
        this.pushSource = list[0];
        String deviceId = list[1];
        String channelNum = list[2];
        String timeStr = list[4];
        this.pushDeviceId = Integer.parseInt(deviceId);
        channelList = new ArrayList<>();

        // Cloud ids are offset by CLOUD_DEVICE_BASE. The DAO reads the account name from the
        // provider, and each cloud channel is turned into a Channel so both branches can share the
        // code below.
        if (this.pushDeviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {

            DeviceDao deviceDao = DeviceDao.getInstance(this.viewContext, ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(this.pushDeviceId - DeviceEntity.CLOUD_DEVICE_BASE);
            this.deviceSN = deviceEntity.getSN();
            // cloudDeviceType comes from the pushed device unless a belongDeviceSN was given; then
            // it comes from that device, if found, and otherwise keeps its previous value.
            if(TextUtils.isEmpty(belongDeviceSN))
            {
                cloudDeviceType = deviceEntity.getDeviceType();
            } else {
                DeviceEntity deviceEntity2 = deviceDao.getDeviceBySN(belongDeviceSN);
                if (deviceEntity2 != null) {
                    cloudDeviceType = deviceEntity2.getDeviceType();
                }
            }

            ChannelDao channeldao = ChannelDao.getInstance(this.viewContext, ProviderManager.getAccountCustomProvider().getUsername(3));
            List<ChannelEntity> cloudChannelList = channeldao.getChannelListBySN(deviceEntity.getSN());
            int size2 = cloudChannelList.size();
            for (int i = 0; i < size2; i++) {
                channelList.add(cloudChannelList.get(i).toChannel());
            }
        } else {
            // Local devices give their normal channels and their uid, which is later sent in the
            // local detail bundle.
            channelList = ChannelManager.instance().getNormalChannelsByDid(this.pushDeviceId);
            this.deviceUid = DeviceManager.instance().getDeviceByID(this.pushDeviceId).getUid();
        }
        // AlarmLocal messages with at most ten fields are clamped to the last channel; with 4
        // channels, a channel of 7 becomes 3.
        if (list[3].equals("AlarmLocal") && list.length <= 10) {
            if ((channelList.size() - 1) < Integer.valueOf(channelNum).intValue()) {
                // 如果通道号超出范围，则默认显示最后一个通道
                channelNum = (channelList.size() - 1) + "";
            }
        }

        // With linked channels, the first linked number becomes the played channel, and every
        // linked number is turned into the id of the channel at that position in channelList.
        if (linkChannelNums != null && linkChannelNums.length > 0) {

            channelNum = String.valueOf(linkChannelNums[0]);
            int[] gChannelIDList = new int[linkChannelNums.length];
            for (int i = 0; i < linkChannelNums.length; i++) {
                int channelNo = linkChannelNums[i];
                // A number past the end maps to the last channel; with 4 channels, link number 9
                // uses index 3.
                if (channelNo > (channelList.size() - 1)) {
                    channelNo = (channelList.size() - 1);
                }

                gChannelIDList[i] = channelList.get(channelNo).getId();

            }
            // From here on, linkChannelNums holds channel ids, not numbers; openPushPlayback and
            // playPushChannels rely on that.
            linkChannelNums = gChannelIDList;

        }



        // A final clamp covering every message type, so the get below stays in range for any
        // channel number as large as the list or larger.
        if (Integer.parseInt(channelNum) > (channelList.size() - 1)) {
            channelNum = (channelList.size() - 1) + "";
        }
        Channel channel = channelList.get(Integer.parseInt(channelNum));
        if (channel != null) {
            this.channelId = channel.getId();
            this.channelName = channel.getName();
        }


        // Stores the clamped number in the field of the same name; the local String variable here
        // shadows that int field.
        try {
            this.channelNum = Integer.parseInt(channelNum);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The whole string is parsed with seconds; on failure date stays null and none of the
        // window fields below are set.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DateFormat.parse reads from the start of the text and may leave text unread, so this
        // date-only pattern takes just the day part and gives midnight of the alarm day.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            this.alarmDay = sdf2.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The window starts 10 units before the alarm and ends pushPlaybackOffset units after it,
        // along field 13, the value of Calendar.SECOND. For example, 12:00:05 with an offset of 30
        // gives 11:59:55 to 12:00:35.
        int pushPlaybackOffset = PlayHelper.getPlaybackOffsetSeconds();
        if (date != null) {
            Date beforeDate = TimeUtils.addDate(date, 13, -10);
            Date afterDate = TimeUtils.addDate(date, 13, pushPlaybackOffset);
            Calendar beforeCalendar = TimeUtils.Date2Calendar(beforeDate);
            Calendar afterCalendar = TimeUtils.Date2Calendar(afterDate);

            // The raw ints are Calendar.YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND;
            // 1 is added to the month because Calendar counts months from 0.
            this.year = beforeCalendar.get(1);
            this.month = (beforeCalendar.get(2) + 1);
            this.day = beforeCalendar.get(5);
            this.startHour = beforeCalendar.get(11);
            this.startMinute = beforeCalendar.get(12);
            this.startSecond = beforeCalendar.get(13);
            this.endHour = afterCalendar.get(11);
            this.endMinute = afterCalendar.get(12);
            this.endSecond = afterCalendar.get(13);
            // -1 matches the record type used for "all" in the constructor, so push playback
            // queries every record type.
            this.playbackType = -1;

            // The start uses the start's year, month and day. The end takes its date and time of
            // day from afterCalendar.
            NET_TIME startNetTime = TimeUtils.toNetTime(this.year, this.month, this.day, this.startHour, this.startMinute, this.startSecond);
            NET_TIME endNetTime = TimeUtils.toNetTime(afterCalendar.get(1), afterCalendar.get(2) + 1, afterCalendar.get(5), this.endHour, this.endMinute, this.endSecond);

            this.startTime = TimeUtils.NetTimeToData(startNetTime);
            this.endTime = TimeUtils.NetTimeToData(endNetTime);
        }
        // Checked after the time parsing, so the classify value is set even when the alarm time
        // did not parse.
        if (list[3].equals("AlarmLocal")) {
            this.channelClassify = "-10000";
        }
    }

    /**
     * Sets the play device type and marks each target window's record type and channel, then
     * starts the record fetch. Linked channels are posted to the UI thread; a single channel waits
     * lastCaptureTime on the handler.
     */
    private void openPushPlayback() {
        if (this.isPushMode) {
            this.setPlayDeviceType(PlayDeviceType.common_push);
            LogHelper.d("PlaybackFragment", "open push", null);
            // Opens one window for each linked channel id, capped at four to fit the arrays; six
            // linked channels fill windows 0 to 3.
            if (this.linkChannelNums != null && this.linkChannelNums.length >= 1) {
                int windowCount = this.linkChannelNums.length;
                if (windowCount > 4) {
                    windowCount = 4;
                }
                int finalWindowCount = windowCount;
                int[] finalLinkChannelNums = this.linkChannelNums;
                // startTime and endTime are fields read when the runnable runs, not when it is
                // posted, so a later parse changes which window is fetched.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < finalWindowCount; i++) {
                            playbackTypes[i] = -1;
                            winChannelIds[i] = finalLinkChannelNums[i];

                            int channelId = finalLinkChannelNums[i];
                            int playbackType = playbackTypes[i];
                            if (startTime != null && endTime != null) {
                                fetchDeviceRecord(i, channelId, startTime, endTime, playbackType, false);
                            }

                        }
                    }
                };
                this.mView.get().postOnUi( runnable);
            } else {
                // Single-channel push uses window 0, with the channel id and playback type
                // resolved by parsePushInfo, and asks the fetch to post itself to the UI thread as
                // well.
                this.playbackTypes[0] = -1;
                this.winChannelIds[0] = this.channelId;
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (startTime != null && endTime != null) {
                            fetchDeviceRecord(0, channelId,startTime,endTime, playbackType, true);
                        }
                    }
                }, lastCaptureTime);

            }
        } else {
            // Alarm-box events also use window 0 and the same delayed fetch, but mark the play
            // device type alarmbox_push and return before the channelId check below.
            if (this.alarmBoxPushEvent) {
                this.setPlayDeviceType(PlayDeviceType.alarmbox_push);

                this.playbackTypes[0] = -1;

                this.winChannelIds[0] = this.channelId;
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchDeviceRecord(0, channelId, startTime, endTime, playbackType, true);
                    }
                }, lastCaptureTime);

                return;
            }
            // Without a resolved channel, channelId is still -1 and no fetch is scheduled.
            if (this.channelId != -1) {
                this.playbackTypes[0] = -1;

                this.winChannelIds[0] = this.channelId;
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchDeviceRecord(0, channelId, startTime, endTime, playbackType, true);
                    }
                }, lastCaptureTime);

                List<Integer> channelIds = new ArrayList<>();
                channelIds.add(this.channelId);
            }
        }
    }

    @Override
    public void pause() {
        // Runs restartWindowPlayback for every position on the current page; with page 1 and 4
        // cells per page, that is positions 4 to 7, each mapped to its window index.
        int pageIndex = this.playManager.getCurrentPage();
        int splitScreenNum = this.playManager.getPageCellNumber();
        int last = (pageIndex + 1) * splitScreenNum;
        for (int i = pageIndex * splitScreenNum; i < last; i++) {
            restartWindowPlayback(this.playManager.getWindowIndexByPosition(i));
        }
    }

    /**
     * Double-clicks within 200 ms are ignored. Works on the selected window only, and always ends
     * by passing the next player state to showMessageRange.
     */
    public void toggleFramePlay() {
        if (UIUtils.isFastDoubleClick(200))
            return;

        int winIndex = this.playManager.getSelectedWindowIndex();
        if (!isRecording(winIndex)) {
            return;
        }

        // A window that has never set the "framePlay" flag counts as not frame-playing.
        boolean isFramePlay = this.playManager.getFlag(winIndex, (Object) "framePlay") != null ? (Boolean) this.playManager.getFlag(winIndex, (Object) "framePlay") : false;
        int currentState = this.playManager.getPlayerStatus(winIndex);
        int nextState = PlayState.STATUS_STOPED.ordinal();
        // Leaving frame mode returns the window to continuous play; a window that was also stopped
        // is closed as well.
        if (isFramePlay) {
            stopFramePlay(winIndex);
            nextState = PlayState.STATUS_PLAYING.ordinal();
            if (currentState == PlayState.STATUS_STOPED.ordinal()) {
                closeWindow(winIndex);
            }
        } else {
            // Playing or requesting windows stop any local recording before pausing, so nothing is
            // left recording while paused; the view then hides its windows and is told the surface
            // is ready.
            if (currentState == PlayState.STATUS_PLAYING.ordinal() || currentState == PlayState.STATUS_REQUESTING.ordinal()) {
                nextState = PlayState.STATUS_PAUSE.ordinal();
                if (this.playManager.isRecording(winIndex)) {
                    stopRecord2(winIndex);
                }
                this.playManager.pauseSingle(winIndex);

                this.mView.get().hideAllWindows();
                this.mView.get().onSurfaceReady();
            } else if (currentState == PlayState.STATUS_PAUSE.ordinal()) {
                this.playManager.resumeSingle(winIndex);
                nextState = PlayState.STATUS_PLAYING.ordinal();
            } else if (currentState == PlayState.STATUS_STOPED.ordinal()) {
                closeWindow(winIndex);
                nextState = PlayState.STATUS_PLAYING.ordinal();
            }
        }
        this.mView.get().showMessageRange(winIndex, nextState);
    }

    /**
     * 停止帧播放
     */
    private void stopFramePlay(int currentIndex) {
        // No flag means frame play was never entered. Otherwise the window goes back to continuous
        // frames and the flag is set false, so a second call does nothing.
        if (this.playManager.getFlag(currentIndex, (Object) "framePlay") == null) {
            return;
        }
        if ((Boolean) this.playManager.getFlag(currentIndex, (Object) "framePlay")) {
            this.playManager.playContinuousFrame(currentIndex);
            this.playManager.addFlag(currentIndex, "framePlay", false);
        }
    }


    /**
     * Sets isSearchLightOn. With recordQueryMode set, it is on only for 2. With -1, a capture
     * request goes out for the selected window and the handler sets the flag later.
     */
    public void checkSearchLight() {
        if(this.recordQueryMode != -1)
        {
            if(this.recordQueryMode == 2)
            {
                this.isSearchLightOn = true;
            }  else {
                this.isSearchLightOn = false;
            }
        } else {

            // If the selected window has no channel info, the flag is left unchanged.
            int window = this.playManager.getSelectedWindowIndex();
            WindowInfo windowInfo = PlayHelper.toWindowInfo(this.playManager.getWindowChannelInfo(window));
            if (windowInfo == null) {
                return;
            }
            DHBaseHandler handler = new DHBaseHandler(this.mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    // On message 1 the flag turns on only for result code 9001; any other code or
                    // message turns it off.
                    if (msg.what == 1) {
                        int resultCode = ((Integer) msg.obj).intValue();
                        if (resultCode == 9001) {
                            MessagePlaybackPreviewPresenter.this.isSearchLightOn = true;
                        } else {
                            MessagePlaybackPreviewPresenter.this.isSearchLightOn = false;
                        }
                    } else {
                        MessagePlaybackPreviewPresenter.this.isSearchLightOn = false;
                    }
                }
            };
            this.model.capturePicture(windowInfo, handler);
        }
    }


    /**
     * Reports whether the window has a "winCell" flag, the cell holding its fetched records;
     * restartWindowPlayback uses this to choose between replaying and querying again.
     */
    public boolean takeSnapshot(int window) {
        PlaybackWinCell windoWinCell = (PlaybackWinCell) this.playManager.getFlag(window, (Object) "winCell");
        if (windoWinCell == null) {
            return false;
        }
        return true;
    }

    @Override
    public void swapPreviewWindows(int srcIndex, int dstIndex) {
        // Clears the pending-fetch flag before the base class rearranges windows;
        // setPreviewChannels below does the same.
        this.isFetchPending = false;
        super.swapPreviewWindows(srcIndex, dstIndex);
    }

    @Override
    public void setPreviewChannels(List<Integer> channelList) {
        this.isFetchPending = false;
        super.setPreviewChannels(channelList);
    }

    /**
     * Stops any record fetch for the window and clears CutDownloadProgress's static query listener
     * on the handler thread. Both branches then refresh the window the same way.
     */
    public void refreshWindow(int window) {
        requestRecordFetch(window);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (CutDownloadProgress.queryTaskListener != null) {
                    CutDownloadProgress.clearQueryTaskListener();
                }
            }
        });
        if (getPlayDeviceType() == PlayDeviceType.alarmbox_push
                || getPlayDeviceType() == PlayDeviceType.common_push) {
            this.playManager.updateWindowState(WinState.REFRESH, window, null);

        } else {
            this.playManager.updateWindowState(WinState.REFRESH, window, null);
        }
    }


    /**
     * Stops the dispatcher's fetch for that window; it needs bindPlayWindow to have created the
     * dispatcher first.
     */
    public void requestRecordFetch(int win) {
        recordDispatcher.stopFetch(win);
    }

    /**
     * Picks the record type to query and whether records must be fetched, then hands off to
     * queryRecordsForWindow. Channel ids at or above ChannelEntity.CLOUD_CHANNEL_BASE are cloud
     * channels.
     */
    protected void fetchDeviceRecord(int winIndex, int channelId, Date startTime, Date endTime, int playbackType, boolean needDelay) {
        LogHelper.d("pbopt", "fetchDeviceRecord is enter winIndex:" + winIndex + "--channelId:" + channelId, null);
        int queryType = -1;
        boolean needFetch;
        if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {

            DeviceEntity deviceEntity ;
            ChannelEntity channelEntity = this.model.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
            String SN = channelEntity.getDeviceSN();
            deviceEntity = this.model.getDeviceBySN2(SN);
            // Cloud devices of type 5, or with a light ability, are queried with -1 and their
            // window's stored type is reset to -1; the others keep the requested type.
            if (deviceEntity.getDeviceType() != 5 && !PlayHelper.hasLightAbilityDevice(deviceEntity)) {
                queryType = playbackType;
            } else {
                this.playbackTypes[winIndex] = -1;
            }
            // needFetch is false only for devices that PlayHelper.isPlatformTwoDevice reports.
            needFetch = !PlayHelper.isPlatformTwoDevice(deviceEntity);
        } else {
            // Local channels always need fetching; a device type of 1 forces the -1 type.
            queryType = DeviceManager.instance().getDeviceType(channelId) == 1 ? -1 : playbackType;
            needFetch = true;
        }
        queryRecordsForWindow(winIndex, startTime, endTime, channelId, queryType, needFetch, needDelay);
    }

    /**
     * With needDelay, the fetch and the date update are posted to the UI thread through the view;
     * without it, they run at once on the calling thread.
     */
    protected void queryRecordsForWindow(final int windowIndex, final Date startDate, final Date endDate, final int channelId, final int recordType, final boolean needFetch, boolean needDelay) {
        if(needDelay){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MessagePlaybackPreviewPresenter.this.recordDispatcher.startRecordFetch(windowIndex, startDate, endDate, channelId, recordType, needFetch);
                    PBExtandInfo extInfo = MessagePlaybackPreviewPresenter.this.getWindowExtInfo(windowIndex);
                    MessagePlaybackPreviewPresenter.this.updateWindowDate(windowIndex, extInfo.getDate(), extInfo.getPbRecordType(), false, false);

                }
            };
            this.mView.get().postOnUi( runnable);
        } else {
            this.recordDispatcher.startRecordFetch(windowIndex, startDate, endDate, channelId, recordType, needFetch);
            // updateWindowDate is called with needPlay false, so this only records the window's
            // date and type flag and starts no playback.
            PBExtandInfo extInfo = this.getWindowExtInfo(windowIndex);
            this.updateWindowDate(windowIndex, extInfo.getDate(), extInfo.getPbRecordType(), false, false);
        }

    }

    /**
     * An invalid window index maps to getChannelCount(). The date and type flag is written only
     * when isRecording holds, and childUpdateDateAction runs either way.
     */
    public void updateWindowDate(int win, Date date, PBRecordType pbRecordType, boolean needPlay, boolean bDelay) {
        int window = ((win == PlayConstantHelper.invalidValue) ? getChannelCount() : win);
        if (isRecording(window)) {
            // A null type falls back to the default; cloud windows are then forced to a new -1
            // "all" type, which also replaces the default used by every later window.
            if (pbRecordType == null) {
                pbRecordType = this.defaultRecordType;
            }
            if (isCloudDevice(window)) {
                pbRecordType = defaultRecordType =new PBRecordType(this.viewContext.getString(R.string.pb_record_all), -1);
            }
            PBExtandInfo bundle = new PBExtandInfo(date, pbRecordType);
            this.playManager.addFlag(window, "date_recordtype", bundle);
        }
        childUpdateDateAction(window, date, pbRecordType, needPlay, bDelay);
    }

    /**
     * Does nothing unless needPlay is set. It then schedules the shared realPlayRunnable, at once
     * or after 500 ms when bDelay is true.
     */
    protected void childUpdateDateAction(int window, Date date, PBRecordType pbRecordType, boolean needPlay, boolean bDelay) {
        LogUtil.d("MessagePlayBackAndPreview", "childUpdateDateAction needPlay:" + needPlay + "--needDelay:" + bDelay);
        if (needPlay) {
            long lastCaptureTime = 0;
            if(bDelay){
                lastCaptureTime = 500L;
            }
            realPlayRunnable.setWindowIndex(window);
            realPlayRunnable.setDate(date);
            realPlayRunnable.setRecordType(pbRecordType);
            // Removing the callback before reposting means repeated calls within the delay run the
            // runnable only once, with the values from the last call.
            this.handler.removeCallbacks(realPlayRunnable);
            this.handler.postDelayed(realPlayRunnable, lastCaptureTime);
        }
    }

    /**
     * Reusable runnable that holds a window, date and record type; childUpdateDateAction sets them
     * before each post.
     */
    class RealPlayRunnalbe implements Runnable{
        int windowIndex;
        Date date;
        PBRecordType recordType;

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
            // Skips the run if either value is missing; the window index alone is not checked.
            if (date != null && recordType != null)
            {
                requestRecordFetch(windowIndex);
                // startPlaybackRange acts on the selected window, so windowIndex is used here only
                // to stop that window's fetch; the range covers the whole day of date.
                startPlaybackRange(TimeUtils.getBeginDate(date),
                        TimeUtils.getEndDate(date), recordType.getRecordType());
            }
        }
    }

    /**
     * Returns the "date_recordtype" flag of the window, with the invalid index mapped to
     * getChannelCount(). With no flag, it builds one from the default day start and record type
     * without storing it.
     */
    public PBExtandInfo getWindowExtInfo(int window) {
        int windowIndex = window == PlayConstantHelper.invalidValue ? this.getChannelCount() : window;
        PBExtandInfo extInfo = (PBExtandInfo) this.playManager.getFlag(windowIndex, (Object) "date_recordtype");
        if (extInfo == null) {
            extInfo = new PBExtandInfo(this.dayBeginDate, this.defaultRecordType);
        }
        return extInfo;
    }

    @Override
    public void stopAll() {
        super.stopAll();
    }

    /**
     * Left empty, so this hook does nothing extra in this presenter.
     */
    @Override
    protected void onWindowStopped(int i) {
    }

    /**
     * Left empty, so this hook does nothing extra in this presenter.
     */
    @Override
    protected void restoreWindow(int window) {
    }

    /**
     * Runs the base handling first, then clears the pending-fetch flag if it was set.
     */
    @Override
    protected void onWindowOpened(int windowIndex) {
        super.onWindowOpened(windowIndex);
        if (this.isFetchPending) {
            this.isFetchPending = false;
        }
    }

    /**
     * Left empty, so this hook does nothing extra in this presenter.
     */
    @Override
    protected void releaseWindow(int index) {
    }

    /**
     * After the base stop, and only in preview mode with channel info present, it asks for the
     * light status and tells the view the message stopped.
     */
    @Override
    public void stopRecord(int windowIndex) {
        super.stopRecord(windowIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.playManager.getWindowChannelInfo(windowIndex));
        LogUtil.d("MessagePlayBackAndPreview", "winSelectedAction is enter mCurrentViewType:" + this.viewType + "--windowInfo:" + windowInfo);
        if (null != windowInfo && this.viewType == AppConstant.ViewType.preview) {
            LogUtil.d("MessagePlayBackAndPreview", "winSelectedAction getCameraParam:" + windowInfo.getChannelInfo().getCameraParam());

            queryDeviceLightStatus();
            this.mView.get().onMessageStop();
        }
    }

    /**
     * Works on the window numbered getChannelCount(). It starts a remote preview request with a
     * time string that TimeUtils.changeTimeFormat builds from the given pattern, and the handler
     * then shows the light state and the seconds left on its countdown.
     */
    public void queryDeviceLightStatus() {
        int actionWindow = this.getChannelCount();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.playManager.getWindowChannelInfo(actionWindow));
        DHBaseHandler handler = new DHBaseHandler(this.mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    SoundCameraStatusInfo t = (SoundCameraStatusInfo) msg.obj;
                    if (t == null) {
                        return;
                    }
                    boolean isLightOn = false ;
                    // Cameras with the "SearchLight" ability report their search light; all others
                    // report the white light.
                    if(PlayHelper.cameraHasAbility(viewContext,windowInfo.getChannelInfo().getCameraParam(),"SearchLight")){
                        isLightOn = t.isSearchLightOn();
                    } else {
                        isLightOn = t.isWhiteLightOn();
                    }
                    MessagePlaybackPreviewPresenter.this.mView.get().showMessageText("",isLightOn);
                    // The elapsed milliseconds are cast to int, then divided by 1000 and by 2.
                    // With 6000 ms elapsed, passTime is 3, so a countdown of 60 shows 57.
                    int passTime = (int) (System.currentTimeMillis() - t.getClientLocalTime()) / 1000 / 2;
                    int leftSecond = t.getCountDownTime() - passTime;
                    MessagePlaybackPreviewPresenter.this.mView.get().onAreaSelected(leftSecond);
                }
            }
        };
        this.model.startRemotePreview(windowInfo, TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), handler);
    }


    /**
     * Acts only on a selected window for which isRecording holds. The function-support check
     * applies only to cloud devices whose type is not 12, and returns early when that check is
     * true.
     */
    public void handleLightToggle() {
        int window = this.playManager.getSelectedWindowIndex();
        if (!isRecording(window)) {
            return;
        }
        WindowChannelInfo channelInfo = this.playManager.getWindowChannelInfo(window);
        WindowInfo tinfo = PlayHelper.toWindowInfo(channelInfo);
        Device device = PlayHelper.getWindowDevice(tinfo);
        if (device != null && device.getCloudDevice() != null &&
                device.getCloudDevice().getDeviceType() != 12) {
            if (checkFunctionSupport(window,true)) {
                return;
            }
        }
        // The light flag comes from the last checkSearchLight result, not from a new query.
        if (this.isSearchLightOn) {
            this.mView.get().onMessageEnd();
        } else {

            this.mView.get().setMessageType(0);
        }
    }

    /**
     * 播放推送的通道；有联动通道时播放所有联动通道
     */
    public void playPushChannels() {
        // The window numbered getChannelCount() is stopped first, then the pushed channel is
        // looked up again by device and channel number so that a deleted channel can be reported.
        int window = getChannelCount();
        stopWindow2(window);
        Channel pushChannel = null;
        if (this.pushDeviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {

            DeviceEntity deviceEntity = this.model.getCloudDeviceById(this.pushDeviceId - DeviceEntity.CLOUD_DEVICE_BASE);

            ChannelEntity channelEntity = this.model.getChannelBySNAndNum2(deviceEntity.getSN(), channelNum);
            pushChannel = channelEntity != null ? channelEntity.toChannel() : null;
        } else {
            pushChannel = this.model.getChannelByDidAndNum(this.pushDeviceId, channelNum);
        }
        // Shows code 1001 with the push_chn_not_exist text on the selected window and plays
        // nothing.
        if (pushChannel == null) {
            mView.get().showWindowText(this.playManager.getSelectedWindowIndex(), 1001, mView.get().getContextInfo().getString(R.string.push_chn_not_exist));
        } else if (this.linkChannelNums != null && this.linkChannelNums.length >= 1) {
            List<Integer> channelIdList = new ArrayList<>();
            for (int i = 0; i < this.linkChannelNums.length; i++) {
                Channel ch = null;
                if (this.pushDeviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    DeviceEntity deviceEntity = this.model.getCloudDeviceById(this.pushDeviceId - DeviceEntity.CLOUD_DEVICE_BASE);

                    ChannelEntity channelEntity = this.model.getCloudChannelById(this.linkChannelNums[i] - ChannelEntity.CLOUD_CHANNEL_BASE);

                    ch = channelEntity != null ? channelEntity.toChannel() : null;
                } else {
                    ch = this.model.getChannelById( this.linkChannelNums[i]);
                }
                if (ch != null) {
                    channelIdList.add(Integer.valueOf(ch.getId()));
                }
            }
            // Both branches wait lastCaptureTime before changing windows, and run checkSearchLight
            // only when recordQueryMode is -1 and deviceType2 is 1.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessagePlaybackPreviewPresenter.this.setPreviewChannels(channelIdList);
                    if (MessagePlaybackPreviewPresenter.this.recordQueryMode == -1) {
                        if (MessagePlaybackPreviewPresenter.this.deviceType2 == 1) {
                            MessagePlaybackPreviewPresenter.this.checkSearchLight();
                        }
                    }
                }
            }, lastCaptureTime);
        } else {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes channelId as the destination argument of swapPreviewWindows, then
                    // stops recording on the window numbered getChannelCount().
                    MessagePlaybackPreviewPresenter.this.swapPreviewWindows(MessagePlaybackPreviewPresenter.this.playManager.getSelectedWindowIndex(), MessagePlaybackPreviewPresenter.this.channelId);
                    MessagePlaybackPreviewPresenter.this.stopRecord(MessagePlaybackPreviewPresenter.this.getChannelCount());
                    if (MessagePlaybackPreviewPresenter.this.recordQueryMode == -1) {
                        if (MessagePlaybackPreviewPresenter.this.deviceType2 == 1) {
                            MessagePlaybackPreviewPresenter.this.checkSearchLight();
                        }
                    }                }
            }, lastCaptureTime);
        }
    }

    /**
     * Returns -1 when the selected window has no record cell. Otherwise it works out seconds from
     * the cell's begin time and stores them as its speed, storing the raw position as well.
     */
    public float updateWindowSeekTime(long position) {
        int win = this.playManager.getSelectedWindowIndex();
        PlaybackWinCell windoWinCell = (PlaybackWinCell) this.playManager.getFlag(win, (Object) "winCell");
        if (windoWinCell == null) {
            return -1;
        }
        // getTime()/1000 binds before the subtraction, so position must be in seconds: a begin
        // time of 1,000,000 ms and a position of 1030 give 30.
        float currentTime = (float) (position - windoWinCell.getBeginTime().getTime() / 1000);
        windoWinCell.setSpeed(currentTime);
        windoWinCell.setPosition(position);
        return currentTime;
    }

    /**
     * Returns null unless isRecording holds. Otherwise it returns the earliest start and latest
     * end across the window's records, in milliseconds, as numbers and as HH:mm:ss text.
     */
    public MessagePlaybackProgress buildPlaybackProgress(int window) {
        if (!isRecording(window)) {
            return null;
        }
        PlaybackWinCell windoWinCell = (PlaybackWinCell) this.playManager.getFlag(window, (Object) "winCell");
        List<NET_RECORDFILE_INFO> arryList = windoWinCell != null ? windoWinCell.getRecords() : null;
        long startTimeLong = 0;
        long endTimeLong = 0;
        // Records need not be in order: with files of 10:00 to 10:30 and 09:00 to 09:20, the range
        // is 09:00 to 10:30.
        if (arryList != null && arryList.size() > 0) {
            startTimeLong = TimeUtils.NetTimeToData(arryList.get(0).starttime).getTime();
            endTimeLong = TimeUtils.NetTimeToData(arryList.get(0).endtime).getTime();
            for (NET_RECORDFILE_INFO recordFileInfo : arryList) {
                if (startTimeLong > TimeUtils.NetTimeToData(recordFileInfo.starttime).getTime()) {
                    startTimeLong = TimeUtils.NetTimeToData(recordFileInfo.starttime).getTime();
                }
                if (endTimeLong < TimeUtils.NetTimeToData(recordFileInfo.endtime).getTime()) {
                    endTimeLong = TimeUtils.NetTimeToData(recordFileInfo.endtime).getTime();
                }
            }
        }
        MessagePlaybackProgress progress = new MessagePlaybackProgress();
        progress.setStart(startTimeLong);
        progress.setEnd(endTimeLong);
        LogUtil.d("MessagePlayBackAndPreview", "getProgressText startTimeLong:" + startTimeLong + "--endTimeLong:" + endTimeLong);
        if (windoWinCell != null)
        {
            // Stores the earliest start as the cell's begin time, which updateWindowSeekTime
            // subtracts; with no records, this is the epoch, 0 ms.
            windoWinCell.setBeginTime(new Date(startTimeLong));
        }
        progress.setStartTime("00:00:00");
        progress.setEndTime("00:00:00");
        // The text stays 00:00:00 unless both ends are positive, so an empty record list shows
        // zeros.
        if (startTimeLong > 0 && endTimeLong > 0) {

            progress.setStartTime(TimeUtils.long2String(startTimeLong,"HH:mm:ss"));
            progress.setEndTime(TimeUtils.long2String(endTimeLong,"HH:mm:ss"));

        }
        return progress;
    }

    /**
     * position is in seconds. RTSP and HTTP cameras either seek by absolute time, when the device
     * plays by filename, or replay the matching record at an offset; other cameras seek by offset
     * from the first record.
     */
    public void seekPlayback(long position) {
        int win = this.playManager.getSelectedWindowIndex();
        if (!isRecording(win)) {
            return;
        }
        PlaybackWinCell windoWinCell = (PlaybackWinCell) this.playManager.getFlag(win, (Object) "winCell");
        if (windoWinCell == null) {
            return;
        }
        // Reset so that a lookup finding no record does not reuse the index from an earlier seek.
        this.seekRecordIndex = 0;
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.playManager.getWindowChannelInfo(win));
        if ((windowInfo.getChannelInfo().cameraParam instanceof RTSPPBCamera) || (windowInfo.getChannelInfo().cameraParam instanceof HttpPBCamera)) {
            // The offset is used here only to reject a time past the last record; the camera then
            // gets the absolute position as its begin time.
            if (hasPlaybackByFilename(windowInfo)) {
                long seekOffset = findRecordOffset(position, windoWinCell);
                if (seekOffset == -1) {
                    return;
                }
                setNeedBeginTime2(windowInfo, win, position);
                this.playManager.addFlag(win, "status_seek", true);
                BaseCustomView windowPlayView = getWindowView(win);
                if (windowPlayView != null) {
                    windowPlayView.showLoading();
                }
                playFromTime(position);
                return;
            }
            // Replays the matched record through the play dispatcher at the seek time found inside
            // it; a time past the last record does nothing.
            SeekRecordInfo targetRecord = locateRecordInfo(position, windoWinCell);
            if (targetRecord != null) {
                this.playDispatcher.playRecordAtOffset(win, windowInfo, this.seekRecordIndex, targetRecord.getRecordInfo(), false, targetRecord.getSeekTime());
                return;
            }
            return;
        }
        // A time past the last record puts the last stored speed back on the view instead of
        // seeking.
        long seekOffset = findRecordOffset(position, windoWinCell);
        if (seekOffset == -1) {
            mView.get().setMessageZoom(windoWinCell.getSpeed());
            return;
        }
        this.playManager.addFlag(win, "status_seek", true);
        BaseCustomView windowPlayView = getWindowView(win);
        if (windowPlayView != null) {
            windowPlayView.showLoading();
        }
        // "status_seek" is flagged and loading shown before the seek, so the view shows progress
        // while the player seeks.
        playFromTime(seekOffset);
    }

    /**
     * A stopped window goes through closeWindow first, and if it is the audio window, openAudio is
     * called on it. A paused window is resumed after the seek. The view is always told the window
     * is playing.
     */
    public void playFromTime(long seekTime) {
        int playerStatus;
        int topWindow = this.playManager.getSelectedWindowIndex();
        if(!isRecording(topWindow)){
            return;
        }
        playerStatus = this.playManager.getPlayerStatus(topWindow);
        // A stopped window is closed before the seek, and the audio is reopened only if it is the
        // audio window.
        if (playerStatus == PlayState.STATUS_STOPED.ordinal()) {
            closeWindow(topWindow);
            if (audioWindow == topWindow) {
                this.playManager.openAudio(topWindow);
            }
            seekWindow(topWindow, seekTime);
        } else {
            seekWindow(topWindow, seekTime);
        }
        // playerStatus still holds the value read before the seek, so only a window that was
        // paused is resumed.
        if (playerStatus == PlayState.STATUS_PAUSE.ordinal()) {
            this.playManager.resumeSingle(topWindow);
        }
        playerStatus = PlayState.STATUS_PLAYING.ordinal();
        this.mView.get().showMessageRange(topWindow,playerStatus);

    }

    public void setViewType(AppConstant.ViewType viewType) {
        this.viewType = viewType;
    }

    public AppConstant.ViewType getViewType() {
        return this.viewType;
    }


    /**
     * Returns the seconds from the first record's start to playTime, the start of the next record
     * when playTime falls in a gap, 0 before the first record, or -1 past the last one or with no
     * records.
     */
    private long findRecordOffset(long playTime, PlaybackWinCell windoWinCell) {
        if (windoWinCell == null) {
            return -1;
        }
        List<NET_RECORDFILE_INFO> arryList = windoWinCell.getRecords();
        if (arryList == null || arryList.size() == 0) {
            return -1;
        }
        // Records 100 to 200 and 300 to 400 give: 50 returns 0, 150 returns 50, 250 returns 200
        // (from the jump to 300), 350 returns 250, and 450 returns -1.
        long playLen = TimeUtils.NetTimeToSecode(arryList.get(0).starttime);
        if (playTime < TimeUtils.NetTimeToSecode(arryList.get(0).starttime)) {
            return 0;
        }
        if (playTime > TimeUtils.NetTimeToSecode(arryList.get(arryList.size() - 1).endtime)) {
            return -1;
        }
        for (int index = 0; index < arryList.size(); index++) {
            NET_RECORDFILE_INFO recordFileInfo = arryList.get(index);
            // Ends count as inside: a playTime of exactly 200 matches the first record and returns
            // 100.
            if (playTime < TimeUtils.NetTimeToSecode(recordFileInfo.starttime) || playTime > TimeUtils.NetTimeToSecode(recordFileInfo.endtime)) {
                if (index < arryList.size() - 1) {
                    NET_RECORDFILE_INFO nextRecordFileInfo = arryList.get(index + 1);
                    if (playTime > TimeUtils.NetTimeToSecode(recordFileInfo.endtime) && playTime < TimeUtils.NetTimeToSecode(nextRecordFileInfo.starttime)) {
                        return TimeUtils.NetTimeToSecode(nextRecordFileInfo.starttime) - playLen;
                    }
                }
            } else {
                playLen = playTime - playLen;
                return playLen;
            }
        }
        return -1;
    }


    /**
     * Only the selected window is used: its local recording is stopped, and its channel is queried
     * for the range through the single-window path with no day override.
     */
    public void startPlaybackRange(Date start, Date end, int type) {
        int win = this.playManager.getSelectedWindowIndex();
        if (!isRecording(win)) {
            return;
        }
        stopRecord2(win);
        WindowInfo windowInfo = getWindowInfo(playManager.getSelectedWindowIndex());
        int channelId = Integer.valueOf(windowInfo.getChannelId());

        Bundle bundle = new Bundle();
        bundle.putSerializable("startTime", start);
        bundle.putSerializable("endTime", end);
        bundle.putInt("playbackType", type);
        bundle.putInt("channelId", channelId);
        this.dispatchPlaybackData(bundle, -1, 0);
    }

    /**
     * channelCount 1 replaces the range and type with the whole stored day of the window numbered
     * getChannelCount(). If the bundle carries no start date, the range is built from its year to
     * endSecond ints, each defaulting to 0.
     */
    public void dispatchPlaybackData(Bundle bundle, int channelType, int channelCount) {
        Date beginDate = (Date) bundle.getSerializable("startTime");
        Date endDate = (Date) bundle.getSerializable("endTime");
        if (channelCount == 1) {
            PBExtandInfo extInfo = getWindowExtInfo(getChannelCount());
            beginDate = TimeUtils.getBeginDate(extInfo.getDate());
            endDate = TimeUtils.getEndDate(extInfo.getDate());
            bundle.putInt("playbackType", extInfo.getPbRecordType().getRecordType());
        }
        LogUtil.d("pbopt", "dispatchPlaybackData type:" + channelType + "--playWay:" + channelCount + "--startTimeStr:" + beginDate);
        // Both ends take the same year, month and day, so this path cannot give a range that
        // crosses midnight.
        if (beginDate == null) {
            int year = bundle.getInt("year", 0);
            int month = bundle.getInt("month", 0);
            int day = bundle.getInt("day", 0);
            int startHour = bundle.getInt("startHour", 0);
            int startMinute = bundle.getInt("startMinute", 0);
            int startSecond = bundle.getInt("startSecond", 0);
            int endHour = bundle.getInt("endHour", 0);
            int endMinute = bundle.getInt("endMinute", 0);
            int endSecond = bundle.getInt("endSecond", 0);

            NET_TIME start = TimeUtils.toNetTime(year, month, day, startHour, startMinute, startSecond);
            NET_TIME end = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);

            beginDate = TimeUtils.NetTimeToData(start);
            endDate = TimeUtils.NetTimeToData(end);
        }
        LogUtil.d("pbopt", "--startTimeStr:" + beginDate);
        // -1 fetches only the window from getSelectedWindowIndex(). 1 stops all windows and fetches each id in gIds
        // into windows 0, 1, and so on in order, so gIds must hold no more than four ids.
        if (channelType == -1) {
            // Stores the type and channel in the selected window's slots before fetching, so
            // restarts and later reads see the same values.
            int currentWindow = this.playManager.getSelectedWindowIndex();
            int currentChannel = bundle.getInt("channelId", -1);
            this.playbackTypes[currentWindow] = bundle.getInt("playbackType");
            this.winChannelIds[currentWindow] = currentChannel;
            fetchDeviceRecord(currentWindow, currentChannel, beginDate, endDate, bundle.getInt("playbackType"), true);
        } else if (channelType == 1) {
            LogHelper.d("pbopt", "BasePlaybackPresenter.dispatchPlaybackData, playback parameter redy, query record list begin...", null);
            // All windows stop first, and every one of the four slots gets the same record type,
            // even slots that receive no channel.
            stopAllWindows();
            for (int i = 0; i < 4; i++) {
                this.playbackTypes[i] = bundle.getInt("playbackType");
            }
            List<Integer> channelIdList = bundle.getIntegerArrayList("gIds");
            if (channelIdList != null) {
                for (int i = 0; i < channelIdList.size(); i++) {
                    this.winChannelIds[i] = channelIdList.get(i).intValue();
                }
                if (!bundle.isEmpty()) {
                    final List<Integer> finalChannelIdList = channelIdList;
                    final Date finalBeginDate = beginDate;
                    final Date finalEndDate = endDate;
                    // Posted to the UI thread; each window i fetches channel i with no further
                    // delay, reading the record type from playbackTypes when the runnable runs.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < finalChannelIdList.size(); i++) {
                                int currentChannel = finalChannelIdList.get(i);
                                int type = playbackTypes[i];
                                fetchDeviceRecord(i, currentChannel, finalBeginDate, finalEndDate, type, false);
                            }
                        }
                    };
                    this.mView.get().postOnUi( runnable);

                }
            }
        }

    }

    /**
     * Windows with fetched records either resume, if paused, or have their camera rebuilt and
     * played again. Windows without records query again from their stored "recordRequestCell", and
     * do nothing if it is missing.
     */
    public void restartWindowPlayback(int win) {
        int currentState = this.playManager.getPlayerStatus(win);
        // takeSnapshot guarantees a "winCell" flag, so the record cell read below is not null on
        // this path.
        if (takeSnapshot(win)) {
            if (currentState == PlayState.STATUS_PAUSE.ordinal()) {
                this.playManager.resumeSingle(win);
                return;
            }
            WindowChannelInfo currentWCInfo = this.playManager.getWindowChannelInfo(win);
            WindowInfo currentInfo = PlayHelper.toWindowInfo(currentWCInfo);
            if (currentWCInfo != null) {
                Camera camera = currentWCInfo.cameraParam;
                if (camera != null) {
                    PlaybackWinCell windoWinCell;
                    boolean isDirectPB;
                    boolean isRTSPPB;
                    boolean isHttpPB;
                    if (camera instanceof DirectPBCamera) {
                        isDirectPB = true;
                    } else {
                        isDirectPB = false;
                    }
                    if (camera instanceof RTSPPBCamera) {
                        isRTSPPB = true;
                    } else {
                        isRTSPPB = false;
                    }
                    if (camera instanceof HttpPBCamera) {
                        isHttpPB = true;
                    } else {
                        isHttpPB = false;
                    }
                    // Only the three playback camera types get their records rebuilt; any other
                    // camera is re-added and played unchanged.
                    if (isDirectPB || isRTSPPB || isHttpPB) {
                        windoWinCell = (PlaybackWinCell) this.playManager.getFlag(win, (Object) "winCell");
                        // Direct cameras get the fetched records copied into their parameter list,
                        // cleared first so nothing doubles up. Times become whole seconds, and
                        // nothing is added when the list is null.
                        if (isDirectPB) {
                            DirectPBCamera directPBCamera = (DirectPBCamera) camera;
                            DirectPBCameraParam cameraParam = (DirectPBCameraParam) directPBCamera.getCameraParam();
                            List<NET_RECORDFILE_INFO> fetchedRecords = windoWinCell.getRecords();
                            if (fetchedRecords != null) {
                                if (cameraParam.recordFileList != null) {
                                    cameraParam.recordFileList.clear();
                                }
                                for (NET_RECORDFILE_INFO recordFileInfo : fetchedRecords) {
                                    RecordFileInfo info = new RecordFileInfo();
                                    info.ch = recordFileInfo.ch;
                                    info.size = recordFileInfo.size;
                                    info.driveNo = recordFileInfo.driveno;
                                    info.startCluster = recordFileInfo.startcluster;
                                    info.recordFileType = recordFileInfo.nRecordFileType;
                                    info.importantReCId = recordFileInfo.bImportantRecID;
                                    info.hint = recordFileInfo.bHint;
                                    info.recType = recordFileInfo.bRecType;
                                    info.fileName = new String(recordFileInfo.filename);
                                    info.beginTime = (int) TimeUtils.NetTimeToSecode(recordFileInfo.starttime);
                                    info.endTime = (int) TimeUtils.NetTimeToSecode(recordFileInfo.endtime);
                                    if (cameraParam.recordFileList != null) {
                                        cameraParam.addRecordFile(info);
                                    }
                                }
                            }
                            LogUtil.d("pbopt", "windoWinCell.getTime:" + windoWinCell.getPosition() + "--StartTime:" + cameraParam.getStartTime());
                        }
                        if (isRTSPPB || isHttpPB) {
                            // RTSP and HTTP cameras resume at the position last stored by
                            // updateWindowSeekTime, matched to a record inside the list.
                            SeekRecordInfo targetRecordInfo = locateRecordInfo(windoWinCell.getPosition(), windoWinCell);
                            if (targetRecordInfo != null) {
                                this.playDispatcher.playRecordAtOffset(win, currentInfo, 0, targetRecordInfo.getRecordInfo(), false, targetRecordInfo.getSeekTime());
                            }
                        }
                    }
                }
                // The camera, extra attributes and play call follow even after the dispatcher has
                // replayed a record above.
                this.playManager.addCamera(win,camera);
                if (currentInfo.getExtendAttributes() != null) {
                    this.playManager.addExtendAttributes(currentInfo.getExtendAttributes());
                }
                this.playManager.playSingle(win);
            }
        } else {
            // The request cell's restore flag is passed as needFetch, and the new query is posted
            // to the UI thread.
            PBRecordRequestCell recordCell = (PBRecordRequestCell) this.playManager.getFlag(win, (Object) "recordRequestCell");
            if (recordCell != null) {
                queryRecordsForWindow(win, recordCell.getStartDate(), recordCell.getEndDate(), recordCell.getChannelId(), recordCell.getRecordType(), recordCell.isRestoreWindow(), true);
            }
        }
    }

    /**
     * 查找录像文件信息
     *
     * @param playTime 当前播放时间
     * @return 匹配的录像文件信息
     */
    protected SeekRecordInfo locateRecordInfo(long playTime, PlaybackWinCell windoWinCell) {
        // Finds the record holding playTime and the seconds into it, and stores its index in
        // seekRecordIndex. Before the first record it returns record 0 at 0, in a gap the next
        // record at 0, and past the end or with no records null.
        if (windoWinCell == null) {
            return null;
        }
        List<NET_RECORDFILE_INFO> arryList = windoWinCell.getRecords();
        if (arryList == null || arryList.size() == 0) {
            return null;
        }
        long playLen = TimeUtils.NetTimeToSecode(arryList.get(0).starttime);
        if (playTime < TimeUtils.NetTimeToSecode(arryList.get(0).starttime)) {
            this.seekRecordIndex = 0;
            return new SeekRecordInfo(arryList.get(0), 0, this.seekRecordIndex);
        }
        if (playTime > TimeUtils.NetTimeToSecode(arryList.get(arryList.size() - 1).endtime)) {
            return null;
        }
        for (int i = 0; i < arryList.size(); i++) {
            NET_RECORDFILE_INFO recordFileInfo = arryList.get(i);
            if (playTime < TimeUtils.NetTimeToSecode(recordFileInfo.starttime) || playTime > TimeUtils.NetTimeToSecode(recordFileInfo.endtime)) {
                if (i < arryList.size() - 1) {
                    NET_RECORDFILE_INFO nextRecordFileInfo = arryList.get(i + 1);
                    if (playTime > TimeUtils.NetTimeToSecode(recordFileInfo.endtime) && playTime < TimeUtils.NetTimeToSecode(nextRecordFileInfo.starttime)) {
                        // Both terms are the next record's start, so the seek time is always 0 and
                        // the next record plays from its beginning. With records 100 to 200 and
                        // 300 to 400, a playTime of 250 gives index 1 at 0.
                        playLen = TimeUtils.NetTimeToSecode(nextRecordFileInfo.starttime) - TimeUtils.NetTimeToSecode(nextRecordFileInfo.starttime);
                        this.seekRecordIndex = i + 1;
                        return new SeekRecordInfo(nextRecordFileInfo, playLen, this.seekRecordIndex);
                    }
                }
            } else {
                // Inside a record, the offset is measured from that record's own start: 350 gives
                // index 1 at 50.
                playLen = playTime - TimeUtils.NetTimeToSecode(recordFileInfo.starttime);
                this.seekRecordIndex = i;
                return new SeekRecordInfo(recordFileInfo, playLen, this.seekRecordIndex);
            }
        }
        return null;
    }


    /**
     * Same state machine as toggleFramePlay: frame play returns to continuous play; playing or
     * requesting pauses and stops recording; paused resumes; stopped closes. Any other state
     * reports stopped, and double-clicks within 200 ms are ignored.
     */
    public void togglePlayPause() {
        boolean isFramePlay;
        if (UIUtils.isFastDoubleClick(200))
            return;
        int window = this.playManager.getSelectedWindowIndex();
        if (!isRecording(window)) {
            return;
        }
        isFramePlay = this.playManager.getFlag(window, (Object) "framePlay") != null ? (Boolean) this.playManager.getFlag(window, (Object) "framePlay") : false;
        int currentState = this.playManager.getPlayerStatus(window);
        int nextState = PlayState.STATUS_STOPED.ordinal();
        if (isFramePlay) {
            stopFramePlay(window);
            nextState = PlayState.STATUS_PLAYING.ordinal();
            if (currentState == PlayState.STATUS_STOPED.ordinal()) {
                closeWindow(window);
            }
        } else {
            if (currentState == PlayState.STATUS_PLAYING.ordinal() || currentState == PlayState.STATUS_REQUESTING.ordinal()) {

                nextState = PlayState.STATUS_PAUSE.ordinal();
                if (this.playManager.isRecording(window)) {
                    stopRecord2(window);
                }
                this.playManager.pauseSingle(window);
                this.mView.get().hideAllWindows();
                this.mView.get().onSurfaceReady();
            } else if (currentState == PlayState.STATUS_PAUSE.ordinal()) {
                this.playManager.resumeSingle(window);
                nextState = PlayState.STATUS_PLAYING.ordinal();
            } else if (currentState == PlayState.STATUS_STOPED.ordinal()) {
                closeWindow(window);
                nextState = PlayState.STATUS_PLAYING.ordinal();
            }

        }
        this.mView.get().showMessageRange(window,nextState);


    }

    public void setLoadingVisible(boolean isVisible) {
        this.mView.get().setMessageVisible(isVisible);
    }

    /**
     * channelIndex is passed to the model as the preview target of the selected window. The
     * progress dialog is hidden when the handler answers: message 1 shows the open_door_success
     * text, and any other message shows open_door_failed.
     */
    @Override
    public void setPreviewPage(final int channelIndex) {
        int windowIndex = this.playManager.getSelectedWindowIndex();
        this.mView.get().showProgressDialog(R.string.common_msg_wait, false);


        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                MessagePlaybackPreviewPresenter.this.mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    MessagePlaybackPreviewPresenter.this.mView.get().showToastInfo(R.string.open_door_success, AppDefine.TOAST_COMPLETE_CODE);

                } else  {
                    MessagePlaybackPreviewPresenter.this.mView.get().showToastInfo(R.string.open_door_failed, Toast.LENGTH_SHORT);
                }
            }
        };

        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.playManager.getWindowChannelInfo(windowIndex));
        this.model.startPreviewWindow(windowInfo, channelIndex, handler);
    }

    /**
     * Returns null; this presenter supplies no group list.
     */
    @Override
    public List<Group> getGroups() {
        return null;
    }

    /**
     * 判断设备是否支持按文件名回放
     *
     * @param windowInfo
     * @return
     */

    protected boolean hasPlaybackByFilename(WindowInfo windowInfo) {
        // True only when the window's device has a cloud device carrying the "PlaybackByFilename"
        // ability; local-only devices give false.
        Device device = PlayHelper.getWindowDevice(windowInfo);
        return device != null && device.getCloudDevice() != null ? device.getCloudDevice().hasAbility("PlaybackByFilename") : false;

    }

    /**
     * Sets the begin time, narrowed to int, on RTSP cameras whose param is an RTSPPBCameraParam
     * and on HTTP cameras; the manager's camera info is then updated for every camera type.
     */
    protected void setNeedBeginTime2(WindowInfo windowInfo, int currentWindow, long playTime) {
        Camera camera = windowInfo.getChannelInfo().cameraParam;
        if (camera instanceof RTSPPBCamera) {
            RTSPPBCamera rtspCamera = (RTSPPBCamera) camera;
            RTSPBaseCameraParam param = rtspCamera.getCameraParam();
            if (param instanceof RTSPPBCameraParam) {
                RTSPPBCameraParam recordFileParam = (RTSPPBCameraParam) param;
                recordFileParam.setNeedBeginTime((int)playTime);
            }
        } else if (camera instanceof HttpPBCamera) {
            ((HttpPBCamera) camera).getCameraParam().setNeedBeginTime((int)playTime);
        }
        this.playManager.updateCameraInfo(currentWindow,camera);

    }

    /**
     * Left empty; frame visibility changes have no effect here.
     */
    public void onFrameVisibility(int window, boolean isVisible) {
    }
}
