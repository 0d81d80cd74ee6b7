/*
 * Binds a swipe-list row for a system message by loading the row's image URL into its icon with
 * Universal Image Loader. Swiping is disabled for every row.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityMessageAdapter extends CommonSwipeAdapter {

    private DisplayImageOptions imageOptions;

    protected ActivityMessageAdapter() {
        // Passes layout 0 and null data and listener to the base adapter.
        super(0, null, null);
    }

    @Override
    public void convert(ViewHolder h, Object item, int position, ViewGroup parent) {
        this.loadIcon(h, (UniSystemMessageInfo) item, position, parent);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    /**
     * Reads the row from getItem(position), not from the passed item, and hands its image URL to
     * the shared ImageLoader singleton.
     */
    public void loadIcon(ViewHolder h, UniSystemMessageInfo item, int position, ViewGroup parent) {
        UniSystemMessageInfo activityMessageInfo = (UniSystemMessageInfo) getItem(position);
        ImageView icon = (ImageView) h.findViewById(R.id.icon);
        ImageLoader.getInstance().displayImage(activityMessageInfo.getImgURL(), icon, imageOptions);
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return false;
    }

}
