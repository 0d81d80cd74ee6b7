/*
 * Caches the latest alarm summary for each device child, one row per combination of deviceSn,
 * childType and childId, and converts it to and from UniChannelLatestMessageInfo. Several methods
 * take a uuid of the form deviceSn$childId$childType, split it on '$' and use its first three
 * parts as the row key; with fewer than three parts they do nothing or return -1. getDiskData
 * removes rows whose child no longer exists before returning the rest. transferToDBData looks up
 * the id of an existing row, so putDiskData's createOrUpdate updates that row instead of adding
 * another. uninit drops the shared instance.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.cache.BaseDiskCache;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChannelLatestMessageDiskCache extends BaseDiskCache<ChannelLatestMessage, UniChannelLatestMessageInfo> {
    ChannelLatestMessageDao channelLatestMessageDao;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private volatile static ChannelLatestMessageDiskCache instance = null;

    public static ChannelLatestMessageDiskCache getInstance() {
        if (instance == null) {
            synchronized (ChannelLatestMessageDiskCache.class) {
                if (instance == null) {
                    instance = new ChannelLatestMessageDiskCache(ProviderManager.getAppProvider().getAppContext());
                }
            }
        }
        return instance;
    }

    private ChannelLatestMessageDiskCache(Context context) {
        channelLatestMessageDao = new ChannelLatestMessageDao(context);
    }


    @Override
    public void uninit() {
        instance = null;
    }

    @Override
    public List<ChannelLatestMessage> getDiskData() {
        List<ChannelLatestMessage> channelLatestMessages = channelLatestMessageDao.queryAll();

        for (ChannelLatestMessage msg : channelLatestMessages
                ) {
            // A row whose child the device provider no longer reports is deleted by its UUID,
            // using the same split as deleteByUuid.
            if (!ProviderManager.getDeviceProvider().isChildExist(msg.getUUID())) {
                deleteByUuid(msg.getUUID());
            }
        }
        // The table is read a second time so that the returned list leaves out the rows just
        // deleted.
        return channelLatestMessageDao.queryAll();
    }

    @Override
    public void putDiskData(List<ChannelLatestMessage> t) {
        for (ChannelLatestMessage channelLatestMessage : t
                ) {
            // Updates the row whose id transferToDBData found, or inserts a new row when no id was
            // set.
            channelLatestMessageDao.createOrUpdate(channelLatestMessage);
        }
    }

    @Override
    public void clearData() {
        channelLatestMessageDao.clearTable(ChannelLatestMessage.class);
    }

    public void deleteMessage(UniChannelLatestMessageInfo msg) {
        try {
            // Matches on the same three key columns as the uuid-based methods, but takes them
            // straight from the info object instead of parsing a uuid.
            DeleteBuilder<ChannelLatestMessage, Integer> builder = channelLatestMessageDao.getDao().deleteBuilder();
            builder.where()
                    .eq("deviceSn", msg.getDeviceId())
                    .and()
                    .eq("childType", msg.getChildType())
                    .and()
                    .eq("childId", msg.getChildId());
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByUuid(String uuid) {
        // For example, "D1$3$0" splits into deviceSn D1, childId 3 and childType 0; any parts
        // after the third are ignored.
        String[] temp = uuid.split("\\$");
        int length = temp.length;
        if (length < 3) return;
        try {
            DeleteBuilder<ChannelLatestMessage, Integer> builder = channelLatestMessageDao.getDao().deleteBuilder();
            // parseInt throws NumberFormatException for a non-numeric type part, and only
            // SQLException is caught here, so that error reaches the caller.
            builder.where()
                    .eq("deviceSn", temp[0])
                    .and()
                    .eq("childType", Integer.parseInt(temp[2]))
                    .and()
                    .eq("childId", temp[1]);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearUnreadCount(String uuid) {
        String[] temp = uuid.split("\\$");
        int length = temp.length;
        if (length < 3) return;
        try {
            UpdateBuilder<ChannelLatestMessage, Integer> updateBuilder = channelLatestMessageDao.getDao().updateBuilder();
            Where<ChannelLatestMessage, Integer> where = updateBuilder.where();
            where.eq("deviceSn", temp[0])
                    .and()
                    .eq("childType", Integer.parseInt(temp[2]))
                    .and()
                    .eq("childId", temp[1]);
            // Sets the count to zero for the matching row; a uuid that matches nothing updates no
            // row.
            updateBuilder.updateColumnValue("unReadCount", 0);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateUnreadCount(String uuid, int unreadCount) {
        String[] temp = uuid.split("\\$");
        int length = temp.length;
        if (length < 3) return;
        try {
            UpdateBuilder<ChannelLatestMessage, Integer> updateBuilder = channelLatestMessageDao.getDao().updateBuilder();
            Where<ChannelLatestMessage, Integer> where = updateBuilder.where();
            where.eq("deviceSn", temp[0])
                    .and()
                    .eq("childType", Integer.parseInt(temp[2]))
                    .and()
                    .eq("childId", temp[1]);
            // Same key matching as clearUnreadCount, but writes the given count instead of zero.
            updateBuilder.updateColumnValue("unReadCount", unreadCount);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the first row with the parsed key, or -1 when the uuid has too few parts,
     * nothing matches or the query fails.
     */
    public int getIdByUuid(String uuid) {
        String[] temp = uuid.split("\\$");
        int length = temp.length;
        if (length < 3) return -1;
        try {
            QueryBuilder<ChannelLatestMessage, Integer> queryBuilder = channelLatestMessageDao.getDao().queryBuilder();
            queryBuilder.where()
                    .eq("deviceSn", temp[0])
                    .and()
                    .eq("childType", Integer.parseInt(temp[2]))
                    .and()
                    .eq("childId", temp[1]);
            List<ChannelLatestMessage> channelLatestMessages = queryBuilder.query();
            if (channelLatestMessages != null && channelLatestMessages.size() > 0) {
                return channelLatestMessages.get(0).getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public List<UniChannelLatestMessageInfo> transferFromDBData(List<ChannelLatestMessage> msgs) {
        List<UniChannelLatestMessageInfo> uniInfos = new ArrayList<>();
        for (ChannelLatestMessage msg : msgs
                ) {
            UniChannelLatestMessageInfo uniInfo = new UniChannelLatestMessageInfo();
            // The row id is not copied, so converting back relies on getIdByUuid to find it again.
            uniInfo.setDeviceId(msg.getDeviceId());
            uniInfo.setChildType(msg.getChildType());
            uniInfo.setChildId(msg.getChildId());
            uniInfo.setUnReadCount(msg.getUnReadCount());
            uniInfo.setAlarmMessageType(msg.getAlarmTypeStr());
            uniInfo.setName(msg.getChildName());
            uniInfo.setApType(msg.getApType());
            uniInfo.setThumbUrl(msg.getThumbUrl());
            uniInfo.setTime(msg.getTime());
            uniInfo.setTimeStr(msg.getTimeStr());
            uniInfo.setRemark(msg.getRemark());
            uniInfos.add(uniInfo);
        }
        return uniInfos;
    }

    @Override
    public List<ChannelLatestMessage> transferToDBData(List<UniChannelLatestMessageInfo> uniInfos) {
        List<ChannelLatestMessage> msgs = new ArrayList<>();
        for (UniChannelLatestMessageInfo uniInfo : uniInfos
                ) {
            ChannelLatestMessage msg = new ChannelLatestMessage();
            // The lookup runs twice, once to test and once to set, and each run is a separate
            // query. Without a match, the id stays unset.
            if (getIdByUuid(uniInfo.getUuid()) != -1) {
                msg.setId(getIdByUuid(uniInfo.getUuid()));
            }
            msg.setDeviceId(uniInfo.getDeviceId());
            msg.setChildType(uniInfo.getChildType());
            msg.setChildId(uniInfo.getChildId());
            msg.setUnReadCount(uniInfo.getUnReadCount());
            msg.setAlarmTypeStr(uniInfo.getAlarmMessageType());
            msg.setChildName(uniInfo.getName());
            msg.setApType(uniInfo.getApType());
            msg.setThumbUrl(uniInfo.getThumbUrl());
            msg.setTime(uniInfo.getTime());
            msg.setTimeStr(uniInfo.getTimeStr());
            msg.setRemark(uniInfo.getRemark());
            msgs.add(msg);
        }
        return msgs;
    }
}
