/*
 * Contract for two switches. The presenter sets the push and alarm flags separately, while the
 * view shows or updates both states together and gives loading, saved and error feedback.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PushCloudEnableConfigConstract {
    public interface View extends IBaseView {
        void showSaveSuccess();
        void showErrorMessage(String msg);
        void showSwitchState(boolean pushOn, boolean alarmOn);
        void showLoading();
        void updateSwitchState(boolean pushOn, boolean alarmOn);
    }

    public interface Presenter extends IBasePresenter {
        void setPushEnabled(boolean enabled);
        void setAlarmEnabled(boolean enabled);
    }
}
