/*
 * Declares the searchlight configuration contract. The presenter loads, saves and resets the
 * config, selects a mode and sets brightness. The view shows the time section, brightness, mode
 * options, the device name and empty, loading, saved or error states. The presenter's default
 * methods let the page call its own names while an implementation writes only the abstract
 * methods.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.TreeMap;

public interface SearchlightConfigConstract {

    interface View extends IBaseView {

        void showLightTimeSection(LightTimeSectionInfo sectionInfo, String timeSectionShow);

        void setSearchlightBrightness(int brightness);

        void setSearchlightMode(int mode);

        /**
         * Takes the current mode together with the TreeMap of options, whose entries iterate in
         * ascending key order.
         */
        void showSearchlightModes(int mode, TreeMap<Integer, String> modes);

        void showSearchlightName(String deviceName);

        void showSearchlightEmpty();

        void showSearchlightLoading();

        void showSearchlightSaved();

        void showSearchlightError();
    }

    interface Presenter extends IBasePresenter {

        Device getCurrentDevice();

        ResponseMapInfo getLightConfig();

        int getSelectedMode();

        /**
         * Returns a TreeMap, so walking the options yields them sorted by their integer key.
         */
        TreeMap<Integer, String> getModeOptions();

        void loadSearchlightConfig();

        void saveSearchlightConfig();

        void resetSearchlightConfig();

        void selectLightMode(int mode);

        void setLightBrightness(int brightness);

        // The page's calls, handed on to the presenter's own.
        default Device getDevice() {
            // All nine defaults are stateless one-line forwards to the nine abstract methods, so
            // an implementation of those nine also answers every page call; overriding a default
            // detaches only that one call.
            return getCurrentDevice();
        }

        default ResponseMapInfo getModeInfo() {
            return getLightConfig();
        }

        default TreeMap<Integer, String> getLightTimeMap() {
            return getModeOptions();
        }

        default int getLightTimeIndex() {
            return getSelectedMode();
        }

        default void changeSearchlightMode(int index) {
            selectLightMode(index);
        }

        default void changeLightTime(int index) {
            setLightBrightness(index);
        }

        default void loadSearchlightMode() {
            saveSearchlightConfig();
        }

        default void loadLightTime() {
            loadSearchlightConfig();
        }

        default void loadTimeSection() {
            resetSearchlightConfig();
        }
    }
}
