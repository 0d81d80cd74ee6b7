/*
 * Stores and reads the picture URLs of alarm messages as AlarmPicURL rows through the ORMLite Dao
 * got from dbHelper. savePicUrls writes one row per URL of a message, and queryPicUrls gathers
 * them back by message id. Deletes go by message id or by device and channel, and updatePicUrls
 * chains a delete and a save. Queries and deletes print an SQLException and carry on, so a failure
 * gives an empty list or no change instead of an exception.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO of the alarm messages' picture URLs, one row a URL, keyed by the message id with the device
 * and channel it came from.
 */
public class AlarmPicURLDao extends BaseDao<AlarmPicURL> {

    public AlarmPicURLDao(Context context) {
        super(context);
    }

    @Override
    public Dao<AlarmPicURL, Integer> getDao() throws SQLException {
        return dbHelper.getDao(AlarmPicURL.class);
    }

    public List<String> queryPicUrls(long alarmMessageId) {
        // An id with no rows, or a failed query, gives an empty list, never null.
        List<String> urls = new ArrayList<>();
        try {
            QueryBuilder<AlarmPicURL, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("alarmMessageId", alarmMessageId);
            for (AlarmPicURL picURL : queryBuilder.query()) {
                urls.add(picURL.getPicURL());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return urls;
    }

    public void savePicUrls(UniAlarmMessageInfo info) {
        // A null array saves nothing, and an empty array writes no rows either.
        if (info.getPicurlArray() == null) {
            return;
        }
        for (String url : info.getPicurlArray()) {
            AlarmPicURL picURL = new AlarmPicURL();
            // Every row of one message carries the same message id, device id and child id taken
            // from info.
            picURL.setAlarmMessageId(info.getId());
            picURL.setAlarmDeviceId(info.getDeviceId());
            picURL.setAlarmChannelId(info.getChildId());
            picURL.setPicURL(url);
            createOrUpdate(picURL);
        }
    }

    /** Replaces the message's picture URLs by those that info holds now. */
    public void updatePicUrls(long alarmMessageId, UniAlarmMessageInfo info) {
        // Deletes by the argument but saves under info.getId(). For example, with alarmMessageId 5
        // and info id 7, the rows of 5 go away and the new rows are stored under 7. If info holds
        // no URL array, the message is left with none.
        deleteByMessageId(alarmMessageId);
        savePicUrls(info);
    }

    public void deleteByMessageId(long alarmMessageId) {
        try {
            DeleteBuilder<AlarmPicURL, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("alarmMessageId", alarmMessageId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByDeviceAndChannel(String deviceId, String channelId) {
        try {
            DeleteBuilder<AlarmPicURL, Integer> deleteBuilder = getDao().deleteBuilder();
            // Both values must match. With device "A" and channel "1", only rows holding both of
            // those are deleted.
            deleteBuilder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
