/*
 * Warns with a list of messages and lets the user either close the dialog or override it. The
 * messages are joined with newlines into the message view, and the whole AlertViews column is
 * wrapped in a ScrollView so a long list can scroll. The negative button only dismisses; the
 * positive one dismisses and then calls OnForceArmListener. Messages can be set before or after
 * onCreate, because mViews stays null until onCreate builds it.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Alert listing messages in a scrolling area under a title, with a "check" button that just closes it and a
 * "force" button that closes it and asks the OnForceArmListener to go on anyway.
 */
public class CommonScrollDialog extends Dialog {

    public interface OnForceArmListener {
        void onForceArm();
    }

    private final String mTitle;
    private final String mCheckText;
    private final String mForceText;
    /**
     * Holds the caller's list by reference; an empty list hides the message view.
     */
    private List<String> mMessages = new ArrayList<>();
    private OnForceArmListener mListener;
    /**
     * Kept so setMgs can update the text after the views exist.
     */
    private AlertViews mViews;

    public CommonScrollDialog(Context context, String title, String checkText, String forceText) {
        super(context);
        mTitle = title;
        mCheckText = checkText;
        mForceText = forceText;
    }

    public void setOnForceArmListener(OnForceArmListener listener) {
        mListener = listener;
    }

    /** The messages, one a line. */
    public void setMgs(List<String> messages) {
        // A null argument becomes an empty list, so the later join never sees null.
        mMessages = messages != null ? messages : new ArrayList<String>();
        // Before onCreate this only stores the list; afterwards it also rewrites the shown text,
        // for example turning ["a","b"] into "a" and "b" on two lines.
        if (mViews != null) {
            AlertViews.setText(mViews.message, getContext(), 0, TextUtils.join("\n", mMessages));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mViews = new AlertViews(getContext());
        AlertViews.setText(mViews.title, getContext(), 0, mTitle);
        AlertViews.setText(mViews.message, getContext(), 0, TextUtils.join("\n", mMessages));
        // Both buttons are always shown, with the texts given to the constructor.
        mViews.negative.setText(mCheckText);
        mViews.negative.setVisibility(View.VISIBLE);
        mViews.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mViews.positive.setText(mForceText);
        mViews.positive.setVisibility(View.VISIBLE);
        mViews.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onForceArm();
                }
            }
        });
        // The column goes inside a ScrollView so that a long list of messages stays reachable.
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(mViews.root);
        setContentView(scroll);
    }
}
