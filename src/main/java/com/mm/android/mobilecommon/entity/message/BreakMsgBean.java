/*
 * One device fault record: the device, when the fault began and when it was handled, its exception
 * and abnormal types, who handled it, whether it was solved, and how it was rated. Each field is
 * set separately through setters. Times and flags are kept as strings, and id is the only numeric
 * field.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class BreakMsgBean implements Serializable {
    private String deviceId;
    private String abnormalBeginTime;
    private String exceptionType;
    /**
     * The solved state and the user's appraisal are raw strings, and setSolved and setAppraise can
     * change them after the record is filled.
     */
    private String solved;
    private String appraise;
    /**
     * Record id; 0 until setId is called.
     */
    private int id;
    /**
     * The two handling times are stored separately as plain strings and are returned without
     * parsing, so comparing them requires the caller to parse them first.
     */
    private String abnormalHandleTime;
    private String handlingTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getAbnormalBeginTime() {
        return abnormalBeginTime;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getSolved() {
        return solved;
    }

    public String getAppraise() {
        return appraise;
    }

    public int getId() {
        return id;
    }

    public String getAbnormalHandleTime() {
        return abnormalHandleTime;
    }

    public String getHandlingTime() {
        return handlingTime;
    }

    public void setSolved(String solved) {
        this.solved = solved;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }
    private String abnormalType;
    private String deviceType;
    private String handleUser;
    private String userName;

    public void setId(int id) {
        this.id = id;
    }

    public void setAbnormalType(String abnormalType) {
        this.abnormalType = abnormalType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
    }

    public void setAbnormalBeginTime(String abnormalBeginTime) {
        this.abnormalBeginTime = abnormalBeginTime;
    }

    public void setAbnormalHandleTime(String abnormalHandleTime) {
        this.abnormalHandleTime = abnormalHandleTime;
    }

    public void setHandlingTime(String handlingTime) {
        this.handlingTime = handlingTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }
}
