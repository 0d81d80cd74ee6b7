/*
 * Declares an appeal screen whose presenter takes a reason code, refreshes a captcha, and then
 * submits image bytes with a captcha Bitmap or cancels. The view shows the captcha, a preview and
 * success, and enables or disables submit.
 */
package com.mm.android.deviceaddbase.constract;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AppealcancelConstract {

    interface Presenter extends IBasePresenter {

        void selectReason(int reason);

        void submitAppeal(byte[] imageData, Bitmap captchaBitmap);

        void cancelAppeal();

        void refreshCaptcha();
    }

    interface View extends IBaseView {

        void showCaptchaImage(Bitmap bitmap);

        void setSubmitEnabled(boolean enabled);

        void showPreviewImage(Bitmap bitmap);

        void showSuccess();
    }
}
