package com.mm.android.dhqrscanner.api;

import android.graphics.Bitmap;

/**
 * Draws content as a square code picture.
 */
public interface IEncode {

    /** Returns a minSize x minSize bitmap of the code in the two colours, or null on failure. */
    Bitmap encode2(String content, int minSize, int darkColor, int lightColor);
}
