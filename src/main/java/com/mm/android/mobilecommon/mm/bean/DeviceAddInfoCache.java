package com.mm.android.mobilecommon.mm.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Devices being added right now (by serial or key), and whether the add flow logs in in safe mode
 * (the default) or in the common mode.
 */
public class DeviceAddInfoCache {
    private static DeviceAddInfoCache sInstance;

    private final Map<String, Boolean> adding = new HashMap<>();
    private boolean isToUseSafeMode = true;

    public static synchronized DeviceAddInfoCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceAddInfoCache();
        }
        return sInstance;
    }

    public synchronized void setDevicAddInfo(String key, boolean inAddFlow) {
        adding.put(key, inAddFlow);
    }

    public synchronized void removeDeviceAddInfo(String key) {
        adding.remove(key);
    }

    /** Whether the device with this serial is in the add flow. */
    public synchronized boolean getDeviceAddCacheBySn(String key) {
        Boolean value = adding.get(key);
        return value != null && value;
    }

    public synchronized boolean getIsToUseSafeMode() {
        return isToUseSafeMode;
    }

    public synchronized void setIsToUseSafeMode(boolean useSafeMode) {
        isToUseSafeMode = useSafeMode;
    }
}
