/*
 * Supplies zoomable PhotoView pages for a JazzyViewPager, one per file path. Each page is
 * inflated, given to BaseImageLoader with its path and registered with the pager under its
 * position. destroyItem looks the page up again by that position to remove it, which keeps the
 * pager's position map and the container in step.
 */
package com.mm.android.phone.localfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mm.android.base.devicemain.BaseImageLoader;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.mobilecommon.widget.photoview.PhotoView;
import com.mm.android.mobilecommon.widget.photoview.PhotoViewAttacher;
import com.mm.android.mobilecommon.widget.photoview.TwoTipDoubleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * @Description: (图片预览)
 */
public class PhotoViewPagerAdapter extends PagerAdapter{

    Context context;
    ArrayList<String> paths;
    JazzyViewPager viewPager;
    DisplayImageOptions displayOptions;

    public PhotoViewPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager viewpager) {
        this.context = context;
        this.paths = paths;
        this.viewPager = viewpager;
        // RGB_565 uses two bytes per pixel with no alpha, half of ARGB_8888;
        // resetViewBeforeLoading clears the view before a new image loads, so a recycled page
        // never shows a stale picture.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading().build();
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so instantiateItem is never asked for a position in a
        // null list.
        if (paths == null) {
            return 0;
        }
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // When the pager wraps a page in an OutlineContainer, the object returned by
        // instantiateItem is the container's first child, not the container itself.
        if(view instanceof OutlineContainer){
            return ((OutlineContainer) view).getChildAt(0) == obj;
        } else {
            return view == obj;
        }
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView view = (PhotoView)LayoutInflater.from(context).inflate(R.layout.localfile_ui_photoview, container,false);
        BaseImageLoader.displayImage(view, paths.get(position), displayOptions);
        container.addView(view);

        // Double taps go through the view's PhotoViewAttacher, so the view's implementation must
        // be that type.
        view.setOnDoubleTapListener(new TwoTipDoubleTapListener(((PhotoViewAttacher) view.getIPhotoViewImplementation())));
        // Registers the page under its position so destroyItem can find it again later.
        viewPager.setObjectForPosition(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is looked up by position and the object argument is ignored; a position with no
        // registered page is left as it is.
        View view = viewPager.findViewFromObject(position);
        if (view != null) {
            container.removeView(view);
            viewPager.setObjectForPosition(null, position);
        }
    }
}
