package com.mm.android.mobilecommon.eventbus.event.account;

/**
 * Reports a chosen country's name and code as public fields; it does not extend BaseEvent.
 */
public class SelectCountryEvent {
    public String name;
    public String code;

    public SelectCountryEvent(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
