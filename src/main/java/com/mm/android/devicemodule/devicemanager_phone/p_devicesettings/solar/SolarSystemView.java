/*
 * A marker view interface that adds no members to IBaseView.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SolarSystemView extends IBaseView {
}
