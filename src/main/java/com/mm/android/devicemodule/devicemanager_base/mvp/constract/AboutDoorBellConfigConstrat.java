package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs the View and Presenter for the doorbell ring settings screen. Nested interfaces are
 * implicitly public and static.
 */
public interface AboutDoorBellConfigConstrat {
    interface View extends IBaseView {
        void showLoading();

        void showErrorMessage(String str);

        void showNameList(ArrayList<String> arr);

        void showRingsList(List<RingsInfo> ringsList);
    }

    interface Presenter extends IBasePresenter{
        void setRingVolume(int volume);
        /**
         * Takes and returns ArrayList rather than List, so implementations must accept and hand
         * back that concrete type.
         */
        void setRingNames(ArrayList<String> ringNames);
        void setDoorBellEnabled(boolean isEnabled);

        void loadRings();
        void deleteRing (int index);
        void saveSettings ();

        ArrayList<String> getRingNames();
        /**
         * Also typed as ArrayList, while showRingsList accepts any List.
         */
        ArrayList<RingsInfo> getRingInfos();
        DeviceEntity getDeviceEntity();
        boolean isNotifyEnabled();
        boolean isMuteEnabled();
        boolean isRingEnabled();
        int getRingVolume();
    }
}
