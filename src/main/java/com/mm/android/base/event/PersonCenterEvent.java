/*
 * Named event that may carry an Intent; postEvent sends it on the default EventBus to subscribers
 * registered for this type.
 */
package com.mm.android.base.event;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class PersonCenterEvent extends BaseEvent {
    /**
     * Stays null when built with the name-only constructor, and getIntent then returns null.
     */
    private Intent intent;

    public PersonCenterEvent(String name) {
        super(name);
    }

    public PersonCenterEvent(String name, Intent intent) {
        super(name);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void postEvent() {
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(this);
    }
}
