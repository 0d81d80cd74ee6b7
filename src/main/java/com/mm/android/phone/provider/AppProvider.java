package com.mm.android.phone.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.buss.commonmodule.CloudBussiness;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.SharedPreferAccountUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.logic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routed implementation of IApp that also receives the push-id send result. Most members read the
 * context set in init, so they must not run before init.
 */
@Route(path = "/commonModule/provider/APPProvider")
public class AppProvider implements SendPushIdTask.SendPushIdListener, IApp {
    Context context;
    private String pushId;
    private boolean pushIdSent;
    /**
     * Read once when the object is built, so the DMSS local data provider must already be
     * available then. 101 is used when the cloud server is the default, otherwise 100.
     */
    private final int defaultServerType = ProviderManager.getDMSSLocalDataProvider().isCloudServerDefault() ? 101 : 100;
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
        return 0;
    }

    @Override
    public String getUpdateTip(Activity context, int appType, boolean isVerCorrect) {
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
     * Environments are checked in the order release, test, dev, E2E, and the first match wins. An
     * unrecognised environment falls back to the release address.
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

    /**
     * Same environment order as getDCloudTokenServerAddr. Release, test and dev return the
     * token-server addresses, while E2E and the fallback return the open API addresses.
     */
    @Override
    public String getOpenApiAddress() {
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
        return OEMMoudle.instance().getOpenPort();
    }

    @Override
    public String getOpenApiAppId() {
        // Chosen by the same environment checks as getOpenApiAddress, so the app id follows the
        // selected address.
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
        // Chosen by the same environment checks as getOpenApiAppId, so the id and secret always
        // come from the same environment.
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
        return StringUtility.getAlarmStringByType(context, type);
    }

    @Override
    public void setCommonProviderData2() {

        // Snapshots the current user's data and cloud credentials into GlobalCommonProviderData.
        // Later changes are not seen until this runs again.
        String userData = ProviderManager.getAccountProvider().getUserData(ProviderManager.getAccountProvider().getUserId());
        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
        String cloudPassword = ProviderManager.getCloudAccountProvider().getPassword();
        boolean isAssociatedUser = ProviderManager.getDMSSCompatibleProvider().isAssociatedUser();

        GlobalCommonProviderData.getInstance().setCommonProviderData(ProviderManager.getAccountProvider().getUserId(), userData, username, cloudPassword, isAssociatedUser);
    }

    @Override
    public String getVideoPath() {
        return SDCardUtil.getVideoPath();
    }


    @Override
    public void routeToMain(Activity activity, Bundle data) {
        // Runs before the "from" check, so the shared data is refreshed even on the early-return
        // paths.
        setCommonProviderData2();
        // Bundle.getInt returns 0 for a missing key, so a bundle without "from" is treated as 0
        // and opens the main screen. data must not be null.
        if (data.getInt("from") == 11) {
            activity.finish();
            return;
        } else if (data.getInt("from") != 0 && data.getInt("from") != 3 && data.getInt("from") != 5) {
            return;
        }

        Intent intent = new Intent(context, CCTVMainActivity.class);

        intent.putExtras(data);
        // The stored init context is used here, not the activity, and starting an activity from a
        // non-activity context without NEW_TASK throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // activity may be null on this path; the main screen is already started either way.
        if (activity != null) {
            activity.finish();
        }

        // Sent only after the main screen starts; the result arrives through onSendPushIdResult.
        String phoneId = PushHelper.getInstance().getRegisterId(context);
        SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID(), phoneId, ProviderManager.getAccountProvider().getAccount(),
                TimeUtils.getTimeOffset(), this);
        task.execute("");
    }

    @Override
    public void onSendPushIdResult(int resultCode) {
        // Only code 1 counts as sent. Any other code stores false, overwriting an earlier success.
        // setLoginState and isLoggedIn use this same stored flag.
        if (resultCode == 1) {
            SharedPreferAccountUtility.setPhoneIdSent(true);
        } else {
            SharedPreferAccountUtility.setPhoneIdSent(false);
        }
    }

    @Override
    public void openWebView(Activity activity, Bundle data) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        // Reads the lowercase "url" key and forwards it under "URL". The title is passed as a
        // resource id, not as text.
        intent.putExtra("URL", data.getString("url"));
        intent.putExtra("title_center", R.string.system_msg_name);
        activity.startActivity(intent);
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        return DatabaseHelper.getHelper(context, ProviderManager.getAccountCustomProvider().getUsername(3));
    }

    @Override
    public String[] getMessageKey() {
        // Returns null before init.
        if (context == null) {
            return null;
        }
        String[] messageKeys = new String[2];
        try {
            // The register id is expected to be JSON with "token" and "way" fields. If "token" is
            // missing, a JSONException is thrown and the method returns null.
            JSONObject registObj = new JSONObject(PushHelper.getInstance().getRegisterId(context));
            String pushKey = registObj.getString("token");

            // An empty token gives null instead of a half-filled array; "way" is logged to show
            // which push channel produced it.
            if (TextUtils.isEmpty(pushKey)) {
                LogUtil.d("AppProvider", "getMessageKey way:" + registObj.getString("way"));
                return null;
            }

            // Result order is fixed: index 0 is the sender id, index 1 is the push token.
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
        // Only 101 selects the DCloud host; any other type uses the token server. Boolean.valueOf
        // yields true only for "true" in any case, so null or other text picks the HTTP port.
        // Example: host "h" with flag "TRUE" gives "h:" plus the HTTPS port, with no scheme.
        if (getServerType() == 101) {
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
    public String getLocaleTag() {
        Locale locale = null;
        // API 24 added the locale list; older versions only expose the single locale field.
        if (Build.VERSION.SDK_INT >= 24) { //android7.0以上
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // Example: "en_US". An empty country gives "en_".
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
        ProviderManager.getSaasService().saveCredentials(username, password);
    }

    @Override
    public void refreshServerList() {
        // Runs on the pool thread, so the caller is never blocked by the network calls.
        ThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                List<ServerInfo> list = null;
                try {
                    list = ProviderManager.getSaasService().getServerList(15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }

                // One first attempt plus at most two retries, so getServerList is called up to
                // three times. A BusinessException leaves list unchanged, and a non-empty result
                // stops the loop.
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
                // The P2P server list is replaced only by a non-empty result. Events are reported
                // whether or not the refresh succeeded.
                if (null != list && list.size() > 0) {
                    ProviderManager.getP2pProvider().setServerList(list);
                }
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
        // and ssl always follow the DCloud HTTPS flag.
        String addr = (serverType == 100) ? OEMMoudle.instance().getTokenSvrAddr() :
                getDCloudTokenServerAddr();
        Integer port = Integer.valueOf(Boolean.parseBoolean(OEMMoudle.instance().getHttpsEnableDCloud()) ?
                OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud() : OEMMoudle
                .instance()
                .getTokenSvrAddrPortHttpDCloud());
        // 1 when the DCloud HTTPS flag parses as "true", otherwise 0.
        int ssl = Boolean.parseBoolean(OEMMoudle.instance().getHttpsEnableDCloud()) ? 1 : 0;
        CloudBussiness.getInstance().setResetParams(addr, port, ssl, username,
                password);
    }

    @Override
    public String getSavedAccount(Context context) {
        return SharedPreferUtility.getFirstSelectCountry(context);
    }

    @Override
    public String getPushToken(Context context) {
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
        String firebaseToken = FirebaseInstanceId.getInstance().d();
        // Maps null to "", so callers never receive null.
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
        return DssGeneralConfigPreferencesProvider.getInstance(context).getLocalMessageFilterType();
    }

    @Override
    public ArrayList<Integer> getSavedIntList(String way, Context context) {
        return SharedPreferUtility.loadAlarmConfig(way, context);
    }

    @Override
    public void saveIntList(String way, Context context, ArrayList<Integer> list) {
        SharedPreferUtility.saveAlarmConfig(way, context, list);
    }

    @Override
    public HashSet<String> getSavedStringSet(Context context, String key) {
        return SharedPreferUtility.getLocalAlarmNums(context, key);
    }

    @Override
    public void saveIntListWithContext(Context context, String way, ArrayList<Integer> list) {
        SharedPreferUtility.saveLocalAlarmNums(context, way, list);
    }

    @Override
    public HashSet<String> getSavedStringSetByKey(Context context, String key) {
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
        return StringUtils.notNullNorEmpty(ProviderManager.getCloudAccountProvider().getAccount()) &&
                StringUtils.notNullNorEmpty(ProviderManager.getCloudAccountProvider().getPassword());
    }

    @Override
    public SimpleDateFormat getDateFormat() {
        // A new instance is built on each call because SimpleDateFormat is not thread-safe, so
        // callers never share one. It uses the default locale.
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public String getServerAddrByType(int type) {
        String _sAddr;
        // Same selection as getServerAddrWithPort, but for an explicit type. Keep both methods in
        // step.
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
        // In-memory only; it is separate from the stored flag written by onSendPushIdResult and is
        // reset when the object is recreated.
        pushIdSent = flag;
    }

    @Override
    public boolean getPushIdSent() {
        return pushIdSent;
    }

    @Override
    public int getAppType() {
        return 1;
    }
}
