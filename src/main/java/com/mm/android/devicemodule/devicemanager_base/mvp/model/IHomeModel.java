/*
 * Declares the device home model: menu items built from string keys, saving stream configurations,
 * loading devices by DeviceType, loading one device's detail or a device list, and deleting
 * devices. The load and delete calls take an android Handler, and registerHandler accepts a
 * DHBaseHandler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;

import java.util.List;

public interface IHomeModel {
    List<NewMenuItem> getMenuItems(String[] items);

    void saveStreamConfigs(Context context, List<DeviceStreamConfig> streamConfigs);

    void loadDevicesByType(DeviceConstantHelper.DeviceType deviceType, boolean removeMark, Handler handler);

    void registerHandler(DHBaseHandler baseHandler);

    void loadDeviceDetail(Device device, Handler handler);

    void loadDevices(List<Device> devices, Handler handler);

    void deleteDevices(List<Device> devices, Handler handler);
}
