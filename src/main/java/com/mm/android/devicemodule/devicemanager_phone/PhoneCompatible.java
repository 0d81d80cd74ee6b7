/*
 * Supplies the phone device module's pages to the rest of the app through IDMSSDeviceCompatible:
 * each method returns either a fragment or the Class of an activity for the caller to start.
 * ARouter finds this class by the path in its @Route annotation. The only state is one cached home
 * fragment, which every getHomeFragment overload and createGroupFragment share. Three map getters
 * return AlarmBoxHelper.buildAlarmEventMap(), and getDeviceAddActivityClass asks the device-add
 * provider, so those answers come from outside this class.
 */
package com.mm.android.devicemodule.devicemanager_phone;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.SummerTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceShareListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceShowListFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeDeviceSearchActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.MultiDepositActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceCompatible;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The path string is the key ARouter uses to find this provider, so callers that look it up by
 * path stop finding it if the string changes.
 */
@Route(path = "/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider")
public class PhoneCompatible implements IDMSSDeviceCompatible {
    /**
     * Kept between calls so the home page reuses one instance; it is replaced only when still null
     * or when getHomeFragment(true) is called.
     */
    private HomeFragment homeFragment;

    /**
     * Both lifecycle hooks are empty: nothing here needs setup or teardown, because every getter
     * builds or names its result when asked.
     */
    @Override
    public void init(Context pContext) {
    }

    @Override
    public void uninit() {
    }

    @Override
    public int getTimezoneItemLayoutId() {
        // Same layout as getTimeZoneItemLayout at the end of the class; the interface has two
        // names for it.
        return R.layout.device_module_device_settings_timezone_item;
    }

    @Override
    public Fragment getDeviceListFragment() {
        // Returns a new instance on every call, so each caller owns the fragment it gets.
        return new DeviceListFragment();
    }

    @Override
    public Fragment getAlarmBoxFragment() {
        return new AlarmBoxFragment();
    }

    @Override
    public Fragment getAccessControlFragment() {
        return new AccessControlFragment();
    }

    @Override
    public boolean isAlarmBoxFragment(Fragment pFragment) {
        // Uses instanceof, so a subclass of AlarmBoxFragment also counts as true.
        return (pFragment instanceof AlarmBoxFragment);
    }

    @Override
    public HashMap<String, ArrayList<Integer>> getAlarmBoxTypeMap() {
        return AlarmBoxHelper.buildAlarmEventMap();
    }

    @Override
    public Class getSummerTimeActivityClass() {
        return SummerTimeActivity.class;
    }

    @Override
    public Class getArcPartActivityClass() {
        return ArcPartActivity.class;
    }

    @Override
    public Class getLeaveWordActivityClass() {
        return LeaveWordActivity.class;
    }

    @Override
    public Class getAlarmBoxArcHomeActivityClass() {
        return AlarmBoxArcHomeActivity.class;
    }

    @Override
    public Class getMultiDepositActivityClass() {
        return MultiDepositActivity.class;
    }

    /**
     * Returns the cached fragment unless there is none yet or isPrivate is true; in those cases a
     * new one replaces the cache. Example: two calls with false give the same instance, a call
     * with true then gives a new one, and the next call with false returns that new one.
     */
    public Fragment getHomeFragment(boolean isPrivate) {
        if (homeFragment == null || isPrivate) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }

    // The members of the interface, answered with this module's pages.
    @Override
    public Fragment createDeviceListFragment() {
        // This method, createDeviceManageFragment, createDeviceFragment and both
        // getDeviceManagerFragment overloads all return a fresh DeviceListFragment; isEditMode and
        // args are not read.
        return new DeviceListFragment();
    }

    @Override
    public Fragment createDeviceManageFragment() {
        return new DeviceListFragment();
    }

    @Override
    public Fragment createDeviceFragment(boolean isEditMode) {
        return new DeviceListFragment();
    }

    @Override
    public Fragment createGroupFragment() {
        return getHomeFragment(false);
    }

    @Override
    public Fragment getDeviceManagerFragment() {
        return new DeviceListFragment();
    }

    @Override
    public Fragment getDeviceManagerFragment(Object args) {
        return new DeviceListFragment();
    }

    /** The device and channel picker of the play windows; args is its Bundle. */
    @Override
    public Fragment getDevicePlayFragment(Object args) {
        // Any args that is not a Bundle, null included, is passed on as a null Bundle, so
        // newInstance has to cope with null.
        return DeviceShowListFragment.newInstance(args instanceof Bundle ? (Bundle) args : null);
    }

    @Override
    public Fragment getDeviceDetailFragment(boolean isAlarmHostDevice) {
        // Alarm hosts get the alarm box page; every other device gets the device list.
        return isAlarmHostDevice ? new AlarmBoxFragment() : new DeviceListFragment();
    }

    /** This module's settings page is an activity (getDeviceSettingActivityClass), not a fragment. */
    @Override
    public Fragment getDeviceSettingFragment() {
        return null;
    }

    @Override
    public Fragment getHomeFragment(Object args) {
        // Both Object overloads ignore args and changeHeight and pass false, so they reuse the
        // cached home fragment and never force a new one.
        return getHomeFragment(false);
    }

    @Override
    public Fragment getHomeFragment(Object args, boolean changeHeight) {
        return getHomeFragment(false);
    }

    @Override
    public HashMap<String, ArrayList<Integer>> getDeviceAbilityMap() {
        return AlarmBoxHelper.buildAlarmEventMap();
    }

    /** The alarm types an alarm box pushes. */
    @Override
    public HashMap<String, ArrayList<Integer>> getPushUserList() {
        return AlarmBoxHelper.buildAlarmEventMap();
    }

    @Override
    public int getDeviceCount() {
        // Builds a new DeviceListModel on each call and counts the list getDevices returns for
        // DeviceType.all with both flags false and an empty string; the count is simply that
        // list's size.
        return new DeviceListModel().getDevices(DeviceConstantHelper.DeviceType.all, false, false, "").size();
    }

    @Override
    public boolean isDeviceListFragment(Fragment fragment) {
        return fragment instanceof DeviceListFragment;
    }

    @Override
    public Class getDeviceDetailActivityClass() {
        return DeviceDetailActivity.class;
    }

    @Override
    public Class getDeviceSettingActivityClass() {
        // The settings, activity and device activity getters all open the same combined function
        // activity.
        return DeviceFunctionCombineActivity.class;
    }

    @Override
    public Class getActivityClass() {
        return DeviceFunctionCombineActivity.class;
    }

    @Override
    public Class getDeviceActivityClass() {
        return DeviceFunctionCombineActivity.class;
    }

    @Override
    public Class getDeviceAddActivityClass() {
        // Asks the device-add module's provider through ProviderManager, so the result depends
        // entirely on that provider.
        return ProviderManager.getDeviceAddProvider().getDeviceAddActivityClass();
    }

    @Override
    public Class getDeviceShareActivityClass() {
        return DeviceShareListActivity.class;
    }

    @Override
    public Class getDeviceSearchActivityClass() {
        return HomeDeviceSearchActivity.class;
    }

    @Override
    public Class getArcHomeActivityClass() {
        return AlarmBoxArcHomeActivity.class;
    }

    @Override
    public Class getArc3000GatePreviewClass() {
        // The gate preview opens the same alarm box home activity as getArcHomeActivityClass.
        return AlarmBoxArcHomeActivity.class;
    }

    /** The page of one alarm-hub part. */
    @Override
    public Object getFuncControlProvider() {
        return ArcPartActivity.class;
    }

    @Override
    public Class getAlarmPartDetailActivity() {
        // Same class as getFuncControlProvider and getArcPartActivityClass.
        return ArcPartActivity.class;
    }

    /** Sharing devices back with a company that asked for them: the multi-device deposit page. */
    @Override
    public Class getReverseShareActivityClass() {
        return MultiDepositActivity.class;
    }

    @Override
    public int getTimeZoneItemLayout() {
        // Same layout as getTimezoneItemLayoutId.
        return R.layout.device_module_device_settings_timezone_item;
    }
}
