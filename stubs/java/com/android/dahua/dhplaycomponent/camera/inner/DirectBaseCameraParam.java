// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

public class DirectBaseCameraParam extends BaseCameraParam {
    private int channelId;
    private LoginExtInfo loginExtInfo = new LoginExtInfo();
    private long loginHandle;

    public void setChannelId(int channelId) { this.channelId = channelId; }
    public int getChannelId() { return channelId; }
    public void setLoginExtInfo(LoginExtInfo loginExtInfo) { this.loginExtInfo = loginExtInfo; }
    public LoginExtInfo getLoginExtInfo() { return loginExtInfo; }

    /** The device login the player holds for this camera once it plays, 0 before. */
    public long getLoginHandle() { return loginHandle; }
    public void setLoginHandle(long loginHandle) { this.loginHandle = loginHandle; }
}
