/*
 * A serializable bean for one alarm-box message, with plain getters and setters and no checks.
 * PushMsgManager.convertToMessage builds one from a stored push: id is the push's row id, deviceSN
 * is the box serial passed in, channelNum is the parsed channel string and checked is the push's
 * read flag.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * One alarm-box message, a row of the messages table (MessagesManager).
 */
public class Messages implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String deviceSN;
    private String deviceName;
    private String uid;
    /**
     * Parsed from the push's channel string by convertToMessage. Input that is not a number, such
     * as null or "1a", makes Integer.parseInt throw NumberFormatException, which is caught and
     * gives 0.
     */
    private int channelNum;
    private String alarmType;
    private String alarmTime;
    /**
     * Holds the push's read flag. It is read through getChecked rather than an is-prefixed getter.
     */
    private boolean checked;
    /**
     * convertToMessage never sets this, so a message built there keeps the default false.
     */
    private boolean alarmEnable;
    private String means;
    private int areaNo;
    private int zoneNo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public int getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(int areaNo) {
        this.areaNo = areaNo;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(int zoneNo) {
        this.zoneNo = zoneNo;
    }
}
