/*
 * Mutable holder for one home-page search entry, which can carry a keyword, a channel or device
 * object, counters and ids. The class sets no rule about which fields are filled together, and
 * every field keeps its Java default until its setter runs.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.bean;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * 类描述：首页搜索数据
 */
public class HomeSearchBean {

    private String keyword;
    private Channel channel;
    /**
     * Plain int counters with default 0; no range is checked by the setters.
     */
    private int count;
    private int status;
    private Device device;
    private int type;
    /**
     * Only a setter is declared for this field; no getter in this class returns it.
     */
    private int historyId;
    /**
     * Like historyId, deviceType and deviceName have setters but no getters here.
     */
    private int deviceType;
    /**
     * A numeric id kept separately from the Device object above; the class does not keep the two
     * consistent.
     */
    private int deviceId;
    private String deviceName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The search history entry this result came from. */
    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    /** For a channel result: the type, id and name of its device. */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
