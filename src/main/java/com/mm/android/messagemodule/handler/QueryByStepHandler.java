package com.mm.android.messagemodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

import java.util.List;

/**
 * Receives one page of a query made step by step (what 1: obj is the page's list; what 2: failed,
 * arg1 the error code). Each page goes to onQueryData; while hasMoreChannels, onQueryStart asks for
 * the next page, and then onQueryFinished ends the query.
 */
public abstract class QueryByStepHandler<T> extends LCBusinessHandler {

    @Override
    @SuppressWarnings("unchecked")
    public void handleBusiness(Message msg) {
        if (msg.what != 1) {
            onQueryFinished(true, msg);
            return;
        }
        if (msg.obj instanceof List) {
            onQueryData((List<T>) msg.obj);
        }
        if (hasMoreChannels()) {
            onQueryStart();
        } else {
            onQueryFinished(false, msg);
        }
    }

    /** failed: the page's query failed and msg.arg1 holds the error code. */
    public abstract void onQueryFinished(boolean failed, Message msg);

    /** Asks for the next page. */
    public abstract void onQueryStart();

    public abstract void onQueryData(List<T> data);

    public boolean hasMoreChannels() {
        return hasNextStep();
    }

    /** The message center's loader names the same question so. */
    public boolean hasNextStep() {
        return false;
    }
}
