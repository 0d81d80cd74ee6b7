/*
 * Supplies the app-level answers other modules ask IApp for: server addresses and ports, OpenAPI
 * credentials, account and token data, push ids, locale, saved alarm settings, page routing and
 * edition flags. Most methods forward to a ProviderManager provider, the OEMMoudle configuration
 * or a shared-preference helper, and many interface methods are aliases of one helper, so changing
 * that helper changes every alias. The serverType field is the main shared state: 100 selects the
 * token-server host and ports, 101 selects the environment-dependent DCloud host, and many
 * platform getters, setters and address methods read or write it. init must run before any method
 * that uses the stored context.
 */
package com.mm.android.phone.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.buss.commonmodule.CloudBussiness;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.utils.SharedPreferAccountUtility;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.logic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this ARouter path, so other modules get the provider by looking up the path
 * rather than by naming the class.
 */
@Route(path = "/commonModule/provider/APPProvider")
public class AppProvider implements SendPushIdTask.SendPushIdListener, IApp {
    /**
     * Set by init, and by setup, which calls init; it stays null until then. getMessageKey returns
     * null in that state, while getLocaleTag, prefs, getAppVersionCode and the other users of this
     * field dereference it directly.
     */
    Context context;
    /**
     * Kept in memory only, written by setPushId and by setRegisterId; while it is null,
     * getPushToken() falls back to the Firebase token.
     */
    private String pushId;
    /**
     * In-memory flag behind setPushIdSent and getPushIdSent; it is separate from the persisted
     * phone-id-sent flag that onSendPushIdResult and setLoginState write.
     */
    private boolean pushIdSent;
    /**
     * Computed once when the object is built: 101 when the local data provider reports the cloud
     * server as the default, otherwise 100, so that provider must already be reachable through
     * ProviderManager at construction.
     */
    private final int defaultServerType = ProviderManager.getDMSSLocalDataProvider().isCloudServerDefault() ? 101 : 100;
    /**
     * Starting platform for this process. setServerType and its aliases (setCurrentPlatform,
     * setServerVersion, setLoginType, setAppType, setState) overwrite it; nothing here persists
     * it, so a new process starts again from the default.
     */
    private int serverType = defaultServerType;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public int checkUpdate(AppVersionInfo appVersionInfo) {
        // Fixed at 0; compareVersion and getUpdateType return this same value.
        return 0;
    }

    @Override
    public String getUpdateTip(Activity context, int appType, boolean isVerCorrect) {
        // Returns null, so callers that show the tip must handle a null text.
        return null;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onUrlChanged(String url) {

    }

    @Override
    public boolean isFragmentShown(Fragment fragment) {
        return false;
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public Fragment createFragment() {
        // createBaseFragment returns null, so this method and getWebViewFragment, which calls it,
        // both return null.
        return createBaseFragment();
    }

    public BaseFragment createBaseFragment() {
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getTokenServerAddr() {
        return OEMMoudle.instance().getTokenSvrAddr();
    }

    /**
     * The environment flags are tested in order (release, test, dev, E2E) and the first true one
     * wins; when none matches, the release DCloud address is used, the same as for release.
     * getServerAddrWithPort, getServerAddrByType and resetCloudParams take their DCloud host from
     * here.
     */
    public String getDCloudTokenServerAddr() {
        if (ProviderManager.getDMSSMainProvider().isReleaseEnv()) {
            return OEMMoudle.instance().getTokenSvrAddrDCloud();
        } else if (ProviderManager.getDMSSMainProvider().isTestEnv()) {
            return OEMMoudle.instance().getTokenSvrAddrDCloudTest();

        } else if (ProviderManager.getDMSSMainProvider().isDevEnv()) {
            return OEMMoudle.instance().getTokenSvrAddrDCloudDev();

        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {
            return OEMMoudle.instance().getTokenSvrAddrDCloudE2E();

        } else {
            return OEMMoudle.instance().getTokenSvrAddrDCloud();
        }
    }

    @Override
    public String getOpenApiAddress() {
        // Release, test and dev give the same DCloud token addresses as getDCloudTokenServerAddr,
        // but E2E and the no-match case return the OpenAPI addresses instead. When no environment
        // flag is set, this method therefore returns getOpenApiAddr, not the release DCloud token
        // address.
        if (ProviderManager.getDMSSMainProvider().isReleaseEnv()) {
            return OEMMoudle.instance().getTokenSvrAddrDCloud();
        } else if (ProviderManager.getDMSSMainProvider().isTestEnv()) {
            return OEMMoudle.instance().getTokenSvrAddrDCloudTest();

        } else if (ProviderManager.getDMSSMainProvider().isDevEnv()) {
            return OEMMoudle.instance().getTokenSvrAddrDCloudDev();

        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {
            return OEMMoudle.instance().getOpenApiAddrE2E();

        } else {
            return OEMMoudle.instance().getOpenApiAddr();
        }
    }

    @Override
    public int getOpenPort2() {
        // The port comes from the OEM configuration and does not depend on the environment.
        return OEMMoudle.instance().getOpenPort();
    }

    @Override
    public String getOpenApiAppId() {
        // Uses the same environment order as getOpenApiAppSecret, so a caller that reads both
        // while the environment flags are unchanged gets an id and secret from the same
        // environment; with no flag set, both fall back to the release values.
        if (ProviderManager.getDMSSMainProvider().isReleaseEnv()) {
            return LoginModule.OPENAPI_APPID;
        } else if (ProviderManager.getDMSSMainProvider().isTestEnv()) {
            return LoginModule.OPENAPI_APPID_TEST;

        } else if (ProviderManager.getDMSSMainProvider().isDevEnv()) {
            return LoginModule.OPENAPI_APPID_DEV;

        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {
            return LoginModule.OPENAPI_APPID_E2E;

        } else {
            return LoginModule.OPENAPI_APPID;
        }
    }

    @Override
    public String getOpenApiAppSecret() {
        if (ProviderManager.getDMSSMainProvider().isReleaseEnv()) {
            return LoginModule.OPENAPI_APPSECRET;
        } else if (ProviderManager.getDMSSMainProvider().isTestEnv()) {
            return LoginModule.OPENAPI_APPSECRET_TEST;

        } else if (ProviderManager.getDMSSMainProvider().isDevEnv()) {
            return LoginModule.OPENAPI_APPSECRET_DEV;

        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {
            return LoginModule.OPENAPI_APPSECRET_E2E;

        } else {
            return LoginModule.OPENAPI_APPSECRET;
        }
    }


    @Override
    public String getAlarmString(String type) {
        // Resolves an alarm type to display text through StringUtility with the stored context;
        // getSenseMethodText, getAlarmTypeText, getMessageTypeText and getStringByKey all end
        // here.
        return StringUtility.getAlarmStringByType(context, type);
    }

    /** Text of a profile alarm's sense method (door, motion ...), named as alarm types are. */
    @Override
    public String getSenseMethodText(String senseMethod) {
        return getAlarmString(senseMethod);
    }

    @Override
    public void setCommonProviderData2() {

        // The user id is read from the account provider here and read again below, so both reads
        // must give the same id for userData to belong to that user.
        String userData = ProviderManager.getAccountProvider().getUserData(ProviderManager.getAccountProvider().getUserId());
        // The argument 3 is also used by getDatabaseHelper and getUserName, so the name stored
        // here matches the per-user database and the name the app reports.
        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
        String cloudPassword = ProviderManager.getCloudAccountProvider().getPassword();
        boolean isAssociatedUser = ProviderManager.getDMSSCompatibleProvider().isAssociatedUser();

        // Stores a snapshot in the GlobalCommonProviderData singleton. Values are read at call
        // time, so routeToMain, initOnStartup and onLoginFinished each call this again to pick up
        // account changes.
        GlobalCommonProviderData.getInstance().setCommonProviderData(ProviderManager.getAccountProvider().getUserId(), userData, username, cloudPassword, isAssociatedUser);
    }

    @Override
    public String getVideoPath() {
        return SDCardUtil.getVideoPath();
    }


    @Override
    public void routeToMain(Activity activity, Bundle data) {
        // Runs before the "from" check, so even the paths that return early leave the shared data
        // refreshed.
        setCommonProviderData2();
        // Bundle.getInt returns 0 for a missing key, so an empty bundle continues to the main
        // screen. Example: from 11 finishes the caller and stops; 0, 3 or 5 open the main screen;
        // 7 returns at once, leaves the caller open and sends no push id.
        if (data.getInt("from") == 11) {
            activity.finish();
            return;
        } else if (data.getInt("from") != 0 && data.getInt("from") != 3 && data.getInt("from") != 5) {
            return;
        }

        Intent intent = new Intent(context, CCTVMainActivity.class);

        intent.putExtras(data);
        // The intent starts from the stored context rather than from an Activity, and Android
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // On this path the caller may pass a null activity; the main screen has already been
        // started either way.
        if (activity != null) {
            activity.finish();
        }

        // The push id is sent only after the main screen has launched. This object is passed as
        // the listener, so the outcome comes back through onSendPushIdResult.
        String phoneId = PushHelper.getInstance().getRegisterId(context);
        SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID(), phoneId, ProviderManager.getAccountProvider().getAccount(),
                TimeUtils.getTimeOffset(), this);
        task.execute("");
    }

    @Override
    public void onSendPushIdResult(int resultCode) {
        // Only code 1 counts as success; any other code stores false. The stored flag is the one
        // isLoggedIn() and isPushIdSent() report.
        if (resultCode == 1) {
            SharedPreferAccountUtility.setPhoneIdSent(true);
        } else {
            SharedPreferAccountUtility.setPhoneIdSent(false);
        }
    }

    @Override
    public void openWebView(Activity activity, Bundle data) {
        // Reads the "url" entry of data, which openNiceDay fills from getBaseUrl; the title goes
        // in as a string resource id rather than as text.
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", data.getString("url"));
        intent.putExtra("title_center", R.string.system_msg_name);
        activity.startActivity(intent);
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        // The helper is keyed by the same getUsername(3) name as the common data, so each account
        // name gets its own database helper.
        return DatabaseHelper.getHelper(context, ProviderManager.getAccountCustomProvider().getUsername(3));
    }

    @Override
    public String[] getMessageKey() {
        if (context == null) {
            return null;
        }
        String[] messageKeys = new String[2];
        try {
            // The register id must be a JSON object with "token" and "way" fields; text that is
            // not JSON, or a missing "token", throws JSONException, which the catch below turns
            // into a null result.
            JSONObject registObj = new JSONObject(PushHelper.getInstance().getRegisterId(context));
            String pushKey = registObj.getString("token");

            if (TextUtils.isEmpty(pushKey)) {
                // A missing "way" here also throws JSONException and ends in the same null return.
                LogUtil.d("AppProvider", "getMessageKey way:" + registObj.getString("way"));
                return null;
            }

            // Result layout: index 0 is the OEM sender id and index 1 the push token. For example,
            // {"token":"abc","way":"google"} gives {senderId, "abc"}.
            messageKeys[0] = OEMMoudle.instance().getSenderID();
            messageKeys[1] = pushKey;

            return messageKeys;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getServerType() {
        return serverType;
    }

    @Override
    public void setServerType(int type) {
        serverType = type;
    }

    @Override
    public String getServerAddrWithPort() {
        String _sAddr;
        // Only 101 picks the DCloud host here, and any other value picks the token server;
        // resetCloudParams instead tests for 100. For 100 and 101 both methods pick the same host.
        if (getServerType() == 101) {
            // Boolean.valueOf(String) is true only for "true", in any case, so "TRUE" selects the
            // HTTPS port, while "1", "yes" or null select the HTTP port.
            boolean _localHttpsFlag = Boolean.valueOf(OEMMoudle.instance().getHttpsEnableDCloud());
            _sAddr = getDCloudTokenServerAddr();
            if (_localHttpsFlag) {
                // The result has the form host:port; a host h with HTTPS port 443 gives "h:443".
                _sAddr = _sAddr + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud();
            } else {
                _sAddr = _sAddr + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud();
            }
        } else {
            boolean _localHttpsFlag = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            _sAddr = OEMMoudle.instance().getTokenSvrAddr();
            if (_localHttpsFlag) {
                _sAddr = _sAddr + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttps();
            } else {
                _sAddr = _sAddr + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttp();
            }
        }
        return _sAddr;
    }

    @Override
    public String getLocaleTag() {
        Locale locale = null;
        // From Android 7.0 (API 24) the first entry of the configured locale list is used; older
        // versions have a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //android7.0以上
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // Joins language and country with an underscore: zh and CN give "zh_CN", and a locale with
        // no country gives "en_". getLanguage, getAppInfo, getPushIdParam and getPushServiceType
        // all return this tag.
        if (locale != null)
            return locale.getLanguage() + "_" + locale.getCountry();
        return "";
    }

    @Override
    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public String getPushId() {
        return pushId;
    }

    @Override
    public void storeCredentials(String username, String password) {
        try {
            // A BusinessException is only printed, so the caller gets no sign of failure.
            // saveAccount, saveLoginAccount, setLoginAccount and setLoginClient all end here.
            ProviderManager.getSaasService().saveCredentials(username, password);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshServerList() {
        // The work runs on ThreadPool, so this method returns at once and the network requests do
        // not block the caller.
        ThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                List<ServerInfo> list = null;
                try {
                    // First request; every try passes the same 15000 timeout value.
                    list = ProviderManager.getSaasService().getServerList(15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }

                // The loop allows up to two more tries (i = 2 and i = 1), so at most three
                // requests are made. A null or empty list triggers another try, and a throwing try
                // leaves the list as it was. The first non-empty list breaks out.
                for (int i = 2; i > 0; i--) {
                    if (list == null || list.size() == 0) {
                        try {
                            list = ProviderManager.getSaasService().getServerList(15000);
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                // The P2P server list is replaced only by a non-empty result; after three failed
                // tries the previous list stays.
                if (null != list && list.size() > 0) {
                    ProviderManager.getP2pProvider().setServerList(list);
                }
                // Events are reported whether or not the refresh succeeded.
                ProviderManager.getEventCollectionProvider().reportEvents();
            }
        });

    }


    @Override
    public void initLoginSdk(String url, int port, String accessKey, int accessPort, String ekey, String aps) {
        LCSDK_Login.getInstance().init(url, port, ekey, aps);
    }

    /**
     * 重置云接口的参数
     */
    @Override
    public void resetCloudParams(String username, String password) {
        // Only 100 selects the token-server host; every other type uses the DCloud host. The port
        // and ssl follow the HTTPS flag of the selected server.
        String addr = (serverType == 100) ? OEMMoudle.instance().getTokenSvrAddr() :
                getDCloudTokenServerAddr();
        boolean https = Boolean.parseBoolean((serverType == 100) ? OEMMoudle.instance().getHttpsEnable() :
                OEMMoudle.instance().getHttpsEnableDCloud());
        Integer port = (serverType == 100) ? Integer.valueOf(https ?
                OEMMoudle.instance().getTokenSvrAddrPortHttps() : OEMMoudle
                .instance()
                .getTokenSvrAddrPortHttp()) : Integer.valueOf(https ?
                OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud() : OEMMoudle
                .instance()
                .getTokenSvrAddrPortHttpDCloud());
        // 1 when the selected server's HTTPS flag parses as "true", otherwise 0.
        int ssl = https ? 1 : 0;
        // Example: serverType 101 with the DCloud HTTPS flag "true" sends the DCloud host, the
        // DCloud HTTPS port and ssl 1 to the CloudBussiness singleton, together with the given
        // credentials.
        CloudBussiness.getInstance().setResetParams(addr, port, ssl, username,
                password);
    }

    @Override
    public String getSavedAccount(Context context) {
        return SharedPreferUtility.getFirstSelectCountry(context);
    }

    @Override
    public String getPushToken(Context context) {
        // Returns the raw register id, the same text getMessageKey parses as JSON;
        // getPushId(Context), getPushRegisterId, getRegisterId and isPushRegistered all read it
        // through here.
        return PushHelper.getInstance().getRegisterId(context);
    }

    @Override
    public String getSavedPassword(Context context) {
        return SharedPreferUtility.getPushWay(context);
    }

    @Override
    public String getSavedToken(Context context) {
        return SharedPreferUtility.getHuaweiToken(context);
    }

    @Override
    public String getFirebaseToken() {
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        // A missing Firebase token comes back as "", so callers of this method never get null.
        return firebaseToken == null ? "" : firebaseToken;
    }


    @Override
    public boolean hasSavedFlag(Context context) {
        return SharedPreferUtility.isPushAgreed(context);
    }

    @Override
    public void clearSharedPrefer(Context context) {
        SharedPreferUtility.setPushAgreed(context);
    }

    @Override
    public String getErrorMessage(int errorCode, Context context) {
        return ErrorHelper.getErrorMessage(errorCode, context);
    }

    @Override
    public void setLoginState(boolean flag) {
        // Writes the same persisted flag that onSendPushIdResult sets. isLoggedIn() reads that
        // flag, while isLoggedIn(Context) and isLogin look at the user token, so the two kinds of
        // "logged in" can disagree.
        SharedPreferAccountUtility.setPhoneIdSent(flag);
    }

    @Override
    public boolean isLoggedIn() {
        return SharedPreferAccountUtility.isPhoneIdSent();
    }

    @Override
    public String getUserPrefKeyOne() {
        return UserPrefsKey.accessKey;
    }

    @Override
    public String getUserPrefKeyTwo() {
        return UserPrefsKey.secretKey;
    }

    @Override
    public int getConfigValueW() {
        // Reads the local message filter type, which setConfigValueX writes; getConfigValueX and
        // setConfigValueC handle the cloud type, and getConfigValueZ and setConfigValueD handle
        // the general type.
        return DssGeneralConfigPreferencesProvider.getInstance(context).getLocalMessageFilterType();
    }

    @Override
    public ArrayList<Integer> getSavedIntList(String way, Context context) {
        // The list is stored under the given key; getIdsByCountryCode and saveIdsByCountryCode use
        // this pair with a country code as the key.
        return SharedPreferUtility.loadAlarmConfig(way, context);
    }

    @Override
    public void saveIntList(String way, Context context, ArrayList<Integer> list) {
        SharedPreferUtility.saveAlarmConfig(way, context, list);
    }

    @Override
    public HashSet<String> getSavedStringSet(Context context, String key) {
        // Local alarm numbers: saveIntListWithContext stores a list under the key and this reads
        // it back as a string set; getStringSet and saveIntegerList are aliases.
        return SharedPreferUtility.getLocalAlarmNums(context, key);
    }

    @Override
    public void saveIntListWithContext(Context context, String way, ArrayList<Integer> list) {
        SharedPreferUtility.saveLocalAlarmNums(context, way, list);
    }

    @Override
    public HashSet<String> getSavedStringSetByKey(Context context, String key) {
        // The network counterpart of the local alarm numbers, used through the getCachedStringSet
        // and saveCachedIntegerList aliases.
        return SharedPreferUtility.getNetAlarmNums(context, key);
    }

    @Override
    public void saveIntListByKey(Context context, String way, ArrayList<Integer> list) {
        SharedPreferUtility.saveNetAlarmNums(context, way, list);
    }

    @Override
    public int getConfigValueX() {
        return DssGeneralConfigPreferencesProvider.getInstance(context).getCloudMessageFilterType();
    }

    @Override
    public void setConfigValueX(int messageFilterInt) {
        DssGeneralConfigPreferencesProvider.getInstance(context).setLocalMessageFilterType(messageFilterInt);
    }

    @Override
    public void setConfigValueC(int messageFilterInt) {
        DssGeneralConfigPreferencesProvider.getInstance(context).setCloudMessageFilterType(messageFilterInt);
    }

    @Override
    public void setConfigValueD(int messageFilterInt) {
        DssGeneralConfigPreferencesProvider.getInstance(context).setMessageFilterType(messageFilterInt);
    }

    @Override
    public int getConfigValueZ() {
        return DssGeneralConfigPreferencesProvider.getInstance(context).getMessageFilterType();
    }

    /**
     * true:两者都不空， false：至少有一个空
     */
    @Override
    public boolean isAccountInfoComplete() {
        // Checks the cloud account provider, not the user provider that getAccount and getPassword
        // read.
        return StringUtils.notNullNorEmpty(ProviderManager.getCloudAccountProvider().getAccount()) &&
                StringUtils.notNullNorEmpty(ProviderManager.getCloudAccountProvider().getPassword());
    }

    @Override
    public SimpleDateFormat getDateFormat() {
        // A new instance is built on each call, so callers never share one SimpleDateFormat, which
        // is not thread-safe; it uses the default locale.
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public String getServerAddrByType(int type) {
        String _sAddr;
        // The same host and port choice as getServerAddrWithPort, but for the given type instead
        // of serverType. getAppParam, getConfig, getConfigString and getConfigValue(int) forward
        // here; type 100 gives the token server with its port.
        if (type == 101) {
            boolean _localHttpsFlag = Boolean.valueOf(OEMMoudle.instance().getHttpsEnableDCloud());
            _sAddr = getDCloudTokenServerAddr();
            if (_localHttpsFlag) {
                _sAddr = _sAddr + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud();
            } else {
                _sAddr = _sAddr + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud();
            }
        } else {
            boolean _localHttpsFlag = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            _sAddr = OEMMoudle.instance().getTokenSvrAddr();
            if (_localHttpsFlag) {
                _sAddr = _sAddr + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttps();
            } else {
                _sAddr = _sAddr + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttp();
            }
        }
        return _sAddr;
    }

    @Override
    public void setPushIdSent(boolean flag) {
        pushIdSent = flag;
    }

    @Override
    public boolean getPushIdSent() {
        return pushIdSent;
    }

    @Override
    public int getAppType() {
        // A constant that getAppFlag also returns; setAppType writes serverType and does not
        // change this value.
        return 1;
    }
    // The members below are the names the callers and the interface use. They answer from the
    // methods above, the account and cloud providers, the local settings and the in-memory state
    // kept here for the running process.

    private String appId = "";
    /**
     * Defaults for the in-memory settings below; none of them is persisted, so each new process
     * starts from these values.
     */
    private int appMode = 100;
    private int clientType = 100;
    private int loginType = 0;
    private int messageType = 0;
    private int alarmRingMode = 0;
    private int autoMinimizeFlag = 0;
    private int pendingPreviewState = 0;
    private int registerStatus = 0;
    private int pushConfigCode = 0;
    private int code = 0;
    private int upgradeState = 0;
    /**
     * Read only by shouldShowWaiting, which returns its negation, so the waiting indicator is
     * reported as needed until setImouLC(true) is called.
     */
    private boolean imouLC = false;
    private boolean overlayShowing = false;
    /**
     * Returned by isAbilityEnabled; it starts true, so abilities count as enabled until
     * setEnabled(false).
     */
    private boolean enabled = true;
    private String sessionId = "";
    private String accessKey = "";
    private String secretKey = "";
    private String deviceIp = "";
    private String deviceCode = "";
    /**
     * Set by setUserInfo and edited in place by updateUserInfo; getPhoneNumber reads the user
     * provider's info, not this field.
     */
    private UniUserInfo userInfo;

    private SharedPreferences prefs() {
        // A private preference file named "dss_config"; the stored context must be set first.
        // apply() updates memory at once and writes to disk in the background.
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
    }

    private void setKeys(String accessKey, String secretKey) {
        // All the key setters below come through here, so the last call wins; getAccessKey and
        // getSpKey read the pair, which is kept only in memory.
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    @Override
    public boolean isLoggedIn(Context context) {
        // The context argument is not used; the answer is the same token check as isLogin.
        return isLogin();
    }

    @Override
    public boolean isLogin() {
        // Logged in means the user provider's token is neither null nor empty. isCloudLogin,
        // isCloudAccountLogin, isOfflineMode, isMaintainServiceEnabled, isVideoMessageEnabled,
        // isFeedbackImageAllowed and hasPermission all depend on it.
        return !TextUtils.isEmpty(ProviderManager.getUserProvider().getToken());
    }

    @Override
    public boolean isCloudLogin() {
        return isLogin();
    }

    @Override
    public boolean isCloudAccountLogin() {
        // a cloud account signed in, on either platform (getPlatformType tells which)
        return isLogin();
    }

    @Override
    public void setup(Context context) {
        init(context);
    }

    @Override
    public void initialize() {
        // Starts the same background server-list refresh as afterStartup and onCountryChanged.
        refreshServerList();
    }

    @Override
    public void initOnStartup() {
        setCommonProviderData2();
    }

    @Override
    public void afterStartup() {
        refreshServerList();
    }

    @Override
    public void prepare() {
        // Uses the stored context, so init must already have run.
        UIUtility.initSnapshotDirAndConfig(context);
    }

    @Override
    public String getUserName() {
        // The same getUsername(3) name used for the common data and the database helper;
        // getAccountName returns it too.
        return ProviderManager.getAccountCustomProvider().getUsername(3);
    }

    @Override
    public String getAccountName() {
        return getUserName();
    }

    @Override
    public String getAccount() {
        // Comes from the user provider, unlike isAccountInfoComplete, which checks the cloud
        // account provider.
        return ProviderManager.getUserProvider().getAccount();
    }

    @Override
    public String getPassword() {
        return ProviderManager.getUserProvider().getPassword();
    }

    @Override
    public String[] getAccountAndPassword() {
        // A two-element array, account first and password second, read when the method is called.
        return new String[]{getAccount(), getPassword()};
    }

    @Override
    public void saveAccount(String account, String password) {
        storeCredentials(account, password);
    }

    @Override
    public void saveLoginAccount(String account, String token) {
        storeCredentials(account, token);
    }

    @Override
    public void setLoginAccount(String account, String encryptedPassword) {
        storeCredentials(account, encryptedPassword);
    }

    @Override
    public void setAccountPair(String account, String password) {
        setKeys(account, password);
    }

    @Override
    public String getUserId() {
        return String.valueOf(ProviderManager.getUserProvider().getUserId());
    }

    @Override
    public String getToken() {
        return ProviderManager.getUserProvider().getToken();
    }

    @Override
    public String getCloudToken() {
        return ProviderManager.getUserProvider().getAccessToken();
    }

    @Override
    public String getPhoneNumber() {
        UniUserInfo info = ProviderManager.getUserProvider().getUserInfo();
        // A missing user info gives "" instead of throwing.
        return info == null ? "" : info.getPhone();
    }

    @Override
    public void setUserInfo(UniUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void updateUserInfo(String userEmail, String userPhone) {
        // Does nothing until setUserInfo has been given an object.
        if (userInfo != null) {
            userInfo.setEmail(userEmail);
            userInfo.setPhone(userPhone);
        }
    }

    @Override
    public void logout() {
        CommonHelper.logout(context);
    }

    @Override
    public void onLoginFinished() {
        // Takes a new snapshot so GlobalCommonProviderData holds the account that just signed in.
        setCommonProviderData2();
    }

    @Override
    public void onCountryChanged() {
        refreshServerList();
    }

    @Override
    public void onRequestValidCode() {
    }

    // The keys the cloud client signs with: the ones the login gives, or the app's own pair.

    @Override
    public void initAccessKey(String accessKey, String secretKey) {
        setKeys(accessKey, secretKey);
    }

    @Override
    public void saveKeys(String accessKey, String secretKey) {
        setKeys(accessKey, secretKey);
    }

    @Override
    public void setAccessKeys(String accessKey, String secretKey) {
        setKeys(accessKey, secretKey);
    }

    @Override
    public void setAccountInfo(String accessKey, String secretKey) {
        setKeys(accessKey, secretKey);
    }

    @Override
    public void setAppKeys(String accessKey, String secretKey) {
        setKeys(accessKey, secretKey);
    }

    @Override
    public void setClientKeys(String accessKey, String secretKey) {
        setKeys(accessKey, secretKey);
    }

    @Override
    public void setLoginClient(String accessKey, String secretKey) {
        // The only key setter that also passes the pair to storeCredentials; a failure there is
        // only printed, and the in-memory keys stay set.
        setKeys(accessKey, secretKey);
        // The cloud client signs its requests with the login keys.
        storeCredentials(accessKey, secretKey);
    }

    @Override
    public void setUserPrefsKeys(String accessKey, String secretKey) {
        setKeys(accessKey, secretKey);
    }

    @Override
    public String getAccessKey() {
        return accessKey;
    }

    @Override
    public String getDefaultAccessKey() {
        // Returns the UserPrefsKey.accessKey constant, not the accessKey field set by the key
        // setters.
        return getUserPrefKeyOne();
    }

    @Override
    public String getSpKey() {
        return secretKey;
    }

    // Device passwords are encrypted with the account's key.

    @Override
    public String getCryptKey() {
        // getDeviceCryptKey, getEncryptKey and getCloudKey all return this user-provider key.
        return ProviderManager.getUserProvider().getEncryptKey();
    }

    @Override
    public String getDeviceCryptKey() {
        return getCryptKey();
    }

    @Override
    public String getEncryptKey() {
        return getCryptKey();
    }

    @Override
    public String getCloudKey() {
        return getCryptKey();
    }

    @Override
    public Object getStatisticsProvider() {
        return getCryptKey();
    }

    // The platform the app talks to: 100 the device cloud, 101 the new platform. All the
    // platform getters and setters share the server type.

    @Override
    public int getCurrentPlatform() {
        return getServerType();
    }

    @Override
    public void setCurrentPlatform(int value) {
        setServerType(value);
    }

    @Override
    public int getLoginPlatform() {
        return getServerType();
    }

    @Override
    public int getLaunchPlatformType() {
        return getServerType();
    }

    @Override
    public int getAccountType() {
        return getServerType();
    }

    @Override
    public int getPlatformType() {
        return getServerType();
    }

    @Override
    public int getServerVersion() {
        return getServerType();
    }

    @Override
    public void setServerVersion(int value) {
        setServerType(value);
    }

    @Override
    public boolean getLoginMethod() {
        // True only when serverType is 101; getCustomId uses the same test.
        return getServerType() == 101;
    }

    @Override
    public boolean getCustomId() {
        return getServerType() == 101;
    }

    @Override
    public int getFeedbackLimit() {
        return getServerType();
    }

    @Override
    public int getLoginType() {
        return loginType;
    }

    @Override
    public void setLoginType(int value) {
        // Stores the login type and also switches serverType, so getLoginType returns the stored
        // value while getLoginPlatform reads the server type.
        loginType = value;
        setServerType(value);
    }

    @Override
    public void setAppType(int value) {
        setServerType(value);
    }

    @Override
    public int getAppMode() {
        return appMode;
    }

    @Override
    public void setAppMode(int appMode) {
        this.appMode = appMode;
    }

    @Override
    public void setState(int state) {
        // the platform the account moves to (UniUpgradePlatformActivity: 101, back to 100 when the move fails)
        setServerType(state);
    }

    @Override
    public void setUpgradeState(int state) {
        upgradeState = state;
    }

    @Override
    public int getLaunchType() {
        // Returns the value last given to setUpgradeState, 0 by default.
        return upgradeState;
    }

    @Override
    public String getClientType() {
        // The stored int as text; with the default this is "100".
        return String.valueOf(clientType);
    }

    @Override
    public void setClientType(int value) {
        clientType = value;
    }

    @Override
    public boolean isAccountUpgradeEnabled() {
        // The upgrade is offered only on platform 100 and only when the local data provider
        // enables it.
        return getServerType() == 100 && ProviderManager.getDMSSLocalDataProvider().isPlatformUpgradeEnabled();
    }

    @Override
    public boolean isNewerAccount() {
        return getServerType() == 101;
    }

    // Server addresses.

    @Override
    public String getServerAddress() {
        return getServerAddrWithPort();
    }

    @Override
    public String getServerUrl() {
        return getServerAddrWithPort();
    }

    @Override
    public String getPlatformHost() {
        return getServerAddrWithPort();
    }

    @Override
    public String getAppServer() {
        return getServerAddrWithPort();
    }

    @Override
    public String getRestApiAddress() {
        return getServerAddrWithPort();
    }

    @Override
    public String getBaseUrl() {
        // Read from the saved service addresses, independent of serverType; openNiceDay opens this
        // address.
        return SharedPreferAppUtility.loadServiceAddresses().getViewWeb_Addr();
    }

    @Override
    public String getAppParam(int type) {
        return getServerAddrByType(type);
    }

    @Override
    public String getConfig(int type) {
        return getServerAddrByType(type);
    }

    @Override
    public String getConfigString(int type) {
        return getServerAddrByType(type);
    }

    @Override
    public String getConfigValue(int type) {
        return getServerAddrByType(type);
    }

    @Override
    public CharSequence getConfigValue() {
        return getServerAddrWithPort();
    }

    @Override
    public void setServerInfo(String host, String port) {
        setHosts(host, port);
    }

    /**
     * A host and port given by a scanned code or a device become the service address the cloud
     * client uses.
     */
    @Override
    public void setHosts(String host, String port) {
        // Joined as host:port without checks; host "h" and port "80" give "h:80", and a null part
        // becomes the text "null".
        ProviderManager.getDMSSMainProvider().setServiceAddress(host + ":" + port);
    }

    @Override
    public List<ServerInfo> getServerInfoList() {
        // The same P2P list that refreshServerList and saveServerInfoList write.
        return ProviderManager.getP2pProvider().getServerList();
    }

    @Override
    public void saveServerInfoList(List<ServerInfo> listInfo) {
        ProviderManager.getP2pProvider().setServerList(listInfo);
    }

    @Override
    public void initP2pClient(String ip, int port, String pssIP, int pssPort, String loginName, String loginPassword) {
        // Through initLoginSdk, LCSDK_Login.init receives ip, port, loginPassword and pssIP, in
        // that order.
        initLoginSdk(ip, port, loginName, pssPort, loginPassword, pssIP);
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    // App identity.

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getTemplateId() {
        return appId;
    }

    @Override
    public Object getCloudRecordDownloadProviderPlaceholder() {
        return appId;
    }

    @Override
    public Object getDecodeProviderPlaceholder() {
        return getLanguage();
    }

    @Override
    public String getClientId() {
        return OEMMoudle.instance().getClientId();
    }

    @Override
    public String getTerminalId() {
        return Build.SERIAL;
    }

    @Override
    public String getDeviceId(Context context) {
        // Reads ANDROID_ID through the given context's content resolver; the no-argument
        // getDeviceId uses the stored context.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getDeviceId() {
        return getDeviceId(context);
    }

    @Override
    public String getClientDescription() {
        // Brand and model separated by one space, for example brand x and model y give "x y".
        return Build.BRAND + " " + Build.MODEL;
    }

    @Override
    public String getAppInfo() {
        return getLanguage();
    }

    @Override
    public String getAppName() {
        return UIUtility.getAppNameFromMetaData(context);
    }

    @Override
    public String getAppVersion() {
        return UIUtility.getVersionName(context);
    }

    @Override
    public String getAppVersionName(Context context) {
        return UIUtility.getVersionName(context);
    }

    @Override
    public int getAppVersionCode() {
        try {
            // The versionCode of this package; if the package manager cannot find the package, the
            // result is 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    @Override
    public int getAppFlag() {
        return getAppType();
    }

    @Override
    public String getProjectId() {
        // Returns the same OEM client id as getClientId.
        return OEMMoudle.instance().getClientId();
    }

    @Override
    public boolean isFirstLaunch() {
        return ProviderManager.getDMSSLocalDataProvider().isFirstStart();
    }

    /**
     * The cloud of this app publishes no version record, so there is never an update to offer:
     * the handler is told the check found none (what 2) and the caller carries on.
     */
    @Override
    public void checkUpdate(LCBusinessHandler handler) {
        // sendToTarget queues the message on the handler, so the handler sees what 2 later on its
        // own thread, not during this call.
        handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public int compareVersion(AppVersionInfo versionInfo) {
        return checkUpdate(versionInfo);
    }

    @Override
    public int getUpdateType(AppVersionInfo versionInfo) {
        return checkUpdate(versionInfo);
    }

    @Override
    public boolean needUpdateTip() {
        // The update tip is wanted only on platform 100.
        return getServerType() == 100;
    }

    // Language and region.

    @Override
    public String getLanguage() {
        return getLocaleTag();
    }

    @Override
    public String[] getSupportedLanguages() {
        // The locales the app's assets provide, as reported by the AssetManager.
        return context.getResources().getAssets().getLocales();
    }

    @Override
    public String getCountryCode() {
        // The first-selected country from shared preferences; getRegionCode, getMessageProvider
        // and isRegionSupported all read it through here.
        return SharedPreferUtility.getFirstSelectCountry(context);
    }

    @Override
    public String getCountryCode(Context context) {
        return SharedPreferUtility.getFirstSelectCountry(context);
    }

    @Override
    public String getCountry(Activity activity) {
        return SharedPreferUtility.getFirstSelectCountry(activity);
    }

    @Override
    public void setCountryCode(String countryCode) {
        SharedPreferUtility.setFirstSelectCountry(context, countryCode);
    }

    @Override
    public String getRegionCode() {
        return getCountryCode();
    }

    @Override
    public int getRegionType() {
        // 0 when the local data provider's isNotThaiRegion() is true, otherwise 1.
        return ProviderManager.getDMSSLocalDataProvider().isNotThaiRegion() ? 0 : 1;
    }

    @Override
    public boolean isRegionSupported() {
        // Any non-empty country code counts as supported; null or "" does not.
        return !TextUtils.isEmpty(getCountryCode());
    }

    @Override
    public boolean isDCloudSelectCountry() {
        // Requires both platform 101 and a non-empty country code.
        return getServerType() == 101 && isRegionSupported();
    }

    @Override
    public String getCountryName(String country) {
        // Region code turned into a display name in the default locale, for example "FR" gives
        // "France" under an English locale.
        return new Locale("", country).getDisplayCountry();
    }

    @Override
    public String getMessageProvider() {
        return getCountryCode();
    }

    @Override
    public void setUserProfile(String countryCode, int pCode, String companyCode, int faceId, String provinceCode, String userType) {
        setCountryCode(countryCode);
    }

    @Override
    public void setPCode(String type, String pCode) {
        // The key is "pcode_" plus the type, so type "a" stores under "pcode_a".
        prefs().edit().putString("pcode_" + type, pCode).apply();
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    @Override
    public String getDeviceLimitText(int limit) {
        // The limit as decimal text, for example 5 gives "5".
        return String.valueOf(limit);
    }

    // Saved lists and alarm settings, kept as in the methods above.

    @Override
    public HashSet<String> getStringSet(Context context, String type) {
        return getSavedStringSet(context, type);
    }

    @Override
    public void saveIntegerList(Context context, String type, ArrayList<Integer> list) {
        saveIntListWithContext(context, type, list);
    }

    @Override
    public HashSet<String> getCachedStringSet(Context context, String type) {
        return getSavedStringSetByKey(context, type);
    }

    @Override
    public void saveCachedIntegerList(Context context, String type, ArrayList<Integer> list) {
        saveIntListByKey(context, type, list);
    }

    @Override
    public ArrayList<Integer> getIdsByCountryCode(String countryCode, Context context) {
        return getSavedIntList(countryCode, context);
    }

    @Override
    public void saveIdsByCountryCode(String countryCode, Context context, ArrayList<Integer> ids) {
        saveIntList(countryCode, context, ids);
    }

    @Override
    public String getNameByGuid(int guid, Context context) {
        return ErrorHelper.getErrorMessage(guid, context);
    }

    @Override
    public String getGuidInfo(Activity activity, int guid, boolean showError) {
        return ErrorHelper.getErrorMessage(guid, activity);
    }

    // Error texts.

    @Override
    public String getErrorDescription(Activity activity, int errorCode, String text) {
        // Each error-text variant below gives ErrorHelper.getErrorMessage the code and the
        // supplied activity or context.
        return ErrorHelper.getErrorMessage(errorCode, activity);
    }

    @Override
    public String getErrorDescription(int errorCode, Activity activity) {
        return ErrorHelper.getErrorMessage(errorCode, activity);
    }

    @Override
    public String getErrorMessage(Context context, int errorCode, String text) {
        return ErrorHelper.getErrorMessage(errorCode, context);
    }

    @Override
    public String getErrorString(int errorCode, FragmentActivity activity) {
        return ErrorHelper.getErrorMessage(errorCode, activity);
    }

    @Override
    public String getErrorTip(Context context, int errorCode, String text) {
        return ErrorHelper.getErrorMessage(errorCode, context);
    }

    @Override
    public String getErrorTip(int errorCode, Activity activity) {
        return ErrorHelper.getErrorMessage(errorCode, activity);
    }

    @Override
    public String getAlarmTypeText(String keyMsg) {
        return getAlarmString(keyMsg);
    }

    @Override
    public String getMessageTypeText(String alarmType) {
        return getAlarmString(alarmType);
    }

    @Override
    public String getStringByKey(String key) {
        return getAlarmString(key);
    }

    // Push.

    @Override
    public String getPushId(Context context) {
        return getPushToken(context);
    }

    @Override
    public String getPushRegisterId(Context context) {
        return getPushToken(context);
    }

    @Override
    public String getRegisterId() {
        return getPushToken(context);
    }

    @Override
    public String getPushToken() {
        // The token the push platform handed the app when it registered it (setRegisterId), else
        // the one Firebase keeps.
        return pushId != null ? pushId : getFirebaseToken();
    }

    @Override
    public String getHwToken(Context context) {
        return getSavedToken(context);
    }

    @Override
    public String getPushPlatform(Context context) {
        return getSavedPassword(context);
    }

    @Override
    public String getPushIdParam() {
        return getLanguage();
    }

    @Override
    public String getPushServiceType() {
        return getLanguage();
    }

    @Override
    public int getPushType() {
        // The push way comes from getPushPlatform, then getSavedPassword, then
        // SharedPreferUtility.getPushWay. "google" in any case gives 1, and any other value,
        // including null, gives 0.
        return "google".equalsIgnoreCase(getPushPlatform(context)) ? 1 : 0;
    }

    @Override
    public boolean isPushIdSent() {
        return isLoggedIn();
    }

    @Override
    public boolean isPushRegistered(Context context) {
        // Registered means the raw register id is neither null nor empty.
        return !TextUtils.isEmpty(getPushToken(context));
    }

    @Override
    public void registerPush(Context context) {
        // The return value is dropped; only the call to getRegisterId is needed.
        PushHelper.getInstance().getRegisterId(context);
    }

    @Override
    public void setRegisterId(String type, String registerId) {
        // type is the push way ("google", "hw") the register id belongs to
        SharedPreferUtility.setPushWay(context, type);
        // The push way is persisted first, while the register id is kept only in memory, so after
        // a restart getPushToken() falls back to Firebase until this runs again.
        setPushId(registerId);
    }

    @Override
    public int getRegisterStatus() {
        return registerStatus;
    }

    @Override
    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    @Override
    public int getPushConfigCode() {
        return pushConfigCode;
    }

    @Override
    public void setPushConfigCode(int pushConfigCode) {
        this.pushConfigCode = pushConfigCode;
    }

    @Override
    public boolean isHuaweiPushDisabled() {
        // True unless the saved push way equals "hw" in any case; a null way also gives true.
        return !"hw".equalsIgnoreCase(getPushPlatform(context));
    }

    @Override
    public boolean subscribePush(long handle, String registerId, String pushTag, long alarmType, int scheme, String uid, String deviceName, String rule) {
        // Forwards every argument to the main provider and returns its result.
        return ProviderManager.getDMSSMainProvider().sendPushNotification(handle, registerId, pushTag, alarmType, scheme, uid, deviceName, rule);
    }

    /**
     * The per-channel message switches of a device are kept by the cloud.
     */
    @Override
    public boolean setDeviceSubscription(String userId, String deviceId, String deviceSwitch, String messageSwitch, String openApiSwitch, String channelId, Map<String, List<Integer>> channelNums, Map<Integer, List<String>> groups, int timeout) throws BusinessException {
        // Unlike storeCredentials, a BusinessException here reaches the caller.
        return ProviderManager.getSaasService().setMappedConfig(userId, deviceId, deviceSwitch, messageSwitch, openApiSwitch, channelId, channelNums, groups, timeout);
    }

    @Override
    public Class getPushTargetActivity() {
        return CCTVMainActivity.class;
    }

    @Override
    public Class getIndexActivityClass() {
        return ContainActivity.class;
    }

    // Message filters and alarm ringing.

    @Override
    public int getMessageType() {
        return messageType;
    }

    @Override
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public void setLocalPushFilterType(int value) {
        // Alias of setConfigValueX, the local filter type; setCloudPushFilterType below writes the
        // cloud type through setConfigValueC.
        setConfigValueX(value);
    }

    @Override
    public void setCloudPushFilterType(int value) {
        setConfigValueC(value);
    }

    @Override
    public int getAlarmRingMode() {
        return alarmRingMode;
    }

    @Override
    public void setAlarmRingMode(int value) {
        alarmRingMode = value;
    }

    @Override
    public int getAutoMinimizeFlag() {
        return autoMinimizeFlag;
    }

    @Override
    public void setAutoMinimizeFlag(int value) {
        autoMinimizeFlag = value;
    }

    @Override
    public int getPendingPreviewState() {
        return pendingPreviewState;
    }

    @Override
    public void setPendingPreviewState(int value) {
        pendingPreviewState = value;
    }

    @Override
    public void setImouLC(boolean imouLC) {
        this.imouLC = imouLC;
    }

    @Override
    public void setOverlayShowing(boolean showing) {
        overlayShowing = showing;
    }

    @Override
    public void setDeviceIp(String ip) {
        deviceIp = ip;
        // The ip is kept in the field and also saved through the local data provider.
        ProviderManager.getDMSSLocalDataProvider().setSelectedAccessDeviceIp(ip);
    }

    @Override
    public void setEnabled(boolean isEnable) {
        enabled = isEnable;
    }

    @Override
    public boolean isAbilityEnabled() {
        return enabled;
    }

    @Override
    public void setSmartHomeDevDebugEnabled(boolean enabled) {
        // Stored as "smart_home_dev_debug" in the same "dss_config" file that prefs opens.
        prefs().edit().putBoolean("smart_home_dev_debug", enabled).apply();
    }

    @Override
    public boolean isAddDeviceTipShown() {
        return !ProviderManager.getDMSSLocalDataProvider().isShowDeviceAddTip2();
    }

    @Override
    public void setAddDeviceTipShown(boolean shown) {
        ProviderManager.getDMSSLocalDataProvider().setDeviceAddTipFlag2(shown);
    }

    // Function lists.

    @Override
    public List<String> getAbilities() {
        // Splits on commas: "a,b" gives [a, b], and an empty string gives one empty entry.
        // Arrays.asList returns a fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(UIUtility.getFunctionNames().split(","));
    }

    @Override
    public List<String> getSupportedFeatures() {
        return getAbilities();
    }

    // Paths and files.

    @Override
    public String getCachePath(Context context) {
        // The cache directory of the context passed in, not of the stored context.
        return context.getCacheDir().getPath();
    }

    @Override
    public String getVideoDirectory() {
        return getVideoPath();
    }

    @Override
    public String[] getRecordPaths(String tag, boolean polling) {
        return ProviderManager.getDMSSMainProvider().getRecordPaths(tag, polling);
    }

    // Pages.

    @Override
    public void goHomePage(Activity activity, Bundle bundle) {
        // A null bundle becomes an empty one, whose missing "from" reads as 0, so routeToMain
        // opens the main screen; goToHome, goToMain and openMainPage all take this path.
        routeToMain(activity, bundle == null ? new Bundle() : bundle);
    }

    @Override
    public void goToHome(Activity activity, Bundle bundle) {
        goHomePage(activity, bundle);
    }

    @Override
    public void goToMain(Activity activity, Bundle bundle) {
        goHomePage(activity, bundle);
    }

    @Override
    public void openMainPage(Activity activity, Bundle bundle) {
        goHomePage(activity, bundle);
    }

    @Override
    public void openPage(Activity activity, Bundle bundle) {
        openWebView(activity, bundle);
    }

    @Override
    public void openWebPage(FragmentActivity activity, Bundle bundle) {
        openWebView(activity, bundle);
    }

    @Override
    public void openWebPage(Activity activity, Bundle bundle) {
        openWebView(activity, bundle);
    }

    @Override
    public void openSettingsPage(Activity activity, Bundle bundle) {
        ProviderManager.getDMSSCompatibleProvider().goToMainPage(activity);
    }

    @Override
    public void openNiceDay(FragmentActivity activity) {
        Bundle bundle = new Bundle();
        // Uses the "url" key because openWebView reads the address from there.
        bundle.putString("url", getBaseUrl());
        openWebView(activity, bundle);
    }

    @Override
    public void goToLogin(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, UserLoginActivity.class);
        // A null bundle is allowed and starts the login screen without extras, which is how
        // goToLoginRecord calls it.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    public void goToLoginRecord(Activity activity) {
        goToLogin(activity, null);
    }

    @Override
    public void goPlayback(Bundle data) {
        ProviderManager.getDMSSMainProvider().openPlayback(data);
    }

    @Override
    public Fragment getWebViewFragment() {
        return createFragment();
    }

    @Override
    public void closeActivity(Activity activity) {
        activity.finish();
    }

    @Override
    public void handleActivity(Activity activity) {
        onActivityStart(activity);
    }

    @Override
    public void exitApp() {
        MyApplication.getInstance().finishAllActivities();
    }

    @Override
    public void detachFragment(Fragment fragment) {
        // Only a fragment that has a FragmentManager is detached. commitAllowingStateLoss still
        // commits after the activity has saved its state, but the detach can then be lost if the
        // activity is restored.
        if (fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isTargetFragment(Fragment fragment) {
        return isFragmentShown(fragment);
    }

    /**
     * A web page shown in the detail screen goes back inside itself first.
     */
    @Override
    public boolean interceptBackPressed(Fragment fragment) {
        return false;
    }

    @Override
    public com.nostra13.universalimageloader.core.decode.FileImageDecoder createLoadingListener(String localDeviceId, String deviceId) {
        return ProviderManager.getDecodeProvider().getImageLoadingListener(localDeviceId, deviceId);
    }

    // Build and layout flags, from the edition and the local settings.

    @Override
    public boolean isTablet() {
        return ProviderManager.getDMSSLocalDataProvider().isTablet();
    }

    @Override
    public boolean isPad() {
        return isTablet();
    }

    @Override
    public boolean isTabletLayout() {
        return isTablet();
    }

    @Override
    public boolean isTabletMode() {
        return isTablet();
    }

    @Override
    public boolean isLandscapeUi() {
        return isTablet();
    }

    @Override
    public boolean isCustomLayout() {
        return isTablet();
    }

    @Override
    public boolean isLayoutAdjustNeeded() {
        // The negation of isTablet, as is needAdjustLoginLayout.
        return !isTablet();
    }

    @Override
    public boolean needAdjustLoginLayout() {
        return !isTablet();
    }

    @Override
    public boolean isOrientationLocked() {
        return ProviderManager.getDMSSLocalDataProvider().isScreenOrientationLocked();
    }

    @Override
    public boolean isDarkTheme() {
        return ProviderManager.getDMSSLocalDataProvider().isDarkStyle();
    }

    @Override
    public boolean isCustomTheme() {
        return isDarkTheme();
    }

    @Override
    public boolean useTransparentWindow() {
        return isDarkTheme();
    }

    @Override
    public boolean isEasyViewerApp() {
        // True for either the Lite or the Plus edition.
        return ProviderManager.getDMSSLocalDataProvider().isEasyViewerLite()
                || ProviderManager.getDMSSLocalDataProvider().isEasyViewerPlus();
    }

    @Override
    public boolean usesPlusSplash() {
        return ProviderManager.getDMSSLocalDataProvider().isEasyViewerPlus();
    }

    @Override
    public boolean isFullFeatured() {
        return ProviderManager.getDMSSLocalDataProvider().isDMSSApp();
    }

    @Override
    public boolean isLocalMode() {
        return ProviderManager.getDMSSLocalDataProvider().isLocalMode();
    }

    @Override
    public boolean isOfflineMode() {
        // Offline means local mode with no user token.
        return isLocalMode() && !isLogin();
    }

    @Override
    public boolean isDemoMode() {
        return false;
    }

    @Override
    public boolean isCloudEnabled() {
        return OEMMoudle.instance().isNeedCloudStorage();
    }

    @Override
    public boolean isCameraMessageHidden() {
        return ProviderManager.getDMSSMainProvider().isCameraMessageHidden();
    }

    @Override
    public boolean isVideoMessageEnabled() {
        return isLogin();
    }

    @Override
    public boolean isRecordInfoEnabled() {
        return ProviderManager.getDMSSLocalDataProvider().isDMSSApp();
    }

    @Override
    public boolean isSupportDeviceImport() {
        return ProviderManager.getDMSSLocalDataProvider().isCloudImportEnabled();
    }

    @Override
    public boolean isMaintainServiceEnabled() {
        // Requires a user token and platform 101.
        return isLogin() && getServerType() == 101;
    }

    @Override
    public boolean isFeedbackImageAllowed() {
        return isLogin();
    }

    @Override
    public boolean isSelectionDisabled() {
        return false;
    }

    @Override
    public boolean handlesMessageOpen() {
        return ProviderManager.getDMSSCompatibleProvider().isCompatible();
    }

    @Override
    public boolean hasPermission() {
        return isLogin();
    }

    @Override
    public boolean isPlaybackReady() {
        // Playback counts as ready when the SD card check passes.
        return SDCardUtil.checkSDCard();
    }

    @Override
    public boolean shouldShowWaiting() {
        return !imouLC;
    }
}
