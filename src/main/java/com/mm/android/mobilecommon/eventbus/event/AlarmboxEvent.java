package com.mm.android.mobilecommon.eventbus.event;

/**
 * Event carrying only its code; subscribers can select it by class.
 */
public class AlarmboxEvent extends BaseEvent {
    public AlarmboxEvent(String code) {
        super(code);
    }
}
