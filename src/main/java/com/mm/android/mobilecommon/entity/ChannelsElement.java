/*
 * Pairs a channel id with its list of TimeSlice rules. The list is stored and returned by
 * reference, so callers share one list.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

import java.util.List;

public class ChannelsElement implements Serializable {
    private List<TimeSlice> rules;
    private int channelId;

    public void setRules(List<TimeSlice> rules) {
        this.rules = rules;
    }

    public int getChannelId() {
        return channelId;
    }

    public List<TimeSlice> getRules() {
        return rules;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
