package com.mm.android.mobilecommon.eventbus.event;

/**
 * Event carrying only its code; subscribers can select it by class.
 */
public class LoginSuccessEvent extends BaseEvent {
    public LoginSuccessEvent(String code) {
        super(code);
    }
}
