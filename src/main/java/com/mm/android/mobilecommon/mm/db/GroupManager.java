/*
 * Maps Group objects to rows of the groups table over DBHelper's shared database, and every public
 * method is synchronized on the singleton. Reading turns the comma-separated channels column into
 * channel ids and a channelMap whose labels come from the names JSON, and hides cloud channels
 * tagged for another account. Writing takes the ids from idsOf and joins them without tags.
 * updateGroup then rebuilds the channels column with channelsOf, so that tagged tokens hidden from
 * the reader survive the update.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Favourite groups (table "groups"). A group's channels are kept as "id,id,..."; a cloud channel
 * id (above 1000000) may carry "###account", and is then shown only to that account. The labels
 * of channelMap are kept as JSON in "names".
 */
public class GroupManager {
    /**
     * Only ids strictly above this count as cloud channels; 1000000 itself is never filtered or
     * kept as tagged.
     */
    private static final int CLOUD_BASE = 1000000;
    /**
     * Passed to String.split as a regex; it has no special characters, so it splits on the literal
     * text.
     */
    private static final String SEP = "###";

    private static GroupManager sInstance;

    private final Gson gson = new Gson();

    public static synchronized GroupManager instance() {
        if (sInstance == null) {
            sInstance = new GroupManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * Example: channels "12, 1000005###bob" read for alice gives ids [12] and channelMap {12: its
     * label}, because 1000005 is above CLOUD_BASE and tagged for another account.
     */
    private Group read(Cursor c, String userName) {
        Group g = new Group();
        g.setGroupId(c.getInt(c.getColumnIndexOrThrow("id")));
        g.setGroupName(c.getString(c.getColumnIndexOrThrow("name")));
        g.setDevType(c.getInt(c.getColumnIndexOrThrow("devType")));
        Map<Integer, String> names = null;
        String json = c.getString(c.getColumnIndexOrThrow("names"));
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken makes Gson turn the JSON object's string keys back into Integer keys,
            // so names.get(id) below finds them.
            names = gson.fromJson(json, new TypeToken<Map<Integer, String>>() {
            }.getType());
        }
        List<Integer> ids = new ArrayList<>();
        Map<Integer, String> map = new LinkedHashMap<>();
        String channels = c.getString(c.getColumnIndexOrThrow("channels"));
        if (!TextUtils.isEmpty(channels)) {
            for (String token : channels.split(",")) {
                String[] parts = token.trim().split(SEP);
                // Skips empty tokens such as the middle one in "1,,2"; a token that is not a
                // number still makes parseInt throw.
                if (parts[0].isEmpty()) {
                    continue;
                }
                int id = Integer.parseInt(parts[0]);
                // A tagged id at or below CLOUD_BASE is shown to everyone, and with a null
                // userName every tagged cloud id is hidden.
                if (parts.length > 1 && id > CLOUD_BASE && !parts[1].equals(userName)) {
                    continue;
                }
                ids.add(id);
                String label = names == null ? null : names.get(id);
                // Every visible id gets a map entry, "" when names has no label for it, so the
                // map's keys follow the ids list in the same order.
                map.put(id, label == null ? "" : label);
            }
        }
        g.setChannelIds(ids);
        g.setChannelMap(map);
        return g;
    }

    private List<Group> query(String where, String[] args, String userName) {
        List<Group> list = new ArrayList<>();
        // Rows come in id order, so the single-group lookups return the lowest matching id.
        Cursor c = db().query("groups", null, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(read(c, userName));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private ContentValues values(Group group, List<Integer> ids) {
        ContentValues cv = new ContentValues();
        cv.put("name", group.getGroupName());
        cv.put("devType", group.getDevType());
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        cv.put("channels", sb.toString());
        // An absent map is stored as "{}", so read later finds no labels.
        cv.put("names", gson.toJson(group.getChannelMap() == null ? new LinkedHashMap<Integer, String>() : group.getChannelMap()));
        return cv;
    }

    /** The ids the group holds: the keys of channelMap when it has any, else channelIds. */
    private static List<Integer> idsOf(Group group) {
        if (group.getChannelMap() != null && !group.getChannelMap().isEmpty()) {
            return new ArrayList<>(group.getChannelMap().keySet());
        }
        // Returns the group's own list, not a copy, so addChannelsToGroup copies it before adding.
        return group.getChannelIds() == null ? new ArrayList<Integer>() : group.getChannelIds();
    }

    public synchronized List<Group> getAllGroups(Context context, String userName) {
        return query(null, null, userName);
    }

    public synchronized List<Group> getAllGroupsByType(Context context, int devType, String userName) {
        return query("devType = ?", new String[]{String.valueOf(devType)}, userName);
    }

    public synchronized Group getGroupById(int id, Context context, String userName) {
        List<Group> list = query("id = ?", new String[]{String.valueOf(id)}, userName);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized Group getGroupByName(String name, Context context, String userName) {
        // String.valueOf turns a null name into the text "null", so a null name matches only a
        // group with that literal name, never one whose name is NULL.
        List<Group> list = query("name = ?", new String[]{String.valueOf(name)}, userName);
        return list.isEmpty() ? null : list.get(0);
    }

    /** True when no group has this name yet. */
    public synchronized boolean volidateGroupName(String name) {
        Cursor c = db().rawQuery("SELECT id FROM groups WHERE name = ?", new String[]{String.valueOf(name)});
        try {
            // The comparison uses SQLite's default collation, which is case-sensitive, so "Home"
            // and "home" count as different names.
            return c.getCount() == 0;
        } finally {
            c.close();
        }
    }

    public synchronized int addGroupBackId(Group group) {
        // The ids are written without account tags; insert returns -1 when the row cannot be
        // added, and that becomes the group id.
        long id = db().insert("groups", null, values(group, idsOf(group)));
        group.setGroupId((int) id);
        return (int) id;
    }

    public synchronized void addGroup(Group group) {
        addGroupBackId(group);
    }

    public synchronized void addGroupWithChannels(Group group, List<Integer> channelIds, Context context, String userName) {
        // idsOf prefers channelMap keys, so these ids are stored only when the group's channelMap
        // is empty.
        group.setChannelIds(new ArrayList<>(channelIds));
        addGroupBackId(group);
    }

    /** Adds the channels the group does not hold yet, after the ones it has. */
    public synchronized void addChannelsToGroup(Group group, List<Integer> channelIds, Context context, int devType, String userName) {
        // Example: a group holding [3, 7] and given [7, 9] ends with [3, 7, 9]; 9 also goes into a
        // non-empty channelMap with label "", since idsOf reads the keys then and would drop it
        // otherwise.
        List<Integer> ids = new ArrayList<>(idsOf(group));
        for (Integer id : channelIds) {
            if (!ids.contains(id)) {
                ids.add(id);
                if (group.getChannelMap() != null && !group.getChannelMap().isEmpty()) {
                    group.getChannelMap().put(id, "");
                }
            }
        }
        group.setChannelIds(ids);
        group.setDevType(devType);
        updateGroup(group);
    }

    public synchronized void updateGroup(Group group) {
        ContentValues cv = values(group, idsOf(group));
        // Replaces the untagged list that values wrote with one that keeps the stored account
        // tags.
        cv.put("channels", channelsOf(group.getGroupId(), idsOf(group)));
        db().update("groups", cv, "id = ?", new String[]{String.valueOf(group.getGroupId())});
    }

    /** The stored channel list for ids, keeping the "###account" tokens the group holds for ids and for other accounts. */
    private String channelsOf(int groupId, List<Integer> ids) {
        // Example: stored "5,1000007###a,1000008###b", ids [5, 1000007], signed in as a; 5 is
        // written plain, 1000007 reuses "1000007###a", and the leftover "1000008###b" is appended,
        // so the stored string comes back unchanged.
        List<String> tagged = new ArrayList<>();
        List<String> plain = new ArrayList<>();
        Cursor c = db().query("groups", new String[]{"channels"}, "id = ?", new String[]{String.valueOf(groupId)}, null, null, null);
        try {
            if (c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                for (String token : c.getString(0).split(",")) {
                    String[] parts = token.trim().split(SEP);
                    // A tagged id at or below CLOUD_BASE goes to plain as its bare id, so it is
                    // written back without its tag.
                    if (parts.length > 1 && !parts[0].isEmpty() && Integer.parseInt(parts[0]) > CLOUD_BASE) {
                        tagged.add(token.trim());
                    } else {
                        plain.add(parts[0]);
                    }
                }
            }
        } finally {
            c.close();
        }
        List<String> out = new ArrayList<>();
        for (Integer id : ids) {
            boolean kept = false;
            Iterator<String> it = tagged.iterator();
            while (it.hasNext()) {
                String token = it.next();
                // The loop does not stop at the first match, so several tokens with the same id
                // are all kept.
                if (token.split(SEP)[0].equals(String.valueOf(id))) {
                    out.add(token);
                    it.remove();
                    kept = true;
                }
            }
            // An id stored both tagged and plain is written in both forms.
            if (!kept || plain.contains(String.valueOf(id))) {
                out.add(String.valueOf(id));
            }
        }
        // Tokens left over are other accounts' channels; one of the signed-in account was removed.
        String user = tagged.isEmpty() ? null : ProviderManager.getAccountCustomProvider().getUsername(3);
        for (String token : tagged) {
            // Tagged tokens always have a second part, so index 1 exists; with a null user every
            // leftover token is kept.
            if (!token.split(SEP)[1].equals(user)) {
                out.add(token);
            }
        }
        // An empty list gives an empty string.
        return TextUtils.join(",", out);
    }

    /**
     * Writes only the name column, leaving channels and names untouched.
     */
    public synchronized void updateGroupName(Group group) {
        ContentValues cv = new ContentValues();
        cv.put("name", group.getGroupName());
        db().update("groups", cv, "id = ?", new String[]{String.valueOf(group.getGroupId())});
    }

    /** Replaces the group's stored channel list ("id,id###account,..."). */
    public synchronized void updateGroupChannelById(String channels, int groupId) {
        ContentValues cv = new ContentValues();
        cv.put("channels", channels);
        // The string is stored as given, tags included, with no check of its format.
        db().update("groups", cv, "id = ?", new String[]{String.valueOf(groupId)});
    }

    public synchronized void delGroupById(int id) {
        db().delete("groups", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the unnamed group left from an unfinished add. */
    public synchronized void delDefaultGroup() {
        // Removes every group whose name is NULL or empty, however many there are.
        db().delete("groups", "name IS NULL OR name = ''", null);
    }
}
