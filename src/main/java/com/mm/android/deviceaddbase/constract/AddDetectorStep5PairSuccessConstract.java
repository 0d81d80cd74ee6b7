/*
 * Declares the pair-success step, whose presenter loads and returns an ArrayList of AreaRoomBean,
 * takes an area choice and a new detector name, and finishes pairing.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface AddDetectorStep5PairSuccessConstract {

    interface Presenter extends IBasePresenter {

        void loadAreaList();

        ArrayList<AreaRoomBean> getAreaList();

        void selectArea(AreaRoomBean area);

        void renameDetector(String newName);

        void finishPairing();
    }

    interface View extends IBaseView {

        void showSuccess();

        void showDetectorType(int deviceType);

        void showDetectorName(String deviceName);

        /**
         * Takes an int position, while selectArea takes an AreaRoomBean, so callers map between
         * the two forms.
         */
        void showSelectedArea(int position);
    }
}
