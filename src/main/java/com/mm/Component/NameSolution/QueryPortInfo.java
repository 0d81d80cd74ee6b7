package com.mm.Component.NameSolution;

/**
 * What NameSolution.getDeviceInfo is asked with: the device's serial or domain, the P2P servers and
 * the port known so far.
 */
public class QueryPortInfo {
    public String deviceSequence;
    public String deviceID;
    public String domain;
    public int iP2PMode;
    public int isNetSDKOpt;
    public int LoginDeviceType;
    public String[] p2pServer;
    public int port;
    public int iLocalPort;
}
