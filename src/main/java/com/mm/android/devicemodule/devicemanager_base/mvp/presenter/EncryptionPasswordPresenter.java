/*
 * Saves a device's video encryption password through an EncryptionPasswordModel and reports the
 * outcome to the view. savePassword picks a path from the type string. The setting path runs a
 * verification call, which outside app type 101 is followed by a set call using the access token
 * the verification returns. The modify and forget paths make the set call directly with the
 * caller's token. Each step builds a VideoEncryHandler bound to the view, treats msg.what == 1 as
 * success, and on a completed change posts a CommonPlayEvent with password, serial and device id
 * over EventBus.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptionPasswordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IEncryptionPassword;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;

public class EncryptionPasswordPresenter<V extends EncryptionPasswordConstract.View,M extends IEncryptionPassword> extends BasePresenter<V> implements EncryptionPasswordConstract.Presenter{
     /**
      * Each call to verifyAndSetPassword or modifyPassword replaces the handler held here with a
      * new one.
      */
     VideoEncryHandler settingHandler;
     VideoEncryHandler modifyHandler;
     /**
      * Always an EncryptionPasswordModel, whatever M is declared as, because initModel creates it
      * and casts it without a check.
      */
     private M model;

     public EncryptionPasswordPresenter(V view) {
          super(view);
          initModel();
     }

     @Override
     public void dispatchBundleData(Bundle bundle) {
          super.dispatchBundleData(bundle);
     }

     @Override
     public void dispatchIntentData(Intent data) {
          super.dispatchIntentData(data);
     }

     private void initModel() {
          model = (M) new EncryptionPasswordModel();
     }

     @Override
     public void savePassword(int deviceId,String devSn, String pwd, String newPwd, String type, String accessToken) {
          // Types are matched against the enum constant names, so the string must equal
          // SettingPassword, ModifyPassword or ForgetPassword exactly; any other value does
          // nothing.
          if (DevManagerConstantHelper.PasswordType.SettingPassword.name().equals(type)) {
               //云平台验证安全码设置
               verifyAndSetPassword(deviceId,devSn, pwd, newPwd);
          } else if (DevManagerConstantHelper.PasswordType.ModifyPassword.name().equals(type)
                  || DevManagerConstantHelper.PasswordType.ForgetPassword.name().equals(type)) {

               // With an empty or null token the modify and forget paths return without calling
               // the model or telling the view.
               if (!TextUtils.isEmpty(accessToken)) {
                    modifyPassword(deviceId, devSn, pwd, newPwd,accessToken);
               }
          }
     }

     /**
      * Chains verification into the set call; the progress dialog opened by onStart stays up until
      * one of the branches below hides it.
      */
     private void verifyAndSetPassword(final int deviceId, final String devSN, final String pwd, String newPwd) {
          settingHandler = new VideoEncryHandler(mView) {
               @Override
               public void onStart() {
                    mView.get().showProgressDialog(R.string.common_msg_wait, false);
               }

               // Left empty so the dialog is not hidden here; in the chained case the modify
               // handler takes it over.
               @Override
               protected void onCompleted() {
               }

               @Override
               public void handleBusinessFinally(Message msg) {
                    if (msg != null && msg.what == 1) {
                         VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                         LogUtil.d("xyz", "handleSettingPassword verifyEncryptInfo:" + verifyEncryptInfo);

                         // For app type 101 the verification request was sent newPwd, so success
                         // here finishes the change without a separate set call.
                         if(ProviderManager.getAppProvider().getAppType() == 101){
                              mView.get().hideProgressDialog();
                              Bundle bundle = new Bundle();
                              bundle.putString("Pwd", pwd);
                              bundle.putString("devSN", devSN);
                              bundle.putString("deviceId", String.valueOf(deviceId));
                              EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));
                              mView.get().onPasswordVerified();
                         }else {
                              // Other app types need the token from the verification result; the
                              // dialog stays open while modifyPassword runs.
                              if(verifyEncryptInfo != null){
                                   String newAccessToken = verifyEncryptInfo.getAccessToken();
                                   if (!TextUtils.isEmpty(newAccessToken)) {
                                        modifyPassword(deviceId, devSN, pwd, newPwd,newAccessToken);
                                   } else {
                                        mView.get().hideProgressDialog();
                                        mView.get().showToastInfo(R.string.emap_save_failed);
                                   }
                              }else {
                                   // A success message with no payload just closes the dialog,
                                   // with no toast.
                                   mView.get().hideProgressDialog();
                              }
                         }
                    } else {
                         mView.get().hideProgressDialog();
                         // Only the account-password error code gets the dedicated password-error
                         // view; a null message or any other code shows the generic save-failed
                         // toast.
                         if (msg != null && msg.arg1 == UniBusinessErrorTip.ACCOUNT_PASSWORD_ERROR) {
                              mView.get().showPasswordError();
                         } else {
                              mView.get().showToastInfo(R.string.emap_save_failed);
                         }
                    }
               }
          };
          // The 101 case sends newPwd with the verification, while the other case sends an empty
          // string and relies on the later set call for newPwd.
          if(ProviderManager.getAppProvider().getAppType() == 101){
               model.verifyPassword(devSN, newPwd, settingHandler);
          }else {
               model.verifyPassword(devSN, "", settingHandler);
          }
     }

     /**
      * Sets newPwd with an already obtained access token; onCompleted closes the dialog, so
      * handleBusinessFinally only reports the result.
      */
     private void modifyPassword(final int deviceId, final String devSN, final String pwd, String newPwd, String accessToken) {
          LogUtil.d("xyz", "handleModifyPassword:" + devSN);

          modifyHandler = new VideoEncryHandler(mView) {
               @Override
               public void onStart() {
                    mView.get().showProgressDialog(R.string.common_msg_wait, false);
               }

               @Override
               protected void onCompleted() {
                    mView.get().hideProgressDialog();
               }

               @Override
               public void handleBusinessFinally(Message msg) {
                    if(msg != null && msg.what == 1){
                         // Same event payload as the 101 verification path; deviceId travels as a
                         // string.
                         Bundle bundle = new Bundle();
                         bundle.putString("Pwd", pwd);
                         bundle.putString("devSN", devSN);
                         bundle.putString("deviceId", String.valueOf(deviceId));
                         EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));
                         mView.get().onPasswordVerified();
                    }else{
                         mView.get().showToastInfo(R.string.emap_save_failed);
                    }
               }
          };
          model.setEncryptionPassword(devSN, newPwd, accessToken, modifyHandler);
     }

}
