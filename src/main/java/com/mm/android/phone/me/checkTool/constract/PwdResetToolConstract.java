/*
 * Pairs a view and presenter for turning a scanned QR code into a reset token, with separate view
 * callbacks for invalid and limited codes.
 */
package com.mm.android.phone.me.checkTool.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PwdResetToolConstract {

    interface View extends IBaseView {

        void onTokenReceived(String accessToken);

        void onError();

        void onCodeInvalid();

        void onCodeLimited();
    }

    interface Presenter extends IBasePresenter {

        void requestResetToken(String qrCode);
    }
}
