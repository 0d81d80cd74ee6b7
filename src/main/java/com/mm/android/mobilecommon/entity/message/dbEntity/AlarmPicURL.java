package com.mm.android.mobilecommon.entity.message.dbEntity;

import java.io.Serializable;

public class AlarmPicURL implements java.io.Serializable {
    private String picURL;
    private String alarmDeviceId;
    private String alarmChannelId;

    public String getPicURL() {
        return picURL;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public void setAlarmChannelId(String alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }
    private long alarmMessageId;

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }
}
