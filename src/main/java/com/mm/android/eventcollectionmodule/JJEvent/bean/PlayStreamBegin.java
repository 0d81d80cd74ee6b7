package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;

/**
 * First data of a stream. Reported as its JSON form.
 */
public class PlayStreamBegin {
    public String requestid;
    public Object channelInfo;
    public long cost;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
