/*
 * Fingerprint login screen. It shows the current user's avatar and masked account, starts
 * identification on create and on each tap of the fingerprint icon, and opens the identify dialog
 * 200 ms after a start. Identification callbacks only post FingerAuthEvent. The dialog turns them
 * into close-back events that return here, where they lead to main, to RESULT_OK, or to the
 * too-many-failures guide. jumpToLogin, taken from the launch type, decides whether leaving
 * navigates to login or main or simply returns to the caller.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.mobilecommon.utils.ImageLoadConfig;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/UserModule/activity/LoginFingerprintActivity")
public class LoginFingerprintActivity extends BaseFragmentActivity implements View.OnClickListener {

    private FingerprintIdentify identifier;
    private TextView fingerprintIcon;
    private TextView usePwdButton;
    private TextView accountText;
    private ImageView headImage;
    private FPIdentifyHandler handler;
    private UniUserInfo userInfo;
    /**
     * What the handler waits on before opening the identify dialog.
     * onStartFailedByDeviceLocked() removes it.
     */
    private final int identifyMessageId = 1000;
    /**
     * True when the app launch type is 1. In that mode this screen navigates to login or main
     * itself instead of returning a result.
     */
    private boolean jumpToLogin = false;

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof FingerAuthEvent) {
            String code = baseEvent.getCode();
            if (FingerAuthEvent.FP_TO_LOGIN_ACTIVITY.equals(code)) {
                if (jumpToLogin) {
                    ProviderManager.getAccountProvider().getLogicAccountCustomProvider();
                    ProviderManager.getAppProvider().goToLogin(this, null);
                }
                finish();
            } else if (FingerAuthEvent.FP_LG_SUCCESS_DIALOG_CLOSE_BACK.equals(code)) {
                if (jumpToLogin) {
                    // In launch mode it calls goToMain without finishing; otherwise it returns
                    // RESULT_OK and closes.
                    ProviderManager.getAppProvider().goToMain(this, new Bundle());
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (FingerAuthEvent.FP_LG_ERROR_DIALOG_CLOSE_BACK.equals(code)) {//提示五次机会过之后,才能跳转
                // The guide's confirm button posts FP_TO_LOGIN_ACTIVITY, which the first branch
                // above handles.
                FingerAuthenticateHelper.startGuide(LoginFingerprintActivity.this, "UP_TO_MAXIXUM_WRONG_TIMES");
            } else if (FingerAuthEvent.FP_STOP_AUTH.equals(code)) {
                // identifier is null until startIdentify runs for the first time.
                if (null == identifier) {
                    return;
                }
                identifier.cancelIdentify();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_fingerprint);
        jumpToLogin = ProviderManager.getAppProvider().getLaunchType() == 1;
        handler = new FPIdentifyHandler(this);
        initViews();
        initUserInfo();
        startIdentify();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUserInfo() {
        userInfo = ProviderManager.getAccountProvider().getUserInfo();
        if (userInfo != null) {
            bindUserInfo();
        }
    }

    /**
     * Shows the first non-empty value in this order: phone, then email (both masked by
     * StringHelper), then the Weixin name, then the Facebook name unmasked. If all four are empty
     * the text is set to an empty string.
     */
    private void bindUserInfo() {
        ImageLoader.getInstance().displayImage(userInfo.getHeadIconUrl(), headImage, ImageLoadConfig.getfHeadImgOptions());
        String accountTextValue = "";
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            accountTextValue = StringHelper.getSecretPhone(userInfo.getPhone());
        } else if (!TextUtils.isEmpty(userInfo.getEmail())) {
            accountTextValue = StringHelper.getSecretEmail(userInfo.getEmail());
        } else if (!TextUtils.isEmpty(userInfo.getWeixinName())) {
            accountTextValue = userInfo.getWeixinName();
        } else if (!TextUtils.isEmpty(userInfo.getFacebookName())) {
            accountTextValue = userInfo.getFacebookName();
        }
        accountText.setText(accountTextValue);
    }

    /**
     * It holds only a weak reference, so a pending delayed message does not keep a finished
     * activity alive. Any message it receives opens the identify dialog if the activity still
     * exists.
     */
    private static class FPIdentifyHandler extends Handler {

        WeakReference<LoginFingerprintActivity> activityRef;

        public FPIdentifyHandler(LoginFingerprintActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginFingerprintActivity activity = activityRef.get();
            if (activity != null) {
                activity.startIdentifyPage();
            }
        }
    }

    private void initViews() {
        fingerprintIcon = findViewById(R.id.iv_fingerprint);
        usePwdButton = findViewById(R.id.use_pwd_login);
        accountText = findViewById(R.id.user_account);
        headImage = findViewById(R.id.head_img);

        usePwdButton.setOnClickListener(this);
        fingerprintIcon.setOnClickListener(this);

    }

    public void startIdentify() {

        // Each call creates a new identifier and replaces the previous one; FP_STOP_AUTH cancels
        // only the latest.
        identifier = new FingerprintIdentify(getApplicationContext());

        // Checks run in order: missing hardware and no enrolled fingerprint each show a toast. If
        // both pass but isFingerprintEnable is false, nothing happens and no message is shown.
        if (!identifier.isHardwareEnable()) {//判断设备硬件是否有指纹模块
            toast(R.string.user_fingerprint_not_support_fingerprint);
        } else if (!identifier.isRegisteredFingerprint()) {//判断是否有指纹
            toast(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
        } else if (identifier.isFingerprintEnable()) {
            identifier.startIdentify(5, identifyListener);
            // The dialog opens 200 ms later through the handler, so onStartFailedByDeviceLocked() can
            // still cancel it with removeMessages.
            handler.sendEmptyMessageDelayed(identifyMessageId, 200);
        }
    }

    /**
     * Every callback only posts an event, and the identify dialog decides what follows. errCode
     * and deviceLock are not read, so all failures of one kind post the same code.
     */
    BaseFingerprint.IdentifyListener identifyListener = new BaseFingerprint.IdentifyListener() {
        @Override
        public void onSucceed() {
            EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_LG_SUCCESS));
        }

        @Override
        public void onNotMatch(int errCode) {//识别失败，可再试
            EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_LG_FAILED));
        }

        @Override
        public void onFailed(boolean deviceLock) {//是否进入设备锁定
            EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_LG_ERROR));
        }

        @Override
        public void onStartFailedByDeviceLocked() {
            handler.removeMessages(identifyMessageId);
            toast(R.string.user_fingerprint_fingerprint_forbid_tip);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_fingerprint) {
            // Quick repeated taps are dropped, so a second identifier and a second delayed dialog
            // are not started.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            startIdentify();
        } else if (id == R.id.use_pwd_login) {
            if (jumpToLogin) {
                ProviderManager.getAccountProvider().getLogicAccountCustomProvider();
                ProviderManager.getAppProvider().goToLogin(this, null);
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void startIdentifyPage() {
        FingerAuthenticateHelper.startIdentify(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // super.finish runs 200 ms later through the fingerprint icon view, so every finish call
        // here, including those in event handling, closes the screen only after that delay.
        fingerprintIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginFingerprintActivity.super.finish();
            }
        }, 200);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 当点击返回键时
        // Back is consumed, so the screen can be left only through the password button or an
        // event. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
