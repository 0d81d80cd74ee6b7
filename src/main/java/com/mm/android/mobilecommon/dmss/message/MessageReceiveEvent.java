/*
 * Event made of just a code; it adds nothing to BaseEvent.
 */
package com.mm.android.mobilecommon.dmss.message;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class MessageReceiveEvent extends BaseEvent {
    public MessageReceiveEvent(String code) {
        super(code);
    }
}
