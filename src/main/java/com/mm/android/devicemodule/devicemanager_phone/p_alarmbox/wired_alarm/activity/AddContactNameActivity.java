/*
 * Screen with one phone-number field that adds the number to an alarm box's message receivers.
 * Tapping the title's right text disables it and runs the device calls on a worker thread: get the
 * box's login handle, query the message config unless AlarmBoxHelper.mmsConfig already holds it,
 * then add the receiver. The outcome returns to the UI thread, which either finishes with
 * RESULT_OK or re-enables the button and shows a failure toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Adds a phone number to the contacts an alarm box ("alarmBoxInfo") sends its alarm messages to.
 * Returns RESULT_OK once the box has stored it.
 */
public class AddContactNameActivity extends Activity implements View.OnClickListener {

    private EditText numberEdit;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemodule_activity_edit_text);
        // The caller must pass the box under "alarmBoxInfo" in the intent extras.
        device = (Device) getIntent().getExtras().getSerializable("alarmBoxInfo");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devicemodule_add_contact);
        findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        numberEdit = (EditText) findViewById(R.id.devicemodule_edit_text);
        // The phone input type brings up a dial-pad keyboard.
        numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onClick(View v) {
        // The back image closes with no result set; the only other listener is the save text.
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }
        final String number = numberEdit.getText().toString().trim();
        // An empty or all-space number does nothing and leaves the button enabled.
        if (number.isEmpty()) {
            return;
        }
        // Disabled so a second tap cannot start another add while one is running.
        v.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                // The checks short-circuit in order: no login stops before any device call, the
                // config is queried only when not cached, and a failed query skips the add.
                boolean ok = handle.handle != 0
                        && (AlarmBoxHelper.mmsConfig != null || AlarmBoxHelper.queryMmsConfig(handle))
                        && AlarmBoxHelper.addMmsReceiver(handle, number.getBytes());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            findViewById(R.id.title_right_text).setEnabled(true);
                            Toast.makeText(AddContactNameActivity.this, R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
