/*
 * ORMLite row in table ChannelLatestMessage that caches a latest-message summary for one child of
 * a device: its unread count, alarm type, name, ap type, thumbnail, time and remark. getUUID
 * combines the device, child id and child type into a key for the child, while the generated id
 * serves only as the row key. Every field is filled through setters.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ChannelLatestMessage")
public class ChannelLatestMessage implements Serializable {
    /**
     * The Java field deviceId is stored in the column deviceSn, so raw queries must use deviceSn.
     */
    @DatabaseField(columnName = "deviceSn")
    private String deviceId;
    /**
     * Child type is an int and forms the last segment of the UUID key.
     */
    @DatabaseField
    private int childType;
    @DatabaseField
    private String childId;
    /**
     * Unread count defaults to 0; setUnReadCount replaces the value rather than adding to it.
     */
    @DatabaseField
    private int unReadCount;
    @DatabaseField
    private String alarmTypeStr;
    @DatabaseField
    private String childName;
    @DatabaseField
    private String apType;
    @DatabaseField
    private String thumbUrl;
    /**
     * Time as a long, with timeStr as its separately set display text.
     */
    @DatabaseField
    private long time;
    @DatabaseField
    private String timeStr;
    @DatabaseField
    private String remark;
    /**
     * Database-generated key; getUUID, not this id, identifies the child.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /** The child's key "deviceSn$childId$childType", as the message cache builds it. */
    public String getUUID() {
        // For deviceId "D1", childId "3" and childType 2 this gives "D1$3$2"; a null part becomes
        // the text "null", as in "D1$null$2".
        return deviceId + "$" + childId + "$" + childType;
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

    public long getTime() {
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
