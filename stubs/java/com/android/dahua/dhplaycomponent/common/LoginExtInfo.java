// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.common;

/** How the player reaches the device: address, port, serial, login type. */
public class LoginExtInfo {
    private int deviceType;
    private int loginType;
    private String ip = "";
    private int port;
    private String deviceSN = "";
    private boolean isTcpRelay;
    private OpenUserInfo openUserInfo;

    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public int getDeviceType() { return deviceType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public int getLoginType() { return loginType; }
    public void setIP(String ip) { this.ip = ip; }
    public String getIP() { return ip; }
    public void setPort(int port) { this.port = port; }
    public int getPort() { return port; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public String getDeviceSN() { return deviceSN; }
    public void setIsTcpRelay(boolean isTcpRelay) { this.isTcpRelay = isTcpRelay; }
    public boolean isTcpRelay() { return isTcpRelay; }
    public void setOpenUserInfo(OpenUserInfo openUserInfo) { this.openUserInfo = openUserInfo; }
    public OpenUserInfo getOpenUserInfo() { return openUserInfo; }
}
