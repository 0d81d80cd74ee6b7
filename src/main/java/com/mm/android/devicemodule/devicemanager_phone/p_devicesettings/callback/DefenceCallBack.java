/*
 * Callback that receives a device's defence status once it is chosen or checked.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.callback;

import com.mm.android.mobilecommon.utils.AppConstant;

public interface DefenceCallBack {
    void onDefenceSelected(AppConstant.Defence defenceStatus);
}
