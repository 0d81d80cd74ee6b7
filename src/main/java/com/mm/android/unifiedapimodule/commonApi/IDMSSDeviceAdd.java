/*
 * Declares the device-adding entry points served by the deviceaddmodule route, which
 * ProviderManager.getDeviceAddProvider returns.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.IBaseProvider;
import androidx.fragment.app.FragmentActivity;

public interface IDMSSDeviceAdd extends IBaseProvider {
    Class getDeviceAddActivityClass();

    void startDeviceAdd(Context context, int requestCode);

    void startDeviceAddForResult(Activity activity, int requestCode, Bundle bundle);

    // Members as the callers use them.
    Class getWifiToolActivity();

    void goDeviceAdd(Activity activity, int addWay);

    /**
     * startAddDevice is overloaded: (Context, int) here and (Activity, int, Bundle) further down,
     * chosen by argument count.
     */
    void startAddDevice(Context context, int addWay);

    void startAddDeviceActivity(FragmentActivity activity, int type);

    /**
     * startDeviceAddActivity has this three-argument form with a Bundle and a two-argument form
     * below that takes a request code.
     */
    void startDeviceAddActivity(Activity activity, int addWay, Bundle outData);

    void startDeviceAddActivity(Activity activity, int requestCode);

    // Members as the Kotlin callers use them.
    void startAddDeviceForResult(Activity activity, int requestCode, Bundle bundle);

    // Members the implementation provides.
    void startAddDevice(Activity activity, int addWay, Bundle bundle);

    Class getWifiCheckClass();
}
