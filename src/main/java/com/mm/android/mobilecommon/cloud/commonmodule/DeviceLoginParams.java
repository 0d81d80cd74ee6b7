/*
 * Mutable parameter object for one device login, built by LoginSAASModule and passed back to it.
 * Serial, user and password are fixed at construction; the other fields may change afterwards.
 */
package com.mm.android.mobilecommon.cloud.commonmodule;

import com.mm.android.mobilecommon.login.LoginModule;

import java.util.List;

/**
 * How to log in to one device: serial is the login key (the serial number, or the device id for
 * address devices), type a LoginModule.LoginDevType ordinal, IP the address of an address device.
 */
public class DeviceLoginParams {
    private final String serial;
    private int type;
    private int port;
    private final String user;
    private final String password;
    /**
     * LoginSAASModule stores the table id here for local devices, and the entity id plus
     * DeviceEntity.CLOUD_DEVICE_BASE for cloud devices.
     */
    private int deviceID;
    /**
     * Set by LoginSAASModule.addDeviceWithNewMode just before the device is added; stays 0
     * otherwise.
     */
    private int loginType;
    /**
     * Never null: it starts empty and setIP maps null to empty. LoginSAASModule.add dials this
     * address when it is non-empty and uses the serial as the address otherwise.
     */
    private String IP = "";
    private boolean tcpRelay;
    /**
     * No default: stays null until setExtP2PInfo is called.
     */
    private List<ExtP2PInfo> extP2PInfo;

    public DeviceLoginParams(String serial, int type, int port, String user, String password) {
        this.serial = serial;
        this.type = type;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getSerial() {
        return serial;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP == null ? "" : IP;
    }

    public boolean isTcpRelay() {
        return tcpRelay;
    }

    public void setTcpRelay(boolean tcpRelay) {
        this.tcpRelay = tcpRelay;
    }

    public List<ExtP2PInfo> getExtP2PInfo() {
        return extP2PInfo;
    }

    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        this.extP2PInfo = extP2PInfo;
    }
}
