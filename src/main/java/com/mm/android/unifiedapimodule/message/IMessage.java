package com.mm.android.unifiedapimodule.message;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;

import java.util.Date;
import java.util.List;

import rx.Subscriber;
import android.app.Activity;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Message operations exposed as a provider. Methods that take a Handler return nothing, so their
 * result only ever reaches the caller through that Handler. Methods taking an rx Subscriber push
 * results to it instead.
 */
public interface IMessage extends IBaseProvider {
    void clearMessages();

    void clearUnreadMessages();

    /**
     * Deletes by numeric id within one message type. The key-based and remote variants below take
     * different identifiers and are not interchangeable.
     */
    void deleteMessagesByIds(int type, List<Long> ids);

    void deleteMessagesByKeys(List<String> keys);

    void deleteMessagesRemote(List<Long> ids, Handler handler);

    boolean hasUnreadMessages();

    boolean isMessageMatched(int type, String key);

    boolean isMessageServiceRunning();

    void markMessageRead(long id);

    /**
     * The message's fields are passed one by one, so callers need no message entity to open a
     * detail page.
     */
    Fragment newMessageDetailFragment(String deviceId, String channelId, String type, String content, Date date, boolean flag);

    Fragment newMessageFragment(Bundle args);

    Fragment newMessageListFragment(Bundle args);

    DialogFragment newMessageDialog();

    void queryMessageHistory(String deviceId, String channelId, Handler handler);

    void queryMessageList(int type, String deviceId, String channelId, Handler handler);

    void queryMessagesByChannel(String deviceId, String channelId, Handler handler);

    /**
     * time is a long, while subscribeMessageEvents takes its begin and end times as Strings.
     */
    void queryMessagesSince(String deviceId, String channelId, long time, Handler handler);

    void refreshMessageState();

    void registerMessageSubscriber(Subscriber subscriber);

    void removeChannelMessages(String channelId);

    void removeMessageByKey(String key);

    void requestChannelList(Handler handler);

    void requestMessageCount(Handler handler);

    void requestMessageDetail(long id, Handler handler);

    void requestMessageSettings(Handler handler);

    void requestMessageStatus(long id, Handler handler);

    void requestMessageSync(Handler handler);

    void requestUnreadCount(Handler handler);

    void sendLatestMessageParams(List<UniChannelLatestMessageParams> params, Handler handler);

    void setAlarmMessageEnabled(boolean enabled);

    void setMessageNotifyEnabled(boolean enabled);

    void setMessageStatus(String key, int status);

    void startMessageService();

    void stopMessageService();

    void subscribeMessageEvents(int type, String deviceId, String channelId, String beginTime, String endTime, Subscriber subscriber);

    void updateLatestMessage(UniChannelLatestMessageInfo info);

    void updateLatestMessages(List<UniChannelLatestMessageInfo> infos);

    void cancelMessageChannel(String channelId);

    void handleMessageData(Object data);

    /**
     * Unlike the request methods, this returns the list directly instead of through a Handler.
     */
    List<UniChannelLatestMessageInfo> getLatestChannelMessages(boolean flag, boolean all);

    // Members as the callers use them.
    void addCallRecord(String uid, String dateTime);

    boolean appraiseBreakMsg(String text, String text2, String name, String account, int value) throws BusinessException;

    void clearAccountMessages();

    void clearCache();

    UniChannelLatestMessageParams clearLatestMessages(List<String> pendingUuids);

    DialogFragment createInnerNotifyDialog();

    Fragment createMessageFragment(String id, String ip, String uid, String channelNum, Date mCurrentMessageDate, boolean enabled);

    boolean dealUnbindDeviceMessage(boolean confirmUnbind, String deviceUuid, int value) throws BusinessException;

    boolean deleteChannelMessages(int childType, String deviceId, String childId, LCBusinessHandler lCBusinessHandler);

    void deleteCloudDeviceMessages(String sn);

    boolean deleteLatestMessage(int childType, String deviceId, String childId, LCBusinessHandler lCBusinessHandler);

    void deleteLocalDeviceMessages(String uid);

    void deleteMessages(int value, String sN);

    String deleteVideoMessages(List<Long> messageIds, LCBusinessHandler locally);

    Object filterChannelMessages(List<String> pendingIds);

    ArrayList<Integer> getAlarmBoxChannelCounts(String deviceName, Activity activity);

    BreakMsgBean getBreakMsgDetail(String id, int value) throws BusinessException;

    List<UniChannelLatestMessageInfo> getChannelMessages(boolean enabled, boolean enabled2);

    UniPushConfigInfo getClientPushConfig(String appKey, String token, int requestTimeout) throws BusinessException;

    MultiDepositDetailBean getDepositDetail(String messageId, int value) throws BusinessException;

    String getErrorMessage(int errorCode, Activity activity);

    String getLastPushMessage();

    List<UniChannelLatestMessageInfo> getLatestMessages(boolean enabled, boolean enabled2);

    List<Integer> getLinkChannels(String deviceSN, String deviceName, String devicePwd, int value, int value2) throws BusinessException;

    HashSet<String> getLocalAlarmNums(Activity activity, String deviceName);

    void getMessageDetail(long id, DHBaseHandler handler);

    Object getMoreSystemMessages(LCBusinessHandler loadMoreHandler);

    Object getMoreVideoMessages(String deviceSnCode, String channelIndex, LCBusinessHandler historyHandler);

    HashSet<String> getNetAlarmNums(Activity activity, String deviceName);

    boolean getPushCenterMessages(LCBusinessHandler eventHandler);

    String getPushId(Activity activity);

    String getReadUpdateStatus();

    void getSystemMessageDetail(int id, LCBusinessHandler businessHandler);

    Object getSystemMessages(LCBusinessHandler listHandler);

    Object getVideoMessages(String deviceSnCode, String channelIndex, LCBusinessHandler newMessageHandler);

    boolean handleBreakMsg(String text, String text2, String name, String account, String text22, int value) throws BusinessException;

    boolean hasUnreadMessage();

    boolean isEnabled();

    boolean isMessageDeleteForbidden(String deviceId);

    boolean isNewMessageAnimPending();

    Object loadMoreMessages(LCBusinessHandler readStatusHandler);

    void markChannelRead(String uuid);

    void openMessage(Bundle bundle);

    void openMessageDetail(Bundle bundle);

    List<UniAlarmMessageInfo> queryAlarmMessages(String deviceName, String mChannelName, String serialNumber, String mDeviceSN, long id, long id1, int value, int requestTimeout) throws BusinessException;

    void queryAlarmSpanYearAsyn(int value, String devSerialNo, String channelNum, String startTimeStr, String endTimeStr, Subscriber<List<UniAlarmMessageInfo>> subscriber) throws BusinessException;

    List<UniAlarmMessageInfo> queryApAlarmMessages(String deviceName, String mChannelName, String serialNumber, String mDeviceSN, long id, long id1, int value, int requestTimeout) throws BusinessException;

    Object queryChannelLatestMessages(List<UniChannelLatestMessageParams> list, LCBusinessHandler queryCallback);

    Object queryLatestMessages(List list, LCBusinessHandler queryHandler);

    int queryPushCenterMessages(LCBusinessHandler messageCallback);

    void receivePushMessage(Object rawMessage);

    void refreshMessages();

    void refreshMessages(LCBusinessHandler newMessageHandler);

    void refreshUnreadCount();

    boolean removeChannelMessage(UniChannelLatestMessageInfo deletedMessage);

    boolean removeLatestMessage(UniChannelLatestMessageInfo item);

    void saveAlarmBoxChannelCounts(String deviceName, Activity activity, ArrayList<Integer> alarmBoxChannelCounts);

    void saveChannelMessages(List<UniChannelLatestMessageInfo> filterMessages);

    UniChannelLatestMessageParams saveLatestMessages(List<UniChannelLatestMessageInfo> messageList);

    void saveLocalAlarmNums(Activity activity, String deviceName, ArrayList<Integer> arrayList);

    void saveNetAlarmNums(Activity activity, String deviceName, ArrayList<Integer> netIntegers);

    boolean setCacheValid(boolean enabled);

    boolean setChannelMessageSubscriber(Subscriber channelSubscriber);

    boolean setClientPushConfig(String appKey, String token, String apnsDeviceToken, String timeFormat, String extraInfo, int status, int timeOffset, List<String> mUsername, int requestTimeout) throws BusinessException;

    void setLastPushMessage(String msg);

    void setMessageRead(String uuid);

    void setMessagesRead(int value, List<Long> list);

    void setNewMessageAnimPending(boolean enabled);

    void setReadState(String uuid, int value);

    void syncCloudDeviceMessages();

    void syncLocalDeviceMessages();

    void updateReadStatus(int value, List<Long> readList);

    // Members the implementation provides.
}
