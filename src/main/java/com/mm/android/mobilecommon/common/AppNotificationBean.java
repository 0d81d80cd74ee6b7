/*
 * Carries one notification message as nine independent string fields, each with a plain getter and
 * setter that do no checking, so any of them may be null or empty. Implementing Serializable lets
 * a whole instance be written and read back through Java serialization.
 */
package com.mm.android.mobilecommon.common;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping members makes copies serialized before the change unreadable.
 */
public class AppNotificationBean implements Serializable {
    private String msgDeviceName;
    private String msgType;
    private String msgNickName;
    private String msgSensorName;
    private String msgAreaName;
    private String msgDeviceId;
    private String msgChannelId;
    private String msgSensorSN;
    /**
     * The device time is kept as a string; nothing here checks or parses its format.
     */
    private String msgDeviceTime;

    public void setMsgDeviceName(String msgDeviceName) {
        this.msgDeviceName = msgDeviceName;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMsgNickName(String msgNickName) {
        this.msgNickName = msgNickName;
    }

    public void setMsgSensorName(String msgSensorName) {
        this.msgSensorName = msgSensorName;
    }

    public void setMsgAreaName(String msgAreaName) {
        this.msgAreaName = msgAreaName;
    }

    public void setMsgDeviceId(String msgDeviceId) {
        this.msgDeviceId = msgDeviceId;
    }

    public void setMsgChannelId(String msgChannelId) {
        this.msgChannelId = msgChannelId;
    }

    public void setMsgSensorSN(String msgSensorSN) {
        this.msgSensorSN = msgSensorSN;
    }

    public String getMsgSensorSN() {
        return msgSensorSN;
    }

    public String getMsgDeviceId() {
        return msgDeviceId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgDeviceTime() {
        return msgDeviceTime;
    }

    public String getMsgChannelId() {
        return msgChannelId;
    }

    public String getMsgDeviceName() {
        return msgDeviceName;
    }

    public String getMsgAreaName() {
        return msgAreaName;
    }

    public String getMsgNickName() {
        return msgNickName;
    }

    public String getMsgSensorName() {
        return msgSensorName;
    }

    public void setMsgDeviceTime(String msgDeviceTime) {
        this.msgDeviceTime = msgDeviceTime;
    }
}
