/*
 * Declares the quick response contract. The presenter's three setters each take a ringtone id, the
 * second adding a repeat count and the third also a duration in minutes. The view shows the
 * ringtone, an empty state, the list, the duration and save notices.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface QuickResponseConstract {

    interface View extends IBaseView {

        void showRingtone(RingstoneConfig config);

        void showRingtoneEmpty();

        void showRingtoneList();

        void showRingtoneSaved();

        void showResponseDuration(int minute);

        void showQuickResponseSaved();
    }

    interface Presenter extends IBasePresenter {

        void selectRingtone(String ringId);

        void setRingtoneRepeat(String ringId, int repeatTime);

        void setRingtoneDuration(String ringId, int repeatTime, int minute);

    }
}
