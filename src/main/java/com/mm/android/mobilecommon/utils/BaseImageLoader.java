/*
 * Maps a path to a URI the image loader understands and asks the shared loader to display it.
 * Plain file paths get a file scheme, while URIs that already carry a scheme the loader knows pass
 * through unchanged.
 */
package com.mm.android.mobilecommon.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Shows a picture (a local path or a URI) in a view through the app's image loader.
 */
public class BaseImageLoader {

    private BaseImageLoader() {
    }

    static String toUri(String path) {
        if (path == null) {
            // A null path stays null and is handed to the loader as it is.
            return null;
        }
        return ImageDownloader.Scheme.ofUri(path) == ImageDownloader.Scheme.UNKNOWN
                ? ImageDownloader.Scheme.FILE.wrap(path) : path;
    }

    public static void displayImage(ImageView view, String path, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(toUri(path), view, options);
    }

    /**
     * Another name for displayImage with identical behaviour.
     */
    public static void display(ImageView view, String path, DisplayImageOptions options) {
        displayImage(view, path, options);
    }
}
