/*
 * Holds process-wide client settings in static fields, and every accessor is synchronized on the
 * class so a value set on one thread is seen by the others. Most setters pass strings through
 * orEmpty, so null becomes "" and readers need no null checks. clientTimezone and
 * clientUaTerminalBrand are stored as given and can stay null. setServer derives https from the
 * port, setPrefixUri falls back to "/", and setProject also fills oldvProject.
 */
package com.telberen.client;

/**
 * The client's settings shared by every request: the cloud server (host[:port], https or not) and
 * URI prefix the method names go under, the client fields of the JSON envelope, and the client
 * user-agent fields signed into x-hs-client-ua. Empty values are "" (the signer compares them
 * with "").
 */
public final class TelberenClientEnvironment {

    private static String serverHost = "";
    private static boolean serverHttps;
    /**
     * Never null or empty, because setPrefixUri maps both of those to "/".
     */
    private static String prefixUri = "/";

    private static String clientType = "";
    private static String clientMac = "";
    private static String clientPushId = "";
    private static String clientVersion = "";
    /**
     * Starts null and setClientTimezone skips orEmpty, so getClientTimezone may return null.
     */
    private static String clientTimezone;
    private static String project = "";

    private static String clientUaClientType = "";
    private static String clientUaClientVersion = "";
    private static String clientUaClientOV = "";
    private static String clientUaTerminalModel = "";
    private static String clientUaTerminalId = "";
    /**
     * Like clientTimezone, this starts null and its setter stores null unchanged.
     */
    private static String clientUaTerminalBrand;

    private static String oldvAppid = "";
    private static String oldvProject = "";
    /**
     * Starts as "v1", but setApiVersion(null) or setApiVersion("") makes it "" rather than
     * restoring "v1".
     */
    private static String apiVersion = "v1";
    private static String openUserId = "";
    private static String appSource = "";

    private TelberenClientEnvironment() {
    }

    /**
     * The isEmpty branch also returns "", so every non-null string comes back unchanged and only
     * null is mapped.
     */
    private static String orEmpty(String s) {
        return s == null || s.isEmpty() ? "" : s;
    }

    /**
     * Points every client without a host of its own at host ("addr" or "addr:port"); port 443
     * means https.
     */
    public static synchronized void setServer(String host) {
        serverHost = orEmpty(host);
        // Only the literal suffix ":443" selects https: "addr:443" gives https, while "addr",
        // "addr:80" and "addr:8443" give http.
        serverHttps = serverHost.endsWith(":443");
    }

    public static synchronized String getServerHost() {
        return serverHost;
    }

    public static synchronized boolean isServerHttps() {
        return serverHttps;
    }

    public static synchronized void setPrefixUri(String prefix) {
        prefixUri = prefix == null || prefix.isEmpty() ? "/" : prefix;
    }

    public static synchronized String getPrefixUri() {
        return prefixUri;
    }

    /** The client fields of the envelope; the appId goes out as x-hs-appid. */
    public static synchronized void setClientInfo(String appId, String type, String mac, String pushId, String version) {
        oldvAppid = orEmpty(appId);
        clientType = orEmpty(type);
        clientMac = orEmpty(mac);
        // setClientPushId can later replace this alone without resetting the other client fields.
        clientPushId = orEmpty(pushId);
        clientVersion = orEmpty(version);
    }

    public static synchronized void setClientUaInfo(String type, String version, String ov, String terminalModel, String terminalId) {
        clientUaClientType = orEmpty(type);
        clientUaClientVersion = orEmpty(version);
        clientUaClientOV = orEmpty(ov);
        clientUaTerminalModel = orEmpty(terminalModel);
        clientUaTerminalId = orEmpty(terminalId);
    }

    public static synchronized void setClientUaTerminalBrand(String brand) {
        // Stored without orEmpty, so null stays null here.
        clientUaTerminalBrand = brand;
    }

    public static synchronized void setClientPushId(String pushId) {
        clientPushId = orEmpty(pushId);
    }

    public static synchronized void setClientTimezone(String timezone) {
        clientTimezone = timezone;
    }

    public static synchronized void setProject(String p) {
        project = orEmpty(p);
        // oldvProject is copied from project on each call, so after setProject both getters return
        // the same value.
        oldvProject = project;
    }

    public static synchronized void setApiVersion(String version) {
        apiVersion = orEmpty(version);
    }

    public static synchronized void setOpenUserId(String id) {
        openUserId = orEmpty(id);
    }

    public static synchronized void setAppSource(String source) {
        appSource = orEmpty(source);
    }

    public static synchronized String getClientType() {
        return clientType;
    }

    public static synchronized String getClientMac() {
        return clientMac;
    }

    public static synchronized String getClientPushId() {
        return clientPushId;
    }

    public static synchronized String getClientVersion() {
        return clientVersion;
    }

    public static synchronized String getClientTimezone() {
        return clientTimezone;
    }

    public static synchronized String getProject() {
        return project;
    }

    public static synchronized String getClientUaClientType() {
        return clientUaClientType;
    }

    public static synchronized String getClientUaClientVersion() {
        return clientUaClientVersion;
    }

    public static synchronized String getClientUaClientOV() {
        return clientUaClientOV;
    }

    public static synchronized String getClientUaTerminalModel() {
        return clientUaTerminalModel;
    }

    public static synchronized String getClientUaTerminalId() {
        return clientUaTerminalId;
    }

    public static synchronized String getClientUaTerminalBrand() {
        return clientUaTerminalBrand;
    }

    public static synchronized String getOldvAppid() {
        return oldvAppid;
    }

    public static synchronized String getOldvProject() {
        return oldvProject;
    }

    public static synchronized String getApiVersion() {
        return apiVersion;
    }

    public static synchronized String getOpenUserId() {
        return openUserId;
    }

    public static synchronized String getAppSource() {
        return appSource;
    }
}
