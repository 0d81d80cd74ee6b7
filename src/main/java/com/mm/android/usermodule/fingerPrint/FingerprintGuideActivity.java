/*
 * Shows a small, dimmed dialog-style window described by the bundle that
 * FingerAuthenticateHelper.startGuide stores under HELP_TO_ACT. bindData fills the icon, title,
 * message and button labels, hides each one that is empty, and then attaches the button listeners.
 * A button press posts a FingerAuthEvent chosen by the stored flag and closes the window. For the
 * third flag it instead opens system settings and reports when that screen returns. Every destroy
 * records device_finger_guide as true in preferences.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

public class FingerprintGuideActivity extends BaseFragmentActivity {
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private TextView openButton;
    private TextView cancelButton;
    private String flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ACTIVITY_SCREEN defaults to true, so the window stays portrait unless a caller passes
        // false.
        if (getIntent().getBooleanExtra("ACTIVITY_SCREEN", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The y offset is minus screenDensity*100/3, cast toward zero; for example, density 3.0
        // gives -100 pixels.
        attributes.y = (int) -(LCConfiguration.screenDensity * 100.0f / 3);
        getWindow().setAttributes(attributes);
        // Width is half the display width in pixels, and height wraps the content.
        getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.user_module_activity_main_guide_fingerprint);
        // Touches outside are ignored, so only a button closes the window.
        setFinishOnTouchOutside(false);
        initViews();
        bindData();
    }

    private void initViews() {
        titleView = findViewById(R.id.fp_tv_title);
        messageView = findViewById(R.id.fp_tv_message);
        iconView = findViewById(R.id.fp_icon);
        openButton = findViewById(R.id.tv_open_fp);
        cancelButton = findViewById(R.id.tv_cancel_fp);
    }

    private void bindData() {
        Bundle bundle = getIntent().getBundleExtra("HELP_TO_ACT");
        // Without a bundle, flag stays null and no listeners are attached, so neither button
        // reacts.
        if (null == bundle) {
            return;
        }
        int iconId = bundle.getInt("commonIcon");
        String title = bundle.getString("commonTitle");
        String message = bundle.getString("commonTips");
        String cancelText = bundle.getString("commonLeftBtnText");
        String openText = bundle.getString("commonRightBtnText");
        flag = bundle.getString("Flag");

        // A nonzero icon hides the title here. setTextOrHide below decides the title again, so a
        // non-empty title would still appear next to an icon. The helper passes an empty title
        // whenever it sets an icon.
        if (iconId == 0) {
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            iconView.setImageResource(iconId);
        }

        setTextOrHide(titleView, title);
        setTextOrHide(messageView, message);
        setTextOrHide(openButton, openText);
        setButtonStyle(cancelButton, cancelText, openText);
        setListeners();
    }

    private void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClick();
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpenClick();
            }
        });
    }

    /**
     * Only the first flag reports a cancel; every other flag just closes the window.
     */
    private void onCancelClick() {
        switch (flag) {
            case "first":
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_TO_CANCEL_DIALOG));
                break;
        }
        finish();
    }

    /**
     * The third flag does not finish here. onActivityResult handles request code 9 when settings
     * returns.
     */
    private void onOpenClick() {
        switch (flag) {
            case "second":
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FIRST_OPEN_DIALOG_FINISH));
                finish();
                break;
            case "first":
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FIRST_OPEN_DIALOG));
                finish();
                break;
            case "third":
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 9);
                break;
            case "FORBIT_FINGERPRINT":
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FORBIT_FP));
                finish();
                break;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                // finish only schedules the close, so the event below is still posted.
                finish();
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_TO_LOGIN_ACTIVITY));
                break;
            default:
                finish();
                break;
        }
    }

    private void setTextOrHide(TextView view, String content) {
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        }
    }

    /**
     * Hides the cancel button when its label is empty. Its text colour is
     * color_common_default_main_bg when the open label is empty, which leaves cancel alone in the
     * window, and color_common_all_tabbar_text_n otherwise.
     */
    private void setButtonStyle(TextView cancelButtonView, String leftContent, String rightContent) {
        if (TextUtils.isEmpty(leftContent)) {
            cancelButtonView.setVisibility(View.GONE);
        } else {
            cancelButtonView.setVisibility(View.VISIBLE);
            cancelButtonView.setText(leftContent);
        }

        if (TextUtils.isEmpty(rightContent)) {
            cancelButtonView.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
        } else {
            cancelButtonView.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 comes only from the third flag's settings launch. The result code is
        // ignored, so any return from settings posts FP_FIRST_OPEN_DIALOG.
        switch (requestCode) {
            case 9:
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FIRST_OPEN_DIALOG));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Written on every destroy, whichever flag was shown or button pressed.
        PreferencesHelper.getInstance(this).set("device_finger_guide", true);
        super.onDestroy();
    }
}
