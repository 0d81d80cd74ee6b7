/*
 * Describes a share action: the target account and its type, the functions granted, the operation
 * type, an end time, the device name and a cancel reason, all as strings set through setters.
 */
package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private String account;
    /**
     * Functions are kept as a single string rather than a list, so its separator format is up to
     * the caller.
     */
    private String functions;
    private String accountType;
    private String operateType;
    /**
     * End time as text; it is not parsed or validated here.
     */
    private String endTime;
    private String deviceName;

    public String getAccount() {
        return account;
    }

    public String getOperateType() {
        return operateType;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFunctions() {
        return functions;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    /**
     * Declared after the methods, but an ordinary field all the same; getCancelReason returns null
     * until setCancelReason is called.
     */
    private String cancelReason;

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
}
