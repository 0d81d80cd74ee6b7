package com.mm.android.mobilecommon.entity.message;

import com.mm.android.messagemodule.provider.VideoMessage;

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

    /** Key of the message's source; by default its id. */
    public String getUuid() {
        return String.valueOf(id);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
