package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A favourite group: channel ids in order, and channelMap from channel id to the label shown
 * ("channel-device"). devType 0 holds camera channels, 1 door channels.
 */
public class Group implements Serializable {
    private int groupId;
    private String groupName;
    private int devType;
    private List<Integer> channelIds = new ArrayList<>();
    private Map<Integer, String> channelMap = new LinkedHashMap<>();

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public List<Integer> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    /** The channel ids as a new ArrayList. */
    public ArrayList<Integer> getChannelIds2() {
        return new ArrayList<>(channelIds);
    }

    public Map<Integer, String> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(Map<Integer, String> channelMap) {
        this.channelMap = channelMap;
    }
}
