/*
 * Shows the recordings of one channel for one day as a grid with hour headings, starting from data
 * passed in the launch intent. dispatchIntentData first shows any cached records, then
 * fetchDeviceRecord queries the chosen day. The query goes either through a
 * QueryRecordFileByTypeTask or, for platform-two cloud devices, through the record provider in
 * batches via fetchDeviceRecordPass. Both paths replace recordFiles and feed it through
 * buildRecordFileList to the view. Paging and queryRecords call cancelQueries before refetching.
 * loadRecordFiles cancels every query, detaches stored attach handles on a background thread and
 * clears the cached record list.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.handler.QueryInBatchHandler;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlayBackRecordInfoConstract;
import com.mm.android.playmodule.mvp.model.IPlayBackRecordInfoModel;
import com.mm.android.playmodule.mvp.model.PlayBackRecordInfoModel;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.queryrecord.QueryRecordFileByTypeTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * T is the view contract and F the model type; the constructor always creates a
 * PlayBackRecordInfoModel and casts it to F.
 */
public class PlayBackRecordInfoPresenter<T extends PlayBackRecordInfoConstract.View, F extends IPlayBackRecordInfoModel>
        extends BasePresenter<T> implements PlayBackRecordInfoConstract.Presenter {

    /**
     * Looks up channels, devices and cloud entities by id or serial number for fetchDeviceRecord
     * and fetchDeviceRecordPass.
     */
    protected F model;

    /**
     * Holds the day and record type for paging; nextRecordPage, previousRecordPage and
     * queryRecords replace it rather than mutate it.
     */
    private PBExtandInfo extandInfo;
    protected Date beginDate;
    protected Date endDate;
    private Date date;
    private String titleDate;
    /**
     * Both flags come from the launch bundle, and the getters below return them directly.
     */
    private boolean paas, boolParam;
    private boolean needHideSmdHumanAndVehicle;
    private boolean northAmericaDevice;
    /**
     * Number of cells per grid row in buildRecordFileList; heading rows are padded to a multiple
     * of this.
     */
    private int itemsPerRow = 3;
    private int channelId;
    private int channelNum;

    /**
     * Written from the attach callback in fetchDeviceRecord; nothing else in this class reads it.
     */
    private String vk;
    private final String logTag = "PlayBackRecordInfo";
    /**
     * Guards queryTasks and batchHandlers, which are touched by fetches, cancelQueries and
     * loadRecordFiles.
     */
    private byte[] lock = new byte[0];
    private Device device;
    private int playbackType;
    private PBRecordType recordType;
    /**
     * Current result list, returned by getRecordFileList and copied by getRecordArguments; after a
     * cloud batch it refers to fileInfos itself.
     */
    private List<NET_RECORDFILE_INFO> recordFiles;
    /**
     * Only key 0 is ever used, so at most one device query is tracked and a new fetch overwrites
     * the previous entry.
     */
    private Map<Integer, QueryRecordFileByTypeTask> queryTasks = new HashMap();
    /**
     * Guards attachHandles, which is written by query callbacks and read on the detach thread.
     */
    private Object mapLock = new Object();
    /**
     * Maps channel id to the attach handle reported at the end of a query; each nonzero handle is
     * detached in detachVerificationKeys.
     */
    private HashMap<Integer, Long> attachHandles = new HashMap<>();
    /**
     * Like queryTasks, only key 0 is used, holding the batch handler of the latest cloud query.
     */
    private Map<Integer, LCBusinessHandler> batchHandlers = new HashMap<>();

    public PlayBackRecordInfoPresenter(T view) {
        super(view);
        model = (F) new PlayBackRecordInfoModel();

        // Wide layouts get seven cells per row, others three, which changes where
        // buildRecordFileList inserts padding and headings.
        if (ProviderManager.getLocalDataProvider().isWideLayout()) {
            itemsPerRow = 7;
        } else {
            itemsPerRow = 3;
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent == null) {
            return;
        }

        // Every parameter sits in a nested bundle; without it the presenter keeps its defaults and
        // starts no query.
        Bundle bundle = intent.getBundleExtra("seria_param");
        if (bundle == null) {
            return;
        }

        extandInfo = (PBExtandInfo) bundle.getSerializable("PBExtandInfo");

        // The date is stored under the same key as the nested bundle. Both date and type must be
        // present, because recordType is dereferenced below.
        date = (Date) bundle.getSerializable("seria_param");
        recordType = (PBRecordType) bundle.getSerializable("type");
        boolParam = bundle.getBoolean("bool_param");
        paas = bundle.getBoolean("is_paas");
        northAmericaDevice = bundle.getBoolean("is_northAmerica_device");
        // Defaults to true when the key is missing, unlike the other boolean flags, which default
        // to false.
        needHideSmdHumanAndVehicle = bundle.getBoolean("is_need_hide_smdHumanAndVehicle", true);
        device = (Device) bundle.getSerializable("devSN");
        channelNum = bundle.getInt("channelNum");
        // Defaults to -1 when absent. Values at or above ChannelEntity.CLOUD_CHANNEL_BASE mark a
        // cloud channel in fetchDeviceRecord.
        channelId = bundle.getInt("channelId", -1);

        recordFiles = new ArrayList<>();
        // Records cached by the previous screen are shown at once while the fresh query runs.
        List<NET_RECORDFILE_INFO> infoList = (List<NET_RECORDFILE_INFO>) WeakDataHolder.getInstance().getData("playback_record_infos");
        if (null != infoList) {
            recordFiles.addAll(infoList);
        }
        mView.get().showRecordItem(TimeUtils.Date2String(date, "yyy-MM-dd"), recordType.getRecordTypeStr(),
                recordType.getRecordType());
        // The empty state is shown only when both boolParam and northAmericaDevice are false.
        mView.get().setRecordEmpty(boolParam || northAmericaDevice ? false : true);
        // Loading is shown only for days before today; today or a later day passes false.
        mView.get().setRecordLoading(TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)) ? false : true);
        mView.get().showRecordFiles(buildRecordFileList(recordFiles));
        // The first fetch passes false, so no progress dialog covers the cached list.
        fetchDeviceRecord(date, false);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null){
            return;
        }
    }

    @Override
    public Bundle getRecordArguments() {
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("playbackType", playbackType);
        bundle.putBoolean("is_northAmerica_device", northAmericaDevice);
        bundle.putBoolean("is_paas", paas);
        bundle.putSerializable("type", recordType);


        // A copy of recordFiles, not the list itself, is handed to the next screen through
        // WeakDataHolder under a separate key.
        List<NET_RECORDFILE_INFO> netlist = new ArrayList<>();
        if(null != recordFiles) {
            netlist.addAll(recordFiles);
        }
        WeakDataHolder.getInstance().saveData("PLAYBACK_RECORD_INFOS_PLAY", netlist);
        return bundle;
    }

    @Override
    public void nextRecordPage() {
        Calendar c = Calendar.getInstance();
        // The step is computed from extandInfo's date, not from the date field. Calendar.add rolls
        // over month ends, so the last day of a month advances to the first of the next.
        c.setTime(extandInfo.getDate());
        c.add(Calendar.DATE, 1);
        Date pageDate = c.getTime();
        updateDate(pageDate);
        extandInfo = new PBExtandInfo(pageDate, extandInfo.getPbRecordType());
        mView.get().showRecordItem(TimeUtils.Date2String(pageDate, "yyy-MM-dd"), extandInfo.getPbRecordType().getRecordTypeStr(),
                extandInfo.getPbRecordType().getRecordType());
        mView.get().setRecordLoading(TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(pageDate)) ? false : true);
        // Stops the slot-0 query first so a late result for the old day cannot replace the new
        // day's list.
        cancelQueries();
        fetchDeviceRecord(pageDate, true);
    }

    /**
     * Recomputes the day bounds held in the protected fields beginDate and endDate for the given
     * date.
     */
    protected void updateDate(Date date) {
        this.date = date;
        beginDate = TimeUtils.getBeginDate(date);
        endDate = TimeUtils.getEndDate(date);
    }

    @Override
    public PBExtandInfo getExtendInfo() {
        return extandInfo;
    }

    /**
     * Returns the flag read from is_northAmerica_device; paging does not change it.
     */
    @Override
    public boolean isRecordLoading() {
        return northAmericaDevice;
    }

    /**
     * Returns the flag read from is_need_hide_smdHumanAndVehicle, which is true when the key is
     * absent.
     */
    @Override
    public boolean hasNextPage() {
        return needHideSmdHumanAndVehicle;
    }

    /**
     * Returns bool_param from the launch bundle unchanged.
     */
    @Override
    public boolean isRecordListEmpty() {
        return boolParam;
    }

    /**
     * Returns is_paas from the launch bundle unchanged.
     */
    @Override
    public boolean hasPreviousPage() {
        return paas;
    }

    @Override
    public Device getRecordDevice() {
        return device;
    }

    @Override
    public int getRecordChannel() {
        return channelNum;
    }

    /**
     * Mirrors nextRecordPage with a step of minus one day; the first of a month goes back to the
     * last day of the previous month.
     */
    @Override
    public void previousRecordPage() {
        Calendar c = Calendar.getInstance();
        c.setTime(extandInfo.getDate());
        c.add(Calendar.DATE, -1);
        Date pageDate = c.getTime();
        updateDate(pageDate);
        extandInfo = new PBExtandInfo(pageDate, extandInfo.getPbRecordType());
        mView.get().showRecordItem(TimeUtils.Date2String(pageDate, "yyy-MM-dd"), extandInfo.getPbRecordType().getRecordTypeStr(),
                extandInfo.getPbRecordType().getRecordType());
        mView.get().setRecordLoading(TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(pageDate)) ? false : true);
        cancelQueries();
        fetchDeviceRecord(pageDate, true);
    }

    //====================query records
    public void fetchDeviceRecord(final Date date, boolean showProgress) {
        // Picks the query type and path. Cloud channels are looked up by channelId minus the cloud
        // base, other channels through DeviceManager.
        LogUtil.d(logTag, "fetchDeviceRecord date:"+date+"--showProgress:"+showProgress);
        int type = recordType.getRecordType();
        boolean enableCloud = true;
        if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
            ChannelEntity channelEntity = model.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
            String strDeviceSN = channelEntity.getDeviceSN();
            DeviceEntity deviceEntity = model.getDeviceBySN2(strDeviceSN);
            // For cloud devices of type 5, 8 or 9 the record type is replaced by -1 before
            // querying.
            if (deviceEntity.getDeviceType() == 5
                    || deviceEntity.getDeviceType() == 8
                    || deviceEntity.getDeviceType() == 9) {
                type = -1;
            }

            // Only cloud channels can turn this off; non-cloud channels always take the task path.
            enableCloud = !PlayHelper.isPlatformTwoDevice(deviceEntity);
        } else {
            // For non-cloud channels, a DeviceManager device type of 1 also switches the query
            // type to -1.
            int deviceType = DeviceManager.instance().getDeviceType(channelId);
            if (deviceType == 1) {
                type = -1;
            }
        }

        if (enableCloud) {
            Channel channel;
            Device device;
            if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
                ChannelEntity channelEntity = model.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
                channel = channelEntity.toChannel();
                DeviceEntity deviceEntity = model.getDeviceBySN2(channel.getChannelEntity().getDeviceSN());
                device = deviceEntity.toDevice();
                // The stored password is decrypted with the user's password key before the device
                // is given to the query task.
                device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getPasswordKey(), device.getPassWord()));
            } else {
                channel = model.getChannelById(channelId);
                device = model.getDeviceByChannelId(channelId);
            }
            // When the channel or device cannot be resolved, the fetch ends quietly with no view
            // update and no dialog.
            if (device == null || channel == null) {
                return;
            }

            if (showProgress) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            // The task callback only builds a Message. The view is updated here, in
            // handleBussiness, and only if the view reference is still alive.
            final DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (mView == null || mView.get() == null) {
                        return;
                    }
                    mView.get().hideProgressDialog();
                    // What 1 carries the merged list and playback type. Any other message shows a
                    // count taken from an Integer obj, or 0.
                    if (msg.what == 1) {
                        Bundle data = msg.getData();
                        if (data != null) {
                            playbackType = data.getInt("playbackType");
                            List<NET_RECORDFILE_INFO> recordList = (List<NET_RECORDFILE_INFO>) data.getSerializable("recordfiles");

                            LogUtil.d(logTag, "fetchDeviceRecord recordfiles:"+recordList);
                            // recordFiles is replaced, and titleDate is cleared so the grid
                            // rebuild starts a fresh heading.
                            recordFiles = recordList;
                            titleDate = null;
                            mView.get().showRecordFiles(buildRecordFileList(recordFiles));
                        } else {
                            mView.get().showRecordCount(0);
                        }
                    } else {
                        if (msg.obj instanceof Integer) {
                            mView.get().showRecordCount(((Integer) msg.obj));
                        } else {
                            mView.get().showRecordCount(0);
                        }
                    }
                }
            };

            // Queries from the start to the end of the given day, as computed by TimeUtils, with
            // stream index 0.
            QueryRecordFileByTypeTask queryRecordFileTask = new QueryRecordFileByTypeTask(0, device, channel,
                    TimeUtils.Date2NetTime(TimeUtils.getBeginDate(date)),
                    TimeUtils.Date2NetTime(TimeUtils.getEndDate(date)),
                    type, new QueryRecordFileByTypeTask.OnQueryRecordResultByTypeListener() {
                @Override
                public void onQueryRecordResult(int queryType, int errCode, NET_TIME queryDate, Channel channel
                        , List<NET_RECORDFILE_INFO> mergelist, int playbackType, int recordFileCount, boolean isLast
                        , String vk, long attachHandle, boolean isEndStep, List<NET_RECORDFILE_INFO> list) {
                    LogUtil.d(logTag, "notifyStepResult isEndStep:"+isEndStep);
                    // Intermediate step results are ignored; only the end step is forwarded to the
                    // handler.
                    if (isEndStep && handler != null) {
                        // A handle of -1 is not stored. Other values are kept per channel for
                        // detachVerificationKeys.
                        if (attachHandle != -1) {
                            LogHelper.d("blue", "CommonDeviceSpecial.notifyStepResultattachHandle:" + attachHandle, null);
                            synchronized (mapLock) {
                                attachHandles.put(channel.getId(), attachHandle);
                            }
                        }

                        // Only mergelist is forwarded. The per-step list and the file count are
                        // not used here.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle data = new Bundle();
                        data.putSerializable("recordfiles", (Serializable) mergelist);
                        data.putInt("playbackType", playbackType);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            }, true, new CB_fAttachVK() {
                @Override
                public void invoke(long lAttachHandle, long pBuf, int dwBufLen, NET_VKINFO pVkInfo) {
                    // Builds the key from the id and key fields of the callback info. The log
                    // writes only whether it is empty, never its value.
                    vk = StringUtility.getVk(pVkInfo.szVKID, pVkInfo.szVK);
                    LogUtil.d(logTag, "invoke vk:" + (TextUtils.isEmpty(vk) ? "empty" : "***"));
                }
            });

            // The task is registered only after execute is called, under lock, replacing any
            // earlier slot-0 task.
            queryRecordFileTask.execute();
            synchronized (lock) {
                queryTasks.put(0, queryRecordFileTask);
            }
        } else {

            LogUtil.d(logTag, "fetchDeviceRecordPass date:"+date+"--"+ TimeUtils.getBeginDate(date)+"--TimeUtils.getEndDate(date):"+TimeUtils.getEndDate(date));
            // The cloud path receives the day's begin and end dates rather than the raw date.
            fetchDeviceRecordPass(TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date),showProgress);
        }

    }

    /**
     * Queries a cloud channel's recordings from the record provider page by page. Results
     * accumulate in fileInfos and are shown after each page.
     */
    public void fetchDeviceRecordPass(final Date startTime, final Date endTime,boolean showProgress) {
        ChannelEntity channelEntity = model.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
        final String strDeviceSN = channelEntity.getDeviceSN();
        final int channelNum = channelEntity.getNum();
        final List<RecordInfo> records = new ArrayList<>();
        final List<RecordInfo> QuerySecondRecords = new ArrayList<>();

        // Clearing here matters because appendRecordInfos keeps adding to fileInfos across every
        // batch of this query.
        fileInfos.clear();
        QueryInBatchHandler batchHandler = new QueryInBatchHandler<RecordInfo>() {

            @Override
            public int getBatchSize() {
                return ProviderManager.getRecordProvider().getQueryPageSize();
            }

            @Override
            public void onBatchError(int errCode) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                if (!mView.get().isViewActive()) {
                    return;
                }

                mView.get().hideProgressDialog();

                LogUtil.d(logTag, "searchEnd is enter");
                // These four codes, or an error before any record arrived, both show count 8002.
                // Otherwise the records received so far are kept in QuerySecondRecords.
                if (errCode == 11 || errCode == 12 || errCode == 13 || errCode == 7) {
                    mView.get().showRecordCount(8002);
                } else if (records.size() <= 0) {
                    mView.get().showRecordCount(8002);
                } else {
                    QuerySecondRecords.clear();
                    QuerySecondRecords.addAll(records);
                }
            }

            @Override
            public void onBatchArrived(List<RecordInfo> batch) {
                // records keeps every batch for the error check above. appendRecordInfos converts
                // only the new batch.
                records.addAll(batch);
                appendRecordInfos(0, channelId, batch, startTime, endTime, false, 0);
            }


            @Override
            public void onBatchLoaded(List<RecordInfo> all) {
                RecReqParams recReqParams = new RecReqParams();
                recReqParams.setDeviceSn(strDeviceSN);
                recReqParams.setChannelNum(channelNum);
                recReqParams.setStartTime(all.get(all.size() - 1).getEndTime() + 1000);
                recReqParams.setEndTime(endTime.getTime());
                recReqParams.setRecordEventType(toRecordEventType(recordType.getRecordType()).getDescription());
                ProviderManager.getRecordProvider().queryRecords(recReqParams, this);
            }
        };

        // playbackType comes from the last device query result, and is 0 before any. Values 1 and
        // 3 show count 8001 and skip the query entirely.
        if (playbackType == 1 || playbackType == 3) {
            mView.get().showRecordCount(8001);
        } else {
            if (showProgress) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }
            RecReqParams recReqParams = new RecReqParams();
            recReqParams.setDeviceSn(strDeviceSN);
            recReqParams.setChannelNum(channelNum);
            recReqParams.setStartTime(startTime.getTime());
            recReqParams.setEndTime(endTime.getTime());
            recReqParams.setRecordEventType(toRecordEventType(recordType.getRecordType()).getDescription());
            ProviderManager.getRecordProvider().queryRecords(recReqParams, batchHandler);
            // Stored in slot 0 so cancelQueries and loadRecordFiles can cancel it.
            synchronized (lock) {
                batchHandlers.put(0, batchHandler);
            }
        }
    }

    /**
     * Accumulates converted cloud records for the current query; recordFiles is pointed at this
     * same list.
     */
    List<NET_RECORDFILE_INFO> fileInfos = new ArrayList<>();

    /**
     * Converts each RecordInfo's millisecond start and end times into NET_TIME values and appends
     * them to fileInfos, then redraws from the full accumulated list.
     */
    private void appendRecordInfos(int streamType, int channelId, List<RecordInfo> records, Date startTime, Date endTime,
                                   boolean isEnd, int errorCode) {
        if (mView == null || mView.get() == null) {
            return;
        }
        if (!mView.get().isViewActive()) {
            return;
        }

        if (records != null) {
            int k = 0;
            for (RecordInfo recordInfo : records) {
                LogHelper.i("robin_pb", k + "  " + recordInfo.getFileName(), null);

                NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();

                Calendar cal = Calendar.getInstance();
                long beg = recordInfo.getStartTime();
                if (k == 0) {
                    if (recordInfo.getStartTime() < startTime.getTime()) {
                        long begtime = startTime.getTime() / 1000;
                        long recbegtime = recordInfo.getStartTime() / 1000;
                    }
                }

                // The start uses beg, which is always the record's own start time, so the check on
                // the first record above changes nothing.
                cal.setTimeInMillis(beg);
                info.starttime = TimeUtils.Calendar2NetTime(cal);
                cal.setTimeInMillis(recordInfo.getEndTime());
                info.endtime = TimeUtils.Calendar2NetTime(cal);
                // A record without a file name would throw here, because the name is converted
                // without a null check.
                info.filename = recordInfo.getFileName().toCharArray();
                fileInfos.add(info);
                k++;
            }
        }

        // Any accumulated file triggers a full redraw. The error count is shown only when nothing
        // has accumulated and the call marks an end with a nonzero code.
        if (fileInfos.size() > 0) {
            recordFiles = fileInfos;
            titleDate = null;
            mView.get().showRecordFiles(buildRecordFileList(recordFiles));
        } else if (isEnd && errorCode != 0) {
            mView.get().showRecordCount(errorCode);
        }
    }

    /**
     * Type 0 maps to DeviceNormal and 2 to DeviceDetect. Every other value, including -1, maps to
     * All.
     */
    private RecordInfo.RecordEventType toRecordEventType(int recordType) {
        RecordInfo.RecordEventType type = RecordInfo.RecordEventType.All;
        switch (recordType) {
            case 0:
                type = RecordInfo.RecordEventType.DeviceNormal;
                break;
            case 2:
                type = RecordInfo.RecordEventType.DeviceDetect;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Turns flat records into grid cells. Records with a positive duration are grouped by start
     * hour, and each hour is introduced by a heading cell. For example, with 3 per row and hours
     * 10,10,10,11: heading, three records, a continuation heading, then one pad cell, a new
     * heading and the 11:00 record.
     */
    private List<RecordFileInfo> buildRecordFileList(List<NET_RECORDFILE_INFO> recordList) {
        List<RecordFileInfo> recordFileInfos = new ArrayList<>();
        List<RecordFileInfo> recordFileInfos2 = new ArrayList<>();

        if (recordList != null && recordList.size() > 0) {
            int len = recordList.size();
            for (int k = 0; k < len; k++) {
                RecordFileInfo recordFileInfo = new RecordFileInfo();
                NET_RECORDFILE_INFO recorInfo = recordList.get(k);
                // Reads the time part of the start string from index 11 on, assuming yyyy-MM-dd
                // HH:mm:ss. A time reading 14:35:07 yields the group key 14:00.
                String strStarttime = recorInfo.starttime.toString();
                String strTemp = strStarttime.substring(11, strStarttime.length());
                String recordListHour = strTemp.substring(0, strTemp.indexOf(":")) + ":00";
                recordFileInfo.setHandle_date(recordListHour);
                recordFileInfo.setInfo(recordList.get(k));
                recordFileInfo.setThumbnail("");
                // Duration is end minus start after both are parsed in the same format. Zero or
                // negative durations drop the record from the grid.
                if ((TimeUtils.changeTimeStrToStamp(recorInfo.endtime.toString(), "yyyy-MM-dd HH:mm:ss") -
                        TimeUtils.changeTimeStrToStamp(recorInfo.starttime.toString(), "yyyy-MM-dd HH:mm:ss")) > 0) {
                    recordFileInfo.setFileLength(TimeUtils.changeTimeStrToStamp(recorInfo.endtime.toString(), "yyyy-MM-dd HH:mm:ss") -
                            TimeUtils.changeTimeStrToStamp(recorInfo.starttime.toString(), "yyyy-MM-dd HH:mm:ss"));
                    recordFileInfos2.add(recordFileInfo);
                }
            }

            // every record may have been skipped for having no length
            if (titleDate == null && !recordFileInfos2.isEmpty()) {
                // Uses titleDate only when a caller has reset it to null, so consecutive rebuilds
                // after a reset begin with one heading.
                titleDate = recordFileInfos2.get(0).handle_date;
                RecordFileInfo title = new RecordFileInfo();
                title.setTitle(true);
                title.setHandle_date(titleDate);
                title.setShowTitleDate(true);
                recordFileInfos.add(title);
            }

            // A record is added only when its hour equals titleDate; a change of hour takes the
            // else branch.
            for (int i = 0; i < recordFileInfos2.size(); i++) {
                if (recordFileInfos2.get(i).handle_date.equals(titleDate)) {
                    recordFileInfos.add(recordFileInfos2.get(i));
                    // When a row fills and the next record has the same hour, a heading without a
                    // date is inserted so the hour's cells continue after it.
                    if (recordFileInfos.size() % itemsPerRow == 0) {
                        if ((i < recordFileInfos2.size() - 1) && recordFileInfos2.get(i + 1).handle_date.equals(titleDate)) {
                            RecordFileInfo title = new RecordFileInfo();
                            title.setTitle(true);
                            title.setHandle_date(titleDate);
                            title.setShowTitleDate(false);
                            recordFileInfos.add(title);
                        }
                    }
                } else {
                    // Pads the current hour's last row with empty cells up to a multiple of
                    // itemsPerRow, so the new heading begins a fresh row.
                    while (recordFileInfos.size() % itemsPerRow != 0) {
                        RecordFileInfo temp = new RecordFileInfo();
                        temp.setTitle(false);
                        temp.setHandle_date(titleDate);
                        temp.setEmeptyPath(true);
                        recordFileInfos.add(temp);
                    }

                    {
                        // Starts the new hour's group with a dated heading, then places the record
                        // that triggered the change.
                        titleDate = recordFileInfos2.get(i).handle_date;
                        RecordFileInfo title = new RecordFileInfo();
                        title.setTitle(true);
                        title.setShowTitleDate(true);
                        title.setHandle_date(titleDate);
                        recordFileInfos.add(title);
                        recordFileInfos.add(recordFileInfos2.get(i));
                    }
                }
            }
        }

        return recordFileInfos;
    }

    //====================query records

    @Override
    public void queryRecords(Date date, PBRecordType pbRecordType) {
        // Compares days as formatted strings, so only a different calendar day or a different
        // record type triggers a reload; a call with the same day and type does nothing.
        if (!TimeUtils.Date2String(this.date, "yyy-MM-dd").equals(TimeUtils.Date2String(date, "yyy-MM-dd")) ||
                recordType.getRecordType() != pbRecordType.getRecordType()) {
            recordType = pbRecordType;
            this.date = date;
            extandInfo = new PBExtandInfo(date, recordType);
            mView.get().showRecordItem(TimeUtils.Date2String(this.date, "yyy-MM-dd"), recordType.getRecordTypeStr(),
                    recordType.getRecordType());
            mView.get().setRecordLoading(TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)) ? false : true);
            // Cancels before fetching, as in paging, and the fetch passes true so a progress
            // dialog is shown.
            cancelQueries();
            fetchDeviceRecord(this.date, true);
        }
    }

    @Override
    public List<NET_RECORDFILE_INFO> getRecordFileList() {
        return recordFiles;
    }

    /**
     * Affects only slot 0. The task is cancelled and released; the batch handler is cancelled and
     * removed only when it is non-null.
     */
    public void cancelQueries() {
        synchronized (lock) {
            if (queryTasks.containsKey(0)) {
                queryTasks.get(0).cancel(true);
                queryTasks.get(0).release();
                queryTasks.remove(0);
            }

            if (batchHandlers.containsKey(0)) {
                LCBusinessHandler handler = batchHandlers.get(0);
                if (handler != null) {
                    handler.cancle();
                    batchHandlers.remove(0);
                }
            }
        }
    }

    @Override
    public void loadRecordFiles() {
        synchronized (lock) {
            LogUtil.d(logTag, "uninit is enter");
            Iterator iter = queryTasks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, QueryRecordFileByTypeTask> entry = (Map.Entry<Integer, QueryRecordFileByTypeTask>) iter.next();
                entry.getValue().cancel(true);
                entry.getValue().release();
            }
            queryTasks.clear();

            iter = batchHandlers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, LCBusinessHandler> entry = (Map.Entry<Integer, LCBusinessHandler>) iter.next();
                entry.getValue().cancle();
            }
            batchHandlers.clear();
        }

        // Detaching runs on its own thread, so this method returns before the SDK calls finish.
        detachVerificationKeys();

        // Removes the cached list read in dispatchIntentData, so a later launch does not show
        // stale records.
        WeakDataHolder.getInstance().clearData("playback_record_infos");
    }

    /**
     * Detaches every stored nonzero attach handle on a new thread, then clears attachHandles.
     */
    private void detachVerificationKeys() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                synchronized (mapLock) {
                    // Works on a snapshot taken under mapLock, so the SDK calls run without
                    // holding the lock.
                    map = (Map) CloneUtils.clone(attachHandles);
                }

                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // Zero handles are skipped. Each detach call passes a wait argument of 5000.
                    if (((Long) entry.getValue()) != 0) {
                        INetSDK.DetachVK((Long) entry.getValue(), 5000);
                    }
                }
                // The clear takes mapLock again and runs after all detach calls have returned.
                synchronized (mapLock) {
                    attachHandles.clear();
                }

            }
        }).start();
    }
}
