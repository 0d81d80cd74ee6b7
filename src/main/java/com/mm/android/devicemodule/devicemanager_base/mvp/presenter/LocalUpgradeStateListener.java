/*
 * Handles the result of one upgrade-state query. It hides the presenter's progress dialog, and
 * when the query succeeds with state 2, 3 or 5 it shows the matching status, sets progress stage 2
 * and starts the presenter's periodic polling. Other states are ignored and a failed query is only
 * logged. The view is reached through presenter.mView and the text is built with
 * presenter.context, so presenter must be assigned before a result arrives.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.LocalUpgradeConstract;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.device.CloudUpdateQueryProgress;

class LocalUpgradeStateListener implements CloudUpdateQueryProgress.QueryCloudUpdateProgressListener {

    /**
     * Must be assigned from outside before any callback, since every branch reads the view and the
     * context through it.
     */
    LocalUpgradePresenter presenter;

    @Override
    public void onQueryCloudUpdateProgress(int iResult, int reserved, NET_OUT_GET_CLOUD_UPGRADER_STATE upgrade) {
        ((LocalUpgradeConstract.View) presenter.mView.get()).hideProgressDialog();
        if (0 == iResult) {
            LogHelper.d("blue", "getUpgradeProgress first state = " + upgrade.emState + ", progress = " +
                    upgrade.nProgress, null);

            // Matches the resume branch in LocalUpgradePresenter.dispatchIntentData. startPolling
            // cancels any running timer, so repeated calls leave only one timer.
            switch (upgrade.emState) {
                case 2: {
                    ((LocalUpgradeConstract.View) presenter.mView.get()).showUpgradeError(0);
                    ((LocalUpgradeConstract.View) presenter.mView.get()).showUpgradeSuccess("Preparing");
                    ((LocalUpgradeConstract.View) presenter.mView.get()).showUpgradeProgress(2);

                    presenter.startPolling();
                    break;
                }
                case 3: {
                    ((LocalUpgradeConstract.View) presenter.mView.get()).showUpgradeError(upgrade.nProgress);
                    ((LocalUpgradeConstract.View) presenter.mView.get()).showUpgradeSuccess(presenter.context.getString(R.string.device_settings_cloud_upgrade_download) + " " + upgrade.nProgress + "%");
                    ((LocalUpgradeConstract.View) presenter.mView.get()).showUpgradeProgress(2);

                    presenter.startPolling();
                    break;
                }
                case 5: {
                    ((LocalUpgradeConstract.View) presenter.mView.get()).showUpgradeError(upgrade.nProgress);
                    ((LocalUpgradeConstract.View) presenter.mView.get()).showUpgradeSuccess(presenter.context.getString(R.string.device_settings_cloud_upgrade_upgrading) + " " + upgrade.nProgress + "%");
                    ((LocalUpgradeConstract.View) presenter.mView.get()).showUpgradeProgress(2);

                    presenter.startPolling();
                    break;
                }
            }
        } else {
            LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
        }
    }
}
