/*
 * Manages the video-encryption settings of a cloud device. The device arrives through
 * dispatchIntentData or dispatchBundleData, is re-read from local storage by refreshDevice, and
 * its encrypt mode sets the view's switch. Verification, disabling and password change each build
 * a VideoEncryHandler with onStart, handleBusinessFinally and onCompleted hooks and pass it to the
 * model, which makes the remote call. The forgot-password path loads account info first and then
 * opens the reset page. Verify and disable turn the password into the RTSP auth form, or encrypt
 * it with the SDK crypter for app type 101.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.VideoEncryptionConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IVideoEncryptionModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.VideoEncryptionModel;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class VideoEncryptionPresenter<T extends VideoEncryptionConstract.View, F extends IVideoEncryptionModel> extends BasePresenter<T> implements VideoEncryptionConstract.Presenter {
    private Device device;
    /**
     * Created at construction as a VideoEncryptionModel and cast to F; a subclass may assign a
     * different model.
     */
    protected F model = (F) new VideoEncryptionModel();
    /**
     * Chooses the branch taken by checkEncryptionKey; loadEncryptionConfig resets it to false.
     */
    private boolean modifyingPassword;
    VideoEncryHandler verifyHandler;
    VideoEncryHandler forgetHandler;
    /**
     * Shared by disableEncryption and changeEncryptPassword; each call replaces the previous
     * handler.
     */
    VideoEncryHandler closeHandler;

    public VideoEncryptionPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(null != intent) {
            this.device = (Device)intent.getSerializableExtra("device");
            // The device is refreshed only when it already has a cloud part. The encrypt mode is
            // then read from the refreshed device, and mode 1 turns the switch on.
            if(device != null && device.getCloudDevice() != null) {
                refreshDevice();
                mView.get().setEncryptionEnabled(device.getCloudDevice().getEncryptMode() == 1);
            }
        }
    }

    /**
     * Replaces device with the stored copy. Ids at or above CLOUD_DEVICE_BASE are looked up in the
     * per-user DeviceDao using the IP field as the SN, and the current device is kept when nothing
     * is found. Lower ids are re-read from DeviceManager by id.
     */
    public void refreshDevice() {
        if (this.device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
            DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), userName).getDeviceBySN(this.device.getIp());
            if (deviceEntity != null) {
                this.device = deviceEntity.toDevice();
            }

        } else {
            this.device = DeviceManager.instance().getDeviceByID(device.getId());
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if(null != bundle) {
            // Restoring from a bundle uses the key videoEncryDevice, while the intent uses the key
            // device.
            this.device = (Device)bundle.getSerializable("videoEncryDevice");
            if(device != null && device.getCloudDevice() != null) {
                refreshDevice();
                mView.get().setEncryptionEnabled(device.getCloudDevice().getEncryptMode() == 1);
            }
        }
    }

    @Override
    public void changeEncryptionPassword(String passwordType, String accountToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceId", this.device.getId());
        bundle.putString("devSN", this.device.getCloudDevice().getSN());
        bundle.putString("password_type", passwordType);
        bundle.putString("COMMON_ACCESSTOKEN", accountToken);
        this.mView.get().showEncryptionDetail(bundle);
    }

    @Override
    public void verifyEncryptionPassword(String password) {
        // The default credential is the RTSP auth form built from the password and the device SN.
        String authPassword = StringUtils.getRTSPAuthPassword(password, device.getCloudDevice().getSN());

        // For app type 101, the password is encrypted with the SDK crypter instead of the RTSP
        // auth form. The buffer is sized from the byte length. For example, 10 bytes gives 16,
        // then 21, 24 and 26 bytes. 16 bytes gives 32, then 42, 45 and 47 bytes.
        if(ProviderManager.getAppProvider().getAppType() == 101) {
            byte[] pEncOut = new byte[((password.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3) + 2];
            int nEncOutLen[] = new int[1];
            nEncOutLen[0] = 0;
            // The output length comes back in nEncOutLen[0], and only that many bytes of pEncOut
            // are decoded into the string.
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length
                    , device.getCloudDevice().getSN(), ProviderManager.getAppProvider().getCryptKey(), pEncOut, nEncOutLen);
            try {
                // If UTF-8 is rejected, authPassword keeps the RTSP form computed above.
                authPassword = new String(pEncOut, 0, nEncOutLen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        verifyHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Results that arrive after the view has become inactive are dropped.
                if(!mView.get().isViewActive()) {
                    return;
                }

                LogUtil.d("VideoEncryption", "handleBusinessFinally is enter what:" + msg.what);
                // Code 1 is success. A non-null result gives the view its validity flag and access
                // token; the dialog is hidden here only when the result is null.
                if (msg.what == 1) {
                    VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo)msg.obj;
                    if (verifyEncryptInfo != null) {
                        mView.get().showEncryptionResult(verifyEncryptInfo.isValid(), verifyEncryptInfo.getAccessToken());
                    }else{
                        mView.get().hideProgressDialog();
                    }
                } else {
                    mView.get().hideProgressDialog();
                    // Only a BusinessException produces an error tip; any other failure just
                    // closes the dialog.
                    if(msg.obj instanceof BusinessException) {
                        BusinessException ex = (BusinessException) msg.obj;
                        mView.get().showEncryptionError(UniBusinessErrorTip.getErrorTip(ex, mView.get().getContextInfo()));
                    }
                }
            }

            @Override
            protected void onCompleted() {

            }
        };
        model.verifyVideoEncryption(device.getCloudDevice().getSN(), authPassword, verifyHandler);
    }

    @Override
    public void disableEncryption(String password) {
        // Uses the same credential derivation as verifyEncryptionPassword, including the buffer
        // sizing for app type 101.
        String authPassword = StringUtils.getRTSPAuthPassword(password, device.getCloudDevice().getSN());

        if(ProviderManager.getAppProvider().getAppType() == 101) {
            byte[] pEncOut = new byte[((password.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3) + 2];
            int nEncOutLen[] = new int[1];
            nEncOutLen[0] = 0;
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length
                    , device.getCloudDevice().getSN(), ProviderManager.getAppProvider().getCryptKey(), pEncOut, nEncOutLen);
            try {
                authPassword = new String(pEncOut, 0, nEncOutLen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        closeHandler = new VideoEncryHandler (mView) {
            @Override
            public void onStart() {
                // The switch is made checkable while the request runs, and onCompleted sets it
                // back to not checkable.
                mView.get().setEncryptionCheckable(true);
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                mView.get().setEncryptionCheckable(false);
                mView.get().hideProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                LogUtil.d("VideoEncryption", "closeVideoEncryption handleBusinessFinally msg:" + msg);
                // A null message or any code other than 1 shows a generic failure toast and leaves
                // the switch unchanged.
                if (msg == null || msg.what != 1) {
                    mView.get().showToastInfo(R.string.mobile_common_bec_operate_fail);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("Pwd", device.getIp());
                bundle.putString("devSN", device.getIp());
                bundle.putString("deviceId", String.valueOf(device.getId()));
                // On success, a CLOUD_PWD_MODIFY_ACTION event is posted on the default EventBus
                // with the device IP under Pwd and devSN and the id as a string, and then the
                // switch is set off.
                EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));

                mView.get().setEncryptionEnabled(false);
            }
        };
        model.setVideoEncryption(device.getCloudDevice().getSN(), authPassword, closeHandler);
    }

    @Override
    public void loadEncryptionConfig() {
        modifyingPassword = false;
        mView.get().showEncryptionOff();
    }

    @Override
    public void checkEncryptionKey(String key){
        // When modifyingPassword is set, the key is passed to the modify page as the access token;
        // otherwise it is used as the old password in changeEncryptPassword.
        if (modifyingPassword) {
            changeEncryptionPassword(DevManagerConstantHelper.PasswordType.ModifyPassword.name(), key);
        } else {
            changeEncryptPassword(key);
        }
    }

    @Override
    public void enableEncryption() {
        showModifyPage();
    }

    @Override
    public void saveEncryptionConfig() {
        // Saving starts the verification-code request that leads to the forgot-password page.
        requestValidCode();
    }

    /**
     * Loads account info through the model and, on success, opens the forgot-password page.
     * Nothing starts when the logged-in user has neither a phone nor an email, because
     * getAccountInfo then returns null.
     */
    public void requestValidCode() {
        forgetHandler = new VideoEncryHandler<T>(mView) {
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
                if(!mView.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    // getAccountInfo is evaluated again here, from the current login user.
                    UniAccountUniversalInfo accountInfo = getAccountInfo();
                    showForgetPage(accountInfo);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException ex = (BusinessException) msg.obj;
                    // Error code 2026 is reported as GetValidCodeToPhone or GetValidCodeToEmail,
                    // depending on the account type; any other error becomes a tip toast.
                    if (ex.errorCode == 2026) {
                        if (getAccountInfo() != null) {
                            mView.get().showEncryptionError(getAccountInfo().getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(ex, mView.get().getContextInfo()));
                    }
                }
            }
        };

        if(getAccountInfo() != null) {
            model.loadAccountInfo(getAccountInfo(), forgetHandler);
        }
    }

    private void showForgetPage(UniAccountUniversalInfo accountUniversalInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceId", device.getId());
        bundle.putString("devSN", device.getCloudDevice().getSN());
        bundle.putString("password_type", DevManagerConstantHelper.PasswordType.ForgetPassword.name());
        bundle.putSerializable("ACCOUNT_INFO", accountUniversalInfo);
        mView.get().showEncryptionConfig(bundle);
    }

    private void showModifyPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceId", device.getId());
        bundle.putString("devSN", device.getCloudDevice().getSN());
        bundle.putString("password_type", DevManagerConstantHelper.PasswordType.ModifyPassword.name());
        mView.get().showEncryptionState(bundle);
    }

    /**
     * Sends old_psw to the model unchanged, without the RTSP or crypter conversion; the result
     * handling is the same as in disableEncryption.
     */
    private void changeEncryptPassword(String old_psw) {
        closeHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().setEncryptionCheckable(true);
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                mView.get().setEncryptionCheckable(false);
                mView.get().hideProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                LogUtil.d("VideoEncryption", "closeVideoEncryption handleBusinessFinally msg:" + msg);
                if (msg == null || msg.what != 1) {
                    mView.get().showToastInfo(R.string.mobile_common_bec_operate_fail);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("Pwd", device.getIp());
                bundle.putString("devSN", device.getIp());
                bundle.putString("deviceId", String.valueOf(device.getId()));
                EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));

                mView.get().setEncryptionEnabled(false);
            }
        };
        model.setVideoEncryption(device.getCloudDevice().getSN(), old_psw, closeHandler);
    }

    /**
     * A phone number takes precedence over an email, and both produce info with Usage
     * ResetCustomPassword. Returns null when there is no logged-in user or when both are empty.
     */
    public UniAccountUniversalInfo getAccountInfo() {
        UniUserInfo userInfo = this.model.getLoginUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                return UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }

            if (!TextUtils.isEmpty(userInfo.getEmail())) {
                return UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }
        }
        return null;
    }
}
