package com.mm.android.mobilecommon.dmss.message;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main screen to open the intent a push notification carried. */
public class MessageHWOpenEvent extends BaseEvent {
    private Intent intent;

    public MessageHWOpenEvent(String code, Intent intent) {
        super(code);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
