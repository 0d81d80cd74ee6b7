package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Live view of the cameras linked to a wired alarm box's zones: hands its extras ("gIds",
 * "alarm_device", "isPushWireAlarm") to the play module's preview and closes.
 */
public class WiredPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        bundle.putBoolean("isPushWireAlarm", true);
        ProviderManager.getDMSSPlayCompatibleProvider()
                .startPlay(bundle, AppDefine.PlayType.preview.ordinal(), this);
        finish();
    }
}
