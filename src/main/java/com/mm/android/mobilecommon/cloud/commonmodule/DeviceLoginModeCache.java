package com.mm.android.mobilecommon.cloud.commonmodule;

import java.util.HashMap;
import java.util.Map;

/** The login mode last used per device id during this run; -1 when none is known. */
public class DeviceLoginModeCache {
    private static DeviceLoginModeCache sInstance;

    private final Map<Long, Integer> modes = new HashMap<>();

    public static synchronized DeviceLoginModeCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceLoginModeCache();
        }
        return sInstance;
    }

    public synchronized int get(long deviceId) {
        Integer mode = modes.get(deviceId);
        return mode == null ? -1 : mode;
    }

    /** Records the mode unless one is known for the device already. */
    public synchronized void add(long deviceId, int mode) {
        if (!modes.containsKey(deviceId)) {
            modes.put(deviceId, mode);
        }
    }

    public synchronized void change(long deviceId, int mode) {
        modes.put(deviceId, mode);
    }
}
