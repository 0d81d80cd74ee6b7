/*
 * Collects the parameters for one record query in a single mutable object, with fields grouped by
 * the kind of query they serve, as the comments mark. Callers fill only the group they need; the
 * other fields keep their defaults, and nothing here checks that a group is complete or clears
 * fields left from an earlier use. Defaults are platform 2, recordId -1, type "all", start 1 and
 * limit 30, with other numbers at 0 and strings at null.
 */
package com.mm.android.mobilecommon.entity;

public class RecReqParams {

    /**
     * 获取服务录像
     */
    private int platform = 2 ;
    private String recordToken ;
    private String region ;

    /**
     *  获取本地录像
     */
    private long handle ;

    /**
     * 获取设备录像
     */
    private String deviceSn ;
    /**
     * Defaults to 0, so an unset channel reads the same as channel 0.
     */
    private int channelNum ;

    /**
     * 获取云录像
     */
    private long startTime ;
    /**
     * No check ties endTime to startTime; a range with endTime before startTime is stored as
     * given.
     */
    private long endTime ;
    private String recordEventType ;
    /**
     * Starts at -1 rather than the 0 the other longs get, so an unset record id is distinct from
     * id 0.
     */
    private long recordId = -1 ;
    private int streamType ;
    private int count ;

    /**
     * 使用IOT-deviceClient获取本地 or 设备录像
     */
    private String type = "all" ;
    /**
     * Neither setStart nor setLimit checks its input, so a start below 1 or a limit of 0 or less
     * is kept as given.
     */
    private int start = 1 ;
    private int limit = 30 ;

    /**
     * 获取文件列表
     */
    private String devUser;
    /**
     * Kept as a plain String and returned unchanged by getDevPassword.
     */
    private String devPassword;
    private int object;
    private int session;
    private int playbackType;

    /**
     * 使用sessionID获取录像文件列表
     */
    private String sessionId;

    /**
     * Returns 2 unless setPlatform has been called.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getRecordToken() {
        return recordToken;
    }

    public void setRecordToken(String recordToken) {
        this.recordToken = recordToken;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRecordEventType() {
        return recordEventType;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public long getRecordId() {
        return recordId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the lowercase text "all" until setType replaces it; any string, including null, is
     * accepted.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getDevUser() {
        return devUser;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public int getObject() {
        return object;
    }

    public void setObject(int object) {
        this.object = object;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
