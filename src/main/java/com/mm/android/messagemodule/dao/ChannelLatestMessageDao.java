package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;

import java.sql.SQLException;

/**
 * DAO of the latest message per child; ChannelLatestMessageDiskCache builds its own queries on
 * getDao().
 */
public class ChannelLatestMessageDao extends BaseDao<ChannelLatestMessage> {

    public ChannelLatestMessageDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ChannelLatestMessage, Integer> getDao() throws SQLException {
        return dbHelper.getDao(ChannelLatestMessage.class);
    }
}
