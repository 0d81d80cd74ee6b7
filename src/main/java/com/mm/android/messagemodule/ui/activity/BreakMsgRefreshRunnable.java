/*
 * Ends the pull-to-refresh of the activity's refreshLayout, skipping it when unbound.
 */
package com.mm.android.messagemodule.ui.activity;

class BreakMsgRefreshRunnable implements Runnable {
    BreakMsgActivity activity;

    @Override
    public void run() {
        if (activity.refreshLayout != null) {
            activity.refreshLayout.finishRefresh();
        }
    }

}
