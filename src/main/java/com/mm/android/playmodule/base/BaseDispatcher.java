/*
 * Base for dispatchers that share a view, model, play manager, device-special manager and
 * presenter passed in through the constructor. The view is held weakly, and release drops the
 * other references, after which subclasses must not use them.
 */
package com.mm.android.playmodule.base;

import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

public class BaseDispatcher<T extends IBaseView, F extends IBasePlayModel> {

    /**
     * The weak reference does not keep the view alive, so get() may return null once the view has
     * been collected.
     */
    protected WeakReference<T> viewRef;

    protected F model;

    protected DMSSPlayManager playManager;

    protected DeviceSpecialManager deviceSpecialManager;

    protected BasePlayPresenter presenter;

    public BaseDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager, BasePlayPresenter presenter) {
        this.viewRef = viewRef;
        this.model = model;
        this.playManager = playManager;
        this.deviceSpecialManager = deviceSpecialManager;
        this.presenter = presenter;
    }

    /**
     * viewRef is left as it is; only the strong references are cleared.
     */
    public void release() {
        playManager = null;
        deviceSpecialManager = null;
        model = null;
        presenter = null;
    }

}
