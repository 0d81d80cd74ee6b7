package com.mm.android.mobilecommon.mm.db;

import java.util.HashMap;
import java.util.Map;

/** Whether each device (by id) is reached through a TCP relay, as found at its last login. */
public class TcpRelayCache {
    private static TcpRelayCache sInstance;

    private final Map<String, Boolean> relay = new HashMap<>();

    public static synchronized TcpRelayCache newInstance() {
        if (sInstance == null) {
            sInstance = new TcpRelayCache();
        }
        return sInstance;
    }

    public synchronized boolean getTcpRelayInfoByDeviceId(String deviceId) {
        Boolean value = relay.get(deviceId);
        return value != null && value;
    }

    public synchronized void setTcpRelayInfo(String deviceId, boolean tcpRelay) {
        relay.put(deviceId, tcpRelay);
    }

    public synchronized void clearTcpRelayInfo() {
        relay.clear();
    }
}
