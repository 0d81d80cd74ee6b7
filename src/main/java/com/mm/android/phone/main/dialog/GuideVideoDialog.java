/*
 * Shows the guide-video offer in the shared two-button layout with its texts replaced. Both
 * buttons dismiss the dialog, watch after starting GuideVideoActivity. Dismissal is the single
 * point where the caller's listener is told the guide is over, whichever button was pressed.
 */
package com.mm.android.phone.main.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.phone.guide.GuideVideoActivity;

/**
 * First-run offer of the bundled guide video. "Watch" opens GuideVideoActivity, "skip" closes.
 * Either way the guide counts as finished once the dialog is gone.
 */
public class GuideVideoDialog extends DialogFragment {

    public interface OnGuideFinishListener {
        void onGuideFinish();
    }

    /**
     * Set by the caller and cleared once it has been called.
     */
    private OnGuideFinishListener listener;

    public GuideVideoDialog() {
    }

    public GuideVideoDialog(Activity activity) {
    }

    public void setOnGuideFinishListener(OnGuideFinishListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.basephone_two_button_dialog, container, false);
        ((TextView) root.findViewById(R.id.basephone_dialog_message)).setText(R.string.basephone_guide_video_tip);
        TextView skip = root.findViewById(R.id.basephone_dialog_negative);
        TextView watch = root.findViewById(R.id.basephone_dialog_positive);
        skip.setText(R.string.basephone_guide_video_skip);
        watch.setText(R.string.basephone_guide_video_watch);
        skip.setOnClickListener(v -> dismiss());
        watch.setOnClickListener(v -> {
            // The video screen is started before dismissing, so the listener fires while that
            // screen is opening, not after the video ends.
            startActivity(new Intent(getActivity(), GuideVideoActivity.class));
            dismiss();
        });
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is taken and cleared before it is called, so one registration is notified
        // at most once even if onDismiss runs again.
        if (listener != null) {
            OnGuideFinishListener l = listener;
            listener = null;
            l.onGuideFinish();
        }
    }
}
