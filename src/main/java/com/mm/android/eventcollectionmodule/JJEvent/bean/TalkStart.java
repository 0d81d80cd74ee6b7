package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;

/**
 * Start of a two-way talk. Reported as its JSON form.
 */
public class TalkStart {
    public String requestid;
    public Object channelInfo;
    public String networkType;
    public long time;
    public String talkProtocolOnStart;
    public String talkToChannel;
    public boolean isOptHandleOk;
    public String talkType;
    public boolean isMultiChannel;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
