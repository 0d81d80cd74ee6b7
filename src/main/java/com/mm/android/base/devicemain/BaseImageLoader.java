/*
 * Lazily sets up the Universal Image Loader singleton on the first display call, then shows local
 * image files in ImageViews. The configuration uses MD5-hashed disk-cache file names, normal
 * thread priority, a memory cache of 3 * 1024 * 1024 = 3,145,728 bytes, and first-in-first-out
 * task order.
 */
package com.mm.android.base.devicemain;

import android.widget.ImageView;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseImageLoader {

    private static ImageLoader imageLoader;

    private static void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration build = new ImageLoaderConfiguration.Builder(MyApplication.getInstance())
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).threadPriority(Thread.NORM_PRIORITY).memoryCacheSize(3 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(build);
    }

    public static void displayImage(ImageView imageView, String imgUrl, DisplayImageOptions displayImageOption) {
        // The first call configures the library, and every later call reuses the stored instance.
        if (imageLoader == null) {
            initImageLoader();
        }
        imageLoader.displayImage("file://" + imgUrl, imageView, displayImageOption);
    }
}
