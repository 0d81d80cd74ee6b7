/*
 * Persists a MemoryChannel in SQLite, choosing the door table or the plain table by the buss flag.
 * saveChannel inserts a row and updateChannel rewrites every row. loadChannel reads the rows back
 * and rebuilds the id list through parseChannelIds. Every method locks the shared DBHelper
 * instance, which the other managers here also lock, so their database access is serialized.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class MemoryChannelManager {
    private static MemoryChannelManager instance;
    public static String preTableName = "prechannels";
    public static String preDoorTableName = "preDoorChannels";

    public static synchronized MemoryChannelManager getInstance() {
        if (instance == null) {
            instance = new MemoryChannelManager();
        }
        return instance;
    }

    public MemoryChannel loadChannel(boolean buss) {
        synchronized (DBHelper.instance()) {
            Cursor c = null;
            MemoryChannel channel = null;
            try {
                String tb = buss ? preDoorTableName : preTableName;
                String sql = "SELECT * FROM " + tb;
                c = DBHelper.instance().getDatabase().rawQuery(sql, null);
                // Each row replaces the previous result, so the last row the query returns wins.
                // With no rows, or if the query fails before any row is read, null is returned.
                // Columns are read by position: 1 is split and 2 is the id text. If parsing throws
                // after a row's split is set, that partly filled channel is returned with its
                // default empty list.
                while (c.moveToNext()) {
                    channel = new MemoryChannel();
                    channel.setSplit(c.getInt(1));
                    channel.setChannelIds(parseChannelIds(c.getString(2)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            return channel;
        }
    }

    public boolean saveChannel(MemoryChannel channel, boolean buss) {
        synchronized (DBHelper.instance()) {
            try {
                String tb = buss ? preDoorTableName : preTableName;
                ContentValues values = new ContentValues();
                values.put("split", channel.getSplit());
                values.put("memorymsg", channel.serializeChannelIds());
                // A new row is inserted each time, so saving when a row already exists adds
                // another one. loadChannel then returns whichever row the query yields last.
                DBHelper.instance().getDatabase().insert(tb, "", values);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    public boolean updateChannel(MemoryChannel channel, boolean buss) {
        synchronized (DBHelper.instance()) {
            try {
                String tb = buss ? preDoorTableName : preTableName;
                ContentValues values = new ContentValues();
                values.put("split", channel.getSplit());
                values.put("memorymsg", channel.serializeChannelIds());
                // An empty where clause makes update touch every row in the table. If the table
                // has no rows nothing is written, and true is still returned.
                DBHelper.instance().getDatabase().update(tb, values, "", null);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    private List<Integer> parseChannelIds(String dbIds) {
        synchronized (DBHelper.instance()) {
            List<Integer> ids = new ArrayList();
            // Null or empty text yields an empty list.
            if (TextUtils.isEmpty(dbIds)) return ids;

            String[] strArray = dbIds.split(",");
            int length = strArray.length;
            for (int i = 0; i < length; i++) {
                // trim allows spaces after commas, so "3, 7" parses to 3 and 7. A non-numeric
                // piece throws NumberFormatException, which loadChannel catches.
                Integer channelId = Integer.parseInt(strArray[i].trim());
                // keep only channels that still exist
                if (ChannelManager.instance().getChannelByID(channelId) != null) {
                    ids.add(channelId);
                }
            }
            return ids;
        }
    }

}
