/*
 * Declares a guide step whose presenter reports whether a detector exists and moves on, while the
 * view shows the guide, the detector details and a button state.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDetectorStep1GuideConstract {

    interface Presenter extends IBasePresenter {

        boolean hasDetector();

        void onNextStep();
    }

    interface View extends IBaseView {

        void showGuide();

        void showDetectorInfo(String deviceName, String deviceId, int imageResId);

        void setButtonEnabled(boolean enabled);

    }
}
