package com.cloud.saas.saassdk;

import com.telberen.client.TelberenClientEnvironment;

/**
 * The app's REST API setting: which cloud server the cloud clients talk to, and the client
 * user-agent they report.
 */
public class LCSDK_RestApi {

    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    private String user = "";
    private String token = "";

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    /**
     * serverAddr is "host" or "host:port" (port 443 means https); user and token are the REST
     * user's name and session token.
     */
    public void init(String serverAddr, int type, String user, String token) {
        TelberenClientEnvironment.setServer(serverAddr);
        this.user = user;
        this.token = token;
    }

    public void setClientUaInfo(String clientType, String clientVersion, String clientOV, String terminalModel, String terminalId) {
        TelberenClientEnvironment.setClientUaInfo(clientType, clientVersion, clientOV, terminalModel, terminalId);
    }
}
