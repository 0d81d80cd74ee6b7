package com.mm.android.playmodule.talker;

/**
 * How a direct talker reaches the device: address or serial, port and login type.
 */
public class LoginExtInfo {
    private int loginType;
    private int deviceType;
    private String ip;
    private String deviceSN;
    private int port;
    private boolean isTcpRelay;

    public void setLoginType(int loginType) { this.loginType = loginType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public void setIP(String ip) { this.ip = ip; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public void setPort(int port) { this.port = port; }
    public void setIsTcpRelay(boolean isTcpRelay) { this.isTcpRelay = isTcpRelay; }
}
