package com.mm.android.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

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

/**
 * Phone implementation of IDMSSCompatible, registered as a route. It mostly hands out fragments
 * and activity classes from this app module.
 */
@Route(path = "/MainModule/provider/DMSSCompatibleProvider")
public class PhoneCompatible implements IDMSSCompatible {
    @Override
    public Fragment getHomeFragment() {
        // Delegates to the device module with a null argument. The instance comes from that
        // provider and is not cached here.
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

    /**
     * Cached in a static field on MyApplication, so every caller gets the same UniSettingFragment
     * until that field is reset.
     */
    @Override
    public Fragment getSettingFragment() {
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

    /**
     * Cached like the settings fragment. clearMessageCenterFragment drops the cache, so the next
     * call builds a new one.
     */
    @Override
    public Fragment getMessageCenterFragment() {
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

    /**
     * The bundle is not forwarded; the provider always gets null.
     */
    @Override
    public Fragment getDevicePlayFragment(Bundle bundle) {
        return ProviderManager.getDeviceModuleProvider().getDevicePlayFragment(null);
    }

    @Override
    public Fragment getDoorPreviewFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public boolean isPlayFragment(Fragment fragment) {
        if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment){
            return true;
        }
        return false;
    }

    /**
     * The caller's bundle is nested under AppConstant.BUNDLE_KEY rather than merged into the
     * intent extras. The transition is set right after startActivity so it applies to this launch.
     */
    @Override
    public void goToMainActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        intent.putExtra("Position", -1);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    public Class getMainActivityClass() {
        return CCTVMainActivity.class;
    }

    /**
     * isDoorModel does not change the result; both overloads return DeviceListActivity.
     */
    @Override
    public Class getDeviceListActivityClass(boolean isDoorModel) {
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

    /**
     * Constant false, as is isSupported.
     */
    @Override
    public boolean isEnabled() {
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

    /**
     * The extra values are fixed; only the target activity interprets them.
     */
    @Override
    public void goToMainPage(Activity activity) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        intent.putExtra("general_goto", 1);
        intent.putExtra("main_page_index", 3);
        activity.startActivity(intent);
    }

    /**
     * snapshot_goto_local_file is the inverse of isFromPlay. is_from_play_page is always true and
     * is set both in the nested bundle and on the intent itself. The container class is looked up
     * through ProviderManager rather than named directly.
     */
    @Override
    public void goToLocalFile(Activity activity, boolean isFromPlay) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("snapshot_goto_local_file", !isFromPlay);
        bundle.putBoolean("is_from_play_page", true);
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

    /**
     * The raw resource comes from the com.mm.android.direct.cspssplus R class, not from
     * com.mm.logic.R.
     */
    @Override
    public int getMenuListResId() {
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
     * Casts without checking. The caller must pass a CCTVMainActivity (see isMainActivity), or a
     * ClassCastException is thrown.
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

    /**
     * Returns null, so callers must handle having no fragment.
     */
    @Override
    public Fragment getCustomPlayFragment(Bundle bundle) {
        return null;
    }

    /**
     * Casts without checking. Pass only an activity for which isPartDetailActivity returns true;
     * the -1 is passed through unchanged.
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

    /**
     * Does nothing for activities other than CCTVMainActivity. hideMainActivityView behaves the
     * same way.
     */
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

    /**
     * Asks the provider for the home fragment with changeHeight false. It acts only when the
     * result is a HomeFragment; any other result is ignored.
     */
    @Override
    public void showReloginDialog() {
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
     * Always null, whatever sn is.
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

    }

    @Override
    public void uninit() {

    }
}
