/*
 * Reads and writes SearchHistory rows through the shared DBHelper database. getInstance
 * initialises DBHelper with the given context only on its first call, and later contexts are not
 * used. Every read goes through query(), which sorts by time descending and maps each row to a
 * bean. Every write goes through values(), which leaves id to the database. The public methods are
 * synchronized on the instance.
 */
package com.mm.android.mobilecommon.mm.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/** The home search history in the local database, newest first. */
public class SearchHistoryDao {
    private static final String TABLE = "searchhistory";

    private static SearchHistoryDao sInstance;

    public static synchronized SearchHistoryDao getInstance(Context context) {
        if (sInstance == null) {
            DBHelper.instance().init(context);
            sInstance = new SearchHistoryDao();
        }
        return sInstance;
    }

    /**
     * Looked up on each call rather than cached, so every operation uses whatever database
     * DBHelper holds at that moment.
     */
    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * A null where returns every row. The cursor is closed in finally even when
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
     */
    private List<SearchHistory> query(String where, String... args) {
        List<SearchHistory> list = new ArrayList<>();
        Cursor c = db().query(TABLE, null, where, args, null, null, "time DESC");
        try {
            while (c.moveToNext()) {
                SearchHistory h = new SearchHistory();
                h.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                h.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                h.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                h.setUsername(c.getString(c.getColumnIndexOrThrow("username")));
                h.setChannelNUm(c.getInt(c.getColumnIndexOrThrow("channelNum")));
                h.setDeviceId(c.getInt(c.getColumnIndexOrThrow("deviceId")));
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static ContentValues values(SearchHistory h) {
        ContentValues cv = new ContentValues();
        cv.put("type", h.getType());
        cv.put("time", h.getTime());
        cv.put("username", h.getUsername());
        cv.put("channelNum", h.getChannelNUm());
        cv.put("deviceId", h.getDeviceId());
        return cv;
    }

    public synchronized List<SearchHistory> queryAllHistoryOrderByTime() {
        return query(null);
    }

    public synchronized List<SearchHistory> queryAllHistoryWithUserName(String userName) {
        // A null name is queried as an empty string, so it matches rows whose username is empty,
        // not rows where it is NULL.
        return query("username = ?", userName == null ? "" : userName);
    }

    /**
     * Returns the matching rows rather than a flag; an empty list means no entry yet for that
     * type, device, channel and user.
     */
    public synchronized List<SearchHistory> isExistHistoryByDeviceId(int type, int deviceId, int channelNum, String userName) {
        return query("type = ? AND deviceId = ? AND channelNum = ? AND username = ?", String.valueOf(type),
                String.valueOf(deviceId), String.valueOf(channelNum), userName == null ? "" : userName);
    }

    public synchronized void add(SearchHistory history) {
        // insert returns the new row id, or -1 on failure, and that value is stored as the id
        // after the long is narrowed to int.
        history.setId((int) db().insert(TABLE, null, values(history)));
    }

    public synchronized void update(SearchHistory history) {
        db().update(TABLE, values(history), "id = ?", new String[]{String.valueOf(history.getId())});
    }

    public synchronized void deleteHistoryById(int id) {
        db().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized void deleteAllHistory() {
        db().delete(TABLE, null, null);
    }
}
