package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Hosts the page that sets, modifies or resets a device's video encryption password; the
 * launching extras ("deviceId", "devSN", "password_type", ...) become the page's arguments.
 */
public class EncryptionPasswordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemodule_activity_fragment_container);
        if (savedInstanceState == null) {
            Fragment fragment = new EncryptionSettingPwdFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.devicemodule_fragment_container, fragment).commit();
        }
    }
}
