package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.activity.HistoryMessageFragment;
import com.mm.android.messagemodule.ui.activity.TransferInnerNotifyFragment;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Routed provider behind IMessage. Most remote queries run on mRxThread and report back through
 * the caller's Handler with what = 0x01 and the result as obj.
 */
@Route(path = "/MessageModule/provider/MessageProvider")
public class MessageProvider extends BaseProvider implements IMessage {
    /**
     * Both managers are singletons fetched in init and set to null in uninit. Background tasks
     * check messageManager and throw BusinessException(4002) rather than dereference a released
     * manager.
     */
    MessageManager messageManager;
    LocalMessageManager localMessageManager;

    /**
     * Not assigned in this class. SystemMessagesFetchTask posts to it, and uninit cancels and releases
     * it.
     */
    LCBusinessHandler businessHandler;

    @Override
    public void init(Context context) {
        super.init(context);
        messageManager = MessageManager.getInstance();
        localMessageManager = LocalMessageManager.getInstance();
    }

    @Override
    public void uninit() {
        super.uninit();
        // Tasks still queued on mRxThread after this point see null and fail with 4002 instead of
        // using the old manager.
        messageManager = null;
        localMessageManager = null;

        if (businessHandler != null) {
            // Cancel first, then drop every pending message and runnable (a null token matches
            // all), so no queued result is handled after uninit.
            businessHandler.cancle();
            businessHandler.removeCallbacksAndMessages(null);
            businessHandler = null;
        }

    }

    @Override
    public void queryMessagesSince(final String deviceId, final String channelNum, final long startTime, Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniLinkageMessageInfo> infos = messageManager.queryLinkageMessages(deviceId, channelNum, startTime);
                // The handler may be absent; the result is then dropped without error.
                Handler hander = getHander();
                if (hander != null) {
                    // Receivers dispatch on what = 0x01; obj is the List<UniLinkageMessageInfo>,
                    // possibly empty.
                    hander.obtainMessage(0x01, infos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void sendLatestMessageParams(List<UniChannelLatestMessageParams> reportParams, Handler handler) {
        final List<UniChannelLatestMessageParams> params = reportParams;
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                List result = null;
                // An empty params list skips the remote call and sends null as obj, so receivers
                // must accept null.
                if (params.size() > 0) {
                    result = ProviderManager.getSaasService().queryChannelLatestMessages(params, MessageManager.requestTimeout);
                }
                // Sent through the handler passed in, not getHander().
                handler.obtainMessage(0x01, result).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void queryMessageList(final int childType, final String deviceId, final String devSN, Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = false;
                // Only the Ap child type, compared by ordinal, uses the AP alarm query. Every
                // other value goes to the generic query with an empty trailing string.
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    result = ProviderManager.getSaasService().queryApAlarmMessages(deviceId, devSN, new ArrayList<>(), MessageManager.requestTimeout);
                } else {
                    result = ProviderManager.getSaasService().queryAlarmMessages(deviceId, devSN, new ArrayList<>(), MessageManager.requestTimeout, "");
                }
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                // obj is a boxed Boolean here, not a list.
                handler.obtainMessage(0x01, result).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }


    @Override
    public void registerMessageSubscriber(Subscriber messageSubscriber) {
        // A null subscriber is ignored. Otherwise the subscription is tracked by mRxThread with
        // the provider's other work.
        if (messageSubscriber == null) {
            return;
        }
        Subscription subscription = localMessageManager.getLatestChannelMessages().subscribe(messageSubscriber);
        mRxThread.addSubscription(subscription);
    }
    /**
     * Delivers the refreshed system message list (List<UniSystemMessageInfo>) as obj.
     */
    @Override
    public void requestUnreadCount(Handler handler) {
        BaseRxOnSubscribe subscription = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniSystemMessageInfo> result = messageManager.refreshSystemMessages();
                handler.obtainMessage(0x01, result).sendToTarget();
            }
        };
        mRxThread.createThread(subscription);
    }
    /**
     * Loads the next page of system messages, unlike requestUnreadCount, which refreshes.
     */
    @Override
    public void requestMessageSync(Handler handler) {
        BaseRxOnSubscribe getMessageSyncSubscription = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniSystemMessageInfo> result = messageManager.loadMoreSystemMessages();
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(0x01, result).sendToTarget();
                }
            }
        };
        mRxThread.createThread(getMessageSyncSubscription);
    }
    @Override
    public void requestMessageDetail(long id, Handler handler) {
        BaseRxOnSubscribe subscription = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                UniSystemMessageInfo result = messageManager.getSystemMessage(id);
                handler.obtainMessage(0x01, result).sendToTarget();
            }
        };
        mRxThread.createThread(subscription);

    }
    /**
     * obj is the push-center map keyed by String.
     */
    @Override
    public void requestMessageCount(final Handler handler) {
        BaseRxOnSubscribe subscription = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (null == messageManager) {
                    throw new BusinessException(4002);
                }
                HashMap<String, UniPushCenterMessageInfo> result = messageManager.getPushCenterMessages();
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(0x01, result).sendToTarget();
                }
            }
        };
        mRxThread.createThread(subscription);
    }
    /**
     * Refreshes user push messages; requestMessageSettings loads the next page.
     */
    @Override
    public void requestChannelList(final Handler handler) {
        BaseRxOnSubscribe subscription = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (null == messageManager) {
                    throw new BusinessException(4002);
                }
                List<UniUserPushMessageInfo> result = messageManager.refreshUserPushMessages();
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(0x01, result).sendToTarget();
                }
            }
        };
        mRxThread.createThread(subscription);
    }

    @Override
    public void requestMessageSettings(final Handler handler) {
        BaseRxOnSubscribe subscription = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (null == messageManager) {
                    throw new BusinessException(4002);
                }
                List<UniUserPushMessageInfo> result = messageManager.loadMoreUserPushMessages();
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(0x01, result).sendToTarget();
                }
            }
        };
        mRxThread.createThread(subscription);
    }

    @Override
    public void requestMessageStatus(final long id, Handler handler) {
        BaseRxOnSubscribe subscription = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (null == messageManager) {
                    throw new BusinessException(4002);
                }
                UniUserPushMessageInfo result = messageManager.getUserPushMessage(id);
                handler.obtainMessage(0x01, result).sendToTarget();
            }
        };
        mRxThread.createThread(subscription);
    }
    /**
     * Refreshes video messages for one device and channel type; queryMessageHistory loads more of
     * the same list.
     */
    @Override
    public void queryMessagesByChannel(final String deviceId, final String uniChannelType, Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                List<VideoMessageInfo> infos = messageManager.refreshVideoMessages(deviceId, uniChannelType);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(0x01, infos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(subscribe);
    }
    @Override
    public void queryMessageHistory(final String deviceId, final String uniChannelType, Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                List<VideoMessageInfo> infos = messageManager.loadMoreVideoMessages(deviceId, uniChannelType);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(0x01, infos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(subscribe);
    }
    @Override
    public void deleteMessagesRemote(final List<Long> deleteIds, Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                // obj is a Boolean result of the remote delete.
                boolean result = messageManager.deleteMessages(deleteIds);
                handler.obtainMessage(0x01, result).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }
    /**
     * Local cache removal only, run synchronously on the calling thread.
     */
    @Override
    public void deleteMessagesByIds(int childType, List<Long> ids) {
        localMessageManager.removeAlarmMessages(childType, ids);
    }
    /**
     * Silently does nothing before init or after uninit.
     */
    @Override
    public void markMessageRead(final long id) {
        if (messageManager == null) {
            return;
        }
        messageManager.noOpWithId(id);
    }
    /**
     * The calls from here to isMessageServiceRunning delegate synchronously to the
     * MessageShowCache singleton.
     */
    @Override
    public void clearMessages() {
        MessageShowCache.getInstance().cleanExpiredMessages();
    }
    @Override
    public void clearUnreadMessages() {
        MessageShowCache.getInstance().loadLatestMessages();
    }
    @Override
    public void stopMessageService() {
        MessageShowCache.getInstance().initLatestMessages();
    }
    @Override
    public void removeMessageByKey(String key) {
        MessageShowCache.getInstance().removeByUid(key);
    }
    @Override
    public void removeChannelMessages(String deviceId) {
        MessageShowCache.getInstance().removeByDeviceId(deviceId);
    }
    @Override
    public boolean isMessageServiceRunning() {
        // Returns the tab red-point flag.
        return MessageShowCache.getInstance().getTabRedPoint();
    }

    @Override
    public void handleMessageData(Object message) {
        // A null message fails instanceof and reaches receiveNewMsg as null. Any other non-String
        // type throws ClassCastException.
        if (message instanceof PushMsgHolder) {
            MessageShowCache.getInstance().receiveLocalNewMsg((PushMsgHolder) message);
        } else {
            MessageShowCache.getInstance().receiveNewMsg((String) message);
        }
    }

    @Override
    public void startMessageService() {
        MessageShowCache.getInstance().setPersonalRedPoint(false);
        MessageShowCache.getInstance().setSystemRedPoint(false);
        MessageShowCache.getInstance().setBreakRedPoint(false);
    }
    @Override
    public void setMessageNotifyEnabled(boolean enable) {
        MessageShowCache.getInstance().setTabRedPoint(enable);
    }

    @Override
    public boolean hasUnreadMessages() {
        // Returns MessageShowCache's first-load flag.
        return MessageShowCache.getInstance().isFirstLoad();
    }
    @Override
    public void refreshMessageState() {
        localMessageManager.clearDiskCaches();
    }




    @Override
    public void updateLatestMessage(UniChannelLatestMessageInfo message) {
        // The removal runs before hasAlarmMessage, so the check sees the cache without this
        // message.
        localMessageManager.removeLatestChannelMessage(message);
        localMessageManager.hasAlarmMessage(message.getChildType(), message.getDeviceId(), message.getChildId());
    }
    @Override
    public void deleteMessagesByKeys(List<String> keys) {
        // keys must not be null; an empty list returns before any removal.
        if (keys.size() == 0) {
            return;
        }
        for (String key : keys) {
            localMessageManager.removeLatestChannelByUuid(key);
        }
    }
    @Override
    public void cancelMessageChannel(String uuid) {
        localMessageManager.clearChannelUnread(uuid);
    }
    @Override
    public void setMessageStatus(String uuid, int unReadCount) {
        localMessageManager.updateLatestChannelCount(uuid, unReadCount);
    }
    @Override
    public void setAlarmMessageEnabled(boolean enable) {
        localMessageManager.clearLatestChannelCache(enable);
    }
    @Override
    public void updateLatestMessages(List<UniChannelLatestMessageInfo> messageInfos) {
        localMessageManager.saveLatestChannelMessages(messageInfos);
    }
    @Override
    public List<UniChannelLatestMessageInfo> getLatestChannelMessages(boolean loadCache, boolean loadSP) {
        // Both flags pass straight through and choose which local sources are read.
        return localMessageManager.queryLatestChannelMessages(loadCache, loadSP);
    }
    @Override
    public void subscribeMessageEvents(int childType, String deviceId, String devSN, String channelId, String mainType, Subscriber subscriber) {
        Subscription subscription = localMessageManager.observeAlarmMessages(childType, deviceId, devSN, channelId, mainType).subscribe(subscriber);
        mRxThread.addSubscription(subscription);
    }
    @Override
    public boolean isMessageMatched(int childType, String alarmType) {
        return localMessageManager.isAlarmMessageExist(childType, alarmType);
    }

    @Override
    public DialogFragment newMessageDialog() {
        return new TransferInnerNotifyFragment();
    }

    @Override
    public Fragment newMessageDetailFragment(final String deviceId, final String devSN, final String uid, final String channelNum, final Date timestamp, boolean fromDevice) {
        // These keys must match what HistoryMessageFragment reads. fromDevice is stored under
        // "bool_param", and the Date goes in as Serializable, possibly null.
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("devSN", devSN);
        bundle.putString("channelNum", channelNum);
        bundle.putString("uid", uid);
        bundle.putBoolean("bool_param", fromDevice);
        bundle.putSerializable("alarmTime", timestamp);
        return HistoryMessageFragment.newInstance(bundle);
    }

    @Override
    public Fragment newMessageFragment(Bundle bundle) {
        return AlarmMessageFragment.newInstanceFromBundle(bundle);
    }

    @Override
    public Fragment newMessageListFragment(Bundle bundle) {
        return MessageLocalChannelTimeFragment.newInstance(bundle);
    }

    /** Deletes a cloud channel's messages on the cloud (what = 1 on success), then from the local caches. */
    @Override
    public void deleteLatestMessage(final int childType, final String deviceId, final String childId, LCBusinessHandler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String begin = TimeUtils.getNewRequestTime(0);
                String end = TimeUtils.getNewRequestTime(System.currentTimeMillis());
                boolean result;
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    result = ProviderManager.getSaasService().setStringValue(deviceId, childId, begin, end, MessageManager.requestTimeout);
                } else {
                    result = ProviderManager.getSaasService().removeStringOption(deviceId, childId, begin, end, MessageManager.requestTimeout);
                }
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                localMessageManager.deleteAlarmMessagesByFilter(childType, deviceId, childId, begin, end);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(result ? 0x01 : 0x02, result).sendToTarget();
                }
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public String getLastPushMessage() {
        return MessageShowCache.getInstance().getLastPushMessage();
    }

    @Override
    public void setLastPushMessage(String msg) {
        MessageShowCache.getInstance().setLastPushMessage(msg);
    }

    /** True between init and uninit. */
    @Override
    public boolean isEnabled() {
        return messageManager != null;
    }

    @Override
    public boolean isNewMessageAnimPending() {
        return MessageShowCache.getInstance().isTabNewMessage();
    }

    /** Hands a push bundle to the screen that opens pushed messages. */
    @Override
    public void openMessage(Bundle bundle) {
        Intent intent = new Intent(mContext, ProviderManager.getDMSSCompatibleProvider().getPushTargetActivityClass());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /** Reads the local device pushes again into what the message center shows. */
    @Override
    public void refreshMessages() {
        MessageShowCache.getInstance().reloadMessages();
    }

    /** Has the main screen redraw the Message tab's unread mark. */
    @Override
    public void refreshUnreadCount() {
        new MessageCenterEvent(MessageCenterEvent.MESSAGE_TAB_RED_POINT_ACTION).notifyEvent();
    }

    /** A door call taken at dateTime: its call message of that device is read. */
    @Override
    public void addCallRecord(String uid, String dateTime) {
        for (PushMsgHolder holder : PushMsgManager.getInstance().getMessageHolders(0)) {
            if (uid != null && uid.equals(holder.mStrUID) && dateTime != null && dateTime.equals(holder.mStrDateTime)) {
                PushMsgManager.getInstance().setMessageRead(holder.getmMessageID());
            }
        }
    }
}
