/*
 * Declares the siren configuration contract. The presenter holds the device and ringtone, loads
 * and saves the config, reports a volume and switches the siren. The view shows the enabled state,
 * the device name and empty, loading, saved or error states.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SirenConfigConstract {

    interface View extends IBaseView {

        void setSirenEnabled(boolean enabled);

        void showSirenEmpty();

        void showSirenName(String deviceName);

        void showSirenSaved();

        void showSirenError();

        void showSirenLoading();
    }

    interface Presenter extends IBasePresenter {

        Device getSirenDevice();

        void loadSirenConfig();

        void saveSirenConfig();

        int getSirenVolume();

        void setSirenRingtone(RingstoneConfig config);

        RingstoneConfig getSirenRingtone();

        void switchSiren(boolean enable);

        // The page's calls, handed on to the presenter's own.
        default Device getDevice() {
            // The seven defaults are stateless one-line forwards to the seven abstract methods, so
            // an implementation of those seven also serves every page call; overriding one default
            // detaches only that call.
            return getSirenDevice();
        }

        default int getChannelNum() {
            return getSirenVolume();
        }

        default RingstoneConfig getRingstoneConfig() {
            return getSirenRingtone();
        }

        default void setRingstoneConfig(RingstoneConfig config) {
            setSirenRingtone(config);
        }

        default void loadRingstoneConfig() {
            loadSirenConfig();
        }

        default void loadSirenSwitch() {
            saveSirenConfig();
        }

        default void setSirenSwitch(boolean enabled) {
            switchSiren(enabled);
        }
    }
}
