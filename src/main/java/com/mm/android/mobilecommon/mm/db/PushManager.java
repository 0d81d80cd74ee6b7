/*
 * Reads and writes the push table over DBHelper's shared database, and every public method is
 * synchronized on the singleton. query turns each matching row, in id order, into a PushItem
 * through its package-private setters. The two channel-and-type lookups then split those rows into
 * scene-change items (pushType 0 with type SceneChange) and all others. DBHelper.init must have
 * run first, since db() throws otherwise.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** Push subscriptions of local devices (table "push"). */
public class PushManager {
    private static final String SCENE_CHANGE = "SceneChange";

    private static PushManager sInstance;

    public static synchronized PushManager instance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * The where clause uses ? placeholders bound to args in order; rows are sorted by id, so the
     * lookups below return the oldest match.
     */
    private ArrayList<PushItem> query(String where, String... args) {
        ArrayList<PushItem> list = new ArrayList<>();
        Cursor c = db().query("push", null, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                PushItem item = new PushItem();
                item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setChannelId(c.getInt(c.getColumnIndexOrThrow("channelId")));
                item.setDeviceId(c.getInt(c.getColumnIndexOrThrow("deviceId")));
                item.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
                item.setType(c.getString(c.getColumnIndexOrThrow("type")));
                item.setPushType(c.getInt(c.getColumnIndexOrThrow("pushType")));
                item.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                item.setFaceDBIds(c.getString(c.getColumnIndexOrThrow("faceDBIds")));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void insertPushItem(PushItem item) {
        ContentValues cv = new ContentValues();
        cv.put("channelId", item.getChannelId());
        cv.put("deviceId", item.getDeviceId());
        cv.put("uid", item.getUid());
        cv.put("type", item.getType());
        cv.put("pushType", item.getPushType());
        cv.put("time", item.getTime());
        cv.put("faceDBIds", item.getFaceDBIds());
        // insert returns -1 when the row cannot be added, and that becomes the item's id.
        item.setId((int) db().insert("push", null, cv));
    }

    public synchronized ArrayList<PushItem> getPushItemsByDid(int deviceId) {
        return query("deviceId = ?", String.valueOf(deviceId));
    }

    public synchronized boolean isDeviceSubscribed(int deviceId) {
        // Loads every row of the device only to test for one; any row, of any channel or type,
        // counts.
        return !getPushItemsByDid(deviceId).isEmpty();
    }

    public synchronized void delPushByDeviceId(int deviceId) {
        // Deletes all rows of the device, whatever their channel or type.
        db().delete("push", "deviceId = ?", new String[]{String.valueOf(deviceId)});
    }

    /** The channel's subscription of that type other than a scene-change one, or null. */
    public synchronized PushItem getPushItemByChannelIDAndType(int channelId, String type) {
        // The query already fixes type, so only a type of "SceneChange" can be filtered: with rows
        // (pushType 0, SceneChange) and (pushType 1, SceneChange) this returns the second, and for
        // any other type it returns the first row by id.
        for (PushItem item : query("channelId = ? AND type = ?", String.valueOf(channelId), type)) {
            if (item.getPushType() != 0 || !SCENE_CHANGE.equals(item.getType())) {
                return item;
            }
        }
        return null;
    }

    /** The channel's scene-change subscription, or null. */
    public synchronized PushItem getPushItemByChannelIDAndTypeOnlySceneChange(int channelId, String type) {
        // Since the query already matches type, this finds something only when type is
        // "SceneChange"; for any other type it returns null.
        ArrayList<PushItem> items = query("channelId = ? AND type = ?", String.valueOf(channelId), type);
        for (PushItem item : items) {
            if (item.getPushType() == 0 && SCENE_CHANGE.equals(item.getType())) {
                return item;
            }
        }
        return null;
    }
}
