/*
 * Event asking for the device list, with an optional Bundle of arguments; the one-argument
 * constructor leaves the bundle null.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

public class QueryDeviceListEvent extends BaseEvent {
    private Bundle bundle;
    /**
     * False unless setIsManualRefresh is called after construction.
     */
    private boolean mIsManualRefresh;

    public QueryDeviceListEvent(String code) {
        super(code);
    }

    public QueryDeviceListEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean ismIsManualRefresh() {
        return mIsManualRefresh;
    }

    public void setIsManualRefresh(boolean isManualRefresh) {
        mIsManualRefresh = isManualRefresh;
    }
}
