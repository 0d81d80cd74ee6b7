package com.mm.android.messagemodule.common;

import com.mm.db.Messages;

import java.io.Serializable;

/**
 * One stored alarm-box push (categories 2 and 3): the message and the name of the alarm part
 * (channel) it came from.
 */
public class MessageBean implements Serializable {

    private Messages mMessage;
    private String mChannelName;

    public Messages getmMessage() {
        return mMessage;
    }

    public void setmMessage(Messages message) {
        this.mMessage = message;
    }

    public String getmChannelName() {
        return mChannelName;
    }

    public void setmChannelName(String channelName) {
        this.mChannelName = channelName;
    }
}
