package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;

/**
 * Outcome of a stream request. Reported as its JSON form.
 */
public class PlayResult {
    public String requestid;
    public Object channelInfo;
    public long cost;
    public String type;
    public String code;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
