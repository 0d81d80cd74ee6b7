/*
 * Stacks an image that fills the frame with a centred spinner and a centred reload icon above it.
 * setLoading, setReload and setShowImg switch between the three states, showing at most one
 * overlay. Tapping reload switches to loading and calls the listener; setting an image through
 * this view returns it to the shown state. The image itself is never hidden, so the previous
 * picture stays under the overlays.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * A picture with three states: loading (spinner), failed (a reload button that reports clicks) and shown.
 */
public class LoadImageView extends FrameLayout {

    public interface ReloadClickListener {
        void onReloadClick();
    }

    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final ImageView mReload;
    private ReloadClickListener mReloadClickListener;

    public LoadImageView(Context context) {
        this(context, null);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mReload = new ImageView(context);
        mReload.setImageResource(android.R.drawable.ic_popup_sync);
        addView(mReload, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, so the view does not get stuck showing
                // the spinner.
                if (mReloadClickListener != null) {
                    // Loading is shown before the callback, so a listener that fails at once can
                    // call setReload and have it stay.
                    setLoading();
                    mReloadClickListener.onReloadClick();
                }
            }
        });
        // Starts in the shown state, with both overlays hidden.
        setShowImg();
    }

    public void setReloadClick(ReloadClickListener listener) {
        mReloadClickListener = listener;
    }

    public void setLoading() {
        mProgress.setVisibility(VISIBLE);
        mReload.setVisibility(GONE);
    }

    public void setReload() {
        mProgress.setVisibility(GONE);
        mReload.setVisibility(VISIBLE);
    }

    public void setShowImg() {
        mProgress.setVisibility(GONE);
        mReload.setVisibility(GONE);
    }

    public void setImageURI(Uri uri) {
        mImage.setImageURI(uri);
        setShowImg();
    }

    public void setImageResource(int resId) {
        mImage.setImageResource(resId);
        setShowImg();
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        mImage.setScaleType(scaleType);
    }
}
