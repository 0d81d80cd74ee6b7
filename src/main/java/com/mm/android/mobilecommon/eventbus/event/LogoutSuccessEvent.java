package com.mm.android.mobilecommon.eventbus.event;

/**
 * Event carrying only its code; subscribers can select it by class.
 */
public class LogoutSuccessEvent extends BaseEvent {
    public LogoutSuccessEvent(String code) {
        super(code);
    }
}
