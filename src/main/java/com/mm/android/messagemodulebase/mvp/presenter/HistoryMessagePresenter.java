/*
 * Loads one day's message history for a device channel and pushes it to a view. One of the two
 * dispatch methods must run first: it fixes the day window (startTimeStr to endTimeStr, plus
 * alarmTime at midnight) that every load method reads. Numeric device ids below
 * DeviceEntity.CLOUD_DEVICE_BASE are read from the local push-message database, and ids at or
 * above it go through the alarm-message path. On that path, worker tasks run on rxThread and fetch
 * alarm messages from the SaaS service. They merge the messages into LocalMessageManager with
 * query flags, then subscribe to message events whose results reach the view through an
 * LCBusinessHandler.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.messagemodule.provider.LocalMessageManager;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulebase.mvp.constract.HistoryMessageConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * Holds the ids and the day window as shared state: the dispatch methods write it, and both the
 * main-thread loaders and the rxThread tasks read it.
 */
public class HistoryMessagePresenter<T extends HistoryMessageConstract.View> extends BasePresenter<T> implements HistoryMessageConstract.Presenter {

    /**
     * Numeric string; loaders parse it with Integer.valueOf, so a non-numeric value throws
     * NumberFormatException. The dispatch methods keep the previous value when the key is absent.
     */
    private String deviceId;

    private String userId;

    private String channelNum;

    /**
     * Device serial passed to the cloud query, the local alarm store and the event subscription;
     * like deviceId, it keeps its previous value when the key is absent.
     */
    private String devSerialNo;

    /**
     * Both use the "yyyy-MM-dd HH:mm:ss" format and bound one calendar day, e.g. "… 00:00:00" to
     * "… 23:59:59".
     */
    private String startTimeStr;
    private String endTimeStr;

    /**
     * Created once in the constructor; each loader hands it a BaseRxOnSubscribe whose doTask does
     * the blocking work.
     */
    private RxThread rxThread;

    /**
     * Normalised to midnight by the dispatch methods, so formatting it with "yyyy-MM-dd" gives the
     * day key for push-message queries.
     */
    private Date alarmTime;

    private Activity activity;

    /**
     * Forwarded to the view's setLoadMoreEnabled; it defaults to true when read from a Bundle but
     * false when read from an Intent.
     */
    private boolean boolParam;

    public HistoryMessagePresenter(T t, Activity activity) {
        super(t);
        this.activity = activity;
        rxThread = new RxThread();
    }

    /**
     * Fills the shared state from a Bundle; a null bundle leaves every field unchanged and does
     * not touch the view.
     */
    @Override
    public void dispatchBundleData(Bundle bundleData) {
        super.dispatchBundleData(bundleData);
        if (bundleData != null) {
            userId = bundleData.getString("uid");
            channelNum = bundleData.getString("channelNum");
            deviceId = bundleData.getString("deviceId", deviceId);
            devSerialNo = bundleData.getString("devSN", devSerialNo);
            boolParam = bundleData.getBoolean("bool_param", true);
            alarmTime = (Date) bundleData.getSerializable("alarmTime");
            Calendar calendar = Calendar.getInstance();

            if (alarmTime != null) {
                calendar.setTime(alarmTime);
            }
            // Without an alarmTime the calendar still holds the current time, so the window
            // becomes today. Example: an alarm at 14:30:05 yields start 00:00:00 and end 23:59:59
            // of that same day.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            alarmTime = calendar.getTime();
            startTimeStr = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            endTimeStr = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            mView.get().setLoadMoreEnabled(boolParam);
        }

    }

    /**
     * Same as dispatchBundleData but reads the Intent's extras; both branches below truncate to
     * midnight before the window strings are built.
     */
    @Override
    public void dispatchIntentData(Intent mIntent) {
        super.dispatchIntentData(mIntent);
        if (mIntent != null) {
            userId = mIntent.getExtras().getString("uid");
            channelNum = mIntent.getExtras().getString("channelNum");
            deviceId = mIntent.getExtras().getString("deviceId", deviceId);
            devSerialNo = mIntent.getExtras().getString("devSN", devSerialNo);
            boolParam = mIntent.getExtras().getBoolean("bool_param", false);
            alarmTime = (Date) mIntent.getSerializableExtra("alarmTime");
            Calendar calendar = Calendar.getInstance();
            if (alarmTime != null) {
                calendar.setTime(alarmTime);
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            } else {
                // With no alarmTime, today's midnight is stored so that later getAlarmTime and
                // date formatting never see null.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                alarmTime = calendar.getTime();
            }
            startTimeStr = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            endTimeStr = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            mView.get().setLoadMoreEnabled(boolParam);
        }
    }

    /**
     * Returns the midnight-normalised day, or null if neither dispatch method has run with data.
     */
    public Date getAlarmTime() {
        return alarmTime;
    }

    /**
     * Push-message path for non-cloud ids: runs synchronously on the calling thread and replaces
     * the view's list with up to 100 entries for the selected day.
     */
    public void loadLocalMessages() {
        // 先到数据库查询所有同一日期的消息
        if (TextUtils.isEmpty(deviceId)) {//查询不到数据
            mView.get().showEmptyPage();
            return;
        }

        // Cloud ids return without touching the view; loadPushMessages handles them instead.
        if (Integer.valueOf(deviceId) >= DeviceEntity.CLOUD_DEVICE_BASE)
        {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(alarmTime);

        // No prefix is passed here, whereas searchPushMessages passes one; the limit is 100 rows
        // and the day string comes from alarmTime.
        List<PushMsgHolder> pushMsgHolders = PushMsgManager.getInstance().queryPushMessages(userId, channelNum, null, 100, date);

        List<Object> cacheMsg = new ArrayList<>();
        cacheMsg.addAll(pushMsgHolders);
        mView.get().showHistoryList(cacheMsg);
    }

    /**
     * Fetches the first page of cloud alarm messages for the day on rxThread, and upperId is
     * forwarded as nextId to syncLocalMessages. The list the view receives comes from
     * subscribeMessageEvents, not from the direct query.
     */
    public void loadMessages(final long upperId) {

        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                // Success arrives as what 1 with arg1 0, sent from onNext with a non-empty list.
                if (msg.what == 1 && msg.arg1 == 0) {
                    if (mView == null || mView.get() == null) {
                        return;
                    }
                    mView.get().showHistoryList((List<Object>) msg.obj);



                } else if (msg.arg1 == 4003) {
                    // 4003 is the code onNext uses for an empty or null event list.
                    mView.get().showEmptyPage();
                } else {
                    // Reached from onError, which sends what 2 with arg1 left at 0. A view already
                    // past page 0 keeps its list and shows the tip for that code, while a view on
                    // page 0 shows the empty page.
                    if (mView.get().getCurrentPage() > 0) {
                        mView.get().showLoadingView();
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showEmptyPage();
                    }
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // 1.同步本地 UniAlarmMessageInfo， 存入本地数据库


                List<UniAlarmMessageInfo> messageInfoList = queryAlarmMessages(0, devSerialNo, channelNum, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTimeStr, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTimeStr, "yyyy-MM-dd HH:mm:ss").getTime()), -1l, upperId);

                // 获取失败的直接跳过同步
                if (messageInfoList != null &&
                        !messageInfoList.isEmpty()) {
                    // Skipped when the query fails or returns nothing, since syncLocalMessages
                    // reads the first and last elements and needs a non-empty list.
                    syncLocalMessages(messageInfoList, 0, upperId);
                }


                // 状态中带有 "read" 时，取 "::" 前的 id 更新已读状态
                List<Long> readList = new ArrayList<Long>();
                // Example: a status of "123::read" deletes message 123; the part before "::" must
                // parse as a Long or this task throws.
                String readUpdateStatus = ProviderManager.getMessageProvider().getLastPushMessage();
                if (readUpdateStatus!=null&&readUpdateStatus.length() >0&&readUpdateStatus.contains("read")) {
                    readList.add(Long.valueOf(readUpdateStatus.split("::")[0]));
                    ProviderManager.getMessageProvider().deleteMessagesByIds(0, readList);
                }
              // Runs after the sync and delete above, so the events delivered to the handler
              // reflect the local store updated by this task.
              ProviderManager.getMessageProvider().subscribeMessageEvents(0,devSerialNo,channelNum,startTimeStr,endTimeStr,new Subscriber<List<UniAlarmMessageInfo>>() {
                  @Override
                  public void onCompleted() {

                  }

                  @Override
                  public void onError(Throwable e) {
                      if(handler!=null){
                          handler.obtainMessage(2).sendToTarget();
                      }
                  }

                  @Override
                  public void onNext(List<UniAlarmMessageInfo> list) {
                      if(handler == null){
                          return;
                      }
                      if(list == null || list.isEmpty()){
                          handler.obtainMessage(2,4003,4003,list).sendToTarget();
                          return;
                      }
                      handler.obtainMessage(1, 0, 0, list).sendToTarget();

                  }
              });
            }
        };
        // rxThread is always set by the constructor.
        if (rxThread != null) {
            rxThread.createThread(rxOnSubscribe);
        }
    }

    /**
     * Callers pass the device serial, channel, and the converted start and end request times in
     * the second to fifth slots. Both service calls request at most 100 messages with
     * MessageManager.requestTimeout, and the result is stamped by fillMessageInfo.
     */
    private List<UniAlarmMessageInfo> queryAlarmMessages(int signal, String deviceName, String mChannelName, String serialNumber, String mDeviceSN, long id, long id1) throws BusinessException {
        List<UniAlarmMessageInfo> messageInfos = null;
        // Only a signal equal to the Ap child type's ordinal uses the range listing; any other
        // value uses the plain listing.
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == signal) {
            messageInfos = ProviderManager.getSaasService().listAlarmMessagesRange(deviceName, mChannelName, serialNumber, mDeviceSN, id, id1, 100, MessageManager.requestTimeout);
        } else {
            messageInfos = ProviderManager.getSaasService().listAlarmMessages(deviceName, mChannelName, serialNumber, mDeviceSN, id, id1, 100, MessageManager.requestTimeout);
        }
        fillMessageInfo(deviceName, mChannelName, "", messageInfos);
        return messageInfos;
    }

    /**
     * Overwrites device id, child id, name and child type "0" on every message; a null or empty
     * list is left as is.
     */
    private void fillMessageInfo(String deviceId, String channel, String deviceName, List<UniAlarmMessageInfo> messageInfos) {
        if ((messageInfos == null) || (messageInfos.isEmpty())) {
            return;
        } else {
            for (UniAlarmMessageInfo info : messageInfos) {
                info.setDeviceId(deviceId);
                info.setChildId(channel);
                info.setName(deviceName);
                info.setChildType(String.valueOf(0));
            }
        }
    }

    /**
     * Stores a fetched page locally, marking its ends with query flags. Index 0 is treated as
     * newest and the last element as oldest; the caller must pass a non-empty list. The method
     * always returns true.
     */
    private boolean syncLocalMessages(List<UniAlarmMessageInfo> alarmMessageInfos, int alarmType, long nextId) {
        LocalMessageManager manager = LocalMessageManager.getInstance();
        UniAlarmMessageInfo newestInfo = alarmMessageInfos.get(0);
        UniAlarmMessageInfo oldestInfo = alarmMessageInfos.get(alarmMessageInfos.size() - 1);
        MessageModuleUtils.setFlagBit2(newestInfo);
        // nextId of -1 means no lower anchor, so the oldest message gets flag bit 1 as well.
        if (nextId == -1) {
            MessageModuleUtils.setFlagBit1(oldestInfo);
        } else if (alarmMessageInfos.size() < 100) {
            //查询没有达到100条, 更新 nextId 对应消息的 queryFlag
            UniAlarmMessageInfo mInfo = manager.getAlarmMessageById(alarmType, nextId);
            if (mInfo != null) {
                MessageModuleUtils.keepOnlyFlagBit1(mInfo);
                LocalMessageManager.getInstance().updateAlarmStatus(alarmType, mInfo.getId(), mInfo.getQueryFlag());
            }
        } else {
            // A full page of 100 sets both end flags and drops the in-memory alarm cache before
            // saving.
            MessageModuleUtils.setFlagBit2(newestInfo);
            MessageModuleUtils.setFlagBit1(oldestInfo);
            //将内存中的消息清除
            manager.clearAlarmMemoryCache();
        }
        // Every branch ends by saving the whole list under alarmType.
        manager.saveAlarmMessages(alarmType, alarmMessageInfos);
        return true;
    }

    /**
     * True only for a non-empty numeric deviceId at or above CLOUD_DEVICE_BASE. This is the same
     * test that makes loadLocalMessages and searchPushMessages return early and that
     * loadPushMessages requires.
     */
    public boolean isLongDeviceId() {
        return StringUtils.notNullNorEmpty(deviceId) && Integer.valueOf(deviceId) >= DeviceEntity.CLOUD_DEVICE_BASE;
    }

    /**
     * Loads the next older page on rxThread. lastMessage is the anchor: its time minus one second
     * caps the local lookup, and its id becomes nextId. A null anchor uses the whole day and
     * nextId -1.
     */
    public void loadMoreMessages(final UniAlarmMessageInfo lastMessage) {

        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                // Any what 1 refreshes the list, including an empty list from onNext; unlike
                // loadMessages, empty events are not turned into 4003 here.
                if (msg.what == 1) {
                    if (mView == null || mView.get() == null) {
                        return;
                    }
                    mView.get().refreshHistoryList((List < Object > ) msg.obj);
                } else if (msg.arg1 == 4003) {
                    // 4003 finishes the refresh when nothing is listed yet, and otherwise hides it.
                    if (mView.get().getCurrentPage() == 0) {
                        mView.get().finishRefreshing();
                    } else {
                        mView.get().hideRefresh();
                    }
                } else {
                    // onError sends arg1 0, so the tip shown is the one for code 0.
                    mView.get().hideRefresh();
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
                }
            }
        };


        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String oldEndTimeStr = endTimeStr;
                //获取最后一条消息的时间
                long nextId = -1l;
                //结束时间取最后一条消息的时间减1s
                if (lastMessage != null) {
                    // Example: a last message at 10:15:30 gives a local search end of 10:15:29, so
                    // the anchor itself is not found again.
                    oldEndTimeStr = TimeUtils.long2String(TimeUtils.stringToDate(lastMessage.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1 * 1000, "yyyy-MM-dd HH:mm:ss");
                    nextId = lastMessage.getId();
                }
                //通过本地数据库查询MessageInfo
                UniAlarmMessageInfo messageInfo = LocalMessageManager.getInstance().getAlarmMessageFromDisk(0, devSerialNo, channelNum, startTimeStr, oldEndTimeStr);
                // -1 means no local message exists in startTimeStr..oldEndTimeStr, and it is
                // passed to the query in that form.
                long upperId = -1l;
                if (messageInfo != null) {
                    upperId = messageInfo.getId();
                }
                // The remote query still spans the whole day; nextId and upperId are what narrow
                // it.
                List<UniAlarmMessageInfo> messageInfoList = queryAlarmMessages(0,
                        devSerialNo, channelNum, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTimeStr, "yyyy-MM-dd HH:mm:ss").getTime()),
                        TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTimeStr, "yyyy-MM-dd HH:mm:ss").getTime()),
                        nextId, upperId);
                // Routing: with nothing remote and nothing local, the task stops; an empty remote
                // result with a local anchor runs a range sync. A non-empty result with no local
                // anchor, or a full page of 100, is stored from the end; a non-empty result under
                // 100 with an anchor runs a range sync.
                if (messageInfoList == null || messageInfoList.isEmpty()) {
                    if (upperId == -1l) {
                        //本地库和查询结果均为空
                        if(handler!=null){
                            // Returning here skips the subscription, so the view only sees the
                            // 4003 branch.
                            handler.obtainMessage(2,4003,4003,messageInfoList).sendToTarget();
                        }
                        return;
                    }
                    // The remote result is empty or null, but syncMessageRange still updates the
                    // anchor flags and reloads the range, and it only saves a non-empty list.
                    syncMessageRange(messageInfoList, 0,
                            devSerialNo, channelNum, startTimeStr, endTimeStr, nextId, upperId);
                } else if (upperId == -1) {
                    syncMessagesFromEnd(messageInfoList, 0, nextId);
                } else if (messageInfoList.size() < 100) {
                    //查询没有达到100条, 直接同步所有消息
                    syncMessageRange(messageInfoList, 0,
                            devSerialNo, channelNum, startTimeStr, endTimeStr, nextId, upperId);
                } else {
                    syncMessagesFromEnd(messageInfoList, 0, nextId);
                }

                // Subscribed only after the local store has been updated by one of the sync calls
                // above.
                ProviderManager.getMessageProvider().subscribeMessageEvents(0,devSerialNo,channelNum,startTimeStr,endTimeStr,new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(handler != null){
                            handler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> alarmList) {
                        // Event messages are stamped the same way as queried ones before they
                        // reach the view.
                        fillMessageInfo(devSerialNo, channelNum, "", alarmList);
                        if(handler != null){
                            handler.obtainMessage(1, 0, 0, alarmList).sendToTarget();
                        }
                    }
                });
            }
        };

        if (rxThread != null) {
            rxThread.createThread(rxOnSubscribe);
        }
    }

    /**
     * Re-flags the two anchors: the upperId message keeps only flag bit 1 and the nextId message
     * keeps only flag bit 2. It then saves any fetched messages and reloads the day range from the
     * local store. The reload result is discarded, and the method always returns true.
     */
    private boolean syncMessageRange(List<UniAlarmMessageInfo> alarmMessageInfos,
                                     int alarmType, String deviceId, String channelNum, String startTime, String endTime, long nextId, long upperId) {
        LocalMessageManager manager = LocalMessageManager.getInstance();
        UniAlarmMessageInfo mInfo = manager.getAlarmMessageById(alarmType, upperId);
        if (mInfo != null) {
            MessageModuleUtils.keepOnlyFlagBit1(mInfo);
            LocalMessageManager.getInstance().updateAlarmStatus(alarmType, mInfo.getId(), mInfo.getQueryFlag());
        }
        mInfo = manager.getAlarmMessageById(alarmType, nextId);
        if (mInfo != null) {
            MessageModuleUtils.keepOnlyFlagBit2(mInfo);
            LocalMessageManager.getInstance().updateAlarmStatus(alarmType, mInfo.getId(), mInfo.getQueryFlag());
        }
        if (alarmMessageInfos != null && !alarmMessageInfos.isEmpty()) {
            manager.saveAlarmMessages(alarmType, alarmMessageInfos);
        }
        //重新加载本地数据库中该时间段的所有消息
        LocalMessageManager.getInstance().reloadAlarmMessages(alarmType, deviceId, channelNum, startTime, endTime);
        return true;
    }

    /**
     * The last element gets flag bit 1, which syncLocalMessages treats as the oldest position. The
     * nextId anchor keeps only flag bit 2 before the page is saved, and the list must be
     * non-empty.
     */
    private boolean syncMessagesFromEnd(List<UniAlarmMessageInfo> alarmMessageInfos,
                                        int alarmType, long nextId) {
        LocalMessageManager manager = LocalMessageManager.getInstance();
        UniAlarmMessageInfo newestInfo = alarmMessageInfos.get(alarmMessageInfos.size() - 1);
        MessageModuleUtils.setFlagBit1(newestInfo);
        UniAlarmMessageInfo mInfo = manager.getAlarmMessageById(alarmType, nextId);
        if (mInfo != null) {
            MessageModuleUtils.keepOnlyFlagBit2(mInfo);
            LocalMessageManager.getInstance().updateAlarmStatus(alarmType, mInfo.getId(), mInfo.getQueryFlag());
        }
        manager.saveAlarmMessages(alarmType, alarmMessageInfos);
        return true;
    }

    /**
     * Like loadLocalMessages but filtered by prefixKey; an empty deviceId hides the refresh
     * indicator instead of showing the empty page, and results go to showSearchResult.
     */
    public void searchPushMessages(String prefixKey) {
        if (TextUtils.isEmpty(deviceId)) {//查询不到数据
            mView.get().hideRefresh();
            return;
        }

        if (Integer.valueOf(deviceId) >= DeviceEntity.CLOUD_DEVICE_BASE)
        {
            return;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(alarmTime);

        List<PushMsgHolder> pushMsgHolders = PushMsgManager.getInstance().queryPushMessages(userId, channelNum, prefixKey, 100, date);

        List<Object> cacheMsg = new ArrayList<>();
        cacheMsg.addAll(pushMsgHolders);
        mView.get().showSearchResult(cacheMsg);
    }

    /**
     * The opposite gate to the push-message loaders: only cloud ids reach the local alarm store.
     * It runs synchronously and appends to the list instead of replacing it.
     */
    public void loadPushMessages() {

        if (TextUtils.isEmpty(deviceId)) {//查询不到数据
            mView.get().showEmptyPage();
            return;
        }

        if (Integer.valueOf(deviceId) < DeviceEntity.CLOUD_DEVICE_BASE)
        {
            return;
        }
        // Reloads the full selected day for the device serial and channel with alarm type 0.
        List<UniAlarmMessageInfo> alarmMessageInfos = LocalMessageManager.getInstance().reloadAlarmMessages(0, devSerialNo, channelNum, startTimeStr, endTimeStr);
        List<Object> cacheInfos = new ArrayList<>();
        cacheInfos.addAll(alarmMessageInfos);
        mView.get().appendHistoryList(cacheInfos);
    }
}
