// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;

/** Device playback by time range (or by the record files added). Times in seconds. */
public class DirectPBCameraParam extends DirectBaseCameraParam {
    public boolean isPlayBackByTime;
    private long startTime;
    private long endTime;
    private int recordType;

    public void setStartTime(long startTime) { this.startTime = startTime; }
    public int getStartTime() { return (int) startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getEndTime() { return endTime; }
    public void setRecordType(int recordType) { this.recordType = recordType; }
    public int getRecordType() { return recordType; }
}
