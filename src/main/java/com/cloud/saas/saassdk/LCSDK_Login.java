package com.cloud.saas.saassdk;

/**
 * Where the P2P login service is: server address and port, and the key pair it is reached with.
 */
public class LCSDK_Login {

    private static final LCSDK_Login INSTANCE = new LCSDK_Login();

    private String url = "";
    private int port;
    private String ekey = "";
    private String aps = "";

    public static LCSDK_Login getInstance() {
        return INSTANCE;
    }

    public void init(String url, int port, String ekey, String aps) {
        this.url = url;
        this.port = port;
        this.ekey = ekey;
        this.aps = aps;
    }
}
