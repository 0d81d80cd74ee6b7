/*
 * Declares both sides of a screen that lists AboutDSInfo entries and submits a choice. The
 * presenter has a getter and setter for the selected index next to isSelectionValid and submit, so
 * a caller can check the selection before it submits.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface AddAboutBellConstract {
    interface Presenter extends IBasePresenter{
        void loadDsInfo();

        void submit();

        boolean isSelectionValid();

        int getSelectedIndex();

        void setSelectedIndex(int index);

        DeviceEntity getDevice();
    }

    interface View extends IBaseView{
        List<AboutDSInfo> getDsInfoList();

        void showProgress();

        void hideProgress();

        void showDsInfoList(ArrayList<AboutDSInfo> dsInfoList);
    }
}
