/*
 * One friend or company that a device is shared with: the account and user details, share time and
 * type, the company with its deposit status and end date, the refusal and cancel reasons, a
 * picture path, and a function string. Fields are set one by one through setters and start null.
 * Every value is a string, so any times, dates or statuses in it must be parsed by the caller.
 */
package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

public class ShareFriendInfo implements Serializable {
    /**
     * userId and account are separate values with separate setters; setting one does not fill the
     * other.
     */
    private String userId;
    private String account;
    private String accountStatus;
    /**
     * Share time as text, stored and passed on without parsing.
     */
    private String shareTime;
    private String shareType;
    private String companyName;
    private String companyId;
    /**
     * Deposit status and end date are strings; getDepositEndDate returns the raw text, so date
     * handling is left to the caller.
     */
    private String depositStatus;
    private String depositEndDate;
    /**
     * Refusal reason as free text, null until setRefuseReason is called.
     */
    private String refuseReason;
    private String picPath;
    private String nickName;
    private String userIcon;
    private String accountHash;
    private String friendAlias;
    /**
     * Cancel reason read through getCancelReason; it stays null unless a value is assigned to the
     * field.
     */
    private String cancelReason;
    /**
     * Functions as one string; setFunction stores it without checking its format.
     */
    private String function;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }

    public void setDepositEndDate(String depositEndDate) {
        this.depositEndDate = depositEndDate;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setAccountHash(String accountHash) {
        this.accountHash = accountHash;
    }

    public void setFriendAlias(String friendAlias) {
        this.friendAlias = friendAlias;
    }

    public String getAccount() {
        return account;
    }

    public String getUserId() {
        return userId;
    }

    public String getShareType() {
        return shareType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public String getFunction() {
        return function;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getDepositEndDate() {
        return depositEndDate;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
