package com.mm.android.mobilecommon.entity.message.dbEntity;

import java.io.Serializable;

public class ChannelLatestMessage implements java.io.Serializable {
    private String UUID;
    private String deviceId;
    private int childType;
    private String childId;
    private int unReadCount;
    private String alarmTypeStr;
    private String childName;
    private String apType;
    private String thumbUrl;
    private String time;
    private String timeStr;
    private String remark;
    private int id;

    public String getUUID() {
        return UUID;
    }

    public int getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChildType() {
        return childType;
    }

    public String getChildId() {
        return childId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public String getChildName() {
        return childName;
    }

    public String getApType() {
        return apType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTime() {
        return time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
