package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local device pushes, kept in the pushmsg table: one row per PushMsgHolder, with the fields
 * the queries filter on as columns and the whole holder as JSON. A message's id is its row id
 * (mMessageID); belongType is the device type the data centers file it under. Every method locks
 * on the DBHelper instance like the other managers.
 */
public class PushMsgManager {
    private static final String TABLE = "pushmsg";
    private static PushMsgManager instance;
    private final Gson gson = new Gson();
    /** The database the table was last made sure of; a reopened or new database is checked again. */
    private android.database.sqlite.SQLiteDatabase readyDb;

    public static synchronized PushMsgManager getInstance() {
        if (instance == null) {
            instance = new PushMsgManager();
        }
        return instance;
    }

    public static PushMsgManager instance() {
        return getInstance();
    }

    private android.database.sqlite.SQLiteDatabase db() {
        android.database.sqlite.SQLiteDatabase db = DBHelper.instance().getDatabase();
        if (db != readyDb) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
                    + " chnnum TEXT, deviceid INTEGER, belongtype INTEGER, alarmtype TEXT, datetime TEXT,"
                    + " msgread INTEGER, original TEXT, data TEXT)");
            readyDb = db;
        }
        return db;
    }

    /** Stores holder and gives it its new id, which is returned. */
    public int addPushMsgHolder(PushMsgHolder holder) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("uid", holder.mStrUID);
            values.put("chnnum", holder.mStrChnNum);
            values.put("deviceid", holder.mDeviceId);
            values.put("belongtype", holder.mBelongType);
            values.put("alarmtype", holder.mStrAlarmType);
            values.put("datetime", holder.mStrDateTime);
            values.put("msgread", holder.mMsgRead ? 1 : 0);
            values.put("original", holder.mOriginalMsg);
            values.put("data", gson.toJson(holder));
            holder.mMessageID = (int) db().insert(TABLE, "", values);
            return holder.mMessageID;
        }
    }

    public int insertPushMsg(PushMsgHolder holder) {
        return addPushMsgHolder(holder);
    }

    private List<PushMsgHolder> query(String where, String[] args, String limit) {
        synchronized (DBHelper.instance()) {
            List<PushMsgHolder> list = new ArrayList<>();
            Cursor c = db().query(TABLE, new String[]{"id", "msgread", "data"}, where, args, null, null, "datetime DESC, id DESC", limit);
            try {
                while (c.moveToNext()) {
                    PushMsgHolder h = gson.fromJson(c.getString(2), PushMsgHolder.class);
                    h.mMessageID = c.getInt(0);
                    h.mMsgRead = c.getInt(1) != 0;
                    list.add(h);
                }
            } finally {
                c.close();
            }
            return list;
        }
    }

    private PushMsgHolder first(String where, String[] args) {
        List<PushMsgHolder> list = query(where, args, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private int delete(String where, String[] args) {
        synchronized (DBHelper.instance()) {
            return db().delete(TABLE, where, args);
        }
    }

    private void markRead(String where, String[] args) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("msgread", 1);
            db().update(TABLE, values, where, args);
        }
    }

    public PushMsgHolder getMessageHolder(int id) {
        return first("id=?", new String[]{String.valueOf(id)});
    }

    public PushMsgHolder getMessageById(int id) {
        return getMessageHolder(id);
    }

    /** The messages filed under one device type. */
    public List<PushMsgHolder> getMessageHolders(int belongType) {
        return query("belongtype=?", new String[]{String.valueOf(belongType)}, null);
    }

    public List<PushMsgHolder> getMessagesByCategory(int belongType) {
        return getMessageHolders(belongType);
    }

    /** The id of the message received as this push text, -1 when none. */
    public int indexOfMessage(String msg) {
        PushMsgHolder h = msg == null ? null : first("original=?", new String[]{msg});
        return h == null ? -1 : h.mMessageID;
    }

    public int getNotifyId(String msg) {
        return indexOfMessage(msg);
    }

    /** The notification of this message was opened: it counts as read. */
    public void removeNotifyId(int id) {
        setRead(id);
    }

    /** The key of an alarm's pictures: the id of the message received as this push text, -1 when none. */
    public int getAlarmKey(String msg) {
        return indexOfMessage(msg);
    }

    public boolean hasUnreadMessage() {
        return first("msgread=0", null) != null;
    }

    /** Whether any alarm device (type 3) has pushed a message. */
    public boolean hasAlarmMessage() {
        return first("belongtype=3", null) != null;
    }

    public int getChannelEventsCount(String uid, String chnNum) {
        synchronized (DBHelper.instance()) {
            Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE uid=? AND chnnum=?", new String[]{uid, chnNum});
            try {
                return c.moveToFirst() ? c.getInt(0) : 0;
            } finally {
                c.close();
            }
        }
    }

    /**
     * One device channel's messages of day (yyyy-MM-dd), newest first, at most limit; with
     * lastTime only those older than it (the next page). chnNum null takes every channel.
     */
    public List<PushMsgHolder> queryMessages(String uid, String chnNum, String lastTime, int limit, String day) {
        return queryDay(uid, chnNum, lastTime == null ? null : "datetime<?", lastTime, limit, day);
    }

    /** As queryMessages, but the third value is a search key: alarm types starting with it. */
    public List<PushMsgHolder> queryPushMessages(String uid, String chnNum, String typePrefix, int limit, String day) {
        return queryDay(uid, chnNum, typePrefix == null ? null : "alarmtype LIKE ?", typePrefix == null ? null : typePrefix + "%", limit, day);
    }

    private List<PushMsgHolder> queryDay(String uid, String chnNum, String extra, String extraArg, int limit, String day) {
        if (uid == null) {
            // A device without a serial (one added by its address) has no pushes; null can't be bound.
            return new ArrayList<>();
        }
        StringBuilder where = new StringBuilder("uid=? AND datetime LIKE ?");
        List<String> args = new ArrayList<>();
        args.add(uid);
        args.add((day == null ? "" : day) + "%");
        if (chnNum != null) {
            where.append(" AND chnnum=?");
            args.add(chnNum);
        }
        if (extra != null) {
            where.append(" AND ").append(extra);
            args.add(extraArg);
        }
        return query(where.toString(), args.toArray(new String[0]), String.valueOf(limit));
    }

    public void setRead(int id) {
        markRead("id=?", new String[]{String.valueOf(id)});
    }

    public void setMessageRead(int id) {
        setRead(id);
    }

    public void markMessageRead(int id) {
        setRead(id);
    }

    public void setChannelRead(String uid, String chnNum) {
        markRead("uid=? AND chnnum=?", new String[]{uid, chnNum});
    }

    public void delete(int id) {
        delete("id=?", new String[]{String.valueOf(id)});
    }

    public void deleteMessage(int id) {
        delete(id);
    }

    public void deleteAll() {
        delete(null, null);
    }

    public void deleteByDeviceId(int deviceId) {
        delete("deviceid=?", new String[]{String.valueOf(deviceId)});
    }

    public void deleteByType(int belongType) {
        delete("belongtype=?", new String[]{String.valueOf(belongType)});
    }

    public void deleteByUid(String uid) {
        delete("uid=?", new String[]{uid});
    }

    public void deletePushMsgByUid(String uid) {
        deleteByUid(uid);
    }

    public void deleteChannelMessages(String uid, String chnNum) {
        delete("uid=? AND chnnum=?", new String[]{uid, chnNum});
    }

    /** A device's messages of one alarm type. */
    public void deleteMessages(String uid, String alarmType) {
        delete("uid=? AND alarmtype=?", new String[]{uid, alarmType});
    }

    /** The message as an alarm-box message of the box with serial snCode. */
    public Messages convertToMessage(PushMsgHolder holder, String snCode) {
        Messages m = new Messages();
        m.setId(holder.mMessageID);
        m.setDeviceSN(snCode);
        m.setDeviceName(holder.mStrDevName);
        m.setUid(holder.mStrUID);
        m.setChannelNum(toInt(holder.mStrChnNum));
        m.setAlarmType(holder.mStrAlarmType);
        m.setAlarmTime(holder.mStrDateTime);
        m.setChecked(holder.mMsgRead);
        m.setMeans(holder.mMeans);
        m.setAreaNo(holder.mAreaNo);
        m.setZoneNo(holder.mZoneNo);
        return m;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
