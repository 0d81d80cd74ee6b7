/*
 * Implements the add-device compatibility interface with init and uninit methods that do nothing.
 */
package com.mm.android.deviceaddphone;

import android.content.Context;

import com.mm.android.unifiedapimodule.commonApi.IDMSSAddDeviceCompatible;

public class PhoneCompatible implements IDMSSAddDeviceCompatible {
    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }
}
