/*
 * Keeps a single process-wide map from key to a weak reference of the value, so a stored object
 * can vanish once nothing else holds it. Saving again under the same key replaces the old entry.
 */
package com.mm.android.mobilecommon.cache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** Hands large objects between screens by key; values are held weakly. */
public class WeakDataHolder {
    private static WeakDataHolder sInstance;

    private final Map<String, WeakReference<Object>> map = new HashMap<>();

    public static synchronized WeakDataHolder getInstance() {
        if (sInstance == null) {
            sInstance = new WeakDataHolder();
        }
        return sInstance;
    }

    public synchronized void saveData(String key, Object data) {
        map.put(key, new WeakReference<>(data));
    }

    public synchronized Object getData(String key) {
        WeakReference<Object> ref = map.get(key);
        // Returns null both for an unknown key and for a value already collected; the stale entry
        // stays until clearData.
        return ref == null ? null : ref.get();
    }

    public synchronized void clearData(String key) {
        map.remove(key);
    }
}
