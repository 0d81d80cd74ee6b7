package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;

/**
 * Start of a live or playback stream request. Reported as its JSON form.
 */
public class PlayStart {
    public String requestid;
    public Object channelInfo;
    public String playProtocolOnStart;
    public long time;
    public String networkType;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
