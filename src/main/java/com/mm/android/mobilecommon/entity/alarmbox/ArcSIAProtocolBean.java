/*
 * Holds one reporting setup as settings: enable flag, IP, port, key, heartbeat, encryption,
 * account, event list and connect type.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

import java.util.List;

public class ArcSIAProtocolBean implements Serializable {
    /**
     * Its getter is named getEnable rather than isEnable.
     */
    private boolean enable;
    private String ip;
    /**
     * Boxed so that it can be null, meaning unset. Unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer port;
    private String key;
    /**
     * Like port: null means unset, so check it before unboxing.
     */
    private Integer heart;
    private String encryption;
    private String account;
    /**
     * The setter stores the caller's list itself, so later changes to that list show here.
     */
    private List<String> reportEvents;
    private String connectType;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setHeart(Integer heart) {
        this.heart = heart;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setReportEvents(List<String> reportEvents) {
        this.reportEvents = reportEvents;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public boolean getEnable() {
        return enable;
    }

    public String getIp() {
        return ip;
    }

    public Integer getPort() {
        return port;
    }

    public String getAccount() {
        return account;
    }

    public Integer getHeart() {
        return heart;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getKey() {
        return key;
    }

    public String getConnectType() {
        return connectType;
    }

    public List<String> getReportEvents() {
        return reportEvents;
    }
}
