/*
 * Answers the IDMSSCompatible interface for the phone app, and is registered with ARouter under
 * the provider path so it can be looked up by that path. Most methods return a new fragment or an
 * activity class from this module, forward to the device module provider, or call another method
 * here under a different name. The settings and message center fragments are cached in static
 * fields of MyApplication and live until release, clearData or reset drops them. init stores the
 * context that isDarkTheme, isLargeScreen and its aliases, getAccountUpgradeActivity and
 * startDoorCall read, so those need init first.
 */
package com.mm.android.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import android.content.res.Configuration;
import androidx.fragment.app.FragmentActivity;
import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.messagemodule.phone.PushFragment;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.phone.kotlin.UniAboutActivity;
import com.mm.android.phone.kotlin.UniLocalSettingActivity;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playphone.pfile.FilePlayFragment;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartEditFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloudstorage.EncryptionForgetPwdActivity;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.android.phone.favorite.view.FavoriteListFragment;
import com.mm.android.phone.favorite.view.FavoriteNewNameActivity;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.main.AccountUpgradeActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.CloudRecordQueryFragment;
import com.mm.android.phone.storage.view.CloudStorageCreateListFragment;
import com.mm.android.phone.storage.view.CloudStorageFragment;
import com.mm.android.phone.storage.view.CloudStorageLoginFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.logic.R;

@Route(path = "/MainModule/provider/DMSSCompatibleProvider")
public class PhoneCompatible implements IDMSSCompatible {
    /**
     * Set only by init and read by the configuration and start-activity methods; isInitialized
     * reports whether it is set, and uninit leaves it in place.
     */
    private Context context;

    @Override
    public Fragment getHomeFragment() {
        // The device module builds the home page; this class only passes a null argument through.
        return ProviderManager.getDeviceModuleProvider().getHomeFragment(null);
    }

    @Override
    public Fragment getHomeFragment(boolean changeHeight) {
        return ProviderManager.getDeviceModuleProvider().getHomeFragment(null, changeHeight);
    }

    @Override
    public Fragment getFavoriteListFragment() {
        return new FavoriteListFragment();
    }

    @Override
    public Fragment getSettingFragment() {
        // Created lazily and then shared: the first call creates it, and later calls, including
        // aliases such as getMeFragment or createMineFragment, get the same object until release
        // clears the field.
        if (MyApplication.uniSettingFragment == null) {
            MyApplication.uniSettingFragment = new UniSettingFragment();
        }
        return MyApplication.uniSettingFragment;
    }

    @Override
    public Fragment getCloudStorageLoginFragment() {
        return new CloudStorageLoginFragment();
    }

    @Override
    public Fragment getCloudStorageCreateListFragment() {
        return new CloudStorageCreateListFragment();
    }

    @Override
    public Fragment getCloudStorageFragment() {
        return new CloudStorageFragment();
    }

    @Override
    public Fragment getCloudRecordQueryFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override
    public Fragment getDeviceManagerFragment() {
        return ProviderManager.getDeviceModuleProvider().getDeviceManagerFragment(null);
    }

    @Override
    public Fragment getSecurityFragment() {
        return new SecurityFragment();
    }

    @Override
    public Fragment getLocalFileFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Fragment getMessageCenterFragment() {
        // Same caching rule as the settings fragment; clearMessageCenterFragment or release resets
        // it, so the next call builds a new one.
        if (MyApplication.messageCenterFragment == null) {
            MyApplication.messageCenterFragment = new MessageCenterFragment();
        }
        return MyApplication.messageCenterFragment;
    }

    @Override
    public void clearMessageCenterFragment() {
        MyApplication.messageCenterFragment = null;
    }

    @Override
    public Fragment getPreviewFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment getAccessPreviewFragment(Bundle bundle) {
        return AccessPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlayParentFragment(Bundle argument, int type) {
        return PlayParentFragment.newInstance(argument, type);
    }

    @Override
    public Fragment getDevicePlayFragment(Bundle bundle) {
        // The bundle argument is not passed on; the device module receives null.
        return ProviderManager.getDeviceModuleProvider().getDevicePlayFragment(null);
    }

    @Override
    public Fragment getDoorPreviewFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public boolean isPlayFragment(Fragment fragment) {
        // Both base classes count as play pages, and isKeepScreenOnFragment uses this same test.
        if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment){
            return true;
        }
        return false;
    }

    @Override
    public void goToMainActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        // Position -1 and the caller's bundle under AppConstant.BUNDLE_KEY go to the main screen,
        // which opens with the activity_right and activity_left animation pair.
        intent.putExtra("Position", -1);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    public Class getMainActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public Class getDeviceListActivityClass(boolean isDoorModel) {
        // isDoorModel is not read; both overloads and getDeviceListClass give the same activity.
        return DeviceListActivity.class;
    }

    @Override
    public Class getDeviceListActivityClass() {
        return DeviceListActivity.class;
    }

    @Override
    public Class getFavoriteNewNameActivityClass() {
        return FavoriteNewNameActivity.class;
    }

    @Override
    public boolean isEnabled() {
        // Compatible mode is off here; isCompatibleMode and isCompatible both report this value.
        return false;
    }

    @Override
    public Class getEncryptionForgetPwdActivityClass() {
        return EncryptionForgetPwdActivity.class;
    }


    @Override
    public Fragment getPlaybackPictureFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public void goToMainPage(Activity activity) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        // openSettings and openCompatiblePage both start the main screen with these same two
        // extras.
        intent.putExtra("general_goto", 1);
        intent.putExtra("main_page_index", 3);
        activity.startActivity(intent);
    }

    @Override
    public void goToLocalFile(Activity activity, boolean isFromPlay) {
        Bundle bundle = new Bundle();
        // snapshot_goto_local_file is the inverse of isFromPlay, while is_from_play_page is true
        // in both the bundle and the intent whatever the argument; e.g. isFromPlay false gives
        // snapshot_goto_local_file true.
        bundle.putBoolean("snapshot_goto_local_file", !isFromPlay);
        bundle.putBoolean("is_from_play_page", true);
        // The container class is fetched through ProviderManager rather than named here, so the
        // registered provider decides the target.
        Intent intent = new Intent(activity, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        intent.putExtra("is_from_play_page", true);
        activity.startActivity(intent);
    }

    @Override
    public Fragment getCloudPlaybackFragment() {
        return new CloudPlaybackFragment();
    }

    @Override
    public void startMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CCTVMainActivity.class));
    }

    @Override
    public Class getDeviceListClass() {
        return DeviceListActivity.class;
    }

    @Override
    public Class getContainActivityClass() {
        return ContainActivity.class;
    }

    @Override
    public int getMenuListResId() {
        // The menu list comes from a raw resource of the application package, not from this
        // module's R.
        return com.mm.android.direct.cspssplus.R.raw.menu_listitems;
    }


    @Override
    public Class getAccountUpgradeActivityClass() {
        return AccountUpgradeActivity.class;
    }

    @Override
    public DialogFragment getAddGroupLandDialogFragment() {
        return new AddGroupLandDialogFragment();
    }

    @Override
    public Class getDialogActivityClass() {
        return DialogActivity.class;
    }

    @Override
    public boolean isMainActivity(Activity activity) {
        if (activity instanceof CCTVMainActivity) {
            return true;
        }
        return false;
    }

    /**
     * The activity is cast without a check, so it must be the main screen; isMainActivity is the
     * test to make first.
     */
    @Override
    public void showFragmentInMainActivity(Activity activity, Fragment fragment) {
        ((CCTVMainActivity) activity).showFragment(fragment);
    }

    @Override
    public boolean isPartDetailActivity(Activity activity) {
        if (activity instanceof PartDetailActivity) {
            return true;
        }
        return false;
    }

    @Override
    public Fragment getCustomPlayFragment(Bundle bundle) {
        return null;
    }

    /**
     * Casts without a check, so the activity must be a PartDetailActivity, which
     * isPartDetailActivity confirms.
     */
    @Override
    public void showPartEditFragment(Activity activity) {
        ((PartDetailActivity)activity).showFragment(new PartEditFragment(), -1);
    }

    @Override
    public boolean isWiredPreviewActivity(Activity activity) {
        if (activity instanceof WiredPreviewActivity){
            return true;
        }
        return false;
    }

    @Override
    public void showMainActivityView(Activity activity) {
        if (activity instanceof CCTVMainActivity){
            ((CCTVMainActivity)activity).showView();
        }
    }

    @Override
    public void hideMainActivityView(Activity activity) {
        if (activity instanceof CCTVMainActivity){
            ((CCTVMainActivity)activity).hideView();
        }
    }

    @Override
    public void showReloginDialog() {
        // Goes through getHomeFragment(false) and acts only if the device module returns a
        // HomeFragment; anything else, null included, is ignored.
        Fragment homeFragment = getHomeFragment(false);
        if (homeFragment instanceof HomeFragment){
            ((HomeFragment) homeFragment).showReloginDialog();
        }
    }

    @Override
    public void dismissReloginDialog() {
        Fragment homeFragment = getHomeFragment(false);
        if (homeFragment instanceof HomeFragment){
            ((HomeFragment) homeFragment).dismissReloginDialog();
        }
    }

    /**
     * There is no fragment per serial number here; every call returns null.
     */
    @Override
    public Fragment getFragment(String sn) {
        return null;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }
    // The members below are the names the callers and the interface use; each is answered from
    // the fragments and screens of this app module, or handed to the module that owns the page.

    @Override
    public Fragment createTabFragment(Bundle bundle, int tabIndex) {
        // Tab order of the main screen: home, message, me.
        Fragment fragment = tabIndex == 0 ? getIndexFragment(false) : tabIndex == 1 ? getMessageCenterFragment() : getSettingFragment();
        // Tab 0 is the home fragment, 1 is the message center, and any other index (2, higher or
        // negative) is settings. Tabs 1 and 2 are cached instances, so the bundle is set on the
        // shared object each time. getTabCount reports these three.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment createHomeFragment() {
        return getHomeFragment();
    }

    @Override
    public Fragment createDeviceListFragment(Bundle bundle) {
        // The bundle is not read; the device module builds the list on its own.
        return ProviderManager.getDeviceModuleProvider().getDeviceListFragment();
    }

    @Override
    public boolean isCompatibleMode() {
        return isEnabled();
    }

    @Override
    public Fragment createPreviewFragment(Bundle bundle) {
        return getPreviewFragment(bundle);
    }

    @Override
    public Fragment createMessageFragment() {
        return getMessageCenterFragment();
    }

    @Override
    public Fragment createDeviceFragment() {
        return getDeviceManagerFragment();
    }

    @Override
    public Fragment createMineFragment() {
        return getSettingFragment();
    }

    @Override
    public void openSettings(Activity activity) {
        goToMainPage(activity);
    }

    @Override
    public Fragment createFragmentByTag(String tag) {
        // Each tag is compared with the literal first, so a null or unknown tag falls through to
        // null rather than throwing.
        if ("index".equals(tag)) {
            return getIndexFragment(false);
        } else if ("message".equals(tag)) {
            return getMessageCenterFragment();
        } else if ("me".equals(tag)) {
            return getSettingFragment();
        } else if ("localfile".equals(tag)) {
            return getLocalFileFragment();
        } else if ("favorite".equals(tag)) {
            return getFavoriteListFragment();
        }
        return null;
    }

    /**
     * About and help are activities in this app (UniAboutActivity, UniHelpListActivity), so there
     * is no fragment to hand out.
     */
    @Override
    public Fragment createAboutFragment() {
        return null;
    }

    @Override
    public Fragment createHelpFragment() {
        return null;
    }

    @Override
    public Fragment createFavoriteFragment() {
        return getFavoriteListFragment();
    }

    @Override
    public Class getLoginActivityClass() {
        return UserLoginActivity.class;
    }

    @Override
    public Class getSplashActivityClass() {
        return SplashActivity.class;
    }

    @Override
    public Class getWebActivityClass() {
        return WebViewActivity.class;
    }

    @Override
    public Fragment createLocalFileFragment() {
        return getLocalFileFragment();
    }

    @Override
    public Fragment createPlaybackFragment() {
        // Builds the playback fragment with an empty bundle.
        return getPlaybackFragment(new Bundle());
    }

    @Override
    public void startMainActivity(Activity activity, Bundle bundle) {
        goToMainActivity(activity, bundle);
    }

    @Override
    public void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserLoginActivity.class));
    }

    @Override
    public DialogFragment createTipDialog() {
        return createDialogFragment();
    }

    @Override
    public Fragment createDiscoveryFragment() {
        return null;
    }

    @Override
    public void release() {
        // Drops both cached fragments so the next settings or message request builds fresh ones;
        // clearData and reset do exactly this too.
        clearMessageCenterFragment();
        MyApplication.uniSettingFragment = null;
    }

    @Override
    public Class getPlayActivityClass() {
        // Play pages run inside the container screen, which is also what isPlayActivity tests for.
        return ContainActivity.class;
    }

    @Override
    public Class getSettingActivityClass() {
        return UniLocalSettingActivity.class;
    }

    @Override
    public Fragment createAlarmFragment(boolean isEnabled) {
        // The flag is not read; this returns the device module's alarm box fragment.
        return getAlarmFragment();
    }

    @Override
    public int getTabCount() {
        return 3;
    }

    @Override
    public boolean isLoginActivity(Activity activity) {
        return activity instanceof UserLoginActivity;
    }

    @Override
    public void clearData() {
        release();
    }

    @Override
    public void startAboutActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UniAboutActivity.class));
    }

    @Override
    public Fragment createCloudFragment() {
        return getCloudStorageFragment();
    }

    @Override
    public boolean isPlayActivity(Activity activity) {
        return activity instanceof ContainActivity;
    }

    @Override
    public Fragment createDeviceDetailFragment(Bundle bundle) {
        // The bundle is ignored, and the device module is asked with false.
        return ProviderManager.getDeviceModuleProvider().getDeviceDetailFragment(false);
    }

    @Override
    public Class getHomeActivityClass(boolean isTablet) {
        return CCTVMainActivity.class;
    }

    @Override
    public Fragment createRecordFragment(Bundle bundle) {
        return getCloudRecordFragment(bundle);
    }

    @Override
    public Class getDeviceActivityClass() {
        return ProviderManager.getDeviceModuleProvider().getDeviceActivityClass();
    }

    @Override
    public Class getMessageActivityClass() {
        return PersonMessageActivity.class;
    }

    @Override
    public void startDeviceActivity(Activity activity) {
        activity.startActivity(new Intent(activity, getDeviceActivityClass()));
    }

    @Override
    public Fragment createChannelFragment(Bundle bundle) {
        return getChannelPreviewFragment(bundle);
    }

    @Override
    public boolean isHomeFragment(Fragment fragment) {
        return fragment instanceof HomeFragment;
    }

    @Override
    public Fragment createAlarmListFragment(Bundle bundle) {
        return getAlarmEventsFragment(bundle);
    }

    /**
     * Like the about, help, discovery and service requests, sharing has no fragment here and
     * returns null.
     */
    @Override
    public Fragment createShareFragment(Bundle bundle) {
        return null;
    }

    @Override
    public boolean isInitialized() {
        // True once init has run with a non-null context; uninit does not turn it back.
        return context != null;
    }

    @Override
    public void finishActivity(Activity activity) {
        activity.finish();
    }

    @Override
    public void exitApp(Activity activity, boolean force) {
        // force is not read: every activity tracked by MyApplication is finished, then the
        // caller's own activity.
        MyApplication.getInstance().finishAllActivities();
        activity.finish();
    }

    /**
     * The main screen shows the fragment in its content frame, the container screen replaces its
     * content with it.
     */
    @Override
    public void showFragment(Activity activity, Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through after the activity has saved its state,
        // though the change can be lost if the activity is recreated. The target is this module's
        // R.id.content, so the activity's layout needs a view with that id. An activity that is
        // not a FragmentActivity gets nothing.
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).showFragment(fragment);
        } else if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public Fragment createServiceFragment() {
        return null;
    }

    @Override
    public void reset() {
        release();
    }

    /**
     * "Cancel" on the re-login prompt: the cloud login is dropped.
     */
    @Override
    public void clearLoginInfo(FragmentActivity activity) {
        // The prompt is dismissed before the logout through CommonHelper.
        dismissReloginDialog();
        CommonHelper.logout(activity);
    }

    @Override
    public Fragment createAlarmBoxFragment() {
        return getAlarmBoxFragment();
    }

    @Override
    public DialogFragment createDialogFragment() {
        // A new ProgressDialogFragment on each call; createTipDialog returns the same kind.
        return new ProgressDialogFragment();
    }

    @Override
    public Fragment createDoorFragment(Bundle bundle) {
        return getDoorPreviewFragment(bundle);
    }

    @Override
    public Fragment createLiveFragment(Bundle args) {
        return getPreviewFragment(args);
    }

    @Override
    public Fragment createPushEventFragment(Bundle args) {
        return getMessageFragment(args);
    }

    @Override
    public Fragment createVideoFragment(Bundle args) {
        return getPlaybackFragment(args);
    }

    @Override
    public Fragment createAlarmFragment(Bundle args) {
        return getAlarmEventsFragment(args);
    }

    /** Shows the snapshot just taken at path in the image viewer; no file, nothing opens. */
    @Override
    public void openSnapshot(FragmentActivity activity, String path) {
        if (activity == null || path == null || !new java.io.File(path).exists()) {
            return;
        }
        // The viewer gets a one-element paths list and starts at index 0.
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(path);
        Intent intent = new Intent(activity, com.mm.android.phone.localfile.ImageActivity.class);
        intent.putExtra("index", 0);
        intent.putStringArrayListExtra("paths", paths);
        activity.startActivity(intent);
    }

    @Override
    public Fragment getAccessControlFragment() {
        return ProviderManager.getDeviceModuleProvider().getAccessControlFragment();
    }

    @Override
    public Class getAccessPreviewActivityClass() {
        return PlayActivity.class;
    }

    @Override
    public Intent getAccountUpgradeActivity() {
        // Uses the context from init; before init the context is null, and building the Intent
        // throws.
        return new Intent(context, AccountUpgradeActivity.class);
    }

    @Override
    public Fragment getAlarmBoxFragment() {
        return ProviderManager.getDeviceModuleProvider().getAlarmBoxFragment();
    }

    @Override
    public Fragment getAlarmBoxFragment(Object object) {
        // The argument is ignored.
        return getAlarmBoxFragment();
    }

    @Override
    public Fragment getAlarmEventsFragment(Bundle bundle) {
        return AlarmMessageFragment.newInstanceFromBundle(bundle);
    }

    @Override
    public Fragment getActiveAlarmFragment() {
        // Same as getAlarmEventsFragment with an empty bundle.
        return getAlarmEventsFragment(new Bundle());
    }

    @Override
    public Fragment getAlarmFragment() {
        return getAlarmBoxFragment();
    }

    @Override
    public Fragment getAlarmHostFragment() {
        // A new SecurityFragment each time, the same as getSecurityFragment.
        return getSecurityFragment();
    }

    @Override
    public Fragment getChannelPreviewFragment(Bundle bundle) {
        return getPreviewFragment(bundle);
    }

    @Override
    public Fragment getCloudFragment() {
        return getCloudStorageFragment();
    }

    @Override
    public Fragment getCloudPlaybackFragment(Bundle bundle) {
        // A new fragment on every call, so its arguments are set before anything can attach it.
        Fragment fragment = getCloudPlaybackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment getCloudRecordFragment(Bundle bundle) {
        Fragment fragment = getCloudRecordQueryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Function 1 of the main menu, the live preview.
     */
    @Override
    public Fragment getDefaultFragment(Bundle bundle) {
        return getPreviewFragment(bundle);
    }

    @Override
    public Fragment getDevicePreviewFragment(Bundle bundle) {
        return getDevicePlayFragment(bundle);
    }

    @Override
    public Class getDeviceSetupActivityClass() {
        return ProviderManager.getDeviceModuleProvider().getDeviceSettingActivityClass();
    }

    @Override
    public Class getDoorCallActivityClass() {
        return DoorCallingActivity.class;
    }

    @Override
    public Fragment getDoorFragment(Bundle bundle) {
        return getDoorPreviewFragment(bundle);
    }

    @Override
    public Class getDoorPreviewActivityClass() {
        return PlayActivity.class;
    }

    @Override
    public Fragment getFavoriteFragment() {
        return getFavoriteListFragment();
    }

    @Override
    public Fragment getFilePlayFragment(String filePath) {
        return FilePlayFragment.newInstanceWithFile(filePath);
    }

    @Override
    public Class getForgetPwdActivity() {
        return getEncryptionForgetPwdActivityClass();
    }

    @Override
    public int getFunctionItemsXmlRes() {
        // Same raw menu resource as getMenuListResId.
        return getMenuListResId();
    }

    @Override
    public Class getIndexActivityClass() {
        return getContainActivityClass();
    }

    @Override
    public Fragment getIndexFragment(boolean needRefresh) {
        return getHomeFragment(needRefresh);
    }

    @Override
    public Fragment getIntercomFragment() {
        // getVtoFragment(null) casts null to Bundle, which is allowed, so this reaches
        // DoorPreviewFragment.newInstance(null).
        return getVtoFragment(null);
    }

    @Override
    public Fragment getLiveFragment(Bundle bundle) {
        return getPreviewFragment(bundle);
    }

    @Override
    public Fragment getLivePreviewFragment(Object object) {
        // Any object that is not a Bundle makes this cast throw ClassCastException; null passes
        // through.
        return getPreviewFragment((Bundle) object);
    }

    @Override
    public Fragment getMeFragment() {
        return getSettingFragment();
    }

    @Override
    public Fragment getMessageFragment(Bundle bundle) {
        // A new PushFragment per call with the bundle as its arguments; createPushEventFragment
        // comes through here.
        PushFragment fragment = new PushFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Class getNotificationActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public Fragment getPhotoFragment(Bundle bundle) {
        return getPlaybackPictureFragment(bundle);
    }

    @Override
    public Fragment getPicturePlaybackFragment(Bundle bundle) {
        return getPlaybackPictureFragment(bundle);
    }

    @Override
    public Fragment getPlayFragment(Bundle bundle, int mode) {
        return getPlayParentFragment(bundle, mode);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle, int mode) {
        return getPlayParentFragment(bundle, mode);
    }

    @Override
    public Fragment getPlaybackRecordFragment(Bundle bundle) {
        return getPlaybackFragment(bundle);
    }

    /**
     * enabled is not read.
     */
    @Override
    public Class getPreviewActivityClass(boolean enabled) {
        // the picker of devices and channels: its callers give it "type", "source" and "openChannels"
        // and read the chosen channel or device back (request 120)
        return DeviceListActivity.class;
    }

    @Override
    public Fragment getPreviewNavFragment(Bundle bundle) {
        return getPreviewFragment(bundle);
    }

    @Override
    public Class getPushActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public Class getPushTargetActivityClass() {
        return CCTVMainActivity.class;
    }

    /**
     * Sharing needs a cloud login, so a local-mode user is sent to the login page.
     */
    @Override
    public Class getRedirectActivity() {
        return UserLoginActivity.class;
    }

    /**
     * Function 3 of the main menu, the device manager.
     */
    @Override
    public Fragment getSecondaryFragment() {
        return getDeviceManagerFragment();
    }

    @Override
    public Fragment getSettingsFragment() {
        return getSettingFragment();
    }

    @Override
    public Fragment getStatisticsFragment() {
        return getMessageCenterFragment();
    }

    @Override
    public Fragment getVideoFragment(Bundle bundle) {
        return getPlaybackFragment(bundle);
    }

    @Override
    public Fragment getVtoFragment(Object object) {
        return getDoorPreviewFragment((Bundle) object);
    }

    @Override
    public void goBack(Fragment fragment) {
        // A fragment that is not attached has no activity, and then the call does nothing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().onBackPressed();
        }
    }

    /**
     * On the phone the alarm box page lives in the container screen: there it is shown in place,
     * the main screen opens the container, any other screen closes to get back.
     */
    @Override
    public boolean isAlarmBoxActivityHost(Activity activity) {
        // For the main screen this is true and shouldFinishForAlarmBox is false. For the container
        // screen, isAlarmBoxFragmentHost and shouldFinishForAlarmBox are both true. Any other
        // activity gets true only from shouldFinishForAlarmBox.
        return activity instanceof CCTVMainActivity;
    }

    @Override
    public boolean isAlarmBoxFragmentHost(Activity activity) {
        return activity instanceof ContainActivity;
    }

    @Override
    public boolean shouldFinishForAlarmBox(Activity activity) {
        return !(activity instanceof CCTVMainActivity);
    }

    /**
     * Unchecked cast, so call it only for the main screen, the case where isAlarmBoxActivityHost
     * returns true.
     */
    @Override
    public void switchToAlarmBox(Activity activity) {
        ((CCTVMainActivity) activity).openAlarmBoxContainer(false);
    }

    @Override
    public boolean isAlarmMessageSaveEnabled() {
        return true;
    }

    @Override
    public boolean isSaveMessageEnabled() {
        return true;
    }

    @Override
    public boolean isAssociatedUser() {
        return ProviderManager.getAppProvider().isCloudAccountLogin();
    }

    @Override
    public boolean isCompatible() {
        return isEnabled();
    }

    @Override
    public boolean isDarkTheme() {
        // Only the night bits are compared: a uiMode of 0x21 masked with 0x30 leaves 0x20, night
        // yes, so the result is true, while 0x11 leaves 0x10, night no.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public boolean isDmssApp() {
        return ProviderManager.getDMSSLocalDataProvider().isDMSSApp();
    }

    @Override
    public boolean isDmssMode() {
        return isDmssApp();
    }

    @Override
    public boolean isHdVersion() {
        return isLargeScreen();
    }

    @Override
    public boolean isKeepScreenOnFragment(Fragment fragment) {
        return isPlayFragment(fragment);
    }

    /**
     * A screen of 600 dp or more on its short side counts as a tablet.
     */
    @Override
    public boolean isLargeScreen() {
        // Reads the configuration through the context from init; e.g. 411 dp gives false and 800
        // dp gives true. isPad, isPadDevice, isPadMode, isTablet and isHdVersion all return this.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public boolean isManualAnswerSupported() {
        return true;
    }

    @Override
    public boolean isMenuFixed() {
        return false;
    }

    @Override
    public boolean isPad() {
        return isLargeScreen();
    }

    @Override
    public boolean isPadDevice() {
        return isLargeScreen();
    }

    @Override
    public boolean isPadMode() {
        return isLargeScreen();
    }

    @Override
    public boolean isSupportSelectedImage() {
        return true;
    }

    @Override
    public boolean isTablet() {
        return isLargeScreen();
    }

    @Override
    public void onAutoLoginFailed() {
        // A failed auto login shows the re-login prompt on the home fragment, and
        // onAutoLoginSuccess hides it again.
        showReloginDialog();
    }

    @Override
    public void onAutoLoginSuccess() {
        dismissReloginDialog();
    }

    @Override
    public void openCompatiblePage(FragmentActivity activity) {
        goToMainPage(activity);
    }

    @Override
    public void openDeviceList(Fragment fragment, int id, String tag) {
        // Forwards the fragment, id and tag unchanged to the main provider's single-channel alarm
        // opener.
        ProviderManager.getDMSSMainProvider().openSingleChannelAlarm(fragment, id, tag);
    }

    @Override
    public void openDeviceList(Fragment fragment, long id, String tag) {
        // The narrowing cast keeps the low 32 bits: an id of 4294967301 (2^32 + 5) arrives as 5,
        // and some values above Integer.MAX_VALUE turn negative.
        openDeviceList(fragment, (int) id, tag);
    }

    @Override
    public void openPictureDirectory(FragmentActivity activity, boolean enabled) {
        // enabled is passed as isFromPlay, so true leaves snapshot_goto_local_file false.
        goToLocalFile(activity, enabled);
    }

    /**
     * The play page stays below the local files page, so closing that page, which the caller
     * does, is all it takes.
     */
    @Override
    public void returnToPlayPage(Activity activity) {
    }

    @Override
    public void reloginAccount(FragmentActivity activity) {
        // Only the main screen re-reads its account state; other activities are left alone.
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).initAccountState();
        }
    }

    @Override
    public void startDoorCall(Object object, Bundle bundle) {
        Intent intent = new Intent(context, DoorCallingActivity.class);
        // NEW_TASK lets the stored context, which need not be an activity, start the call screen.
        // The object argument is not read, and init must have run first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
