/*
 * Stores alarm messages in the messages table through the shared DBHelper. One singleton instance
 * handles insert, lookup by id, the checked flag, and deletion by device or by device channel.
 * Every method holds the DBHelper lock while it touches the database. insertMessage writes
 * booleans as 1 or 0, and getMessage treats any nonzero value as true.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.LogUtil;

public class MessagesManager {
    private static MessagesManager instance;

    public static synchronized MessagesManager getInstance() {
        if (instance == null) {
            instance = new MessagesManager();
        }
        return instance;
    }

    public void insertMessage(Messages m) {
        synchronized (DBHelper.instance()) {
            // The id column is left out of these values. The row id returned by insert, or -1 when
            // the insert fails, is only logged.
            ContentValues values = new ContentValues();
            values.put("sn", m.getDeviceSN());
            values.put("devicename", m.getDeviceName());
            values.put("uid", m.getUid());
            values.put("channelnum", m.getChannelNum());
            values.put("alarmtype", m.getAlarmType());
            values.put("alarmtime", m.getAlarmTime());
            values.put("checked", m.getChecked() ? 1 : 0);
            values.put("alarmenable", m.isAlarmEnable() ? 1 : 0);
            values.put("means", m.getMeans());
            values.put("areano", m.getAreaNo());
            values.put("zoneno", m.getZoneNo());
            long value = DBHelper.instance().getDatabase().insert("messages", "", values);
            LogUtil.i("info", "ll=" + value);
        }

    }

    public void markChecked(Messages m) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            // Only the checked column of the row whose id equals m.getId() changes. If no row has
            // that id, nothing is updated.
            values.put("checked", m.getChecked());
            DBHelper.instance().getDatabase().update("messages", values, "id=?", new String[]{String.valueOf(m.getId())});
        }
    }

    public Messages getMessage(int id) {
        synchronized (DBHelper.instance()) {
            // A new Messages object is returned even when no row matches or the query throws, so
            // callers get default field values rather than null.
            Messages m = new Messages();
            Cursor c = null;
            try {
                c = DBHelper.instance().getDatabase().rawQuery("select * from messages where id = ?", new String[]{id + ""});
                while (c.moveToNext()) {
                    // Columns are looked up by name, so their order in the table does not affect
                    // these reads.
                    m.setId(c.getInt(c.getColumnIndex("id")));
                    m.setDeviceSN(c.getString(c.getColumnIndex("sn")));
                    m.setDeviceName(c.getString(c.getColumnIndex("devicename")));
                    m.setUid(c.getString(c.getColumnIndex("uid")));
                    m.setChannelNum(c.getInt(c.getColumnIndex("channelnum")));
                    m.setAlarmType(c.getString(c.getColumnIndex("alarmtype")));
                    m.setAlarmTime(c.getString(c.getColumnIndex("alarmtime")));
                    m.setChecked(c.getInt(c.getColumnIndex("checked")) == 0 ? false : true);
                    m.setAlarmEnable(c.getInt(c.getColumnIndex("alarmenable")) == 0 ? false : true);
                    m.setMeans(c.getString(c.getColumnIndex("means")));
                    m.setAreaNo(c.getInt(c.getColumnIndex("areano")));
                    m.setZoneNo(c.getInt(c.getColumnIndex("zoneno")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            return m;
        }
    }

    public void deleteMessagesBySn(String sn) {
        synchronized (DBHelper.instance()) {
            // Removes every message for the device, across all of its channels.
            DBHelper.instance().getDatabase().delete("messages", "sn = ?", new String[]{sn});
        }
    }

    public void deleteChannelMessages(String sn, int channelNo) {
        synchronized (DBHelper.instance()) {
            // Only rows matching both the serial number and the channel number are deleted, so
            // messages from the device's other channels remain.
            DBHelper.instance().getDatabase().delete("messages", "sn=? and channelnum =?", new String[]{sn, String.valueOf(channelNo)});
        }
    }
}
