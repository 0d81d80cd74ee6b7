/*
 * Hosts the fingerprint identify dialog window and reacts to FingerAuthEvent results posted by the
 * identification listener. It starts with FingerprintIdentifyFragment. The first not-match or
 * password failure swaps in FingerprintIdentifyAgainFragment, and each later failure shakes its
 * hint. Success, errors and cancels close the window, and some of them also post a matching
 * close-back event. Any pause stops authentication and closes the window.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

public class FingerprintIdentifyActivity extends BaseFragmentActivity {

    /**
     * Set only on first creation and by showAgainFragment. After recreation from saved state it
     * stays null, so failure events are ignored.
     */
    private BaseFingerprintIdentifyFragment fragment;

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof FingerAuthEvent) {
            String code = baseEvent.getCode();
            if (FingerAuthEvent.FP_LG_SUCCESS.equals(code)) {//采集指纹成功
                // Finishes first and then posts FP_LG_SUCCESS_DIALOG_CLOSE_BACK, which
                // LoginFingerprintActivity handles by going to main or returning RESULT_OK.
                finish();
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_LG_SUCCESS_DIALOG_CLOSE_BACK));
            } else if (FingerAuthEvent.FP_LG_FAILED.equals(code) || FingerAuthEvent.FP_ACT_PWD_FAILED.equals(code)) {
                if (fragment == null)
                    return;
                // The first failure swaps the fragment; once the again fragment shows, each
                // further failure only shakes its text.
                if (fragment instanceof FingerprintIdentifyFragment) {
                    showAgainFragment();
                } else if (fragment instanceof FingerprintIdentifyAgainFragment) {
                    fragment.shakeContent();
                }
            } else if (FingerAuthEvent.FP_LG_ERROR.equals(code)) {//采集Error
                // A terminal identification error is passed on as FP_LG_ERROR_DIALOG_CLOSE_BACK;
                // LoginFingerprintActivity answers it with the too-many-failures guide.
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_LG_ERROR_DIALOG_CLOSE_BACK));
                finish();
            } else if (FingerAuthEvent.FP_ACT_PWD_ERROR.equals(code)) {
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK));
                finish();
            } else if (FingerAuthEvent.FP_ACT_PWD_SUCCESS.equals(code) || FingerAuthEvent.FP_DEVICE_LOCKED.equals(code) || FingerAuthEvent.FP_IDENTITY_CANCEL.equals(code)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();
        setContentView(R.layout.user_module_common_activity);
        setFinishOnTouchOutside(false);

        if (savedInstanceState == null) {
            fragment = new FingerprintIdentifyFragment();
            // replace keeps a single fragment in the container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }


    public void setupWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Same placement as the guide window: offset upward by screenDensity*100/3 pixels, and
        // half the display width wide.
        attributes.y = (int) -(LCConfiguration.screenDensity * 100.0f / 3);
        getWindow().setAttributes(attributes);
        getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAgainFragment() {
        fragment = new FingerprintIdentifyAgainFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.comment, fragment)
                .commit();
    }

    @Override
    protected void onPause() {
        // Posting FP_STOP_AUTH makes LoginFingerprintActivity cancel identification. The window
        // then finishes, so it never resumes in place.
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_STOP_AUTH));
        finish();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
