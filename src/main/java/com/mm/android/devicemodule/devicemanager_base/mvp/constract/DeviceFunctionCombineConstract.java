/*
 * Declares every call between the device settings page and its presenter. Reports pass through
 * view default methods into the abstract view calls. Page requests pass through presenter default
 * methods into the abstract presenter calls. An implementation therefore supplies only the
 * abstract set. Only loadDeviceConfig, isSupportStorage and hasAuthority hold logic of their own:
 * they read getDevice and route on its id or sharing state, so they depend on getDevice when they
 * are called.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract of the device settings page. The view's own calls are abstract; the presenter and its
 * two dispatchers report through the default methods, each handing on to the view's call of the
 * same meaning, and the page's requests to the presenter are bridged the same way.
 */
public interface DeviceFunctionCombineConstract {
    /**
     * Implemented by the page. Every default method below either ends in one of these abstract
     * calls or does nothing.
     */
    interface View extends IBaseView {
        /**
         * Backs the default getActivity, so a presenter can reach the hosting Activity under
         * either name.
         */
        Activity getHostActivity();

        void closePage();

        void disableItems();

        void goToArcDeviceSetting();

        void handleSwitch(boolean isSwitchChanged);

        void hideFillLightConfig();

        void hideSensitivity();

        void onAlarmOutInfo(AllAlarmOutInfo alarmOutInfo);

        void onAudioRecordingResult(boolean available, boolean isSwitchOn);

        void onBellConfigResult(boolean isSuccess, String bellStr);

        /**
         * Reached through showVersion, with the arguments in the same order.
         */
        void onCloudUpgradeResult(boolean isSuccess, String currentVersion, String latestVersion, DeviceVersion deviceVersion);

        /**
         * Reached through showUpgradeCheck, carrying the NetSDK upgrade-check output object
         * unchanged.
         */
        void onDeviceUpgradeResult(boolean isSuccess, NET_OUT_CHECK_CLOUD_UPGRADER upgradeDetailInfo);

        /**
         * Reached through showFunction, whose int result is passed through as the error code.
         */
        void onErrorCode(int errCode);

        void onFillLightConfig(FillLightLightConfigModel lightConfig);

        void onFillLightSetFailed();

        void onFillLightSetSuccess(int currentMode, int currentLevel);

        void onLedIndicatorResult(boolean isSuccess, boolean isSwitchOn);

        void onMsgReceiveResult(boolean isSuccess, boolean isOn);

        void onSensitivityResult(boolean isSuccess, int sensitivity);

        /**
         * Reached through showSwitchText, so a dispatcher's switch text arrives here as the share
         * result.
         */
        void onShareResult(boolean isSuccess, String shareStr);

        /**
         * Fed by onServerIpsFailed with the same error code.
         */
        void onStorageError(int errCode);

        /**
         * Fed by onServerIpsLoaded, which passes the same list reference it was given.
         */
        void onStorageInfo(List<Long> list);

        /**
         * Reached through showToggleText.
         */
        void onWifiResult(boolean isSuccess, String wifiStr);

        /**
         * Reached through showProtectStateCap, which carries only the line state.
         */
        void onXvrLineState(int lineState);

        /**
         * Reached through showSetProtectStateResult.
         */
        void onXvrProtectSet(int xvrProtect);

        /**
         * Reached through showProtectState, with the line state first and the protect value
         * second.
         */
        void onXvrProtectState(int lineState, int xvrProtect);

        void setChannelName(String channelName);

        void setDeleteVisibility(int visibility);

        void setDeviceName(String deviceName);

        void setDeviceTypeInfo(String deviceTypeName, String deviceSN, int deviceTypeImgId);

        void setEncryption(String encryptionValue);

        /** id names the row (e.g. 501), isShow is a View visibility. */
        void setItemVisibility(int id, int isShow);

        void setRestartVisibility(int visibility);

        void setSubscribeArrowVisibility(int visibility);

        void setSubscribeSwitchSelected(boolean isSwitchOn);

        void setSubscribeSwitchVisibility(int visibility);

        void setSubscribeText(String subscribeStr);

        void setSubscribeTips(String subscribeStr);

        void showLocalDeviceTips(boolean show);

        void showNotSupported();

        void showOnlineState(String onlineStr, boolean isOnline);

        /**
         * Backs startActivity; the Class argument names the Activity to open.
         */
        void startPage(Intent intent, Class activity);

        /**
         * Backs startActivityForResult2, with the request code as the middle argument.
         */
        void startPageForResult(Intent intent, int requestCode, Class activity);

        void updateGroupTitles();

        /**
         * Backs setDeviceStatus; the three flags keep their order.
         */
        void updateOnlineState(boolean showState, boolean showAuth, boolean isArc);

        void updateSubscribeState(boolean isSwitch);

        // Reports of the presenter.
        default Activity getActivity() {
            return getHostActivity();
        }

        /**
         * The presenter's alarm-item calls below map onto the page's subscribe row: checked state,
         * title, tips, arrow visibility and switch visibility.
         */
        default void setAlarmSwitchChecked(boolean checked) {
            setSubscribeSwitchSelected(checked);
        }

        default void setAlarmItemTitle(String title) {
            setSubscribeText(title);
        }

        default void setAlarmItemTips(String tips) {
            setSubscribeTips(tips);
        }

        default void setAlarmArrowVisibility(int visibility) {
            setSubscribeArrowVisibility(visibility);
        }

        default void setAlarmSwitchVisibility(int visibility) {
            setSubscribeSwitchVisibility(visibility);
        }

        /**
         * Goes to updateSubscribeState. This differs from setAlarmSwitchChecked, which only sets
         * the switch selection through setSubscribeSwitchSelected.
         */
        default void setSubscribed(boolean subscribed) {
            updateSubscribeState(subscribed);
        }

        /**
         * A deleted device closes the page; this default runs nothing else.
         */
        default void onDeviceDeleted() {
            closePage();
        }

        /**
         * The reboot visibility is applied to the page's restart row.
         */
        default void setRebootVisibility(int visibility) {
            setRestartVisibility(visibility);
        }

        /**
         * The bottom button is controlled through the page's delete visibility.
         */
        default void setBottomButtonVisibility(int visibility) {
            setDeleteVisibility(visibility);
        }

        default void setDeviceInfo(String deviceTypeName, String deviceSN, int deviceTypeImgId) {
            setDeviceTypeInfo(deviceTypeName, deviceSN, deviceTypeImgId);
        }

        default void setEncryptState(String state) {
            setEncryption(state);
        }

        default void setDeviceStatus(boolean showState, boolean showAuth, boolean isArc) {
            updateOnlineState(showState, showAuth, isArc);
        }

        default void showDeviceStatusError(String text, boolean isOnline) {
            showOnlineState(text, isOnline);
        }

        /**
         * Forwards to disableItems; this default shows nothing beyond that.
         */
        default void showOwnerState() {
            disableItems();
        }

        /**
         * The penetrate item is shown through the local-device tips row, and the flag is passed as
         * is.
         */
        default void showPenetrateItem(boolean show) {
            showLocalDeviceTips(show);
        }

        /**
         * Refreshing items only updates the group titles through this default.
         */
        default void refreshItems() {
            updateGroupTitles();
        }

        /**
         * From the presenter this hides the sensitivity row; this default starts no page.
         */
        default void openMotionDetectPage() {
            hideSensitivity();
        }

        /** The fill-light row has no read-only look of its own. */
        default void setLightConfigEditable(boolean editable) {
        }

        default void onServerIpsLoaded(List<Long> list) {
            onStorageInfo(list);
        }

        default void onServerIpsFailed(int errCode) {
            onStorageError(errCode);
        }

        default void onLightConfigLoaded(FillLightLightConfigModel lightConfig) {
            onFillLightConfig(lightConfig);
        }

        /**
         * A failed load hides the fill-light row instead of reporting an error. A failed set goes
         * to onFillLightSetFailed instead.
         */
        default void onLightConfigFailed() {
            hideFillLightConfig();
        }

        /**
         * mode and level reach onFillLightSetSuccess as currentMode and currentLevel.
         */
        default void onLightConfigSet(int mode, int level) {
            onFillLightSetSuccess(mode, level);
        }

        default void onLightConfigSetFailed() {
            onFillLightSetFailed();
        }

        /**
         * An unsupported fill light becomes the general showNotSupported call.
         */
        default void onLightConfigUnsupported() {
            showNotSupported();
        }

        // Reports of the cloud and local dispatchers.
        default void showSwitchText(boolean isSuccess, String info) {
            onShareResult(isSuccess, info);
        }

        default void showToggleText(boolean isSuccess, String info) {
            onWifiResult(isSuccess, info);
        }

        default void showVersion(boolean upgradeStatus, String currentVersion, String latestVersion, DeviceVersion versionInfo) {
            onCloudUpgradeResult(upgradeStatus, currentVersion, latestVersion, versionInfo);
        }

        default void showUpgradeCheck(boolean upgradeStatus, NET_OUT_CHECK_CLOUD_UPGRADER upgradeDetailInfo) {
            onDeviceUpgradeResult(upgradeStatus, upgradeDetailInfo);
        }

        /**
         * The first flag is availability and the second is the on state, matching
         * onAudioRecordingResult.
         */
        default void showDualToggle(boolean available, boolean status) {
            onAudioRecordingResult(available, status);
        }

        /**
         * isOpen reaches onLedIndicatorResult as isSwitchOn.
         */
        default void showSwitchPair(boolean isSuccess, boolean isOpen) {
            onLedIndicatorResult(isSuccess, isOpen);
        }

        /**
         * Lands on the message-receive result.
         */
        default void showOptionPair(boolean isSuccess, boolean isOn) {
            onMsgReceiveResult(isSuccess, isOn);
        }

        /**
         * The text is reported as the bell configuration name.
         */
        default void showOptionText(boolean isSuccess, String name) {
            onBellConfigResult(isSuccess, name);
        }

        /**
         * The level reaches onSensitivityResult as the sensitivity value.
         */
        default void showToggleLevel(boolean isSuccess, int level) {
            onSensitivityResult(isSuccess, level);
        }

        /** No armed area: the hub's settings may open. */
        default void showDone() {
            goToArcDeviceSetting();
        }

        /** The device restarts; the page keeps its state until it reloads. */
        default void showLoading() {
        }

        /**
         * Passes the alarm-out info object through unchanged.
         */
        default void showAlarmOut(AllAlarmOutInfo allAlarmOutInfo) {
            onAlarmOutInfo(allAlarmOutInfo);
        }

        /**
         * The int result is handed on as an error code.
         */
        default void showFunction(int result) {
            onErrorCode(result);
        }

        default void showProtectState(int lineState, int xvrProtect) {
            onXvrProtectState(lineState, xvrProtect);
        }

        default void showProtectStateCap(int lineState) {
            onXvrLineState(lineState);
        }

        default void showSetProtectStateResult(int xvrProtect) {
            onXvrProtectSet(xvrProtect);
        }

        /**
         * The dispatcher's name for startPage.
         */
        default void startActivity(Intent intent, Class cls) {
            startPage(intent, cls);
        }

        /**
         * The dispatcher's name for startPageForResult.
         */
        default void startActivityForResult2(Intent intent, int requestCode, Class cls) {
            startPageForResult(intent, requestCode, cls);
        }
    }

    /**
     * Implemented by the presenter. The default methods below translate page requests into these
     * calls, and three of them compute answers from getDevice.
     */
    interface Presenter extends IBasePresenter {
        void goRemoteConfig();

        void queryServerIps(String sn);

        void checkAreaRoomDefence();

        void queryAudioEncodeState();

        void setAudioEncode(boolean encode);

        void queryLightConfig(Context context);

        /**
         * Reached through fillOperationList, with the same arguments in the same order.
         */
        void fillLightModeNames(ArrayList<String> dataSource, List<Integer> modeList, String[] modes);

        /**
         * Reached through getOperationIndex, which returns this index unchanged.
         */
        int getSelectedOperationIndex(FillLightLightConfigModel configModel, ArrayList<String> dataSource, String[] modes);

        int getModeByName(String item, String[] modes);

        int getOperationByName(String item, String[] modes);

        /**
         * restartDevice reaches only this call; no default restarts the device directly.
         */
        void showRestartConfirm();

        void queryBreathingLight();

        void setBreathingLight(boolean status);

        void queryDeviceFlag();

        void saveDeviceConfig(boolean enable);

        void getRingtoneName();

        void queryMotionDetectLevel();

        void queryCloudLightConfig(Context context);

        /**
         * Reached through setFillLight, whose operation argument arrives here as status.
         */
        void setLightConfig(Context context, int mode, int status);

        void updateLightConfigEditable();

        boolean hasSelectedModeList(FillLightLightConfigModel configModel);

        void initFunctionItems();

        boolean isDoorbellOrLightCamera();

        boolean hasConfigureFunction();

        /**
         * Read by loadDeviceConfig and hasAuthority, which both check for a null result before
         * using it.
         */
        Device getDevice();

        int getStatus();

        void refreshDevice();

        void checkShareState();

        void queryUpgradeState();

        void openUpgradePage();

        void openAlarmOut();

        void queryDisableLinkage();

        void queryProtectStateCap();

        void queryWifiLinkState();

        CurWifiInfo getCurWifiInfo();

        void openAlarmConfig();

        void setSubscribe(boolean open);

        /**
         * Receives the page's subscribe events through handleSubscribeEvent, with the code first
         * and the Bundle second.
         */
        void onSubscribeResult(String action, Bundle extras);

        void openWiredCommon(int travelType);

        void startPreview();

        void deleteDevice();

        void setDisableLinkage(boolean enable);

        void getAlarmBoxSchedule();

        void getAlarmBoxSound();

        /**
         * onItemSelected passes the chosen index straight here.
         */
        void setAlarmBoxSound(int index);

        // The page's requests.
        default void initDeviceFunctions() {
            // The page's names below each forward to one abstract call, with no added logic unless
            // noted.
            initFunctionItems();
        }

        default void loadShareState() {
            checkShareState();
        }

        default void checkCloudUpgrade() {
            queryUpgradeState();
        }

        default void startCloudUpgrade() {
            openUpgradePage();
        }

        /** The fill light of the device (cloud devices from the cloud, local ones from the device). */
        default void loadDeviceConfig() {
            // Uses the application Context from ProviderManager, so the page does not pass a
            // Context in.
            Context context = ProviderManager.getAppProvider().getAppContext();
            // Ids at or above CLOUD_DEVICE_BASE mark cloud devices and take the cloud query. A
            // lower id, or a null device, takes the local query. For example, an id of
            // CLOUD_DEVICE_BASE + 3 goes to queryCloudLightConfig.
            if (getDevice() != null && getDevice().getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                queryCloudLightConfig(context);
            } else {
                queryLightConfig(context);
            }
            // Called after either query call returns, on both branches.
            updateLightConfigEditable();
        }

        /** The one-click disarm (XVR protect) capability; its state follows when the device has it. */
        default void loadExtraConfig() {
            queryProtectStateCap();
        }

        /**
         * XVR protect is read through the disable-linkage query.
         */
        default void loadXvrProtect() {
            queryDisableLinkage();
        }

        /**
         * It is set through setDisableLinkage with the same flag.
         */
        default void setXvrProtect(boolean enable) {
            setDisableLinkage(enable);
        }

        default void loadBellConfig() {
            getRingtoneName();
        }

        /**
         * Sensitivity is read through the motion-detect level query.
         */
        default void loadSensitivity() {
            queryMotionDetectLevel();
        }

        default void loadWifiInfo() {
            queryWifiLinkState();
        }

        /**
         * Audio recording maps onto the audio-encode query and setter.
         */
        default void loadAudioRecordingState() {
            queryAudioEncodeState();
        }

        default void setAudioRecording(boolean on) {
            setAudioEncode(on);
        }

        /**
         * The LED indicator maps onto the breathing-light query and setter.
         */
        default void loadLedIndicatorState() {
            queryBreathingLight();
        }

        default void setLedIndicator(boolean on) {
            setBreathingLight(on);
        }

        /**
         * The message-receive state is read through queryDeviceFlag.
         */
        default void loadMsgReceiveState() {
            queryDeviceFlag();
        }

        /**
         * It is stored through saveDeviceConfig, with the on flag as enable.
         */
        default void setMsgReceive(boolean on) {
            saveDeviceConfig(on);
        }

        /**
         * Storage info is loaded by querying server IPs for the given serial number.
         */
        default void loadStorageInfo(String sn) {
            queryServerIps(sn);
        }

        /** The owner's device, or one shared with the configure function. */
        default boolean isSupportStorage() {
            // Short-circuits: when hasAuthority is true, hasConfigureFunction is not called. A
            // shared device without the configure function gives false.
            return hasAuthority() || hasConfigureFunction();
        }

        /** Whether this account may edit the device: not for a device shared with it. */
        default boolean hasAuthority() {
            // A null device gives false. A device with no cloud record gives true. A cloud device
            // gives true unless getIsShared returns 1; for example, 0 gives true and 1 gives
            // false. getDevice may be called up to three times here, and the answer assumes each
            // call returns the same device.
            return getDevice() != null && (getDevice().getCloudDevice() == null || getDevice().getCloudDevice().getIsShared() != 1);
        }

        default void loadAlarmOutInfo() {
            openAlarmOut();
        }

        default void goToRemoteConfig() {
            goRemoteConfig();
        }

        /**
         * Hands the request to checkAreaRoomDefence instead of opening the hub setting directly.
         */
        default void goToArcSetting() {
            checkAreaRoomDefence();
        }

        /**
         * Subscribing opens the alarm configuration through openAlarmConfig.
         */
        default void goToSubscribe() {
            openAlarmConfig();
        }

        default void handleSubscribeEvent(String code, Bundle bundle) {
            onSubscribeResult(code, bundle);
        }

        /**
         * context is ignored; the call always passes true to setSubscribe.
         */
        default void switchOn(Context context) {
            setSubscribe(true);
        }

        /**
         * context is ignored; the call always passes false to setSubscribe.
         */
        default void switchOff(Context context) {
            setSubscribe(false);
        }

        default void restartDevice() {
            showRestartConfirm();
        }

        /**
         * The sound entry point starts by fetching through getAlarmBoxSound.
         */
        default void goToAlarmBoxSound() {
            getAlarmBoxSound();
        }

        /**
         * The schedule entry point starts by fetching through getAlarmBoxSchedule.
         */
        default void goToAlarmBoxTime() {
            getAlarmBoxSchedule();
        }

        default void onItemSelected(int index) {
            setAlarmBoxSound(index);
        }

        default void openSetting(int travelType) {
            openWiredCommon(travelType);
        }

        /**
         * Returns getStatus unchanged, so whatever getStatus reports is what the page treats as
         * the channel number.
         */
        default int getChannelNum() {
            return getStatus();
        }

        default void fillOperationList(ArrayList<String> dataSource, List<Integer> modeList, String[] modes) {
            fillLightModeNames(dataSource, modeList, modes);
        }

        default int getOperationIndex(FillLightLightConfigModel configModel, ArrayList<String> dataSource, String[] modes) {
            return getSelectedOperationIndex(configModel, dataSource, modes);
        }

        /**
         * Support is decided by hasSelectedModeList on the given config alone.
         */
        default boolean isFillLightSupported(FillLightLightConfigModel configModel) {
            return hasSelectedModeList(configModel);
        }

        default void setFillLight(Context context, int mode, int operation) {
            setLightConfig(context, mode, operation);
        }
    }
}
