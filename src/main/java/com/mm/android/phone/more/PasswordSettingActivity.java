/*
 * Shows and changes the local password-protection settings: a protection switch, a modify-password
 * row, a reset-by-scan row and an authorization-mode row. initData reads the stored password,
 * protection state and isAes flag from the presenter, and refreshView draws them.
 * updateProtectState is the single place that syncs the switch and the modify rows, and it also
 * writes the state back through the presenter on every call. Clicks open PwdDialogActivity with a
 * method code (101 turn on, 102 turn off, 103 modify), PasswordConfirmActivity, CaptureActivity or
 * ChangeAuthModeActivity. The results come back either in onActivityResult or as a
 * PersonCenterEvent, and both paths map the method codes the same way.
 */
package com.mm.android.phone.more;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.event.PersonCenterEvent;
import com.mm.android.base.mvp.constract.PasswordSettingConstract;
import com.mm.android.base.mvp.presenter.PasswordSettingPresenter;
import com.mm.android.base.provider.DahuaServiceProvider;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.base.views.TableItem;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.device.ResetPwdTask;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Generic over the presenter type, but the screen calls its own presenter field, which
 * initPresenter sets to a PasswordSettingPresenter.
 */
@Deprecated
public class PasswordSettingActivity<T extends PasswordSettingConstract.Presenter> extends
      BaseMvpActivity<T> implements View.OnClickListener, PasswordSettingConstract.View {

   private TableItem pwdEnableLayout;
   private View pwdEnableLayoutLine;
   private TableItem pwdModifyLayout;
   private View pwdModifyLayoutLine;
   private ImageView arrow;

   private TextView authModeValue;
   /**
    * 0 is shown as safe mode with the tip hidden; any other value is shown as compatible mode with
    * the tip visible.
    */
   private int authMode;
   private LinearLayout authModeLayout;
   private TextView authModeTip;
   private ImageView protectPasswdSwitch;
   private View modifyPasswdView;
   private View modifyPasswdViewLine;


   /**
    * 0 means protection off and any other value means on; only 0 and 1 are assigned in this class.
    */
   private int protectState = 0;
   protected PasswordSettingConstract.Presenter presenter;
   /**
    * A null value means no password exists yet, so the switch opens the create-password screen
    * instead of the verify dialog.
    */
   private String password;
   /**
    * Passed unchanged to PwdDialogActivity as the "isAes" extra.
    */
   private boolean isAes = false;

   /**
    * Event-bus twin of the dialog branch in onActivityResult, handled on the main thread; only
    * PersonCenterEvent with code "pwd_protection_right" is acted on.
    */
   @Override
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(BaseEvent event) {
      if (event instanceof PersonCenterEvent) {
         if ("pwd_protection_right".equals(event.getCode())) {
            Intent intent = ((PersonCenterEvent) event).getIntent();
            // A missing extra defaults to 0, which falls to default and changes nothing.
            switch (intent.getIntExtra("method", 0)) {
               case 101:
                  updateProtectState(1);
                  break;
               case 102:
                  updateProtectState(0);
                  break;
               case 103:
                  startPasswordConfirm();
                  break;
               default:
                  break;
            }
         }
      }
   }

   @Override
   protected void initLayout() {
      setContentView(R.layout.pwd_setting_step1);
   }

   @Override
   protected void initView() {

      ImageView mImageViewTitleLeft = (ImageView) findViewById(R.id.title_left_image);
      mImageViewTitleLeft.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
      mImageViewTitleLeft.setOnClickListener(this);

      TextView mTextViewTitle = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
      mTextViewTitle.setText(com.mm.logic.R.string.push_type_pwd_safe);

      pwdEnableLayout = (TableItem) findViewById(R.id.pwd_enable_layout);
      pwdEnableLayoutLine = (View) findViewById(R.id.pwd_enable_layout_line);
      pwdModifyLayout = (TableItem) findViewById(R.id.pwd_modify_layout);
      pwdModifyLayoutLine = (View) findViewById(R.id.pwd_modify_layout_line);

      pwdEnableLayout.setTitleText(com.mm.logic.R.string.local_cfg_pwd_protect);
      pwdModifyLayout.setTitleText(com.mm.logic.R.string.remote_type_account_pwd_modify);

      pwdEnableLayout.setContentBackgroundRes(com.mm.logic.R.drawable.table_first_item);
      pwdModifyLayout.setContentBackgroundRes(com.mm.logic.R.drawable.table_last_item);

      pwdEnableLayout.setIconVisibility(View.GONE);
      pwdModifyLayout.setIconVisibility(View.GONE);

      pwdEnableLayout.setArrowBackgroundRes(com.mm.logic.R.drawable.common_body_switch);
      // Sizes the switch image to 46×29 dp with a 12 dp right margin, converted to pixels for the
      // screen density.
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pwdEnableLayout.getArrow().getLayoutParams();
      lp.width = UIUtility.dp2px(getApplicationContext(), 46.0F);
      lp.height = UIUtility.dp2px(getApplicationContext(), 29.0F);
      lp.setMargins(0, 0, UIUtility.dp2px(getApplicationContext(), 12.0F), 0);
      pwdEnableLayout.getArrow().setLayoutParams(lp);

      arrow = pwdEnableLayout.getArrow();
      arrow.setOnClickListener(this);
      pwdModifyLayout.setOnClickListener(this);

      View pwdResetLayout = findViewById(R.id.pwd_reset_layout);
      pwdResetLayout.setOnClickListener(this);

      authModeValue = findViewById(R.id.authoriztion_mode_value);
      authModeLayout = findViewById(R.id.authoriztion_mode_layout);
      authModeLayout.setOnClickListener(this);
      authModeTip = findViewById(R.id.authoriztion_mode_tip);

      protectPasswdSwitch = findViewById(R.id.protect_passwd_switch);
      protectPasswdSwitch.setOnClickListener(this);
      modifyPasswdView = findViewById(R.id.modify_passwd_view);
      modifyPasswdViewLine = findViewById(R.id.modify_passwd_view_line);
      modifyPasswdView.setOnClickListener(this);
   }

   @Override
   protected void initPresenter() {
      this.presenter = new PasswordSettingPresenter(this);
   }

   @Override
   protected void initData() {
      // Reloads all cached state; onActivityResult calls this again after a password is created,
      // so the presenter's values override what was set just before.
      password = presenter.getPassword();
      protectState = presenter.getMinLength();
      isAes = presenter.isPasswordValid();
      refreshView();
   }

   /**
    * Calls updateProtectState, so each refresh also writes the protection state back through the
    * presenter.
    */
   protected void refreshView() {
      updateProtectState(protectState);
      authMode = presenter.getMaxLength();
      String value = getString(authMode == 0 ? com.mm.logic.R.string.gx_auth_safe_mode : com.mm.logic.R.string.gx_auth_compatible_mode);
      authModeValue.setText(value);
      if (authMode == 0) {
         authModeTip.setVisibility(View.GONE);
      } else {
         authModeTip.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      switch (id) {
         // The device_arrow case shares the protect switch's handling, so both toggle protection
         // through verifyOrSetPassword.
         case com.mm.android.deviceaddmoudle.R.id.device_arrow:
         case R.id.protect_passwd_switch:
            verifyOrSetPassword();
            break;
         case R.id.title_left_image:
            finishWithAnimation();
            break;
         case R.id.pwd_modify_layout:
         case R.id.modify_passwd_view:
            startPwdDialog(103);
            break;
         // Reset needs the camera to scan; without the permission, an explanation dialog comes
         // first and the scanner opens only after the user grants it.
         case R.id.pwd_reset_layout:
            //判断是否开启相机权限
            if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {//没有授权
               // Stays empty if the manifest lookup throws, so the tip is formatted with an empty
               // app name.
               String appName = "";
               try {
                  ApplicationInfo appInfo = this.getPackageManager()
                        .getApplicationInfo(this.getPackageName(),
                             PackageManager.GET_META_DATA);
                  appName = appInfo.metaData.getString("app_name");
               } catch (PackageManager.NameNotFoundException e) {
                  e.printStackTrace();
               }
               String message = String.format(getString(com.mm.logic.R.string.permission_camera_tips), appName);
               new CommonAlertDialog.Builder(this).setMessage(message)
                                                  .setPositiveButton(com.mm.logic.R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                                                     @Override
                                                     public
                                                     void onClick(
                                                           CommonAlertDialog dialog,
                                                           int which) {
                                                        HiPermission.create(PasswordSettingActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                                           @Override
                                                           public
                                                           void onClose() {

                                                           }

                                                           @Override
                                                           public
                                                           void onFinish() {

                                                           }

                                                           @Override
                                                           public
                                                           void onDeny(
                                                                 String permission,
                                                                 int position) {
                                                              // Denial only shows a toast; the scanner is not
                                                              // started.
                                                              Toast.makeText(PasswordSettingActivity.this, com.mm.logic.R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                                           }

                                                           @Override
                                                           public
                                                           void onGuarantee(
                                                                 String permission,
                                                                 int position) {
                                                              Intent intent = new Intent(
                                                                    PasswordSettingActivity.this,
                                                                    CaptureActivity.class);
                                                              intent.putExtra("type", "resetPwd");
                                                              startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
                                                           }
                                                        });
                                                     }
                                                  }).show();
            } else {
               Intent intent = new Intent(this, CaptureActivity.class);
               intent.putExtra("type", "resetPwd");
               startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
            }
            break;
         case R.id.authoriztion_mode_layout:
            Intent intent = new Intent(this, ChangeAuthModeActivity.class);
            intent.putExtra("type", "authrizationMode");
            // The current mode is sent so the next screen can show it; the new value returns under
            // AUTHORIZATION_MODE.
            intent.putExtra("auth_mode", authMode);
            startActivityForResult(intent, AppDefine.IntentCode.AUTHORIZATION_MODE);
            break;
      }
   }

   /**
    * With state 0, the modify rows are hidden. With any other value, only modifyPasswdView and its
    * line are shown again; pwdModifyLayout is not made visible here.
    */
   private void updateProtectState(int state) {
      protectState = state;
      protectPasswdSwitch.setSelected(protectState != 0);
      if (protectState == 0) {
         //修改密码不可点击
         pwdEnableLayout.setContentBackgroundRes(com.mm.logic.R.color.color_common_all_page_bg);
         pwdModifyLayout.setVisibility(View.GONE);
         modifyPasswdView.setVisibility(View.GONE);
         modifyPasswdViewLine.setVisibility(View.GONE);
      } else {
         pwdEnableLayout.setContentBackgroundRes(com.mm.logic.R.color.color_common_all_page_bg);
         modifyPasswdView.setVisibility(View.VISIBLE);
         modifyPasswdViewLine.setVisibility(View.VISIBLE);
      }
      // Persists on every call, including redraws from refreshView and onActivityResult.
      saveProtectState(protectState);
   }

   private void saveProtectState(int state) {
      presenter.setPasswordLevel(state);
   }

   private void finishWithAnimation() {
      finish();
      // Called right after finish so the slide-back animation replaces the default transition.
      overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);
   }

   /**
    * Example: with a password set and protectState 1, this opens the dialog with 102, and a
    * successful return with 102 sets the state to 0.
    */
   private void verifyOrSetPassword() {
      if (password == null) {
         startPasswordConfirm();
      } else {
         startPwdDialog(protectState == 0 ? 101 : 102);
      }
   }

   private void startPwdDialog(int type) {
      Intent intent = new Intent();
      intent.putExtra("password", password);
      // The fixed type 1 is sent with every dialog launch; only method varies.
      intent.putExtra("type", 1);
      intent.putExtra("method", type);
      intent.putExtra("isAes", isAes);
      intent.setClass(this, PwdDialogActivity.class);
      // Handled in onActivityResult under DIALOG_REQUEST_CODE; only RESULT_OK results are acted
      // on.
      startActivityForResult(intent, AppDefine.IntentCode.DIALOG_REQUEST_CODE);
   }

   private void startPasswordConfirm() {
      Intent intent = new Intent();
      intent.setClass(this, PasswordConfirmActivity.class);
      startActivityForResult(intent, AppDefine.IntentCode.UPDATE_PASSWORD_REQUEST_CODE);
      overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      // A new password was created, so protection is turned on and saved, and initData then
      // re-reads the stored values. On cancel, the current state is applied again so the switch
      // matches it.
      if (requestCode == AppDefine.IntentCode.UPDATE_PASSWORD_REQUEST_CODE) {
         if (resultCode == RESULT_OK) {
            protectState = 1;
            updateProtectState(protectState);
            saveProtectState(protectState);
            initData();
         } else {
            updateProtectState(protectState);
         }
      } else if (requestCode == AppDefine.IntentCode.DIALOG_REQUEST_CODE && resultCode == RESULT_OK) {
         // Dialog results are acted on only on Lollipop or later; on older versions a RESULT_OK
         // return changes nothing.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int method = intent.getIntExtra("method", 0);
            switch (method) {
               case 101:
                  updateProtectState(1);
                  break;
               case 102:
                  updateProtectState(0);
                  break;
               case 103:
                  startPasswordConfirm();
                  break;
               default:
                  break;
            }
         }
      } else if (requestCode == AppDefine.IntentCode.CAPTUER_REQUEST_CODE && intent != null) {
         LogHelper.i("settingopt", "PasswordSettingActivity.onActivityResult, return from CaptureActivity...", null);
         showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
         DahuaServiceProvider.resetPassword(new ResetPwdTask.ResetPwdListener() {
            @Override
            public void onResult(int result, String data) {
               hideProgressDialog();
               // 1 means the request was accepted, and a long-lived toast (20,000 ms) is shown;
               // otherwise the returned data is appended in parentheses to the failure text.
               if (result == 1) {
                  showToastInfo(com.mm.logic.R.string.more_reset_request_success, 1000 * 20);
               } else {
                  showToastInfo(getString(com.mm.logic.R.string.more_reset_request_failed)+"("+data+")", Toast.LENGTH_SHORT);
               }
            }
         },intent.getStringExtra("result"),"DMSS");
      } else if (requestCode == AppDefine.IntentCode.AUTHORIZATION_MODE && intent != null) {
         authMode = intent.getIntExtra("authModeValue", 0);
         String value = getString(authMode == 0 ? com.mm.logic.R.string.gx_auth_safe_mode : com.mm.logic.R.string.gx_auth_compatible_mode);
         authModeValue.setText(value);
         if (authMode == 0) {
            authModeTip.setVisibility(View.GONE);
         } else {
            authModeTip.setVisibility(View.VISIBLE);
         }
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back is consumed so leaving always uses the slide-back animation.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         finishWithAnimation();
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

}
