/*
 * Renders alarm messages as swipeable rows grouped under sticky day headers, with an edit mode for
 * multi-select deletion. selectedMap, keyed by message id, is shared by the row checkbox listeners
 * in bindView, by setAllSelected, getSelectedItems and deleteSelected. The allSelected flag makes
 * every row mark itself selected as it is bound. Thumbnails load through a decoding loader whose
 * listener receives firstDeviceName, which only updateFirstDeviceName refreshes. A message's
 * header id is the local midnight of its time, so rows from one day share a header.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.widget.FlexibleRoundedBitmapDisplayer;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodule.utils.MessageResParser;
import com.mm.android.messagemodulephone.p_detail.GateMessageDetailActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmMessageAdapter extends CommonSwipeAdapter implements StickyListHeadersAdapter {

    private Context context;
    private DisplayImageOptions imageOptions;
    private AlarmMessageActivity activity;
    private String sourceId;
    /**
     * View tag key that stores the URL last loaded into a row's icon.
     */
    private final int thumbUrlTagKey = R.id.message_module_image_url;
    /**
     * View tag key that stores the firstDeviceName used for that icon load.
     */
    private final int passwordTagKey = R.id.message_module_password;
    public boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Membership marks a row as selected. Every value written is true, so containsKey is what
     * counts.
     */
    private HashMap<Long, Boolean> selectedMap = new HashMap<>();
    private String firstDeviceName;
    private boolean swipeEnabled = true;

    /**
     * Field initializers run after super() returns, so this captures whatever mList holds then. If
     * mList is later reassigned, this field keeps the old reference.
     */
    private List<UniAlarmMessageInfo> list = mList;

    /**
     * Sets the name to null for an empty list; otherwise resolves the device of row 0, falling
     * back to its id.
     */
    public void updateFirstDeviceName() {
        if (list == null || list.size() == 0) {
            firstDeviceName = null;
        } else {
            firstDeviceName = resolveDeviceName(list.get(0).getDeviceId());
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public AlarmMessageAdapter(int layoutId, List<UniAlarmMessageInfo> list,String sourceId, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
        this.sourceId=sourceId;
        this.context = context;
        // Built after context is assigned, because createImageOptions decodes resources through
        // it.
        imageOptions = this.createImageOptions();
        // activity stays null unless the adapter is hosted by an AlarmMessageActivity.
        if (context instanceof AlarmMessageActivity) {
            activity = (AlarmMessageActivity) context;
        }
    }

    /**
     * The locked-cover bitmap is wrapped with the same 8dp radius and 0xF argument as the
     * displayer. That way the loading, empty and failure placeholders look like loaded thumbnails.
     */
    private DisplayImageOptions createImageOptions() {
        Bitmap bitmap  =BitmapFactory.decodeResource(context.getResources(), R.drawable.message_module_common_cover_locked_small);
        Drawable preDrawable = new FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable(bitmap, UIUtils.dip2px(context, 8), 0xF);
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(preDrawable) // 设置图片在加载时显示的图片
                .showImageForEmptyUri(preDrawable)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(preDrawable)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                     // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                      // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)               // 是否考虑图片的EXIF参数（旋转，反转）
                .displayer(new FlexibleRoundedBitmapDisplayer(UIUtils.dip2px(context, 8), 0xF)) // 设置成圆角图片
                .build();
    }

    /**
     * Does nothing and skips the refresh when the mode is unchanged. Leaving edit mode clears the
     * selection and allSelected, so re-entering starts with nothing checked.
     */
    public void setEditMode(boolean editMode) {
        if (editMode && this.editMode) {
            return;
        }
        if (!editMode && !this.editMode) {
            return;
        }
        if (editMode) {
            this.editMode = true;
        } else {
            this.editMode = false;
            this.selectedMap.clear();
            this.allSelected = false;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removes the matched items from the shared list in place. Their ids stay in selectedMap until
     * it is cleared by setEditMode(false) or setAllSelected(false).
     */
    public void deleteSelected() {
        list.removeAll(getSelectedItems());
        this.notifyDataSetChanged();
    }

    /**
     * For each selected id, scans the list for the first item with that id; ids with no matching
     * row are skipped. The result follows HashMap key order, not list order, and costs selected ×
     * rows comparisons.
     */
    public ArrayList<UniAlarmMessageInfo> getSelectedItems() {
        ArrayList<UniAlarmMessageInfo> ret = new ArrayList<>();
        for (long id : selectedMap.keySet()) {
            for (UniAlarmMessageInfo item : list) {
                if (item.getId() == id) {
                    ret.add(item);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Selecting fills the map with every current row's id; deselecting empties it. Either way, all
     * rows are redrawn to show the new state.
     */
    public void setAllSelected(boolean select) {
        if (select) {
            for (UniAlarmMessageInfo item : list) {
                selectedMap.put(item.getId(), true);
            }
        } else {
            selectedMap.clear();
        }
        allSelected = select;
        this.notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Rows swipe only outside edit mode, and only while swipeEnabled is set.
        return !editMode && swipeEnabled;
    }

    @Override
    public void convert(ViewHolder h, Object item, int position, ViewGroup parent) {
        this.bindView(h, (UniAlarmMessageInfo) item, position, parent);
    }

    /**
     * Takes the row from getItem(position); the item argument is not read.
     */
    public void bindView(final ViewHolder h, final UniAlarmMessageInfo item, int position, ViewGroup parent) {
        final UniAlarmMessageInfo alarmInfo = (UniAlarmMessageInfo) getItem(position);
        String alarmType = alarmInfo.getAlarmMessageType();
        TextView textView = (TextView) h.findViewById(R.id.message_tv);
        TextView timeView = (TextView) h.findViewById(R.id.time_tv);
        CheckBox deleteCheckBox = (CheckBox) h.findViewById(R.id.delete_checkbox);
        ImageView icon = (ImageView) h.findViewById(R.id.icon_view);
        ImageView markImg = (ImageView) h.findViewById(R.id.mark_img);
        ImageView arrow_img = (ImageView) h.findViewById(R.id.arrow_img);
        TextView msg_detail = (TextView) h.findViewById(R.id.msg_detail);
        TextView call_durition = (TextView) h.findViewById(R.id.call_duration);

        // The arrow is hidden and the icon gets a hardware layer on every bind, so recycled views
        // never keep the state left by an earlier row.
        arrow_img.setVisibility(View.INVISIBLE);
        icon.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // This listener is registered before the setChecked calls below. When those calls flip a
        // recycled checkbox, the listener runs for the current row and keeps selectedMap and the
        // background in step.
        deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedMap.put(alarmInfo.getId(), isChecked);
                    h.getView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
                } else {
                    selectedMap.remove(alarmInfo.getId());
                    h.getView().setBackgroundResource(R.drawable.message_module_list_bg);
                }
                // Unchecking any row clears allSelected; checking a row never sets it back to
                // true.
                if (selectedMap.size() < getCount()) {
                    allSelected = false;
                }
            }
        });

        if (allSelected) {
            // While allSelected is on, each row adds its id as it is shown, which also covers rows
            // added after setAllSelected.
            selectedMap.put(alarmInfo.getId(), true);
            deleteCheckBox.setChecked(true);
            h.getView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);

        } else {
            if (selectedMap != null && selectedMap.containsKey(alarmInfo.getId())) {
                deleteCheckBox.setChecked(selectedMap.get(alarmInfo.getId()));
                h.getView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
            } else {
                deleteCheckBox.setChecked(false);
                h.getView().setBackgroundResource(R.drawable.message_module_list_bg);
            }
        }

        timeView.setText(TimeUtils.long2String(alarmInfo.getTime(), "HH:mm:ss"));

        // For an app type other than 1, the label comes from MessageResParser. For type 1, known
        // enum names map to fixed keys, and an unmatched type keeps its raw string. Either value
        // is then passed to getMessageTypeText below.
        if (ProviderManager.getAppProvider().getAppType() !=1) {
            alarmType = MessageResParser.getAlarmMessageText(context, alarmInfo);
        } else {
            if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(alarmType)) {
                alarmType = "VideoMotion";
            } else if (UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(alarmType)) {
                alarmType = "VideoMotion";
            } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(alarmType)) {
                alarmType = "HumanDetection";
            } else if (UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(alarmType)
                    || UniAlarmMessageType.callEvent.name().equalsIgnoreCase(alarmType)
                    || UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(alarmType)) {
                alarmType = "DoorbellCall";
            } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmType)) {
                alarmType = "LowBattery";
            } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())) {
                alarmType = "IntrusionAlarm";
            } else if (UniAlarmMessageType.videoBlind.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())) {
                alarmType = "VideoBlind";
            } else if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())) {
                alarmType = "AlarmPIR";
            }
        }

        // Messages with a cloud device type of 11 build their text from the device, sensor and
        // area names. They show a detail link that opens GateMessageDetailActivity with the whole
        // message as the "cloudMessage" extra.
        if (alarmInfo.getCloudDeviceType() == 11) {
            AppNotificationBean appNotificationBean = new AppNotificationBean();
            appNotificationBean.setMsgDeviceName(alarmInfo.getName());
            appNotificationBean.setMsgType(alarmInfo.getAlarmMessageType());
            appNotificationBean.setMsgNickName(alarmInfo.getNickName());
            appNotificationBean.setMsgSensorName(alarmInfo.getSensorName());
            appNotificationBean.setMsgAreaName(alarmInfo.getAreaName());
            textView.setText(StringUtility.arcMsgStr(context, appNotificationBean, false));
            msg_detail.setVisibility(View.VISIBLE);
            msg_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, GateMessageDetailActivity.class);
                    intent.putExtra("cloudMessage", alarmInfo);
                    context.startActivity(intent);
                }
            });
        } else {
            textView.setText(ProviderManager.getAppProvider().getMessageTypeText(alarmType));
            msg_detail.setVisibility(View.GONE);
        }

        // Compared against alarmType after the mapping above, and overrides the text set there.
        // Only a "Received" end state shows a call duration, converted from talkTime.
        if ("transfer_VideoTalkLog".equalsIgnoreCase(alarmType)) {
            if ("Received".equalsIgnoreCase(alarmInfo.getEndState())) {
                textView.setText(R.string.talk_end_state1);
                call_durition.setVisibility(View.VISIBLE);
                int talkTime = Integer.valueOf(alarmInfo.getTalkTime());
                call_durition.setText(TimeUtils.changeTimeToStr(context, talkTime));
            } else {
                textView.setText(R.string.talk_end_state2);
                call_durition.setVisibility(View.GONE);
            }
        } else {
            call_durition.setVisibility(View.GONE);
        }

        String url = alarmInfo.getThumbUrl();
        LogHelper.d("blue","url = "+url,null);
        if (!TextUtils.isEmpty(url)) {
            // The two tags are rewritten only when the URL or the device name differs from what
            // the icon holds. The image is requested either way, with the listener for the current
            // firstDeviceName and the row's device id.
            if (isThumbChanged(icon, url) || isPasswordTagChanged(icon, firstDeviceName)) {
                icon.setTag(thumbUrlTagKey, url);
                icon.setTag(passwordTagKey, firstDeviceName);
                com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(url, icon, imageOptions, ProviderManager.getDecodeProvider().getImageLoadingListener(firstDeviceName, alarmInfo.getDeviceId()));
            } else {
                com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(url, icon, imageOptions, ProviderManager.getDecodeProvider().getImageLoadingListener(firstDeviceName, alarmInfo.getDeviceId()));
            }
        } else {
            // An empty URI makes the loader show the showImageForEmptyUri placeholder, replacing
            // any thumbnail left on a recycled icon.
            ImageLoader.getInstance().displayImage("", icon, imageOptions);
        }

        // The checkbox appears only in edit mode.
        deleteCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (!editMode) {
            alarmInfo.hasLinkage();
            if (MessageManager.parseChildType(sourceId) != UniChannelLatestMessageInfo.ChildType.Ap) {
                MessageManager.parseChildType(sourceId);
            }
            if (MessageManager.parseChildType(sourceId) == UniChannelLatestMessageInfo.ChildType.Channel) {
                MessageModuleUtils.isGeneralAlarmType(alarmInfo.getAlarmMessageType());
            }
        }

        // The unread mark shows for every read state except Readed.
        if (alarmInfo.getReadType() == UniMessageInfo.ReadType.Readed) {
            markImg.setVisibility(View.GONE);
        } else {
            markImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the icon has no URL tag yet, or when the tag holds a different URL.
     */
    private boolean isThumbChanged(ImageView icon, String url) {
        return icon.getTag(thumbUrlTagKey) == null
                || !url.equals(icon.getTag(thumbUrlTagKey));
    }

    /**
     * The deviceId passed in is compared with the device name stored under passwordTagKey; a
     * missing tag counts as changed.
     */
    private boolean isPasswordTagChanged(ImageView icon, String deviceId) {
        return icon.getTag(passwordTagKey) == null
                || !deviceId.equals(icon.getTag(passwordTagKey));
    }

    /**
     * Returns the provider's name when it is non-empty; otherwise returns the id itself. For
     * example, an empty name for device "X1" yields "X1".
     */
    private String resolveDeviceName(String deviceId) {
        String deviceName = ProviderManager.getDeviceProvider().getDeviceName(deviceId);
        if (!TextUtils.isEmpty(deviceName)) {
            deviceId = deviceName;
        }
        return deviceId;
    }

    /**
     * Message time is in seconds, so it is scaled with a long multiply and truncated to local
     * midnight. Two messages at 08:15 and 21:40 on the same day get the same id and share one
     * header. A null item maps to 0.
     */
    @Override
    public long getHeaderId(int position) {
        UniAlarmMessageInfo item = (UniAlarmMessageInfo) getItem(position);
        if (item == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTime() * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_module_list_header_item, null);
            holder = new HeaderViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.textView.setText(getHeaderText(position));
        return convertView;
    }

    /**
     * A null row gives an empty header. Otherwise the time is scaled from seconds to milliseconds,
     * as in getHeaderId, before formatting.
     */
    private String getHeaderText(int position) {
        UniAlarmMessageInfo item = (UniAlarmMessageInfo) getItem(position);
        if (item == null) {
            return "";
        } else {
            return TimeUtils.getStickyHeader(context, item.getTime() * 1000L);
        }
    }

    static class HeaderViewHolder {
        TextView textView;

    }
}
