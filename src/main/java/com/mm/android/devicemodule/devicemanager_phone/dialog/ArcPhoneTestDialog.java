/*
 * Shows a dialog with an animated icon and a countdown that ticks once per second and dismisses
 * itself once the count passes zero. bindViews sets up the views, shows the starting value and
 * calls startCountdown. A DurationRunnable posted to a main-looper Handler then rewrites the text
 * on each tick and posts itself again, and it shares remainingSeconds with startCountdown.
 * onDestroyView and dismissDialog both remove pending ticks from the handler, so none run against
 * a discarded view.
 */
package com.mm.android.devicemodule.devicemanager_phone.dialog;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class ArcPhoneTestDialog extends BaseDialogFragment {

    private Context context;
    /**
     * Bound to the main looper, so every tick runs on the UI thread and can touch the views
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView iconView;
    private TextView  durationView;
    private DurationRunnable durationRunnable;
    /**
     * Holds the next value to show. bindViews shows 18 and startCountdown drops it to 17 before
     * the first tick.
     */
    private int remainingSeconds = 18;

    public ArcPhoneTestDialog(Context context){
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_phone_test, null, false);

        bindViews(dialogView);
        initData();
        initEvents();
        return dialogView;
    }

    private void bindViews(View dialogView){
        iconView = dialogView.findViewById(R.id.iv);
        // The icon is set as the background so it can be read back below and started only if the
        // drawable implements Animatable.
        iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_timing_checking));

        Drawable drawable = iconView.getBackground();
        if(drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            animatable.start();
        }

        durationView = dialogView.findViewById(R.id.durationTv);
        // The number is formatted as "%02d s" (18 gives "18 s", 5 gives "05 s") and wrapped in
        // font and big tags. The result is placed into the string resource with String.format and
        // parsed by Html.fromHtml.
        durationView.setText(Html.fromHtml(String.format(getString(R.string.single_check_tv_time_second), "<font color='#2590ff'><big><big>" + String.format("%02d s", remainingSeconds) + "</big></big></font>")));

        // The countdown starts here, so each newly created view starts its own run.
        startCountdown();
    }


    private void initData() {

    }

    private void initEvents(){

    }

    @Override
    public void onDestroyView() {
        // Ticks belong to this view; a new view starts its own countdown from 18.
        handler.removeCallbacksAndMessages(null);
        remainingSeconds = 18;
        super.onDestroyView();
    }

    public void dismissDialog(){
        // Pending ticks are removed first, so run cannot fire after the dialog is gone.
        handler.removeCallbacksAndMessages(null);
        durationRunnable = null;
        context = null;
        dismiss();
    }

    /**
     * Posts the first tick one second out and decrements right away, because bindViews has already
     * shown the current value.
     */
    public void startCountdown() {
        durationRunnable = new DurationRunnable();
        handler.postDelayed(durationRunnable, 1000);
        remainingSeconds--;
    }

    /**
     * An inner, non-static class, so it reads and changes the enclosing dialog's remainingSeconds
     * and durationView.
     */
    class DurationRunnable implements Runnable{

        @Override
        public void run() {
            // Example trace: 17 is shown at 1 s and so on down to 0 at 18 s, which leaves -1. The
            // tick at 19 s takes the else branch.
            if (remainingSeconds >= 0) {
                durationView.setText(Html.fromHtml(String.format(getString(R.string.single_check_tv_time_second), "<font color='#2590ff'><big><big>" + String.format("%02d s", remainingSeconds) + "</big></big></font>")));
                handler.postDelayed(this, 1000);
                remainingSeconds--;
            } else {
                // This tick does not repost itself, and dismissDialog clears anything still
                // queued.
                dismissDialog();
            }
        }
    }

}
