package com.mm.android.phone.kotlin;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.base.personcenter.GeneralSettingFragment;

/**
 * General settings of the Me tab (auto and resume playback, default preview page, message
 * reminders): a host screen for GeneralSettingFragment.
 */
public class UniGeneralSettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new GeneralSettingFragment())
                    .commit();
        }
    }
}
