/*
 * Gathers the settings of a talk straight to the device through plain setters, with no getters and
 * no checks. These are the login credentials, the audio format, the channel, a login handle, and a
 * LoginExtInfo that says how to reach the device.
 */
package com.mm.android.playmodule.talker;

/**
 * Parameters of a talk straight to the device: login, audio format and channel.
 */
public class DirectTalkerParam {
    private String userName;
    private String pwd;
    /**
     * The four audio fields are raw ints whose units or codes this class does not fix; each is
     * stored exactly as passed.
     */
    private int sampleRate;
    private int sampleDepth;
    private int encodeType;
    private int packType;
    /**
     * Setting talkWithChannel does not touch channelId; the class keeps the two fields
     * independent.
     */
    private boolean talkWithChannel;
    /**
     * Setting autoDecideParam leaves the audio fields as they were; nothing here clears or
     * overrides them.
     */
    private boolean autoDecideParam;
    private long loginHandle;
    private int channelId;
    private LoginExtInfo loginExtInfo;
    private String requestId;

    public void setUserName(String userName) { this.userName = userName; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
    public void setSampleDepth(int sampleDepth) { this.sampleDepth = sampleDepth; }
    public void setEncodeType(int encodeType) { this.encodeType = encodeType; }
    public void setPackType(int packType) { this.packType = packType; }
    public void setTalkWithChannel(boolean talkWithChannel) { this.talkWithChannel = talkWithChannel; }
    public void setAutoDecideParam(boolean autoDecideParam) { this.autoDecideParam = autoDecideParam; }
    public void setLoginHandle(long loginHandle) { this.loginHandle = loginHandle; }
    public void setChannelId(int channelId) { this.channelId = channelId; }
    public void setLoginExtInfo(LoginExtInfo loginExtInfo) { this.loginExtInfo = loginExtInfo; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
