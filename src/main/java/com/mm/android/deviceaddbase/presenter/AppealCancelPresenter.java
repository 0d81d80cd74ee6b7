/*
 * Handles the unbind-appeal screen for the device serial read from the shared info when the
 * presenter is built. selectReason picks which of two slots the next upload fills. submitAppeal
 * Base64-encodes the image and uploads it on the shared RxThread, and its handler stores the
 * returned URLs in that slot and shows the bitmap. cancelAppeal then sends the stored URLs and the
 * account email, and the view reports success or failure. The URL fields are shared with the
 * upload handler and upload task classes in this package.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AppealcancelConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class AppealCancelPresenter<T extends AppealcancelConstract.View> extends BasePresenter<T> implements AppealcancelConstract.Presenter {
    Context context;
    /**
     * A single RxThread runs every upload and submit task from this presenter. refreshCaptcha
     * tears it down.
     */
    private RxThread rxThread;
    String deviceSn;
    public AppealCancelPresenter(T view, Context context) {
        super(view);
        this.context = context;
        rxThread = new RxThread();
        // The serial is captured once. Later changes to the shared serial do not reach the
        // requests.
        deviceSn = AddDeviceModel.getSharedDeviceInfo().getSn();
    }

    @Override
    public void refreshCaptcha() {
        // Only calls uninit on the shared thread. Nothing is requested again here.
        if (rxThread != null) {
            rxThread.uninit();
        }
    }

    /**
     * Stays at -1 until selectReason runs. At -1 a successful upload stores no URL and shows no
     * image.
     */
    int uploadIndex = -1;
    String firstAvatarUrl;
    String secondAvatarUrl;
    String firstSmallPicUrl;
    String secondSmallPicUrl;

    @Override
    public void submitAppeal(byte[] imageBytes,Bitmap bitmap) {
        // Base64.DEFAULT wraps the encoded text with line breaks.
        final String encoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler uploadHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    UploadImageBean response = (UploadImageBean) msg.obj;
                    if (null != response) {

                        // Slot 0 also enables submit, so submit becomes available only after a
                        // slot-0 upload succeeds. Slot 1 only fills the preview.
                        if (uploadIndex == 0) {
                            firstAvatarUrl = response.getAvatarUrl();
                            firstSmallPicUrl = response.getSmallPicUrl();
                            mView.get().showCaptchaImage(bitmap);
                            mView.get().setSubmitEnabled(true);
                        } else if (uploadIndex == 1) {
                            secondAvatarUrl = response.getAvatarUrl();
                            secondSmallPicUrl = response.getSmallPicUrl();
                            mView.get().showPreviewImage(bitmap);
                        }
                    }

                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe uploadTask = new BaseRxOnSubscribe(uploadHandler) {
            @Override
            public void doTask() throws BusinessException {
                UploadImageBean response = ProviderManager.getSaasService().uploadAppealImage(deviceSn, encoded,15000);
                uploadHandler.obtainMessage(1, response).sendToTarget();
            }
        };
        rxThread.createThread(uploadTask);
    }

    @Override
    public void cancelAppeal() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler cancelHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Boolean response = (Boolean) msg.obj;
                    // Unboxes the Boolean returned by submitUnbindAppeal. False gives a failure
                    // toast and no success view.
                    if (response) {
                        mView.get().showToastInfo(R.string.commit_success);
                        mView.get().showSuccess();
                    } else {
                        mView.get().showToastInfo(R.string.commit_failed);
                    }

                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe cancelTask = new BaseRxOnSubscribe(cancelHandler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo accountInfo = ProviderManager.getUserProvider().getUserInfo();
                // A missing second image is sent as "" for both of its URLs. The first URLs are
                // passed exactly as stored.
                boolean response = ProviderManager.getSaasService().submitUnbindAppeal(deviceSn, firstAvatarUrl, secondAvatarUrl == null? "": secondAvatarUrl,firstSmallPicUrl,
                        secondSmallPicUrl == null? "": secondSmallPicUrl,accountInfo.getEmail(), 15000);
                cancelHandler.obtainMessage(1, response).sendToTarget();
            }
        };
        rxThread.createThread(cancelTask);
    }

    @Override
    public void selectReason(int position) {
        // The stored position decides which slot the next upload fills.
        uploadIndex = position;
    }

}
