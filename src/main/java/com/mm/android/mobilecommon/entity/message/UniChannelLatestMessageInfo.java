/*
 * Holds the latest message for one child of a device: a channel, an AP device or a Box sub-device.
 * It keeps the ids, names, the alarm type, picture URLs, an unread count and device details on top
 * of UniMessageInfo. The child kind is stored as an int taken from ChildType.ordinal(), and
 * getUuid() combines device id, child id and that int into one key. Messages that share a device,
 * a child and a kind therefore get the same uuid, whatever their other fields hold.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class UniChannelLatestMessageInfo extends UniMessageInfo {

    private static final long serialVersionUID = 1L;

   
    /**
     * Only the ordinal is stored (Channel 0, Ap 1, BoxChild 2), so reordering or inserting
     * constants changes what existing int values mean.
     */
    public static enum ChildType {
        /**
         * 表示通道
         */
        Channel,
        /**
         * 表示AP设备
         */
        Ap,
        /**
         * 表示Box子设备
         */
        BoxChild
    }
    
    private String mDeviceId;

    private String mChildId;

    private String mName;

    private String mAlarmMessageType;

    private String mApType;

    /**
     * Starts as an empty list; the setter replaces it by reference and may set it to null.
     */
    private List<String> mPicurlArray = new ArrayList<>();

    private boolean hasLinkage;
    
    /**通道ID类型, 默认为 ChildType.Channel*/
    private int childType = ChildType.Channel.ordinal();
    
    private String remark;
    
    /**新消息条数*/
    private int mUnReadCount;

    private String title;
    
    private String nickName;
    
    private String sensorName;
    
    private String areaName;
    
    private String sensorSN;

    private String deviceName;
    private String cloudPwd;
    private int deviceType;
    
    public String getDeviceId() {
        return mDeviceId;
    }

    public int getUnReadCount() {
        return mUnReadCount;
    }

    /**
     * Stored as given; no check keeps it non-negative.
     */
    public void setUnReadCount(int unReadCount) {
        this.mUnReadCount = unReadCount;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getChildId() {
        return mChildId;
    }

    public void setChildId(String childId) {
        this.mChildId = childId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAlarmMessageType() {
        return mAlarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.mAlarmMessageType = alarmMessageType;
    }

    public String getApType() {
        return mApType;
    }

    public void setApType(String apType) {
        this.mApType = apType;
    }

    public List<String> getPicurlArray() {
        return mPicurlArray;
    }

    public void setPicurlArray(List<String> picurl) {
        this.mPicurlArray = picurl;
    }

    public boolean isHasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public int getChildType() {
        return childType;
    }

    /**
     * Accepts any int; nothing checks that it matches a ChildType ordinal.
     */
    public void setChildType(int type) {
        this.childType = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    @Override
    public String getUuid() {
        // Example: device "D1", child "2", childType 1 (Ap) gives "D1$2$1". A null id appears as
        // the text "null", as in "D1$null$0".
        return mDeviceId + "$" + mChildId + "$" + this.childType;
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getNickName() {
    	return nickName;
    }
    
    public void setNickName(String nickName) {
    	this.nickName = nickName;
    }
    
    public String getSensorName() {
    	return sensorName;
    }
    
    public void setSensorName(String sensorName) {
    	this.sensorName = sensorName;
    }
    
    public String getAreaName() {
    	return areaName;
    }
    
    public void setAreaName(String areaName) {
    	this.areaName = areaName;
    }
    
    public String getSensorSN() {
    	return sensorSN;
    }
    
    public void setSensorSN(String sensorSN) {
    	this.sensorSN = sensorSN;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCloudPwd() {
        return cloudPwd;
    }

    public void setCloudPwd(String cloudPwd) {
        this.cloudPwd = cloudPwd;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
