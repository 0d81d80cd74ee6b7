package com.mm.android.messagemodule.common;

import java.io.Serializable;

/**
 * One stored device push (category 0) as the push list shows it: MessageIniDispatcher fills it from
 * the "::"-separated record, PushFragment shows it and hands it on under "message_item_click_flag".
 */
public class CCTVMessageBean implements Serializable {

    public String alarmKey;
    public String alarmType;
    public String alarmKeyType;
    public String alarmDevice;
    public String channelNum;
    public String deviceId;
    public String alarmTime;
    public String alarmMsg;
    public String alarmPushType;
    public String alarmId;
    /** "1" once read, else "0". */
    public String alarmRead;
    public String cloud;
    public String objectType;
    public String smallImage;
    public String bigImage;
    public String mPart;
    public String value;
    public String vmTYpe;
}
