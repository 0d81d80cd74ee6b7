/*
 * Represents one channel of a cloud device, stored through ORMLite in the CloudChannels table and
 * passed between Android components as a Parcelable or a Serializable. Two lists are tied to
 * stored strings: setAlarmTypes writes alarmTypeString from a list, and getAbilityArray lazily
 * splits ability on commas, with setAbility clearing that cache. equals and hashCode use deviceSN
 * plus num, while compareTo sorts by num alone. toChannel wraps the entity in a Channel whose id
 * is offset by CLOUD_CHANNEL_BASE.
 */
package com.mm.android.mobilecommon.entity.cloud;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.utils.CommonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = "CloudChannels")
public class ChannelEntity implements Parcelable, Serializable, Comparable<ChannelEntity> {

    public static final String TAB_NAME = "CloudChannels";

    public static final String COL_ID = "id";//主键column
    public static final String COL_DSN = "deviceSn";
    public static final String COL_NUM = "num";
    public static final String COL_NAME = "name";
    public static final String COL_WIFI_LINK_ENABLE = "wifiLinkEnable";
    public static final String COL_WIFI_SSID = "wifiSSID";
    public static final String COL_CLOUD_STATE = "cloud_state";
    public static final String COL_ELECTRIC = "electric";
    public static final String COL_WIFI_INTENSITY = "wifiIntensity";
    public static final String COL_ONLINE_STATUS = "onlineStatus";
    public static final String COL_ABILITY = "ability";

    public static final String COL_PREVIEW_STREAM = "previewStream";
    public static final String COL_PLAYBACK_STREAM = "playbackStream";
    public static final String COL_VIDEOPLAYSTREAM_SIZE = "videoPlayStreamSize";
    public static final String COL_SHARE_FUNCTIONS = "shareFunctions";
    public static final String COL_ALARM_TYPES = "alarmTypes";
    /**
     * Added to the database id in toChannel: an entity with id 5 yields a Channel with id 1000005.
     */
    public static final int CLOUD_CHANNEL_BASE = 1000000;

    @DatabaseField(generatedId = true, columnName = COL_ID)
    private int id;
    /**
     * deviceSN and num are NOT NULL columns, and together they form the identity used by equals
     * and hashCode.
     */
    @DatabaseField(columnName = COL_DSN, canBeNull = false)
    private String deviceSN;
    @DatabaseField(columnName = COL_NUM, canBeNull = false)
    private int num;
    @DatabaseField(columnName = COL_NAME)
    private String name;
    /**
     * isSelected and chanCoverPath have no column. They are lost on a database round trip but kept
     * when the entity is parcelled.
     */
    private boolean isSelected;

    @DatabaseField(columnName = COL_CLOUD_STATE)
    private int cloudState;
    @DatabaseField(columnName = COL_ELECTRIC)
    private int electric;
    @DatabaseField(columnName = COL_WIFI_LINK_ENABLE)
    private int wifiLinkEnable;
    @DatabaseField(columnName = COL_WIFI_SSID)
    private String wifiSSID;
    @DatabaseField(columnName = COL_WIFI_INTENSITY)
    private int wifiIntensity;
    @DatabaseField(columnName = COL_ONLINE_STATUS)
    private int onlineStatus;
    private String chanCoverPath;

    @DatabaseField(columnName = COL_ALARM_TYPES)
    private String alarmTypeString;
    @DatabaseField(columnName = COL_ABILITY)
    private String ability;
    /**
     * Neither list is a column, and ORMLite fills fields by reflection without calling the
     * setters. After a load, alarmTypes is therefore null until setAlarmTypes runs, and
     * abilityArray is built from ability on first use.
     */
    private List<String> alarmTypes;
    private List<String> abilityArray;

    //码流设置能力
    @DatabaseField(columnName = COL_PREVIEW_STREAM)
    private int previewStream = 3;// 默认配置是 3

    @DatabaseField(columnName = COL_PLAYBACK_STREAM)
    private int playbackStream = 2;// 默认配置是 2

    /**
     * 录像流大小
     */
    @DatabaseField(columnName = COL_VIDEOPLAYSTREAM_SIZE)
    private int videoPlayStreamSize = 0;

    // 分享功能启用情况
    @DatabaseField(columnName = COL_SHARE_FUNCTIONS)
    private String shareFunctions;


    public ChannelEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one must be
     * added at the same position in the other, or every later value comes from the wrong slot.
     * previewStream, playbackStream, videoPlayStreamSize, shareFunctions and abilityArray are not
     * parcelled, so the copy gets their initial values: 3, 2, 0, null and null.
     */
    protected ChannelEntity(Parcel in) {
        id = in.readInt();
        deviceSN = in.readString();
        num = in.readInt();
        name = in.readString();
        // isSelected travels as one byte, 1 for true and 0 for false.
        isSelected = in.readByte() != 0;
        cloudState = in.readInt();
        electric = in.readInt();
        wifiLinkEnable = in.readInt();
        wifiSSID = in.readString();
        wifiIntensity = in.readInt();
        onlineStatus = in.readInt();
        chanCoverPath = in.readString();
        alarmTypeString = in.readString();
        ability = in.readString();
        alarmTypes = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(deviceSN);
        parcel.writeInt(num);
        parcel.writeString(name);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeInt(cloudState);
        parcel.writeInt(electric);
        parcel.writeInt(wifiLinkEnable);
        parcel.writeString(wifiSSID);
        parcel.writeInt(wifiIntensity);
        parcel.writeInt(onlineStatus);
        parcel.writeString(chanCoverPath);
        parcel.writeString(alarmTypeString);
        parcel.writeString(ability);
        parcel.writeStringList(alarmTypes);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no parcelled field holds a file descriptor.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays on the receiving side. It must
     * stay public static final under this name.
     */
    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel in) {
            return new ChannelEntity(in);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public int getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public void setWifiLinkEnable(int wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getChanCoverPath() {
        return chanCoverPath;
    }

    public void setChanCoverPath(String chanCoverPath) {
        this.chanCoverPath = chanCoverPath;
    }

    public String getAlarmTypeString() {
        return alarmTypeString;
    }

    /**
     * Sets only the stored string and leaves alarmTypes as it was, so the list and the string can
     * disagree after this call.
     */
    public void setAlarmTypesString(String alarmTypeString) {
        this.alarmTypeString = alarmTypeString;
    }

    public List<String> getAlarmTypes() {
        return alarmTypes;
    }

    /**
     * Also rebuilds the stored string: ["a", "b"] becomes "[a,b]". A null list still replaces the
     * field, but alarmTypeString keeps its previous value; an empty list clears alarmTypeString.
     */
    public void setAlarmTypes(List<String> alarmTypes) {
        this.alarmTypes = alarmTypes;
        if (alarmTypes == null)
            return;
        if (alarmTypes.size() == 0) {
            alarmTypeString = null;
            return;
        }
        // The bracket is added even for a single item: ["x"] gives "[x]".
        StringBuilder sb = new StringBuilder("[");
        for (String str : alarmTypes) {
            sb.append(str);
            sb.append(",");
        }
        // Removes the comma appended after the last item. The list is non-empty at this point, so
        // the last character is always that comma.
        if (sb.length() != 0)
            sb.deleteCharAt(sb.length() - 1);
        alarmTypeString = sb.toString() + "]";
    }

    private List<String> transferAbilityArrayByStr(String abilityStr) {
        List<String> list = new ArrayList<>();
        // Null or empty input gives a new empty list, so getAbilityArray never returns null.
        if (TextUtils.isEmpty(abilityStr)) {
            return list;
        }
        // String.split drops trailing empty parts and does not trim: "a,b," gives [a, b], and "a,
        // b" gives [a, " b"].
        String[] strArr = abilityStr.split(",");
        Collections.addAll(list, strArr);
        return list;
    }

    /**
     * Built once from the current ability. A later setAbility clears this list, so it is rebuilt
     * on the next call.
     */
    public List<String> getAbilityArray() {
        if (abilityArray == null) {
            abilityArray = transferAbilityArrayByStr(ability);
        }
        // The cached list itself is returned, so changes a caller makes to it also change what
        // hasAbility sees until setAbility clears it.
        return abilityArray;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
        // Clearing the cache here keeps getAbilityArray in step with ability. Without it, the
        // split of the old string would keep being returned.
        this.abilityArray = null;
    }

    public int getPreviewStream() {
        return previewStream;
    }

    public void setPreviewStream(int previewStream) {
        this.previewStream = previewStream;
    }

    public int getPlaybackStream() {
        return playbackStream;
    }

    public void setPlaybackStream(int playbackStream) {
        this.playbackStream = playbackStream;
    }

    public int getVideoPlayStreamSize() {
        return videoPlayStreamSize;
    }

    public void setVideoPlayStreamSize(int videoPlayStreamSize) {
        this.videoPlayStreamSize = videoPlayStreamSize;
    }

    public String getShareFunctions() {
        return shareFunctions;
    }

    public void setShareFunctions(String shareFunctions) {
        this.shareFunctions = shareFunctions;
    }

    public boolean hasFunction(String function) {
        // Applies String.contains to the whole shareFunctions string rather than to each item:
        // with "ab,cd", both "cd" and "b,c" return true. Null or empty on either side gives false.
        return !TextUtils.isEmpty(function) && !TextUtils.isEmpty(shareFunctions) && shareFunctions.contains(function);
    }

    public boolean hasAbility(String ability) {
        // Unlike hasFunction, this matches whole comma-separated items: with ability "ab,cd", "cd"
        // returns true and "c" returns false.
        return !TextUtils.isEmpty(ability) && getAbilityArray().contains(ability);
    }

    public Channel toChannel() {
        Channel channel = new Channel();
        channel.setId(this.id + CLOUD_CHANNEL_BASE);
        channel.setNum(this.num);
        channel.setName(this.name);
        // Passes this same instance, so the Channel keeps a reference to the entity it was built
        // from.
        channel.setChannelEntity(this);
        return channel;
    }

    @Override
    public int compareTo(ChannelEntity channelEntity) {
        // Orders by num alone and ignores deviceSN, so entities from two devices with the same num
        // return 0 even though equals reports them as different.
        if (this.num == channelEntity.num) {
            return 0;
        }

        if (this.num > channelEntity.num) {
            return 1;
        }

        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // ChannelEntity.
        if (o == null || getClass() != o.getClass())
            return false;

        ChannelEntity that = (ChannelEntity) o;

        // Calls deviceSN.equals on this side, so this.deviceSN must be non-null; if that.deviceSN
        // is null the result is false.
        return num == that.num && deviceSN.equals(that.deviceSN);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares: if strToHash returns h, the result is
        // h * 31 + num. Keep the two methods changed together.
        return CommonHelper.strToHash(deviceSN) * 31 + num;
    }
}
