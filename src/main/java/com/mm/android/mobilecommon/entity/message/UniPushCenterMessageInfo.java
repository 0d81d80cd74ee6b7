package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class UniPushCenterMessageInfo implements java.io.Serializable {
    public UniMessageInfo.MsgType mMsgType;
    public String mContentTitle;
    public String mTitle;
    private long id;
    private long time;

    public long getId() {
        return id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setId(long id) {
        this.id = id;
    }


    /** The message kind the server names (case ignored); unknown names are system messages. */
    public static UniMessageInfo.MsgType convertStrToType(String msgType) {
        for (UniMessageInfo.MsgType type : UniMessageInfo.MsgType.values()) {
            if (type.name().equalsIgnoreCase(msgType)) {
                return type;
            }
        }
        return UniMessageInfo.MsgType.SystemMessage;
    }
}
