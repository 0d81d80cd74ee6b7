/*
 * Entry screen for smart-lock key management: shows one row per register type present in the
 * register info passed in the intent. Tapping a row turns this activity's own intent into one for
 * KeyDisplayActivity, with the chosen pwdType added, and starts it for a result. A returned
 * non-null intent replaces this one. That keeps the accumulated rename list, so reopening any type
 * shows the saved names.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyManagerActivity extends BaseActivity implements View.OnClickListener {

    private View codeView;
    private View cardView;
    private View fingerView;
    private View bluetoothView;

    private ImageView titleLeftImage;
    private ImageView titleRightImage;

    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;
    /**
     * emType of every register entry, duplicates included; only membership is checked.
     */
    private List<Integer> pwdTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarm_key_manager);
        loadIntentData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result data, the current intent is kept. Otherwise the returned intent, which
        // carries the change list, replaces it so the next openKeyDisplay forwards those renames.
        if (data != null) {
            setIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            registerInfo = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO) intent.getSerializableExtra("outGetParam");
            pwdTypes = new ArrayList<>();
            for (int i = 0; i < registerInfo.stuRegisterInfo.length; i++) {
                pwdTypes.add(registerInfo.stuRegisterInfo[i].emType);
            }
        }
    }

    private void initView() {
        initTitleBar();
        codeView = findViewById(R.id.alarm_key_manager_code);
        cardView = findViewById(R.id.alarm_key_manager_card);
        fingerView = findViewById(R.id.alarm_key_manager_finger);
        bluetoothView = findViewById(R.id.alarm_key_manager_bluetooth);
        codeView.setOnClickListener(this);
        cardView.setOnClickListener(this);
        fingerView.setOnClickListener(this);
        bluetoothView.setOnClickListener(this);
        // The bluetooth row stays hidden whatever register types exist.
        bluetoothView.setVisibility(View.GONE);
        updateVisibility();
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.part_detail_key_manager_title);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);
        titleLeftImage.setOnClickListener(this);
    }

    // Register types: 1 = card, 2 = code, 3 = fingerprint
    private void updateVisibility() {
        // Every pass sets the same three visibilities from the whole list. With no entries the
        // body never runs, and the rows keep the layout's default visibility.
        for (int i = 0; i < pwdTypes.size(); i++) {
            if (pwdTypes.contains(2)) {
                codeView.setVisibility(View.VISIBLE);
            } else {
                codeView.setVisibility(View.GONE);
            }
            if (pwdTypes.contains(1)) {
                cardView.setVisibility(View.VISIBLE);
            } else {
                cardView.setVisibility(View.GONE);
            }
            if (pwdTypes.contains(3)) {
                fingerView.setVisibility(View.VISIBLE);
            } else {
                fingerView.setVisibility(View.GONE);
            }
        }
    }

    private void openKeyDisplay(int pwdType) {
        // Edits this activity's own intent: each call overwrites the previous pwdType. Extras such
        // as outGetParam and any change list go along unchanged.
        Intent intent = getIntent();
        intent.setClass(this,KeyDisplayActivity.class);
        intent.putExtra("pwdType", pwdType);
        startActivityForResult(intent,88);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.alarm_key_manager_code) {
            openKeyDisplay(2);
        } else if (id == R.id.alarm_key_manager_card) {
            openKeyDisplay(1);
        } else if (id == R.id.alarm_key_manager_finger) {
            openKeyDisplay(3);
        } else if (id == R.id.alarm_key_manager_bluetooth) {
        }
    }
}
