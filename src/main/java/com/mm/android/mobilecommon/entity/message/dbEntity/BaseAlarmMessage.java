/*
 * Base class for ORMLite entities. It has no @DatabaseTable of its own, and annotated subclasses
 * inherit its columns. Each field names its column explicitly, so renaming a Java field does not
 * rename the column.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/** The stored part every cached alarm message has: which message, where, when, what, read state. */
public class BaseAlarmMessage implements Serializable {
    /**
     * Database-generated row key, distinct from alarmMessageId, which identifies the message
     * itself.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "alarmMessageId")
    private long alarmMessageId;
    @DatabaseField(columnName = "alarmDeviceId")
    private String alarmDeviceId;
    /**
     * Alarm time is kept both as a long and as display text in alarmTimeStr. The two setters are
     * independent, so callers must keep the two values consistent.
     */
    @DatabaseField(columnName = "alarmTime")
    private long alarmTime;
    @DatabaseField(columnName = "alarmTimeStr")
    private String alarmTimeStr;
    @DatabaseField(columnName = "alarmTypeStr")
    private String alarmTypeStr;
    /**
     * Read state is an int column rather than a boolean; its values are chosen by whoever calls
     * setChecked.
     */
    @DatabaseField(columnName = "checked")
    private int checked;
    /**
     * The Java field queryFlag maps to the column alarmQueryFlag, so raw queries and where-clauses
     * must use the column name.
     */
    @DatabaseField(columnName = "alarmQueryFlag")
    private int queryFlag;

    public long getAlarmMessageId() {
        return alarmMessageId;
    }

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmTimeStr() {
        return alarmTimeStr;
    }

    public void setAlarmTimeStr(String alarmTimeStr) {
        this.alarmTimeStr = alarmTimeStr;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }
}
