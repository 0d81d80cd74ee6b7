package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;

public class Channel implements java.io.Serializable {
    public String ability;
    public String channelId;
    public String channelName;
}
