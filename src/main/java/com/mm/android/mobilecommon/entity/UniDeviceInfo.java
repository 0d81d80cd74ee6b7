package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UniDeviceInfo implements Serializable {
    private int channelCount;
    private DeviceType type;
    private String snCode;
    private String uuid;
    private int shareState;

    public DeviceType getType() {
        return type;
    }

    public String getSnCode() {
        return snCode;
    }

    public String getUuid() {
        return uuid;
    }

    public int getShareState() {
        return shareState;
    }

    /** Kinds of accessories a hub reports, by the name the server gives. */
    public enum DeviceType {
        AD2, BOX, CURTAINSENSOR, CombustibleGasDetector, DEFENCE, GASK9A, LOCK, MAGNETOMER, MOBILESENSOR, SAK923,
        SAM1000, SMARTLOCK, SMOKEDETECTOR, SmokeAlarmDetector, URGENCYBUTTON, WATERDETECTOR, WD1, WE1, WL1, WM1, WM2,
        WP2, WP3, WR1, WS1;

        /** The type as the server writes it. */
        public String getDeviceTypeStr() {
            return name();
        }
    }

    /** Keys of the share attributes a device or channel carries. */
    public enum Share {
        ShareFunctions
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }
}
