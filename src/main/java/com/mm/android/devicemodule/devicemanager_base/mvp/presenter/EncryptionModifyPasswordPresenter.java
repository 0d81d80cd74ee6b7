/*
 * Changes a device encryption password when the old password is known. modifyPassword encodes both
 * passwords, as RTSP auth values or, for app type 101, as encrypted strings, and sends them
 * through the model. For app type 101 a successful reply ends the flow. For other types the reply
 * is a VerifyEncryptInfo whose access token feeds modifyPasswordDirect, which submits the new
 * password through modifyPasswordByCode. Both success paths post a CommonPlayEvent with the plain
 * new password and call onModifySucceeded. devSn and deviceId must be dispatched before
 * modifyPassword runs.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionModifyPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptionModifyPasswordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IEncryptionModifyPassword;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionModifyPasswordPresenter<T extends EncryptionModifyPasswordConstract.View, F extends IEncryptionModifyPassword> extends BasePresenter<T> implements EncryptionModifyPasswordConstract.Presenter {
    Context context;
    String devSn;
    int deviceId;
    private VideoEncryHandler verifyHandler;
    //仅用于直接修改加密密码
    private VideoEncryHandler modifyHandler;
    /**
     * Always an EncryptionModifyPasswordModel, installed by the constructor through an unchecked
     * cast to F.
     */
    protected F model;

    public EncryptionModifyPasswordPresenter(T view) {
        super(view);
        // The application context from the provider, used to load the wrong-password message text.
        context = ProviderManager.getAppProvider().getContext();
        initModel();
    }

    private void initModel() {
        model = (F) new EncryptionModifyPasswordModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // Reads through getExtras(), while dispatchBundleData reads the bundle directly; in
            // both, a missing deviceId becomes 0.
            devSn = intent.getExtras().getString("devSN");
            deviceId = intent.getExtras().getInt("deviceId");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            devSn = bundle.getString("devSN");
            deviceId = bundle.getInt("deviceId");
        }
    }

    @Override
    public void modifyPassword(final String oldPwd, final String newPwd) {
        // App types other than 101 send these RTSP auth values; app type 101 overwrites both
        // below.
        String oldPassword = StringUtils.getRTSPAuthPassword(oldPwd, devSn);
        String newPassword = StringUtils.getRTSPAuthPassword(newPwd, devSn);
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            // For 8 bytes: 8/16*16 = 0, +16 = 16, *4/3 = 21, +5 = 26 bytes. For 20 bytes: 32*4/3 =
            // 42, +5 = 47.
            int encryptLength = (oldPwd.getBytes().length/16*16+16)*4/3+3+2;
            byte[] tmp = new byte[encryptLength];
            int[] encryted_len = {0};
            // encryptDeviceInfo writes the ciphertext into tmp and its length into
            // encryted_len[0]. Only that prefix is decoded, and a charset failure keeps the RTSP
            // value.
            LCOpenSDK_Crypter.encryptDeviceInfo(oldPwd.getBytes(),oldPwd.getBytes().length,devSn,ProviderManager.getAppProvider().getDeviceCryptKey(),tmp, encryted_len);
            try {
                oldPassword = new String(tmp, 0, encryted_len[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The buffer is resized from the new password's byte count. A fresh length array is
            // used so the old password's written length is not reused.
            encryptLength = (newPwd.getBytes().length/16*16+16)*4/3+3+2;
            tmp = new byte[encryptLength];
            encryted_len = new int[]{0};
            LCOpenSDK_Crypter.encryptDeviceInfo(newPwd.getBytes(),newPwd.getBytes().length,devSn,ProviderManager.getAppProvider().getDeviceCryptKey(),tmp, encryted_len);
            try {
                newPassword = new String(tmp, 0, encryted_len[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // onCompleted is empty, so the wait dialog stays up when verification succeeds and the
        // chain continues into modifyPasswordDirect; every other branch hides it explicitly.
        verifyHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait,false);
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Results that arrive after the view is no longer active are dropped.
                if(!mView.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // For app type 101 this reply is treated as the final result: the event is
                    // posted and success is reported without a second request.
                    if (ProviderManager.getAppProvider().getAppType() == 101) {
                        mView.get().hideProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("Pwd",newPwd);
                        bundle.putString("devSN",devSn);
                        bundle.putString("deviceId",String.valueOf(deviceId));
                        EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION,bundle));
                        mView.get().onModifySucceeded();
                    } else {
                        VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                        // An invalid result shows the wrong-password message, the same one used
                        // for error OP1009.
                        if (verifyEncryptInfo.isValid()){
                            modifyPasswordDirect(devSn, newPwd, verifyEncryptInfo.getAccessToken());
                        } else {
                            mView.get().hideProgressDialog();
                            mView.get().showModifyError(context.getString(R.string.common_msg_pwd_modify_pwd_error));
                        }
                    }
                } else {
                    mView.get().hideProgressDialog();
                    // Failures that are not a BusinessException only close the dialog; other
                    // business errors are turned into text by UniBusinessErrorTip.
                    if (msg.obj instanceof BusinessException) {
                        BusinessException exception = (BusinessException) msg.obj;
                        if (null != exception && "OP1009".equals(exception.errorCodeString)){
                            mView.get().showModifyError(context.getString(R.string.common_msg_pwd_modify_pwd_error));
                        } else {
                            mView.get().showModifyError(UniBusinessErrorTip.getErrorTip(exception, mView.get().getContextInfo()));
                        }
                    }
                }
            }
        };
        model.modifyPassword(devSn, oldPassword, newPassword, verifyHandler);
    }

    private void modifyPasswordDirect(final String devSn,final String password,String accessToken){
        // Encoding and the event use the devSn field, while the model call uses the parameter;
        // modifyPassword passes the field, so both hold the same serial.
        String newChallengePwd = StringUtils.getRTSPAuthPassword(password, this.devSn);
        if(ProviderManager.getAppProvider().getAppType() == 101){
            // Same buffer sizing as in modifyPassword. For a 12-byte password: 12/16*16 = 0, +16 =
            // 16, *4/3 = 21, +5 = 26 bytes.
            int encryptLength = (password.getBytes().length/16*16+16)*4/3+3+2;
            byte[] tmp = new byte[encryptLength];
            int[] encryted_len = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(),password.getBytes().length,this.devSn,ProviderManager.getAppProvider().getDeviceCryptKey(),tmp, encryted_len);
            try {
                newChallengePwd = new String(tmp, 0, encryted_len[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        modifyHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait,false);
            }

            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message message){
                // A null message, or any what other than 1, shows the save-failed toast.
                if (message != null && message.what == 1) {
                    Bundle bundle = new Bundle();
                    // The event carries the plain password, not the encoded value that was
                    // submitted.
                    bundle.putString("Pwd",password);
                    bundle.putString("devSN",EncryptionModifyPasswordPresenter.this.devSn);
                    bundle.putString("deviceId",String.valueOf(deviceId));
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION,bundle));
                    mView.get().onModifySucceeded();
                } else {
                    mView.get().showToastInfo(R.string.emap_save_failed);
                }
            }
        };
        model.modifyPasswordByCode(devSn,newChallengePwd,accessToken,modifyHandler);
    }
}
