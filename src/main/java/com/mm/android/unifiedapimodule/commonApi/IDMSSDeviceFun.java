package com.mm.android.unifiedapimodule.commonApi;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IDMSSDeviceFun extends IBaseProvider {

    Fragment createDeviceInfoFragment(Bundle bundle);

    Fragment createDeviceFunFragment(Bundle bundle);

    Class getDeviceInfoActivityClass();

    /**
     * This returns nothing, so the query's results can reach the caller only through the supplied
     * Handler or through side effects.
     */
    void queryDeviceFunction(String deviceId, String channelId, Handler handler);

    Class getDeviceFunActivityClass();

    Fragment createDeviceConfigFragment(Bundle bundle);

    Fragment createDeviceSettingFragment(Bundle bundle, boolean isOnline);
}
