/*
 * Describes one device entry. It holds connection details (address, port, user name, password),
 * display and playback options, counts and type codes, several flags, an optional cloud
 * DeviceEntity, gateway part lists and a channel list. Every field has a setter and a getter, and
 * getters return stored references as they are, so list changes made by callers show in the
 * object. A static helper tests serial numbers by prefix.
 */
package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.io.Serializable;
import java.util.ArrayList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;

/**
 * A device the user added on this phone (table "devices" of DBHelper), or a cloud device turned
 * into one (cloudDevice set, id = cloud row id + 1000000). type: 0 camera/recorder, 1 door station,
 * 2 alarm box.
 */
public class Device implements Serializable {
    /**
     * An explicit serialVersionUID stops Java serialization from computing one from the class
     * shape. Adding or removing fields therefore does not by itself make saved objects fail to
     * load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** What a ringtone or relation is bound to on the server; the name is sent. */
    public enum RelateType {
        device, reply
    }

    /**
     * A plain int order key, 0 until set; nothing here sorts by it.
     */
    private int sort;
    private int id;
    /**
     * ip and port are both strings, and the port is not parsed or range-checked.
     */
    private String ip;
    private String port;
    private String userName;
    /**
     * Kept exactly as set and returned unchanged by getPassWord.
     */
    private String passWord;
    private String deviceName;
    private int previewType;
    private int playbackType;
    private int videoPlayStreamSize;
    private int channelCount;
    /**
     * type and deviceType are two independent ints, and setting one never changes the other.
     */
    private int type;
    private int deviceType;
    private boolean alarm;
    private String uid;
    private boolean hasVTO;
    /**
     * cloudDevice and fromCloud are set separately, so a device can carry a DeviceEntity while
     * fromCloud is still false. Code reading one should not assume the state of the other.
     */
    private DeviceEntity cloudDevice;
    private boolean fromCloud;
    /**
     * Both gateway lists are null until set and are stored by reference, not copied.
     */
    private ArrayList<GatewayInfo> gatewayCameraPartInfos;
    private ArrayList<GatewayInfo> gatewayUsbPartInfos;
    private boolean topDevice;
    /**
     * Null until setChannelList runs. It is independent of channelCount, which is never derived
     * from the list size.
     */
    private ArrayList<Channel> channelList;
    /**
     * An int, unlike the boolean fromCloud, and the two are stored apart.
     */
    private int fromCloudLocal;
    /**
     * check, topDevice and supportPreview all default to false until set.
     */
    private boolean check;
    private boolean supportPreview;
    /**
     * isKL is an int, so getIsKL returns a number that defaults to 0.
     */
    private int isKL;

    public void setId(int id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public void setVideoPlayStreamSize(int videoPlayStreamSize) {
        this.videoPlayStreamSize = videoPlayStreamSize;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setHasVTO(boolean hasVTO) {
        this.hasVTO = hasVTO;
    }

    public void setCloudDevice(DeviceEntity cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getIp() {
        return ip;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getPort() {
        return port;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public DeviceEntity getCloudDevice() {
        return cloudDevice;
    }

    public boolean isHasVTO() {
        return hasVTO;
    }

    public String getPassWord() {
        return passWord;
    }

    public int getPreviewType() {
        return previewType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public ArrayList<GatewayInfo> getGatewayCameraPartInfos() {
        return gatewayCameraPartInfos;
    }

    public ArrayList<GatewayInfo> getGatewayUsbPartInfos() {
        return gatewayUsbPartInfos;
    }

    public void setTopDevice(boolean topDevice) {
        this.topDevice = topDevice;
    }

    public void setGatewayCameraPartInfos(ArrayList<GatewayInfo> gatewayCameraPartInfos) {
        this.gatewayCameraPartInfos = gatewayCameraPartInfos;
    }

    public void setGatewayUsbPartInfos(ArrayList<GatewayInfo> gatewayUsbPartInfos) {
        this.gatewayUsbPartInfos = gatewayUsbPartInfos;
    }

    public void setChannelList(ArrayList<Channel> channelList) {
        this.channelList = channelList;
    }

    public boolean isTopDevice() {
        return topDevice;
    }

    public int getFromCloudLocal() {
        return fromCloudLocal;
    }

    public ArrayList<Channel> getChannelList() {
        return channelList;
    }

    public int getVideoPlayStreamSize() {
        return videoPlayStreamSize;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isSupportPreview() {
        return supportPreview;
    }

    public void setSupportPreview(boolean supportPreview) {
        this.supportPreview = supportPreview;
    }

    public int getIsKL() {
        return isKL;
    }

    public void setIsKL(int isKL) {
        this.isKL = isKL;
    }

    public void setFromCloudLocal(int fromCloudLocal) {
        this.fromCloudLocal = fromCloudLocal;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Whether a serial number belongs to the Oz device line, whose serials carry the "OZ" prefix.
     */
    public static boolean isOzDevice(String serial) {
        // Returns false for null. Otherwise it upper-cases the serial with Locale.US, so the
        // result does not depend on the phone's locale, then tests the prefix. For example, "oz12"
        // becomes "OZ12" and passes, while "xOZ1" and an empty string fail.
        return serial != null && serial.toUpperCase(java.util.Locale.US).startsWith("OZ");
    }
}
