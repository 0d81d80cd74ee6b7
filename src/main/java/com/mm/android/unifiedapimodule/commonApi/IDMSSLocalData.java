/*
 * Declares locally stored settings and flags served by the DMSSLocalDataProvider route, reached
 * through getDMSSLocalDataProvider and getLocalDataProvider. Besides plain getters and setters, a
 * few members exchange whole HashMap<String, String> configurations through a Context, and several
 * switch the server environment. Some member names match ProviderManager getters, but nothing here
 * performs a provider lookup.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

public interface IDMSSLocalData extends IBaseProvider {

    /**
     * getPlayWindowCount has the setter setPlayWindowCount. setSplitMode takes a mode and an index
     * but has no getter here.
     */
    int getPlayWindowCount();

    /**
     * loadLocalConfig and saveLocalConfig exchange a HashMap<String, String> through a Context.
     * getDstConfig with saveDstConfig, and getDefaultTimeZone2 with setDefaultTimeZone2, follow
     * the same shape.
     */
    HashMap<String, String> loadLocalConfig(Context context);

    void setPlayWindowCount(int count);

    void setSplitMode(int mode, int index);

    void saveLocalConfig(Context context, HashMap<String, String> config);

    void setUserName(String userName);

    /**
     * saveValue with getValue and saveUserValue with getUserValue are two separate pairs of
     * string-keyed members.
     */
    void saveValue(String key, String value);

    void setAutoLogin(boolean enabled);

    int getStreamType();

    void setServerAddress(String address);

    void saveUserValue(String key, String value);

    void setSoundEnabled(boolean enabled);

    int getLanguageIndex();

    void setDeviceName(String deviceName);

    void setVibrateEnabled(boolean enabled);

    boolean isFirstStart();

    String getValue(String key);

    void setFirstStart(boolean firstStart);

    int getThemeIndex();

    String getUserValue(String key);

    void setHardDecodeEnabled(boolean enabled);

    void setPushEnabled(boolean enabled);

    boolean isAutoLogin();

    boolean isSoundEnabled();

    boolean isVibrateEnabled();

    String getUserName();

    String getServerAddress();

    String getDeviceName();

    String getLastVersion();

    int getCaptureMode();

    String getStoragePath();

    boolean isHardDecodeEnabled();

    boolean isPushEnabled();

    boolean isWifiOnly();

    boolean isFullScreen();

    boolean isSaveTraffic();

    boolean isAudioEnabled();

    boolean isTalkEnabled();

    boolean isSnapshotEnabled();

    boolean isCloudEnabled();

    boolean isGuideShown();

    String getLastLoginTime();

    void clearUserData();

    void clearCache();

    void resetSettings();

    void saveSettings();

    // Members as the callers use them.
    void deleteDeviceCache(long id, int type);

    void deleteDeviceData(long id, int type);

    String getAlarmBoxIp();

    String getAppName();

    String getCountryCode();

    /**
     * Despite sharing names with ProviderManager getters, this member and the three after it
     * return boolean flags, not providers.
     */
    boolean getDMSSCompatibleProvider();

    boolean getDMSSDeviceCompatibleProvider();

    boolean getDMSSDeviceFunProvider();

    boolean getDeviceAddProvider();

    HashMap<String, String> getDstConfig(Context context);

    String getLastSelectedDeviceIp();

    int getSEnhanceMode();

    String getSavedDate(String currentEmail);

    String getSelectCountry();

    String getSelectedAccessDeviceIp();

    int getSpeechEnhanceMode();

    String getUpgradeTipDate(String accountEmail);

    boolean isAltGuide();

    boolean isCardImportEnabled();

    boolean isCloudAccountSupported();

    boolean isCloudImportEnabled();

    boolean isCloudServerDefault();

    boolean isCommonConfigHidden();

    boolean isCompanyShareEnabled();

    boolean isDMSSApp();

    boolean isDarkStyle();

    boolean isEasyViewerLite();

    boolean isEasyViewerPlus();

    boolean isEventReportOpen();

    boolean isFixedTitleWidth();

    boolean isGreyRelease();

    boolean isHardDecode();

    boolean isLargeScreenMode();

    boolean isLocalMode();

    boolean isMeasuredHeightEnabled();

    boolean isNonWifiPlayAllowed();

    boolean isOrientationFixed();

    boolean isPad();

    boolean isPadEdition();

    boolean isPadMode();

    boolean isPipCloseTipEnabled();

    boolean isPlatformUpgradeEnabled();

    boolean isPlayPaused();

    boolean isPlaySizeTipShown();

    boolean isScreenOrientationLocked();

    boolean isServerVersionFallbackEnabled();

    boolean isShowSettingTab();

    boolean isTablet();

    boolean isTabletDevice();

    boolean isTabletMode();

    boolean isTitleAdaptEnabled();

    boolean isUpgradeSupported();

    boolean isWideLayout();

    void saveDstConfig(Context context, HashMap<String,String> data);

    void setAlarmBoxIp(String ip);

    void setLastSelectedDeviceIp(String ip);

    void setNonWifiPlayAllowed(boolean isChecked);

    void setPipCloseTipEnabled(boolean enabled);

    void setPlaySizeTipShown(boolean enabled);

    void setSelectedAccessDeviceIp(String ip);

    void setTipShowing(boolean enabled);

    void setUpgradeConfirmDate(String accountEmail, String message);

    void setUpgradeTipDate(String accountEmail, String message);

    boolean shouldHideTitleLeftImage();

    /**
     * switchToDevEnv, switchToE2EEnv, switchToOnlineEnv and switchToTestEnv take no arguments.
     * IDMSSMain declares isDevEnv, isE2EEnv, isOnlineEnv and isTestEnv checks on another provider.
     */
    void switchToDevEnv();

    void switchToE2EEnv();

    void switchToOnlineEnv();

    void switchToTestEnv();

    boolean useAdjustedLayout();

    boolean useAlternateClientType();

    // Members as the Kotlin callers use them.
    void setDeviceIp(String ip);

    int getDefaultPreviewType();

    int getDefaultPageType();

    void setDefaultPageType(int type);

    boolean isCompactLayout();

    void setUserExperience(boolean userExperience);

    String getIsFirstSelectCountry();

    boolean isLocalPolicyEdition();

    boolean isLocalPrivacyPolicyEnabled();

    boolean isLocalOnlyMode();

    boolean isProductMode();

    // Members the implementation provides.
    int getPtzConfig();

    String getProductName();

    int getCaptureMode2();

    int getPushTime2();

    boolean isHardwareDecoding();

    int getDenoise2();

    void setGeneralFlag(boolean generalFlag);

    boolean isGeneralFlagSet();

    boolean isGeneralOptionEnabled();

    boolean isGeneralModeActive();

    void resetGeneralOption(boolean isFirstClosePic);

    String getGeneralText();

    /**
     * Four password stores are declared, each with its own getter and setter: a single value, a
     * secondary value, one keyed by an arbitrary key and one keyed by account.
     */
    String getPasswordValue();

    void setPasswordValue(String passwordValue);

    String getSecondaryPassword();

    void setSecondaryPassword(String password);

    void setFirstDoorChangeSubscribed(boolean isFirstChangeSubscribe);

    /**
     * setGeneralMode takes an int that getGeneralMode returns. The int members getPtzConfig,
     * getCaptureMode2, getPushTime2 and getDenoise2 have no setter here.
     */
    void setGeneralMode(int apRemoteConfigSucess);

    int getGeneralMode();

    void removeMessage(int messageID, int messageType);

    String getCloudMsgId();

    void setCloudMsgId(String value);

    void setDeviceAddTipFlag2(boolean value);

    boolean isShowDeviceAddTip2();

    boolean isShowPlayStreamSize2();

    void setShowPlayStreamSize2(boolean isDisplay);

    boolean isShowFavTip2();

    boolean isPrivacyAccepted();

    void setPrivacyAccepted(boolean isAccepted);

    boolean isLiteEdition();

    boolean isDmssEdition();

    boolean isNotThaiRegion();

    void setDefaultTimeZone2(Context context, HashMap<String, String> timezoneList);

    HashMap<String, String> getDefaultTimeZone2(Context context);

    String getStoredPassword(String key);

    void setPasswordForKey(String key, String password);

    void setPasswordForAccount(String account, String password);

    String getPasswordForAccount(String account);

    /**
     * These four setDebugDcloud members sit beside the four switchTo members. IDMSSMain declares
     * isDCloudOnline, isDCloudTest, isDCloudDev and isDCloudE2E with matching names.
     */
    void setDebugDcloudOnlineEnv();

    void setDebugDcloudTestEnv();

    void setDebugDcloudDevEnv();

    void setDebugDcloudDevE2EEnv();
}
