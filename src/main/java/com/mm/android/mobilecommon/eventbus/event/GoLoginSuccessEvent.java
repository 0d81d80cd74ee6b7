/*
 * Event with the fixed code go_login_success, carrying a Bundle stored by reference for the
 * receiver.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

public class GoLoginSuccessEvent extends BaseEvent {
    private Bundle mBundle;

    public GoLoginSuccessEvent(Bundle bundle) {
        super("go_login_success");
        mBundle = bundle;
    }

    public Bundle getmBundle() {
        return mBundle;
    }
}
