package com.mm.android.mobilecommon.eventbus.event;

/**
 * Event carrying only its code; subscribers can select it by class.
 */
public class SynchronizeDeviceEvent extends BaseEvent {
    public SynchronizeDeviceEvent(String code) {
        super(code);
    }
}
