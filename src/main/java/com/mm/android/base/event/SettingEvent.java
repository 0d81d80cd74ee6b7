/*
 * Named event with no payload that posts itself on the default EventBus, reaching subscribers
 * registered for this type.
 */
package com.mm.android.base.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class SettingEvent extends BaseEvent {
    public SettingEvent(String name) {
        super(name);
    }

    public void postEvent() {
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(this);
    }
}
