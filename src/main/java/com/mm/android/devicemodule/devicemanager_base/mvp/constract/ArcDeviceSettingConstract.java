/*
 * Declares a device settings page. The presenter loads capabilities, resets, saves and refreshes
 * settings, and holds the name, mode name and several enable flags. The view shows the name, mode
 * and capabilities and sets switch states.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcDeviceSettingConstract {
    interface View extends IBaseView{
        void showDeviceName(String deviceName);
        void showModeSetting(ArcSetModeBean bean);
        void showDeviceCaps (DeviceCaps deviceCaps);
        void setSirenEnabled(boolean isEnabled);
        void setChimeEnabled(boolean isEnabled);
        void setNightMode(boolean isEnabled);
        void setVoiceEnabled(boolean isEnabled);
        void setPushEnabled(boolean isEnabled);
    }
    interface Presenter extends IBasePresenter{
        void loadCaps ();
        void resetSettings ();
        /**
         * saveSettings, resetSettings and refreshSettings take no arguments, so they act on
         * whatever state the presenter holds from its setters.
         */
        void saveSettings ();
        void refreshSettings ();
        void setNameAndEnabled (boolean isEnabled, String name);
        String getDeviceName ();
        String getModeName ();
        void setDelayEnabled (boolean isEnabled);
        void setTamperEnabled (boolean isEnabled);
        void setSensorEnabled (boolean isEnabled);
        void setSilentEnabled (boolean isEnabled);
        void setAlarmEnabled (boolean isEnabled);

    }
}
