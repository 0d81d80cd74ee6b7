/*
 * Handles a finished appeal-image upload by working directly on an AppealCancelPresenter's fields.
 * It hides the wait dialog, then on what 1 stores the returned URLs in the slot chosen by the
 * presenter's uploadIndex and shows the image decoded from imagePath. On any other message it
 * shows the error tip. Both presenter and imagePath must be set before a message arrives.
 */
package com.mm.android.deviceaddbase.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AppealcancelConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.exception.BusinessException;

class AppealCancelPresenterUploadHandler extends LCBusinessHandler {
    AppealCancelPresenter presenter;
    String imagePath;
    @Override
    public void handleBusiness(Message msg) {
        ((AppealcancelConstract.View) presenter.mView.get()).hideProgressDialog();
        if (msg.what == 1) {
            UploadImageBean response = (UploadImageBean) msg.obj;
            if (null != response) {

                // Slot 0 shows the bitmap as the captcha image and enables submit. Slot 1 shows it
                // as the preview. Any other index leaves everything unchanged.
                if (presenter.uploadIndex == 0) {
                    presenter.firstAvatarUrl = response.getAvatarUrl();
                    presenter.firstSmallPicUrl = response.getSmallPicUrl();
                    // The file at imagePath is decoded again for each message, inside the branch
                    // that uses it.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    ((AppealcancelConstract.View) presenter.mView.get()).showCaptchaImage(bitmap);
                    ((AppealcancelConstract.View) presenter.mView.get()).setSubmitEnabled(true);
                } else if (presenter.uploadIndex == 1) {
                    presenter.secondAvatarUrl = response.getAvatarUrl();
                    presenter.secondSmallPicUrl = response.getSmallPicUrl();
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    ((AppealcancelConstract.View) presenter.mView.get()).showPreviewImage(bitmap);
                }
            }

        } else {
            ((AppealcancelConstract.View) presenter.mView.get()).showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                    presenter.context), Toast.LENGTH_SHORT);
        }
    }
}
