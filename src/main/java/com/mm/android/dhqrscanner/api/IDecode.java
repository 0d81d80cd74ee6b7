package com.mm.android.dhqrscanner.api;

import android.graphics.Bitmap;

/**
 * Reads the code in a picture.
 */
public interface IDecode {

    /** Returns the text of the code in the bitmap, or null when there is none. */
    String decode(Bitmap bitmap);
}
