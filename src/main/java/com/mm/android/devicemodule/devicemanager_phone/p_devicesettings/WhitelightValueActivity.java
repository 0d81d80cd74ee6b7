/*
 * Lets the user pick one of four brightness options and saves the choice to the device. onCreate
 * reads the "sn" and "value" extras and highlights the option matching the starting value; tapping
 * an option stores 25, 50, 75 or 100 in selectedValue and moves the highlight. Save hands a task
 * to RxThread that sends the value through the SaaS service, and messageHandler receives the
 * outcome, finishing with RESULT_OK and the value on success. All setup happens in onCreate, so
 * the base class's init hooks are left empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 设置页面-白光灯-亮度设置
 */
public class WhitelightValueActivity extends BaseMvpActivity implements View.OnClickListener {
    private ImageView option1View;
    private ImageView option2View;
    private ImageView option3View;
    private ImageView option4View;
    private String deviceSn;
    /**
     * Holds -1 when the "value" extra is missing, which highlights no option.
     */
    private int initialValue;
    /**
     * Stays 0 until an option is tapped; both back and save treat 0 as "nothing chosen".
     */
    private int selectedValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_whitelight_value);
        deviceSn = getIntent().getStringExtra("sn");
        initialValue = getIntent().getIntExtra("value", -1);
        initTitleBar();
        option1View = (ImageView)findViewById(R.id.device_manager_value_1);
        option2View = (ImageView)findViewById(R.id.device_manager_value_2);
        option3View = (ImageView)findViewById(R.id.device_manager_value_3);
        option4View = (ImageView)findViewById(R.id.device_manager_value_4);

        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);
        option3View.setOnClickListener(this);
        option4View.setOnClickListener(this);
        updateOptionSelection(initialValue);
    }

    private void initTitleBar() {
        ImageView backImageView = (ImageView)findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImageView.setOnClickListener(this);

        TextView saveTextView = findViewById(R.id.title_right_text);
        saveTextView.setText(R.string.common_save);
        saveTextView.setVisibility(View.VISIBLE);
        saveTextView.setOnClickListener(this);

        TextView textView = findViewById(R.id.title_center);
        textView.setText(getResources().getString(R.string.device_function_whitelight_value_setting));
    }

    private void updateOptionSelection(int value) {
        int level = convertToLevel(value);
        // Levels outside 1..4 return before clearing, so the current highlight stays; the initial
        // -1 and an unset 0 both give level 0.
        if (level < 1 || level > 4) {
            return;
        }
        option1View.setSelected(false);
        option2View.setSelected(false);
        option3View.setSelected(false);
        option4View.setSelected(false);
        if (level == 1) {
            option1View.setSelected(true);
        } else if (level == 2) {
            option2View.setSelected(true);
        } else if (level == 3) {
            option3View.setSelected(true);
        } else if (level == 4) {
            option4View.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // After an option has been tapped, leaving asks first. The button labelled cancel only
            // closes the dialog, while the one labelled confirm finishes with RESULT_CANCELED.
            if (selectedValue != 0) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(WhitelightValueActivity.this);
                builder.setMessage(R.string.device_function_back_tips).setPositiveButton(R.string.common_cancel,
                    new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            // Returns early so the back branch skips the highlight update at the end.
            return;
        } else if (id == R.id.title_right_image || id == R.id.title_right_text) {
            // The progress dialog cannot be dismissed by the user and stays up until
            // messageHandler hides it.
            showProgressDialog(R.string.common_msg_wait, false);
            BaseRxOnSubscribe theTask = new BaseRxOnSubscribe(messageHandler) {
                @Override
                public void doTask() throws BusinessException {
                    // When nothing was tapped, the original value is saved again; because
                    // selectedValue itself is overwritten, the handler returns that same value to
                    // the caller.
                    if (selectedValue == 0) {
                        selectedValue = initialValue;
                    }
                    boolean isSuccess = ProviderManager.getSaasService()
                        .setDeviceConfig(deviceSn, "bright", selectedValue, 15000);
                    // The outcome goes back as message 1 with the boolean result; if getHander()
                    // returns null, no message is posted and the progress dialog stays up.
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(1, isSuccess).sendToTarget();
                    }
                }
            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(theTask);
        } else if (id == R.id.device_manager_value_1) {
            // Each option maps to a fixed value, and convertToLevel turns these four values into
            // levels 1, 2, 3 and 4.
            selectedValue = 25;
        } else if (id == R.id.device_manager_value_2) {
            selectedValue = 50;
        } else if (id == R.id.device_manager_value_3) {
            selectedValue = 75;
        } else if (id == R.id.device_manager_value_4) {
            selectedValue = 100;
        }
        // Reached after option taps and after starting a save; when selectedValue is still 0 the
        // level is 0 and the highlight is unchanged.
        updateOptionSelection(selectedValue);
    }

    /**
     * Built without a looper argument, so it runs on the looper of the thread that created the
     * activity. It always hides the progress dialog first; only message 1 carrying true counts as
     * success, and any other code, or false, shows the failure toast and keeps the screen open.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == 1) {
                if ((boolean)msg.obj) {
                    showToastInfo(getString(R.string.emap_save_success));
                    Intent intent = new Intent();
                    LogUtil.i("info", "mCurValue=" + selectedValue);
                    intent.putExtra("value", selectedValue);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showToastInfo(getString(R.string.emap_save_failed));
                }
            } else {
                showToastInfo(getString(R.string.emap_save_failed));
            }
        }
    };

    /**
     * Uses the same mapping as WhitelightConfigActivity: 25, 50, 75 and 100 give levels 1 to 4,
     * and -1 gives 0.
     */
    private int convertToLevel(int value) {
        int level = (int)((double)value * 4.0D / 100.0D);

        return level;
    }

    /**
     * Left empty because onCreate already sets the content view and wires the views.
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
