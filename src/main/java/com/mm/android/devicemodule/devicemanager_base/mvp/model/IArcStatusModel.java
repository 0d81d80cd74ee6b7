/*
 * Declares a single status query taking an ArcDeviceReq and a plain Android Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;

public interface IArcStatusModel {
    /*
     *查询设备的最新状态
     */
    void queryArcStatus(ArcDeviceReq request, Handler handler);
}
