// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.BaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;

public class CloudPBCameraParam extends BaseCameraParam {
    private int iProtoType;
    private long startTime;
    private int timeout;
    private M3uExtInfo m3uExtInfo = new M3uExtInfo();

    public void setIProtoType(int iProtoType) { this.iProtoType = iProtoType; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getStartTime() { return startTime; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setM3uExtInfo(M3uExtInfo m3uExtInfo) { this.m3uExtInfo = m3uExtInfo; }
    public M3uExtInfo getM3uExtInfo() { return m3uExtInfo; }
}
