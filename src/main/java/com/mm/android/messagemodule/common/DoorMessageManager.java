/*
 * Process-wide singleton that deletes stored door push messages of one type from the
 * "door_pushMessages" preferences file.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class DoorMessageManager {
    private static DoorMessageManager instance;

    private DoorMessageManager() {

    }

    public static synchronized DoorMessageManager getInstance(){
        if (instance == null) {
            instance = new DoorMessageManager();
        }
        return instance;
    }

    /**
     * Each key except "first" and "last" holds a "::"-separated value whose fourth field is the
     * type, and matches are removed together in one commit. A value with fewer than four fields or
     * a non-numeric type throws before commit, so nothing is removed. Mode 0 is MODE_PRIVATE.
     */
    public synchronized void removeMessages(Context context, int type){
        SharedPreferences preferences = context.getSharedPreferences("door_pushMessages",
                0);
        Map<String, ?> map = preferences.getAll();
        Iterator<?> iterator = map.entrySet().iterator();
        SharedPreferences.Editor editor = preferences.edit();
        while (iterator.hasNext()) {
            Map.Entry<String,String> entry = (Map.Entry<String,String>) iterator.next();
            if (!entry.getKey().equals("first") && !entry.getKey().equals("last")) {
                String msg = entry.getValue();
                String[] msgArray = msg.split("::");
                if (Integer.parseInt(msgArray[3]) == type) {
                    editor.remove(entry.getKey());
                }
            }
        }
        editor.commit();
    }
}
