package com.mm.Component.NameSolution;

import com.company.NetSDK.INetSDK;

import java.util.ArrayList;
import java.util.List;

// P2P name service stand-in: what NameSolution's natives do (stubs/native/NameSolution.c forwards each here).
/**
 * There is no P2P, relay or DDNS service on this machine. A device is found only when its address
 * (domain or serial) is one of the device SDK stand-in's simulated devices; the device list and
 * the relay policy queries get no reply ("").
 */
public class NameSolutionHost {
    static final List<String> p2pInfos = new ArrayList<>();
    static String easy4ipCloud = "";
    static String relay = "";
    static String appService = "";
    static boolean useSSL;
    static boolean appServiceSwitch;
    static boolean useCA;
    static String caPath = "";
    static int netTimeout;

    public static String GetDeviceList(String ip, String port, String productType) {
        return "";
    }

    public static DevicePortInfo getDeviceInfo(QueryPortInfo query, char[] productType) {
        for (String[] d : INetSDK.deviceAddresses()) {
            if (d[0].equals(query.domain) || d[0].equals(query.deviceSequence)) {
                DevicePortInfo info = new DevicePortInfo();
                info.ip = d[0];
                info.port = Integer.parseInt(d[1]);
                return info;
            }
        }
        return null;
    }

    public static synchronized boolean AddP2PInfo(String originalId, String id, String key, int mode) {
        p2pInfos.add(originalId + "|" + id + "|" + mode);
        return true;
    }

    public static void setEasy4ipCloud(String ip) {
        easy4ipCloud = ip;
    }

    public static String getTcpRelayInfo(String policyJson) {
        return "";
    }

    public static void setTcpRelayInfo(String relayIp, String relayId) {
        relay = relayIp + "|" + relayId;
    }

    public static void resetAllPolicy() {
        relay = "";
    }

    public static void setAppService(String ip, int port) {
        appService = ip + ":" + port;
    }

    public static void setUseSSL(boolean state) {
        useSSL = state;
    }

    public static void setAppServiceSwitch(boolean enable) {
        appServiceSwitch = enable;
    }

    public static void setCaPath(String caFileUrl, String savePath, boolean checkServer) {
        caPath = savePath;
    }

    public static void setUseCA(boolean enable) {
        useCA = enable;
    }

    public static void setNetTimeout(int timeout) {
        netTimeout = timeout;
    }
}
