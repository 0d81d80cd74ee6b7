package com.mm.android.mobilecommon.login;

/**
 * What LoginModule needs to reach one device: account, port, and for P2P devices the serial,
 * domain and servers that NameSolution is asked with.
 */
public class DeviceLoginInfo {
    public String deviceID;
    public String user;
    public String passWord;
    public int port;
    public int isNetSDKOpt;
    public int LoginDeviceType;
    public String deviceSequence;
    public String domain;
    public String[] p2pServer;
    public int iP2PMode;
    public int iLocalPort;
}
