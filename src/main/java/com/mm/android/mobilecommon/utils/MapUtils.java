package com.mm.android.mobilecommon.utils;

import java.util.Iterator;
import java.util.Map;

/**
 * Map helpers.
 */
public class MapUtils {

    private MapUtils() {
    }

    /** The value of the map's first entry (in its iteration order), null for an empty or null map. */
    public static <K, V> V getFirstOrNull(Map<K, V> map) {
        if (map == null) {
            return null;
        }
        Iterator<V> it = map.values().iterator();
        return it.hasNext() ? it.next() : null;
    }
}
