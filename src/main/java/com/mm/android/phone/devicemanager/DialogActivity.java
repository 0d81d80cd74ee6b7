package com.mm.android.phone.devicemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.mm.logic.R;

/**
 * Asks to confirm a change to a device channel's alarm output (extras "type", "deviceId",
 * "channel_id"). OK answers RESULT_OK, cancel or back RESULT_CANCELED; the starter applies the
 * change on OK.
 */
public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.mobile_common_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, (dialog, which) -> {
                    setResult(RESULT_OK, getIntent());
                    finish();
                })
                .setNegativeButton(R.string.mobile_common_cancel, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
