package com.mm.android.devicemodule.devicemanager_phone;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.SummerTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.MultiDepositActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceCompatible;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Routed implementation of IDMSSDeviceCompatible that hands out this module's fragments, layouts
 * and activity classes. Every fragment getter builds a new instance per call; only the home
 * fragment is cached.
 */
@Route
public class PhoneCompatible implements IDMSSDeviceCompatible {
    /**
     * Cached by getHomeFragment and replaced whenever a private home fragment is requested.
     */
    private HomeFragment homeFragment;

    /**
     * No state is kept here, so init and uninit have nothing to set up or release.
     */
    @Override
    public void init(Context pContext) {
    }

    @Override
    public void uninit() {
    }

    @Override
    public int getTimezoneItemLayoutId() {
        return R.layout.device_module_device_settings_timezone_item;
    }

    @Override
    public Fragment getDeviceListFragment() {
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
        return (pFragment instanceof AlarmBoxFragment);
    }

    @Override
    public HashMap<String, ArrayList<Integer>> getAlarmBoxTypeMap() {
        return AlarmBoxHelper.getAlarmBoxTypeMap();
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

    @Override
    public Fragment getHomeFragment(boolean isPrivate) {
        // A private request always builds a fresh HomeFragment and also overwrites the cache. A
        // later non-private call therefore returns that same private instance rather than a new
        // one.
        if (homeFragment == null || isPrivate) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }
}
