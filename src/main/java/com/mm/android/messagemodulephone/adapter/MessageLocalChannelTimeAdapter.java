/*
 * Turns a list of PushMsgHolder alarm messages into swipeable rows grouped under sticky per-day
 * headers. bindItemView binds each row: it builds the alarm text from the message fields and from
 * device, channel and alarm-part lookups, then loads a local thumbnail through ImageLoader with
 * the rounded image options built once in the constructor. Edit mode shows a checkbox on each row.
 * Selection lives in selectedItems, keyed by message ID, and in the allSelected flag; the checkbox
 * listeners, setAllSelected, getSelectedMessages and deleteSelected all share that state.
 * getHeaderId groups rows by reducing each message's timestamp to the start of its local day.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.widget.FlexibleRoundedBitmapDisplayer;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.mm.db.PushMsgHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row binding comes from CommonSwipeAdapter through convert, and sticky day headers come from
 * StickyListHeadersAdapter through getHeaderId and getHeaderView.
 */
public class MessageLocalChannelTimeAdapter extends CommonSwipeAdapter implements StickyListHeadersAdapter {
    private final int imageUrlViewId = R.id.message_module_image_url;
    private final int passwordViewId = R.id.message_module_password;
    public boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Maps a message ID to true while that message is checked. IDs are removed rather than set to
     * false, so a key's presence alone means the row is selected.
     */
    private HashMap<Integer, Boolean> selectedItems = new HashMap<>();
    private boolean swipeEnabled = true;
    private DisplayImageOptions displayOptions;
    /**
     * Field initializers run after the super constructor returns, so this holds the same list
     * object that mList refers to at that point. Removals made through it therefore change the
     * adapter's data.
     */
    private List<PushMsgHolder> messageList = this.mList;
    private Context context;
    private AlarmMessageActivity alarmActivity;

    public MessageLocalChannelTimeAdapter(int resource, List objects, Context context, OnMenuItemClickListener mListener) {
        super(resource, objects, context, mListener);
        // The context must be stored before createDisplayOptions runs, because that method decodes
        // resources and converts dp values through this field.
        this.context = context;
        displayOptions = createDisplayOptions();
        // alarmActivity is set only when the adapter is hosted by an AlarmMessageActivity; for any
        // other context it stays null.
        if (context instanceof AlarmMessageActivity) {
            alarmActivity = (AlarmMessageActivity) context;
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * The same rounded placeholder, with an 8dp radius, is shown while an image loads, for an
     * empty URI and when loading fails. The displayer applies the same radius and flag to loaded
     * thumbnails, so placeholders and real images match.
     */
    private DisplayImageOptions createDisplayOptions() {
        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_default_small_bg);
        FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable drawable = new FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable(srcBitmap, UIUtils.dip2px(context, 8.0f), 15);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FlexibleRoundedBitmapDisplayer(UIUtils.dip2px(context, 8.0f), 15))
                .build();
        return options;
    }

    public void setEditMode(boolean editMode) {
        // Asking for the mode already in effect returns early, so no redundant refresh happens.
        if ((editMode && this.editMode) || (!editMode && !this.editMode)) {
            return;
        }
        if (editMode) {
            this.editMode = true;
        } else {
            this.editMode = false;
            // Leaving edit mode drops every selection and the all-selected flag, so the next edit
            // session starts with nothing checked.
            this.selectedItems.clear();
            allSelected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the holders that match the selected IDs from the shared list and redraws.
     * selectedItems itself is left untouched here.
     */
    public void deleteSelected() {
        messageList.removeAll(getSelectedMessages());
        this.notifyDataSetChanged();
    }

    /**
     * Looks up each selected ID with a linear scan of the list and stops at the first message with
     * that ID. The cost is selected count times list size, and an ID with no matching message adds
     * nothing.
     */
    public ArrayList<PushMsgHolder> getSelectedMessages() {
        ArrayList<PushMsgHolder> selectedMessages = new ArrayList<PushMsgHolder>();
        Set<Integer> selectedIDs = selectedItems.keySet();
        for (int id : selectedIDs) {
            for (PushMsgHolder message : messageList) {
                if (message.getmMessageID() == id) {
                    selectedMessages.add(message);
                    break;
                }
            }
        }
        return selectedMessages;
    }

    /**
     * Selecting all puts every current message ID into the map; deselecting clears it. The
     * allSelected flag also makes bindItemView re-add each row's ID as the row is bound.
     */
    public void setAllSelected(boolean selected) {
        if (selected) {
            for (PushMsgHolder message : messageList) {
                selectedItems.put(message.getmMessageID(), true);
            }
        } else {
            selectedItems.clear();
        }
        this.allSelected = selected;
        notifyDataSetChanged();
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
        // Swiping a row to reveal its menu is turned off while in edit mode, or when the caller
        // has disabled it with setSwipeEnabled(false).
        return !editMode && swipeEnabled;
    }

    /**
     * Appends, in order, the part name, the object type string, a space plus the raw value, and
     * the alarm type string. Each piece is skipped when its field is null or empty. For example,
     * an empty part name, a set object type and value "30" give the object string followed by "
     * 30".
     */
    private String buildAlarmDescription(PushMsgHolder item) {
        String describe = "";
        if (item.mPartName != null && !item.mPartName.equals("")) {
            describe += StringUtility.getPartByType(context, item.mPartName);
        }
        if (item.objectType != null && !item.objectType.equals("")) {
            describe += StringUtility
                    .getObjectStringByType(context, item.objectType);
        }
        if (item.value != null && !item.value.equals("")) {
            describe += " " + item.value;
        }
        if (item.mAlarmType != null && !item.mAlarmType.equals("")) {
            describe += StringUtility.getAlarmTypeStringByType(context,
                    item.mAlarmType);
        }
        return describe;
    }

    @Override
    public void convert(final ViewHolder holder, Object illegalParkingMessageObject, int position, ViewGroup parent) {
        // Casts the row object and hands it to bindItemView, which reads the message again through
        // getItem(position).
        bindItemView(holder, (PushMsgHolder) illegalParkingMessageObject, position, parent);
    }

    public void bindItemView(final ViewHolder vh, PushMsgHolder pushMsgHolder, int position, ViewGroup parent) {
        // The row's data comes from getItem(position), not from the pushMsgHolder argument. The
        // final copy is captured by the checkbox listener below.
        final PushMsgHolder item = (PushMsgHolder) getItem(position);
        TextView message_tv = (TextView) vh.findViewById(R.id.message_tv);
        TextView time_tv = (TextView) vh.findViewById(R.id.time_tv);
        final CheckBox delete_checkbox = (CheckBox) vh.findViewById(R.id.delete_checkbox);
        ImageView icon_view = (ImageView) vh.findViewById(R.id.icon_view);
        ImageView mark_img = (ImageView) vh.findViewById(R.id.mark_img);
        ImageView arrow_img = (ImageView) vh.findViewById(R.id.arrow_img);
        arrow_img.setVisibility(View.GONE);

        icon_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The listener is installed before the checkbox state is restored. On a recycled row, the
        // setChecked calls below therefore update this row's message ID and background, not those
        // of the message previously shown in the view.
        delete_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedItems.put(item.getmMessageID(), isChecked);
                    vh.getView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
                } else {
                    selectedItems.remove(item.getmMessageID());
                    vh.getView().setBackgroundResource(R.drawable.message_module_list_bg);
                }

                // Unchecking any row clears allSelected. Checking the last unchecked row does not
                // set it back to true.
                if (selectedItems.size() < getCount()) {
                    allSelected = false;
                }

            }
        });

        // While allSelected is set, each bound row re-adds its ID, so messages reached only by
        // scrolling also end up selected.
        if (allSelected) {
            selectedItems.put(item.getmMessageID(), true);
            delete_checkbox.setChecked(true);
            vh.getView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
        } else if (selectedItems != null && selectedItems.containsKey(item.getmMessageID())) {
            delete_checkbox.setChecked(selectedItems.get(item.getmMessageID()));
            vh.getView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
        } else {
            delete_checkbox.setChecked(false);
            vh.getView().setBackgroundResource(R.drawable.message_module_list_bg);
        }


        String time = item.getmStrDateTime();
        long longtime = 0;
        try {
            // If parsing fails, longtime stays 0 and the row shows the clock time of the epoch in
            // the device's time zone.
            longtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time_tv.setText(TimeUtils.long2String(longtime, "HH:mm:ss"));

        String message = StringUtility.getAlarmStringByType(context, item.mStrAlarmType);
        if ("FaceComparision".equals(item.mStrAlarmType)) {
            // For face-comparison alarms, mode "1" selects the stranger text and a candidates
            // field holding the literal string "null" selects the generic face text. Otherwise the
            // text is formatted with "database-name", using the no-name string when the name is
            // the literal "null".
            if ("1".equals(item.getmMode())) {
                message = context.getString(R.string.push_stranger);
            } else if ("null".equals(item.getmCandidates())) {
                message = context.getString(R.string.push_face);
            } else {
                message = String.format(context.getString(R.string.push_check), item.mDataBaseName + "-" + (item.mName.equals("null") ? context.getString(R.string.common_no_name) : item.mName));
            }
        } else if (item.mStrAlarmType.equals("FaceComparision&FaceDetection")) {
            message = context.getString(R.string.push_face);
        } else if (item.mPartName != null) {
            message = context.getString(R.string.push_type_part_switch);
        }
        // The alarm text without the appended description decides the special cases below
        String alarmTypeText = message;
        // The description is appended first. The else-if chain below may then replace the whole
        // message, and only the first matching branch applies.
        message += buildAlarmDescription(item);
        // For battery and storage alarms, the text is rebuilt from the alarm type, object type and
        // value only, which drops the part-name and alarm-type suffixes added above.
        if (item.mStrAlarmType.contains("BatteryLowPower")
                || item.mStrAlarmType.equals("StorageNotExist")
                || item.mStrAlarmType.equals("StorageLowSpace")
                || item.mStrAlarmType.equals("StorageFailure")) {
            String parsedStr = StringUtility.getAlarmStringByType(context, item.mStrAlarmType);
            parsedStr += (item.objectType != null && !item.objectType.equals("") ? StringUtility.getObjectStringByType(context, item.objectType) : "")
                    + (item.value != null && !item.value.equals("") ? " " + item.value : "");
            message = parsedStr;
        } else if (alarmTypeText.equalsIgnoreCase("SCADADevAlarm")) {
            String parsed = StringUtility.getSolarAlarmByType(context, item.mSolarDesc);
            parsed += " " + item.mSolarName + "-" + item.mSolarDeviceId;
            message = parsed;
        } else if (alarmTypeText.contains("ProfileAlarmTransmit")) {
            String parsed = ProviderManager.getAppProvider().getSenseMethodText(item.getmSenseMethod());
            message = parsed;
        } else if (item.getmBelongType() == 2) {
            if (item.mMeans != null) {
                message = StringUtility.getAlarmStringByType(context, item.mStrAlarmType) + "    " + "Area" + item.mAreaNo + "    " + "Zone" + item.mZoneNo;
            } else {
                String alarmByType = "";
                if ("AlarmLocal".equals(item.mStrAlarmType)) {
                    alarmByType = context.getResources().getString(R.string.push_type_alarmbox_invade);
                } else {
                    alarmByType = StringUtility.getAlarmStringByType(context, item.mStrAlarmType);
                }
                int channelNum = item.getmRealChannelNum();
                String deviceSN = DeviceManager.instance().getDeviceSN(item.getmStrUID());
                AlarmPart part = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(deviceSN, channelNum);
                if (part == null || part.getName() == null) {
                    // With no named part, the channel is shown one-based. For example, real
                    // channel 0 gives the channel label followed by 1.
                    message = alarmByType + "-" + context.getResources().getString(R.string.remote_chn_num) + (channelNum + 1);
                } else {
                    message = alarmByType + "-" + part.getName();
                }
            }
        } else if (item.getmBelongType() == 3) {
            if (item.mMeans != null) {
                message = StringUtility.getAlarmStringByType(context, item.mStrAlarmType) + "    " + "Area" + item.mAreaNo + "    " + "Zone" + item.mZoneNo;
            }
        } else if (item.mStrAlarmType.contains("AlarmLocal") && item.mPartName == null) {
            String strCh = (item.getmRealChannelNum() + 1) + "";
            message = StringUtility.getAlarmStringByType(context, item.mStrAlarmType) + "-" + context.getString(R.string.remote_alarm_in) + strCh;
        } else if (item.mStrAlarmType.contains("AlarmBoxAlarm")) {
            String strCh = (item.getmRealChannelNum() + 1) + "";
            message = StringUtility.getAlarmStringByType(context, item.mStrAlarmType) + "-" + context.getString(R.string.push_type_alarm_box) + strCh;
        }
        message_tv.setText(message);
        delete_checkbox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (item.ismMsgRead()) {
            mark_img.setVisibility(View.GONE);
        } else {
            mark_img.setVisibility(View.VISIBLE);
        }

        // These values feed getThumbnailPath. isHttps and port are set only for IP-type devices,
        // so other devices pass false and an empty port.
        boolean hasPic = false;
        boolean isHttps = false;
        String ip = "";
        String port = "";
        int channelNum = 0;

        if (item.getmBelongType() == 0) {
            if (item.getmStrChnNum().equals("-10000")) {
                // Alarm input: the linked video channel comes from the device's link-alarm configuration
                Device device = DeviceManager.instance().getDeviceByUID(item.getmStrUID());
                if (device != null) {
                    if (CommonHelper.isIPType(device)) {
                        isHttps = true;
                        port = device.getPort();
                    }
                    // The link configuration is a JSON object keyed by alarm type. Each value maps
                    // the real channel number, as a string, to an array whose first entry is the
                    // linked video channel. For example, {"AlarmLocal":{"0":[3]}} with real
                    // channel 0 gives channelNum 3.
                    String strLinkAlarmChannel = DeviceManager.instance().getLinkAlarmChannel(device.getId());
                    if (!TextUtils.isEmpty(strLinkAlarmChannel)) {
                        try {
                            JSONObject rootJSONObject = new JSONObject(strLinkAlarmChannel);
                            if (rootJSONObject.has(item.getmStrAlarmType())) {
                                JSONObject alarmTypeJSONObject = rootJSONObject.getJSONObject(item.getmStrAlarmType());
                                if (alarmTypeJSONObject.has(String.valueOf(item.getmRealChannelNum()))) {
                                    hasPic = true;
                                    ip = device.getIp();
                                    JSONArray jsonArray = alarmTypeJSONObject.getJSONArray(String.valueOf(item.getmRealChannelNum()));
                                    channelNum = jsonArray.getInt(0);
                                    LogHelper.d("blue", "array channelNum = " + channelNum, null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // A channel number that is not the -10000 marker is parsed as an integer and,
                // together with the device ID, used to find the channel and its device.
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(item.getmDeviceId(), Integer.valueOf(item.getmStrChnNum()));
                if (channel != null) {
                    Device device = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                    if (device != null) {
                        if (CommonHelper.isIPType(device)) {
                            isHttps = true;
                            port = device.getPort();
                        }
                        hasPic = true;
                        ip = device.getIp();
                        channelNum = channel.getNum();
                    }
                }
            }
        } else if (item.getmBelongType() == 1) {
            // Belong types 1 and 4 always take the thumbnail from channel 0 of the message's
            // device.
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(item.getmDeviceId(), 0);
            if (channel != null) {
                Device device = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                if (device != null) {
                    if (CommonHelper.isIPType(device)) {
                        isHttps = true;
                        port = device.getPort();
                    }
                    hasPic = true;
                    ip = device.getIp();
                    channelNum = channel.getNum();
                }
            }
        } else if (item.getmBelongType() == 2) {
            if (item.mMeans == null) {
                int channelNumOnDVR = item.getmRealChannelNum();
                String deviceSN = DeviceManager.instance().getDeviceSN(item.getmStrUID());
                AlarmPart part = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(deviceSN, channelNumOnDVR);
                // A found part marks the row as having a picture even if the linked DVR or its
                // channel is missing. In that case ip stays empty or channelNum stays 0.
                if (part != null) {
                    hasPic = true;
                    Device dvr = DeviceManager.instance().getDeviceByChannelID(part.getAssDeviceChannelId());
                    if (dvr != null) {
                        ip = dvr.getIp();
                    }
                    Channel dvrChannel = ChannelManager.instance().getChannelByID(part.getAssDeviceChannelId());
                    if (dvrChannel != null) {
                        channelNum = dvrChannel.getNum();
                    }
                }
            }
        } else if (item.getmBelongType() == 4) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(item.getmDeviceId(), 0);
            if (channel != null) {
                Device device = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                if (device != null) {
                    if (CommonHelper.isIPType(device)) {
                        isHttps = true;
                        port = device.getPort();
                    }
                    hasPic = true;
                    ip = device.getIp();
                    channelNum = channel.getNum();
                }
            }
        }
        if (!hasPic) {
            ImageLoader.getInstance().displayImage("", icon_view, displayOptions);
        } else {
            String imageUrl = ProviderManager.getDMSSPlayCompatibleProvider().getThumbnailPath(ip, channelNum, false, isHttps, port);
            LogHelper.d("blue", "path = " + imageUrl, null);
            ImageLoader.getInstance().displayImage("file://" + imageUrl, icon_view,
                    displayOptions);
        }
    }


    @Override
    public long getHeaderId(int position) {
        PushMsgHolder alarmItem = (PushMsgHolder) getItem(position);
        if (alarmItem == null)
            return 0;
        long time = 0;
        try {
            String strTime = alarmItem.getmStrDateTime();
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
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
     * Parses the timestamp the same way getHeaderId does, so a header's text matches the day used
     * to group its rows. A null item gives an empty header.
     */
    private String getHeaderText(int position) {
        PushMsgHolder alarmItem = (PushMsgHolder) getItem(position);
        if (alarmItem == null)
            return "";
        long time = 0;
        try {
            String strTime = alarmItem.getmStrDateTime();
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return TimeUtils.getStickyHeader(context, time);
    }

    /**
     * Caches the header's TextView in the view's tag, so recycled headers skip findViewById.
     */
    static class HeaderViewHolder {
        TextView textView;
    }

}
