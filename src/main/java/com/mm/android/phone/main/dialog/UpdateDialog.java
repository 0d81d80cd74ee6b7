/*
 * A Dialog that shows the given update text in the two-button layout and sends the user to the app
 * store page for this app's package. The mode decides whether a later button shows and whether the
 * dialog closes once the store has opened.
 */
package com.mm.android.phone.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.cspssplus.R;

/**
 * App update notice. Mode 1 is a forced upgrade: it has no "later" button and stays open after
 * the store opens. Mode 0 offers "later", which dismisses it.
 */
public class UpdateDialog extends Dialog {

    /**
     * Any mode other than MODE_FORCE acts as optional: later is shown and update closes the
     * dialog.
     */
    public static final int MODE_OPTIONAL = 0;
    public static final int MODE_FORCE = 1;

    /**
     * Kept to start the store intent and to read the package name for its link.
     */
    private final Activity activity;
    private final int mode;
    private final String content;

    public UpdateDialog(Activity activity, int mode, String content) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basephone_two_button_dialog);
        ((TextView) findViewById(R.id.basephone_dialog_title)).setText(R.string.basephone_update_title);
        ((TextView) findViewById(R.id.basephone_dialog_message)).setText(content);
        TextView later = findViewById(R.id.basephone_dialog_negative);
        TextView update = findViewById(R.id.basephone_dialog_positive);
        later.setText(R.string.basephone_update_later);
        update.setText(R.string.basephone_update_now);
        // In forced mode later is gone, so its click listener below cannot fire.
        later.setVisibility(mode == MODE_FORCE ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dismiss());
        update.setOnClickListener(v -> {
            openStore();
            // A forced dialog stays open, so it is still showing when the user comes back from the
            // store.
            if (mode != MODE_FORCE) {
                dismiss();
            }
        });
    }

    /**
     * Tries a store app first through the market scheme; if no app handles it, the
     * ActivityNotFoundException falls back to the store's web page for the same package id.
     */
    private void openStore() {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
