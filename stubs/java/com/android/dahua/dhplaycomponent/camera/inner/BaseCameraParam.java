// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.RecordFileInfo;

import java.util.ArrayList;
import java.util.List;

/** Fields every camera parameter set shares. */
public abstract class BaseCameraParam {
    private String userName = "";
    private String pwd = "";
    private String psk = "";
    private boolean encrypt;
    private String requestId;
    private int streamType;
    private int speed = 1;
    private int offsetTime;
    private long needBeginTime;
    private boolean playBackByTime;
    /** The record files playback walks through, in order. */
    public List<RecordFileInfo> recordFileList = new ArrayList<>();

    public void setUserName(String userName) { this.userName = userName; }
    public String getUserName() { return userName; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getPwd() { return pwd; }
    public void setPsk(String psk) { this.psk = psk; }
    public String getPsk() { return psk; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public boolean isEncrypt() { return encrypt; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getRequestId() { return requestId; }
    public void setStreamType(int streamType) { this.streamType = streamType; }
    public int getStreamType() { return streamType; }
    public void setSpeed(int speed) { this.speed = speed; }
    public int getSpeed() { return speed; }
    public void setOffsetTime(int offsetTime) { this.offsetTime = offsetTime; }
    public int getOffsetTime() { return offsetTime; }
    public void setNeedBeginTime(long needBeginTime) { this.needBeginTime = needBeginTime; }
    public long getNeedBeginTime() { return needBeginTime; }
    public void setPlayBackByTime(boolean playBackByTime) { this.playBackByTime = playBackByTime; }
    public boolean isPlayBackByTime() { return playBackByTime; }
    public void addRecordFile(RecordFileInfo recordFile) { recordFileList.add(recordFile); }
}
