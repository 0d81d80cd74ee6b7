/*
 * Supplies guide pages to a ViewPager, one per drawable resource id in guideImages. Each page is
 * an inflated guide_new_item layout whose ImageView shows that image. Pages are cached by
 * position, so a page inflated once is reused whenever the pager asks for that position again.
 * destroyItem only detaches the cached view and keeps it for later.
 */
package com.mm.android.phone.more.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mm.android.direct.cspssplus.R;

import java.util.HashMap;

/**
 * 新手引导
 */
public class ViewPagerNewAdapter extends PagerAdapter {

    private int[] guideImages;
    private LayoutInflater inflater;
    /**
     * Nothing is ever removed from this map, so it ends up holding one view for every position
     * that has been shown.
     */
    private HashMap<Integer, View> cachedViews;

    public ViewPagerNewAdapter(int[] guideImages, Activity context) {
        this.guideImages = guideImages;
        cachedViews = new HashMap<>();
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null image array gives an empty pager instead of a crash.
        return guideImages == null ? 0 : guideImages.length;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView(cachedViews.get(Integer.valueOf(position)));
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Identity is enough because instantiateItem returns the page view itself as the key
        // object.
        return v == obj;
    }

    @Override
    public Object instantiateItem(View pager, int position) {
        View item = cachedViews.get(Integer.valueOf(position));
        if (item == null) {
            // No parent is passed, since the pager attaches the view itself below.
            item = inflater.inflate(R.layout.guide_new_item, null);
            cachedViews.put(Integer.valueOf(position), item);
        }
        ImageView guideImageView = (ImageView) item.findViewById(R.id.guide);
        // The image is set again on each call, so a reused page shows the current entry for its
        // position.
        guideImageView.setImageResource(guideImages[position]);
        ((ViewPager) pager).addView(item, 0);
        return item;
    }
}
