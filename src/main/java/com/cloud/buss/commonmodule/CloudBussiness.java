/*
 * Keeps one process-wide instance that reads the app's version name once and uses it to fill the
 * open SDK's shared REST API configuration. setResetParams fetches the current RestApiConfig and
 * sets the server host, port, HTTPS flag and credentials. It adds client and phone details, the
 * open-API address and app keys, and a JSON user-agent block, then stores the config back with
 * setConfig. Values come from the arguments, Build fields, and the app, OEM and main providers
 * reached through ProviderManager.
 */
package com.cloud.buss.commonmodule;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lechange.opensdk.LCOpenSDK_RestApiParameter;
import com.lechange.opensdk.api.RestApiConfig;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudBussiness {

    /**
     * Declared volatile so that the double-checked lock in getInstance hands other threads a fully
     * built object.
     */
    private static volatile CloudBussiness instance = null;

    /**
     * Set once in the constructor from the package info; it stays null if the package lookup
     * fails.
     */
    private String versionName;

    public static CloudBussiness getInstance() {
        if (instance == null) {
            synchronized (CloudBussiness.class) {
                if (instance == null) {
                    instance = new CloudBussiness();
                }
            }
        }
        return instance;
    }

    private CloudBussiness() {
        // The context comes from the app provider, so ProviderManager must be ready before the
        // first getInstance call.
        Context context = ProviderManager.getAppProvider().getAppContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     * Call this whenever the server address or account changes; values are set on the object from
     * getConfig and take effect only when setConfig runs at the end.
     */
    public void setResetParams(String domainIp, int port, int isHttps, String loginName, String secret) {

        RestApiConfig sConfig = LCOpenSDK_RestApiParameter.getConfig();
        sConfig.setProject("");
        sConfig.setClientType("");
        sConfig.setClientVersion(versionName);
        sConfig.setAppID("YOUR_APP_ID");  //设置客户端包名
        sConfig.setClientOS(android.os.Build.BRAND); //手机品牌
        sConfig.setClientOV(Build.VERSION.RELEASE); //OS版本号
        // Rewrites slash prefixes to backslash forms, e.g. "token/ab12" becomes "uuid\ab12" and
        // "default/bob" becomes "default\bob"; replace removes every occurrence of the prefix
        // text, not only the leading one.
        if (loginName.startsWith("token/")) {
            loginName = "uuid\\" + loginName.replace("token/", "");
        }
        else if (loginName.startsWith("default/")) {
            loginName = "default\\" + loginName.replace("default/", "");
        }
        // A non-empty secret is stored as its lowercase MD5 hash, while an empty or null one falls
        // back to a fixed default password; an empty login name likewise becomes "admin".
        String pass =  TextUtils.isEmpty(secret) ?  "admin123" : MD5Helper.encodeToLowerCase(secret);
        sConfig.setAuthPwdMd5(pass);
        sConfig.setAuthUserName(TextUtils.isEmpty(loginName) ? "admin" : loginName);
        sConfig.setIsHTTPS(isHttps);
        sConfig.setHost(domainIp);
        sConfig.setPort(port);
        sConfig.setLcopen_type("Android");  // 客户端类型
        sConfig.setLcopen_mac("11:22:33:44:55:66"); // 客户端mac
        // The open-API host switches to the E2E address when the main provider reports E2E mode;
        // the port is the same OEM value in both modes.
        String host = ProviderManager.getDMSSMainProvider().isE2EMode() ? OEMMoudle.instance().getOpenApiAddrE2E() : OEMMoudle.instance().getOpenApiAddr();
        sConfig.setLcopen_host(host);
        sConfig.setLcopen_os_version(android.os.Build.VERSION.RELEASE); // 客户端版本号
        sConfig.setLcopen_port(OEMMoudle.instance().getOpenPort());
        sConfig.setLcopen_appId(ProviderManager.getAppProvider().getOpenApiAppId());
        sConfig.setLcopen_appSecret(ProviderManager.getAppProvider().getOpenApiAppSecret());


        try {
            String version = this.versionName;
            // Ensures one leading "V", e.g. version "3.4.0" is sent as "V3.4.0" while "V3.4.0" is
            // kept as is.
            if (!this.versionName.startsWith("V")) {
                version = "V" + this.versionName;
            }

            org.json.JSONObject userUaInfo = new org.json.JSONObject();
            userUaInfo.put("clientType", "phone");
            userUaInfo.put("clientVersion", version);
            userUaInfo.put("clientOV", "Android " + android.os.Build.VERSION.RELEASE);
            userUaInfo.put("clientOS", "Android");
            userUaInfo.put("terminalModel", android.os.Build.BRAND);
            userUaInfo.put("terminalId", "");
            userUaInfo.put("appid",  ProviderManager.getAppProvider().getCloudRecordDownloadProviderPlaceholder());
            userUaInfo.put("project", "Base");
            userUaInfo.put("language", ProviderManager.getAppProvider().getDecodeProviderPlaceholder());
            userUaInfo.put("clientProtocolVersion", "V6.0.0");
            userUaInfo.put("timezoneOffset", String.valueOf(TimeUtils.getTimeZone()));
            LogHelper.d("blue", "ClientUaInfo = " + userUaInfo.toString(), null);
            sConfig.setClientUaInfo(userUaInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LCOpenSDK_RestApiParameter.setConfig(sConfig);
        LogHelper.i("alder", "setResetParams:" + domainIp + " " + isHttps + "  " + loginName, null);
    }


    public static class Builder {

        private String appId;
        private String deviceName;
        private String devicePassword;
        private String host;
        private String project;
        private String userAgent;
        private boolean isHttps;
        private String language = null;
        private File cacheDir;
        private String clientType;
        private String versionName;
        private void setVersionName(Context context) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
                versionName = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public Builder init() throws Exception {
            return this;
        }

    }
}
