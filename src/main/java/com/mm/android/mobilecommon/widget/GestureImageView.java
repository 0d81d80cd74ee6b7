/*
 * PhotoView subclass that takes a tap listener through its own interface and a bitmap through
 * setBitmap.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.mobilecommon.widget.photoview.PhotoView;

/**
 * A zoomable picture (double tap) whose single tap goes to an OnGestureClickListener.
 */
public class GestureImageView extends PhotoView {

    public interface OnGestureClickListener {
        void onClick(View v);
    }

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setOnGestureClickListener(final OnGestureClickListener listener) {
        // A null listener is passed through as null, clearing the click listener, instead of being
        // wrapped and called later.
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
