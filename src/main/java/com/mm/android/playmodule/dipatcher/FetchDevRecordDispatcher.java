/*
 * Starts, resets and stops time-range record playback fetches for one window, delegating to
 * DeviceSpecialManager. startRecordFetch stores a PBRecordRequestCell describing the request as
 * the window's "recordRequestCell" flag and clears its "winCell" flag. It then switches the
 * special manager to common mode when needSCloud is set, or to PaaS mode otherwise, before
 * starting playback by time. resetFetch releases the special manager entirely, while stopFetch
 * stops only one window's playback.
 */
package com.mm.android.playmodule.dipatcher;

import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.playmodule.playback.PBRecordRequestCell;

import java.lang.ref.WeakReference;
import java.util.Date;

public class FetchDevRecordDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> {

    public FetchDevRecordDispatcher(WeakReference<T> viewRef, F modelRef, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager, BasePlayPresenter presenter) {
        super(viewRef, modelRef, playManager, deviceSpecialManager, presenter);
    }

    public void startRecordFetch(int windowId, Date startDate, Date stopDate, int type, int streamType, boolean needSCloud) {
        PBRecordRequestCell pbRecordRequestCell =
                new PBRecordRequestCell(type, startDate, stopDate, streamType, needSCloud);
        // Both flags are set on the window before the mode switch and the playback start below.
        playManager.addFlag(windowId, "recordRequestCell", pbRecordRequestCell);
        playManager.addFlag(windowId, "winCell", null);
        if (needSCloud) {
            deviceSpecialManager.switchToCommon();
        } else {
            deviceSpecialManager.switchToPaas();
        }

        deviceSpecialManager.startPlaybackByTime(windowId, startDate, stopDate, type, streamType);

    }

    public void resetFetch() {
        deviceSpecialManager.releaseSpecial();
    }

    public void stopFetch(int windowId) {
        deviceSpecialManager.stopWindowPlayback(windowId);
    }


}
