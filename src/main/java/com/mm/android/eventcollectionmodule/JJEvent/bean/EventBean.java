/*
 * ORMLite entity for a queued event. Each field maps to the column named in its annotation, and
 * ORMLite and callers fill and read a row through the getters and setters. The id has no setter
 * because the database assigns it on insert, and it is 0 on a bean that has not been stored. time
 * has a setter but no getter and shows up only in toString.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored event, a row of the "eventlist" table, waiting for upload. The group
 * ("clientEventLog" or "userEventLog") is kept in the column groupType.
 */
@DatabaseTable(tableName = "eventlist")
public class EventBean {

    /**
     * generatedId makes the database assign this on create, and ORMLite writes the value back into
     * the field.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "startTimestamp")
    private long startTimestamp;
    @DatabaseField(columnName = "stopTimestamp")
    private long stopTimestamp;
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "object")
    private String object;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "time")
    private String time;
    /**
     * The Java field is group but the column is groupType, so a query that filters by column name
     * must use "groupType".
     */
    @DatabaseField(columnName = "groupType")
    private String group;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getStopTimestamp() {
        return stopTimestamp;
    }

    public void setStopTimestamp(long stopTimestamp) {
        this.stopTimestamp = stopTimestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public String toString() {
        // Leaves out both timestamps, object and name, and prints content without quotes.
        return "EventBean{id=" + id + ", type='" + type + "', group='" + group + "', time='" + time
                + "', content=" + content + '}';
    }
}
