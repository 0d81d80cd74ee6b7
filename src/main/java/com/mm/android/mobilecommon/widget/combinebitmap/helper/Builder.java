/*
 * Collects the settings of one combined thumbnail through chained setters, each returning the same
 * builder. build then draws the picture with the layout manager, using sizes converted from dp to
 * pixels. It shows the result in the image view when one is set and reports to the progress
 * listener before and after drawing. Every setting is optional: the size defaults to 100 dp, the
 * gap to 0, and the gap colour to 0, which is fully transparent.
 */
package com.mm.android.mobilecommon.widget.combinebitmap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mm.android.mobilecommon.widget.combinebitmap.layout.WechatLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;

/**
 * Settings of one combined thumbnail: layout, size and gap (dp), gap colour, the pictures, the id it is for,
 * where to show it and who to tell.
 */
public class Builder {

    private final Context mContext;
    private WechatLayoutManager mLayoutManager = new WechatLayoutManager();
    private int mSizeDp = 100;
    private int mGapDp;
    private int mGapColor;
    private Bitmap[] mBitmaps;
    /**
     * This id is handed back unchanged as the position argument of onThumbComplete.
     */
    private int mGroupId;
    private ImageView mImageView;
    private OnProgressListener mListener;

    public Builder(Context context) {
        mContext = context;
    }

    public Builder setLayoutManager(WechatLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public Builder setSize(int sizeDp) {
        mSizeDp = sizeDp;
        return this;
    }

    public Builder setGap(int gapDp) {
        mGapDp = gapDp;
        return this;
    }

    public Builder setGapColor(int color) {
        mGapColor = color;
        return this;
    }

    public Builder setBitmaps(Bitmap... bitmaps) {
        mBitmaps = bitmaps;
        return this;
    }

    public Builder setGroupId(int groupId) {
        mGroupId = groupId;
        return this;
    }

    public Builder setImageView(ImageView imageView) {
        mImageView = imageView;
        return this;
    }

    public Builder setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
        return this;
    }

    /** Combines the pictures, shows the result and reports it. */
    public Bitmap build() {
        if (mListener != null) {
            mListener.onThumbStart();
        }
        // The drawing runs on the calling thread, between onThumbStart and onThumbComplete.
        Bitmap result = mLayoutManager.combine(Utils.dp2px(mContext, mSizeDp), Utils.dp2px(mContext, mGapDp),
                mGapColor, mBitmaps);
        // The picture is shown before the listener hears of it, so the listener already sees it in
        // the view.
        if (mImageView != null) {
            mImageView.setImageBitmap(result);
        }
        if (mListener != null) {
            mListener.onThumbComplete(mGroupId, result);
        }
        return result;
    }
}
