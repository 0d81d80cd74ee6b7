/*
 * Declares a pairing step whose presenter starts and stops pairing and is told of percent progress
 * and completion. The view shows progress, then success, failure or timeout.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDetectorStep4PairingConstract {

    interface Presenter extends IBasePresenter {

        void startPairing();

        void stopPairing();

        void onPairingProgress(int percent);

        void onPairingFinished();
    }

    interface View extends IBaseView {

        void showPairing();

        void showPairingProgress(int percent);

        /**
         * Only the success outcome carries data, as an AlarmPartEntity.
         */
        void showPairResult(AlarmPartEntity alarmPartEntity);

        void showPairFailed();

        void showPairTimeout();
    }
}
