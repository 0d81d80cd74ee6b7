/*
 * Keeps one process-wide map from device id to the set of ability names recorded for it. All
 * access is synchronized, and entries are only ever added, never removed.
 */
package com.mm.android.mobilecommon.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Abilities found on devices during this run, by device id. */
public class DeviceAbilityCache {
    private static DeviceAbilityCache sInstance;

    private final Map<Integer, Set<String>> abilities = new HashMap<>();

    /**
     * Makes the single instance on the first call and returns it on every later call.
     */
    public static synchronized DeviceAbilityCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceAbilityCache();
        }
        return sInstance;
    }

    public synchronized boolean hasAbility(int deviceId, String ability) {
        Set<String> set = abilities.get(deviceId);
        // An unknown device has no set, so every ability reads as absent for it.
        return set != null && set.contains(ability);
    }

    public synchronized void setAbility(int deviceId, String ability) {
        Set<String> set = abilities.get(deviceId);
        if (set == null) {
            set = new HashSet<>();
            abilities.put(deviceId, set);
        }
        set.add(ability);
    }
}
