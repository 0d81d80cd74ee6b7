/*
 * Carries the login, the encryption settings and the RTSPExtInfo target of a cloud RTSP talk
 * through setters alone.
 */
package com.mm.android.playmodule.talker;

/**
 * Parameters of a cloud (RTSP) talk.
 */
public class RTSPTalkerParam {
    /**
     * encrypt and psk are stored independently; nothing here requires a psk when encrypt is true.
     */
    private boolean encrypt;
    private String psk;
    private String pwd;
    private String userName;
    private RTSPExtInfo rtspExtInfo;
    private String requestId;

    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public void setPsk(String psk) { this.psk = psk; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setRtspExtInfo(RTSPExtInfo rtspExtInfo) { this.rtspExtInfo = rtspExtInfo; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
