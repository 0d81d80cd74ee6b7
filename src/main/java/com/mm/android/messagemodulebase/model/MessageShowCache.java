package com.mm.android.messagemodulebase.model;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What the message center shows, kept between its visits: the rows of each device type (0 all,
 * 1 cameras, 2 door stations, 3 alarm boxes, 4 access control), cloud channel messages
 * (UniChannelLatestMessageInfo) then local pushes (PushMsgHolder); the push-center entries; and the
 * unread marks of the personal, system and fault rows and of the Message tab.
 */
public class MessageShowCache {

    private static volatile MessageShowCache instance;

    private final Map<Integer, List<Object>> typeMessages = new HashMap<>();
    private List<Object> currentMessages = new ArrayList<>();
    private HashMap<String, UniPushCenterMessageInfo> pushCenterInfoMap = new HashMap<>();
    private boolean userPushMessageFlag;
    private boolean systemMessageFlag;
    private boolean faultOperateMessageFlag;
    private boolean personalRedPoint;
    private boolean systemRedPoint;
    private boolean breakRedPoint;
    private boolean tabRedPoint;
    private boolean firstLoad = true;
    private String lastPushMessage;

    public static MessageShowCache getInstance() {
        if (instance == null) {
            synchronized (MessageShowCache.class) {
                if (instance == null) {
                    instance = new MessageShowCache();
                }
            }
        }
        return instance;
    }

    public synchronized List<Object> getMessages(int type) {
        List<Object> messages = typeMessages.get(type);
        // Before the first load of a type, its rows are the stored device pushes.
        return messages == null ? new ArrayList<Object>(PushMsgManager.getInstance().getMessageHolders(type)) : new ArrayList<Object>(messages);
    }

    /** Keeps the rows of the message type the app has chosen. */
    public synchronized void saveMessages(List<Object> messages) {
        typeMessages.put(ProviderManager.getAppService().getMessageType(), new ArrayList<Object>(messages));
        firstLoad = false;
    }

    public synchronized void saveAllTypeMessages(List<Object> messages) {
        typeMessages.put(0, new ArrayList<Object>(messages));
    }

    public synchronized void setCurrentMessages(List<Object> messages) {
        currentMessages = messages;
    }

    public synchronized void markMessageRead(UniChannelLatestMessageInfo item) {
        for (List<Object> messages : typeMessages.values()) {
            for (Object message : messages) {
                if (message instanceof UniChannelLatestMessageInfo
                        && ((UniChannelLatestMessageInfo) message).getUuid().equals(item.getUuid())) {
                    ((UniChannelLatestMessageInfo) message).setUnReadCount(0);
                }
            }
        }
        item.setUnReadCount(0);
    }

    public synchronized void removeMessage(Object item) {
        for (List<Object> messages : typeMessages.values()) {
            messages.remove(item);
        }
        currentMessages.remove(item);
    }

    /** Reads the local pushes of each type again, after they were read, received or deleted. */
    public synchronized void updatePushMessages() {
        for (Map.Entry<Integer, List<Object>> entry : typeMessages.entrySet()) {
            List<Object> messages = entry.getValue();
            for (Iterator<Object> it = messages.iterator(); it.hasNext(); ) {
                if (it.next() instanceof PushMsgHolder) {
                    it.remove();
                }
            }
            messages.addAll(PushMsgManager.getInstance().getMessageHolders(entry.getKey()));
        }
    }

    public void reloadMessages() {
        updatePushMessages();
    }

    /** Drops the rows of a cloud channel (its uuid) or of a local device's pushes (its uid). */
    public synchronized void removeByUid(String key) {
        for (List<Object> messages : typeMessages.values()) {
            for (Iterator<Object> it = messages.iterator(); it.hasNext(); ) {
                Object message = it.next();
                if ((message instanceof UniChannelLatestMessageInfo && key.equals(((UniChannelLatestMessageInfo) message).getUuid()))
                        || (message instanceof PushMsgHolder && key.equals(((PushMsgHolder) message).getmStrUID()))) {
                    it.remove();
                }
            }
        }
    }

    public synchronized void removeByDeviceId(String deviceId) {
        for (List<Object> messages : typeMessages.values()) {
            for (Iterator<Object> it = messages.iterator(); it.hasNext(); ) {
                Object message = it.next();
                if ((message instanceof UniChannelLatestMessageInfo && deviceId.equals(((UniChannelLatestMessageInfo) message).getDeviceId()))
                        || (message instanceof PushMsgHolder && deviceId.equals(String.valueOf(((PushMsgHolder) message).getmDeviceId())))) {
                    it.remove();
                }
            }
        }
    }

    /** A device push that came in: the local rows are read again, and the Message tab is marked. */
    public synchronized void receiveLocalNewMsg(PushMsgHolder holder) {
        updatePushMessages();
        tabRedPoint = true;
    }

    /** A cloud push that came in: the rows are fetched again on the next load; marks the Message tab. */
    public synchronized void receiveNewMsg(String message) {
        lastPushMessage = message;
        tabRedPoint = true;
    }

    /** Forgets what was shown, as at the first visit. */
    public synchronized void initLatestMessages() {
        typeMessages.clear();
        currentMessages = new ArrayList<>();
        pushCenterInfoMap = new HashMap<>();
        firstLoad = true;
    }

    public synchronized void cleanExpiredMessages() {
        typeMessages.clear();
        currentMessages = new ArrayList<>();
    }

    /** Clears the unread marks of the personal, system and fault rows. */
    public synchronized void loadLatestMessages() {
        userPushMessageFlag = false;
        systemMessageFlag = false;
        faultOperateMessageFlag = false;
    }

    /** Which device types the account has: cameras, door stations, alarm boxes, access control. */
    public boolean[] getBelongTypeFlags() {
        return new boolean[]{
                !ProviderManager.getDeviceService().getCCTVDevices(true, true).isEmpty(),
                !ProviderManager.getDeviceService().getDBDevices(true, true).isEmpty(),
                !ProviderManager.getDeviceService().getBoxDevices(true, true).isEmpty(),
                !getMessages(4).isEmpty()};
    }

    public synchronized HashMap<String, UniPushCenterMessageInfo> getPushCenterInfoMap() {
        return pushCenterInfoMap;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public boolean getUserPushMessageFlag() {
        return userPushMessageFlag;
    }

    public void setUserPushMessageFlag(boolean flag) {
        userPushMessageFlag = flag;
    }

    public boolean getSystemMessageFlag() {
        return systemMessageFlag;
    }

    public void setSystemMessageFlag(boolean flag) {
        systemMessageFlag = flag;
    }

    public boolean getFaultOperateMessageFlag() {
        return faultOperateMessageFlag;
    }

    public void setFaultOperateMessageFlag(boolean flag) {
        faultOperateMessageFlag = flag;
    }

    public void setPersonalRedPoint(boolean show) {
        personalRedPoint = show;
    }

    public void updatePersonalRedPoint(boolean show) {
        personalRedPoint = show;
        userPushMessageFlag = show;
    }

    public void setSystemRedPoint(boolean show) {
        systemRedPoint = show;
    }

    public void updateSystemRedPoint(boolean show) {
        systemRedPoint = show;
        systemMessageFlag = show;
    }

    public void setBreakRedPoint(boolean show) {
        breakRedPoint = show;
    }

    public void updateBreakRedPoint(boolean show) {
        breakRedPoint = show;
        faultOperateMessageFlag = show;
    }

    public boolean getTabRedPoint() {
        return tabRedPoint || personalRedPoint || systemRedPoint || breakRedPoint;
    }

    public void setTabRedPoint(boolean show) {
        tabRedPoint = show;
    }

    /** A new push not yet shown by the Message tab's animation. */
    public boolean isTabNewMessage() {
        return tabRedPoint;
    }

    /** The text of the last cloud push; "::read" is appended once its message was read. */
    public synchronized String getLastPushMessage() {
        return lastPushMessage;
    }

    public synchronized void setLastPushMessage(String message) {
        lastPushMessage = message;
    }
}
