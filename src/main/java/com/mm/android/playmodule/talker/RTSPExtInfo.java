/*
 * Names the cloud device and channel a cloud talk reaches, and its mode, through setters alone.
 * Both RTSPTalkerParam and DHHttpTalkerParam hold one of these.
 */
package com.mm.android.playmodule.talker;

import com.android.dahua.dhplaycomponent.common.OpenUserInfo;

/**
 * Which cloud device and channel a cloud talker talks to, and in which mode.
 */
public class RTSPExtInfo {
    private int channelId;
    private boolean forceMts;
    private int subtype;
    private String deviceSN;
    /**
     * deviceType and talkType are free strings; no value is checked or limited here.
     */
    private String deviceType;
    private String talkType;
    /**
     * Kept as given, including null.
     */
    private OpenUserInfo openUserInfo;

    public void setChannelId(int channelId) { this.channelId = channelId; }
    public void setForceMts(boolean forceMts) { this.forceMts = forceMts; }
    public void setSubtype(int subtype) { this.subtype = subtype; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public void setTalkType(String talkType) { this.talkType = talkType; }
    public void setOpenUserInfo(OpenUserInfo openUserInfo) { this.openUserInfo = openUserInfo; }
}
