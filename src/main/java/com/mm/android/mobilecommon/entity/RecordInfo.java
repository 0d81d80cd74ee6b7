/*
 * Describes one recording: its storage kind, time span, file and path fields, device and channel
 * identifiers, encryption mode, and the credentials or session used to reach it. Event type is
 * held twice, as the RecordEventType enum in eventType and as raw text in recordEventType, and the
 * two are set independently with nothing here keeping them in step. Most fields are private with
 * plain accessors; region and streamType are public as well.
 */
package com.mm.android.mobilecommon.entity;

public class RecordInfo extends DataInfo {
    /**
     * All fields start at their Java defaults, 0 for numbers and null for objects, so getType and
     * getEventType return null until set.
     */
    private long id;
    private RecordType type;
    private String fileName;
    /**
     * startTime and endTime are plain longs with no order check between them.
     */
    private long startTime;
    private long endTime;
    private String backgroudThumbUrl;
    private String recordPath;
    private String deviceSnCode;
    private String channelIndex;
    private RecordEventType eventType;
    private String cloudUrl;
    private String ihgSN;
    private long size;
    private String chnlUuid;
    /**
     * Public as well as wrapped by accessors, so code can write these two directly and skip the
     * setters.
     */
    public String region;
    public String streamType;
    private int encryptMode; // 0:原文，1：密文

    private int devPlatform;
    private String username;
    private String password;

    private String recordEventType;
    private String sessionId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getIhgSN() {
        return ihgSN;
    }

    public void setIhgSN(String ihgSN) {
        this.ihgSN = ihgSN;
    }

    /**
     * Storage kinds; code branching on getType must handle null as well as these three constants.
     */
    public enum RecordType {
        DeviceLocal,
        PrivateCloud,
        PublicCloud
    }

    //适用录像类型：本地、设备、公有云、私有云
    public enum RecordEventType {
        /**
         * Device event types carry capitalized words as their text, while the cloud group below
         * uses numeric strings.
         */
        DeviceAll("All"),
        DeviceManual("Manual"),
        DeviceEvent("Event"),
        DeviceHeaderDetect("HeaderDetect"),

        CloudManual("1"),
        CloudVideoMsg("2"),
        CloudAlarmMsg("1000"),
        CloudHeaderDetect("1001"),
        CloudTimeRecord("2000"),
        /**
         * CloudNiceDay, All, Manual and Event share identical text, so a lookup by description
         * cannot tell them apart; compare constants instead.
         */
        CloudNiceDay(""),

        /**
         * Its text differs from DeviceAll's only in letter case, so a case-insensitive match would
         * confuse the two.
         */
        SaasDeviceAll("all"),
        DeviceDetect("videomotion"),
        DeviceNormal("normal"),
        DeviceHuman("human"),

        /**
         * These three use their own constant names as their text.
         */
        SmdTypeHuman("smdTypeHuman"),
        SmdTypeVehicle("smdTypeVehicle"),
        SmdTypeHumanAndVehicle("smdTypeHumanAndVehicle"),

        All(""),
        Manual(""),
        Event("");

        /**
         * Set once by the constructor; no method here changes it afterwards.
         */
        private String description;

        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    /**
     * The parameter is named platform but the value goes into devPlatform; there is no separate
     * platform field in this class.
     */
    public void setDevPlatform(int platform) {
        this.devPlatform = platform;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRecordEventType() {
        return recordEventType;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
