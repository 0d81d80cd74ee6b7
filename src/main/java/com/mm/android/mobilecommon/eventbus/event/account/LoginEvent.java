package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Account event carrying only its code, posted through the BaseEvent bus.
 */
public class LoginEvent extends BaseEvent {
    public LoginEvent(String code) {
        super(code);
    }
}
