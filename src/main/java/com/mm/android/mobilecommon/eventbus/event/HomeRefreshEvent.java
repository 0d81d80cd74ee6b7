package com.mm.android.mobilecommon.eventbus.event;

import org.greenrobot.eventbus.EventBus;

public class HomeRefreshEvent extends BaseEvent {
    public HomeRefreshEvent(String code) {
        super(code);
    }

    /** Posts the event; sticky keeps it for subscribers that register later. */
    public void notifyEvent(boolean sticky) {
        if (sticky) {
            EventBus.getDefault().postSticky(this);
        } else {
            EventBus.getDefault().post(this);
        }
    }
}
