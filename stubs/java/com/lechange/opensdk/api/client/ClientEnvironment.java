package com.lechange.opensdk.api.client;

// Open platform stand-in: client identity sent with each request.
public class ClientEnvironment {
    static String clientUaInfo = "";
    static String dcloudUser = "";
    static String dcloudPwd = "";

    public static void setClientUaInfo(String info) {
        clientUaInfo = info;
    }

    public static void setDcloudUser(String user) {
        dcloudUser = user;
    }

    public static void setDclouPwd(String pwd) {
        dcloudPwd = pwd;
    }
}
