/*
 * Holds one record entry with capitalized field names, each reached through a getter and setter,
 * except Summary, which is public and has no accessor. Times are strings here, unlike the long
 * times in RecordInfo, so moving between the two needs a conversion. The detection type sits two
 * levels down, in Summary.SMDRecordFilter.SmdType.
 */
package com.mm.android.mobilecommon.entity;

public class SMDRecordResponse {

    /**
     * Channel is an int here, while RecordInfo keeps its channel index as a String.
     */
    private int Channel;
    private int Cluster;
    private long CutLength;
    private int Disk;
    /**
     * Duration, CutLength and Length are longs whose units are not fixed by this class.
     */
    private long Duration;
    /**
     * EndTime and StartTime are strings with no format check in their setters.
     */
    private String EndTime;
    private String FilePath;
    private long Length;
    private int Partition;
    private int PicIndex;
    private int Repeat;
    private String StartTime;
    private String Type;
    private String VideoStream;
    private String WorkDir;
    private String WorkDirSN;
     /**
      * Null until assigned, as is its SMDRecordFilter, so both levels need a null check before
      * SmdType is read.
      */
     public Summary Summary;

    /**
     * Summary and SMDRecordFilter are non-static inner classes, so each instance needs an
     * enclosing SMDRecordResponse; from outside, one is created as outer.new Summary().
     */
    public  class Summary{
        public SMDRecordFilter SMDRecordFilter;
    }

    public  class SMDRecordFilter{
        public String SmdType;
    }

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    public int getCluster() {
        return Cluster;
    }

    public void setCluster(int cluster) {
        Cluster = cluster;
    }

    public long getCutLength() {
        return CutLength;
    }

    public void setCutLength(long cutLength) {
        CutLength = cutLength;
    }

    public int getDisk() {
        return Disk;
    }

    public void setDisk(int disk) {
        Disk = disk;
    }

    public long getDuration() {
        return Duration;
    }

    public void setDuration(long duration) {
        Duration = duration;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public long getLength() {
        return Length;
    }

    public void setLength(long length) {
        Length = length;
    }

    public int getPartition() {
        return Partition;
    }

    public void setPartition(int partition) {
        Partition = partition;
    }

    public int getPicIndex() {
        return PicIndex;
    }

    public void setPicIndex(int picIndex) {
        PicIndex = picIndex;
    }

    public int getRepeat() {
        return Repeat;
    }

    public void setRepeat(int repeat) {
        Repeat = repeat;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getVideoStream() {
        return VideoStream;
    }

    public void setVideoStream(String videoStream) {
        VideoStream = videoStream;
    }

    public String getWorkDir() {
        return WorkDir;
    }

    public void setWorkDir(String workDir) {
        WorkDir = workDir;
    }

    public String getWorkDirSN() {
        return WorkDirSN;
    }

    public void setWorkDirSN(String workDirSN) {
        WorkDirSN = workDirSN;
    }
}
