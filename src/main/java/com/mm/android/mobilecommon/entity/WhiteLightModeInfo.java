/*
 * Holds light settings: search light, enabled flag, light time, result and light mode.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class WhiteLightModeInfo implements Serializable {
    private boolean searchLight;
    private boolean enabled;
    private String lightTime;
    private boolean result;
    private int lightMode;

    public boolean isResult() {
        return result;
    }

    public int getLightMode() {
        return lightMode;
    }

    public WhiteLightModeInfo() {
    }

    /**
     * Sets only the three request fields. result stays false and lightMode stays 0 until filled
     * from outside these methods.
     */
    public WhiteLightModeInfo(boolean searchLight, boolean enabled, String lightTime) {
        this.searchLight = searchLight;
        this.enabled = enabled;
        this.lightTime = lightTime;
    }
}
