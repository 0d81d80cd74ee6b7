/*
 * Keeps one shared DAO over the ChannelEntity table of the helper that DatabaseHelper.getHelper
 * returns, rebuilt when that helper object changes. Channels are found by device serial (COL_DSN)
 * and channel number, or by row id. Single-column writes go through the private update, whose key
 * column picks one row or every channel of a device. A full refresh clears the table and recreates
 * the rows. SQL failures are printed and give null, an empty list or a skipped write.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The channels of an account's cloud devices (ChannelEntity rows), by device serial and number. */
public class ChannelDao {
    private static ChannelDao sInstance;

    private final DatabaseHelper helper;
    private final Dao<ChannelEntity, Integer> dao;

    private ChannelDao(DatabaseHelper helper) throws SQLException {
        this.helper = helper;
        dao = helper.getDao(ChannelEntity.class);
    }

    public static synchronized ChannelDao getInstance(Context context, String userName) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context, userName);
        // A different helper object than the cached DAO's makes a new DAO on that helper.
        if (sInstance == null || sInstance.helper != helper) {
            try {
                sInstance = new ChannelDao(helper);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    /**
     * The key picks the scope: with COL_ID one row changes, with COL_DSN all of a device's
     * channels, e.g. updateChannelsStreamType("X", 1) sets preview stream 1 on every channel of X.
     */
    private void update(String column, Object value, String keyColumn, Object key) {
        try {
            UpdateBuilder<ChannelEntity, Integer> ub = dao.updateBuilder();
            ub.updateColumnValue(column, value).where().eq(keyColumn, key);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ChannelEntity> getChannelListBySN(String sn) {
        try {
            // Sorted by channel number ascending, so channel 0 comes first.
            return dao.queryBuilder().orderBy(ChannelEntity.COL_NUM, true).where().eq(ChannelEntity.COL_DSN, sn).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public ChannelEntity getChannelBySNAndNum(String sn, int num) {
        try {
            // Null when no channel has this serial and number, or on failure.
            return dao.queryBuilder().where().eq(ChannelEntity.COL_DSN, sn).and().eq(ChannelEntity.COL_NUM, num).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ChannelEntity getChannelEntityById(int id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void updateChannel(ChannelEntity entity) {
        try {
            // Writes all fields to the row with the entity's id; an entity with no stored id
            // matches no row.
            dao.update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Replaces all channels with the list (as fetched from the server). */
    public synchronized void updateAll(List<ChannelEntity> entities) {
        // Holds this instance's lock, then does the same as addAllWithClear.
        addAllWithClear(entities);
    }

    public synchronized void addAllWithClear(List<ChannelEntity> entities) {
        try {
            // The clear and the creates run with no transaction: an empty list leaves the table
            // empty, and a failing create ends the loop, leaving only the channels created before
            // it.
            TableUtils.clearTable(dao.getConnectionSource(), ChannelEntity.class);
            for (ChannelEntity c : entities) {
                dao.create(c);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteBySn(String sn) {
        try {
            dao.delete(getChannelListBySN(sn));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateChannelName(int id, int num, String name) {
        // The row is chosen by id alone.
        update(ChannelEntity.COL_NAME, name, ChannelEntity.COL_ID, id);
    }

    /** Renames the device's channels 0..names.length-1. */
    public void updateChannelNames(String sn, String[] names) {
        for (ChannelEntity c : getChannelListBySN(sn)) {
            // Only numbers inside the array are renamed: with two names, channels 0 and 1 change,
            // while channel 2 or a negative number keeps its name.
            if (c.getNum() >= 0 && c.getNum() < names.length) {
                c.setName(names[c.getNum()]);
                updateChannel(c);
            }
        }
    }

    /** Stores the alarm types the channel's push subscription holds. */
    public void updateChannelAlarm(String sn, int num, List<String> alarmTypes) {
        // Nothing is stored when no channel matches the serial and number.
        ChannelEntity c = getChannelBySNAndNum(sn, num);
        if (c != null) {
            c.setAlarmTypes(alarmTypes);
            updateChannel(c);
        }
    }

    public void updateChannelStreamType(int id, int type) {
        update(ChannelEntity.COL_PREVIEW_STREAM, type, ChannelEntity.COL_ID, id);
    }

    public void updateChannelsStreamType(String sn, int type) {
        update(ChannelEntity.COL_PREVIEW_STREAM, type, ChannelEntity.COL_DSN, sn);
    }

    public void updateChannelPlaybackStreamType(int id, int type) {
        update(ChannelEntity.COL_PLAYBACK_STREAM, type, ChannelEntity.COL_ID, id);
    }

    public void updateChannelsPlaybackStreamType(String sn, int type) {
        update(ChannelEntity.COL_PLAYBACK_STREAM, type, ChannelEntity.COL_DSN, sn);
    }

    public void updateChannelVideoSize(int id, int size) {
        update(ChannelEntity.COL_VIDEOPLAYSTREAM_SIZE, size, ChannelEntity.COL_ID, id);
    }

    public void updateChannelsVideoSize(String sn, int size) {
        update(ChannelEntity.COL_VIDEOPLAYSTREAM_SIZE, size, ChannelEntity.COL_DSN, sn);
    }
}
