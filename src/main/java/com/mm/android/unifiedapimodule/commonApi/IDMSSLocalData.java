package com.mm.android.unifiedapimodule.commonApi;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

/**
 * Locally persisted settings: paired getters and setters plus keyed String storage.
 */
public interface IDMSSLocalData extends IBaseProvider {

    int getPlayWindowCount();

    /**
     * The config travels as a HashMap<String, String>, the same type saveLocalConfig takes, so a
     * loaded map can be edited and saved back.
     */
    HashMap<String, String> loadLocalConfig(Context context);

    void setPlayWindowCount(int count);

    /**
     * mode and index are both ints, so swapping them still compiles.
     */
    void setSplitMode(int mode, int index);

    void saveLocalConfig(Context context, HashMap<String, String> config);

    void setUserName(String userName);

    /**
     * Keys and values are both Strings, so numbers or flags stored here must be converted both
     * ways.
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
}
