/*
 * Shows the PushFragment's alarm-cancel button when run by setting its package-private view to
 * VISIBLE; run it on the main thread.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;

class ShowAlarmCancelRunnable implements Runnable {
    PushFragment fragment;

    ShowAlarmCancelRunnable(PushFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.alarmCancelView.setVisibility(View.VISIBLE);
    }
}
