/*
 * Serializable record of a server's type, IP and port, plus a p2pKey that has a setter only.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class ServerInfo implements Serializable {
    private String type;
    private String ip;
    private int port;

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }
    /**
     * Declared after the methods, but it belongs to the same object and is serialized with the
     * other fields.
     */
    private String p2pKey;

    public void setP2pKey(String p2pKey) {
        this.p2pKey = p2pKey;
    }
}
