/*
 * Shares a device with another account, which is typed in or filled from a QR scan. The share
 * grants the permissions chosen by four toggles. The confirm button is enabled only while the
 * trimmed account text is non-empty and at least one toggle is selected, and every text change and
 * toggle tap checks this again. On confirm, the presenter gets the account and a comma-joined
 * permission string. It reports back through showShareState, showShareResult (which returns the
 * account and user id to the caller and finishes) or showShareError, which turns error codes into
 * toasts or dialogs.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAddShareConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAddSharePresenter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class DeviceAddShareActivity<T extends DeviceAddShareConstract.Presenter> extends BaseMvpActivity<T> implements  TextWatcher, View.OnClickListener, DeviceAddShareConstract.View {
    private ClearPasswordEditText inputEdit;
    private TextView confirmText;
    private ImageView previewCheck;
    private ImageView messageCheck;
    private ImageView deviceOperateCheck;
    private ImageView playbackCheck;
    /**
     * Its visibility is set only by the presenter, through showShareState.
     */
    private View permissionArea;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_add_share);
    }

    @Override
    protected void initView() {
        ((ImageView)findViewById(R.id.title_left_image)).setOnClickListener(this);
        confirmText = (TextView)findViewById(R.id.title_right_text);
        confirmText.setOnClickListener(this);
        // Starts disabled and dimmed; refreshConfirmState is the only place that later enables it.
        confirmText.setEnabled(false);
        confirmText.setAlpha(0.5f);

        inputEdit = (ClearPasswordEditText)findViewById(R.id.device_function_add_share_edittext);
        // Account input is capped at 64 characters.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        inputEdit.setHint(getResources().getString(R.string.device_function_add_share_hint));
        inputEdit.addTextChangedListener(this);

        previewCheck = (ImageView)findViewById(R.id.preview_check);
        // Preview starts selected and gets no click listener, so it stays selected and its
        // permissions always go into buildPermissionString.
        previewCheck.setSelected(true);
        previewCheck.setAlpha(0.5f);

        messageCheck = (ImageView)findViewById(R.id.message_receive_check);
        messageCheck.setOnClickListener(this);
        messageCheck.setSelected(true);

        deviceOperateCheck = (ImageView)findViewById(R.id.device_operate_check);
        deviceOperateCheck.setOnClickListener(this);
        deviceOperateCheck.setSelected(true);

        playbackCheck = (ImageView)findViewById(R.id.playback_check);
        playbackCheck.setOnClickListener(this);
        playbackCheck.setSelected(true);

        permissionArea = findViewById(R.id.permission_area);

        findViewById(R.id.scan_btn).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The activity is passed twice, once as the view and once as a context-like argument.
        mPresenter = (T)new DeviceAddSharePresenter<DeviceAddShareConstract.View>(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // The account is trimmed before it is sent, the same way refreshConfirmState checks
            // it.
            mPresenter.shareDevice(inputEdit.getText().toString().trim(), buildPermissionString(), this);
        } else if (id == R.id.message_receive_check) {
            // Each optional toggle flips its own selected state, then the confirm button is
            // checked again.
            v.setSelected(!v.isSelected());
            refreshConfirmState();
        } else if (id == R.id.device_operate_check) {
            v.setSelected(!v.isSelected());
            refreshConfirmState();
        } else if (id == R.id.playback_check) {
            v.setSelected(!v.isSelected());
            refreshConfirmState();
        } else if (id == R.id.scan_btn) {
            // Without camera permission, a dialog explains why first, and its positive button asks
            // for the permission. The scanner opens whether the request is granted or denied, the
            // denied case adding a long toast first.
            boolean permission = HiPermission.checkPermission(this, Manifest.permission.CAMERA);
            if(!permission){
                // Stays empty if the package lookup throws, so the tip is then formatted with an
                // empty app name.
                String appname = "";
                try {
                    ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                    // The name comes from the manifest metadata key app_name, not from the app
                    // label.
                    appname = info.metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String content = String.format(getString(R.string.permission_camera_tips),appname);
                new CommonAlertDialog.Builder(this)
                        .setMessage(content)
                        .setPositiveButton(R.string.smartconfig_next, (dialog, which) -> HiPermission.create(DeviceAddShareActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                Toast.makeText(DeviceAddShareActivity.this,R.string.permission_refused_tips,Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(DeviceAddShareActivity.this, CaptureActivity.class);
                                // Every launch path tags the scanner with type homeDeviceShare and
                                // the same request code, so onActivityResult handles all of them
                                // alike.
                                intent.putExtra("type","homeDeviceShare");
                                startActivityForResult(intent,AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent intent = new Intent(DeviceAddShareActivity.this, CaptureActivity.class);
                                intent.putExtra("type","homeDeviceShare");
                                startActivityForResult(intent,AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
                            }
                        }))
                        .show();
            }else{
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type","homeDeviceShare");
                startActivityForResult(intent,AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppDefine.IntentCode.CAPTUER_REQUEST_CODE) { //扫描二维码回调
            if (resultCode == RESULT_OK) {
                // Putting the scanned text into the field fires afterTextChanged, so the confirm
                // button is checked again without a direct call.
                String content = data.getStringExtra("result");
                inputEdit.setText(content);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including setText from a scan result.
        refreshConfirmState();
    }

    @Override
    public void showShareState(int visibility) {
        // The presenter passes a View visibility constant straight through.
        permissionArea.setVisibility(visibility);
    }

    @Override
    public void showShareResult(int result, String sAccount, String userId) {
        // The caller gets the presenter's result code as the activity result, with the account
        // under gx_new_account and the user id under gx_new_userid.
        Intent data = new Intent();
        data.putExtra("gx_new_account", sAccount);
        data.putExtra("gx_new_userid", userId);
        setResult(result, data);
        finish();
    }

    @Override
    public void showShareError(int error) {
        // Code 1 shows showUpgradeDialog and -1 shows UpdateTipDialog, but only when the local
        // provider supports upgrading; otherwise both give the generic failure toast. Code 2 shows
        // the account-exception dialog, 3 the DC-account dialog, and any other value, such as 0 or
        // 4, the generic toast.
        if(error==1){
            if(!ProviderManager.getDMSSLocalDataProvider().isUpgradeSupported()){
                showToastInfo(R.string.mobile_common_share_result_failed);
            }else{
                showUpgradeDialog();
            }
        }else if(error==2){
            showAccountExceptionDialog();
        }else if(error==3){
            showAccountImDialog();
        }else if(error==-1){
            if(!ProviderManager.getDMSSLocalDataProvider().isUpgradeSupported()){
                showToastInfo(R.string.mobile_common_share_result_failed);
            }else{
                showUpdateDialog();
            }
        }else{
            showToastInfo(R.string.mobile_common_share_result_failed);
        }
    }

    /**
     * 当前账号为DC帐号的对话框
     */
    private void showAccountImDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        // Not cancelable, so only its single button closes it.
        builder.setCancelable(false);
        builder.setMessageTitle(getResources().getString(R.string.common_msg_title));
        builder.setMessage(getResources().getString(R.string.account_dc_2_im));
        builder.setMessageGravity(Gravity.LEFT);
        builder.showTitle(true);
        builder.setPositiveButton(R.string.account_upgrade_known, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * A failure dialog offering an upgrade. Cancel only dismisses; Upgrade opens the activity the
     * main provider returns and does not dismiss this dialog in its handler.
     */
    private void showUpgradeDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessageTitle(getResources().getString(R.string.share_failed));
        builder.setMessageGravity(Gravity.LEFT);
        builder.showTitle(true);
        builder.setMessage(R.string.share_tip_upgrade)
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.upgreade, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        goToActivity(ProviderManager.getDMSSMainProvider().getUpgradeActivity());
                    }
                })
                .show();
    }

    private void showAccountExceptionDialog() {
        // Not cancelable, so it closes only through its acknowledge button.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessageTitle(getResources().getString(R.string.share_failed));
        builder.setMessage(getResources().getString(R.string.account_exception));
        builder.setMessageGravity(Gravity.LEFT);
        builder.showTitle(true);
        builder.setPositiveButton(R.string.common_button_know, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        })
        .show(true);
    }

    private void showUpdateDialog() {
        // Shown through the fragment manager under the tag UpdateTipDialog and not cancelable.
        UpdateTipDialog dialog = new UpdateTipDialog(this);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(),"UpdateTipDialog");
    }

    private void refreshConfirmState() {
        // Both conditions must hold to enable: for example, the input "  " trims to length 0 and
        // keeps the button disabled whatever toggles are on.
        if(inputEdit.getText().toString().trim().length()==0
                || !hasAnySelected()){
            confirmText.setEnabled(false);
            confirmText.setAlpha(0.5f);
        }else{
            confirmText.setEnabled(true);
            confirmText.setAlpha(1f);
        }
    }

    private String buildPermissionString(){
        // Each selected group is appended with a leading comma, and substring(1) drops the first
        // one. For example, preview plus playback gives
        // "realtime,videoMonitor,localVideoRecord,videoRecord,cloudRecordManage". With nothing
        // selected the result is the empty string.
        StringBuilder builder = new StringBuilder();
        if(previewCheck.isSelected()){
            builder.append(",realtime,videoMonitor");
        }
        if(messageCheck.isSelected()){
            builder.append(",alarmMsg,alarmManage");
        }
        if(deviceOperateCheck.isSelected()){
            builder.append(",configure,seniorConfigure");
        }
        if(playbackCheck.isSelected()){
            builder.append(",localVideoRecord,videoRecord,cloudRecordManage");
        }
        if(!TextUtils.isEmpty(builder)){
            return builder.substring(1);
        }
        return builder.toString();
    }

    private boolean hasAnySelected(){
        // True if any of the four toggles is selected, preview included.
        return previewCheck.isSelected() || messageCheck.isSelected() || deviceOperateCheck.isSelected() || playbackCheck.isSelected();
    }

}
