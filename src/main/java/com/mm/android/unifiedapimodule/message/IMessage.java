/*
 * Declares the message-module contract that other modules reach as an IBaseProvider. Most queries
 * and remote requests return void and deliver their outcome as messages on a passed android
 * Handler. Calls such as hasUnreadMessages, isMessageMatched and getLatestChannelMessages answer
 * directly. The contract also builds message fragments and a dialog, starts and stops a message
 * service, registers rx Subscribers and accepts latest-message info per channel as
 * UniChannelLatestMessageInfo. The later block adds members that take an LCBusinessHandler instead
 * of a plain Handler.
 */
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

public interface IMessage extends IBaseProvider {
    void clearMessages();

    void clearUnreadMessages();

    /**
     * Ids are grouped under one int type here, while deleteMessagesByKeys takes string keys with
     * no type and deleteMessagesRemote reports its outcome through a Handler.
     */
    void deleteMessagesByIds(int type, List<Long> ids);

    void deleteMessagesByKeys(List<String> keys);

    void deleteMessagesRemote(List<Long> ids, Handler handler);

    boolean hasUnreadMessages();

    boolean isMessageMatched(int type, String key);

    boolean isMessageServiceRunning();

    void markMessageRead(long id);

    /**
     * The detail page is built from raw values; its date is a java.util.Date, whereas
     * queryMessagesSince takes a long time and subscribeMessageEvents takes its begin and end
     * times as strings.
     */
    Fragment newMessageDetailFragment(String deviceId, String channelId, String type, String content, Date date, boolean flag);

    Fragment newMessageFragment(Bundle args);

    Fragment newMessageListFragment(Bundle args);

    DialogFragment newMessageDialog();

    void queryMessageHistory(String deviceId, String channelId, Handler handler);

    void queryMessageList(int type, String deviceId, String channelId, Handler handler);

    void queryMessagesByChannel(String deviceId, String channelId, Handler handler);

    void queryMessagesSince(String deviceId, String channelId, long time, Handler handler);

    void refreshMessageState();

    /**
     * A raw rx Subscriber is accepted, so the element type of delivered events is not checked at
     * compile time.
     */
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

    /**
     * Together with stopMessageService and isMessageServiceRunning, this lets a caller check the
     * service state before starting or stopping it.
     */
    void startMessageService();

    void stopMessageService();

    void subscribeMessageEvents(int type, String deviceId, String channelId, String beginTime, String endTime, Subscriber subscriber);

    void updateLatestMessage(UniChannelLatestMessageInfo info);

    void updateLatestMessages(List<UniChannelLatestMessageInfo> infos);

    void cancelMessageChannel(String channelId);

    void handleMessageData(Object data);

    /**
     * Unlike the query methods above, this returns its list directly instead of posting it to a
     * Handler.
     */
    List<UniChannelLatestMessageInfo> getLatestChannelMessages(boolean flag, boolean all);

    // Members as the callers use them.
    void addCallRecord(String uid, String dateTime);

    /**
     * Reports through an LCBusinessHandler, whose handleBusiness(Message) callers override, as
     * AccountCancellationFragment does with the user provider.
     */
    void deleteLatestMessage(int childType, String deviceId, String childId, LCBusinessHandler handler);

    String getLastPushMessage();

    boolean isEnabled();

    boolean isNewMessageAnimPending();

    void openMessage(Bundle bundle);

    void refreshMessages();

    void refreshUnreadCount();

    void setLastPushMessage(String msg);

    // Members the implementation provides.
}
