package com.lechange.opensdk.api;

// Open platform stand-in: REST settings the app hands to LCOpenSDK_RestApiParameter.
public class RestApiConfig {
    public String host;
    public int port;
    public int isHTTPS;
    public String appID;
    public String authUserName;
    public String authPwdMd5;
    public String clientOS;
    public String clientOV;
    public String clientType;
    public String clientUaInfo;
    public String clientVersion;
    public String project;
    public String lcopenAppId;
    public String lcopenAppSecret;
    public String lcopenHost;
    public int lcopenPort;
    public String lcopenMac;
    public String lcopenOsVersion;
    public String lcopenType;

    public void setHost(String host) { this.host = host; }
    public void setPort(int port) { this.port = port; }
    public void setIsHTTPS(int isHTTPS) { this.isHTTPS = isHTTPS; }
    public void setAppID(String appID) { this.appID = appID; }
    public void setAuthUserName(String authUserName) { this.authUserName = authUserName; }
    public void setAuthPwdMd5(String authPwdMd5) { this.authPwdMd5 = authPwdMd5; }
    public void setClientOS(String clientOS) { this.clientOS = clientOS; }
    public void setClientOV(String clientOV) { this.clientOV = clientOV; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public void setClientUaInfo(String clientUaInfo) { this.clientUaInfo = clientUaInfo; }
    public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }
    public void setProject(String project) { this.project = project; }
    public void setLcopen_appId(String v) { this.lcopenAppId = v; }
    public void setLcopen_appSecret(String v) { this.lcopenAppSecret = v; }
    public void setLcopen_host(String v) { this.lcopenHost = v; }
    public void setLcopen_port(int v) { this.lcopenPort = v; }
    public void setLcopen_mac(String v) { this.lcopenMac = v; }
    public void setLcopen_os_version(String v) { this.lcopenOsVersion = v; }
    public void setLcopen_type(String v) { this.lcopenType = v; }
}
