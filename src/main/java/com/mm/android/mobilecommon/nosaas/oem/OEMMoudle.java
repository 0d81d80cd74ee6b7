/*
 * Holds a single process-wide set of build settings with compiled-in defaults. ConfigParser fills
 * it by calling set with each XML element's name, and reflection maps that name onto the field of
 * exactly the same name, converting the text to a String, an int or a boolean. The P2P server
 * settings live in a separate P2PInfo object that the parser writes to directly. Readers go
 * through instance() and the getters, and three setters let running code change the cloud feature
 * flags and the OS-version flag after loading.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import java.lang.reflect.Field;

/**
 * The build's settings: server addresses and ports, push ids and the features this build offers.
 * Defaults point every server at this machine; ConfigParser overrides them from the config file.
 */
public class OEMMoudle {
    /**
     * Created lazily by instance(), and then shared by ConfigParser and by every reader.
     */
    private static OEMMoudle sInstance;

    private String senderID = "";
    /**
     * An int field, so set parses its text, and text that is not a number leaves the default of 0
     * in place.
     */
    private int huaweiID = 0;
    private String apiKey = "";
    private String topic = "";
    /**
     * Boolean fields such as this one get true only from the text "true" in any letter case; any
     * other text stores false.
     */
    private boolean customVersion = false;
    private boolean needCloudAccount = true;
    private String defaultChnName = "Channel";
    private boolean needCloudStorage = true;
    private boolean needSynchronize = true;
    private String clientId = "";
    private String iosPushServer = "127.0.0.1";
    /**
     * Push, server and web ports are kept as text and returned unchanged, while reportServerPort,
     * traceReportServerPort and openPort are ints parsed by set.
     */
    private String iosPushPort = "443";
    private String androidPushServer = "127.0.0.1";
    private String androidPushPort = "443";
    private String reportServerAddr = "127.0.0.1";
    private int reportServerPort = 443;
    private String traceReportServerAddr = "127.0.0.1";
    private int traceReportServerPort = 443;
    /**
     * Flags such as this one, isOSVersion and isIdentifier are strings, so set stores the config
     * text as it is and callers compare the text rather than a boolean.
     */
    private String httpsEnable = "false";
    private String usServerAddr = "127.0.0.1";
    private String usServerAddrPortHttps = "443";
    private String usServerAddrPortHttp = "80";
    private String tokenSvrAddr = "127.0.0.1";
    private String tokenSvrAddrPortHttps = "443";
    private String tokenSvrAddrPortHttp = "80";
    private String thirdAccessSvrAddr = "127.0.0.1";
    private String thirdAccessSvrAddrPortHttps = "443";
    private String thirdAccessSvrAddrPortHttp = "80";
    private String dusServerAddr = "127.0.0.1";
    private String dusServerAddrPort = "80";
    private String deviceServerAddr = "127.0.0.1";
    private String deviceServerAddrPort = "80";
    private String mssDataCenterAddr = "127.0.0.1";
    private String mssDataCenterAddrPort = "80";
    private String tslbAddr = "127.0.0.1";
    private String tslbAddrPort = "80";
    private String shareWebServer = "127.0.0.1";
    private String shareWebServerPort = "80";
    private String fakeUsername = "";
    private String fakePasswd = "";
    private boolean enableDoorAlarm = true;
    private String tokenSvrAddrDCloud = "127.0.0.1";
    private String tokenSvrAddrDCloudTest = "127.0.0.1";
    private String tokenSvrAddrDCloudDev = "127.0.0.1";
    private String tokenSvrAddrDCloudE2E = "127.0.0.1";
    private String openApiAddr = "127.0.0.1";
    private String openApiAddrE2E = "127.0.0.1";
    private int openPort = 80;
    private String httpsEnableDCloud = "false";
    private String tokenSvrAddrPortHttpsDCloud = "443";
    private String tokenSvrAddrPortHttpDCloud = "80";
    private String isOSVersion = "false";
    private String identifier = "";
    private String isIdentifier = "false";
    /**
     * Its type is neither String, int nor boolean, so set cannot replace it; ConfigParser writes
     * the P2P element values into this object's fields directly.
     */
    private P2PInfo p2pInfo = new P2PInfo();

    /**
     * Synchronized so that threads calling this at the same time all get the same instance rather
     * than separate copies.
     */
    public static synchronized OEMMoudle instance() {
        if (sInstance == null) {
            sInstance = new OEMMoudle();
        }
        return sInstance;
    }

    /** Sets the setting with this field name from its text; false when there is no such setting. */
    boolean set(String name, String value) {
        try {
            // The lookup is exact and case-sensitive against the declared fields, so an element
            // must be spelled like the field, for example tokenSvrAddr; a name with different
            // letter case finds nothing and returns false.
            Field f = OEMMoudle.class.getDeclaredField(name);
            Class<?> t = f.getType();
            // Dispatch is on the field's declared type. For example, set("reportServerPort", "
            // 8443 ") stores the int 8443 and returns true. A field of any other type, such as
            // sInstance or p2pInfo, makes set return false.
            if (t == String.class) {
                f.set(this, value);
            } else if (t == int.class) {
                // Text like "abc" throws NumberFormatException, which is caught below; the method
                // returns false and the field keeps its previous value.
                f.setInt(this, Integer.parseInt(value.trim()));
            } else if (t == boolean.class) {
                // Boolean.parseBoolean never throws, so "yes" or "1" still return true from set
                // but store false.
                f.setBoolean(this, Boolean.parseBoolean(value.trim()));
            } else {
                return false;
            }
            return true;
        } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns the same mutable object the parser writes into, so values read here reflect whatever
     * parsing has already happened.
     */
    public P2PInfo getP2pInfo() {
        return p2pInfo;
    }

    public String getSenderID() {
        return senderID;
    }

    public int getHuaweiID() {
        return huaweiID;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isCustomVersion() {
        return customVersion;
    }

    public boolean isNeedCloudAccount() {
        return needCloudAccount;
    }

    public String getDefaultChnName() {
        return defaultChnName;
    }

    public boolean isNeedCloudStorage() {
        return needCloudStorage;
    }

    public boolean isNeedSynchronize() {
        return needSynchronize;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * The getter name differs from the field name, and set matches field names, so the config
     * element for this value is iosPushServer; the same applies to mssDataCenterAddr and tslbAddr.
     */
    public String getIOSPushServer() {
        return iosPushServer;
    }

    public String getIOSPushPort() {
        return iosPushPort;
    }

    public String getAndroidPushServer() {
        return androidPushServer;
    }

    public String getAndroidPushPort() {
        return androidPushPort;
    }

    public String getReportServerAddr() {
        return reportServerAddr;
    }

    public int getReportServerPort() {
        return reportServerPort;
    }

    public String getTraceReportServerAddr() {
        return traceReportServerAddr;
    }

    public int getTraceReportServerPort() {
        return traceReportServerPort;
    }

    /**
     * Returns the text as configured, for example "false" by default, not a parsed boolean.
     */
    public String getHttpsEnable() {
        return httpsEnable;
    }

    public String getUsServerAddr() {
        return usServerAddr;
    }

    public String getUsServerAddrPortHttps() {
        return usServerAddrPortHttps;
    }

    public String getUsServerAddrPortHttp() {
        return usServerAddrPortHttp;
    }

    public String getTokenSvrAddr() {
        return tokenSvrAddr;
    }

    public String getTokenSvrAddrPortHttps() {
        return tokenSvrAddrPortHttps;
    }

    public String getTokenSvrAddrPortHttp() {
        return tokenSvrAddrPortHttp;
    }

    public String getThirdAccessSvrAddr() {
        return thirdAccessSvrAddr;
    }

    public String getThirdAccessSvrAddrPortHttps() {
        return thirdAccessSvrAddrPortHttps;
    }

    public String getThirdAccessSvrAddrPortHttp() {
        return thirdAccessSvrAddrPortHttp;
    }

    public String getDusServerAddr() {
        return dusServerAddr;
    }

    public String getDusServerAddrPort() {
        return dusServerAddrPort;
    }

    public String getDeviceServerAddr() {
        return deviceServerAddr;
    }

    public String getDeviceServerAddrPort() {
        return deviceServerAddrPort;
    }

    public String getMSSDataCenterAddr() {
        return mssDataCenterAddr;
    }

    public String getMSSDataCenterAddrPort() {
        return mssDataCenterAddrPort;
    }

    public String getTSLBAddr() {
        return tslbAddr;
    }

    public String getTSLBAddrPort() {
        return tslbAddrPort;
    }

    public String getShareWebServer() {
        return shareWebServer;
    }

    public String getShareWebServerPort() {
        return shareWebServerPort;
    }

    public String getFakeUsername() {
        return fakeUsername;
    }

    public String getFakePasswd() {
        return fakePasswd;
    }

    public boolean isEnableDoorAlarm() {
        return enableDoorAlarm;
    }

    public String getTokenSvrAddrDCloud() {
        return tokenSvrAddrDCloud;
    }

    public String getTokenSvrAddrDCloudTest() {
        return tokenSvrAddrDCloudTest;
    }

    public String getTokenSvrAddrDCloudDev() {
        return tokenSvrAddrDCloudDev;
    }

    public String getTokenSvrAddrDCloudE2E() {
        return tokenSvrAddrDCloudE2E;
    }

    public String getOpenApiAddr() {
        return openApiAddr;
    }

    public String getOpenApiAddrE2E() {
        return openApiAddrE2E;
    }

    public int getOpenPort() {
        return openPort;
    }

    public String getHttpsEnableDCloud() {
        return httpsEnableDCloud;
    }

    public String getTokenSvrAddrPortHttpsDCloud() {
        return tokenSvrAddrPortHttpsDCloud;
    }

    public String getTokenSvrAddrPortHttpDCloud() {
        return tokenSvrAddrPortHttpDCloud;
    }

    public String getIsOSVersion() {
        return isOSVersion;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIsIdentifier() {
        return isIdentifier;
    }

    /**
     * This writes the same field the config file sets, so whichever of the two runs last decides
     * the value.
     */
    public void setIsOSVersion(String isOSVersion) {
        this.isOSVersion = isOSVersion;
    }

    public void setNeedCloudAccount(boolean needCloudAccount) {
        this.needCloudAccount = needCloudAccount;
    }

    public void setNeedCloudStorage(boolean needCloudStorage) {
        this.needCloudStorage = needCloudStorage;
    }
}
