/*
 * Reads and writes the rows of the channel table and keeps them in step with a device. Every
 * normal channel has a number from 0 up, and the zero channel has number -1. All queries go
 * through query, which sorts by number and maps each row with read. Writes change rows by device
 * id and number or by row id. updateChannelNames also writes the channel count to the device's own
 * row. Public methods are synchronized on the one instance.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Channels of the local devices (table Channel.TAB_NAME). Normal channels have num 0..n-1; a
 * device's zero channel (the device's composite picture) has num -1 and playNum the number of
 * channels it shows. getChannelsByDidNoZero also reads a cloud device's channels.
 */
public class ChannelManager {
    /**
     * Number of the zero channel. It sorts before channel 0, and num >= 0 filters leave it out.
     */
    private static final int ZERO_NUM = -1;

    private static ChannelManager sInstance;

    public static synchronized ChannelManager instance() {
        if (sInstance == null) {
            sInstance = new ChannelManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * The VTO column is stored as an int; only 1 reads back as true.
     */
    private static Channel read(Cursor c) {
        Channel ch = new Channel();
        ch.setId(c.getInt(c.getColumnIndexOrThrow(Channel.COL_ID)));
        ch.setdId(c.getInt(c.getColumnIndexOrThrow(Channel.COL_DID)));
        ch.setNum(c.getInt(c.getColumnIndexOrThrow(Channel.COL_NUM)));
        ch.setPlayNum(c.getInt(c.getColumnIndexOrThrow(Channel.COL_PLAY_NUM)));
        ch.setIsPlay(c.getInt(c.getColumnIndexOrThrow(Channel.COL_IS_PLAY)));
        ch.setIsFavorite(c.getInt(c.getColumnIndexOrThrow(Channel.COL_IS_FAVORITE)));
        ch.setName(c.getString(c.getColumnIndexOrThrow(Channel.COL_NAME)));
        ch.setPreviewNo(c.getInt(c.getColumnIndexOrThrow(Channel.COL_PREVIEW_NO)));
        ch.setPreviewStream(c.getInt(c.getColumnIndexOrThrow(Channel.COL_PREVIEW_STREAM)));
        ch.setPlaybackStream(c.getInt(c.getColumnIndexOrThrow(Channel.COL_PLAYBACK_STREAM)));
        ch.setVTO(c.getInt(c.getColumnIndexOrThrow(Channel.COL_ISVTO)) == 1);
        ch.setVideoPlayStreamSize(c.getInt(c.getColumnIndexOrThrow(Channel.COL_VIDEOPLAYSTREAM_SIZE)));
        return ch;
    }

    /**
     * Every result is sorted by number, so getChannelsByDid returns the zero channel (-1) first.
     */
    private List<Channel> query(String where, String... args) {
        List<Channel> list = new ArrayList<>();
        Cursor c = db().query(Channel.TAB_NAME, null, where, args, null, null, Channel.COL_NUM);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Sets only device, number, play number and name; the other columns get whatever the table
     * holds by default.
     */
    private void insert(int did, int num, int playNum, String name) {
        ContentValues cv = new ContentValues();
        cv.put(Channel.COL_DID, did);
        cv.put(Channel.COL_NUM, num);
        cv.put(Channel.COL_PLAY_NUM, playNum);
        cv.put(Channel.COL_NAME, name);
        db().insert(Channel.TAB_NAME, null, cv);
    }

    /**
     * The value is written as its text form, for example type 2 as "2".
     */
    private void update(String where, String[] args, String column, Object value) {
        ContentValues cv = new ContentValues();
        cv.put(column, String.valueOf(value));
        db().update(Channel.TAB_NAME, cv, where, args);
    }

    private static String toArg(int v) {
        return String.valueOf(v);
    }

    public synchronized Channel getChannelByID(int id) {
        // null when no row has this id.
        List<Channel> list = query(Channel.COL_ID + " = ?", toArg(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized Channel getChannelByDIDAndNum(int did, int num) {
        List<Channel> list = query(Channel.COL_DID + " = ? AND " + Channel.COL_NUM + " = ?", toArg(did), toArg(num));
        return list.isEmpty() ? null : list.get(0);
    }

    /** All channels of the device, the zero channel included, by number. */
    public synchronized List<Channel> getChannelsByDid(int did) {
        return query(Channel.COL_DID + " = ?", toArg(did));
    }

    public synchronized List<Channel> getNormalChannelsByDid(int did) {
        // num >= 0 leaves out the zero channel.
        return query(Channel.COL_DID + " = ? AND " + Channel.COL_NUM + " >= 0", toArg(did));
    }

    /** An id of 1000000 or more is a cloud device's (its cloud id + 1000000, as Home's list uses): its channels of the account's cloud store. */
    public synchronized List<Channel> getChannelsByDidNoZero(int did) {
        // Below the base, the id is a local device row id.
        if (did < ChannelEntity.CLOUD_CHANNEL_BASE) {
            return getNormalChannelsByDid(did);
        }
        List<Channel> list = new ArrayList<>();
        Context context = ProviderManager.getAppProvider().getAppContext();
        String user = ProviderManager.getAccountCustomProvider().getUsername(3);
        // The cloud device's own id is the given id less the base; if no such device exists, the
        // list is empty.
        DeviceEntity device = DeviceDao.getInstance(context, user).getDeviceById(did - ChannelEntity.CLOUD_CHANNEL_BASE);
        for (ChannelEntity entity : device == null ? new ArrayList<ChannelEntity>() : ChannelDao.getInstance(context, user).getChannelListBySN(device.getSN())) {
            list.add(entity.toChannel());
        }
        return list;
    }

    public synchronized int getChannelCountByDid(int did) {
        // Counts only normal channels; the zero channel does not count.
        return getNormalChannelsByDid(did).size();
    }

    public synchronized List<String> getNormalChannelNamesByDid(int did) {
        List<String> names = new ArrayList<>();
        for (Channel ch : getNormalChannelsByDid(did)) {
            names.add(ch.getName());
        }
        return names;
    }

    public synchronized ArrayList<Integer> getNormalChannelIdsByDid(int did) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Channel ch : getNormalChannelsByDid(did)) {
            ids.add(ch.getId());
        }
        return ids;
    }

    public synchronized List<Channel> getZeroChannelsByDid(int did) {
        return query(Channel.COL_DID + " = ? AND " + Channel.COL_NUM + " = ?", toArg(did), toArg(ZERO_NUM));
    }

    /** Zero channels of the device that owns channel cid. */
    public synchronized List<Channel> getZeroChannelsByCid(int cid) {
        Channel ch = getChannelByID(cid);
        // Unknown channel id gives an empty list, not null.
        return ch == null ? new ArrayList<Channel>() : getZeroChannelsByDid(ch.getdId());
    }

    /** Gives the device one zero channel showing channelCount channels. */
    public synchronized void insertZeroChannel(Device device, int channelCount) {
        // Deleting first keeps at most one zero channel per device. It is named after the device,
        // and its play number holds channelCount.
        db().delete(Channel.TAB_NAME, Channel.COL_DID + " = ? AND " + Channel.COL_NUM + " = ?",
                new String[]{toArg(device.getId()), toArg(ZERO_NUM)});
        insert(device.getId(), ZERO_NUM, channelCount, device.getDeviceName());
    }

    /** Adds channels 0..names.length-1 with these names. */
    public synchronized void insertChannelsByDid(int did, String[] names) {
        for (int i = 0; i < names.length; i++) {
            // Play number equals the channel number. No existing rows are checked, so a device
            // that already has channels gets a second row for each number.
            insert(did, i, i, names[i]);
        }
    }

    /** Adds count channels named prefix plus the 1-based number, two digits (prefix01, ...). */
    public synchronized void insertChannelsByDid(int did, int count, String prefix) {
        for (int i = 0; i < count; i++) {
            // With prefix "CH" and count 2, this gives "CH01" and "CH02"; from channel 100 on, the
            // name has three digits.
            insert(did, i, i, String.format(java.util.Locale.US, "%s%02d", prefix, i + 1));
        }
    }

    /** Renames channels 0..n-1, adding missing ones and dropping those past the new count; the device's count is n. */
    public synchronized void updateChannelNames(int did, String[] names) {
        for (int i = 0; i < names.length; i++) {
            // One lookup per number decides between insert and rename.
            if (getChannelByDIDAndNum(did, i) == null) {
                insert(did, i, i, names[i]);
            } else {
                update(Channel.COL_DID + " = ? AND " + Channel.COL_NUM + " = ?", new String[]{toArg(did), toArg(i)}, Channel.COL_NAME, names[i]);
            }
        }
        // With three names, a device that had channels 0..4 loses 3 and 4. The zero channel (-1)
        // is always below the bound and stays. Empty names delete every normal channel and set the
        // count to 0.
        db().delete(Channel.TAB_NAME, Channel.COL_DID + " = ? AND " + Channel.COL_NUM + " >= ?", new String[]{toArg(did), toArg(names.length)});
        // the device row keeps the count of its channels (a login compares it with the device's)
        ContentValues count = new ContentValues();
        count.put("channelcount", names.length);
        db().update("devices", count, "id = ?", new String[]{toArg(did)});
    }

    public synchronized void updateChannelName(String name, int did, int num) {
        update(Channel.COL_DID + " = ? AND " + Channel.COL_NUM + " = ?", new String[]{toArg(did), toArg(num)}, Channel.COL_NAME, name);
    }

    /**
     * Removes the zero channel too.
     */
    public synchronized void deleteChannelsByDid(int did) {
        db().delete(Channel.TAB_NAME, Channel.COL_DID + " = ?", new String[]{toArg(did)});
    }

    public synchronized void updateChannelStreamType(int id, int type) {
        update(Channel.COL_ID + " = ?", new String[]{toArg(id)}, Channel.COL_PREVIEW_STREAM, type);
    }

    public synchronized void updateChannelsStreamType(int did, int type) {
        // Applies to every row of the device, the zero channel included; the same holds for the
        // other update methods keyed by device id.
        update(Channel.COL_DID + " = ?", new String[]{toArg(did)}, Channel.COL_PREVIEW_STREAM, type);
    }

    public synchronized void updateChannelPlaybackStreamType(int id, int type) {
        update(Channel.COL_ID + " = ?", new String[]{toArg(id)}, Channel.COL_PLAYBACK_STREAM, type);
    }

    public synchronized void updateChannelsPlaybackStreamType(int did, int type) {
        update(Channel.COL_DID + " = ?", new String[]{toArg(did)}, Channel.COL_PLAYBACK_STREAM, type);
    }

    public synchronized void updateChannelVideoSize(int id, int size) {
        update(Channel.COL_ID + " = ?", new String[]{toArg(id)}, Channel.COL_VIDEOPLAYSTREAM_SIZE, size);
    }

    public synchronized void updateChannelsVideoSize(int did, int size) {
        update(Channel.COL_DID + " = ?", new String[]{toArg(did)}, Channel.COL_VIDEOPLAYSTREAM_SIZE, size);
    }

    public synchronized void updateChannelVTO(int isVto, int did, int num) {
        // Pass 1 to mark the channel as VTO; read turns only 1 into true.
        update(Channel.COL_DID + " = ? AND " + Channel.COL_NUM + " = ?", new String[]{toArg(did), toArg(num)}, Channel.COL_ISVTO, isVto);
    }
}
