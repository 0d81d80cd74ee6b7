/*
 * Declares the page and navigation service served by the DMSSCompatibleProvider route: factories
 * for fragments and dialogs, activity classes to start, mode checks and some navigation actions.
 * ProviderManager reaches it through getDMSSCompatibleProvider and three aliases:
 * getFragmentProvider, getEventFragmentProvider and getPageProvider. Many pages have more than one
 * factory member, such as create and get forms or overloads with and without a Bundle, and the
 * implementation answers each one separately.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

/**
 * Activity types come back as raw Class, so the compiler does not check the target type when
 * callers build intents from them.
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

    Fragment createFragmentByTag(String tag);

    Fragment createAboutFragment();

    Fragment createHelpFragment();

    Fragment createFavoriteFragment();

    Class getMainActivityClass();

    Class getLoginActivityClass();

    Class getSplashActivityClass();

    Class getWebActivityClass();

    Fragment createLocalFileFragment();

    Fragment createPlaybackFragment();

    /**
     * Passing a Bundle selects this form; a call with only the Activity selects the one-argument
     * startMainActivity further down.
     */
    void startMainActivity(Activity activity, Bundle bundle);

    void startLoginActivity(Activity activity);

    DialogFragment createTipDialog();

    Fragment createDiscoveryFragment();

    void release();

    Class getPlayActivityClass();

    boolean isMainActivity(Activity activity);

    Class getSettingActivityClass();

    /**
     * createAlarmFragment is overloaded on boolean and Bundle. The argument type decides which one
     * runs, and a null argument can only match the Bundle form.
     */
    Fragment createAlarmFragment(boolean isEnabled);

    Fragment createAlarmFragment(Bundle args);

    void openSnapshot(FragmentActivity activity, String path);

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

    // Members as the callers use them.
    void clearLoginInfo(FragmentActivity activity);

    Fragment createAlarmBoxFragment();

    DialogFragment createDialogFragment();

    Fragment createDoorFragment(Bundle bundle);

    Fragment createLiveFragment(Bundle args);

    Fragment createPushEventFragment(Bundle args);

    Fragment createVideoFragment(Bundle args);

    Fragment getAccessControlFragment();

    Class getAccessPreviewActivityClass();

    /**
     * Returns an Intent, while getAccountUpgradeActivityClass further down returns a Class.
     */
    Intent getAccountUpgradeActivity();

    Fragment getActiveAlarmFragment();

    Fragment getAlarmBoxFragment();

    /**
     * Any argument to getAlarmBoxFragment, null included, selects this overload; a call with no
     * arguments selects the one above.
     */
    Fragment getAlarmBoxFragment(Object object);

    Fragment getAlarmEventsFragment(Bundle bundle);

    Fragment getAlarmFragment();

    Fragment getAlarmHostFragment();

    Fragment getChannelPreviewFragment(Bundle bundle);

    Fragment getCloudFragment();

    Fragment getCloudPlaybackFragment(Bundle bundle);

    Fragment getCloudRecordFragment(Bundle bundle);

    Class getContainActivityClass();

    Fragment getDefaultFragment(Bundle bundle);

    Fragment getDeviceManagerFragment();

    Fragment getDevicePreviewFragment(Bundle bundle);

    Class getDeviceSetupActivityClass();

    Class getDoorCallActivityClass();

    Fragment getDoorFragment(Bundle bundle);

    Class getDoorPreviewActivityClass();

    Fragment getFavoriteFragment();

    Fragment getFilePlayFragment(String filePath);

    Class getForgetPwdActivity();

    int getFunctionItemsXmlRes();

    Class getIndexActivityClass();

    Fragment getIndexFragment(boolean needRefresh);

    Fragment getIntercomFragment();

    Fragment getLiveFragment(Bundle bundle);

    Fragment getLivePreviewFragment(Object object);

    Fragment getLocalFileFragment();

    Fragment getMeFragment();

    Fragment getMessageFragment(Bundle bundle);

    Class getNotificationActivityClass();

    Fragment getPhotoFragment(Bundle bundle);

    Fragment getPicturePlaybackFragment(Bundle bundle);

    Fragment getPlayFragment(Bundle bundle, int modeNormal);

    Fragment getPlaybackFragment(Bundle param);

    /**
     * getPlaybackFragment has a Bundle-only form and this (Bundle, int) form; getPlayFragment has
     * only the two-argument form.
     */
    Fragment getPlaybackFragment(Bundle bundle, int modeNormal);

    Fragment getPlaybackRecordFragment(Bundle b);

    Class getPreviewActivityClass(boolean enabled);

    Fragment getPreviewFragment(Bundle bundle);

    Fragment getPreviewNavFragment(Bundle bundle);

    Class getPushActivityClass();

    Class getPushTargetActivityClass();

    Class getRedirectActivity();

    Fragment getSecondaryFragment();

    Fragment getSettingsFragment();

    Fragment getStatisticsFragment();

    Fragment getVideoFragment(Bundle bundle);

    Fragment getVtoFragment(Object object);

    void goBack(Fragment fragment);

    boolean isAlarmBoxActivityHost(Activity activity);

    boolean isAlarmBoxFragmentHost(Activity activity);

    boolean isAlarmMessageSaveEnabled();

    boolean isAssociatedUser();

    boolean isCompatible();

    /**
     * isDarkTheme, isPad and isTablet are also declared on IApp. Those come from the APPProvider
     * route, so the two providers answer independently.
     */
    boolean isDarkTheme();

    boolean isDmssApp();

    boolean isDmssMode();

    boolean isHdVersion();

    boolean isKeepScreenOnFragment(Fragment currentFragment);

    boolean isLargeScreen();

    boolean isManualAnswerSupported();

    boolean isMenuFixed();

    boolean isPad();

    boolean isPadDevice();

    boolean isPadMode();

    boolean isSaveMessageEnabled();

    boolean isSupportSelectedImage();

    boolean isTablet();

    void onAutoLoginFailed();

    void onAutoLoginSuccess();

    void openCompatiblePage(FragmentActivity activity);

    /**
     * openDeviceList is overloaded on int and long in its second parameter. An int argument
     * selects this form and a long argument selects the next one; an int would be widened to long
     * only if this form were absent.
     */
    void openDeviceList(Fragment fragment, int value, String text);

    void openDeviceList(Fragment fragment, long id, String tag);

    void openPictureDirectory(FragmentActivity activity, boolean enabled);

    void reloginAccount(FragmentActivity activity);

    void returnToPlayPage(Activity activity);

    boolean shouldFinishForAlarmBox(Activity activity);

    void startDoorCall(Object object, Bundle bundle);

    void switchToAlarmBox(Activity activity);

    // Members the implementation provides.
    Fragment getHomeFragment();

    /**
     * getHomeFragment() and getHomeFragment(boolean) are overloads here. IDMSSDeviceCompatible
     * declares its own getHomeFragment taking an Object on a different provider.
     */
    Fragment getHomeFragment(boolean changeHeight);

    Fragment getFavoriteListFragment();

    Fragment getSettingFragment();

    Fragment getCloudStorageLoginFragment();

    Fragment getCloudStorageCreateListFragment();

    Fragment getCloudStorageFragment();

    Fragment getCloudRecordQueryFragment();

    Fragment getSecurityFragment();

    Fragment getMessageCenterFragment();

    void clearMessageCenterFragment();

    Fragment getAccessPreviewFragment(Bundle bundle);

    Fragment getPlayParentFragment(Bundle argument, int type);

    Fragment getDevicePlayFragment(Bundle bundle);

    Fragment getDoorPreviewFragment(Bundle bundle);

    boolean isPlayFragment(Fragment fragment);

    void goToMainActivity(Activity activity, Bundle bundle);

    /**
     * Passing a boolean selects this form; getDeviceListActivityClass with no arguments and
     * getDeviceListClass are separate members.
     */
    Class getDeviceListActivityClass(boolean isDoorModel);

    Class getDeviceListActivityClass();

    Class getFavoriteNewNameActivityClass();

    boolean isEnabled();

    Class getEncryptionForgetPwdActivityClass();

    Fragment getPlaybackPictureFragment(Bundle bundle);

    void goToMainPage(Activity activity);

    void goToLocalFile(Activity activity, boolean isFromPlay);

    /**
     * No-argument overload of getCloudPlaybackFragment(Bundle) above.
     */
    Fragment getCloudPlaybackFragment();

    void startMainActivity(Activity activity);

    Class getDeviceListClass();

    int getMenuListResId();

    Class getAccountUpgradeActivityClass();

    DialogFragment getAddGroupLandDialogFragment();

    Class getDialogActivityClass();

    void showFragmentInMainActivity(Activity activity, Fragment fragment);

    boolean isPartDetailActivity(Activity activity);

    Fragment getCustomPlayFragment(Bundle bundle);

    void showPartEditFragment(Activity activity);

    boolean isWiredPreviewActivity(Activity activity);

    void showMainActivityView(Activity activity);

    void hideMainActivityView(Activity activity);

    void showReloginDialog();

    void dismissReloginDialog();

    Fragment getFragment(String sn);

    /**
     * isSupported is also declared on IApp; each provider answers for itself.
     */
    boolean isSupported();
}
