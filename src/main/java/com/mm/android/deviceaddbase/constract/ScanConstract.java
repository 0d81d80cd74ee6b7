/*
 * Declares a scan screen. The presenter takes raw scan content, parses a QR string with a Context,
 * reads an Intent and reports flash support. The view shows the scanning state, results and
 * errors, permission and camera problems, a gallery picker, the flash state and a hint.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ScanConstract {

    interface Presenter extends IBasePresenter {

        void onScanResult(String content);

        void parseQrCode(String content, Context context);

        void handleIntent(Intent intent);

        boolean isFlashSupported();
    }

    interface View extends IBaseView {

        void showScanResult(String content);

        void showScanError(String msg);

        void showScanning();

        void hideScanning();

        void showCameraError();

        void showPermissionDenied();

        void showGalleryPicker();

        void showFlashOn();

        void showFlashOff();

        void showQrContent(String content);

        void showScanHint();

        void hideScanHint();
    }
}
