package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

public interface SolarSystemModel {
    void loadData(Handler handler);
    Device getDevice();

    void setDevice(Device mDevice);
}
