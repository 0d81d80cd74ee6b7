package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IDMSSDeviceAdd extends IBaseProvider {
    Class getDeviceAddActivityClass();

    /**
     * This accepts any Context. The ForResult variant below requires an Activity and also carries
     * a Bundle.
     */
    void startDeviceAdd(Context context, int requestCode);

    void startDeviceAddForResult(Activity activity, int requestCode, Bundle bundle);
}
