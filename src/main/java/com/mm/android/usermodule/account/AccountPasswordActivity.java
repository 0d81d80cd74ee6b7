/*
 * Account and security screen with a password-change row, a cloud-decode permission switch, a
 * fingerprint-login switch and a login-record row. Cloud-decode state is read and written through
 * the account custom provider, and a progress bar replaces the switch while a request runs. The
 * fingerprint switch mirrors the "fpSwitchStatus" preference, which changes only after
 * identification succeeds or a FingerAuthEvent reports an outcome. Enabling starts
 * FingerprintIdentify and, 200 ms later through FPIdentifyHandler,
 * FingerAuthenticateHelper.startIdentify; disabling opens a guide. Outcomes are posted on the
 * default EventBus and come back through onMessageEvent.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.fingerPrint.FingerAuthenticateHelper;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号密码修改项界面
 *
 */
@Route(path = "/UserModule/activity/AccountPasswordActivity")
public class AccountPasswordActivity extends BaseFragmentActivity
    implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private RelativeLayout loginRecordLayout;
    private RelativeLayout modifyPasswordLayout;
    private CommonTitle titleBar;
    private TextView decodeSwitch,fingerSwitch;
    private ProgressBar decodeProgress;
    private TextView allowLcDecodeText;
    private UniUserInfo userInfo;
    private boolean decodeAllowed;
    private LinearLayout fingerLoginLayout;
    private LinearLayout allowLcDecodeLayout;
    /**
     * Holds "open" or "close" as written by saveFingerStatus, or "false" from the error-dialog
     * event; refreshState treats any value other than "open" as off.
     */
    private String fpSwitchStatus="close";
    private FingerprintIdentify fingerprintIdentify;
    /**
     * Target state for the next toggleFingerAuth call. onClick sets it to the opposite of the
     * switch, and saveFingerStatus persists it.
     */
    boolean fingerAuthEnabled = false;
    boolean hideSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_setting_modify_password);
        // userInfo is fetched on every creation, including a restore from saved state. If the
        // provider returns null, the screen finishes.
        if (userInfo == null) {
            userInfo = ProviderManager.getUserProvider().getUserInfo();
        }
        if (userInfo == null) {
            finish();
            return;
        }
        // The handler must exist before initViews, because a launch with FROM_FINGER_GUIDE calls
        // enableFingerAuth, which posts a delayed message to it.
        handler = new FPIdentifyHandler(this);
        // When the app type is 1, initViews hides the cloud-decode and login-record rows and
        // refreshState never loads the cloud-decode state.
        hideSettings = ProviderManager.getAppProvider().getAppType() == 1;
        initViews();
        refreshState();
    }

    private void refreshState() {
        // When password changes are forbidden, the row loses its click listener and the
        // cloud-decode controls are disabled with no server query. Otherwise the row becomes
        // clickable again and the decode state is fetched.
        if(ProviderManager.getUserProvider().isPasswordModifyForbidden()){
            modifyPasswordLayout.setEnabled(false);
            modifyPasswordLayout.setOnClickListener(null);
            decodeSwitch.setEnabled(false);
            allowLcDecodeText.setEnabled(false);
        } else {
            modifyPasswordLayout.setEnabled(true);
            modifyPasswordLayout.setOnClickListener(this);
            if (!hideSettings) {
                loadCloudDecodeState();
            }
        }
        // Reuses an instance already made by toggleFingerAuth, if there is one. The fingerprint
        // row is shown only when the hardware is available.
        if (fingerprintIdentify == null) {
            fingerprintIdentify=new FingerprintIdentify(getApplicationContext());
        }
        fingerLoginLayout.setVisibility(fingerprintIdentify.isHardwareEnable() ? View.VISIBLE : View.GONE);
        fingerSwitch.setOnClickListener(this);
        fingerSwitch.setSelected(PreferencesHelper.getInstance(this).getString("fpSwitchStatus").equals("open"));
    }

    @Override
    public void onMessageEvent(BaseEvent event){
        super.onMessageEvent(event);
        if(event instanceof FingerAuthEvent){
            String code=event.getCode();
            // FP_FORBIT_FP completes the disable flow started by toggleFingerAuth: onClick already
            // set fingerAuthEnabled to false, so saveFingerStatus writes "close". The error-dialog
            // event forces both the switch and the preference off.
            if(FingerAuthEvent.FP_STOP_AUTH.equals(code)){
                // fingerprintIdentify is created in toggleFingerAuth or refreshState, so this event
                // can arrive while it is still null.
                if(fingerprintIdentify==null)
                    return;
                fingerprintIdentify.cancelIdentify();
            }else if(FingerAuthEvent.FP_FORBIT_FP.equals(code)){
                saveFingerStatus();
                toast(R.string.user_account_safe_fingerprint_login_close_success);
            }else if(FingerAuthEvent.FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK.equals(code)){
                fingerSwitch.setSelected(false);
                fpSwitchStatus="false";
                PreferencesHelper.getInstance(this).set("fpSwitchStatus", fpSwitchStatus);
                toast(R.string.user_account_safe_fingerprint_verify_failed);
            }
        }
    }

    private void initViews() {
        // Arriving from the fingerprint guide starts the enable flow at once, the same as tapping
        // an unselected switch.
        if (this.getIntent().getBooleanExtra("FROM_FINGER_GUIDE", false)) {
            enableFingerAuth();
        }
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.setting_modify_password);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0, R.string.user_account_safe_account_and_security);
        titleBar.setOnTitleClickListener(this);
        decodeSwitch = (TextView) findViewById(R.id.decode_switch);
        allowLcDecodeLayout = (LinearLayout) findViewById(R.id.setting_allow_lc_decode);
        fingerSwitch=(TextView) findViewById(R.id.finger_switch);
        decodeProgress = (ProgressBar) findViewById(R.id.decode_pb);
        allowLcDecodeText = (TextView) findViewById(R.id.tv_allow_lc_decode);
        loginRecordLayout = (RelativeLayout) findViewById(R.id.setting_history_login_record);
        fingerLoginLayout= (LinearLayout) findViewById(R.id.setting_allow_finger_login);

        if (hideSettings) {
            allowLcDecodeLayout.setVisibility(View.GONE);
            loginRecordLayout.setVisibility(View.GONE);
        } else {
            decodeSwitch.setOnClickListener(this);
            loginRecordLayout.setOnClickListener(this);
        }
    }


    private void enableFingerAuth() {
        fingerAuthEnabled = true;
        toggleFingerAuth();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_modify_password) {
            goToUpdatePassword();
        } else if (id == R.id.decode_switch) {
            ProviderManager.getStatisticsProvider().onEvent(this, "mine_settings_allow_cloud_decode", "mine_settings_allow_cloud_decode");
            if (decodeSwitch.isSelected()) {
                showCloseDecodeDialog();
            } else {
                setCloudDecode(true);
            }
        } else if (id == R.id.finger_switch) {
            // The switch is not flipped here; it changes only after identification succeeds or an
            // event arrives. For example, tapping an unselected switch sets fingerAuthEnabled to
            // true and starts identification.
            fingerAuthEnabled = !fingerSwitch.isSelected();
            toggleFingerAuth();
        } else if (id == R.id.setting_history_login_record) {
             ProviderManager.getAppProvider().goToLoginRecord(this);
        }
    }

    /**
     * Persists fingerAuthEnabled as "open" or "close" and mirrors it on the switch, so the
     * preference and the view stay in step.
     */
    private void saveFingerStatus(){
        if(fingerAuthEnabled){
            fpSwitchStatus="open";
        }else{
            fpSwitchStatus="close";
        }
        PreferencesHelper.getInstance(this).set("fpSwitchStatus", fpSwitchStatus);
        fingerSwitch.setSelected(fingerAuthEnabled);
    }

    private void toggleFingerAuth() {
        // Creates a new instance on every toggle, replacing any made by refreshState or an earlier
        // toggle.
        fingerprintIdentify=new FingerprintIdentify(getApplicationContext());
        if(fingerAuthEnabled){
            // Enabling needs available hardware and at least one enrolled fingerprint; otherwise a
            // toast explains why and nothing is saved. Message 1000 reaches FPIdentifyHandler
            // after 200 ms, which then calls startFingerAuth.
            if(fingerprintIdentify.isHardwareEnable()){
                if(fingerprintIdentify.isRegisteredFingerprint()) {
                    fingerprintIdentify.startIdentify(5, identifyListener);
                    handler.sendEmptyMessageDelayed(1000, 200);
                }
                else{
                    toast(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
                }
            }else{
                toast(R.string.user_fingerprint_not_support_fingerprint);
            }
        }else{
            // Disabling writes nothing here; the guide's FP_FORBIT_FP event triggers
            // saveFingerStatus later.
            FingerAuthenticateHelper.startGuide(this, "FORBIT_FINGERPRINT");
        }
    }

    /**
     * Only onSucceed saves the state; the other outcomes just post a FingerAuthEvent for other
     * receivers.
     */
    private BaseFingerprint.IdentifyListener identifyListener = new BaseFingerprint.IdentifyListener() {
        @Override
        public void onSucceed() {
            toast(R.string.user_account_safe_fingerprint_login_open_success);
            saveFingerStatus();
            EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_ACT_PWD_SUCCESS));
        }

        @Override
        public void onNotMatch(int flag){
            EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_ACT_PWD_FAILED));

        }

        @Override
        public void onFailed(boolean isDeviceLocked) {
            EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_ACT_PWD_ERROR));
        }

        @Override
        public void onStartFailedByDeviceLocked() {
            // Removing message 1000 keeps startFingerAuth from running when the locked state is
            // reported within the 200 ms delay.
            handler.removeMessages(1000);
            toast(R.string.user_fingerprint_fingerprint_forbid_tip);
            EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_DEVICE_LOCKED));
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void goToUpdatePassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        intent.putExtra("password", "123456");
        goToActivity(intent);
    }


    @Override
    public void onCommonTitleClick(int id) {
        // Only id 0 finishes the screen; other title ids are ignored.
        if (id == 0) {
            finish();
        }
    }

    /**
     * Only the confirm button turns cloud decode off; cancel leaves it unchanged. Exceptions from
     * the statistics call or setCloudDecode are caught and printed so they do not escape the click
     * handler.
     */
    private void showCloseDecodeDialog() {
        new LCAlertDialog.Builder(this)
            .setTitle(R.string.user_account_safe_determine_the_closure)
            .setCancelButton(R.string.common_button_cancel, null)
            .setConfirmButton(R.string.common_button_close, new LCAlertDialog.OnClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean ifCheckedHidden) {
                    try {
                        ProviderManager.getStatisticsProvider()
                            .onEvent(AccountPasswordActivity.this, "I05_common_close_cloud_decode", "I05_common_close_cloud_decode");
                        setCloudDecode(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            })
            .create().show(getSupportFragmentManager(), null);
    }

    /**
     * The switch changes only when what == 1, arg1 == 0 and obj is true. A false result leaves the
     * switch and decodeAllowed unchanged with no toast, and any other reply shows the tip for
     * error code arg1. Replies that arrive after finishing are dropped.
     */
    private void setCloudDecode(final boolean ifAllow) {
        showDecodeLoading();
        ProviderManager.getAccountCustomProvider().setEncryptPermisson(ifAllow, new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideDecodeLoading();
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean ifProcessOk = (Boolean) msg.obj;
                    if (ifProcessOk) {
                        decodeAllowed = ifAllow;
                        decodeSwitch.setSelected(decodeAllowed);
                    }
                } else {
                    String errorTip = UniBusinessErrorTip.getErrorTip(msg.arg1, AccountPasswordActivity.this);
                    toast(errorTip);
                }
            }
        });
    }

    //判断是否允许云解
    private void loadCloudDecodeState() {
        showDecodeLoading();
        ProviderManager.getAccountCustomProvider().getEncryptPermisson(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideDecodeLoading();
                if (msg.what == 1 && msg.arg1 == 0) {
                    // On success both the switch and decodeAllowed take the server's value.
                    Boolean ret = (Boolean) msg.obj;
                    decodeSwitch.setSelected(ret);
                    decodeAllowed = ret;
                } else {
                    String errorTip = UniBusinessErrorTip.getErrorTip(msg.arg1, AccountPasswordActivity.this);
                    toast(errorTip);
                }
            }
        });
    }

    /**
     * Hiding the switch while a request runs keeps it from being tapped, since a GONE view
     * receives no clicks.
     */
    private void showDecodeLoading() {
        decodeSwitch.setVisibility(View.GONE);
        decodeProgress.setVisibility(View.VISIBLE);
    }

    private void hideDecodeLoading() {
        decodeSwitch.setVisibility(View.VISIBLE);
        decodeProgress.setVisibility(View.GONE);
    }

    /******************* 指纹登录·start **********************/

    private FPIdentifyHandler handler;

    public void startFingerAuth() {
        FingerAuthenticateHelper.startIdentify(this);
    }

    /**
     * Holds the activity weakly so a pending delayed message does not keep a finished activity
     * alive. Any message, whatever its what, calls startFingerAuth if the activity still exists.
     */
    private static class FPIdentifyHandler extends Handler {
        WeakReference<AccountPasswordActivity> activityRef;
        public FPIdentifyHandler(AccountPasswordActivity activity) {
            activityRef=new WeakReference<AccountPasswordActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountPasswordActivity activity=activityRef.get();
            if(activity!=null)
                activity.startFingerAuth();
        }
    }

    /******************* 指纹登录·end **********************/

}
