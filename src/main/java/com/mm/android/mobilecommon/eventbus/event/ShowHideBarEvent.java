package com.mm.android.mobilecommon.eventbus.event;

/**
 * Event carrying only its code; subscribers can select it by class.
 */
public class ShowHideBarEvent extends BaseEvent {
    public ShowHideBarEvent(String code) {
        super(code);
    }
}
