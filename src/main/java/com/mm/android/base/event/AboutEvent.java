/*
 * Nameless event type: its protected constructor passes a null name to BaseEvent.
 */
package com.mm.android.base.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class AboutEvent extends BaseEvent {

    protected AboutEvent() {
        super(null);
    }

}
