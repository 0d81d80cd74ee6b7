/*
 * Declares an import flow whose presenter starts, tracks, submits, cancels, retries and finishes
 * an import and reports an int state. The view supplies the code and device name and shows
 * progress, errors and results.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CloudDeviceImportConstract {

    interface Presenter extends IBasePresenter {

        void startImport();

        void onImportProgress(int progress);

        void submitImport();

        void cancelImport();

        void finishImport();

        void retryImport();

        int getImportState();

        /**
         * validateInput sits on the presenter, while isCodeValid and isImportEnabled sit on the
         * view, and the contract does not say which check controls submission.
         */
        boolean validateInput();

        String getCodeInput();
    }

    interface View extends IBaseView {

        void showImportStart();

        void showImportProgress(int progress);

        void handleImportResult(Intent data);

        String getImportCode();

        String getDeviceName();

        void showImportError();

        boolean isCodeValid();

        boolean isImportEnabled();
    }
}
