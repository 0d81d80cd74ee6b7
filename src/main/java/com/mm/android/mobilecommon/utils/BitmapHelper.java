package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures from files.
 */
public class BitmapHelper {

    private BitmapHelper() {
    }

    /** The picture in the file, null when it cannot be decoded. */
    public static Bitmap getImage(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** The picture scaled down (by powers of two) to about width x height. */
    public static Bitmap getImage(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
