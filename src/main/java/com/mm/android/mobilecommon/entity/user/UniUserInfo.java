/*
 * Holds a user's profile and session data as one Serializable object: contact details, numeric and
 * open-platform ids, country, nick name, config, login name, token and session id, names of linked
 * third-party accounts and the user's picture. Setters store values as given with no checks. Some
 * fields can be written but not read back here, namely userType and preCountry, while headIconUrl
 * has a getter but no setter in this class.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UniUserInfo implements Serializable {
    private String email;
    private String phone;
    /**
     * An int with no named values in this class; it stays 0 until setUserType runs.
     */
    private int userType;
    /**
     * Numeric id, 0 until set; separate from openUserId, which is text.
     */
    private long userId;
    private String entryUrl;
    private String country;
    private String nickName;
    private String openUserId;
    /**
     * Set here but read only through getOpenUserToken; it is kept apart from token, the login
     * token.
     */
    private String openUserToken;
    private String config;
    private String username;
    private String token;
    private String sessionId;
    private String weixinName;
    private String facebookName;
    /**
     * Picture details grouped in the nested UserIcon; null until setUserIcon runs, so callers
     * check it before reading avatarUrl.
     */
    private UserIcon userIcon;
    /**
     * Write-only in this class: setPreCountry stores it, and no getter reads it back.
     */
    private String preCountry;
    private String headIconUrl;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public void setOpenUserToken(String openUserToken) {
        this.openUserToken = openUserToken;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getConfig() {
        return config;
    }

    public String getCountry() {
        return country;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public UserIcon getUserIcon() {
        return userIcon;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public String getOpenUserToken() {
        return openUserToken;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }

    /** The user's picture: its address, the MD5 of its content, and the MD5 of the copy shown last. */
    public static class UserIcon implements Serializable {
        /**
         * UserIcon has public fields and no accessors; all three are strings and stay null when
         * not given.
         */
        public String avatarUrl;
        public String avatarMD5;
        public String lastMD5;
    }
}
