/*
 * Holds one row of the push table as PushManager reads and writes it: its query fills every column
 * through the package-private setters, and insertPushItem stores the new row id with setId.
 * faceDBIds is the stored column, while faceDBInfo lives only in memory and PushManager never
 * writes it.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

import java.util.ArrayList;

/** One push subscription: an event type on a channel of a device (table "push"). */
public class PushItem implements Serializable {
    /**
     * 0 until the item is inserted or read back from the table.
     */
    private int id;
    private int channelId;
    private int deviceId;
    private String uid;
    private String type;
    private int pushType;
    private long time;
    private String faceDBIds;
    private ArrayList<FaceDBInfo> faceDBInfo;

    public PushItem() {
    }

    /**
     * Leaves id at 0 and faceDBIds and faceDBInfo null; insertPushItem stores a null faceDBIds as
     * NULL.
     */
    public PushItem(int channelId, int deviceId, String uid, String type, int pushType, long time) {
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.uid = uid;
        this.type = type;
        this.pushType = pushType;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    /**
     * Package-private, so only classes in this package can change the id.
     */
    void setId(int id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPushType() {
        return pushType;
    }

    void setPushType(int pushType) {
        this.pushType = pushType;
    }

    long getTime() {
        return time;
    }

    void setTime(long time) {
        this.time = time;
    }

    public String getFaceDBIds() {
        return faceDBIds;
    }

    void setFaceDBIds(String faceDBIds) {
        this.faceDBIds = faceDBIds;
    }

    public ArrayList<FaceDBInfo> getFaceDBInfo() {
        return faceDBInfo;
    }

    public void setFaceDBInfo(ArrayList<FaceDBInfo> faceDBInfo) {
        this.faceDBInfo = faceDBInfo;
    }
}
