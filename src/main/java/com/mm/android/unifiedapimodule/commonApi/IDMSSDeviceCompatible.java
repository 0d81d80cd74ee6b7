/*
 * Declares the device-list service served by the DMSSDeviceCompatibleProvider route, which
 * ProviderManager returns through getDMSSDeviceCompatibleProvider and three aliases. It supplies
 * device fragments, activity classes and maps from string keys to integer lists.
 */
package com.mm.android.unifiedapimodule.commonApi;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.ArrayList;
import java.util.HashMap;

public interface IDMSSDeviceCompatible extends IBaseProvider {

    Fragment createDeviceListFragment();

    Fragment createDeviceManageFragment();

    /**
     * getPushUserList and getAlarmBoxTypeMap return the same map type, with ArrayList<Integer>
     * values under String keys.
     */
    HashMap<String, ArrayList<Integer>> getDeviceAbilityMap();

    int getDeviceCount();

    Class getDeviceDetailActivityClass();

    boolean isDeviceListFragment(Fragment fragment);

    Fragment createDeviceFragment(boolean isEditMode);

    Fragment createGroupFragment();

    Class getDeviceSettingActivityClass();

    Class getDeviceAddActivityClass();

    Class getDeviceShareActivityClass();

    Class getDeviceSearchActivityClass();

    // Members as the callers use them.
    Class getActivityClass();

    Class getArc3000GatePreviewClass();

    Class getArcHomeActivityClass();

    Class getDeviceActivityClass();

    Fragment getDeviceDetailFragment(boolean isAlarmHostDevice);

    Fragment getDeviceListFragment();

    Fragment getDeviceManagerFragment();

    Fragment getDeviceManagerFragment(Object object);

    Fragment getDevicePlayFragment(Object object);

    Fragment getDeviceSettingFragment();

    /**
     * Returns Object, not IFuncControl; the typed lookup is
     * ProviderManager.getFuncControlProvider.
     */
    Object getFuncControlProvider();

    /**
     * getHomeFragment(Object) and getHomeFragment(Object, boolean) are chosen by argument count.
     */
    Fragment getHomeFragment(Object object);

    Fragment getHomeFragment(Object object, boolean changeHeight);

    HashMap<String, ArrayList<Integer>> getPushUserList();

    Class getReverseShareActivityClass();

    /**
     * getTimeZoneItemLayout and getTimezoneItemLayoutId are two separate int members whose names
     * differ only in case and suffix.
     */
    int getTimeZoneItemLayout();

    boolean isAlarmBoxFragment(Fragment currentFragment);

    // Members as the Kotlin callers use them.
    Class getAlarmPartDetailActivity();

    // Members the implementation provides.
    int getTimezoneItemLayoutId();

    Fragment getAlarmBoxFragment();

    Fragment getAccessControlFragment();

    HashMap<String, ArrayList<Integer>> getAlarmBoxTypeMap();

    Class getSummerTimeActivityClass();

    Class getArcPartActivityClass();

    Class getLeaveWordActivityClass();

    Class getAlarmBoxArcHomeActivityClass();

    Class getMultiDepositActivityClass();
}
