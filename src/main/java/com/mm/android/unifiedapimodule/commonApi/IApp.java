/*
 * Declares the application-wide service served by the APPProvider route: login and account state,
 * server and push settings, error text, page navigation and many flags. ProviderManager returns
 * the object registered on that one path through getAppProvider and twenty alias getters, so all
 * of them reach the same implementation of these members. getSaasService reads getAppType from it
 * before choosing a route, which makes that member part of provider selection and not only app
 * state.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import androidx.fragment.app.FragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import java.util.List;
import java.util.Map;

/**
 * The object registered under the APPProvider path must implement this interface, every overload
 * included, or the cast in ProviderManager fails.
 */
public interface IApp extends IBaseProvider {

    /**
     * A Context argument selects this form and no argument selects the isLoggedIn overload further
     * down; the two are separate members.
     */
    boolean isLoggedIn(Context context);

    void setup(Context context);

    String getUserName();

    String getAccount();

    String getGuidInfo(Activity activity, int guid, boolean showError);

    void handleActivity(Activity activity);

    void openPage(Activity activity, Bundle bundle);

    void closeActivity(Activity activity);

    void openMainPage(Activity activity, Bundle bundle);

    void openSettingsPage(Activity activity, Bundle bundle);

    boolean isFirstLaunch();

    String[] getSupportedLanguages();

    /**
     * ProviderManager.getSaasService compares this against 101. An equal value selects the
     * DCloudProvider SaaS route, and anything else selects SaasProvider.
     */
    int getAppType();

    String getAppVersion();

    void setState(int state);

    String getClientId();

    String getTerminalId();

    void logout();

    void clearCache();

    String getLanguage();

    boolean isTablet();

    String getRegionCode();

    String getProjectId();

    int getRegisterStatus();

    void setSmartHomeDevDebugEnabled(boolean isSmartHomeDevDebugEnabled);

    HashSet<String> getStringSet(Context context, String type);

    void saveIntegerList(Context context, String type, ArrayList<Integer> stringArrayList);

    void exitApp();

    String getNameByGuid(int guid, Context context);

    ArrayList<Integer> getIdsByCountryCode(String countryCode, Context context);

    void saveIdsByCountryCode(String countryCode, Context context, ArrayList<Integer> ids);

    String getCountryName(String country);

    void setPCode(String type, String pCode);

    String getServerUrl();

    String getPackageName(Context context);

    boolean isTargetFragment(Fragment fragment);

    Fragment createFragment();

    void setHandler(Handler handler);

    Context getContext();

    int getPushConfigCode();

    void setCode(int code);

    boolean isAbilityEnabled();

    void setPushConfigCode(int pushConfigCode);

    String getUserId();

    void setRegisterStatus(int RegisterStatus);

    void setRegisterId(String type, String registerId);

    boolean isRegionSupported();

    void setCountryCode(String countryCode);

    OrmLiteSqliteOpenHelper getDatabaseHelper(Context applicationContext);

    void setUserProfile(String countryCode, int pCode, String companyCode, int haplyfaceId, String provinceCountyCode, String userTypeDescription);

    String getDeviceId(Context context);

    /**
     * This form takes no Context and the one above takes one; the argument count alone picks
     * between them.
     */
    String getDeviceId();

    SimpleDateFormat getDateFormat();

    int getLoginType();

    void setEnabled(boolean isEnable);

    void saveCachedIntegerList(Context context, String type, ArrayList<Integer> stringArrayList);

    HashSet<String> getCachedStringSet(Context context, String type);

    String getAppVersionName(Context context);

    String getCachePath(Context context);

    void setDeviceCode(String deviceCode);

    String getDeviceLimitText(int tmDeviceLimitCount);

    int getServerType();

    int getAppVersionCode();

    String getAppName();

    /**
     * getUpdateType and the checkUpdate(AppVersionInfo) overload have the same shape as this
     * member: they take an AppVersionInfo and return an int.
     */
    int compareVersion(AppVersionInfo versionInfo);

    // Members as the callers use them.
    void afterStartup();

    /**
     * A LCBusinessHandler argument selects this void form of checkUpdate. An AppVersionInfo
     * argument selects the overload below, which returns an int.
     */
    void checkUpdate(LCBusinessHandler handler);

    int checkUpdate(AppVersionInfo appVersionInfo);

    /**
     * Returns a FileImageDecoder; IDecode declares getImageLoadingListener with the same parameter
     * and return types.
     */
    FileImageDecoder createLoadingListener(String localDeviceId, String deviceId);

    void detachFragment(Fragment fragment);

    List<String> getAbilities();

    String getAccessKey();

    String[] getAccountAndPassword();

    String getAccountName();

    int getAccountType();

    int getAlarmRingMode();

    String getAlarmTypeText(String keyMsg);

    Context getAppContext();

    int getAppFlag();

    String getAppId();

    /** The language tag push registration sends (SendPushIdTask). */
    String getAppInfo();

    int getAppMode();

    String getAppParam(int type);

    String getAppServer();

    int getAutoMinimizeFlag();

    String getBaseUrl();

    String getClientDescription();

    String getClientType();

    String getCloudKey();

    /**
     * Returns Object, as getDecodeProviderPlaceholder and getStatisticsProvider do here, so
     * callers must cast. The typed decode, download and statistics providers come from
     * ProviderManager instead.
     */
    Object getCloudRecordDownloadProviderPlaceholder();

    String getCloudToken();

    /**
     * getConfig, getConfigString and getConfigValue(int) all map an int to a String.
     * getConfigValue with no arguments returns CharSequence instead, so the chosen overload also
     * changes the result type.
     */
    String getConfig(int type);

    String getConfigString(int type);

    CharSequence getConfigValue();

    String getConfigValue(int type);

    String getCountry(Activity activity);

    String getCountryCode();

    String getCountryCode(Context mContext);

    String getCryptKey();

    int getCurrentPlatform();

    boolean getCustomId();

    Object getDecodeProviderPlaceholder();

    String getDefaultAccessKey();

    String getDeviceCryptKey();

    String getEncryptKey();

    /**
     * getErrorDescription has two overloads: (Activity, int, String) and (int, Activity).
     * getErrorMessage and getErrorTip repeat this pattern, with a Context or Activity first in the
     * three-argument form and last in the two-argument form.
     */
    String getErrorDescription(Activity activity, int errorCode, String text);

    String getErrorDescription(int result, Activity activity);

    String getErrorMessage(Context contextInfo, int errorCode, String text);

    String getErrorMessage(int errorCode, Context baseContext);

    /**
     * Takes a FragmentActivity where the other error-text members take an Activity or Context, so
     * a plain Activity cannot be passed here.
     */
    String getErrorString(int errorId, FragmentActivity activity);

    String getErrorTip(Context contextInfo, int code, String text);

    String getErrorTip(int result, Activity activity);

    int getFeedbackLimit();

    String getHwToken(Context context);

    Class getIndexActivityClass();

    int getLaunchType();

    String getLocaleTag();

    boolean getLoginMethod();

    int getLoginPlatform();

    String[] getMessageKey();

    String getMessageProvider();

    int getMessageType();

    String getMessageTypeText(String alarmType);

    String getOpenApiAddress();

    String getOpenApiAppId();

    String getOpenApiAppSecret();

    int getOpenPort2();

    String getPassword();

    int getPendingPreviewState();

    String getPhoneNumber();

    String getPlatformHost();

    int getPlatformType();

    /**
     * A Context argument selects this form; getPushId with no arguments, further down, is a
     * separate overload.
     */
    String getPushId(Context baseContext);

    String getPushIdParam();

    String getPushPlatform(Context context);

    String getPushRegisterId(Context context);

    String getPushServiceType();

    Class getPushTargetActivity();

    String getPushToken();

    int getPushType();

    /**
     * IDMSSMain declares getRecordPaths with the same parameter and return types.
     */
    String[] getRecordPaths(String tag, boolean enabled);

    int getRegionType();

    String getRegisterId();

    String getRestApiAddress();

    String getServerAddress();

    List<ServerInfo> getServerInfoList();

    int getServerVersion();

    String getSpKey();

    Object getStatisticsProvider();

    String getStringByKey(String strHolderShow);

    List<String> getSupportedFeatures();

    String getTemplateId();

    String getToken();

    int getUpdateType(AppVersionInfo versionInfo);

    String getVideoDirectory();

    String getVideoPath();

    Fragment getWebViewFragment();

    void goHomePage(Activity activity, Bundle bundle);

    void goPlayback(Bundle data);

    void goToHome(Activity activity, Bundle bundle);

    void goToLogin(Activity activity, Bundle bundle);

    void goToLoginRecord(Activity activity);

    void goToMain(Activity activity, Bundle bundle);

    boolean handlesMessageOpen();

    boolean hasPermission();

    void initAccessKey(String accessKey, String secretKey);

    void initOnStartup();

    void initP2pClient(String ip, int port, String pssIP, int nPSSPort, String loginName, String loginPassword);

    void initialize();

    boolean interceptBackPressed(Fragment contentFragment);

    boolean isAccountUpgradeEnabled();

    boolean isAddDeviceTipShown();

    boolean isCameraMessageHidden();

    boolean isCloudAccountLogin();

    boolean isCloudEnabled();

    boolean isCloudLogin();

    boolean isCustomLayout();

    boolean isCustomTheme();

    boolean isDCloudSelectCountry();

    boolean isDarkTheme();

    boolean isDemoMode();

    boolean isEasyViewerApp();

    boolean isFeedbackImageAllowed();

    boolean isFullFeatured();

    boolean isHuaweiPushDisabled();

    boolean isLandscapeUi();

    boolean isLayoutAdjustNeeded();

    boolean isLocalMode();

    boolean isLogin();

    boolean isNewerAccount();

    boolean isOfflineMode();

    boolean isOrientationLocked();

    boolean isPad();

    boolean isPlaybackReady();

    boolean isPushIdSent();

    boolean isPushRegistered(Context baseContext);

    boolean isRecordInfoEnabled();

    boolean isSelectionDisabled();

    boolean isSupportDeviceImport();

    boolean isTabletLayout();

    boolean isTabletMode();

    boolean isVideoMessageEnabled();

    boolean needAdjustLoginLayout();

    boolean needUpdateTip();

    void onCountryChanged();

    void onLoginFinished();

    void onRequestValidCode();

    void openNiceDay(FragmentActivity activity);

    /**
     * openWebPage is overloaded on FragmentActivity and Activity. Java picks the FragmentActivity
     * form for any FragmentActivity argument because it is the more specific type, and uses the
     * Activity form only for other activities.
     */
    void openWebPage(FragmentActivity activity, Bundle bundle);

    void openWebPage(Activity activity, Bundle bundle);

    void prepare();

    void registerPush(Context baseContext);

    void saveAccount(String account, String password);

    void saveKeys(String accessKey, String secretKey);

    void saveLoginAccount(String auiTokenUsername, String auiToken);

    void saveServerInfoList(List<ServerInfo> listInfo);

    void setAccessKeys(String accessKey, String secretKey);

    void setAddDeviceTipShown(boolean enabled);

    void setAlarmRingMode(int value);

    void setAppId(String appId);

    void setAppKeys(String accessKey, String secretKey);

    void setAppType(int value);

    void setAutoMinimizeFlag(int value);

    void setClientKeys(String clientAK, String clientSK);

    void setClientType(int value);

    void setCloudPushFilterType(int value);

    void setCurrentPlatform(int value);

    void setDeviceIp(String ip);

    /**
     * The only member in this interface declared to throw BusinessException, so callers must catch
     * or declare it. It takes per-device channel lists and group lists as maps, plus a timeout.
     */
    boolean setDeviceSubscription(String userId, String deviceId, String deviceSwitch, String messageSwitch, String openApiSwitch, String channelId, Map<String, List<Integer>> channelNums, Map<Integer, List<String>> groups, int timeout) throws BusinessException;

    void setHosts(String host, String port);

    void setImouLC(boolean isLogin);

    void setLocalPushFilterType(int value);

    void setLoginAccount(String cloudUserName, String encryptedPassword);

    void setLoginClient(String accessKey, String secretKey);

    void setLoginType(int value);

    void setMessageType(int messageType);

    void setOverlayShowing(boolean enabled);

    void setPendingPreviewState(int value);

    void setPushIdSent(boolean enabled);

    void setServerInfo(String host, String port);

    void setServerVersion(int value);

    void setSessionId(String sessionId);

    void setUserInfo(UniUserInfo userInfo);

    void setUserPrefsKeys(String accessKey, String secretKey);

    boolean shouldShowWaiting();

    /**
     * Its parameter types, from long handle to String rule, match IDMSSMain.configPush and
     * sendPushNotification, which also return boolean.
     */
    boolean subscribePush(long handle, String registerID, String pushTag, long alarmType, int scheme, String uid, String deviceName, String rule);

    void updateUserInfo(String userEmail, String userPhone);

    boolean useTransparentWindow();

    boolean usesPlusSplash();

    // Members as the Kotlin callers use them.
    void setAccountInfo(String accessKey, String secretKey);

    int getLaunchPlatformType();

    boolean isMaintainServiceEnabled();

    void setAppMode(int appMode);

    void setUpgradeState(int state);

    void setAccountPair(String account, String password);

    // Members the implementation provides.
    boolean isSupported();

    /**
     * Takes the app type as an argument instead of reading getAppType.
     */
    String getUpdateTip(Activity context, int appType, boolean isVerCorrect);

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityStart(Activity activity);

    void onActivityDestroy(Activity activity);

    void onUrlChanged(String url);

    boolean isFragmentShown(Fragment fragment);

    String getTokenServerAddr();

    String getAlarmString(String type);

    String getSenseMethodText(String senseMethod);

    void setCommonProviderData2();

    void routeToMain(Activity activity, Bundle data);

    void openWebView(Activity activity, Bundle data);

    void setServerType(int type);

    String getServerAddrWithPort();

    void setPushId(String pushId);

    String getPushId();

    void storeCredentials(String username, String password);

    void refreshServerList();

    void initLoginSdk(String url, int port, String accessKey, int accessPort, String ekey, String aps);

    void resetCloudParams(String username, String password);

    String getSavedAccount(Context context);

    String getPushToken(Context context);

    String getSavedPassword(Context context);

    String getSavedToken(Context context);

    String getFirebaseToken();

    boolean hasSavedFlag(Context context);

    void clearSharedPrefer(Context context);

    void setLoginState(boolean flag);

    /**
     * No-argument overload of isLoggedIn(Context). isLogin here and IDMSSMain.isLoggedIn are
     * further separate members.
     */
    boolean isLoggedIn();

    String getUserPrefKeyOne();

    String getUserPrefKeyTwo();

    /**
     * getConfigValueW, getConfigValueX and getConfigValueZ return ints. Only X has a setter here,
     * while C and D have setters but no getter in this interface.
     */
    int getConfigValueW();

    ArrayList<Integer> getSavedIntList(String way, Context context);

    /**
     * The integer-list stores differ in parameter order. This one puts the key string before the
     * Context, while saveIntegerList, saveCachedIntegerList, saveIntListWithContext and
     * saveIntListByKey put the Context first.
     */
    void saveIntList(String way, Context context, ArrayList<Integer> list);

    HashSet<String> getSavedStringSet(Context context, String key);

    void saveIntListWithContext(Context context, String way, ArrayList<Integer> list);

    HashSet<String> getSavedStringSetByKey(Context context, String key);

    void saveIntListByKey(Context context, String way, ArrayList<Integer> list);

    int getConfigValueX();

    void setConfigValueX(int messageFilterInt);

    void setConfigValueC(int messageFilterInt);

    void setConfigValueD(int messageFilterInt);

    int getConfigValueZ();

    boolean isAccountInfoComplete();

    String getServerAddrByType(int type);

    boolean getPushIdSent();
}
