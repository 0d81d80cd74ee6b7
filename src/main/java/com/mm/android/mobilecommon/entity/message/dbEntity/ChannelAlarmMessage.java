/*
 * Maps one alarm message row to the GeneralAlarmMessage table through ORMLite annotations, adding
 * alarm, sensor, area and image fields to what BaseAlarmMessage holds. Each persisted field names
 * its column with one of the public string constants, so the annotations and any other code that
 * refers to columns by string share one spelling. The picture URL list has no column annotation,
 * so it lives only in memory and is never written to or read from the table. The class has no
 * logic of its own: every method is a plain getter or setter on one field.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 报警消息实体
 */
@DatabaseTable(tableName = ChannelAlarmMessage.TABLE_NAME)
public class ChannelAlarmMessage extends BaseAlarmMessage {

    /**
     * The table name differs from the class name, and changing this string points the entity at
     * another table, so rows stored under the old name would no longer be mapped.
     */
    public final static String TABLE_NAME = "GeneralAlarmMessage";

    /**
     * Each value is the column name ORMLite maps, so changing one must match the stored schema or
     * that field stops loading.
     */
    public final static String COL_ALARM_ID = "alarmId";
    public final static String COL_TALK_TIME = "talkTime";
    public final static String COL_END_STATE = "endState";
    public static final String COL_REMARK = "remark";
    public static final String COL_NICK_NAME = "nickName";
    public static final String COL_SENSOR_NAME = "sensorName";
    public static final String COL_SENSOR_SN = "sensorSN";
    public static final String COL_AREA_NAME = "areaName";
    public final static String COL_ALARM_CHANNEL_ID = "alarmChannelId";
    public final static String COL_IMAGE_INFO = "imageInfo";
    public final static String COL_ALARM_THUMB = "alarmThumb";
    public final static String COL_SRC_IMAGE_ARRAY = "srcImageArray";
    public final static String COL_IMAGE_DESC_OFFSET = "imageDescOffset";


    /**
     * The alarm identifier is kept as text, and this entity does no null or duplicate checking, so
     * any such rule belongs to the table or the caller.
     */
    @DatabaseField(columnName = COL_ALARM_ID)
    private String alarmId;
    // 停止报警时间
    @DatabaseField(columnName = COL_TALK_TIME)
    private String talkTime;
    // 是正常结束(normal)或者报警超时(timeout)
    @DatabaseField(columnName = COL_END_STATE)
    private String endState;
    //备注
    @DatabaseField(columnName = COL_REMARK)
    private String remark;
    //昵称
    @DatabaseField(columnName = COL_NICK_NAME)
    private String nickName;
    //设备名称
    @DatabaseField(columnName = COL_SENSOR_NAME)
    private String sensorName;
    //传感器SN
    @DatabaseField(columnName = COL_SENSOR_SN)
    private String sensorSN;
    //区域名称
    @DatabaseField(columnName = COL_AREA_NAME)
    private String areaName;
    /**
     * 报警图片url
     */
    private List<String> picUrls;

    /**
     * 报警通道
     */
    @DatabaseField(columnName = COL_ALARM_CHANNEL_ID)
    private int alarmChannelId;

    @DatabaseField(columnName = COL_ALARM_THUMB)
    private String alarmThumb;

    /**
     * imageInfo, srcImageArray and imageDescOffset are stored as plain text, and this entity never
     * parses or checks their contents.
     */
    @DatabaseField(columnName = COL_IMAGE_INFO)
    private String imageInfo;


    @DatabaseField(columnName = COL_SRC_IMAGE_ARRAY)
    private String srcImageArray;


    @DatabaseField(columnName = COL_IMAGE_DESC_OFFSET)
    private String imageDescOffset;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmThumb() {
        return alarmThumb;
    }

    public void setAlarmThumb(String alarmThumb) {
        this.alarmThumb = alarmThumb;
    }

    /**
     * Returns 0 when the value was never set or loaded, since the field is a primitive int.
     */
    public int getAlarmChannelId() {
        return alarmChannelId;
    }

    public void setAlarmChannelId(int alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list reference rather than a copy. Because the field is not persisted, a
     * message loaded from the table returns null here until setPicUrls is called.
     */
    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSensorSN() {
        return sensorSN;
    }

    public void setSensorSN(String sensorSN) {
        this.sensorSN = sensorSN;
    }

    public String getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(String talkTime) {
        this.talkTime = talkTime;
    }

    public String getEndState() {
        return endState;
    }

    public void setEndState(String endState) {
        this.endState = endState;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public String getSrcImageArray() {
        return srcImageArray;
    }

    public void setSrcImageArray(String srcImageArray) {
        this.srcImageArray = srcImageArray;
    }

    public String getImageDescOffset() {
        return imageDescOffset;
    }

    public void setImageDescOffset(String imageDescOffset) {
        this.imageDescOffset = imageDescOffset;
    }
}
