/*
 * The presenter takes a volume through setVolume. saveVolume takes no argument, so what it saves
 * must come from state the presenter holds. The view shows a volume and a saved notice.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceRingVolumeConfigConstract {
    interface Presenter extends IBasePresenter {
        void setVolume(int volume);

        void saveVolume();
    }

    interface View extends IBaseView {
        void showVolume(int volume);

        void showVolumeSaved();
    }
}
