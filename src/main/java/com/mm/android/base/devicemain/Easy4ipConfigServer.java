/*
 * Configures the Easy4Ip component SDK and the SaaS REST SDK from OEM settings, package info and
 * the logged-in user. initEasy4ip builds a JSON server map from OEMMoudle values, choosing HTTPS
 * or HTTP ports by one OEM flag, then sends SSL mode, client info and a user agent to
 * Easy4IpComponentApi. setCaInfo adds a certificate. loginSdk runs once a user is known: it
 * switches account preferences, passes the token to Easy4Ip, applies stored host:port service
 * addresses through setServiceAddresses, and then initialises LCSDK_RestApi and the SaaS service
 * in initLcsdk. The one shared instance comes from getInstance, and its version field keeps the
 * last package version read by initEasy4ip.
 */
package com.mm.android.base.devicemain;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.base.utils.SharedPreferAccountUtility;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class Easy4ipConfigServer {

    private Easy4ipConfigServer() {
    }

    /**
     * Overwritten with the package versionName whenever initEasy4ip reads it. If that lookup
     * fails, the value from an earlier successful call, or this initial literal, is what goes out
     * as the client "version".
     */
    private String version = "2.22.000";

    /**
     * Returns the single instance held by Holder. The JVM creates it lazily and thread-safely the
     * first time Holder is loaded.
     */
    public static Easy4ipConfigServer getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final Easy4ipConfigServer INSTANCE = new Easy4ipConfigServer();
    }

    /**
     * 初始化easy4ip SDK
     */
    public boolean initEasy4ip(Context context) {
        // One JSONObject collects every server address and port. It is serialised once and handed
        // to InitEasy4IpSDK.
        JSONObject jsonObject = new JSONObject();
        try {
            // The OEM HTTPS setting is parsed once and picks between the Https and Http port
            // getters for the us, token and thirdAccess servers. The same flag later sets
            // SetUseSSL.
            boolean is_ssl = Boolean.valueOf(OEMMoudle.instance()
                    .getHttpsEnable());
            jsonObject.put("usaddr", OEMMoudle.instance().getUsServerAddr());
            jsonObject.put("usport", Integer.valueOf(is_ssl ? OEMMoudle.instance().getUsServerAddrPortHttps()
                    : OEMMoudle.instance().getUsServerAddrPortHttp()));
            jsonObject.put("tokenSvrAddr", OEMMoudle.instance().getTokenSvrAddr());
            jsonObject.put("tokenSvrPort", Integer.valueOf(is_ssl ? OEMMoudle.instance().getTokenSvrAddrPortHttps()
                    : OEMMoudle.instance().getTokenSvrAddrPortHttp()));
            jsonObject.put("thirdAccessSvrAddr", OEMMoudle.instance().getThirdAccessSvrAddr());
            jsonObject.put("thirdAccessSvrPort", Integer.valueOf(is_ssl ? OEMMoudle.instance().getThirdAccessSvrAddrPortHttps()
                    : OEMMoudle.instance().getThirdAccessSvrAddrPortHttp()));
            // The dus, device, MSS data center, TS load balancer and share web entries each have a
            // single port getter, so the HTTPS flag does not change them.
            jsonObject.put("dusaddr", OEMMoudle.instance().getDusServerAddr());
            jsonObject.put("dusport", Integer.valueOf(OEMMoudle.instance().getDusServerAddrPort()));
            jsonObject.put("deviceaddr", OEMMoudle.instance().getDeviceServerAddr());
            jsonObject.put("deviceport", Integer.valueOf(OEMMoudle.instance().getDeviceServerAddrPort()));
            jsonObject.put("mssDataCenterAddr", OEMMoudle.instance().getMSSDataCenterAddr());
            jsonObject.put("mssDataCenterPort", Integer.valueOf(OEMMoudle.instance().getMSSDataCenterAddrPort()));
            jsonObject.put("mtsLBaddr", OEMMoudle.instance().getTSLBAddr());
            jsonObject.put("mtsLBport", Integer.valueOf(OEMMoudle.instance().getTSLBAddrPort()));
            jsonObject.put("WebServerAddr", OEMMoudle.instance().getShareWebServer());
            jsonObject.put("WebServerPort", Integer.valueOf(OEMMoudle.instance().getShareWebServerPort()));

            // The dhs and fcv entries are fixed in code rather than taken from OEMMoudle, so
            // changing them means editing these literals.
            jsonObject.put("dhsAddr", "api.vendor.example");
            jsonObject.put("dhsPort", 443);

            jsonObject.put("fcvAddr", "fcv.vendor.example");
            jsonObject.put("fcvPort", 18008);

            // The SDK is initialised with the server map before SSL mode, client info and user
            // agent are set. The later setters assume the SDK already exists.
            Easy4IpComponentApi.instance().InitEasy4IpSDK(jsonObject.toString());

            if (is_ssl) {
                Easy4IpComponentApi.instance().SetUseSSL(true);
            } else {
                Easy4IpComponentApi.instance().SetUseSSL(false);
            }

            JSONObject jClient = new JSONObject();
            jClient.put("fakeUsername", OEMMoudle.instance().getFakeUsername());
            jClient.put("fakePasswd", OEMMoudle.instance().getFakePasswd());
            jClient.put("clientId", OEMMoudle.instance().getClientId());
            // clientVersion is local to this call and falls back to this literal when the package
            // lookup fails. The version field may instead keep a value from an earlier call.
            String clientVersion = "2.22.000";
            try {
                // ---获取应用 版本号
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                version = packageInfo.versionName;
                clientVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The client info JSON takes its "version" from the field, not from clientVersion.
            jClient.put("version", version);
            Easy4IpComponentApi.instance().SetClientInfo(jClient.toString());

            JSONObject clientObject = new JSONObject();
            clientObject.put("clientType", "phone");
            clientObject.put("clientVersion", clientVersion);
            // The user agent records the Android release string, device model and serial.
            // initLcsdk sends Build.VERSION.CODENAME instead.
            clientObject.put("clientOV", Build.VERSION.RELEASE);
            clientObject.put("terminalModel", Build.MODEL);
            clientObject.put("terminalId", Build.SERIAL);

            Easy4IpComponentApi.instance().SetUserAgent(clientObject.toString());

            // Casting the application context to Application assumes the caller's context belongs
            // to a normal app process.
            ProviderManager.getEventCollectionProvider().init2((Application) context.getApplicationContext());

            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 设置使用的https安全通信证书
     */
    public void setCaInfo(String caInfo) {
        // Sends the certificate text to the SDK with the first argument fixed to true.
        Easy4IpComponentApi.instance().SetCaInfo(true, caInfo);
    }

    /**
     * Each service address is expected as "host:port" and is split at the first colon. For
     * example, "host:443" calls the setter with "host" and 443. An empty value, or one without a
     * colon, skips that service. A null value throws NullPointerException at length(). A
     * non-numeric port throws NumberFormatException, and the services after it are then not set.
     */
    public void setServiceAddresses(ServiceAddressInfo serviceAddresses) {
        Integer port = 0;
        String cfs_msg = serviceAddresses.getCFS_Addr();
        if (cfs_msg.length() > 0 && cfs_msg.contains(":")) {
            int pos = cfs_msg.indexOf(":");
            String addr = cfs_msg.substring(0, pos);
            port = Integer.valueOf(cfs_msg.substring(pos + 1, cfs_msg.length()));
            Easy4IpComponentApi.instance().SetCfsSvrInfo(addr, port);
        }

        String as_msg = serviceAddresses.getAS_Addr();
        if (as_msg.length() > 0 && as_msg.contains(":")) {
            int pos = as_msg.indexOf(":");
            String addr = as_msg.substring(0, pos);
            port = Integer.valueOf(as_msg.substring(pos + 1, as_msg.length()));
            Easy4IpComponentApi.instance().SetApsSvrInfo(addr, port);
        }

        String cs_msg = serviceAddresses.getCS_Addr();
        if (cs_msg.length() > 0 && cs_msg.contains(":")) {
            int pos = cs_msg.indexOf(":");
            String addr = cs_msg.substring(0, pos);
            port = Integer.valueOf(cs_msg.substring(pos + 1, cs_msg.length()));
            Easy4IpComponentApi.instance().SetCSSvrInfo(addr, port);
        }

        String faq_msg = serviceAddresses.getFAQ_Addr();
        if (faq_msg.length() > 0 && faq_msg.contains(":")) {
            int pos = faq_msg.indexOf(":");
            String addr = faq_msg.substring(0, pos);
            port = Integer.valueOf(faq_msg.substring(pos + 1, faq_msg.length()));
            Easy4IpComponentApi.instance().SetFaqSvrInfo(addr, port);
        }

        String vqs_msg = serviceAddresses.getVQS_Addr();
        if (vqs_msg.length() > 0 && vqs_msg.contains(":")) {
            int pos = vqs_msg.indexOf(":");
            String addr = vqs_msg.substring(0, pos);
            port = Integer.valueOf(vqs_msg.substring(pos + 1, vqs_msg.length()));
            Easy4IpComponentApi.instance().SetVqsSvrInfo(addr, port);
        }

        String uad_msg = serviceAddresses.getUAD_Addr();
        if (uad_msg.length() > 0 && uad_msg.contains(":")) {
            int pos = uad_msg.indexOf(":");
            String addr = uad_msg.substring(0, pos);
            port = Integer.valueOf(uad_msg.substring(pos + 1, uad_msg.length()));
            Easy4IpComponentApi.instance().SetUadSvrInfo(addr, port);
        }

        String web_msg = serviceAddresses.getShareWeb_Addr();
        if (web_msg.length() > 0 && web_msg.contains(":")) {
            int pos = web_msg.indexOf(":");
            String addr = web_msg.substring(0, pos);
            port = Integer.valueOf(web_msg.substring(pos + 1, web_msg.length()));
            Easy4IpComponentApi.instance().SetWebSvrInfo(addr, port);
        }

        String dus_msg = serviceAddresses.getDUS_Addr();
        if (dus_msg.length() > 0 && dus_msg.contains(":")) {
            int pos = dus_msg.indexOf(":");
            String addr = dus_msg.substring(0, pos);
            port = Integer.valueOf(dus_msg.substring(pos + 1, dus_msg.length()));
            Easy4IpComponentApi.instance().SetDusSvrInfo(addr, port);
        }

        String mss_msg = serviceAddresses.getMSSLB_Addr();
        if (mss_msg.length() > 0 && mss_msg.contains(":")) {
            int pos = mss_msg.indexOf(":");
            String addr = mss_msg.substring(0, pos);
            port = Integer.valueOf(mss_msg.substring(pos + 1, mss_msg.length()));
            Easy4IpComponentApi.instance().SetMssSvrInfo(addr, port);
        }

        String usv_msg = serviceAddresses.getUSV_Addr();
        if (usv_msg.length() > 0 && usv_msg.contains(":")) {
            int pos = usv_msg.indexOf(":");
            String addr = usv_msg.substring(0, pos);
            port = Integer.valueOf(usv_msg.substring(pos + 1, usv_msg.length()));
            Easy4IpComponentApi.instance().SetUsvSvrInfo(addr, port);
        }
    }


    /**
     * Login sequence for the Easy4Ip and SaaS SDKs. Service addresses must be applied before
     * initLcsdk runs, and both steps depend on the username and token read at the start.
     */
    public void loginSdk(Context context, boolean isExpired) {
        String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
        String username = userName;
        String easy4ipToken = ProviderManager.getUserProvider().getToken();
        // The username is used as given for the SD card directory and SetToken, but lowercased for
        // the account preferences switch. A null username throws at toLowerCase before the token
        // is set.
        SDCardUtil.createDir(username);
        SharedPreferAccountUtility.switchAccountPrefs(username.toLowerCase(), context);
        Easy4IpComponentApi.instance().SetToken(username, "", easy4ipToken);

        // The addresses come from stored app preferences, not from the server, so they reflect
        // whatever was last saved there.
        ServiceAddressInfo serviceAddresses = SharedPreferAppUtility.loadServiceAddresses();
        setServiceAddresses(serviceAddresses);

        //初始SAASSDK
        initLcsdk(context, serviceAddresses);

        // The last stored token is looked up only when the session is not marked expired.
        if (!isExpired){
            setToken(SharedPreferAppUtility.getLastToken(username), easy4ipToken);
        }
    }

    private static void setToken(String key, String easy4ipToken) {
    }

    /*
     * 初始化SaaSSDK
     * */
    private void initLcsdk(Context context, ServiceAddressInfo serviceAddresses) {
        // Template id, umm and the user token initialise LCSDK_RestApi first. The same template id
        // and token are then passed to the SaaS service.
        String camplateId = ProviderManager.getAppProvider().getTemplateId();
        String umm = ProviderManager.getUserProvider().getUmm();
        String laczToken = ProviderManager.getUserProvider().getToken();
        //1.SDK初始化
        LCSDK_RestApi.getInstance().init(camplateId, 1, umm, laczToken);
        // This fallback version differs from the one in initEasy4ip. It is used only when the
        // package lookup throws.
        String clientVersion = "2.60";
        try {
            // ---获取应用 版本号
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            clientVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //2.设备平台信息
        LCSDK_RestApi.getInstance().setClientUaInfo("phone", clientVersion, Build.VERSION.CODENAME, Build.BRAND, "");
        // Both SaaS calls share one try block, so a BusinessException from initClientInfo also
        // skips setUserToken.
        try {
        ProviderManager.getSaasService().initClientInfo(camplateId, "phone", "", "", "", clientVersion, 1);
        ProviderManager.getSaasService().setUserToken(ProviderManager.getAccountCustomProvider().getUsername(4), laczToken);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }
}
