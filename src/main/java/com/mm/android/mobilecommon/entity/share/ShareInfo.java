package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

public class ShareInfo implements java.io.Serializable {
    private String account;
    private String functions;
    private Object accountType;
    private String operateType;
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

    public CharSequence getCancelReason() {
        return cancelReason;
    }

    public Object getAccountType() {
        return accountType;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public void setAccountType(Object accountType) {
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
    private CharSequence cancelReason;

    public void setCancelReason(CharSequence cancelReason) {
        this.cancelReason = cancelReason;
    }
}
