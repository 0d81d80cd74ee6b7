/*
 * Hides the PushFragment's alarm-cancel button when run by setting its package-private view to
 * GONE; it changes a view, so run it on the main thread.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;

class HideAlarmCancelRunnable implements Runnable {
    PushFragment fragment;

    HideAlarmCancelRunnable(PushFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.alarmCancelView.setVisibility(View.GONE);
    }
}
