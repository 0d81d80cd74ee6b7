/*
 * Drives a reset of a forgotten device encryption password in three asynchronous steps.
 * requestVerifyCode asks the model to send a code to the account in accountInfo. resetPassword
 * stores the user's code on that account and verifies it, receiving an access token. The private
 * modifyPassword then encodes the new password and submits it with that token. accountInfo,
 * deviceSn and deviceId must first be filled by dispatchBundleData or dispatchIntentData, since
 * without accountInfo the first two steps call nothing. On success a CommonPlayEvent with the
 * plain new password is posted and the view's onResetSucceeded runs.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionForgetPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptionForgetPasswordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IEncryptionForgetPassword;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionForgetPasswordPresenter<T extends EncryptionForgetPasswordConstract.View, F extends IEncryptionForgetPassword> extends com.mm.android.mobilecommon.mvp.BasePresenter<T> implements EncryptionForgetPasswordConstract.Presenter {
    protected UniAccountUniversalInfo accountInfo;
    protected F model;
    /**
     * Each step keeps its handler in its own field, and each call replaces that handler with a new
     * one.
     */
    private VideoEncryHandler<T> accountInfoHandler;
    private VideoEncryHandler<T> validCodeHandler;
    private String deviceSn;
    /**
     * Read with a default of 0 when the extra is absent, and sent as a string in the success
     * event.
     */
    private int deviceId;
    //仅用于直接修改加密密码
    private VideoEncryHandler modifyHandler;

    public EncryptionForgetPasswordPresenter(T view) {
        super(view);
        initModel();
    }

    private void initModel() {
        model = (F) new EncryptionForgetPasswordModel();
    }


    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            deviceSn = bundle.getString("devSN");
            deviceId = bundle.getInt("deviceId");
            accountInfo = (UniAccountUniversalInfo) bundle.getSerializable("ACCOUNT_INFO");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSn = intent.getStringExtra("devSN");
            deviceId = intent.getIntExtra("deviceId", 0);
            accountInfo = (UniAccountUniversalInfo) intent.getSerializableExtra("ACCOUNT_INFO");
        }
    }

    @Override
    public void requestVerifyCode() {
        // A new handler replaces the field on every call; its onStart and onCompleted show and
        // hide the wait dialog around the request.
        accountInfoHandler = new VideoEncryHandler<T>(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Results that arrive after the view is no longer active are dropped.
                if (!mView.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    mView.get().showVerifyCodeSent();
                } else {
                    // Only BusinessException failures give feedback. Code 2026 shows the reset
                    // error, keyed to phone or email by the account type, and 2027 shows
                    // reset-in-progress. Any other code becomes a mapped toast, and other failure
                    // objects show nothing.
                    if ((msg.obj instanceof BusinessException)) {
                        BusinessException exception = (BusinessException) msg.obj;
                        if (exception.errorCode == 2026) {
                            mView.get().showResetError(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        }else if (exception.errorCode == 2027){
                            mView.get().showResetInProgress();
                        }else {
                            mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, mView.get().getContextInfo()));
                        }
                    }
                }
            }
        };
        // With no accountInfo the model is not called.
        if (accountInfo != null) {
            model.resetEncryptionPasswordByAccount(accountInfo, accountInfoHandler);
        }
    }

    @Override
    public void resetPassword(String inputCode, final String newPwd) {
        validCodeHandler = new VideoEncryHandler<T>(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if(!mView.get().isViewActive()) {
                    return;
                }
                LogUtil.d("jdo", "checkValidCodeAndCommitPasssWord handleBusinessFinally msg:" + msg);
                // On success obj is the access token. The dialog is not hidden here, because
                // onCompleted is empty and modifyPassword continues under its own wait dialog.
                if (msg.what == 1) {
                    String accessToken = (String) msg.obj;
                    modifyPassword(deviceSn, newPwd, accessToken);
                } else {
                    mView.get().hideProgressDialog();
                    if ((msg.obj instanceof BusinessException)) {
                        BusinessException exception = (BusinessException) msg.obj;
                        int errorCode = exception.errorCode;
                        // Only these six codes produce feedback; any other failure just hides the
                        // dialog. Code 2026 shows both the mapped toast and the reset error, and
                        // 2027 shows reset-in-progress.
                        if (errorCode == 23020 || errorCode == 23021 || errorCode == 23022 || errorCode == 2025 || errorCode == 2026 || errorCode == 2027) {
                            if (exception.errorCode == 2026) {
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, mView.get().getContextInfo()));
                                mView.get().showResetError(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                            } else if (exception.errorCode == 2027) {
                                mView.get().showResetInProgress();
                            } else {
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, mView.get().getContextInfo()));
                            }
                        }
                    }
                }
            }

            @Override
            protected void onCompleted() {

            }
        };
        if (accountInfo != null) {
            // The code is written into the shared accountInfo object itself, so it stays on that
            // object after this call.
            accountInfo.setValideCode(inputCode);
            model.verifyAccountForReset(accountInfo, validCodeHandler);
        }
    }

    private void modifyPassword(final String deviceSn, String newPwd,String accessToken) {
        // App types other than 101 submit this RTSP auth value, built from the new password and
        // the serial; app type 101 replaces it with the encrypted string below.
        String newChallengePwd = StringUtils.getRTSPAuthPassword(newPwd, deviceSn);
        if(ProviderManager.getAppProvider().getAppType() == 101){
            // The buffer size comes from the password's byte count. For 10 bytes: 10/16*16 = 0,
            // +16 = 16, *4/3 = 21, +3+2 = 26 bytes.
            int encryptLength = (newPwd.getBytes().length/16*16+16)*4/3+3+2;
            byte[] tmp = new byte[encryptLength];
            // A one-element array used as an out parameter; it receives how many bytes
            // encryptDeviceInfo wrote into tmp.
            int[] encryted_len = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(newPwd.getBytes(),newPwd.getBytes().length,deviceSn, ProviderManager.getAppProvider().getDeviceCryptKey(),tmp, encryted_len);
            try {
                // Only the written prefix is decoded; if the charset lookup throws, the RTSP auth
                // value from above is kept.
                newChallengePwd = new String(tmp, 0, encryted_len[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("jdo","handleModifyPassword sn:" + deviceSn);
        modifyHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait,false);
            }

            @Override
            protected void onCompleted() {
                // onCompleted cancels the dialog, while both result branches also hide it.
                mView.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message message){
                // A null message is handled as a failure.
                if (message != null && message.what == 1) {
                    mView.get().hideProgressDialog();
                    Bundle bundle = new Bundle();
                    // The event carries the plain new password, not the encoded value that was
                    // submitted.
                    bundle.putString("Pwd",newPwd);
                    bundle.putString("devSN",deviceSn);
                    bundle.putString("deviceId",String.valueOf(deviceId));
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION,bundle));
                    mView.get().onResetSucceeded();
                } else {
                    mView.get().hideProgressDialog();
                    // Here the in-progress case is read from what 2 and arg1 2027, not from a
                    // BusinessException; every other failure shows the save-failed toast.
                    if (message != null && message.what == 2 && message.arg1 == 2027) {
                        mView.get().showResetInProgress();
                    } else {
                        mView.get().showToastInfo(R.string.emap_save_failed);
                    }
                }
            }
        };
        model.resetEncryptionPassword(deviceSn,newChallengePwd,accessToken,modifyHandler);
    }

}
