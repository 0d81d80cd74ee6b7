// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.common;

/** Cloud (RTSP) stream address by serial and channel. */
public class RtspExtInfo {
    private int channelId;
    private String deviceSN;
    private boolean forceMts;
    private boolean opt;
    private int streamType;
    private boolean useRep;
    private long beginTime;
    private long endTime;
    private String fileId;
    private OpenUserInfo openUserInfo;

    public void setChannelId(int channelId) { this.channelId = channelId; }
    public int getChannelId() { return channelId; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public String getDeviceSN() { return deviceSN; }
    public void setForceMts(boolean forceMts) { this.forceMts = forceMts; }
    public void setOpt(boolean opt) { this.opt = opt; }
    public void setStreamType(int streamType) { this.streamType = streamType; }
    public int getStreamType() { return streamType; }
    public void setUseRep(boolean useRep) { this.useRep = useRep; }
    public void setBeginTime(long beginTime) { this.beginTime = beginTime; }
    public long getBeginTime() { return beginTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getEndTime() { return endTime; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public String getFileId() { return fileId; }
    public void setOpenUserInfo(OpenUserInfo openUserInfo) { this.openUserInfo = openUserInfo; }
}
