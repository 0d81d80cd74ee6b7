/*
 * Serializable bean for one face-database group: its id and name, a channel number and a selected
 * flag; FaceDBCloudInfo and PushItem keep lists of these.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

public class FaceDBInfo implements Serializable {
    private String groupName;
    private boolean selected;
    private String groupId;
    /**
     * Stays 0 until set, which cannot be told apart from channel 0.
     */
    private int channelNum;

    public String getGroupName() {
        return groupName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
}
