package com.mm.android.mobilecommon.widget.dhbasic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Settings row: a title (the layout's android:text) on the left, a value text, a loading spinner and an icon
 * (a switch or an arrow) on the right. Clicks on the icon go to the OnRightIconClickListener.
 */
public class DHBasicTextView extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnRightIconClickListener {
        void onRightIconClick(View view);
    }

    private final TextView mTitle;
    private final TextView mRightTv;
    private final ProgressBar mLoading;
    private final ImageView mRightIv;

    public DHBasicTextView(Context context) {
        this(context, null);
    }

    public DHBasicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mRightTv = new TextView(context);
        addView(mRightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLoading = new ProgressBar(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(mLoading, new LayoutParams(size, size));
        mLoading.setVisibility(GONE);
        mRightIv = new ImageView(context);
        addView(mRightIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (textRes != 0) {
                mTitle.setText(textRes);
            } else if (attrs.getAttributeValue(ANDROID_NS, "text") != null) {
                mTitle.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
    }

    public TextView getRightTvView() {
        return mRightTv;
    }

    public ImageView getRightIvView() {
        return mRightIv;
    }

    public void setRightTvViewText(String text) {
        mRightTv.setText(text);
        showContent();
    }

    public void setRightIvSelect(boolean selected) {
        mRightIv.setSelected(selected);
        showContent();
    }

    public void setRightIvViewIcon(int resId) {
        mRightIv.setImageResource(resId);
        showContent();
    }

    public boolean getRightIvSelect() {
        return mRightIv.isSelected();
    }

    /** An icon that takes taps is a switch: it shows the switch art (on when selected) until the caller sets another icon. */
    public void setRightIconClickListener(final OnRightIconClickListener listener) {
        if (mRightIv.getDrawable() == null) {
            mRightIv.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switch);
        }
        mRightIv.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightIconClick(v);
            }
        });
    }

    /** Shows the spinner in place of the value and icon until a value is set. */
    public void setLoading() {
        mLoading.setVisibility(VISIBLE);
        mRightIv.setVisibility(GONE);
        mRightTv.setVisibility(GONE);
    }

    /** Shows a failure text in place of the value. */
    public void setLoadFailMsg(String msg) {
        mLoading.setVisibility(GONE);
        mRightIv.setVisibility(GONE);
        mRightTv.setVisibility(VISIBLE);
        mRightTv.setText(msg);
    }

    private void showContent() {
        mLoading.setVisibility(GONE);
        mRightIv.setVisibility(VISIBLE);
        mRightTv.setVisibility(VISIBLE);
    }
}
