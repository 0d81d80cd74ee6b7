/*
 * Builds its spinner and tip view in code, with no layout file, and keeps the tip in mProgressTip
 * so it can be set before the view exists. setProgressTip updates the TextView while it is live,
 * and onCreateView applies the stored tip. The tip survives recreation through the saved state.
 */
package com.mm.android.mobilecommon.base.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Non-cancelable wait dialog: a spinner with an optional tip under it.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String KEY_TIP = "progress_tip";
    private String mProgressTip;
    private TextView mTipView;

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setProgressTip(message);
        return fragment;
    }

    public void setProgressTip(String tip) {
        mProgressTip = tip;
        if (mTipView != null) {
            mTipView.setText(tip);
            // A null or empty tip hides the text, leaving only the spinner.
            mTipView.setVisibility(tip == null || tip.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public String getProgressTip() {
        return mProgressTip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user cannot dismiss it with back or a touch outside; only code can close it.
        setCancelable(false);
        // A tip set on a recreated instance before onCreate wins over the saved one.
        if (savedInstanceState != null && mProgressTip == null) {
            mProgressTip = savedInstanceState.getString(KEY_TIP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(inflater.getContext()));
        mTipView = new TextView(inflater.getContext());
        mTipView.setGravity(Gravity.CENTER);
        root.addView(mTipView);
        setProgressTip(mProgressTip);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TIP, mProgressTip);
    }

    @Override
    public void onDestroyView() {
        // With the reference dropped, a setProgressTip call made while the view is gone only
        // stores the tip and does not touch a detached view.
        mTipView = null;
        super.onDestroyView();
    }
}
