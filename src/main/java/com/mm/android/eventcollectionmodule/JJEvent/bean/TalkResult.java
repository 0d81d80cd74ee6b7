package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;

/**
 * Outcome of a two-way talk. Reported as its JSON form.
 */
public class TalkResult {
    public String requestid;
    public Object channelInfo;
    public long cost;
    public long time;
    public String code;
    public int type;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
