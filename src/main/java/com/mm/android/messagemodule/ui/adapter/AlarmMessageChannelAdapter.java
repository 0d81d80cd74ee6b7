/*
 * Binds each row of a swipeable list of per-channel latest alarm messages: the channel name, a
 * formatted time, the alarm text, an unread badge and a cover image. The constructor reads the app
 * type once. bindView then uses it to choose between a local text parser and a mapping of alarm
 * types onto fixed keys, which the app provider turns into display text. getSwipeLayoutEnable
 * looks up the cached device or channel behind a row and turns swiping off when that record's
 * share state is not 4. The badge is created once per cover image view and kept in the view's tag,
 * so recycled rows reuse it.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageResParser;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.BadgeView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlarmMessageChannelAdapter extends CommonSwipeAdapter {

    /**
     * Shared by every cover load. Loading, empty-URL and failure states all show the same small
     * default cover, and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Fixed at construction, so a later change of app type is not seen by this adapter.
     */
    private boolean isCloudAlarmType;

    public AlarmMessageChannelAdapter(int layoutId, List data, Context context, OnMenuItemClickListener onMenuItemClickListener) {
        super(layoutId, data, context, onMenuItemClickListener);
        imageOptions = createDisplayOptions();
        // True only when the app type equals 1; it selects the key-mapping branch in bindView.
        isCloudAlarmType = ProviderManager.getAppProvider().getAppType() == 1;
    }

    private DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.message_module_common_defaultcover_small)
                .showImageOnFail(R.drawable.message_module_common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return options;
    }


    /**
     * Every row uses the same swipe container id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Swiping stays enabled when the item is null, when the cache has no record, or when the
        // lookup throws. Only a found record whose share state is not 4 disables it.
        UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) getItem(position);
        boolean isEnable = true;

        if (null != info) {
            try {
                // Ap rows are looked up as devices by the row's device id. All other child types
                // are looked up as channels by device id plus child id.
                if(info.getChildType() == UniChannelLatestMessageInfo.ChildType.Ap.ordinal()) {
                    UniDeviceInfo uniDeviceInfo = (UniDeviceInfo)ProviderManager.getDeviceCacheProvider().getDeviceInfoBySnCode(info.getDeviceId());
                    if(null != uniDeviceInfo) {
                        if(uniDeviceInfo.getShareState() != 4){
                            isEnable = false;
                        }
                    }
                }else{
                    UniChannelInfo uniChannelInfo = (UniChannelInfo)ProviderManager.getChannelCacheProvider().getChannelInfo(info.getDeviceId(), info.getChildId());
                    if(null != uniChannelInfo) {
                        if(uniChannelInfo.getShareState() != 4){
                            isEnable = false;
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (BusinessException e) {
                LogUtil.d("LeChange_AlarmMessageChannelAdapter", "deviceId:" + info.getDeviceId()
                        + "  getChannelId:" + info.getChildId());
                e.printStackTrace();
            }
        }

        return isEnable;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        // The cast requires every list element to be a latest-message info; any other type throws
        // ClassCastException here.
        bindView(viewHolder, (UniChannelLatestMessageInfo) item, position, parent);
    }

    public void bindView(ViewHolder viewHolder, UniChannelLatestMessageInfo uniChannelLatestMessageInfo, int position, ViewGroup parent) {
        UniChannelLatestMessageInfo item = (UniChannelLatestMessageInfo) getItem(position);
        String messageType = item.getAlarmMessageType();
        ImageView coverImg = (ImageView) viewHolder.findViewById(R.id.icon_badge_view);
        TextView channelName = (TextView) viewHolder.findViewById(R.id.channel_name_tv);
        TextView messageTxt = (TextView) viewHolder.findViewById(R.id.message_tv);
        TextView timeTxt = (TextView) viewHolder.findViewById(R.id.time_tv);
        // Three format patterns are passed, and TimeUtils.displayTime chooses which one applies.
        timeTxt.setText(TimeUtils.displayTime(mContext, item.getTime(), "HH:mm:ss", "yy/MM/dd HH:mm:ss", "yy/MM/dd HH:mm:ss"));
        channelName.setText(item.getName());
        String keyMsg = item.getAlarmMessageType();

        // Outside the cloud app type, MessageResParser builds the key. In the cloud app type, the
        // raw alarm type is matched case-insensitively: "VIDEOMOTION" and mobileDetect both become
        // "VideoMotion", the three call event types become "DoorbellCall", and an unmatched type
        // passes through unchanged.
        if (!isCloudAlarmType) {
            keyMsg = MessageResParser.getChannelMessageText(mContext, item);
        } else {
            if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(keyMsg)) {
                keyMsg = "VideoMotion";
            } else if (UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(keyMsg)) {
                keyMsg = "VideoMotion";
            } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(keyMsg)) {
                keyMsg = "HumanDetection";
            } else if (UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(keyMsg)
                    || UniAlarmMessageType.callEvent.name().equalsIgnoreCase(keyMsg)
                    || UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(keyMsg)) {
                keyMsg = "DoorbellCall";
            } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(keyMsg)) {
                keyMsg = "LowBattery";
            } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(item.getAlarmMessageType())) {//门磁报警
                keyMsg = "IntrusionAlarm";
            } else if (UniAlarmMessageType.videoBlind.name().equalsIgnoreCase(item.getAlarmMessageType())) {
                keyMsg = "VideoBlind";
            } else if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(item.getAlarmMessageType())) {
                keyMsg = "AlarmPIR";
            }
        }

        // The app provider turns the key into user-visible text.
        messageTxt.setText(ProviderManager.getAppProvider().getAlarmTypeText(keyMsg));

        BadgeView badgeView;
        // On the first bind of a cover view, the badge is created, stored in the view's plain tag
        // and given its margins. Later binds of the recycled view fetch it from the tag, so
        // nothing else may use that tag.
        if (coverImg.getTag() == null) {
            badgeView = new BadgeView(mContext, coverImg);
            coverImg.setTag(badgeView);
            badgeView.setBadgeMargin(-20, -10);
            badgeView.show();
        } else {
            badgeView = (BadgeView) coverImg.getTag();
        }
        // Counts above 99 show "99+", so 150 shows "99+" and 42 shows "42". A count of 0 or less
        // hides the badge.
        badgeView.setText(item.getUnReadCount() > 99 ? "99+" : String.valueOf(item.getUnReadCount()));
        if (item.getUnReadCount() > 0)
            badgeView.show();
        else
            badgeView.hide();

        // For channel rows, SAM1000 and AD2 devices get fixed covers. Other devices load the
        // thumbnail through DecodeImageLoader, keyed by the device password, or by the device id
        // when no password is stored. Non-channel rows get a static cover chosen from the message
        // type and the ap type.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == item.getChildType()) {
            UniDeviceInfo uniDeviceInfo = null;
            try {
                uniDeviceInfo = (UniDeviceInfo) ProviderManager.getDeviceCacheProvider().getDeviceInfoBySnCode(item.getDeviceId());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (null != uniDeviceInfo && uniDeviceInfo.getType() == UniDeviceInfo.DeviceType.SAM1000) {
                coverImg.setImageResource(R.drawable.message_module_message_cover_alarmsystem);
            } else if (null != uniDeviceInfo && uniDeviceInfo.getType() == UniDeviceInfo.DeviceType.AD2) {
                coverImg.setImageResource(R.drawable.message_cover_ad2);
            } else {
                String checkKey = ProviderManager.getDeviceProvider().getDevicePassword(item.getDeviceId());
                checkKey = TextUtils.isEmpty(checkKey) ? item.getDeviceId() : checkKey;
                com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(item.getThumbUrl(), coverImg, imageOptions, ProviderManager.getDecodeProvider().getDecodeExtra(checkKey, item.getDeviceId()));
            }
        } else {
            coverImg.setImageResource(MessageResParser.getMessageCoverRes(messageType, item.getApType()));
        }
    }
}
