/*
 * Serves the app-wide local settings interface by reading and writing Android SharedPreferences,
 * either through the preference helper singletons (DssConfigPreferencesUtils,
 * DssGeneralConfigPreferencesProvider, DssPasswordPreferencesProvider) or directly in a private
 * "dss_config" file through prefs() and put(). Many interface names are aliases that forward to
 * another member here, so several names read and write one stored value. The edition checks
 * compare two string literals, so their results are fixed for this build. Most calls read
 * appContext, which only init sets, so init must run before any other call. Message removal is
 * handed to the push or door message manager according to its type.
 */
package com.mm.android.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.messagemodule.common.DoorMessageManager;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;

import java.util.HashMap;

/**
 * Registered with ARouter under this path, so other modules look the provider up by path rather
 * than by class.
 */
@Route(path = "/MainModule/provider/DMSSLocalDataProvider")
public class DMSSLocalDataProvider implements IDMSSLocalData {
    /**
     * Set only by init and read by almost every member; until init runs it is null, and calls that
     * use it directly, such as prefs(), throw NullPointerException.
     */
    Context appContext;
    @Override
    public int getPtzConfig() {
        // Each getter fetches the helper singleton on every call rather than keeping a reference,
        // so this class holds no settings of its own.
        return DssConfigPreferencesUtils.getInstance(appContext).getPTZConfig();
    }

    @Override
    public void init(Context context) {
        // Stored exactly as passed, without calling getApplicationContext(), so the caller decides
        // whether an Activity or the application context is kept.
        appContext = context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public String getProductName() {
        // The fixed product name; getAppName returns it as well.
        return "DMSS";
    }

    @Override
    public int getCaptureMode2() {
        return DssConfigPreferencesUtils.getInstance(appContext).getCaptureMode();
    }

    @Override
    public int getPushTime2() {
        return DssConfigPreferencesUtils.getInstance(appContext).getPushTime();
    }

    @Override
    public boolean isHardwareDecoding() {
        return DssConfigPreferencesUtils.getInstance(appContext).getHarddecoding();
    }

    @Override
    public int getDenoise2() {
        return DssConfigPreferencesUtils.getInstance(appContext).getDenoise();
    }

    @Override
    public void setGeneralFlag(boolean generalFlag) {
        // The general flag is the auto-playback switch of the general config, and isGeneralFlagSet
        // reads the same value back.
        DssGeneralConfigPreferencesProvider.getInstance(appContext).setAutoPlayback(generalFlag);
    }

    @Override
    public boolean isGeneralFlagSet() {
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).isAutoPlayback();
    }

    @Override
    public boolean isGeneralOptionEnabled() {
        // Reads the picture-in-picture switch of the general config.
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).isPictureInPicture();
    }

    @Override
    public boolean isGeneralModeActive() {
        // Reads the first-close-of-picture-in-picture marker, which resetGeneralOption writes.
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).isFirstClosePicInPic();
    }

    @Override
    public void resetGeneralOption(boolean isFirstClosePic) {
        DssGeneralConfigPreferencesProvider.getInstance(appContext).setFirstClosePicInPic(isFirstClosePic);
    }

    @Override
    public String getGeneralText() {
        // Returns the stored leave-word path from the general config.
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).getLeaveWordPath();
    }

    @Override
    public String getPasswordValue() {
        // The password value is the access-device entry of the password preferences;
        // setPasswordValue writes that same entry.
        return DssPasswordPreferencesProvider.getInstance(appContext).getAccessDevice();
    }

    @Override
    public void setPasswordValue(String passwordValue) {
        DssPasswordPreferencesProvider.getInstance(appContext).setAccessDevice(passwordValue);

    }

    @Override
    public String getSecondaryPassword() {
        // The secondary password is the alarm-box-device entry; setSecondaryPassword writes the
        // same entry.
        return DssPasswordPreferencesProvider.getInstance(appContext).getAlarmBoxDevice();
    }

    @Override
    public void setSecondaryPassword(String password) {
        DssPasswordPreferencesProvider.getInstance(appContext).setAlarmBoxDevice(password);
    }

    @Override
    public void setFirstDoorChangeSubscribed(boolean isFirstChangeSubscribe) {
        // Uses a preference file of its own, separate from "dss_config", so neither resetSettings
        // nor clearUserData removes this flag.
        SharedPreferences firstSelectCountryPreference = appContext.getSharedPreferences("is_first_change_subscribe",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = firstSelectCountryPreference.edit();
        editor.putBoolean("isFirstDoorChange", isFirstChangeSubscribe);
        // commit writes synchronously and blocks until the value is on disk, unlike put() below,
        // which uses apply.
        editor.commit();
    }

    @Override
    public String getCountryCode() {
        // Reads the first selected country; getSelectCountry, getIsFirstSelectCountry and
        // isNotThaiRegion all use this same value.
        return SharedPreferUtility.getFirstSelectCountry(appContext);
    }

    @Override
    public void setGeneralMode(int apRemoteConfigSucess) {
        // The general mode is stored as the last page index of the general config, and
        // getGeneralMode reads it back.
        DssGeneralConfigPreferencesProvider.getInstance(appContext).setLastPageIndex(apRemoteConfigSucess);

    }

    @Override
    public int getGeneralMode() {
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).getLastPageIndex();
    }

    /**
     * 删除消息：类型 0 为告警消息，类型 1 为门外机消息
     */
    @Override
    public void removeMessage(int messageID, int messageType) {
        // Any type other than 0 or 1 is ignored without error; for example, removeMessage(7, 2)
        // does nothing.
        if(messageType == 0){
            PushMessageManager.getInstance(appContext).removeMessagesById(messageID);
        }else if (messageType == 1){
            // The door manager takes the context on each call, while the push manager gets it when
            // its instance is fetched.
            DoorMessageManager.getInstance().removeMessages(appContext, messageID);
        }
    }

    @Override
    public String getCloudMsgId() {
        // The cloud message id is kept by the config helper; setCloudMsgId overwrites it.
        return DssConfigPreferencesUtils.getInstance(appContext).getCloudMsgID();
    }

    @Override
    public void setCloudMsgId(String value) {
        DssConfigPreferencesUtils.getInstance(appContext).setCloudMsgID(value);
    }

    @Override
    public void setDeviceAddTipFlag2(boolean value) {
        DssConfigPreferencesUtils.getInstance(appContext).setDeviceAddTipFlag(value);
    }

    @Override
    public boolean isShowDeviceAddTip2() {
        return DssConfigPreferencesUtils.getInstance(appContext).isShowDeviceAddTip();
    }

    @Override
    public boolean isShowPlayStreamSize2() {
        return DssConfigPreferencesUtils.getInstance(appContext).isShowPlayStreamSize();
    }

    @Override
    public void setShowPlayStreamSize2(boolean isDisplay) {
        DssConfigPreferencesUtils.getInstance(appContext).setShowPlayStreamSize(isDisplay);
    }

    @Override
    public boolean isShowFavTip2() {
        return DssConfigPreferencesUtils.getInstance(appContext).isShowFavTip();
    }

    @Override
    public boolean isPrivacyAccepted() {
        // Privacy acceptance is stored as SharedPreferUtility's flurry-enabled flag, so both names
        // refer to one setting; isEventReportOpen reads it too.
        return SharedPreferUtility.isFlurryEnabled(appContext);
    }

    @Override
    public void setPrivacyAccepted(boolean isAccepted) {
        // Updates the in-memory event switch before persisting, so event collection in this
        // process changes at once. The switch is the inverse of the argument: accepting (true)
        // sets switchOff to false.
        EConstant.switchOff = !isAccepted;
        SharedPreferUtility.setFlurryEnabled(appContext, isAccepted);
    }

    @Override
    public boolean isEasyViewerLite() {
        // Compares two fixed literals, so the result is false for this build. isLiteEdition,
        // isEasyViewerPlus and isPadEdition also return false in the same way, and isDmssEdition
        // returns true.
        return "EasyViewerLite".equals("DMSS");
    }

    @Override
    public boolean isLiteEdition() {
        return "EasyViewerLite".equals("DMSS") || "Lite".equals("DMSS");
    }
    @Override
    public boolean isEasyViewerPlus() {
        return "EasyViewerPlus".equals("DMSS");
    }

    @Override
    public boolean isDmssEdition() {
        return "DMSS".equals("DMSS");
    }

    @Override
    public boolean isPadEdition() {
        return "Pad".equals("DMSS");
    }

    @Override
    public boolean isNotThaiRegion() {
        // Reads the stored country on every call, so a later country change takes effect without a
        // restart.
        String countryCode = SharedPreferUtility.getFirstSelectCountry(appContext);
        // A null country counts as not Thai, and the comparison ignores case, so both "th" and
        // "TH" make this false.
        return countryCode == null || !"TH".equalsIgnoreCase(countryCode);
    }

    @Override
    public void setDefaultTimeZone2(Context context, HashMap<String, String> timezoneList) {
        // Uses the caller's context for both the singleton and the call, not appContext.
        DssConfigPreferencesUtils.getInstance(context).setDefaultTimeZone(context, timezoneList);
    }

    @Override
    public HashMap<String, String> getDefaultTimeZone2(Context context) {
        HashMap<String, String> timezoneList=DssConfigPreferencesUtils.getInstance(context).getDefaultTimeZone(context);
        return timezoneList;
    }

    @Override
    public String getStoredPassword(String key) {

        // Reads the local-update-platform-date entry stored under key; getUpgradeTipDate uses this
        // same slot.
        return DssPasswordPreferencesProvider.getInstance(appContext).getLocalUpdatePlatformDate(key);
    }

    @Override
    public void setPasswordForKey(String key, String password) {
        DssPasswordPreferencesProvider.getInstance(appContext).setLocalUpdatePlatformDate(key, password);
    }

    @Override
    public void setPasswordForAccount(String account, String password) {
        // Writes the show-account-upgrade-light-tips entry for the account; getPasswordForAccount
        // and getSavedDate read it back.
        DssPasswordPreferencesProvider.getInstance(appContext).setShowAccountUpgradeLightTips(account, password);
    }

    @Override
    public String getPasswordForAccount(String account) {
        return DssPasswordPreferencesProvider.getInstance(appContext).getShowAccountUpgradeLightTips(account);
    }

    @Override
    public void setDebugDcloudOnlineEnv() {
        // This setter and the three below each record one cloud environment choice through the
        // config helper; the switchTo methods call them.
        DssConfigPreferencesUtils.getInstance(appContext).setDebugDcloudOnlineEnvValue();
    }

    @Override
    public void setDebugDcloudTestEnv() {
        DssConfigPreferencesUtils.getInstance(appContext).setDebugDcloudTestEnvValue();
    }

    @Override
    public void setDebugDcloudDevEnv() {
        DssConfigPreferencesUtils.getInstance(appContext).setDebugDcloudDevEnvValue();
    }

    @Override
    public void setDebugDcloudDevE2EEnv() {
        DssConfigPreferencesUtils.getInstance(appContext).setDebugDcloudDevE2EValue();
    }
    // The members below are the names the callers and the interface use. Most are plain local
    // settings kept in the "dss_config" preferences under the setting's own name; the rest are
    // answered by the methods above or by the build edition.

    private SharedPreferences prefs() {
        // Opens the file on every call; Android caches SharedPreferences per file name, so
        // repeated calls share one instance and its in-memory values.
        return appContext.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
    }

    /**
     * Picks the typed putter from the runtime type. Boolean goes to putBoolean, Integer to putInt,
     * and anything else is cast to String, so only these three types may be passed. A null value
     * takes the String branch, and Android treats putString with null as removing the key.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after this call already sees the new value.
        editor.apply();
    }

    @Override
    public int getPlayWindowCount() {
        // Returns 4 windows until a count has been stored.
        return prefs().getInt("play_window_count", 4);
    }

    @Override
    public void setPlayWindowCount(int count) {
        put("play_window_count", count);
    }

    @Override
    public void setSplitMode(int mode, int index) {
        // Each split index has its own key; for example, mode 9 for index 2 is stored as
        // split_mode_2 = 9.
        put("split_mode_" + index, mode);
    }

    @Override
    public HashMap<String, String> loadLocalConfig(Context context) {
        // Local config, DST config and default time zone are one stored map: loadLocalConfig,
        // getDstConfig and getDefaultTimeZone2 all return it, and both save methods overwrite it.
        return getDefaultTimeZone2(context);
    }

    @Override
    public void saveLocalConfig(Context context, HashMap<String, String> config) {
        setDefaultTimeZone2(context, config);
    }

    @Override
    public HashMap<String, String> getDstConfig(Context context) {
        return getDefaultTimeZone2(context);
    }

    @Override
    public void saveDstConfig(Context context, HashMap<String, String> data) {
        setDefaultTimeZone2(context, data);
    }

    @Override
    public void setUserName(String userName) {
        put("user_name", userName);
    }

    @Override
    public String getUserName() {
        // Returns an empty string until a name is set; saveUserValue and getUserValue build their
        // keys from this value.
        return prefs().getString("user_name", "");
    }

    @Override
    public void saveValue(String key, String value) {
        put("value_" + key, value);
    }

    @Override
    public String getValue(String key) {
        return prefs().getString("value_" + key, "");
    }

    @Override
    public void saveUserValue(String key, String value) {
        // The key is scoped by the current user name; for example, user admin and key theme give
        // user_value_admin_theme, and with no name set it becomes user_value__theme. Changing the
        // user name therefore makes earlier values unreachable through this method, although they
        // stay stored.
        put("user_value_" + getUserName() + "_" + key, value);
    }

    @Override
    public String getUserValue(String key) {
        return prefs().getString("user_value_" + getUserName() + "_" + key, "");
    }

    @Override
    public void setAutoLogin(boolean enabled) {
        put("auto_login", enabled);
    }

    @Override
    public boolean isAutoLogin() {
        // Auto login is on until it is explicitly turned off.
        return prefs().getBoolean("auto_login", true);
    }

    @Override
    public int getStreamType() {
        // Returns stream type 1 until a value is stored.
        return prefs().getInt("stream_type", 1);
    }

    @Override
    public void setServerAddress(String address) {
        put("server_address", address);
    }

    @Override
    public String getServerAddress() {
        return prefs().getString("server_address", "");
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        put("sound_enabled", enabled);
    }

    @Override
    public boolean isSoundEnabled() {
        return prefs().getBoolean("sound_enabled", true);
    }

    @Override
    public int getLanguageIndex() {
        return prefs().getInt("language_index", 0);
    }

    @Override
    public void setDeviceName(String deviceName) {
        put("device_name", deviceName);
    }

    @Override
    public String getDeviceName() {
        return prefs().getString("device_name", "");
    }

    @Override
    public void setVibrateEnabled(boolean enabled) {
        put("vibrate_enabled", enabled);
    }

    @Override
    public boolean isVibrateEnabled() {
        return prefs().getBoolean("vibrate_enabled", true);
    }

    @Override
    public boolean isFirstStart() {
        return prefs().getBoolean("first_start", true);
    }

    @Override
    public void setFirstStart(boolean firstStart) {
        put("first_start", firstStart);
    }

    @Override
    public int getThemeIndex() {
        return prefs().getInt("theme_index", 0);
    }

    @Override
    public void setHardDecodeEnabled(boolean enabled) {
        // Writes through the config helper, so isHardwareDecoding, isHardDecodeEnabled and
        // isHardDecode all see the new value.
        DssConfigPreferencesUtils.getInstance(appContext).setHarddecoding(enabled);
    }

    @Override
    public boolean isHardDecodeEnabled() {
        return isHardwareDecoding();
    }

    @Override
    public boolean isHardDecode() {
        return isHardwareDecoding();
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        put("push_enabled", enabled);
    }

    @Override
    public boolean isPushEnabled() {
        return prefs().getBoolean("push_enabled", true);
    }

    @Override
    public String getLastVersion() {
        return prefs().getString("last_version", "");
    }

    @Override
    public int getCaptureMode() {
        return getCaptureMode2();
    }

    @Override
    public String getStoragePath() {
        // Appends a slash so that callers can add a file name directly.
        return SDCardUtil.getAppSDCardPath() + "/";
    }

    @Override
    public boolean isWifiOnly() {
        // The inverse of the non-Wi-Fi switch; because that switch defaults to allowed, this is
        // false until it is turned off.
        return !isNonWifiPlayAllowed();
    }

    @Override
    public boolean isNonWifiPlayAllowed() {
        return prefs().getBoolean("non_wifi_play_allowed", true);
    }

    @Override
    public void setNonWifiPlayAllowed(boolean isChecked) {
        put("non_wifi_play_allowed", isChecked);
    }

    @Override
    public boolean isFullScreen() {
        return prefs().getBoolean("full_screen", false);
    }

    @Override
    public boolean isSaveTraffic() {
        return prefs().getBoolean("save_traffic", false);
    }

    @Override
    public boolean isAudioEnabled() {
        return prefs().getBoolean("audio_enabled", true);
    }

    @Override
    public boolean isTalkEnabled() {
        return prefs().getBoolean("talk_enabled", true);
    }

    @Override
    public boolean isSnapshotEnabled() {
        return prefs().getBoolean("snapshot_enabled", true);
    }

    @Override
    public boolean isCloudEnabled() {
        // Decided by the OEM module, not by a stored setting.
        return OEMMoudle.instance().isNeedCloudStorage();
    }

    @Override
    public boolean isGuideShown() {
        // Negates the helper's first-time video guidance flag, so a true flag reports the guide as
        // not yet shown.
        return !DssConfigPreferencesUtils.getInstance(appContext).getFirstTimeVideoGuidance();
    }

    @Override
    public String getLastLoginTime() {
        return prefs().getString("last_login_time", "");
    }

    @Override
    public void clearUserData() {
        SharedPreferences.Editor editor = prefs().edit();
        // The removals go into the editor rather than into the map being iterated. Only keys
        // starting with "user_" are removed: this covers the user_value_ entries and the user_name
        // key, while value_ keys and all other settings stay.
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("user_")) {
                editor.remove(key);
            }
        }
        // A single apply writes all the removals together.
        editor.apply();
    }

    @Override
    public void clearCache() {
        // Deletes the files inside the app's cache directory.
        FileUtils.deleteFilesOfDirectory(appContext.getCacheDir().getPath());
    }

    @Override
    public void resetSettings() {
        // Clears every key in "dss_config", user data included; the subscribe flag file and the
        // helpers' own stores are not touched here.
        prefs().edit().clear().apply();
    }

    /**
     * Every setter here stores its value at once, so there is nothing left to write.
     */
    @Override
    public void saveSettings() {
    }

    /**
     * Type 0 is the alarm messages of the device and type 1 its door messages, as in
     * removeMessage.
     */
    @Override
    public void deleteDeviceCache(long id, int type) {
        // The long id is narrowed to int, so ids above Integer.MAX_VALUE wrap; for example,
        // 2147483648 becomes -2147483648.
        removeMessage((int) id, type);
    }

    @Override
    public void deleteDeviceData(long id, int type) {
        // Same removal as deleteDeviceCache, with the same type meanings and int narrowing.
        removeMessage((int) id, type);
    }

    @Override
    public String getAlarmBoxIp() {
        return prefs().getString("alarm_box_ip", "");
    }

    @Override
    public void setAlarmBoxIp(String ip) {
        put("alarm_box_ip", ip);
    }

    @Override
    public void setDeviceIp(String ip) {
        // Device ip and alarm box ip share one key, so setting either one changes what
        // getAlarmBoxIp returns.
        setAlarmBoxIp(ip);
    }

    @Override
    public String getLastSelectedDeviceIp() {
        return prefs().getString("last_selected_device_ip", "");
    }

    @Override
    public void setLastSelectedDeviceIp(String ip) {
        put("last_selected_device_ip", ip);
    }

    @Override
    public String getSelectedAccessDeviceIp() {
        return prefs().getString("selected_access_device_ip", "");
    }

    @Override
    public void setSelectedAccessDeviceIp(String ip) {
        put("selected_access_device_ip", ip);
    }

    @Override
    public String getAppName() {
        return getProductName();
    }

    // Edition checks the callers make under these names: the pad edition, the two lite editions
    // and the DMSS edition.

    @Override
    public boolean getDeviceAddProvider() {
        // False for this build, as isPadEdition compares fixed literals; the other pad-based
        // checks below also return false.
        return isPadEdition();
    }

    @Override
    public boolean getDMSSCompatibleProvider() {
        return isEasyViewerLite();
    }

    @Override
    public boolean getDMSSDeviceCompatibleProvider() {
        return isLiteEdition();
    }

    @Override
    public boolean getDMSSDeviceFunProvider() {
        return isDmssEdition();
    }

    @Override
    public boolean isDMSSApp() {
        return isDmssEdition();
    }

    @Override
    public boolean isPad() {
        return isPadEdition();
    }

    @Override
    public boolean isPadMode() {
        return isPadEdition();
    }

    @Override
    public boolean isTablet() {
        return isPadEdition();
    }

    @Override
    public boolean isTabletDevice() {
        return isPadEdition();
    }

    @Override
    public boolean isTabletMode() {
        return isPadEdition();
    }

    @Override
    public boolean isLargeScreenMode() {
        return isPadEdition();
    }

    @Override
    public boolean isWideLayout() {
        return isPadEdition();
    }

    @Override
    public boolean isOrientationFixed() {
        // True for this build, because only the pad edition leaves orientation free.
        return !isPadEdition();
    }

    @Override
    public boolean isScreenOrientationLocked() {
        // A stored flag, unlike isOrientationFixed, which depends only on the edition.
        return prefs().getBoolean("screen_orientation_locked", false);
    }

    @Override
    public boolean useAdjustedLayout() {
        return isPadEdition();
    }

    @Override
    public boolean isFixedTitleWidth() {
        return isPadEdition();
    }

    @Override
    public boolean isMeasuredHeightEnabled() {
        return isPadEdition();
    }

    @Override
    public boolean shouldHideTitleLeftImage() {
        return isPadEdition();
    }

    @Override
    public boolean isTitleAdaptEnabled() {
        return !isPadEdition();
    }

    @Override
    public boolean isLocalOnlyMode() {
        return isLiteEdition();
    }

    @Override
    public boolean isLocalMode() {
        return isLiteEdition();
    }

    @Override
    public boolean isCloudAccountSupported() {
        // Both this and isCloudServerDefault return the OEM cloud account flag.
        return OEMMoudle.instance().isNeedCloudAccount();
    }

    @Override
    public boolean isCloudServerDefault() {
        return OEMMoudle.instance().isNeedCloudAccount();
    }

    @Override
    public boolean useAlternateClientType() {
        return isLiteEdition();
    }

    @Override
    public boolean isProductMode() {
        return isDmssEdition();
    }

    @Override
    public boolean isShowSettingTab() {
        return isDmssEdition();
    }

    @Override
    public boolean isCommonConfigHidden() {
        return isLiteEdition();
    }

    @Override
    public boolean isCompanyShareEnabled() {
        return isDmssEdition();
    }

    @Override
    public boolean isUpgradeSupported() {
        return isDmssEdition();
    }

    @Override
    public boolean isPlatformUpgradeEnabled() {
        return isDmssEdition();
    }

    @Override
    public boolean isServerVersionFallbackEnabled() {
        return isDmssEdition();
    }

    @Override
    public boolean isGreyRelease() {
        return prefs().getBoolean("grey_release", false);
    }

    @Override
    public boolean isCardImportEnabled() {
        return isDmssEdition();
    }

    @Override
    public boolean isCloudImportEnabled() {
        // Requires both the edition check and the OEM cloud account flag; with the edition fixed
        // to true here, the OEM flag decides the result.
        return isDmssEdition() && isCloudAccountSupported();
    }

    @Override
    public boolean isLocalPolicyEdition() {
        return isLiteEdition();
    }

    @Override
    public boolean isLocalPrivacyPolicyEnabled() {
        // True only when the stored country is "TH", in any letter case; a null country gives
        // false.
        return !isNotThaiRegion();
    }

    @Override
    public boolean isAltGuide() {
        return isLiteEdition();
    }

    @Override
    public boolean isDarkStyle() {
        // Reads the current system night mode, not a stored setting. Masking with
        // UI_MODE_NIGHT_MASK drops the other uiMode bits, so UI_MODE_NIGHT_UNDEFINED counts as
        // light.
        return (appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public boolean isEventReportOpen() {
        // Event reporting follows privacy acceptance; setUserExperience writes the same flag
        // through setPrivacyAccepted.
        return isPrivacyAccepted();
    }

    @Override
    public void setUserExperience(boolean userExperience) {
        setPrivacyAccepted(userExperience);
    }

    @Override
    public int getSEnhanceMode() {
        // Both enhance modes return 1 until a value is stored, each under its own key.
        return prefs().getInt("s_enhance_mode", 1);
    }

    @Override
    public int getSpeechEnhanceMode() {
        return prefs().getInt("speech_enhance_mode", 1);
    }

    @Override
    public boolean isPipCloseTipEnabled() {
        return prefs().getBoolean("pip_close_tip", false);
    }

    @Override
    public void setPipCloseTipEnabled(boolean enabled) {
        put("pip_close_tip", enabled);
    }

    @Override
    public boolean isPlaySizeTipShown() {
        return prefs().getBoolean("play_size_tip_shown", false);
    }

    @Override
    public void setPlaySizeTipShown(boolean enabled) {
        put("play_size_tip_shown", enabled);
    }

    @Override
    public boolean isPlayPaused() {
        return prefs().getBoolean("play_paused", false);
    }

    @Override
    public void setTipShowing(boolean enabled) {
        put("tip_showing", enabled);
    }

    @Override
    public String getSelectCountry() {
        // Both country getters return the first selected country.
        return getCountryCode();
    }

    @Override
    public String getIsFirstSelectCountry() {
        return getCountryCode();
    }

    // The account upgrade dates: the day the upgrade was last offered, and the day it was
    // confirmed, per account.

    @Override
    public String getUpgradeTipDate(String accountEmail) {
        // The tip date is stored under the account email in the same slot that getStoredPassword
        // and setPasswordForKey use.
        return getStoredPassword(accountEmail);
    }

    @Override
    public void setUpgradeTipDate(String accountEmail, String date) {
        setPasswordForKey(accountEmail, date);
    }

    @Override
    public void setUpgradeConfirmDate(String accountEmail, String date) {
        // The confirm date shares the slot that getSavedDate reads.
        setPasswordForAccount(accountEmail, date);
    }

    @Override
    public String getSavedDate(String accountEmail) {
        return getPasswordForAccount(accountEmail);
    }

    @Override
    public void switchToOnlineEnv() {
        // Each switchTo method forwards to the matching setDebugDcloud setter above.
        setDebugDcloudOnlineEnv();
    }

    @Override
    public void switchToTestEnv() {
        setDebugDcloudTestEnv();
    }

    @Override
    public void switchToDevEnv() {
        setDebugDcloudDevEnv();
    }

    @Override
    public void switchToE2EEnv() {
        setDebugDcloudDevE2EEnv();
    }

    /**
     * The page the app opens on after login: -1 home, 0 preview, 3 door, 4 alarm box, 8 door
     * access.
     */
    @Override
    public int getDefaultPreviewType() {
        return getDefaultPageType();
    }

    @Override
    public int getDefaultPageType() {
        // Returns -1, the home page, until another page type is stored.
        return prefs().getInt("default_page_type", -1);
    }

    @Override
    public void setDefaultPageType(int type) {
        put("default_page_type", type);
    }

    /**
     * The phone layout, narrower than the pad edition's; some screens shrink their areas for it.
     */
    @Override
    public boolean isCompactLayout() {
        // True for this build, because isPadEdition is false.
        return !isPadEdition();
    }
}
