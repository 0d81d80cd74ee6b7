/*
 * Declares the page and presenter for doorbell chime settings. Most page-facing calls are default
 * methods that forward to differently named view or presenter methods. Implementers supply only
 * the abstract members, and the defaults decide which of those members each page call reaches.
 * Renaming or reassigning an abstract method therefore changes every default that forwards to it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface AboutDoorBellConfigConstrat {
    interface View extends IBaseView {
        void showThirdChimeName(String msg);

        void closePage();

        /** Saved: the page closes. */
        default void showLoading() {
            closePage();
        }

        /** The name of the third-party chime wired to the doorbell. */
        default void showErrorMessage(String str) {
            showThirdChimeName(str);
        }

        void showNameList(ArrayList<String> arr);

        void showRingsList(List<RingsInfo> ringsList);
    }

    interface Presenter extends IBasePresenter{
        void setRingVolume(int volume);
        void setRingNames(ArrayList<String> ringNames);
        void setDoorBellEnabled(boolean isEnabled);

        void loadRings();
        void deleteRing (int index);
        void saveSettings ();

        ArrayList<String> getRingNames();
        ArrayList<RingsInfo> getRingInfos();
        DeviceEntity getDeviceEntity();
        boolean isNotifyEnabled();
        boolean isMuteEnabled();
        boolean isRingEnabled();
        int getRingVolume();

        // The page's calls, handed on to the presenter's own.
        default DeviceEntity getDevice() {
            return getDeviceEntity();
        }

        default ArrayList<String> getAboutedRingList() {
            return getRingNames();
        }

        default ArrayList<RingsInfo> getSoundList() {
            return getRingInfos();
        }

        default boolean hasThirdSelected() {
            return isRingEnabled();
        }

        default boolean hasDsSelected() {
            return isNotifyEnabled();
        }

        default boolean isDsListExpanded() {
            // The expanded state is read through isMuteEnabled and written through
            // setDoorBellEnabled, so the two reach whatever state those presenter members use.
            return isMuteEnabled();
        }

        default void setDsListExpanded(boolean expanded) {
            setDoorBellEnabled(expanded);
        }

        /**
         * Returns the ring volume unchanged as the index. The matching setter, setThirdSelected,
         * writes through setRingVolume.
         */
        default int getSelectedThirdIndex() {
            return getRingVolume();
        }

        default void setThirdSelected(int index) {
            setRingVolume(index);
        }

        default void setBellSelectedList(ArrayList<String> names) {
            setRingNames(names);
        }

        default void setSoundIndex(int index) {
            // Passes the index straight on, so setSoundIndex(2) runs deleteRing(2).
            deleteRing(index);
        }

        // The presenter's saveSettings reads the rings from the device, and its loadRings
        // writes the pending edits to it.
        default void loadConfig() {
            // loadConfig runs saveSettings and saveConfig runs loadRings. Whatever those presenter
            // methods do is what a page load or save triggers, so swapping either line changes
            // that pairing.
            saveSettings();
        }

        default void saveConfig() {
            loadRings();
        }
    }
}
