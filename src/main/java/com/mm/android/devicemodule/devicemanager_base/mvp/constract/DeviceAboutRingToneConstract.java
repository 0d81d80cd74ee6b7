/*
 * The presenter loads a device's ringtones and lets the page play or select one by index. The view
 * receives either the RingsInfo list or an empty-state call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface DeviceAboutRingToneConstract {
    interface View extends IBaseView {
        void showRingTones(ArrayList<RingsInfo> ringsInfos);

        void showEmptyRingTones();
    }

    interface Presenter extends IBasePresenter {
        void loadRingTones();

        void playRingTone(int idx);

        void selectRingTone(int idx);
    }
}
