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

/**
 * Application-wide state, settings and navigation, resolved through the commonModule route in
 * ProviderManager.getAppProvider.
 */
public interface IApp extends IBaseProvider {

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
     * ProviderManager.getSaasService branches on this value: 101 routes to the DCloud SaaS
     * provider, and anything else to the default one.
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

    /**
     * Reading and saving are both keyed by countryCode with the Context second. Saving adds the
     * list after the Context.
     */
    ArrayList<Integer> getIdsByCountryCode(String countryCode, Context context);

    void saveIdsByCountryCode(String countryCode, Context context, ArrayList<Integer> ids);

    String getCountryName(String country);

    /**
     * Both arguments are Strings, so swapping type and the code still compiles.
     */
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

    /**
     * This takes six positional arguments, four of them Strings. Swapping countryCode,
     * companyCode, provinceCountyCode or userTypeDescription still compiles, so check the order at
     * each call.
     */
    void setUserProfile(String countryCode, int pCode, String companyCode, int haplyfaceId, String provinceCountyCode, String userTypeDescription);

    String getDeviceId(Context context);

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

    int compareVersion(AppVersionInfo versionInfo);
}
