package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UniAccountUniversalInfo implements Serializable {

    /** Kind of account; type is the name the server uses for it. */
    public enum AccountType {
        Phone("phone"), Email("email");

        public final String type;

        AccountType(String type) {
            this.type = type;
        }
    }
    private AccountType accountType;
    private String account;
    private String valideCode;
    private String password;
    private Usage usage;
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

    public Usage getUsage() {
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

    public enum ThirdAccountType {
        Weixin, Facebook;

        /** The account type as requests name it, and as the server's bound accounts carry it. */
        public final String type = name();
    }

    /** What a verification code is requested for. */
    public enum Usage {
        Register, ResetPassword, ResetCustomPassword, BindAccount, ChangeAccount, AccountCancellation, CloudStorage,
        ExportAccountInfo
    }

    /** The phone account to verify or change, for the given purpose. */
    public static UniAccountUniversalInfo createChangePhoneInfo(String phone, Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(AccountType.Phone);
        info.setAccount(phone);
        info.setUsage(usage);
        return info;
    }

    /** The email account to verify or change, for the given purpose. */
    public static UniAccountUniversalInfo createChangeEmailInfo(String email, Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(AccountType.Email);
        info.setAccount(email);
        info.setUsage(usage);
        return info;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }
}
