/*
 * Contract for a door push setting. The presenter loads and saves the config, toggles door push,
 * handles a door event from a device name and Bundle, and reports whether push is enabled and
 * available. The view shows the device name, door state, switch, loading and errors.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PushDoorConfigConstract {
    public interface View extends IBaseView {
        void showLoading();
        void showDeviceName(String name);
        void setSwitchChecked(boolean checked);
        void showDoorState(int state);
        void showError(String msg);
    }

    public interface Presenter extends IBasePresenter {
        void loadConfig();
        void handleDoorEvent(String deviceName, Bundle bundle);
        void setDoorPushEnabled(boolean enabled);
        void saveConfig();
        boolean isPushEnabled();
        boolean isDoorPushAvailable();
    }
}
