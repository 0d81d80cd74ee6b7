/*
 * Keeps the rows of the "alarmchannel" table in step with what a device reports. Rows are keyed by
 * device id and output number. Every public method is synchronized on the one instance, so an
 * update and its follow-up delete are not interleaved with other calls.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Alarm outputs of local devices (table "alarmchannel"), by device id and 0-based number. */
public class AlarmChannelManager {
    private static AlarmChannelManager sInstance;

    public static synchronized AlarmChannelManager instance() {
        if (sInstance == null) {
            sInstance = new AlarmChannelManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * Turns the 0-based num into a 1-based name padded to two digits: prefix "Out", num 0 gives
     * "Out01", num 11 gives "Out12", and num 99 gives "Out100".
     */
    private static String name(String prefix, int num) {
        return String.format(Locale.US, "%s%02d", prefix, num + 1);
    }

    /**
     * Adds a row without looking for an existing (did, num) row; updateAlarmChannlsByDev calls it
     * only after an update matched nothing.
     */
    private void insert(int did, int num, String name, int state, String mode) {
        ContentValues cv = new ContentValues();
        cv.put("did", did);
        cv.put("num", num);
        cv.put("name", name);
        cv.put("state", state);
        cv.put("mode", mode);
        db().insert("alarmchannel", null, cv);
    }

    public synchronized List<AlarmChannel> getAlarmChannelsByDev(int did) {
        List<AlarmChannel> list = new ArrayList<>();
        // Sorted by num, so list order follows output order.
        Cursor c = db().query("alarmchannel", null, "did = ?", new String[]{String.valueOf(did)}, null, null, "num");
        try {
            while (c.moveToNext()) {
                AlarmChannel ch = new AlarmChannel();
                ch.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
                ch.setName(c.getString(c.getColumnIndexOrThrow("name")));
                ch.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                ch.setMode(c.getString(c.getColumnIndexOrThrow("mode")));
                list.add(ch);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Adds count outputs named prefix01, prefix02, ... */
    public synchronized void insertAlarmChannelByDev(int did, int count, String prefix) {
        for (int i = 0; i < count; i++) {
            // New outputs start with state 0 and no mode.
            insert(did, i, name(prefix, i), 0, null);
        }
    }

    /**
     * Stores the state and mode of each given output; outputs the device does not have yet are
     * added, named after prefix, and outputs no longer reported are removed.
     */
    public synchronized void updateAlarmChannlsByDev(int did, List<AlarmChannel> channels, String prefix) {
        // The numbers seen in this report; the delete pass below removes every stored row whose
        // number is not among them.
        List<Integer> nums = new ArrayList<>();
        for (AlarmChannel ch : channels) {
            nums.add(ch.getNum());
            ContentValues cv = new ContentValues();
            cv.put("state", ch.getState());
            // A null mode is left out of the update, so the stored mode is kept.
            if (ch.getMode() != null) {
                cv.put("mode", ch.getMode());
            }
            int n = db().update("alarmchannel", cv, "did = ? AND num = ?",
                    new String[]{String.valueOf(did), String.valueOf(ch.getNum())});
            // No row matched (did, num): the output is new. Its own name is used if it has one,
            // otherwise for example prefix "Out" with num 2 gives "Out03".
            if (n == 0) {
                insert(did, ch.getNum(), ch.getName() != null ? ch.getName() : name(prefix, ch.getNum()), ch.getState(), ch.getMode());
            }
        }
        // Reads the rows again after the updates and inserts. An empty channels list deletes every
        // output of the device.
        for (AlarmChannel old : getAlarmChannelsByDev(did)) {
            if (!nums.contains(old.getNum())) {
                db().delete("alarmchannel", "did = ? AND num = ?", new String[]{String.valueOf(did), String.valueOf(old.getNum())});
            }
        }
    }

    /** Whether an output of the device already has this name. */
    public synchronized boolean nameExist(int did, String name) {
        for (AlarmChannel ch : getAlarmChannelsByDev(did)) {
            // Exact, case-sensitive match; rows with a null name never match.
            if (ch.getName() != null && ch.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void updateChannelName(String name, int did, int num) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        // Changes nothing if the device has no output with that number.
        db().update("alarmchannel", cv, "did = ? AND num = ?", new String[]{String.valueOf(did), String.valueOf(num)});
    }
}
