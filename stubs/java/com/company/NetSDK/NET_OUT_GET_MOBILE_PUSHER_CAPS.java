package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_MOBILE_PUSHER_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bAddNotification;
    public boolean bDelNotification;
    public boolean bEnablePush;
    public boolean bPushEventSchedule;
    public boolean bSupportPriority;
    public boolean bVTOPushErrorCode;
    public NET_OUT_GET_MOBILE_PUSHER_CAPS_stuChannelSubscribeEvent stuChannelSubscribeEvent = new NET_OUT_GET_MOBILE_PUSHER_CAPS_stuChannelSubscribeEvent();
}
