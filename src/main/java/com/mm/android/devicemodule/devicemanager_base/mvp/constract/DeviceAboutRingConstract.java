/*
 * The presenter loads and saves the ring names of a DeviceEntity and hands the loaded names to the
 * view. getRingNames returns an ArrayList, while saveRingNames accepts any List.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface DeviceAboutRingConstract {
    interface View extends IBaseView {
        void showRingNames(List<String> ringNames);
    }

    interface Presenter extends IBasePresenter {
        DeviceEntity getDevice();

        ArrayList<String> getRingNames();

        void loadRingNames();

        void saveRingNames(List<String> datas);
    }
}
