/*
 * Holds the state of one device-adding session in mutable fields that callers fill in step by step
 * through plain getters and setters. It also sorts the device into groups by searching the
 * deviceType string for substrings defined on AddDeviceModel. getDeviceCategory, getAddModeCode,
 * isSpecialType, isDirectDevice and isWifiConfigDevice each run such a search, and the first
 * branch that matches decides the answer. Other boolean helpers report progress through the SoftAP
 * setup by testing whether fields such as softapSsidInfo and softapIp have been set. Nothing is
 * synchronized, so an instance shared across threads needs outside locking.
 */
package com.mm.android.deviceaddbase.bean;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class AddDeviceInfo {
    private int addWay;
    private int addMode;
    /**
     * Read by isApMode, which compares it with AddDeviceModel.TYPE_SOFT_AP; the default 0 counts
     * as SoftAP only if that constant is 0.
     */
    private int settingNetConfigWay;
    private int addToCloud;
    private String userName;
    private String pwd;
    private String sn;
    /**
     * Every classification method searches this string with contains(). Changing it changes all
     * their answers, and only some of those methods guard against null.
     */
    private String deviceType;
    /**
     * Also returned unchanged by isAgreementNeeded, so setCloud drives both answers.
     */
    private boolean cloud;
    private String p2pType;
    private String ip;
    private String sc;
    private boolean inputSn;
    private boolean init;
    private String roomNum;
    private String roomNumShow;
    private int roomMode;

    // 局域网信息
    private String softapIp;
    private NET_OUT_WLAN_ACCESSPOINT softapSsids;
    /**
     * Whether this is non-null is exactly what isNetConfigStarted reports.
     */
    private NET_WLAN_ACCESSPOINT_INFO softapSsidInfo;
    private List<WlanInfo> softapWlanInfos;
    private WlanInfo softapWlanInfo;
    /**
     * Kept as a long and is 0 until setSoftapLoginHandle is called.
     */
    private long softapLoginHandle;
    private boolean softapInit;
    private boolean softapIsDb;

    /**
     * isSsidFromConfig treats null and the empty string the same, so clearing this with either
     * value reverts that check.
     */
    private String ssidName;
    private String ssidPwd;

    private String deviceModel;

    private DeviceEntity aboutGateDevice;

    private String scanCode;
    /**
     * Backs both isV2Device and isV3Api, so the two can never disagree.
     */
    private boolean v2Device;
    private String deviceStatus;
    private String supportTypes;
    private int deviceMode;
    private String businessType;
    private int forceMode;
    private int bindType;
    private String apInfo;
    private int apartmentState;

    public int getAddWay() {
        return addWay;
    }

    public void setAddWay(int addWay) {
        this.addWay = addWay;
    }

    public int getAddMode() {
        return addMode;
    }

    public void setAddMode(int addMode) {
        this.addMode = addMode;
    }

    public int getSettingNetConfigWay() {
        return settingNetConfigWay;
    }

    public void setSettingNetConfigWay(int settingNetConfigWay) {
        this.settingNetConfigWay = settingNetConfigWay;
    }

    public int getAddToCloud() {
        return addToCloud;
    }

    public void setAddToCloud(int addToCloud) {
        this.addToCloud = addToCloud;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isCloud() {
        return cloud;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public String getP2pType() {
        return p2pType;
    }

    public void setP2pType(String p2pType) {
        this.p2pType = p2pType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public boolean isInputSn() {
        return inputSn;
    }

    public void setInputSn(boolean inputSn) {
        this.inputSn = inputSn;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getRoomNumShow() {
        return roomNumShow;
    }

    public void setRoomNumShow(String roomNumShow) {
        this.roomNumShow = roomNumShow;
    }

    public int getRoomMode() {
        return roomMode;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public String getSoftapIp() {
        return softapIp;
    }

    public void setSoftapIp(String softapIp) {
        this.softapIp = softapIp;
    }

    public NET_OUT_WLAN_ACCESSPOINT getSoftapSsids() {
        return softapSsids;
    }

    public void setSoftapSsids(NET_OUT_WLAN_ACCESSPOINT softapSsids) {
        this.softapSsids = softapSsids;
    }

    public List<WlanInfo> getSoftapWlanInfos() {
        return softapWlanInfos;
    }

    public void setSoftapWlanInfos(List<WlanInfo> softapWlanInfos) {
        this.softapWlanInfos = softapWlanInfos;
    }

    public WlanInfo getSoftapWlanInfo() {
        return softapWlanInfo;
    }

    public void setSoftapWlanInfo(WlanInfo softapWlanInfo) {
        this.softapWlanInfo = softapWlanInfo;
    }

    public long getSoftapLoginHandle() {
        return softapLoginHandle;
    }

    public void setSoftapLoginHandle(long softapLoginHandle) {
        this.softapLoginHandle = softapLoginHandle;
    }

    public boolean isSoftapInit() {
        return softapInit;
    }

    public void setSoftapInit(boolean softapInit) {
        this.softapInit = softapInit;
    }

    public NET_WLAN_ACCESSPOINT_INFO getSoftapSsidInfo() {
        return softapSsidInfo;
    }

    public void setSoftapSsidInfo(NET_WLAN_ACCESSPOINT_INFO softapSsidInfo) {
        this.softapSsidInfo = softapSsidInfo;
    }

    public void setSoftapIsDb(boolean bool) {
        softapIsDb = bool;
    }

    public DeviceEntity getAboutGateDevice() {
        return aboutGateDevice;
    }

    public void setAboutGateDevice(DeviceEntity aboutGateDevice) {
        this.aboutGateDevice = aboutGateDevice;
    }

    public String getSsidName() {
        return ssidName;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public String getSsidPwd() {
        return ssidPwd;
    }

    public void setSsidPwd(String ssidPwd) {
        this.ssidPwd = ssidPwd;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    @Override
    public String toString() {
        // Builds a debug string by plain concatenation, so null fields print as "null" and nested
        // objects and the list use their own toString. Some keys differ from the field names, for
        // example softap_ip and isCloud. scanCode, v2Device, deviceStatus, supportTypes,
        // deviceMode, businessType, forceMode, bindType, apInfo and apartmentState are not
        // included.
        return "AddDeviceInfo{" +
                "addWay=" + addWay +
                ", addMode=" + addMode +
                ", settingNetConfigWay=" + settingNetConfigWay +
                ", addToCloud=" + addToCloud +
                ", userName='" + userName + '\'' +
                ", pwd='" + pwd + '\'' +
                ", sn='" + sn + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isCloud=" + cloud +
                ", p2pType='" + p2pType + '\'' +
                ", ip='" + ip + '\'' +
                ", sc='" + sc + '\'' +
                ", isInputSN=" + inputSn +
                ", isInit=" + init +
                ", roomNum='" + roomNum + '\'' +
                ", roomNumShow='" + roomNumShow + '\'' +
                ", roomMode=" + roomMode +
                ", softap_ip='" + softapIp + '\'' +
                ", softap_ssids=" + softapSsids +
                ", softap_ssidinfo=" + softapSsidInfo +
                ", softap_wlaninfos=" + softapWlanInfos +
                ", softap_wlaninfo=" + softapWlanInfo +
                ", softap_loginhandle=" + softapLoginHandle +
                ", softap_init=" + softapInit +
                ", softap_isDB=" + softapIsDb +
                ", ssidName='" + ssidName + '\'' +
                ", ssidPwd='" + ssidPwd + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", aboutGateDevice=" + aboutGateDevice +
                '}';
    }

    /**
     * Maps deviceType to a category: 0 camera, 1 door/bell, 2 alarm box, 3 alarm host, 4 access
     * control, -1 unknown. The first pass checks the generic family keys. The second pass checks
     * specific models and prefixes in the same category order. Because the first match wins, a
     * string containing both a camera key and a doorbell key returns 0. For example, a type that
     * contains only alarmBoxKey fails the first two tests and returns 2 at the third.
     */
    public int getDeviceCategory() {
        // A null type is reported as unknown rather than throwing.
        if (deviceType == null) {
            return -1;
        }
        if (deviceType.contains(AddDeviceModel.wirelessCameraKey) || deviceType.contains(AddDeviceModel.wiredCameraKey)
                || deviceType.contains(AddDeviceModel.nvrDevicesKey) || deviceType.contains(AddDeviceModel.dvrXvrDevicesKey)
                || deviceType.contains(AddDeviceModel.l26Suffix) || deviceType.contains(AddDeviceModel.c26Suffix)
                || deviceType.contains(AddDeviceModel.ivssKey)) {
            // 摄像机
            return 0;
        } else if (deviceType.contains(AddDeviceModel.doorDevicesKey) || deviceType.contains(AddDeviceModel.doorbellKey)
                || deviceType.contains(AddDeviceModel.bellRingKey)) {
            // 门铃
            return 1;
        } else if (deviceType.contains(AddDeviceModel.alarmBoxKey)) {
            // 防盗盒子
            return 2;
        } else if (deviceType.contains(AddDeviceModel.alarmHostKey)) {
            // 防盗主机
            return 3;
        } else if (deviceType.contains(AddDeviceModel.doorAccessKey)) {
            // 门禁
            return 4;
        } else if(deviceType.contains(AddDeviceModel.ipcF46FpModel) || deviceType.contains(AddDeviceModel.ipcF26FModel)
                || deviceType.contains(AddDeviceModel.ipcPrefix) || deviceType.contains(AddDeviceModel.l26Suffix)
                || deviceType.contains(AddDeviceModel.c26Suffix) || deviceType.contains(AddDeviceModel.adc2wModel)
                || deviceType.contains(AddDeviceModel.ipcC26EModel) || deviceType.contains(AddDeviceModel.ipcL26Model)){
            // Model and prefix matches that none of the family keys caught fall into the camera
            // category here.
            return 0;

        }else if(deviceType.contains(AddDeviceModel.db11Model) || deviceType.contains(AddDeviceModel.ds11Model)
                || deviceType.contains(AddDeviceModel.vto2101EModel) ||deviceType.contains(AddDeviceModel.vto3211DModel)
                || deviceType.contains(AddDeviceModel.vto3221EModel) || deviceType.contains(AddDeviceModel.vtoPrefix)
                || deviceType.contains(AddDeviceModel.db6iModel)){
            // Doorbell and VTO models are checked only after every camera model test has failed.
            return 1;

        }else if(deviceType.contains(AddDeviceModel.arc2000BModel) || deviceType.contains(AddDeviceModel.arc2000EModel)
                || deviceType.contains(AddDeviceModel.arc3000HModel) || deviceType.contains(AddDeviceModel.arc5402Model)){
            // Alarm-box models, reached only when no camera or door model matched.
            return 2;
        }else if (deviceType.contains(AddDeviceModel.zlPrefix)){
            // 防盗主机
            return 3;
        }else if (deviceType.contains(AddDeviceModel.asiPrefix) || deviceType.contains(AddDeviceModel.ascPrefix)){
            // 门禁
            return 4;
        }
        // Reached when no key matches. An empty deviceType also lands here, because an empty
        // string contains none of the non-empty keys.
        return -1;
    }

    /**
     * Picks one of three group codes from AddDeviceModel by testing deviceType for substrings, and
     * the first branch that matches wins. This grouping is separate from getDeviceCategory. For
     * example, doorbellKey gives category 1 there but alarmGroupCode here, and ipcPrefix gives
     * category 0 there but recorderGroupCode here. deviceType is dereferenced without a null
     * check, so it must be set first or a NullPointerException is thrown.
     */
    public int getAddModeCode() {
        if (deviceType.contains(AddDeviceModel.db11Model) || deviceType.contains(AddDeviceModel.ds11Model) ||deviceType.contains(AddDeviceModel.db6iModel)
                || deviceType.contains(AddDeviceModel.arc2000BModel) || deviceType.contains(AddDeviceModel.arc2000EModel)
                || deviceType.contains(AddDeviceModel.arc3000HModel) || deviceType.contains(AddDeviceModel.ipcC26EModel)
                || deviceType.contains(AddDeviceModel.c26Suffix) || deviceType.contains(AddDeviceModel.adc2wModel)
                || deviceType.contains(AddDeviceModel.ipcL26Model) || deviceType.contains(AddDeviceModel.l26Suffix)
                || deviceType.contains(AddDeviceModel.alarmBoxKey) || deviceType.contains(AddDeviceModel.doorbellKey)
                || deviceType.contains(AddDeviceModel.bellRingKey)) {
            // Battery and direct-connect style models, alarm boxes and bells are tested first, so
            // they take this code even when they also contain a recorder-group key.
            return AddDeviceModel.alarmGroupCode;
        } else if (deviceType.contains(AddDeviceModel.ipcPrefix) || deviceType.contains(AddDeviceModel.zlPrefix)
                || deviceType.contains(AddDeviceModel.arc5402Model) || deviceType.contains(AddDeviceModel.vto2101EModel)
                || deviceType.contains(AddDeviceModel.vto3211DModel) || deviceType.contains(AddDeviceModel.vto3221EModel)
                || deviceType.contains(AddDeviceModel.vtoPrefix) || deviceType.contains(AddDeviceModel.ivssKey)
                || deviceType.contains(AddDeviceModel.wiredCameraKey) || deviceType.contains(AddDeviceModel.nvrDevicesKey)
                || deviceType.contains(AddDeviceModel.dvrXvrDevicesKey) || deviceType.contains(AddDeviceModel.doorDevicesKey)
                || deviceType.contains(AddDeviceModel.alarmHostKey) || deviceType.contains(AddDeviceModel.doorAccessKey)
                || deviceType.contains(AddDeviceModel.asiPrefix) || deviceType.contains(AddDeviceModel.ascPrefix)) {
            // Reached only when no alarm-group key matched.
            return AddDeviceModel.recorderGroupCode;
        } else {
            // The fallback for every type that matched neither list, including unknown types.
            return AddDeviceModel.cameraGroupCode;
        }
    }

    /**
     * True for door-station family or VTO model types. Returns false for null.
     */
    public boolean isSpecialType() {
        if (deviceType == null) {
            return false;
        }
        return deviceType.contains(AddDeviceModel.doorDevicesKey) || deviceType.contains(AddDeviceModel.vto2101EModel) || deviceType.contains(AddDeviceModel.vto3211DModel)
                || deviceType.contains(AddDeviceModel.vto3221EModel) || deviceType.contains(AddDeviceModel.vtoPrefix);
    }

    /**
     * True if deviceType contains any of the listed bell, doorbell, camera or alarm models. It has
     * no null guard, so a null deviceType throws NullPointerException. Note that the list differs
     * from the alarm group in getAddModeCode: for example, ipcF26FModel is here but arc2000BModel
     * is not.
     */
    public boolean isDirectDevice() {
        return deviceType.contains(AddDeviceModel.doorbellKey) || deviceType.contains(AddDeviceModel.bellRingKey)|| deviceType.contains(AddDeviceModel.l26Suffix)
                || deviceType.contains(AddDeviceModel.c26Suffix) || deviceType.contains(AddDeviceModel.db11Model)|| deviceType.contains(AddDeviceModel.ds11Model)
                || deviceType.contains(AddDeviceModel.ipcC26EModel) || deviceType.contains(AddDeviceModel.ipcL26Model)|| deviceType.contains(AddDeviceModel.arc3000HModel)
                || deviceType.contains(AddDeviceModel.ipcF26FModel)|| deviceType.contains(AddDeviceModel.ipcF46FpModel)|| deviceType.contains(AddDeviceModel.db6iModel);
    }

    /**
     * Checks a separate set of alarm-accessory model keys that no other method in this class
     * tests. Returns false for null.
     */
    public boolean isWifiConfigDevice() {
        if (deviceType == null) {
            return false;
        }
        return deviceType.contains(AddDeviceModel.ard323Model) || deviceType.contains(AddDeviceModel.ard1233Model)
                || deviceType.contains(AddDeviceModel.ara12Model) || deviceType.contains(AddDeviceModel.ara24Model)
                || deviceType.contains(AddDeviceModel.ara13Model) || deviceType.contains(AddDeviceModel.ara43Model)
                || deviceType.contains(AddDeviceModel.arm310Model);
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public boolean isV2Device() {
        return v2Device;
    }

    public void setV2Device(boolean v2Device) {
        this.v2Device = v2Device;
    }

    /**
     * Whether the device's Wi-Fi list is read as access points (the query step 5 and 6 use for a
     * second-generation device), the same flag as isV2Device.
     */
    public boolean isV3Api() {
        return v2Device;
    }

    /** The cloud's answer on the device state, e.g. offline. */
    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /** The network setup has begun once a Wi-Fi of the device's list was chosen. */
    public boolean isNetConfigStarted() {
        // Any non-null value counts, and setting the field back to null makes this false again.
        return softapSsidInfo != null;
    }

    /** The device hotspot was joined and its address is known. */
    public boolean isApReady() {
        // Only null gives false; an empty string still counts as ready.
        return softapIp != null;
    }

    public boolean isSsidFromConfig() {
        // Short-circuits on null first, so both null and "" give false.
        return ssidName != null && ssidName.length() > 0;
    }

    public boolean isApMode() {
        // Integer equality, so any other value, including an unset 0 when the constant differs,
        // means a non-SoftAP setup.
        return settingNetConfigWay == AddDeviceModel.TYPE_SOFT_AP;
    }

    /** Adding to the cloud account needs its agreement first. */
    public boolean isAgreementNeeded() {
        return cloud;
    }

    /** The hotspot name of the device in SoftAP mode. */
    public String getSoftApSsid() {
        // The result comes from a static AddDeviceModel call and does not depend on any field of
        // this object.
        return AddDeviceModel.buildDisplayName();
    }

    public int getDeviceGroupCode() {
        // Guards against null before delegating to the static lookup, and -1 matches the unknown
        // value that getDeviceCategory uses.
        return deviceType == null ? -1 : AddDeviceModel.getDeviceGroupCode(deviceType);
    }

    public String getGroupCode() {
        // Returns the raw deviceType string, not a numeric group code.
        return deviceType;
    }

    /** A new device is named by its serial number. */
    public String getDeviceName() {
        // Returns sn unchanged, so this is null until setSn is called.
        return sn;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    /** The support types the cloud lists for the device, e.g. its business types. */
    public String getSupportTypes() {
        return supportTypes;
    }

    public void setSupportTypes(String supportTypes) {
        this.supportTypes = supportTypes;
    }

    /** How the device is reached: AddDeviceModel.MODE_SN, MODE_IP, MODE_DDNS or MODE_DOMAIN. */
    public int getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public int getForceMode() {
        return forceMode;
    }

    /** 1: the cloud has a signed-in user bind the device to the account (its check reply says so). */
    public void setForceMode(int forceMode) {
        // Stored as given, with no range check.
        this.forceMode = forceMode;
    }

    public int getBindType() {
        return bindType;
    }

    public String getApInfo() {
        return apInfo;
    }

    public int getApartmentState() {
        return apartmentState;
    }
}
