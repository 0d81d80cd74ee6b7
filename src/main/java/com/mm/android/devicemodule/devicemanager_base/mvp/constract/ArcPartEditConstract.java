/*
 * Defines the contract between the part-editing presenter and its screens. The presenter calls the
 * report methods, and their default bodies forward each report to the matching method under the
 * list editor's name, the paged editor's name or both. Those target methods do nothing by default,
 * so a screen overrides only the ones it shows. showDeviceCaps is the one method without a
 * default, so every View must implement it, and Presenter adds nothing to IBasePresenter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Editing one accessory (part) of an alarm hub. The presenter reports through the first group of
 * calls; the two editor screens (the list editor and the paged editor) each take the calls under
 * their own names, so each report is handed on to both names and a screen overrides the ones it
 * shows.
 */
public interface ArcPartEditConstract {

    interface Presenter extends IBasePresenter {
    }

    interface View extends IBaseView {

        // Reports of the presenter.
        default void showPartTypeModel(String type, String model) {
            // One report reaches both editors, so a screen that overrides either name gets the
            // type and model.
            showPartType(type, model);
            showPartPage(type, model);
        }

        default void showArcPartInfo(ArcPartInfo partInfo) {
            showPartInfo(partInfo);
        }

        default void onArcPartDeleted(Device device) {
            onPartDeleted(device);
        }

        default void showRssi(int rssi) {
            // The same rssi value reaches the paged editor as the power argument of
            // setSensorState.
            showLaunchPower(rssi);
            setSensorState(rssi);
        }

        default void showDuration(int duration) {
            // The duration reaches both editors unchanged, once under each editor's name.
            showAlarmDuration(duration);
            setAlarmDuration(duration);
        }

        default void showPartName(String name) {
            setPartName(name);
        }

        default void showPartUpgrade(ArcPartUpgrade upgrade) {
            showUpgradeInfo(upgrade);
            // The upgrade object goes to both editors, so a screen that overrides both sees it
            // twice.
            showUpgradeState(upgrade);
        }

        default void onDefenceSwitch24hModified() {
            onDefenceSwitchModified();
        }

        default void onHomeModeSwitchModified() {
            onHomeModeModified();
        }

        default void onHomeModeStartSwitchModified() {
            onHomeModeStartModified();
        }

        default void onAlarmLinkageSingleModified() {
            onAlarmLinkageSignalModified();
        }

        default void setOperationEnabled(boolean enabled) {
            // The flag is inverted: setOperationEnabled(false) calls setLoadingVisible(true) to
            // show loading, and true hides it.
            setLoadingVisible(!enabled);
        }

        default void onPartEnableModified() {
            // This and onPartSwitchModified both end in onDataRefreshed, so the paged editor
            // cannot tell which of the two settings changed.
            onDataRefreshed();
        }

        default void onPartSwitchModified() {
            onDataRefreshed();
        }

        void showDeviceCaps(DeviceCaps deviceCaps);

        /**
         * From here to the end of the report group, the reports forward nowhere and take effect
         * only when a screen overrides them under these names.
         */
        default void onLedIndicationModified() {
        }

        default void onSosAlarmModified() {
        }

        default void onPartOptionModified() {
        }

        default void onAlarmLinkageVideoModified() {
        }

        default void onExternalDetectorAccessModified() {
        }

        // The names the list editor takes them under.
        default void showPartType(String partType, String model) {
        }

        default void showPartInfo(ArcPartInfo partInfo) {
        }

        default void onPartDeleted(Device device) {
        }

        default void showLaunchPower(int rssi) {
        }

        default void showAlarmDuration(int duration) {
        }

        default void showUpgradeInfo(ArcPartUpgrade upgrade) {
        }

        default void onDefenceSwitchModified() {
        }

        default void onHomeModeModified() {
        }

        default void onHomeModeStartModified() {
        }

        default void onAlarmLinkageSignalModified() {
        }

        default void onDeleteResult(boolean isDeleteSuccess) {
        }

        default void onRequestFailed() {
        }

        default void onRequestFinished() {
        }

        // The names the paged editor takes them under.
        default void showPartPage(String type, String model) {
        }

        default void setSensorState(int power) {
        }

        default void setPartName(String name) {
        }

        default void setAlarmDuration(int duration) {
        }

        default void showUpgradeState(ArcPartUpgrade upgrade) {
        }

        default void onDataRefreshed() {
        }

        default void onNetworkRestored() {
        }

        default void setLoadingVisible(boolean visible) {
        }

        default void showLoading() {
        }

        default void hideLoading() {
        }

        default void showError() {
        }

        default void showOffline() {
        }

        default void showDisconnected() {
        }

        default void showRefreshing() {
        }

        default void showSaveSuccess() {
        }

        default void showSaveFailure() {
        }

        default void hideSaveProgress() {
        }
    }
}
