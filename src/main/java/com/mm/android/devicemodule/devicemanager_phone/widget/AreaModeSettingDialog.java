/*
 * Inflates a layout with one view per mode plus cancel. bind tags each mode view with its mode
 * string and hides the one that equals the current mode, and onClick hands on the tag of the
 * clicked view.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mm.android.devicemodule.R;

/**
 * Picks the mode of one alarm-hub area: home ("p1"), away ("T") or disarmed ("D"). The current
 * mode is not offered; a pick hands the new mode to the listener and closes the dialog.
 */
public class AreaModeSettingDialog extends Dialog implements View.OnClickListener {

    public interface OnChangeAreaModeListener {
        void onChangeAreaMode(String mode);
    }

    /**
     * Compared ignoring case, so "P1" also hides home; null or any other value hides none of the
     * three.
     */
    private final String currentMode;
    private OnChangeAreaModeListener listener;

    public AreaModeSettingDialog(Context context, String currentMode) {
        super(context);
        this.currentMode = currentMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicemodule_dialog_area_mode);
        bind(R.id.devicemodule_area_mode_home, "p1");
        bind(R.id.devicemodule_area_mode_away, "T");
        bind(R.id.devicemodule_area_mode_disarm, "D");
        findViewById(R.id.devicemodule_area_mode_cancel).setOnClickListener(this);
    }

    private void bind(int id, String mode) {
        View view = findViewById(id);
        // The tag carries the mode so one onClick serves all three; cancel has no tag and only
        // closes.
        view.setTag(mode);
        view.setOnClickListener(this);
        view.setVisibility(mode.equalsIgnoreCase(currentMode) ? View.GONE : View.VISIBLE);
    }

    public void setOnChangeAreaModeListener(OnChangeAreaModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every click, and the listener is called after that.
        dismiss();
        if (v.getTag() instanceof String && listener != null) {
            listener.onChangeAreaMode((String) v.getTag());
        }
    }
}
