package com.mm.android.mobilecommon.login;

/**
 * Device models that need special login handling.
 */
public class DeviceFilter {
    private static DeviceFilter sInstance;

    public static synchronized DeviceFilter instance() {
        if (sInstance == null) {
            sInstance = new DeviceFilter();
        }
        return sInstance;
    }

    /**
     * Door stations (VTO) of the first series: their model starts with "VTO" followed by a digit
     * and they may lack high-level login security.
     */
    public static boolean isSpecialVTO(String model) {
        return model != null && model.trim().matches("(?i)VTO\\d.*");
    }
}
