package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class UniPushCenterMessageInfo extends UniMessageInfo {
    public UniMessageInfo.MsgType mMsgType;
    public String mContentTitle;
    public String mTitle;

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
