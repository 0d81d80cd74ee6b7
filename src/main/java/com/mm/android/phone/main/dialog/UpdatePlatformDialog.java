/*
 * Shows the platform-upgrade prompt as a two-button dialog fragment and passes each button press
 * to the host's listener. The dialog does not act on either press itself.
 */
package com.mm.android.phone.main.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.direct.cspssplus.R;

/**
 * Offers to move the cloud account to the new platform. The host decides what "later" and
 * "upgrade" do through the listener; mark 2 means the move is required.
 */
public class UpdatePlatformDialog extends DialogFragment {

    public interface OnDialogFragmentDismissListener {
        void onLaterClick();

        void onUpgradeClick();
    }

    /**
     * Set only by the two-argument constructor; the no-argument one leaves it at 0.
     */
    private int mark;
    private OnDialogFragmentDismissListener listener;

    /**
     * Android recreates a fragment through its no-argument constructor after a configuration
     * change or process restore, so mark is 0 then, and listener stays null until the host sets it
     * again.
     */
    public UpdatePlatformDialog() {
    }

    public UpdatePlatformDialog(Activity activity, int mark) {
        this.mark = mark;
    }

    /**
     * The click lambdas read this field when a button is pressed, so a listener set after the view
     * is created still takes effect.
     */
    public void setOnDialogFragmentDismissListener(OnDialogFragmentDismissListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the dialog framework attach the returned view
        // itself.
        View root = inflater.inflate(R.layout.basephone_two_button_dialog, container, false);
        ((TextView) root.findViewById(R.id.basephone_dialog_message)).setText(R.string.basephone_platform_upgrade_tip);
        TextView later = root.findViewById(R.id.basephone_dialog_negative);
        TextView upgrade = root.findViewById(R.id.basephone_dialog_positive);
        later.setText(R.string.upgrade_cancel);
        upgrade.setText(R.string.basephone_platform_upgrade_now);
        // Neither button dismisses the dialog here; the listener decides what each press does, and
        // with no listener a press does nothing.
        later.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLaterClick();
            }
        });
        upgrade.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUpgradeClick();
            }
        });
        return root;
    }
}
