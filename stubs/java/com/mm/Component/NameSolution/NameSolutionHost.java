package com.mm.Component.NameSolution;

import com.company.NetSDK.INetSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// P2P name service stand-in: what NameSolution's natives do (stubs/native/NameSolution.c forwards each here).
/**
 * There is no P2P, relay or DDNS service on this machine. A device is found only when its address
 * (domain or serial) is one of the device SDK stand-in's simulated devices; the relay policy query
 * gets no reply (""). The DDNS/P2P accounts are the setting namesolution.stub.accounts (system
 * property, else environment variable NAMESOLUTION_STUB_ACCOUNTS): items separated by ';', each
 * account:password=name@address:port,... (the password as the app sends it). An account's device
 * list names the devices the service can reach, with the channels of the simulated device there.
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

    /** The device list of a DDNS/P2P account (account, password, service URL), as DeviceListParse reads it. */
    public static String GetDeviceList(String account, String password, String service) {
        String s = System.getProperty("namesolution.stub.accounts");
        if (s == null) {
            s = System.getenv("NAMESOLUTION_STUB_ACCOUNTS");
        }
        if (s == null || account == null) {
            return "";
        }
        for (String item : s.split(";")) {
            int eq = item.indexOf('=');
            int colon = item.indexOf(':');
            if (eq < 0 || colon < 0 || colon > eq || !item.substring(0, colon).trim().equals(account)) {
                continue;
            }
            if (!item.substring(colon + 1, eq).equals(password)) {
                return "{\"result\":1}";
            }
            JSONArray devices = new JSONArray();
            for (String d : item.substring(eq + 1).split(",")) {
                int at = d.indexOf('@');
                int p = d.lastIndexOf(':');
                if (at < 0 || p < at) {
                    continue;
                }
                String ip = d.substring(at + 1, p).trim();
                String port = d.substring(p + 1).trim();
                for (String[] sim : INetSDK.deviceAddresses()) {
                    if (sim[0].equals(ip) && sim[1].equals(port)) {
                        try {
                            devices.put(new JSONObject().put("name", d.substring(0, at).trim()).put("ip", ip)
                                    .put("port", port).put("channels", Integer.parseInt(sim[2])));
                        } catch (JSONException e) {
                            return "";
                        }
                    }
                }
            }
            return "{\"result\":0,\"devices\":" + devices + "}";
        }
        return "{\"result\":1}";
    }

    public static DevicePortInfo getDeviceInfo(QueryPortInfo query, char[] productType) {
        for (String[] d : INetSDK.deviceAddresses()) {
            if (d[0].equals(query.domain) || d[0].equals(query.deviceSequence) || (!d[3].isEmpty() && d[3].equalsIgnoreCase(query.deviceSequence))) {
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
