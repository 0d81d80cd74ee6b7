package com.mm.android.mobilecommon.eventbus.event;

import org.greenrobot.eventbus.EventBus;

/** An EventBus event identified by its code (the action string subscribers compare). */
public class BaseEvent {
    private String code;

    public BaseEvent() {
    }

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Posts this event to the default bus. */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
