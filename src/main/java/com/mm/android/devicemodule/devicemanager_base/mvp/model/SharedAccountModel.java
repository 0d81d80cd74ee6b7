/*
 * Holds what a shared-account fetch needs and posts results to observer on handler's thread.
 * FetchSharedAccountsRunnable calls notifySuccess or notifyFailure from its worker.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;

import java.util.List;

public class SharedAccountModel implements ISharedAccountModal<List<SharedAccountEntity>> {

    Handler handler;
    Context context;
    String deviceSN;
    SharedObserver<List<SharedAccountEntity>> observer;

    final void notifySuccess(final List<SharedAccountEntity> data) {
        // observer is read when the Runnable executes, not when it is posted, so clearing it in
        // between drops the result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SharedAccountModel.this.observer != null) {
                    SharedAccountModel.this.observer.onSuccess(data);
                }
            }
        });
    }

    final void notifyFailure() {
        // Resolved on the calling thread before posting; context must be non-null here.
        final String msg = context.getString(R.string.device_function_share_list_fail);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SharedAccountModel.this.observer != null) {
                    SharedAccountModel.this.observer.onFailure(msg);
                }
            }
        });
    }
}
