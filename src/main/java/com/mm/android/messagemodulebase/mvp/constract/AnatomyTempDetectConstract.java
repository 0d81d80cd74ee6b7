/*
 * Pairs the view and presenter for a temperature detection screen. The presenter starts and stops
 * detection and exposes the Device and its properties by key string. The view is given progress,
 * status, error codes, a temperature with an int level, warnings and titled results.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AnatomyTempDetectConstract {
    public interface View extends IBaseView {
        void showDetectResult(boolean success, String message);

        void showErrorCode(int code);

        void showProgress(int progress);

        void showResult(String title, String content);

        void showStatus(int status);

        void showTemperature(String temperature, int level);

        void showWarning(boolean warning, String message);
    }

    public interface Presenter extends IBasePresenter {
        Device getDevice();

        String getDeviceProperty(String key);

        void startDetect();

        void stopDetect();
    }
}
