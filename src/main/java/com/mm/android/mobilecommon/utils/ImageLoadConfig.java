package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Image loader options of the app's pictures.
 */
public class ImageLoadConfig {

    private ImageLoadConfig() {
    }

    /** The account head picture: cached, drawn round. */
    public static DisplayImageOptions getfHeadImgOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
    }
}
