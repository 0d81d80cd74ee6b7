/*
 * Holds the settings of a cloud HTTP talk, set one field at a time through its setters. The class
 * has no getters and no checks, so each value, null included, is kept as given.
 */
package com.mm.android.playmodule.talker;

/**
 * Parameters of a cloud (HTTP) talk, which may share the video link.
 */
public class DHHttpTalkerParam {
    private String userName;
    private String pwd;
    private String psk;
    private boolean encrypt;
    private int sharedLinkMode;
    private String handleKey;
    private int isAuth;
    private boolean tls;
    /**
     * The target device, channel and talk mode use the same RTSPExtInfo type that RTSPTalkerParam
     * holds.
     */
    private RTSPExtInfo httpExtInfo;
    private String requestId;

    public void setUserName(String userName) { this.userName = userName; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setPsk(String psk) { this.psk = psk; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public void setSharedLinkMode(int sharedLinkMode) { this.sharedLinkMode = sharedLinkMode; }
    public void setHandleKey(String handleKey) { this.handleKey = handleKey; }
    public void setIsAuth(int isAuth) { this.isAuth = isAuth; }
    public void setTls(boolean tls) { this.tls = tls; }
    public void setHttpExtInfo(RTSPExtInfo httpExtInfo) { this.httpExtInfo = httpExtInfo; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
