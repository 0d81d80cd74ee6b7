package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Factories for fragments and activity classes plus app lifecycle hooks, resolved through
 * ProviderManager.getDMSSCompatibleProvider.
 */
public interface IDMSSCompatible extends IBaseProvider {

    Fragment createTabFragment(Bundle bundle, int tabIndex);

    Fragment createHomeFragment();

    Fragment createDeviceListFragment(Bundle bundle);

    boolean isCompatibleMode();

    Fragment createPreviewFragment(Bundle bundle);

    Fragment createMessageFragment();

    Fragment createDeviceFragment();

    Fragment createMineFragment();

    void openSettings(Activity activity);

    /**
     * The tag is a free-form String, and what an unmatched tag yields is left to the
     * implementation.
     */
    Fragment createFragmentByTag(String tag);

    Fragment createAboutFragment();

    Fragment createHelpFragment();

    Fragment createFavoriteFragment();

    /**
     * The Class getters return raw types, so callers get no compile-time check of what the
     * returned class extends.
     */
    Class getMainActivityClass();

    Class getLoginActivityClass();

    Class getSplashActivityClass();

    Class getWebActivityClass();

    Fragment createLocalFileFragment();

    Fragment createPlaybackFragment();

    void startMainActivity(Activity activity, Bundle bundle);

    void startLoginActivity(Activity activity);

    DialogFragment createTipDialog();

    Fragment createDiscoveryFragment();

    /**
     * release, clearData and reset are three separate teardown calls, and none is declared to
     * imply another.
     */
    void release();

    Class getPlayActivityClass();

    boolean isMainActivity(Activity activity);

    Class getSettingActivityClass();

    Fragment createAlarmFragment(boolean isEnabled);

    int getTabCount();

    boolean isLoginActivity(Activity activity);

    void clearData();

    void startAboutActivity(Activity activity);

    Fragment createCloudFragment();

    boolean isPlayActivity(Activity activity);

    Fragment createDeviceDetailFragment(Bundle bundle);

    Class getHomeActivityClass(boolean isTablet);

    Fragment createRecordFragment(Bundle bundle);

    Class getDeviceActivityClass();

    Class getMessageActivityClass();

    void startDeviceActivity(Activity activity);

    Fragment createChannelFragment(Bundle bundle);

    boolean isHomeFragment(Fragment fragment);

    Fragment createAlarmListFragment(Bundle bundle);

    Fragment createShareFragment(Bundle bundle);

    boolean isInitialized();

    void finishActivity(Activity activity);

    void exitApp(Activity activity, boolean force);

    void showFragment(Activity activity, Fragment fragment);

    Fragment createServiceFragment();

    void reset();
}
