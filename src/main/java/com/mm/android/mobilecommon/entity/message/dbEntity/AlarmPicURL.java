/*
 * ORMLite row in table AlarmPicURL that links one picture URL to an alarm's device, channel and
 * message id.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "AlarmPicURL")
public class AlarmPicURL implements Serializable {
    /**
     * Row key generated by the database. ORMLite writes it back into the object on create, so it
     * stays 0 on a new object until the row is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String picURL;
    @DatabaseField
    private String alarmDeviceId;
    @DatabaseField
    private String alarmChannelId;

    public String getPicURL() {
        return picURL;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public void setAlarmChannelId(String alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }
    /**
     * Message id as a long column, tying this picture row to its alarm message.
     */
    @DatabaseField
    private long alarmMessageId;

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }
}
