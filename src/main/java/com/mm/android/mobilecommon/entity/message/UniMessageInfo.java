package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/** What every message shares: id, time (ms, and as text), thumbnail, read state and kind. */
public class UniMessageInfo implements Serializable, Cloneable {
    public enum MsgType {
        GeneralAlarmMessage, SystemMessage, UserPushMessage, VideoMessage, CloudAlbum, FaultOperateMessage
    }

    public enum ReadType {
        Unread, Readed
    }

    private long id;
    private long time;
    private String timeStr;
    private String thumbUrl;
    private ReadType readType = ReadType.Unread;
    private String token;
    private boolean hasAlert;
    private String alertBody;
    private String alertLaunchImage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    /** Token of the push that brought the message. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Whether the push carried an alert to show, and the alert's text and picture. */
    public boolean isHasAlert() {
        return hasAlert;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public String getAlertBody() {
        return alertBody;
    }

    public void setAlertBody(String alertBody) {
        this.alertBody = alertBody;
    }

    public String getAlertLaunchImage() {
        return alertLaunchImage;
    }

    public void setAlertLaunchImage(String alertLaunchImage) {
        this.alertLaunchImage = alertLaunchImage;
    }

    /** Key of the message's source; by default its id. */
    public String getUuid() {
        return String.valueOf(id);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
