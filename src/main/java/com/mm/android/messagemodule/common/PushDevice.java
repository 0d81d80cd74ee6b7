/*
 * Plain mutable holder for one channel entry of a device: the owning device's id and name, a
 * label, enabled and checked flags, a channel number and the Device object. Setters store values
 * as given, without validation.
 */
package com.mm.android.messagemodule.common;

import com.mm.android.mobilecommon.entity.db.Device;

public class PushDevice {
    private int deviceId; //通道所属设备id
    private String deviceName; //所属设备name
    private String label; //名称
    private boolean enabled; //是否可用
    /**
     * A separate flag from enabled; both start as false.
     */
    private boolean checked;
    private int channelNum;
    /**
     * Stored as given; nothing keeps it consistent with deviceId or deviceName.
     */
    private Device device;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
