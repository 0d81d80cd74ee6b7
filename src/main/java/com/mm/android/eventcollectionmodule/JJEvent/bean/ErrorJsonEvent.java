package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;

/**
 * Stands in for event content that is not valid JSON; errorValue keeps the original text. Reported as its JSON form.
 */
public class ErrorJsonEvent {
    public String errorValue;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
