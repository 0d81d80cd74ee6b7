/*
 * Edits one zone of a wired alarm box. The name and linked camera channel are stored in
 * WiredZonePreferences by box IP and zone number, and the bypass mode is held in
 * WiredDeviceManager. Spinner positions map to values by fixed offsets: bypass position p is mode
 * p + 1, and channel position p is channel p - 1. On save, the bypass mode goes to the box on a
 * worker thread only when it differs from the cached one. On success the name and channel are
 * stored on the phone and the zone and channel text are returned.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.WiredZonePreferences;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one zone ("dataBean") of a wired alarm box ("alarmBoxInfo"): its name and linked
 * camera channel (kept on the phone) and its bypass mode (sent to the box). Returns the zone as
 * "resultDataBean" and the linked channel text as "aboutChannel" (empty for none).
 */
public class ModifyZoneConfigActivity extends Activity implements View.OnClickListener {

    private EditText nameEdit;
    private Spinner bypassSpinner;
    private Spinner channelSpinner;
    private Device device;
    /**
     * Zone numbers are 1-based, while WiredDeviceManager.bypassModes.arrModes is indexed by number
     * - 1.
     */
    private DataBean.ChildBean zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemodule_activity_zone_config);
        device = (Device) getIntent().getSerializableExtra("alarmBoxInfo");
        zone = (DataBean.ChildBean) getIntent().getSerializableExtra("dataBean");
        String ip = device.getIp();
        int num = zone.getChildZoneNum();
        ((TextView) findViewById(R.id.title_center)).setText(WiredZonePreferences.zoneName(this, ip, num));
        findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.devicemodule_edit_text);
        nameEdit.setText(WiredZonePreferences.zoneName(this, ip, num));

        List<String> modes = new ArrayList<>();
        // Modes 1 to 5 fill positions 0 to 4, matching the + 1 applied on save.
        for (int mode = 1; mode <= 5; mode++) {
            modes.add(WiredZonePreferences.bypassText(this, mode));
        }
        bypassSpinner = (Spinner) findViewById(R.id.devicemodule_zone_bypass_spinner);
        bypassSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, modes));
        // Example: a cached mode of 3 selects position 2; a 0 in the table is clamped to position
        // 0, which is mode 1.
        bypassSpinner.setSelection(Math.max(0, WiredDeviceManager.bypassModes.arrModes[num - 1] - 1));

        // Item 0 is "no linked camera", item n is channel n - 1.
        List<String> channels = new ArrayList<>();
        // Starting at -1 puts the no-camera entry first; a box with 4 channels gives 5 items,
        // positions 0 to 4.
        for (int channel = -1; channel < device.getChannelCount(); channel++) {
            channels.add(WiredZonePreferences.channelText(this, channel));
        }
        channelSpinner = (Spinner) findViewById(R.id.devicemodule_zone_channel_spinner);
        channelSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, channels));
        // A stored channel of -1 selects position 0; with 4 channels a stored 7 gives min(4, 8),
        // the last item, channel 3.
        channelSpinner.setSelection(Math.min(channels.size() - 1, WiredZonePreferences.zoneChannel(this, ip, num) + 1));
    }

    @Override
    public void onClick(View v) {
        // Only the save text goes on; the back image finishes with no result.
        if (v.getId() != R.id.title_right_text) {
            finish();
            return;
        }
        final String name = nameEdit.getText().toString().trim();
        // Undoes the spinner offsets: position 0 is mode 1, and channel position 0 gives -1 for no
        // camera.
        final int mode = bypassSpinner.getSelectedItemPosition() + 1;
        final int channel = channelSpinner.getSelectedItemPosition() - 1;
        // Blocks repeat saves while the thread runs; the button is enabled again only on failure.
        v.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An unchanged mode skips the device call and counts as success; otherwise
                // setBypassMode replaces the shared bypassModes only when the box accepts.
                final boolean ok = mode == WiredDeviceManager.bypassModes.arrModes[zone.getChildZoneNum() - 1]
                        || WiredDeviceManager.getInstance().setBypassMode(zone.getChildZoneNum(), mode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            findViewById(R.id.title_right_text).setEnabled(true);
                            Toast.makeText(ModifyZoneConfigActivity.this, R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Phone-side values are saved only after the bypass step succeeds, so a
                        // failure leaves the stored name and channel as they were.
                        WiredZonePreferences.saveZone(ModifyZoneConfigActivity.this, device.getIp(), zone.getChildZoneNum(), name, channel);
                        Intent data = new Intent();
                        data.putExtra("resultDataBean", zone);
                        // Empty text means no linked camera.
                        data.putExtra("aboutChannel", channel < 0 ? "" : WiredZonePreferences.channelText(ModifyZoneConfigActivity.this, channel));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
    }
}
