/*
 * Callback pair for delivering a fetched value or a failure message.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

public interface SharedObserver<T> {

    void onSuccess(T data);

    void onFailure(String msg);
}
