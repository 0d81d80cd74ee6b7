/*
 * Holds a channel id and its display name, which stay fixed after construction;
 * FavoriteGroupChannelModel builds one per group channel entry.
 */
package com.mm.android.base.mvp.entity;

public class ChannelListElement {
    private int channelId;
    private String channelName;
    public ChannelListElement(int channelId,String channelName){
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
