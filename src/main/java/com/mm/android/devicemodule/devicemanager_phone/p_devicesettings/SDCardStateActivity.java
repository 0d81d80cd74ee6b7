/*
 * Shows how much of a device's SD card is used and free, and lets the user refresh those figures
 * or format the card. The first space values come from intent extras, and the device is looked up
 * by its "DeviceId" extra in the DeviceManager singleton. Refresh and format each show a wait
 * dialog and start a task. The task's listener is one of the two onResult overloads, which hides
 * the dialog and reports the outcome. Only a successful query updates the stored space values and
 * the two labels.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.remotedevice.FormatSDCardTask;
import com.mm.buss.cctv.remotedevice.QuerySDCardStateTask;

import java.util.Locale;

public class SDCardStateActivity extends BaseMvpActivity implements View.OnClickListener,
        FormatSDCardTask.OnFormatSDCardListener, QuerySDCardStateTask.OnQuerySDCardListener {

    private View        saveStateButton;
    private TextView    usedText;
    private TextView    unuseText;
    private View        formatButton;

    private ImageView backImage;
    private TextView titleText;

    /**
     * May be null if no device matches deviceId. Format confirmation checks for null before it
     * starts its task.
     */
    private Device      device;

    /**
     * Defaults to -1 when the intent has no "DeviceId" extra.
     */
    private int         deviceId;

    /**
     * Kept in the unit that refreshSpaceText divides by 1024 before labelling the result GB, which
     * makes the stored values megabytes.
     */
    private int         usedSpace;
    private int         unuseSpace;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_device_sdcard_state);
        readIntentData();
        initViews();
    }
    
    private void initViews() {
        initTitleBar();
        saveStateButton = findViewById(R.id.device_sdcard_save_state);
        usedText = (TextView) findViewById(R.id.device_sdcard_used_text);
        unuseText = (TextView) findViewById(R.id.device_sdcard_unuse_text);
        formatButton = findViewById(R.id.device_sdcard_format);
        
        saveStateButton.setOnClickListener(this);
        formatButton.setOnClickListener(this);

        // Shows the values from the intent before any query is made.
        refreshSpaceText();
    }

    private void initTitleBar(){
        backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);

        titleText = (TextView)findViewById(R.id.title_center);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.dev_sdcard_state);
    }

    private void refreshSpaceText() {
        // Locale.US keeps the decimal separator a period. For example, usedSpace 3072 gives
        // 3072/1024 = 3.00 GB, and 1536 gives 1.50 GB.
        String used = String.format(Locale.US, "%.2f", (float) usedSpace / 1024.0f) + " GB";
        String unuse = String.format(Locale.US, "%.2f", (float) unuseSpace / 1024.0f) + " GB";
        usedText.setText(used);
        unuseText.setText(unuse);
    }

    private void readIntentData() {
        deviceId = getIntent().getIntExtra("DeviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        usedSpace = getIntent().getIntExtra("UsedSpace", 0);
        unuseSpace = getIntent().getIntExtra("UnuseSpace", 0);
    }

    /**
     * The query result arrives in the three-argument onResult.
     */
    private void querySdCardState() {
        showProgressDialog(R.string.common_msg_wait, false);
        new QuerySDCardStateTask(device, this).execute();
    }

    /**
     * Formatting starts only from the confirm button of this non-cancelable dialog; cancel just
     * closes it.
     */
    private void showFormatConfirm() {
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.dev_sdcard_format_confirm).setCancelable(false).setPositiveButton(
                R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog alert, int which) {
                        // With no device, confirming does nothing and no wait dialog appears.
                        if (device != null) {
                            showProgressDialog(R.string.common_msg_wait, false);
                            new FormatSDCardTask(device, SDCardStateActivity.this).execute();
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog alert, int which) {
                alert.cancel();
            }
        }).show();
    }

    /**
     * One listener serves the refresh row, the format row and the back image, chosen by view id.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.device_sdcard_save_state) {
            querySdCardState();
        } else if (id == R.id.device_sdcard_format) {
            showFormatConfirm();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Format callback: 0 means success. Any other code is turned into text by the shared
     * error-message provider.
     */
    @Override
    public void onResult(int errorCode) {
        hideProgressDialog();
        if (errorCode != 0) {
            showToastInfo(ProviderManager.getErrorMessageProvider().getErrorMessage(this, errorCode, ""), Toast.LENGTH_SHORT);
        } else {
            showToastInfo(R.string.dev_sdcard_format_success, AppDefine.TOAST_COMPLETE_CODE);
        }
    }

    /**
     * Query callback. Here -1 means the query failed and 0 means there is no card, unlike the
     * format callback, where 0 means success. Any other code counts as success and replaces the
     * stored values. For example, code 1 with usedSpace 2048 shows 2.00 GB.
     */
    @Override
    public void onResult(int errorCode, int usedSpace, int unuseSpace) {
        hideProgressDialog();
        if (errorCode == -1) {
            showToastInfo(R.string.dev_sdcard_get_faile, Toast.LENGTH_SHORT);
        } else if (errorCode == 0) {
            showToastInfo(R.string.dev_sdcard_nocard, Toast.LENGTH_SHORT);
        } else {
            this.usedSpace = usedSpace;
            this.unuseSpace = unuseSpace;
            refreshSpaceText();
        }
    }

    /**
     * The base-class setup hooks are empty here; setup is done in onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }
}
