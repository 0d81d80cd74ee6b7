/*
 * Supplies the pager's pages, each a zoomable PhotoView that loads one image path through
 * BaseImageLoader. Each page created is registered with the JazzyViewPager under its position.
 * destroyItem uses that same registry to find and remove the view, so the two calls must stay
 * paired. isViewFromObject also accepts a page the pager has wrapped in an OutlineContainer by
 * checking its first child.
 */
package com.mm.android.messagemodule.phone.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.utils.BaseImageLoader;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.mobilecommon.widget.photoview.PhotoView;
import com.mm.android.mobilecommon.widget.photoview.PhotoViewAttacher;
import com.mm.android.mobilecommon.widget.photoview.TwoTipDoubleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {
    Context context;
    JazzyViewPager viewPager;
    DisplayImageOptions displayOptions;
    ArrayList<String> paths;
    public PhotoViewPagerAdapter(Context context, ArrayList<String> urls, JazzyViewPager viewPager){
        this.context = context;
        this.paths = urls;
        this.viewPager = viewPager;

        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
        // resetViewBeforeLoading clears a reused view so the old image is not shown while the new
        // one loads.
        displayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading()
            .build();
    }

    @Override
    public int getCount() {
        // With no list there are zero pages.
        if(null == paths){
            return (0);
        }
        return (paths.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the bare PhotoView, so a wrapped page is matched through its
        // first child.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return (view == object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout's root is itself a PhotoView; it is inflated unattached and added to the
        // container explicitly below.
        View layout = LayoutInflater.from(context).inflate(R.layout.message_module_localfile_ui_photoview, container, false);
        PhotoView photoView = (PhotoView) layout;
        BaseImageLoader.display(photoView, paths.get(position), displayOptions);
        container.addView(photoView);
        ((PhotoView) photoView).setOnDoubleTapListener(new TwoTipDoubleTapListener(((PhotoViewAttacher)((PhotoView) photoView).getIPhotoViewImplementation())));
        // Lets JazzyViewPager find this view by position for its transitions and for destroyItem.
        viewPager.setObjectForPosition(photoView, position);
        return (photoView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position, not taken from the object argument. When nothing is
        // registered for that position, nothing is removed.
        View v = viewPager.findViewFromObject(position);
        if(v!=null){
            container.removeView(v);
            viewPager.setObjectForPosition(null, position);
        }
    }



}
