// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.inner;

public class HttpBaseCameraParam extends BaseCameraParam {
    private String httpURL = "";
    private HttpExtInfo httpExtInfo = new HttpExtInfo();
    private int sharedLinkMode;
    private String handleKey;
    private int isAuth;
    private boolean tls;

    public void setHttpURL(String httpURL) { this.httpURL = httpURL; }
    public void setHttpExtInfo(HttpExtInfo httpExtInfo) { this.httpExtInfo = httpExtInfo; }
    public HttpExtInfo getHttpExtInfo() { return httpExtInfo; }
    public void setSharedLinkMode(int sharedLinkMode) { this.sharedLinkMode = sharedLinkMode; }
    public int getSharedLinkMode() { return sharedLinkMode; }
    public void setHandleKey(String handleKey) { this.handleKey = handleKey; }
    public String getHandleKey() { return handleKey; }
    public void setIsAuth(int isAuth) { this.isAuth = isAuth; }
    public void setTls(boolean tls) { this.tls = tls; }
}
