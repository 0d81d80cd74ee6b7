/*
 * Declares loading a filtered device list in two ways, synchronously as a List and through a
 * Handler. It also declares counting, updating, removing by serial and deleting by numeric id.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

public interface IDeviceListModel {
    /**
     * 加载设备列表
     *
     * @param deviceType 设备列表类型
     * @param isLocal    是否仅局域网设备
     */
    List<Device> getDevices(DeviceConstantHelper.DeviceType deviceType, boolean isLocal, boolean isOnlyWIFI, String filterText);

    /**
     * 加载设备列表
     *
     * @param deviceType 设备列表类型
     * @param isLocal    是否仅局域网设备
     */
    void loadDevices(DeviceConstantHelper.DeviceType deviceType, boolean isLocal, boolean isOnlyWIFI, String filterText, Handler handler);

    /**
     * Returns its count directly and takes no filter arguments, unlike the two list loaders.
     */
    int getDeviceCount();

    /**
     * 更新设备信息
     */
    void updateDevice(Device device, Handler handler);

    /**
     * 移除设备
     */
    void removeDeviceBySn(String deviceSN);

    /**
     * 删除设备
     */
    void deleteDevice(int id);
}
