/*
 * Every public method forwards to the ChannelAlarmMessageDiskCache singleton, so AP messages are
 * read, flagged and deleted with the same calls as channel messages, and this class keeps no data
 * of its own. The wrapper is a lazy singleton built with double-checked locking.
 */
package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;

/**
 * Disk cache of an alarm hub accessory's (AP's) alarm messages. They are kept in the same per-child
 * alarm store as channel messages, where the device uuid and the AP's child uuid identify them.
 */
public class ApAlarmMessageDiskCache {

    /**
     * volatile lets the unlocked first check in getInstance see only a fully built object, never
     * one another thread is still constructing.
     */
    private volatile static ApAlarmMessageDiskCache instance = null;

    public static ApAlarmMessageDiskCache getInstance() {
        if (instance == null) {
            synchronized (ApAlarmMessageDiskCache.class) {
                if (instance == null) {
                    instance = new ApAlarmMessageDiskCache();
                }
            }
        }
        return instance;
    }

    /**
     * The store is not kept in a field, so each call goes to whatever instance
     * ChannelAlarmMessageDiskCache.getInstance() returns at that moment.
     */
    private ChannelAlarmMessageDiskCache store() {
        return ChannelAlarmMessageDiskCache.getInstance();
    }

    /**
     * Only this wrapper's reference is dropped; the next getInstance builds a new wrapper, and
     * this call deletes no stored messages.
     */
    public void uninit() {
        instance = null;
    }

    public void saveMessages(List<UniAlarmMessageInfo> infos) {
        store().saveMessages(infos);
    }

    public List<UniAlarmMessageInfo> queryMessages(String uuid, String childUuid, String startTime, String endTime) {
        return store().queryMessages(uuid, childUuid, startTime, endTime);
    }

    public UniAlarmMessageInfo queryLatestMessage(String uuid, String childUuid, String startTime, String endTime) {
        return store().queryLatestMessage(uuid, childUuid, startTime, endTime);
    }

    public boolean updateQueryFlag(long messageId, int queryFlag) {
        return store().updateQueryFlag(messageId, queryFlag);
    }

    public void deleteByIds(List<Long> ids) {
        store().deleteByIds(ids);
    }

    public UniAlarmMessageInfo getMessageById(long id) {
        return store().getMessageById(id);
    }

    public void deleteMessages(List<UniAlarmMessageInfo> infos) {
        store().deleteMessages(infos);
    }

    /**
     * childId is the AP's child uuid here, matched as the channel id of the shared store.
     */
    public boolean deleteByDeviceAndChannel(String deviceId, String childId) {
        return store().deleteByDeviceAndChannel(deviceId, childId);
    }

    public boolean deleteByDevice(String deviceId) {
        return store().deleteByDevice(deviceId);
    }

    public void deleteByTimeRange(String deviceId, String childId, String startTime, String endTime) {
        store().deleteByTimeRange(deviceId, childId, startTime, endTime);
    }
}
