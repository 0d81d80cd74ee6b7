/*
 * Presents stored channel alarm messages as UniAlarmMessageInfo objects, pairing the alarm message
 * table with a picture-URL table linked by the message id. Writes convert the app objects to rows,
 * pass them to ChannelAlarmMessageDao and then store the picture URLs. Reads fetch rows, convert
 * them back and attach their URLs with one lookup per message. One instance is shared through
 * getInstance, and uninit drops it so the next call builds fresh DAOs.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.mm.android.mobilecommon.cache.BaseDiskCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class ChannelAlarmMessageDiskCache extends BaseDiskCache<ChannelAlarmMessage, UniAlarmMessageInfo> {
    private ChannelAlarmMessageDao channelAlarmMessageDao;
    private AlarmPicURLDao alarmPicURLDao;

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static ChannelAlarmMessageDiskCache instance = null;

    public static ChannelAlarmMessageDiskCache getInstance() {
        if (instance == null) {
            synchronized (ChannelAlarmMessageDiskCache.class) {
                if (instance == null) {
                    instance = new ChannelAlarmMessageDiskCache(ProviderManager.getAppProvider().getAppContext());
                }
            }
        }
        return instance;
    }

    private ChannelAlarmMessageDiskCache(Context context) {
        channelAlarmMessageDao = new ChannelAlarmMessageDao(context);
        alarmPicURLDao = new AlarmPicURLDao(context);
    }

    @Override
    public List<ChannelAlarmMessage> getDiskData() {
        // Loads every stored message, then runs one picture-URL query per message to fill its URL
        // list.
        List<ChannelAlarmMessage> channelAlarmMessages = channelAlarmMessageDao.queryAll();
        for (ChannelAlarmMessage message : channelAlarmMessages) {
            message.setPicUrls(alarmPicURLDao.queryPicUrls(message.getAlarmMessageId()));
        }
        return channelAlarmMessages;
    }

    @Override
    public void putDiskData(List<ChannelAlarmMessage> msgs) {
        for (ChannelAlarmMessage msg : msgs) {
            // createOrUpdate inserts a row or updates the one with the same id, for both tables.
            // Each URL becomes its own AlarmPicURL row carrying the message id, the device and the
            // channel as text.
            channelAlarmMessageDao.createOrUpdate(msg);
            for (String url : msg.getPicUrls()) {
                AlarmPicURL picURL = new AlarmPicURL();
                picURL.setAlarmMessageId(msg.getAlarmMessageId());
                picURL.setAlarmDeviceId(msg.getAlarmDeviceId());
                picURL.setAlarmChannelId(String.valueOf(msg.getAlarmChannelId()));
                picURL.setPicURL(url);
                alarmPicURLDao.createOrUpdate(picURL);
            }
        }
    }

    @Override
    public void clearData() {
        // Empties both tables, so the picture URLs are cleared along with the messages.
        channelAlarmMessageDao.clearTable(ChannelAlarmMessage.class);
        alarmPicURLDao.clearTable(AlarmPicURL.class);
    }

    @Override
    public List<UniAlarmMessageInfo> transferFromDBData(List<ChannelAlarmMessage> msgs) {
        List<UniAlarmMessageInfo> uniAlarmMessageInfos = new ArrayList<>();
        for (ChannelAlarmMessage msg : msgs) {
            uniAlarmMessageInfos.add(toUniAlarmMessageInfo(msg));
        }
        return uniAlarmMessageInfos;
    }

    @Override
    public List<ChannelAlarmMessage> transferToDBData(List<UniAlarmMessageInfo> t) {
        List<ChannelAlarmMessage> channelAlarmMessages = new ArrayList<>();
        for (UniAlarmMessageInfo info : t) {
            channelAlarmMessages.add(toChannelAlarmMessage(info));
        }
        return channelAlarmMessages;
    }

    @Override
    public void uninit() {
        // Only the static reference is cleared; the next getInstance call creates a new cache with
        // new DAOs.
        instance = null;
    }

    private UniAlarmMessageInfo toUniAlarmMessageInfo(ChannelAlarmMessage msg) {
        // A null row maps to null, which lets queryLatestMessage and getMessageById pass a missing
        // row straight through to their callers.
        if (msg == null) return null;
        UniAlarmMessageInfo uniAlarmMessageInfo = new UniAlarmMessageInfo();
        uniAlarmMessageInfo.setDeviceId(msg.getAlarmDeviceId());
        uniAlarmMessageInfo.setChildId(String.valueOf(msg.getAlarmChannelId()));
        uniAlarmMessageInfo.setId(msg.getAlarmMessageId());
        uniAlarmMessageInfo.setTime(msg.getAlarmTime());
        uniAlarmMessageInfo.setTimeStr(msg.getAlarmTimeStr());
        uniAlarmMessageInfo.setAlarmMessageType(msg.getAlarmTypeStr());
        // Only checked == 1 reads as Readed; any other stored value comes back as Unread.
        uniAlarmMessageInfo.setReadType(msg.getChecked() == 1 ? UniMessageInfo.ReadType.Readed : UniMessageInfo.ReadType.Unread);
        uniAlarmMessageInfo.setQueryFlag(msg.getQueryFlag());
        uniAlarmMessageInfo.setThumbUrl(msg.getAlarmThumb());
        uniAlarmMessageInfo.setToken(msg.getAlarmId());
        uniAlarmMessageInfo.setRemark(msg.getRemark());
        uniAlarmMessageInfo.setNickName(msg.getNickName());
        uniAlarmMessageInfo.setSensorName(msg.getSensorName());
        uniAlarmMessageInfo.setAreaName(msg.getAreaName());
        uniAlarmMessageInfo.setSensorSN(msg.getSensorSN());
        uniAlarmMessageInfo.setTalkTime(msg.getTalkTime());
        uniAlarmMessageInfo.setEndState(msg.getEndState());
        uniAlarmMessageInfo.setImageInfo(msg.getImageInfo());
        uniAlarmMessageInfo.setSrcImageArray(msg.getSrcImageArray());
        uniAlarmMessageInfo.setImageDescOffset(msg.getImageDescOffset());
        return uniAlarmMessageInfo;
    }

    private ChannelAlarmMessage toChannelAlarmMessage(UniAlarmMessageInfo info) {
        if (info == null) return null;
        ChannelAlarmMessage message = new ChannelAlarmMessage();
        message.setAlarmDeviceId(info.getDeviceId());
        // Integer.valueOf throws NumberFormatException for a child id that is not decimal text,
        // which stops the whole batch conversion.
        message.setAlarmChannelId(Integer.valueOf(info.getChildId()));
        message.setAlarmMessageId(info.getId());
        message.setAlarmTime(info.getTime());
        message.setAlarmTimeStr(info.getTimeStr());
        message.setAlarmTypeStr(info.getAlarmMessageType());
        // Read state is stored as 1 or 0, the reverse of the mapping in toUniAlarmMessageInfo.
        message.setChecked(info.getReadType() == UniMessageInfo.ReadType.Readed ? 1 : 0);
        message.setQueryFlag(info.getQueryFlag());
        message.setAlarmThumb(info.getThumbUrl());
        message.setAlarmId(info.getToken());
        message.setRemark(info.getRemark());
        message.setNickName(info.getNickName());
        message.setSensorName(info.getSensorName());
        message.setAreaName(info.getAreaName());
        message.setSensorSN(info.getSensorSN());
        message.setTalkTime(info.getTalkTime());
        message.setEndState(info.getEndState());
        message.setImageInfo(info.getImageInfo());
        message.setSrcImageArray(info.getSrcImageArray());
        message.setImageDescOffset(info.getImageDescOffset());
        return message;
    }

    public void saveMessages(List<UniAlarmMessageInfo> uniAlarmMessages) {
        // Rows go in first through the DAO, which also sets the query flag for the day of the
        // first message. The boolean it returns is not used, and the picture URLs are saved
        // afterwards from the original objects.
        List<ChannelAlarmMessage> channelAlarmMessages = transferToDBData(uniAlarmMessages);
        channelAlarmMessageDao.saveMessages(channelAlarmMessages);
        for (UniAlarmMessageInfo alarmMessage : uniAlarmMessages) {
            alarmPicURLDao.savePicUrls(alarmMessage);
        }
    }


    public List<UniAlarmMessageInfo> queryMessages(String deviceId, String channelId, String startTimeStr, String endTimeStr) {
        // The DAO chooses between a single flagged row and a time span; the URLs are then attached
        // by each message's id.
        List<ChannelAlarmMessage> channelAlarmMessages = channelAlarmMessageDao.queryMessages(deviceId, channelId, startTimeStr, endTimeStr);
        List<UniAlarmMessageInfo> uniAlarmMessages = transferFromDBData(channelAlarmMessages);
        for (UniAlarmMessageInfo msg : uniAlarmMessages) {
            msg.setPicurlArray(alarmPicURLDao.queryPicUrls(msg.getId()));
        }
        return uniAlarmMessages;
    }

    public UniAlarmMessageInfo queryLatestMessage(String deviceId, String childId, String startTimeStr, String endTimeStr) {
        UniAlarmMessageInfo uniAlarmMessage = toUniAlarmMessageInfo(channelAlarmMessageDao.queryLatestByFlag(deviceId, childId, startTimeStr, endTimeStr));
        if (uniAlarmMessage != null) {
            uniAlarmMessage.setPicurlArray(alarmPicURLDao.queryPicUrls(uniAlarmMessage.getId()));
        }
        return uniAlarmMessage;
    }

    public boolean updateQueryFlag(long messageId, int queryFlag) {
        return channelAlarmMessageDao.updateQueryFlag(messageId, queryFlag);
    }

    public UniAlarmMessageInfo getMessageById(long msgId) {
        UniAlarmMessageInfo messageInfo = toUniAlarmMessageInfo(channelAlarmMessageDao.getMessageById(msgId));
        if (messageInfo != null) {
            messageInfo.setPicurlArray(alarmPicURLDao.queryPicUrls(msgId));
        }
        return messageInfo;
    }


    public void deleteMessages(List<UniAlarmMessageInfo> uniAlarmMessages) {
        for (UniAlarmMessageInfo info : uniAlarmMessages) {
            // The message row is deleted by device, channel and id, while its URL rows are deleted
            // by id alone.
            channelAlarmMessageDao.deleteByDeviceChannelAndId(info.getDeviceId(), info.getChildId(), info.getId());
            alarmPicURLDao.deleteByMessageId(info.getId());
        }
    }

    public boolean deleteByDeviceAndChannel(String deviceId, String channelId) {
        // Removes both the message rows and the URL rows of the channel. The result is true
        // whatever either delete reports.
        channelAlarmMessageDao.deleteByDeviceAndChannel(deviceId, channelId);
        alarmPicURLDao.deleteByDeviceAndChannel(deviceId, channelId);
        return true;
    }

    public boolean deleteByDevice(String deviceId) {
        // Only the message table is cleared for the device; the picture-URL table is not touched
        // here.
        return channelAlarmMessageDao.deleteByDevice(deviceId);
    }

    public void deleteByTimeRange(String deviceId, String channelId, String startTimeStr, String endTimeStr) {
        // Rows are read before the delete because their ids are needed afterwards to remove the
        // matching URL rows. If that read fails it yields null, and no URL rows are removed.
        List<ChannelAlarmMessage> rangeMessages = channelAlarmMessageDao.queryByTimeRange(deviceId, channelId, startTimeStr, endTimeStr);
        channelAlarmMessageDao.deleteByTimeRange(deviceId, channelId, startTimeStr, endTimeStr);
        if (rangeMessages != null) {
            for (ChannelAlarmMessage msg : rangeMessages) {
                alarmPicURLDao.deleteByMessageId(msg.getAlarmMessageId());
            }
        }
    }


    public void deleteByIds(List<Long> deleteIds) {
        // Despite the name, the rows are marked read and kept: the callers' mark-read actions
        // come here.
        for (Long id : deleteIds) {
            channelAlarmMessageDao.markAsRead(id);
        }
    }

    public void updatePicUrls(long id, UniAlarmMessageInfo uniAlarmMessageInfo) {
        alarmPicURLDao.updatePicUrls(id, uniAlarmMessageInfo);
    }

    public void deleteBeforeTime(String endDate) {
        // Removes message rows at or before endDate for every device; the URL table is not
        // touched.
        channelAlarmMessageDao.deleteBeforeTime(endDate);
    }
}
