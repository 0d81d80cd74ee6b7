/*
 * Wraps a list of ChannelsElement. No shown code assigns it; deserialization fills it.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

import java.util.List;

public class LightTimeSectionInfo implements Serializable {
    private List<ChannelsElement> channels;

    public List<ChannelsElement> getChannels() {
        return channels;
    }
}
