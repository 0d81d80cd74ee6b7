package com.mm.android.mobilecommon.eventbus.event;

/**
 * Event carrying only its code; subscribers can select it by class.
 */
public class AuthErrorEvent extends BaseEvent {
    public AuthErrorEvent(String code) {
        super(code);
    }
}
