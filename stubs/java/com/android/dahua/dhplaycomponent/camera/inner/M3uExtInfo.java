// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.inner;

/** Cloud record (m3u) address by serial and channel. */
public class M3uExtInfo {
    private String deviceSN;
    private int channelId;
    private String recordId;
    private String recordType;
    private String region;
    private String recordPath;

    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public String getDeviceSN() { return deviceSN; }
    public void setChannelId(int channelId) { this.channelId = channelId; }
    public int getChannelId() { return channelId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
    public String getRecordId() { return recordId; }
    public void setRecordType(String recordType) { this.recordType = recordType; }
    public void setRegion(String region) { this.region = region; }
    public void setRecordPath(String recordPath) { this.recordPath = recordPath; }
    public String getRecordPath() { return recordPath; }
}
