/*
 * Reads a new password typed twice and sends it for the device named by the starting intent
 * through the SaaS service on a background thread. The outcome comes back as a message to a
 * handler on the screen, which sets the result and closes on success. On a mismatch or failure it
 * shows an error and stays open for another try.
 */
package com.mm.android.phone.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import android.os.Message;

/**
 * Last step of recovering a forgotten video-encryption password: after the account code was
 * verified, a new password (typed twice) is set for the device "devSN" on the cloud. Result 163
 * with "success" when it was set, as the code screen that opens this one reads it.
 */
public class EncryptionConfirmPwdActivity extends Activity {

    private EditText passwordEdit;
    private EditText confirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code: both password fields, then the confirm button, stacked
        // vertically.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        passwordEdit = newPasswordField();
        confirmEdit = newPasswordField();
        Button confirm = new Button(this);
        confirm.setText(R.string.mobile_common_confirm);
        confirm.setOnClickListener(v -> submit());
        root.addView(passwordEdit);
        root.addView(confirmEdit);
        root.addView(confirm);
        setContentView(root);
    }

    private EditText newPasswordField() {
        EditText edit = new EditText(this);
        // The password variation masks the typed characters.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return edit;
    }

    private void submit() {
        final String password = passwordEdit.getText().toString();
        // An empty password or a confirmation that differs stops here with the same error toast,
        // and no request is sent.
        if (TextUtils.isEmpty(password) || !password.equals(confirmEdit.getText().toString())) {
            Toast.makeText(this, R.string.mobile_common_bec_user_valid_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The serial is read only at submit time; it names the device and is also passed, with the
        // password, to StringUtils.getRTSPAuthPassword, whose output is what gets sent.
        final String deviceSn = getIntent().getStringExtra("devSN");
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the screen has begun finishing is dropped, so it
                // neither sets a result nor shows a toast.
                if (isFinishing()) {
                    return;
                }
                // Only message 1 whose object is Boolean.TRUE counts as success; a false result or
                // any other message shows the error and keeps the screen open.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    setResult(163, new Intent().putExtra("success", "success"));
                    finish();
                } else {
                    Toast.makeText(EncryptionConfirmPwdActivity.this, R.string.mobile_common_bec_user_valid_error, Toast.LENGTH_SHORT).show();
                }
            }
        };
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean done = ProviderManager.getSaasService().resetCloudDeviceEncryptPassword(deviceSn, StringUtils.getRTSPAuthPassword(password, deviceSn), 15000);
                // The boolean is boxed into the message object with code 1, which is the pair
                // handleBusiness checks for.
                getHander().obtainMessage(1, done).sendToTarget();
            }
        });
    }
}
