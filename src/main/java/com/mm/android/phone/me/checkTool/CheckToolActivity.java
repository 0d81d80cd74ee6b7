/*
 * A hub screen that lists diagnostic tools in a grid and opens the one the user taps. initData
 * builds a list of string keys, adds the Wi-Fi key only when the user provider has a non-empty
 * username, and hands the list to CheckToolAdapter. onItemClick compares the tapped item with each
 * key constant and starts the matching screen. The password-reset tool either opens
 * PwdResetToolActivity directly or runs a camera-permission check and a QR capture. The scan comes
 * back through onActivityResult under ANALOG_QR_REQUEST_CODE and is sent to the reset service,
 * whose callback reports the outcome in a toast.
 */
package com.mm.android.phone.me.checkTool;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mm.android.base.adapter.CheckToolAdapter;
import com.mm.android.base.provider.DahuaServiceProvider;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.kotlin.DevicePushAbilityCheck;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.device.ResetPwdTask;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class CheckToolActivity extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These constants are both the items stored in the adapter's list and the values onItemClick
     * compares against, so a key and its branch must use identical text.
     */
    private static final String TOOL_WIFI = "TOOL_WIFI";
    private static final String TOOL_PUSH = "TOOL_PUSH";
    private static final String TOOL_PUSH_MSG_ADD = "TOOL_PUSH_MSG_ADD"; //推送TOOL-增加一条消息
    private static final String TOOL_PWD_RESET = "TOOL_PWD_RESET";
    private static final String TOOL_PUSH_ABILITY = "TOOL_PUSH_ABILITY";
    private static final String TOOL_WRITE_LOG = "TOOL_WRITE_LOG";


    private GridView toolGrid;
    private CheckToolAdapter adapter;
    /**
     * The order of this list is the order of the grid, and the position passed to onItemClick
     * indexes into it.
     */
    private List<String> toolNames;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_check_tool);
    }

    @Override
    protected void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        imageView.setOnClickListener(this);

        TextView center = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        center.setText(com.mm.logic.R.string.text_tool_manager);

        toolGrid = (GridView) findViewById(R.id.tool_grid);
    }

    @Override
    protected void initData() {
        adapter = new CheckToolAdapter(this, R.layout.check_tool_item);
        toolNames = new ArrayList<>();
        // With an empty username, TOOL_WIFI is left out, so the list starts at TOOL_PUSH. For
        // example, position 0 then opens the push device selector instead of the Wi-Fi tool.
        if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getUsername())) {
            toolNames.add(TOOL_WIFI);
        }
        toolNames.add(TOOL_PUSH);

        toolNames.add(TOOL_PWD_RESET);

        adapter.setData(toolNames);
        toolGrid.setAdapter(adapter);
        toolGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is tested against the keys in order, and only the first branch that
        // matches runs.
        if (TOOL_WIFI.equals(adapter.getItem(position))) {
            Intent intent = new Intent(this, ProviderManager.getDeviceAddProvider().getWifiToolActivity());
            goToActivity(intent);
        } else if (TOOL_PUSH.equals(adapter.getItem(position))) {
            Intent intent = new Intent(this, CheckToolDeviceSelectActivity.class);
            goToActivity(intent);
        } else if (TOOL_PWD_RESET.equals(adapter.getItem(position))) {
            //判断是否登陆或者联网
            if (ProviderManager.getUserProvider().isLogin()
                    && ProviderManager.getAppProvider().getAppType() == 100) {
                goToActivity(PwdResetToolActivity.class);
            } else {
                startResetPwdCapture();
            }
        } else if (TOOL_PUSH_ABILITY.equals(adapter.getItem(position))) {
            Intent intent = new Intent(this, DevicePushAbilityCheck.class);
            goToActivity(intent);
        } else if (TOOL_WRITE_LOG.equals(adapter.getItem(position))) {
            Intent intent = new Intent(this, WriteLogToFileActivity.class);
            goToActivity(intent);
        } else if (TOOL_PUSH_MSG_ADD.endsWith((String) adapter.getItem(position))) {
            Intent intent = new Intent(this, AnalogMsgInsertActivity.class);
            goToActivity(intent);
        }
    }


    /**
     * Both places that start CaptureActivity use this request code, and onActivityResult acts only
     * on results that carry it.
     */
    private static final int ANALOG_QR_REQUEST_CODE = 124;

    /**
     * The scanner starts at once if the camera is already granted. Otherwise
     * showCameraPermissionDialog explains why the camera is needed first.
     */
    private void startResetPwdCapture() {
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // The app name comes from the manifest meta-data key "app_name" and is inserted
                // into the permission tip text.
                String mAppName = appInfo.metaData.getString("app_name");
                showCameraPermissionDialog(String.format(getString(com.mm.logic.R.string.permission_camera_tips), mAppName));
            } catch (PackageManager.NameNotFoundException e) {
                // If the package can't be found, the error is only logged, and neither the dialog
                // nor the scanner appears.
                e.printStackTrace();
            }
        } else {
            // This intent matches the one built in onGuarantee: the same extra and the same
            // request code. Any change must be made in both places.
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("type", "resetPwd");
            startActivityForResult(intent, ANALOG_QR_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null data intent are checked, not resultCode. The
        // "result" extra of any returned intent is sent to the reset service.
        if (requestCode == ANALOG_QR_REQUEST_CODE) {
            if (data != null) {
                // The wait dialog stays up until the listener's onResult hides it.
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                DahuaServiceProvider.resetPassword(new ResetPwdTask.ResetPwdListener() {
                    @Override
                    public void onResult(int result, String errorMsg) {
                        hideProgressDialog();
                        // A result of 1 means success. Any other value shows the failure text,
                        // with errorMsg appended in parentheses when it is non-empty. For example,
                        // errorMsg "timeout" gives the failure text followed by "(timeout)".
                        if (result == 1) {
                            showToastInfo(com.mm.logic.R.string.more_reset_request_success, AppDefine.TOAST_COMPLETE_CODE);
                        } else {
                            String errInfo = "";
                            if (StringUtils.notNullNorEmpty(errorMsg)) {
                                errInfo = "(" + errorMsg + ")";
                            }

                            showToastInfo(getString(com.mm.logic.R.string.more_reset_request_failed) + errInfo, Toast.LENGTH_SHORT);
                        }
                    }
                }, data.getStringExtra("result"), "DMSS");
            }
        }
    }


    /**
     * The dialog's positive button triggers the actual camera request. A denial shows a long
     * toast, and a grant starts the same capture as startResetPwdCapture. onClose and onFinish do
     * nothing.
     */
    private void showCameraPermissionDialog(String msg) {
        new CommonAlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(com.mm.logic.R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int result) {
                        HiPermission.create(CheckToolActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                Toast.makeText(CheckToolActivity.this, com.mm.logic.R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent intent = new Intent(com.mm.android.phone.me.checkTool.CheckToolActivity.this, CaptureActivity.class);
                                intent.putExtra("type", "resetPwd");
                                startActivityForResult(intent, ANALOG_QR_REQUEST_CODE);
                            }
                        });
                    }
                }).show();
    }

}
