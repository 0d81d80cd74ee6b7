/*
 * Inflates a layout with a password field, cancel and confirm. onClick passes the typed text to
 * the listener on confirm only, and closes the dialog on every click.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.mm.android.devicemodule.R;

/**
 * Asks for the device password before the disks are formatted; confirm hands the typed password
 * to the listener and closes the dialog.
 */
public class DiskFormatDialog extends Dialog implements View.OnClickListener {

    public interface OnFormatDisksListener {
        void onFormatDisks(String password);
    }

    /**
     * Found in onCreate, so it is usable only once the dialog has been shown.
     */
    private EditText passwordEdit;
    private OnFormatDisksListener listener;

    public DiskFormatDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicemodule_dialog_disk_format);
        passwordEdit = (EditText) findViewById(R.id.devicemodule_disk_format_pwd);
        findViewById(R.id.devicemodule_disk_format_cancel).setOnClickListener(this);
        findViewById(R.id.devicemodule_disk_format_confirm).setOnClickListener(this);
    }

    public void setOnFormatDisksListener(OnFormatDisksListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The text is passed exactly as typed, empty included; with no listener set, confirm only
        // closes the dialog.
        if (v.getId() == R.id.devicemodule_disk_format_confirm && listener != null) {
            listener.onFormatDisks(passwordEdit.getText().toString());
        }
        // Both cancel and confirm end here, confirm after the listener has run.
        dismiss();
    }
}
