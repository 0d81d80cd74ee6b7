/*
 * Declares a QR step whose presenter starts and stops scanning, generates and refreshes a code,
 * and sets whether it is visible. The view shows the code, a loading state or an error, and hands
 * out its ImageView.
 */
package com.mm.android.deviceaddbase.constract;

import android.widget.ImageView;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SmartConfigStep2Constract {

    interface Presenter extends IBasePresenter {

        void startQrScan();

        void stopQrScan();

        void generateQrCode();

        void refreshQr();

        void setQrVisible(boolean visible);
    }

    interface View extends IBaseView {

        void showQrCode();

        void showQrLoading();

        void showQrError();

        ImageView getQrImageView();
    }
}
