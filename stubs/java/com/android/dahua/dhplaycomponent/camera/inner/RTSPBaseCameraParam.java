// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

public class RTSPBaseCameraParam extends BaseCameraParam {
    private String rtspURL = "";
    private RtspExtInfo rtspExtInfo = new RtspExtInfo();

    public void setRtspURL(String rtspURL) { this.rtspURL = rtspURL; }
    public String getRtspURL() { return rtspURL; }
    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) { this.rtspExtInfo = rtspExtInfo; }
    public RtspExtInfo getRtspExtInfo() { return rtspExtInfo; }
}
