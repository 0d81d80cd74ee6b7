package com.mm.android.mobilecommon.nosaas.oem;

/** The P2P server the build uses: address, port and password. */
public class P2PInfo {
    String p2PServer = "127.0.0.1";
    int port = 8800;
    String password = "";

    public String getP2PServer() {
        return p2PServer;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }
}
