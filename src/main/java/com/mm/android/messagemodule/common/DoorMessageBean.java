package com.mm.android.messagemodule.common;

import java.io.Serializable;

/**
 * One stored door-station push (category 1): event type, device, call id and time read from the
 * "::"-separated record in mMsg.
 */
public class DoorMessageBean implements Serializable {

    public String mMsg;
    public String mMessageKey;
    public String mEventType;
    public int mDeviceId;
    public String mCallID;
    public String mDateTime;
    public boolean mIsRead;
    public String mDeviceName;
    public boolean mAnswered;
}
