/*
 * Declares the local firmware upgrade contract. The presenter gives the chosen file path and
 * starts or cancels the upgrade. The view shows the version, the file name, status with progress,
 * progress alone, success with the new version, or failure as text or as a status code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LocalUpgradeConstract {

    interface View extends IBaseView {

        void showFirmwareVersion(String version);

        void showUpgradeFileName(String fileName);

        void showUpgradeStatus(String status, int progress);

        void showUpgradeProgress(int progress);

        void showUpgradeSuccess(String newVersion);

        void showUpgradeFailure(String errorInfo);

        void showUpgradeError(int statusCode);
    }

    interface Presenter extends IBasePresenter {

        String getSelectedFilePath();

        void startUpgrade();

        void cancelUpgrade();
    }
}
