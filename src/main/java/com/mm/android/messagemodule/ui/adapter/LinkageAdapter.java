/*
 * Binds a list of linkage messages, each with a title, a thumbnail and a live-preview link that
 * reports its row position to a Callback. The adapter keeps its own reference to the list it was
 * given and reads rows from it by position, so that list must stay in step with the data the base
 * adapter counts. A thumbnail comes from the first picture URL when one exists, and from the thumb
 * URL otherwise.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LinkageAdapter extends CommonAdapter {

    /**
     * May be null, in which case preview clicks are ignored.
     */
    private Callback callback;

    public interface Callback {
        void onVideoClick(int position);
    }

    /**
     * The same list object that is passed to the base class; bindView indexes into it by position.
     */
    private List<UniLinkageMessageInfo> messageList;
    /**
     * Loading, empty-URL and failure states all show the locked cover, and loaded images are
     * cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions;

    public LinkageAdapter(int layoutId, List<UniLinkageMessageInfo> data, Context context, Callback callback) {
        super(layoutId, data, context);
        this.messageList = data;
        imageOptions = createDisplayOptions();
        this.callback = callback;
    }

    private DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return options;
    }


    @Override
    public void convert(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        bindView(viewHolder, (UniLinkageMessageInfo) item, position, parent);
    }

    public void bindView(ViewHolder viewHolder, UniLinkageMessageInfo uniChannelLatestMessageInfo, final int position, ViewGroup parent) {
        // Position must be a valid index into messageList.
        UniLinkageMessageInfo info = messageList.get(position);
        ImageView imageThumb = (ImageView) viewHolder.findViewById(R.id.alarm_record_image);
        TextView titleTxt = (TextView) viewHolder.findViewById(R.id.title_tv);
        TextView liveTxt = (TextView) viewHolder.findViewById(R.id.livepreview_tv);
        titleTxt.setText(info.getName());
        String picUrl;
        // A picture array of ["a","b"] uses "a". A null or empty array falls back to getThumbUrl,
        // which may itself be empty.
        if (info.getPicurlArray() != null && !info.getPicurlArray().isEmpty()) {
            picUrl = info.getPicurlArray().get(0);
        } else {
            picUrl = info.getThumbUrl();
        }
        // With an empty URL no load starts, and the image view shows the placeholder cover.
        // The decode key is the device password, or the device id when no password is stored.
        if (!TextUtils.isEmpty(picUrl)) {
            String checkKey = ProviderManager.getDeviceProvider().getDevicePassword(info.getDeviceId());
            checkKey = TextUtils.isEmpty(checkKey) ? info.getDeviceId() : checkKey;
            com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(picUrl, imageThumb, imageOptions, ProviderManager.getDecodeProvider().getDecodeExtra(checkKey, info.getDeviceId()));
        } else {
            // Without a decoder this clears a pending decoded load and shows the empty-URL cover.
            com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(picUrl, imageThumb, imageOptions, null);
        }

        // A fresh listener is set on each bind and replaces the one left on a recycled row, so the
        // captured final position always matches the row being shown.
        liveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onVideoClick(position);
                }
            }
        });
    }
}
