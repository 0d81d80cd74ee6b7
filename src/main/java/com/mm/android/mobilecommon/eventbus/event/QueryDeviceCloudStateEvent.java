package com.mm.android.mobilecommon.eventbus.event;

/**
 * Event carrying only its code; subscribers can select it by class.
 */
public class QueryDeviceCloudStateEvent extends BaseEvent {
    public QueryDeviceCloudStateEvent(String code) {
        super(code);
    }
}
