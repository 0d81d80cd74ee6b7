/*
 * One detector of an alarm box as it is stored in the "alarmpart" table. The COL_* strings name
 * that table's columns; the fields hold one row's values, reached through getters and setters.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/** A detector of an alarm box (table "alarmpart"); the COL_* names are its columns. */
public class AlarmPart implements Serializable {
    /**
     * Capability strings kept alongside the column names; their meaning is not used in this class.
     */
    public static final String CAMERACAP = "CAMERACAP";
    public static final String USBCAP = "USBCAP";
    public static final String DEFAULTCAP = "defaultCap";
    public static final String COL_ALARMBOXSN = "alarmboxsn";
    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";
    /**
     * Column names only; the class itself reads and writes no rows.
     */
    public static final String COL_ENABLE = "enable";
    public static final String COL_CHANNELID = "channelId";
    public static final String COL_SN = "sn";
    public static final String COL_PARTTYPE = "partType";
    public static final String COL_ASS_CHANNEL_ID = "assChannelId";
    public static final String COL_ASS_DEVICE_SN = "assDeviceSn";
    public static final String COL_MODE_STATE = "modeState";
    public static final String COL_MODE_CAP = "modeCap";
    public static final String COL_TYPE = "type";
    /**
     * Whether the detector is switched on, kept apart from its alarm state and its power state.
     */
    private boolean enable;
    private int channelID;
    /**
     * The channel on the associated device; it pairs with assDeviceSn (columns assChannelId and
     * assDeviceSn).
     */
    private int assDeviceChannelId;
    private String name;
    private String snName;
    /**
     * Alarm state, read through getState rather than an is-getter.
     */
    private boolean state;
    private int partType;
    /**
     * Serial of the alarm box this detector belongs to (column alarmboxsn), which ties the row to
     * its box.
     */
    private String alarmboxsn;
    /**
     * A separate flag from state; each has its own setter.
     */
    private boolean powerState;
    /**
     * An int, unlike the boolean state; stored as given.
     */
    private int modeState;
    private String assDeviceSn;

    public boolean isEnable() {
        return enable;
    }

    public int getChannelID() {
        return channelID;
    }

    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }

    public String getName() {
        return name;
    }

    public String getSnName() {
        return snName;
    }

    public boolean getState() {
        return state;
    }

    public int getPartType() {
        return partType;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getAlarmboxsn() {
        return alarmboxsn;
    }

    public boolean getPowerState() {
        return powerState;
    }

    public void setModeState(int modeState) {
        this.modeState = modeState;
    }

    public int getModeState() {
        return modeState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSnName(String snName) {
        this.snName = snName;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public void setAssDeviceChannelId(int assDeviceChannelId) {
        this.assDeviceChannelId = assDeviceChannelId;
    }

    public String getAssDeviceSn() {
        return assDeviceSn;
    }

    public void setAlarmboxsn(String alarmboxsn) {
        this.alarmboxsn = alarmboxsn;
    }
    /**
     * The row id (column id) and capability text (column modeCap); both can be set here.
     */
    private int id;
    private String modeCap;

    public void setPowerState(boolean powerState) {
        this.powerState = powerState;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAssDeviceSn(String assDeviceSn) {
        this.assDeviceSn = assDeviceSn;
    }

    public void setModeCap(String modeCap) {
        this.modeCap = modeCap;
    }
}
