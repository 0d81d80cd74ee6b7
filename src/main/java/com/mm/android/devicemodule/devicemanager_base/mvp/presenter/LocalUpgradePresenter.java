/*
 * Drives a device firmware upgrade. It shows the upgrade details passed in the intent and starts a
 * CloudUpdateTask when asked. Once that succeeds, it polls the upgrade state every three seconds
 * with CloudUpdateQueryProgress. Poll replies arrive in onQueryCloudUpdateProgress, which updates
 * the view and stops the timer on ending states; on completion it sends a DMSSCommonEvent with the
 * device id. The polling flag and the single progressTimer are shared by startPolling, stopPolling
 * and the timer task. LocalUpgradeStateListener uses the package-visible context and startPolling
 * to resume polling after a first state query.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.LocalUpgradeConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.commonmodule.device.CloudUpdateQueryProgress;
import com.mm.buss.commonmodule.device.CloudUpdateTask;

import java.util.Timer;
import java.util.TimerTask;

public class LocalUpgradePresenter<T extends LocalUpgradeConstract.View> extends BasePresenter<T> implements
        LocalUpgradeConstract.Presenter, CloudUpdateQueryProgress.QueryCloudUpdateProgressListener,
        CloudUpdateTask.CloudUpdateListener {

    /**
     * Looked up from DeviceManager only when the intent carries a deviceId other than -1;
     * otherwise it stays null and is still passed to the update and query tasks.
     */
    private Device device;
    private NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo;
    /**
     * Starts true; stopPolling clears it and startPolling sets it again. Once it is false, a timer
     * still fires but sends no query.
     */
    private boolean polling = true;
    /**
     * Counts timer ticks since the last startPolling and is used only in the log line.
     */
    private int pollCount = 0;
    private Timer progressTimer;

    /**
     * Package-visible so LocalUpgradeStateListener can build the same localized status strings.
     */
    Context context;

    public LocalUpgradePresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            int deviceId = intent.getIntExtra("deviceId", -1);
            upgradeInfo = (NET_OUT_CHECK_CLOUD_UPGRADER) intent.getSerializableExtra("upgradeInfo");
            if (deviceId != -1) {
                device = DeviceManager.instance().getDeviceByID(deviceId);
            }

            // The old and new versions and the attention text are shown only when emState is
            // neither 0 nor 1; the progress stage is then set to 0.
            if (null != upgradeInfo && 0 != upgradeInfo.emState && 1 != upgradeInfo.emState) {
                String oldVesion = StringUtility.byteArray2String(upgradeInfo.szOldVersion);
                String newVesion = StringUtility.byteArray2String(upgradeInfo.szNewVersion);
                String fail = StringUtility.byteArray2String(upgradeInfo.szAttention);

                mView.get().showUpgradeFileName(oldVesion);
                mView.get().showFirmwareVersion(newVesion);
                mView.get().showUpgradeFailure(fail);
                mView.get().showUpgradeProgress(0);
            }
            // When the caller also passed a current state, an upgrade in progress is resumed.
            // States 2, 3 and 5 show their status and restart polling; any other state leaves the
            // screen as set above.
            boolean state = intent.getBooleanExtra("stout_state", false);
            if (state) {
                NET_OUT_GET_CLOUD_UPGRADER_STATE upgradeState = (NET_OUT_GET_CLOUD_UPGRADER_STATE) intent.getSerializableExtra("stout");

                switch (upgradeState.emState) {
                    case 2: {
                        mView.get().showUpgradeError(0);
                        mView.get().showUpgradeSuccess("Preparing");
                        mView.get().showUpgradeProgress(2);

                        startPolling();
                        break;
                    }
                    case 3: {
                        mView.get().showUpgradeError(upgradeState.nProgress);
                        // The status text is the localized download label followed by the percent;
                        // a progress of 45 ends the text with " 45%".
                        mView.get().showUpgradeSuccess(context.getString(R.string.device_settings_cloud_upgrade_download) + " " + upgradeState.nProgress + "%");
                        mView.get().showUpgradeProgress(2);

                        startPolling();
                        break;
                    }
                    case 5: {
                        mView.get().showUpgradeError(upgradeState.nProgress);
                        mView.get().showUpgradeSuccess(context.getString(R.string.device_settings_cloud_upgrade_upgrading) + " " + upgradeState.nProgress + "%");
                        mView.get().showUpgradeProgress(2);

                        startPolling();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void startUpgrade() {
        LogHelper.d("blue", "executeUpgrade", null);
        // The blocking dialog shown here is hidden in onCloudUpdateResult, which the task calls
        // back through this presenter as its listener.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        new CloudUpdateTask(device, upgradeInfo, this).execute();
    }

    @Override
    public void cancelUpgrade() {
        // Only stops local polling; nothing is sent to the device from here.
        stopPolling();
    }

    /**
     * A timer tick that runs after the flag is cleared skips its query, and cancel stops all later
     * ticks. When no timer was started, only the flag changes.
     */
    public void stopPolling() {
        polling = false;
        if (null != progressTimer) {
            progressTimer.cancel();
        }
    }

    @Override
    public String getSelectedFilePath() {
        // Returns the new version string from upgradeInfo, which dispatchIntentData must have set.
        return StringUtility.byteArray2String(upgradeInfo.szNewVersion);
    }

    @Override
    public void onCloudUpdateResult(int iResult) {
        mView.get().hideProgressDialog();
        LogHelper.d("blue", "executeUpgrade result = " + iResult, null);

        // Only result 0 moves the progress to stage 1 and starts polling; any other result shows a
        // failure toast and returns the progress to stage 0.
        if (0 == iResult) {
            mView.get().showUpgradeProgress(1);
            startPolling();
        } else {
            mView.get().showToastInfo(R.string.device_settings_cloud_upgrade_faild);
            mView.get().showUpgradeProgress(0);
        }
    }

    @Override
    public void onQueryCloudUpdateProgress(int iReslut, int reserved, NET_OUT_GET_CLOUD_UPGRADER_STATE upgrade) {
        // Non-zero results are only logged; the timer keeps running, so the next tick queries
        // again.
        if (0 == iReslut) {
            LogHelper.d("blue", "getUpgradeProgress loop state = " + upgrade.emState + ", progress = " +
                    upgrade.nProgress, null);

            // States 0, 1, 4, 6 and 7 stop polling and show a retry status. States 2, 3 and 5
            // update the text and leave polling running. State 8 finishes the upgrade, and any
            // other value changes nothing.
            switch (upgrade.emState) {
                case 0: {
                    mView.get().showUpgradeError(0);
                    mView.get().showUpgradeSuccess("Unknown");
                    mView.get().showUpgradeStatus(context.getString(R.string.smartconfig_retry), 0);
                    stopPolling();
                    break;
                }
                case 1: {
                    mView.get().showUpgradeError(0);
                    mView.get().showUpgradeSuccess("Noupgrade");
                    mView.get().showUpgradeStatus(context.getString(R.string.smartconfig_retry), 0);
                    stopPolling();
                    break;
                }
                case 2: {
                    mView.get().showUpgradeError(0);
                    mView.get().showUpgradeSuccess("Preparing");
                    break;
                }
                case 3: {
                    mView.get().showUpgradeError(upgrade.nProgress);
                    mView.get().showUpgradeSuccess(context.getString(R.string.device_settings_cloud_upgrade_download) + " " + upgrade.nProgress + "%");
                    break;
                }
                case 4: {
                    mView.get().showUpgradeError(upgrade.nProgress);
                    mView.get().showUpgradeSuccess("DownloadFailed");
                    mView.get().showUpgradeStatus(context.getString(R.string.smartconfig_retry), 0);
                    stopPolling();
                    break;
                }
                case 5: {
                    mView.get().showUpgradeError(upgrade.nProgress);
                    mView.get().showUpgradeSuccess(context.getString(R.string.device_settings_cloud_upgrade_upgrading) + " " + upgrade.nProgress + "%");
                    break;
                }
                case 6: {
                    mView.get().showUpgradeError(upgrade.nProgress);
                    mView.get().showUpgradeSuccess("Invalid");
                    mView.get().showUpgradeStatus(context.getString(R.string.smartconfig_retry), 0);
                    stopPolling();
                    break;
                }
                case 7: {
                    mView.get().showUpgradeError(upgrade.nProgress);
                    mView.get().showUpgradeSuccess("Failed");
                    mView.get().showUpgradeStatus(context.getString(R.string.smartconfig_retry), 0);
                    stopPolling();
                    break;
                }
                // On completion the progress is forced to 100, polling stops, stage 3 is shown,
                // and the event carries device.getId(), so device has to be non-null here.
                case 8: {
                    mView.get().showUpgradeError(100);
                    mView.get().showUpgradeSuccess(context.getString(R.string.device_settings_cloud_upgrade_complete));
                    stopPolling();
                    mView.get().showUpgradeProgress(3);
                    //发送升级事件
                    Bundle bundle = new Bundle();
                    bundle.putInt("deviceId", device.getId());
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD, bundle);
                    mView.get().showToastInfo(R.string.device_settings_cloud_upgrade_success, AppDefine.TOAST_COMPLETE_CODE);
                    break;
                }
            }
        } else {
            LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
        }
    }

    /**
     * Each call cancels any earlier timer, creates a new Timer, resets pollCount and re-enables
     * polling. The first tick runs at once, then every 3000 ms.
     */
    final void startPolling() {
        pollCount = 0;
        polling = true;
        if (null != progressTimer) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        // The TimerTask body runs on the Timer's own background thread, with the first tick at
        // delay 0 and later ticks at a fixed 3000 ms rate.
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (polling) {
                    // pollCount++ inside the log message is the only place the counter changes
                    // after a reset.
                    LogHelper.d("blue", "getUpgradeProgress loop" + pollCount++, null);
                    new CloudUpdateQueryProgress(device, 0, LocalUpgradePresenter.this).execute();
                }
            }
        }, 0, 3000);
    }
}
