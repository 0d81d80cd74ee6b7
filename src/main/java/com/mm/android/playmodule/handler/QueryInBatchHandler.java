/*
 * A base handler for results that arrive in fixed-size batches. Messages with what 1 or 3 carry a
 * list, and what 2 carries an error code in arg1. Subclasses get the outcome through four abstract
 * callbacks.
 */
package com.mm.android.playmodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public abstract class QueryInBatchHandler<T> extends LCBusinessHandler {

    public QueryInBatchHandler() {
        super(ProviderManager.getAppProvider().getAppContext());
    }

    @Override
    public void handleBusiness(Message msg) {
        // Once the handler is cancelled, every message is dropped, errors included.
        if (isCanceled()) return;

        switch (msg.what) {

            case 1:
            case 3:

                // This is an unchecked cast, so the sender must put a List of T in obj.
                List<T> data = (List<T>) msg.obj;
                if (data == null || data.isEmpty()) {
                    onBatchError(-1);
                    return;
                }

                onBatchArrived(data);
                // A short batch is reported as an error after it is delivered. With a batch size
                // of 20 and 12 items, onBatchArrived gets the 12 items and then onBatchError(-1)
                // fires instead of onBatchLoaded.
                if (data.size() != getBatchSize()) {
                    onBatchError(-1);
                } else {
                    onBatchLoaded(data);
                }
                break;
            case 2:
                onBatchError(msg.arg1);
                break;
        }
    }

    public abstract int getBatchSize();

    public abstract void onBatchLoaded(List<T> data);

    public abstract void onBatchError(int msg);

    public abstract void onBatchArrived(List<T> data);

}
