package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UniAccountUniversalInfo implements java.io.Serializable {

    public enum AccountType {
        Phone, Email
    }
    public static final String ThirdAccountType = "ThirdAccountType";
    public static final String Usage = "Usage";
    private AccountType accountType;
    private String account;
    private String valideCode;
    private String password;
    private String usage;
    private String areaCode;
    private String originalPassword;

    public AccountType getAccountType() {
        return accountType;
    }

    public String getAccount() {
        return account;
    }

    public String getValideCode() {
        return valideCode;
    }

    public String getPassword() {
        return password;
    }

    public String getUsage() {
        return usage;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getOriginalPassword() {
        return originalPassword;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
