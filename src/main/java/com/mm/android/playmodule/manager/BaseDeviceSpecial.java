/*
 * Gives a do-nothing implementation of IDeviceSpecial that holds what a device-specific playback
 * handler needs: the play manager, the play model, a weak reference to the view, the presenter, a
 * context and a Handler. Every interface method here has an empty body. A subclass overrides only
 * the operations it supports, and any operation it leaves alone is silently ignored.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.api.IDeviceSpecial;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Generic over the view type T and the play model type M, so subclasses get typed access to
 * viewRef and playModel without casts.
 */
public class BaseDeviceSpecial<T extends IBaseView, M extends IBasePlayModel> implements IDeviceSpecial {

    protected DMSSPlayManager playManager;

    protected M playModel;

    /**
     * Held weakly so this object does not keep the view alive; get() may return null once the view
     * is collected.
     */
    protected WeakReference<T> viewRef;

    Context context;

    IBasePresenter presenter;

    Handler handler;

    /**
     * Package-private, so only classes in this package can build one. new Handler() binds to the
     * Looper of the constructing thread, so this must run on a thread that has a Looper.
     */
    BaseDeviceSpecial(WeakReference<T> viewRef, IBasePresenter presenter, DMSSPlayManager playManager, M playModel) {

        this.playManager = playManager;

        this.playModel = playModel;

        handler = new Handler();

        // The context comes from the app provider, not from the view, so it does not depend on the
        // view's lifetime.
        context = ProviderManager.getAppProvider().getAppContext();

        this.viewRef = viewRef;

        this.presenter = presenter;
    }

    @Override
    public void stopAll() {

    }

    @Override
    public void stopWindow(int windowIndex) {

    }

    @Override
    public void setWindowInfo(int windowIndex, WindowInfo windowInfo) {

    }

    @Override
    public void playRecordByTime(int winIndex, Date beginTime, Date endTime, int type, int page) {

    }


    @Override
    public void switchStream(int windowIndex, boolean isStart, int direction, boolean isLongContinue) {

    }

    @Override
    public void playDevice(Device device, int channelIndex, int streamFlag, int index, String ability) {

    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType operationType, boolean isStart, WindowInfo windowInfo, boolean isLongContinue) {

    }

    @Override
    public void refreshWindow(WindowInfo windowInfo, boolean isLongContinue) {

    }

    @Override
    public void openChannel(String Id, int channelId, Context context) {

    }
}
