/*
 * Renders each row of a message history list, binding either a cloud alarm message
 * (UniAlarmMessageInfo) or a locally stored push message (PushMsgHolder) into a
 * HistoryMessageViewHolder. For cloud alarms it builds the text from the alarm type or, for
 * devices of type 11, from a composed notification bean with a detail link, then loads the remote
 * thumbnail through DecodeImageLoader. For push messages it parses the stored date, builds the
 * text from the alarm type and the holder's fields, and resolves a local snapshot file from the
 * owning channel or device. refreshDeviceId must run after the data changes so that localDeviceId,
 * which feeds the thumbnail loading listener, matches the list.
 */
package com.mm.android.messagemodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.widget.FlexibleRoundedBitmapDisplayer;
import com.mm.android.messagemodule.utils.MessageResParser;
import com.mm.android.messagemodulephone.p_detail.GateMessageDetailActivity;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.mm.db.PushMsgHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMessageAdapter extends BaseSingleTypeAdapter {
    /**
     * Used for resources, string lookups, the device DAO and starting the detail activity.
     */
    private Context context;
    /**
     * Set only by refreshDeviceId; null until it runs or when the first item is not a cloud alarm.
     */
    private String localDeviceId;
    /**
     * Chooses the placeholder drawable in createDisplayOptions, so it is fixed for the adapter's
     * lifetime.
     */
    private boolean locked;
    private DisplayImageOptions displayOptions;
    /**
     * View tag keys that record, on each icon view, the last thumbnail URL and the localDeviceId
     * it was loaded with.
     */
    private final int urlTagKey = R.id.message_module_image_url;
    private final int passwordTagKey = R.id.message_module_password;


    public HistoryMessageAdapter(Context context, int layoutResId, boolean locked) {
        super(layoutResId);
        this.context = context;
        this.locked = locked;
        // Built once here because it depends on locked and context, both set just above.
        this.displayOptions = createDisplayOptions();
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object data, int position){
        HistoryMessageViewHolder viewHolder = (HistoryMessageViewHolder)holder;
        bindMessage(viewHolder,data,position);
    }
    @Override
    public BaseViewHolder buildViewHolder(View view){
        return createViewHolder(view) ;
    }

    private DisplayImageOptions createDisplayOptions() {
        if (locked) {
            // The locked cover bitmap is wrapped in the same rounded drawable the displayer uses,
            // so placeholders and loaded images share an 8dp radius.
            Bitmap placedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.message_module_common_cover_locked_small);
            FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable placedDrawable = new FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable(placedBitmap, UIUtils.dip2px(context, 8.0F), 15);
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(placedDrawable)
                    .showImageForEmptyUri(placedDrawable)
                    .showImageOnFail(placedDrawable)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FlexibleRoundedBitmapDisplayer(UIUtils.dip2px(context, 8.0F), 15))
                    .build();
        } else {
            // Both branches cache in memory and on disk and use the same rounded displayer; only
            // the loading, empty and failure image differs.
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.menu_list_default_small_bg)
                    .showImageForEmptyUri(R.drawable.menu_list_default_small_bg)
                    .showImageOnFail(R.drawable.menu_list_default_small_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FlexibleRoundedBitmapDisplayer(UIUtils.dip2px(context, 8.0F), 15))
                    .build();
        }
    }

    public HistoryMessageViewHolder createViewHolder(View view) {
        return new HistoryMessageViewHolder(view);
    }

    public void bindMessage(HistoryMessageViewHolder holder, Object data, int position) {
        // Two row shapes share one holder: cloud alarm messages in this branch, anything else is
        // cast to PushMsgHolder in the else branch.
        if(data instanceof UniAlarmMessageInfo){
        // The item is read back by position rather than taken from data; both refer to the same
        // list entry when called from bindDataToViewHolder.
        final UniAlarmMessageInfo alarmMsg = (UniAlarmMessageInfo) getData(position);
        holder.arrowImage.setVisibility(View.INVISIBLE);
        // A hardware layer is set on the icon on every bind, in both branches, because views are
        // recycled across rows.
        holder.iconView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.timeText.setText(TimeUtils.long2String(alarmMsg.getTime(), "HH:mm:ss"));
        String type = alarmMsg.getAlarmMessageType();
        // Defaults to the raw type string, so in the app-type-1 chain an unmatched type is passed
        // to getStringByKey as is.
        String strHolderShow = type;
        if(ProviderManager.getAppProvider().getAppType()!=1){
            strHolderShow = MessageResParser.getAlarmMessageText(context, alarmMsg);
        }else{
            // Matching ignores case; videoMotion and mobileDetect share the "VideoMotion" key, and
            // the three call events share "DoorbellCall".
            if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(type)) {
                strHolderShow = "VideoMotion";
            } else if(UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(type)){
                strHolderShow = "VideoMotion";
            }else if (UniAlarmMessageType.human.name().equalsIgnoreCase(type)) {
                strHolderShow = "HumanDetection";
            } else if (UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(type)
                    || UniAlarmMessageType.callEvent.name().equalsIgnoreCase(type)
                    || UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(type)) {
                strHolderShow = "DoorbellCall";
            } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(type)) {
                strHolderShow = "LowBattery";
            }else if(UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(alarmMsg.getAlarmMessageType())){
                strHolderShow = "IntrusionAlarm";
            }else if(UniAlarmMessageType.videoBlind.name().equalsIgnoreCase(alarmMsg.getAlarmMessageType())){
                strHolderShow = "VideoBlind";
            }else if(UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(alarmMsg.getAlarmMessageType())){
                strHolderShow = "AlarmPIR";
            }

        }

        // The device is looked up by serial in the DAO of the current account; a missing device
        // falls through to the plain text branch.
        DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(alarmMsg.getDeviceId());
        if (deviceEntity != null && deviceEntity.getDeviceType() == 11) {
            AppNotificationBean bean = new AppNotificationBean();
            bean.setMsgDeviceName(deviceEntity.getDeviceName());
            bean.setMsgType(alarmMsg.getAlarmMessageType());
            bean.setMsgNickName(alarmMsg.getNickName());
            bean.setMsgSensorName(alarmMsg.getSensorName());
            bean.setMsgAreaName(alarmMsg.getAreaName());
            // Device type 11 gets text built from device, nickname, sensor and area names, and the
            // detail link is shown instead of hidden.
            holder.messageText.setText(StringUtility.arcMsgStr(context, bean, false));
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(HistoryMessageAdapter.this.context, GateMessageDetailActivity.class);
                    // The whole alarm message is handed to the detail screen under the
                    // "cloudMessage" extra; the listener captures the final alarmMsg of this bind.
                    i.putExtra("cloudMessage", alarmMsg);
                    HistoryMessageAdapter.this.context.startActivity(i);
                }
            });
        } else {
            holder.messageText.setText(ProviderManager.getAppProvider().getStringByKey(strHolderShow));
            // Hidden with GONE, not INVISIBLE, so the row collapses when there is no detail link.
            holder.detailText.setVisibility(View.GONE);
        }

        String url = alarmMsg.getThumbUrl();
        LogHelper.d("blue", "url = " + url, null);
        if (!TextUtils.isEmpty(url)) {
            // Both tags are refreshed whenever the URL or localDeviceId differs from the last load
            // on this recycled view; the image is then loaded either way.
            if (isUrlTagChanged(holder.iconView, url) || isPasswordTagChanged(holder.iconView, localDeviceId)) {
                holder.iconView.setTag(urlTagKey, url);
                holder.iconView.setTag(passwordTagKey, localDeviceId);
                // The loading listener gets localDeviceId and the message's device id, so
                // refreshDeviceId must have run for thumbnails to load with the right value.
                com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(url, holder.iconView, displayOptions, ProviderManager.getImageProvider().createLoadingListener(localDeviceId, alarmMsg.getDeviceId()));
            } else {
                com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(url, holder.iconView, displayOptions, ProviderManager.getImageProvider().createLoadingListener(localDeviceId, alarmMsg.getDeviceId()));
            }
        } else {
            // An empty URI makes the image loader show the showImageForEmptyUri placeholder,
            // clearing any thumbnail left from a recycled row.
            ImageLoader.getInstance().displayImage("", holder.iconView, displayOptions);
        }

        // The unread mark is shown for every read state other than Readed.
        if (alarmMsg.getReadType() == UniMessageInfo.ReadType.Readed) {
            holder.markImage.setVisibility(View.GONE);
        } else {
            holder.markImage.setVisibility(View.VISIBLE);
        }
    }else{
        PushMsgHolder pushMsgHolder = (com.mm.db.PushMsgHolder) getData(position);
        holder.arrowImage.setVisibility(View.GONE);
        holder.iconView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Stays 0 if the stored date string does not match "yyyy-MM-dd HH:mm:ss"; the
        // ParseException is only printed.
        long time = 0;
        try {
            String strTime = pushMsgHolder.getmStrDateTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = sdf.parse(strTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.timeText.setText(TimeUtils.long2String(time, "HH:mm:ss"));
        // Base text from the alarm type, then overridden for face comparison, the combined face
        // type and any message carrying a part name.
        String alarmText = StringUtility.getAlarmStringByType(context, pushMsgHolder.mStrAlarmType);
        if ("FaceComparision".equals(pushMsgHolder.mStrAlarmType)) {
            // Mode "1" shows the stranger text; a candidates value of the literal string "null"
            // shows the plain face text; otherwise push_check is filled with database and name.
            if ("1".equals(pushMsgHolder.getmMode()))
                alarmText = context.getString(R.string.push_stranger);
            else if ("null".equals(pushMsgHolder.getmCandidates()))
                alarmText = context.getString(R.string.push_face);
            else
                alarmText = String.format(context.getString(R.string.push_check), new Object[]{(pushMsgHolder.mDataBaseName + "-" + ((pushMsgHolder.mName.equals("null")) ? context.getString(R.string.common_no_name) : pushMsgHolder.mName))});
        } else if (pushMsgHolder.mStrAlarmType.equals("FaceComparision&FaceDetection")) {
            alarmText = context.getString(R.string.push_face);
        } else if (pushMsgHolder.mPartName != null) {
            alarmText = context.getString(R.string.push_type_part_switch);
        }

        // Default text is the alarm text followed by buildAlarmDescription; the branches below may
        // replace it completely.
        String message = alarmText + buildAlarmDescription(pushMsgHolder);

        if ((pushMsgHolder.mStrAlarmType.contains("BatteryLowPower"))
                || (pushMsgHolder.mStrAlarmType.equals("StorageNotExist"))
                || (pushMsgHolder.mStrAlarmType.equals("StorageLowSpace"))
                || (pushMsgHolder.mStrAlarmType.equals("StorageFailure"))) {
            // Battery and storage types drop the part and alarm-type parts: type text, then object
            // text if set, then a space and the value if set.
            message = StringUtility.getAlarmStringByType(context, pushMsgHolder.mStrAlarmType) + (pushMsgHolder.objectType != null && !pushMsgHolder.objectType.equals("") ? StringUtility.getObjectStringByType(context,pushMsgHolder.objectType):"")+ (pushMsgHolder.value != null && !pushMsgHolder.value.equals("") ? " " + pushMsgHolder.value :"");
        } else {
                // These checks look at the resolved alarmText, not the raw type, so they only
                // match when the lookup produced text containing these words.
                if(alarmText.equalsIgnoreCase("SCADADevAlarm")) {
                    String typeValue;
                    typeValue = StringUtility.getSolarAlarmByType(context, pushMsgHolder.mSolarDesc) + " " + pushMsgHolder.mSolarName + "-" + pushMsgHolder.mSolarDeviceId;
                    message = typeValue;
                }else if(alarmText.contains("ProfileAlarmTransmit")){
                     message = ProviderManager.getAppProvider().getStringByKey(pushMsgHolder.getmSenseMethod());
                }else {
                    // Belong type 2 with mMeans set, and belong type 3 with mMeans set, both
                    // produce "<type>    Area<n>    Zone<m>", for example Area1 and Zone3 as "
                    // Area1    Zone3".
                    if (pushMsgHolder.getmBelongType() == 2) {
                        if(pushMsgHolder.mMeans != null){
                            message = StringUtility.getAlarmStringByType(context, pushMsgHolder.mStrAlarmType)+ "    Area"+pushMsgHolder.mAreaNo + "    Zone"+pushMsgHolder.mZoneNo;
                        }else{
                            String strDeviceName = null;
                            // AlarmLocal uses a fixed invade string as the name prefix; other
                            // types use their type text.
                            if("AlarmLocal".equals(pushMsgHolder.mStrAlarmType)){
                                strDeviceName = context.getResources().getString(R.string.push_type_alarmbox_invade);
                            }else{
                                strDeviceName = StringUtility.getAlarmStringByType(context, pushMsgHolder.mStrAlarmType);
                            }
                            int nChannelNo = pushMsgHolder.getmRealChannelNum();
                            String strMsgUid = DeviceManager.instance().getDeviceSN(pushMsgHolder.getmStrUID());
                            AlarmPart part = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(strMsgUid, nChannelNo);
                            // Without a named part the zero-based channel is shown one-based, so
                            // channel 2 gives "<name>-<remote_chn_num>3".
                            if(part == null || part.getName() == null){
                                message = strDeviceName+"-"+context.getResources().getString(R.string.remote_chn_num) + (nChannelNo + 1);
                            }else {
                                message = strDeviceName+"-"+part.getName();
                            }
                        }

                    } else if (pushMsgHolder.getmBelongType() == 3) {
                        if(pushMsgHolder.mMeans != null){
                            message = StringUtility.getAlarmStringByType(context, pushMsgHolder.mStrAlarmType)+ "    Area"+pushMsgHolder.mAreaNo + "    Zone"+pushMsgHolder.mZoneNo;
                        }
                    }else if (pushMsgHolder.mStrAlarmType.contains("AlarmLocal") && pushMsgHolder.mPartName == null) {
                        // Channel numbers are zero-based, so real channel 0 is shown as alarm
                        // input 1.
                        int value = (pushMsgHolder.getmRealChannelNum()) + 1;
                        message = StringUtility.getAlarmStringByType(context, pushMsgHolder.mStrAlarmType) + "-" + context.getString(R.string.remote_alarm_in) + value;
                    } else if (pushMsgHolder.mStrAlarmType.contains("AlarmBoxAlarm")) {
                        int value = (pushMsgHolder.getmRealChannelNum()) + 1;
                        String typeName = StringUtility.getAlarmStringByType(context, pushMsgHolder.mStrAlarmType);
                        message = typeName + "-" + context.getString(R.string.push_type_alarm_box) + value;
                    }
                }
        }
        holder.messageText.setText(message);

        if (pushMsgHolder.ismMsgRead()) {
            holder.markImage.setVisibility(View.GONE);
        } else {
            holder.markImage.setVisibility(View.VISIBLE);
        }

        // Resolve the local snapshot of the channel the message belongs to
        int channelNum = 0;
        String path = null;
        String strIp = "";
        String strPort = "";
        boolean bImageFlag = false;
        boolean isIpFlag = false;
        // Belong types other than 0, 1, 2 and 4 leave bImageFlag false and get the placeholder
        // image.
        if (pushMsgHolder.getmBelongType() == 0) {
            // The channel string "-10000" routes to the device's link-alarm JSON instead of a
            // direct channel lookup.
            if (pushMsgHolder.getmStrChnNum().equals("-10000")) {
                Device device = DeviceManager.instance().getDeviceByUID(pushMsgHolder.getmStrUID());
                if (null == device) {
                    channelNum = 0;
                    strIp = "";
                    isIpFlag = false;
                    bImageFlag = false;
                } else {
                    if (CommonHelper.isIPType(device)) {
                        isIpFlag = true;
                        strPort = device.getPort();
                    }
                    String alarmLinkChannel = DeviceManager.instance().getLinkAlarmChannel(device.getId());
                    if (!TextUtils.isEmpty(alarmLinkChannel)) {
                        try {
                            // The JSON is keyed by alarm type, then by the real channel number as
                            // a string, holding an array whose first element is used; for example
                            // {"AlarmLocal":{"2":[5]}} with type AlarmLocal and real channel 2
                            // gives channelNum 5.
                            JSONObject jsonArrayObj = new JSONObject(alarmLinkChannel);
                            if (jsonArrayObj.has(pushMsgHolder.getmStrAlarmType())) {
                                JSONObject jsonChannelsObj = jsonArrayObj.getJSONObject(pushMsgHolder.getmStrAlarmType());
                                if (jsonChannelsObj.has(String.valueOf(pushMsgHolder.getmRealChannelNum()))) {
                                    // The IP and flag are set only when the JSON has a matching
                                    // entry, so a device without one keeps the placeholder even
                                    // though its port may have been read.
                                    strIp = device.getIp();
                                    bImageFlag = true;
                                    channelNum = jsonChannelsObj.getJSONArray(String.valueOf(pushMsgHolder.getmRealChannelNum())).getInt(0);
                                    LogHelper.d("blue", "array channelNum = " + channelNum, null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // The channel string is parsed with Integer.valueOf, which throws
                // NumberFormatException for non-numeric text and is not caught here.
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(pushMsgHolder.getmDeviceId(), Integer.valueOf(pushMsgHolder.getmStrChnNum()));
                if (null == channel) {
                    channelNum = 0;
                    strIp = "";
                    isIpFlag = false;
                    bImageFlag = false;
                } else {
                    Device device = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                    if (null == device) {
                        channelNum = 0;
                        strIp = "";
                        isIpFlag = false;
                        bImageFlag = false;
                    } else {
                        if (CommonHelper.isIPType(device)) {
                            strPort = device.getPort();
                            isIpFlag = true;
                        }
                        // The channel's own number, not the message's channel string, is passed to
                        // the snapshot lookup.
                        channelNum = channel.getNum();
                        strIp = device.getIp();
                        bImageFlag = true;
                    }
                }

            }
        } else if (pushMsgHolder.getmBelongType() == 1) {
            // Belong type 1 always looks at channel 0 of the message's device.
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(pushMsgHolder.getmDeviceId(), 0);
            if (null == channel) {
                channelNum = 0;
                strIp = "";
                isIpFlag = false;
                bImageFlag = false;
            } else {
                Device device = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                if (null == device) {
                    channelNum = 0;
                    strIp = "";
                    isIpFlag = false;
                    bImageFlag = false;
                } else {
                    if (CommonHelper.isIPType(device)) {
                        strPort = device.getPort();
                        isIpFlag = true;
                    }
                    channelNum = channel.getNum();
                    strIp = device.getIp();
                    bImageFlag = true;
                }
            }
        } else if (pushMsgHolder.getmBelongType() == 2) {
            if(pushMsgHolder.mMeans == null){
                int nChannelNo = pushMsgHolder.getmRealChannelNum();
                String strMsgUid = DeviceManager.instance().getDeviceSN(pushMsgHolder.getmStrUID());
                AlarmPart part = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(strMsgUid, nChannelNo);
                // A found part sets bImageFlag even if its linked device or channel is missing, in
                // which case the empty IP and channel 0 are used.
                if(part != null){
                    Device partDevice = DeviceManager.instance().getDeviceByChannelID(part.getAssDeviceChannelId());
                    if(partDevice != null){
                        strIp = partDevice.getIp();
                    }
                    Channel partChannel = ChannelManager.instance().getChannelByID(part.getAssDeviceChannelId());
                    if(partChannel != null){
                        channelNum = partChannel.getNum();
                    }
                    bImageFlag = true;
                }
            }

        }else if(pushMsgHolder.getmBelongType() == 4){
           // Belong type 4 resolves the same way as type 1 but leaves the defaults untouched when
           // nothing is found.
           Channel channel = ChannelManager.instance().getChannelByDIDAndNum(pushMsgHolder.getmDeviceId(), 0);
            if(channel != null){
                Device device = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                if(device != null){
                    if(CommonHelper.isIPType(device)){
                        isIpFlag =true;
                        strPort = device.getPort();
                    }
                    strIp = device.getIp();
                    channelNum = channel.getNum();
                    bImageFlag = true;
                }
            }
        }


        if (!bImageFlag) {
            ImageLoader.getInstance().displayImage("", holder.iconView, displayOptions);
        } else {
            path = ProviderManager.getSnapshotProvider().getSnapshotPath(strIp, channelNum, false, isIpFlag,strPort);
            LogHelper.d("blue", "path = " + path, null);
            ImageLoader.getInstance().displayImage("file://" + path, holder.iconView, displayOptions);
        }

    }
    }

    /**
     * When the first item is a UniAlarmMessageInfo, treats its device as the device of the whole
     * list. Otherwise, including an empty or null list, sets localDeviceId to null.
     */
    public void refreshDeviceId() {
        String deviceId;
        if (getDatas() != null && getDataSize() > 0 && getData(0) instanceof UniAlarmMessageInfo) {
            UniAlarmMessageInfo alarmMsg = (UniAlarmMessageInfo) getData(0);
            deviceId = alarmMsg.getDeviceId();
            // localDeviceId ends up holding localizeName's result, which is what the loading
            // listener and the password tag receive.
            deviceId = localizeName(deviceId);
        } else {
            deviceId = null;
        }

        localDeviceId = deviceId;
    }

    /**
     * Returns the value from getDevicePassword for the given id when it is non-empty, otherwise
     * the id unchanged.
     */
    private String localizeName(String name) {
        String localized = ProviderManager.getDeviceProvider().getDevicePassword(name);
        if (!TextUtils.isEmpty(localized)) {
            return localized;
        } else {
            return name;
        }
    }

    private boolean isPasswordTagChanged(ImageView imageView, String pwd) {
        // Reports a change when no tag has been stored yet or the stored tag differs from pwd.
        return imageView.getTag(passwordTagKey) == null || !pwd.equals(imageView.getTag(passwordTagKey));
    }

    private boolean isUrlTagChanged(ImageView imageView, String url) {
        // Same check as isPasswordTagChanged, applied to the URL tag.
        return imageView.getTag(urlTagKey) == null || !url.equals(imageView.getTag(urlTagKey));
    }

    /**
     * Appends, in order, part text, object text, a space and the raw value, then alarm-type text,
     * skipping null or empty fields; with all set the result looks like "<part><object>
     * 12<alarmType>".
     */
    private String buildAlarmDescription(PushMsgHolder data) {
        String description = "";
        if (data.mPartName != null && !data.mPartName.equals("")) {
            description += StringUtility.getPartByType(context, data.mPartName);
        }
        if ((data.objectType != null) && (!data.objectType.equals(""))) {
            description += StringUtility.getObjectStringByType(context, data.objectType);
        }
        if ((data.value != null) && (!data.value.equals(""))) {
            description = description + " " + data.value;
        }

        if ((data.mAlarmType != null) && (!data.mAlarmType.equals(""))) {
            description += StringUtility.getAlarmTypeStringByType(context, data.mAlarmType);
        }
        return description;
    }


    /**
     * Looks the row views up once per inflated row so rebinding a recycled row reuses them.
     */
    class HistoryMessageViewHolder extends BaseViewHolder {

        private TextView messageText;

        private TextView timeText;

        private ImageView iconView;

        private ImageView markImage;

        private ImageView arrowImage;

        /**
         * Shown only for device type 11 cloud alarms, where it opens GateMessageDetailActivity.
         */
        private TextView detailText;

        HistoryMessageViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.message_tv);
            timeText = (TextView) view.findViewById(R.id.time_tv);
            iconView = (ImageView) view.findViewById(R.id.icon_view);
            markImage = (ImageView) view.findViewById(R.id.mark_img);
            arrowImage = (ImageView) view.findViewById(R.id.arrow_img);
            detailText = (TextView) view.findViewById(R.id.msg_detail);

        }
    }
}
