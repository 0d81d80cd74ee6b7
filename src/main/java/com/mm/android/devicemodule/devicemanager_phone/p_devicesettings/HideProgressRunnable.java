/*
 * Runnable whose run calls hideProgressDialog on the DeviceFunctionCombineActivity given to its
 * constructor.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

class HideProgressRunnable implements Runnable {

    DeviceFunctionCombineActivity activity;

    public HideProgressRunnable(DeviceFunctionCombineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
    }
}
