/*
 * Declares the white light configuration contract. The presenter holds the device, loads and saves
 * the config, sets a level, reports a mode and switches the light. The view shows the enabled
 * state, brightness and empty, saved, error or loading states.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WhitelightConfigConstract {

    interface View extends IBaseView {

        void setWhitelightEnabled(boolean enabled);

        void setWhitelightBrightness(int brightness);

        void showWhitelightEmpty();

        void showWhitelightSaved();

        void showWhitelightError();

        void showWhitelightLoading();
    }

    interface Presenter extends IBasePresenter {

        Device getWhitelightDevice();

        void loadWhitelightConfig();

        void saveWhitelightConfig();

        void setWhitelightLevel(int level);

        int getWhitelightMode();

        void switchWhitelight(boolean enable);

        // The page's calls, handed on to the presenter's own.
        default Device getDevice() {
            // The six defaults are stateless one-line forwards to the six abstract methods, so an
            // implementation of those six also serves every page call; overriding a default
            // detaches only that call.
            return getWhitelightDevice();
        }

        default int getWhitelightValue() {
            return getWhitelightMode();
        }

        default void setWhitelightValue(int value) {
            setWhitelightLevel(value);
        }

        default void loadWhitelightSwitch() {
            loadWhitelightConfig();
        }

        default void setWhitelightSwitch(boolean enabled) {
            switchWhitelight(enabled);
        }

        default void loadWhitelightValue() {
            saveWhitelightConfig();
        }
    }
}
