/*
 * Gathers a local device's address, port, login, name, channel count, preview and playback types
 * and room names under a user id in one serializable record. The two full constructors adjust the
 * input as they store it: the user id and did become strings, and the port text is parsed to an
 * int. The add type, serial, DDNS domain, preview, VTO and sound-only flags and extra are left
 * null and are filled only through their setters. After construction, every field can be changed
 * directly through its setter.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class LocalDeviceToCloudEntity implements Serializable {
    /**
     * Stored as a String even when the object is built from a long id.
     */
    private String userId;
    private int deviceType;
    /**
     * A String here although both constructors take an int; setDid stores whatever string it is
     * given.
     */
    private String did;
    private String deviceAddType;
    private int moduleType;
    private String deviceSN;
    private String deviceDdnsDomain;
    private String deviceIp;
    private int devicePort;
    private String deviceUser;
    private String devicePassword;
    private String deviceName;
    private int channelCount;
    private int previewType;
    private int playbackType;
    /**
     * isSupportPreview, hasVTO and soundOnly are String flags that no constructor sets; they stay
     * null until their setters are called.
     */
    private String isSupportPreview;
    private String hasVTO;
    private String soundOnly;
    private String roomName;
    private String showRoomName;
    private String extra;

    public String getDid() {
        return did;
    }

    public String getDeviceAddType() {
        return deviceAddType;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceDdnsDomain() {
        return deviceDdnsDomain;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getPreviewType() {
        return previewType;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public String getIsSupportPreview() {
        return isSupportPreview;
    }

    public String getHasVTO() {
        return hasVTO;
    }

    public String getSoundOnly() {
        return soundOnly;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getShowRoomName() {
        return showRoomName;
    }

    public String getExtra() {
        return extra;
    }

    public void setSoundOnly(String soundOnly) {
        this.soundOnly = soundOnly;
    }

    /**
     * Leaves every field at 0 or null.
     */
    public LocalDeviceToCloudEntity() {
    }

    public LocalDeviceToCloudEntity(long userId, int deviceType, int moduleType, String deviceIp, String devicePort,
                                    String deviceUser, String devicePassword, String deviceName, int channelCount,
                                    int previewType, int playbackType, int did, String roomName, String showRoomName) {
        // String.valueOf turns a long id such as 42 into "42" before delegating; the other
        // arguments pass through unchanged.
        this(String.valueOf(userId), deviceType, moduleType, deviceIp, devicePort, deviceUser, devicePassword, deviceName,
                channelCount, previewType, playbackType, did, roomName, showRoomName);
    }

    public LocalDeviceToCloudEntity(String userId, int deviceType, int moduleType, String deviceIp, String devicePort,
                                    String deviceUser, String devicePassword, String deviceName, int channelCount,
                                    int previewType, int playbackType, int did, String roomName, String showRoomName) {
        this.userId = userId;
        this.deviceType = deviceType;
        this.moduleType = moduleType;
        this.deviceIp = deviceIp;
        // The port arrives as text. parsePort turns bad input into 0 instead of throwing, so
        // construction never fails on the port.
        this.devicePort = parsePort(devicePort);
        this.deviceUser = deviceUser;
        this.devicePassword = devicePassword;
        this.deviceName = deviceName;
        this.channelCount = channelCount;
        this.previewType = previewType;
        this.playbackType = playbackType;
        // An int did of 5 is stored as "5".
        this.did = String.valueOf(did);
        this.roomName = roomName;
        this.showRoomName = showRoomName;
    }

    /**
     * Trims before parsing, so " 8080 " gives 8080. Any RuntimeException gives 0: null throws
     * NullPointerException at trim, while "abc" and the out-of-range "99999999999" throw
     * NumberFormatException. There is no range check, so "-1" stays -1 and "70000" stays 70000.
     */
    private static int parsePort(String port) {
        try {
            return Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getUserId() {
        return userId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setShowRoomName(String showRoomName) {
        this.showRoomName = showRoomName;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDeviceAddType(String deviceAddType) {
        this.deviceAddType = deviceAddType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceDdnsDomain(String deviceDdnsDomain) {
        this.deviceDdnsDomain = deviceDdnsDomain;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    /**
     * Bypasses parsePort and stores any int as given.
     */
    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public void setDeviceUser(String deviceUser) {
        this.deviceUser = deviceUser;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public void setIsSupportPreview(String isSupportPreview) {
        this.isSupportPreview = isSupportPreview;
    }

    public void setHasVTO(String hasVTO) {
        this.hasVTO = hasVTO;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
