package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.PGMFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;

/**
 * A wired alarm box's page on its own, as the settings page opens it: "seria_param" holds the
 * box under "device", "integer_param" the page (2 the programmable outputs, else the areas).
 */
@Route(path = "/DeviceModule/activity/ WiredCommonActivity")
public class WiredCommonActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Bundle param = getIntent().getBundleExtra("seria_param");
        Fragment page = getIntent().getIntExtra("integer_param", 0) == 2 ? new PGMFragment() : new SecurityFragment();
        page.setArguments(param == null ? new Bundle() : param);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
    }
}
