/*
 * Maps one alarm part record to a local database table through ORMLite, and lets it be passed
 * around as a Serializable object. Each persisted field is tied to a column by a COL_ constant, so
 * query code can name the same columns without repeating strings. alarmType, inputType and
 * sensorType have no column and exist only in memory or in Java serialization. Apart from plain
 * getters and setters, the only logic is toString, which builds a debug text from part of the
 * fields.
 */
package com.mm.android.mobilecommon.entity.cloud;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite creates and queries the table from these annotations and needs a no-argument
 * constructor. Java supplies one here only while no other constructor is declared, so adding a
 * constructor means also writing an empty one.
 */
@DatabaseTable(tableName = "AlarmPartEntity")
public class AlarmPartEntity implements Serializable {

    public static final String TAB_NAME = "AlarmPartEntity";
    /**
     * These values are the column names in the schema, not the Java field names. Changing a value
     * changes the column the annotation declares, so an existing table would no longer match it.
     */
    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";
    public static final String COL_MODEL = "model";
    public static final String COL_SN = "sn";
    public static final String COL_SHORT_ADDR = "shortAddr";
    public static final String COL_MAC = "mac";
    public static final String COL_BATTERY_PERCENT = "batteryPercent";
    public static final String COL_LOCK_STATUS = "lockStatus";
    public static final String COL_INTENSITY = "intensity";
    public static final String COL_SENSITIVITY = "sensitivity";
    public static final String COL_TAMPER = "tamper";
    public static final String COL_TEMPERATURE = "temperature";
    public static final String COL_RELAY_ENABLE = "relayEnable";
    public static final String COL_VIA_TRACE = "viaTrace";
    /**
     * Constant names and values differ here: COL_POWER_STATE is the column "exPowerState" and
     * COL_POWER_CHECK is "exPowerCheck". Match columns by value, not by constant name.
     */
    public static final String COL_POWER_STATE = "exPowerState";
    public static final String COL_POWER_CHECK = "exPowerCheck";
    public static final String COL_ONLINE = "online";
    public static final String COL_SOS_ENABLE = "sosEnable";
    public static final String COL_DEFENCE_AREA_TYPE = "defenceAreaType";
    public static final String COL_ENABLE_DELAY = "enableDelay";
    public static final String COL_DISABLE_DELAY = "disableDelay";
    public static final String COL_FULL_DAY_ALARM = "fullDayAlarm";
    public static final String COL_VERSION = "version";
    public static final String COL_DEVICE_SN = "deviceSn";
    public static final String COL_TYPE = "type";
    public static final String COL_CHANNELID = "channelId";
    public static final String COL_ALARM_STATE = "alarmState";
    /**
     * The column is "channelId_open" while the field is channelIdOpen, so queries must use this
     * constant rather than the field name.
     */
    public static final String COL_CHANNELID_OPEN = "channelId_open";
    public static final String COL_SMART_DEV_STATUS = "smartDevStatus";
    public static final String COL_DOOR_STATE = "doorState";

    /**
     * Java deserialization compares this value with the one in the stream. Changing it makes
     * instances serialized with the current value fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * generatedId makes ORMLite assign the key on insert, so getId on a new entity returns 0 until
     * the entity has been created in the database.
     */
    @DatabaseField(generatedId = true, columnName = COL_ID)
    private int id;
    @DatabaseField(columnName = COL_NAME)
    private String name;
    @DatabaseField(columnName = COL_MODEL)
    private String model;
    /**
     * sn is the only column declared NOT NULL, so saving an entity whose sn is null fails at the
     * database.
     */
    @DatabaseField(canBeNull = false, columnName = COL_SN)
    private String sn;
    @DatabaseField(columnName = COL_SHORT_ADDR)
    private int shortAddr;
    @DatabaseField(columnName = COL_MAC)
    private int mac;
    @DatabaseField(columnName = COL_BATTERY_PERCENT)
    private int batteryPercent;
    @DatabaseField(columnName = COL_LOCK_STATUS)
    private String lockStatus;
    @DatabaseField(columnName = COL_DOOR_STATE)
    private String doorState;
    @DatabaseField(columnName = COL_ONLINE)
    private int online;
    @DatabaseField(columnName = COL_INTENSITY)
    private int intensity;
    @DatabaseField(columnName = COL_SENSITIVITY)
    private int sensitivity;
    @DatabaseField(columnName = COL_TAMPER)
    private String tamper;
    @DatabaseField(columnName = COL_TEMPERATURE)
    private double temperature;
    @DatabaseField(columnName = COL_SOS_ENABLE)
    private boolean sosEnable;
    @DatabaseField(columnName = COL_DEFENCE_AREA_TYPE)
    private String defenceAreaType;
    @DatabaseField(columnName = COL_ENABLE_DELAY)
    private int enableDelay;
    @DatabaseField(columnName = COL_DISABLE_DELAY)
    private int disableDelay;
    @DatabaseField(columnName = COL_FULL_DAY_ALARM)
    private boolean fullDayAlarm;
    @DatabaseField(columnName = COL_VERSION)
    private String version;
    @DatabaseField(columnName = COL_DEVICE_SN)
    private String deviceSn;
    @DatabaseField(columnName = COL_TYPE)
    private String type;
    @DatabaseField(columnName = COL_CHANNELID)
    private int channelId;
    @DatabaseField(columnName = COL_ALARM_STATE)
    private int alarmState;
    @DatabaseField(columnName = COL_CHANNELID_OPEN)
    private boolean channelIdOpen;
    @DatabaseField(columnName = COL_SMART_DEV_STATUS)
    private String smartDevStatus;
    @DatabaseField(columnName = COL_RELAY_ENABLE)
    private int relayEnable;
    @DatabaseField(columnName = COL_VIA_TRACE)
    private int viaTrace;
    @DatabaseField(columnName = COL_POWER_STATE)
    private int exPowerState;
    @DatabaseField(columnName = COL_POWER_CHECK)
    private int exPowerCheck;

    private String alarmType;
    private String inputType;
    private String sensorType;

    /**
     * No column sets useGetSet, so ORMLite reads and writes the fields directly by reflection.
     * Logic added to these accessors would not run when rows are loaded or saved.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getShortAddr() {
        return shortAddr;
    }

    public void setShortAddr(int shortAddr) {
        this.shortAddr = shortAddr;
    }

    public int getMac() {
        return mac;
    }

    public void setMac(int mac) {
        this.mac = mac;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getDoorState() {
        return doorState;
    }

    public void setDoorState(String doorState) {
        this.doorState = doorState;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public String getTamper() {
        return tamper;
    }

    public void setTamper(String tamper) {
        this.tamper = tamper;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * Boolean columns use is-prefixed getters, while the int-coded states such as online and
     * alarmState use get. No value is checked or converted on the way in or out.
     */
    public boolean isSosEnable() {
        return sosEnable;
    }

    public void setSosEnable(boolean sosEnable) {
        this.sosEnable = sosEnable;
    }

    public String getDefenceAreaType() {
        return defenceAreaType;
    }

    public void setDefenceAreaType(String defenceAreaType) {
        this.defenceAreaType = defenceAreaType;
    }

    public int getEnableDelay() {
        return enableDelay;
    }

    public void setEnableDelay(int enableDelay) {
        this.enableDelay = enableDelay;
    }

    public int getDisableDelay() {
        return disableDelay;
    }

    public void setDisableDelay(int disableDelay) {
        this.disableDelay = disableDelay;
    }

    public boolean isFullDayAlarm() {
        return fullDayAlarm;
    }

    public void setFullDayAlarm(boolean fullDayAlarm) {
        this.fullDayAlarm = fullDayAlarm;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public boolean isChannelIdOpen() {
        return channelIdOpen;
    }

    public void setChannelIdOpen(boolean channelIdOpen) {
        this.channelIdOpen = channelIdOpen;
    }

    public String getSmartDevStatus() {
        return smartDevStatus;
    }

    public void setSmartDevStatus(String smartDevStatus) {
        this.smartDevStatus = smartDevStatus;
    }

    /**
     * relayEnable, viaTrace, exPowerState and exPowerCheck are plain ints copied unchanged;
     * nothing here limits their range.
     */
    public void setRelayEnable(int relayEnable) {
        this.relayEnable = relayEnable;
    }

    public int getRelayEnable() {
        return relayEnable;
    }

    public void setViaTrace(int viaTrace) {
        this.viaTrace = viaTrace;
    }

    public int getViaTrace() {
        return viaTrace;
    }

    public void setExPowerState(int exPowerState) {
        this.exPowerState = exPowerState;
    }

    public int getExPowerState() {
        return exPowerState;
    }

    public void setExPowerCheck(int exPowerCheck) {
        this.exPowerCheck = exPowerCheck;
    }

    public int getExPowerCheck() {
        return exPowerCheck;
    }

    /**
     * The three type accessors touch only in-memory fields. Setting them has no effect on what a
     * later database save writes.
     */
    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * Prints the fields from id through channelIdOpen only. smartDevStatus, relayEnable, viaTrace,
     * exPowerState, exPowerCheck and the three unpersisted type fields do not appear in a log line
     * built from it.
     */
    @Override
    public String toString() {
        return "AlarmPartEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", sn='" + sn + '\'' +
                ", shortAddr=" + shortAddr +
                ", mac=" + mac +
                ", batteryPercent=" + batteryPercent +
                ", lockStatus='" + lockStatus + '\'' +
                ", doorState='" + doorState + '\'' +
                ", online=" + online +
                ", intensity=" + intensity +
                ", sensitivity=" + sensitivity +
                ", tamper='" + tamper + '\'' +
                ", temperature=" + temperature +
                ", sosEnable=" + sosEnable +
                ", defenceAreaType='" + defenceAreaType + '\'' +
                ", enableDelay=" + enableDelay +
                ", disableDelay=" + disableDelay +
                ", fullDayAlarm=" + fullDayAlarm +
                ", version='" + version + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", type='" + type + '\'' +
                ", channelId=" + channelId +
                ", alarmState=" + alarmState +
                ", channelIdOpen=" + channelIdOpen +
                '}';
    }
}
