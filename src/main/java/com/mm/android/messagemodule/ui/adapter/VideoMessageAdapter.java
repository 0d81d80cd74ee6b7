/*
 * Binds a swipeable list of video messages, each with a channel name, a time and a decoded
 * thumbnail. One decode key is shared by all rows: refreshDeviceId derives it from the first
 * item's serial and prefers the stored device password. bindView tags each thumbnail view with the
 * URL and key of its last load and skips the load when both still match, so rebinding does not
 * reload the image. While the key is null, the stored key tag also stays null and every bind
 * reloads.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class VideoMessageAdapter extends CommonSwipeAdapter {
    /**
     * The decode key shared by all rows. It is null until refreshDeviceId runs, and again after it
     * runs on an empty list.
     */
    private String deviceId;
    private DisplayImageOptions imageOptions;

    /**
     * View-tag keys holding the URL and the decode key of the last load on each thumbnail view.
     */
    private final int imageUrlTagKey = R.id.message_module_image_url;
    private final int passwordTagKey = R.id.message_module_password;



    public VideoMessageAdapter(int layoutId, List data, Context context, OnMenuItemClickListener onMenuItemClickListener) {
        super(layoutId, data, context, onMenuItemClickListener);
        // mList is the base-class list field, and refreshDeviceId reads the first item from it.
        mList = data;
        imageOptions = createDisplayOptions();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Every row can be swiped.
        return true;
    }

    private DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        return options;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        bindView(viewHolder, (VideoMessageInfo) item, position, parent);
    }

    public void bindView(ViewHolder viewHolder, VideoMessageInfo videoMeessageInfo, int position, ViewGroup parent) {
        VideoMessageInfo item = (VideoMessageInfo) getItem(position);
        ImageView thumbImg = (ImageView) viewHolder.findViewById(R.id.icon_badge_view);
        TextView channelName = (TextView) viewHolder.findViewById(R.id.video_msg_title_tv);
        TextView timeTxt = (TextView) viewHolder.findViewById(R.id.video_msg_time_tv);
        channelName.setText(item.mChannelName);
        timeTxt.setText(TimeUtils.long2String(videoMeessageInfo.getTime(), "yy/MM/dd HH:mm:ss"));
        thumbImg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        String picUrl = item.getPicUrl();

        if (!TextUtils.isEmpty(picUrl)) {
            // Say a view was last bound with URL "u1" and key "k": rebinding it with "u1" and "k"
            // starts no load. A new URL "u2", or a changed key, updates both tags and then loads.
            boolean shouldRefresh = needsImageReload(thumbImg, picUrl) || needsPasswordReload(thumbImg, deviceId);
            if (shouldRefresh) {
                thumbImg.setTag(imageUrlTagKey, picUrl);
                thumbImg.setTag(passwordTagKey, deviceId);
                // The decode extra combines the shared key with this item's own serial.
                com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(picUrl, thumbImg, imageOptions, ProviderManager.getDecodeProvider().getDecodeExtra(deviceId, item.getDeviceSnCode()));
            }
        } else {
            // Without a decoder this clears a pending decoded load and shows the empty-URL cover.
            thumbImg.setTag(imageUrlTagKey, null);
            com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(picUrl, thumbImg, imageOptions, null);
        }
    }

    /**
     * Must be called after the list changes, so that the shared key follows the first item; a null
     * or empty list clears the key.
     */
    public void refreshDeviceId(){
        if (mList == null || mList.size() == 0) {
            deviceId = null;
        } else {
            String sn = ((VideoMessageInfo) mList.get(0)).getDeviceSnCode();
            deviceId = resolveDeviceId(sn);
        }
    }

    /**
     * True when the view has no stored URL or the stored URL differs from the new one.
     */
    private boolean needsImageReload(ImageView imageView, String newUrl) {
        return imageView.getTag(imageUrlTagKey) == null ||
               !newUrl.equals(imageView.getTag(imageUrlTagKey));
    }

    private boolean needsPasswordReload(ImageView imageView, String dId) {
        return imageView.getTag(passwordTagKey) == null ||
               !dId.equals(imageView.getTag(passwordTagKey));
    }

    /**
     * Returns the stored password, or the serial itself when none is stored; for example, serial
     * "SN1" with no password returns "SN1".
     */
    private String resolveDeviceId(String deviceSn) {
        String checkKey = ProviderManager.getDeviceProvider().getDevicePassword(deviceSn);
        return TextUtils.isEmpty(checkKey) ? deviceSn : checkKey;
    }

}
