/*
 * Declares reading and writing a device's disable-linkage time section config; the write also
 * takes an isHaveWeek flag.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;

public interface IOpenDetectTimeModel {
    void getDetectTimeConfig(Handler handler, Device device);

    void setDetectTimeConfig(Handler handler, Device device,boolean isHaveWeek, NET_CFG_DISABLE_LINKAGE_TIME_SECTION stuCfgDisableLinkage);
}
