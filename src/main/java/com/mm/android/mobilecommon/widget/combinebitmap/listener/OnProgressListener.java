package com.mm.android.mobilecommon.widget.combinebitmap.listener;

import android.graphics.Bitmap;

/**
 * Told when a combined thumbnail starts and when it is ready (with the id it was built for).
 */
public interface OnProgressListener {

    void onThumbStart();

    void onThumbComplete(int position, Bitmap result);
}
