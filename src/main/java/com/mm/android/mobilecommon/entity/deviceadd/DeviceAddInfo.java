/*
 * Collects the description of one device: model, serial, catalog, status strings, binding state,
 * config mode, port, brand, family, channel data and a few switches. Most values are strings with
 * plain setters and getters; some fields can only be written and some only read. Three enums list
 * names for config mode, bind status and status, but the matching fields are plain strings and the
 * class never converts between them.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceAddInfo implements Serializable {
    /**
     * Public with no accessors. It is separate from channelNum, which is set on its own and never
     * derived from this list's size.
     */
    public ArrayList<Channel> channels;
    private String ability;
    private int channelNum;
    private String bindStatus;
    private String bindAcount;
    private String deviceModel;
    private String status;
    private String configMode;
    /**
     * deviceInServer and p2PDev have getters but no setters, and both default to false.
     */
    private boolean deviceInServer;
    private boolean p2PDev;
    /**
     * deviceExist is a String, not a boolean.
     */
    private String deviceExist;
    private String accessType;
    private String deviceSn;
    private String catalog;

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setBindAcount(String bindAcount) {
        this.bindAcount = bindAcount;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDeviceInServer() {
        return deviceInServer;
    }

    public boolean isP2PDev() {
        return p2PDev;
    }

    public String getDeviceExist() {
        return deviceExist;
    }

    public String getAccessType() {
        return accessType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public String getBindAcount() {
        return bindAcount;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getAbility() {
        return ability;
    }
    /**
     * modelName through watchSetupVideoUrl can be set but not read back here, while supportTypes
     * and forceMode have both accessors.
     */
    private String modelName;
    private String type;
    private String port;
    private String brand;
    private String family;
    private String wifiTransferMode;
    private String watchSetupVideoUrl;
    private String supportTypes;
    /**
     * An int, so it is 0 until setForceMode is called.
     */
    private int forceMode;

    public String getSupportTypes() {
        return supportTypes;
    }

    public void setSupportTypes(String supportTypes) {
        this.supportTypes = supportTypes;
    }

    public int getForceMode() {
        return forceMode;
    }

    public void setForceMode(int forceMode) {
        this.forceMode = forceMode;
    }

    public void setDeviceExist(String deviceExist) {
        this.deviceExist = deviceExist;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setWifiTransferMode(String wifiTransferMode) {
        this.wifiTransferMode = wifiTransferMode;
    }

    public void setWatchSetupVideoUrl(String watchSetupVideoUrl) {
        this.watchSetupVideoUrl = watchSetupVideoUrl;
    }

    /**
     * Nothing in this class turns configMode into a ConfigMode. The field stays a free string, so
     * a value outside LAN, SmartConfig and SoundWave is kept as is.
     */
    public enum ConfigMode {
        LAN, SmartConfig, SoundWave
    }

    /**
     * bindStatus is held as a String and is not checked against these two names.
     */
    public enum BindStatus {
        bindByMe, bindByOther
    }

    /**
     * status likewise stays a String, and getStatus returns whatever was set, even text that
     * matches none of these four.
     */
    public enum Status {
        online, offline, sleep, upgrading
    }
}
