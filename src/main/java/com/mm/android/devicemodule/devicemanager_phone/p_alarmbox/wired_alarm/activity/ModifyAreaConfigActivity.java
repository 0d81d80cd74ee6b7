/*
 * Edits the name of one area of a wired alarm box, read from and saved to WiredZonePreferences
 * under the box's IP and the area's position. Nothing is sent to the box. Saving a non-empty name
 * returns RESULT_OK; back finishes with no result set.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.WiredZonePreferences;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Renames an area ("dataBean") of a wired alarm box ("alarmBoxInfo"). The name is kept on the
 * phone; RESULT_OK tells the caller to read it again.
 */
public class ModifyAreaConfigActivity extends Activity implements View.OnClickListener {

    private EditText nameEdit;
    private Device device;
    private DataBean area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemodule_activity_edit_text);
        device = (Device) getIntent().getSerializableExtra("alarmBoxInfo");
        area = (DataBean) getIntent().getSerializableExtra("dataBean");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devicemodule_wired_area_name);
        findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.devicemodule_edit_text);
        // Prefills the field with the stored name, so the user edits it rather than retyping.
        nameEdit.setText(WiredZonePreferences.areaName(this, device.getIp(), area.getPosition()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            String name = nameEdit.getText().toString().trim();
            // An empty name keeps the screen open and saves nothing.
            if (name.isEmpty()) {
                return;
            }
            WiredZonePreferences.saveAreaName(this, device.getIp(), area.getPosition(), name);
            setResult(RESULT_OK);
        }
        // Reached both by back and by a successful save.
        finish();
    }
}
