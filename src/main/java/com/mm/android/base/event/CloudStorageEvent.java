/*
 * Named event that may carry a Bundle and can post itself on the default EventBus, reaching
 * subscribers registered for this type.
 */
package com.mm.android.base.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class CloudStorageEvent extends BaseEvent {

    /**
     * Stays null when only a name is given, so getBundle then returns null.
     */
    private Bundle bundle;

    public CloudStorageEvent(String eventName) {
        super(eventName);
    }

    public CloudStorageEvent(String eventName, Bundle bundle) {
        super(eventName);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void postEvent() {
        EventBus.getDefault().post(this);
    }
}
