/*
 * Lets the user choose, per channel of one device, which alarm types send push notifications, then
 * saves that choice through one of three request paths picked by the device's platform value.
 * loadData reads the device and its channels from the local database using the intent extras. The
 * build methods turn them into a PushNode tree held in pushNodes, and the list adapter renders one
 * row per top-level node. Row clicks open a push select screen or a multi-select spinner, and
 * onActivityResult writes their results back into the tree. Saving first makes sure the push id
 * was sent, then collects the checked channel numbers per type and sends them; each success
 * callback stores the new alarm types and subscription flag locally on a worker thread, then
 * finishes with the device id as the result.
 */
package com.mm.android.messagemodule.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelAbilityStatusByPaasTask;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.AlarmCloudPushTask;
import com.cloud.buss.task.AlarmDevicePushTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.buss.task.SetAlarmServerConfigTask;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.IndexRecorder;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements five task listener interfaces. Each save ends in at most one of the four push result
 * callbacks, picked by the branch savePushConfig takes. onSendPushIdResult runs first when the
 * push id still has to be sent.
 */
public class PushCloudConfigActivity extends BaseMvpActivity implements SetChannelAbilityStatusByPaasTask.SetChannelAbilityStatusByPaasListener, SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener, AlarmCloudPushTask.AlarmCloudPushListener, AlarmDevicePushTask.AlarmDevicePushListener, SendPushIdTask.SendPushIdListener {
    /**
     * Created in setupViews. applySelectedIds calls notifyDataSetChanged on it, so it has to exist
     * before any screen result or checkbox tap is handled.
     */
    private TreeViewAdapter adapter = null;
    private ListView listView;
    /**
     * Top-level rows. A node's index here is the list row position, which the adapter, the row
     * click listener and indexRecorder all share; each node's push items are its per-channel or
     * per-group children.
     */
    private ArrayList<PushNode> pushNodes;
    /**
     * Children of the first row: one node per channel, or, on platform 2 with the VideoMotionSMD
     * ability, two group nodes (SMDType, MDType) that each hold one node per channel.
     */
    private ArrayList<PushNode> videoMotionNodes;
    /**
     * One node per channel, attached as children of the header or human detection row when that
     * row exists.
     */
    private ArrayList<PushNode> faceDetectionNodes;
    /**
     * One node per alarm input, numbered from 0, attached as children of the local alarm row.
     */
    private ArrayList<PushNode> alarmLocalNodes;
    private TextView saveText;
    private TextView deviceNameText;
    /**
     * Starts at level 0. Each row click records level 1 and the row position, and onActivityResult
     * uses both to route the returned data to that row.
     */
    private IndexRecorder indexRecorder;
    private View switchOpenLayout;
    private View pushTypeLayout;
    private ImageView enableImg;
    /**
     * Raw value from the intent, still including DeviceEntity.CLOUD_DEVICE_BASE; the base is
     * subtracted only for the database lookup, and this raw value is what the result intent
     * returns.
     */
    private int deviceId;
    private DeviceEntity device;
    private List<ChannelEntity> channels;
    /**
     * Count of alarm inputs from the intent, 0 when absent; it sets how many local alarm nodes are
     * built and whether the local alarm row appears.
     */
    private Integer alarmInCount;
    // Alarm types that every channel of a PaaS device starts with switched off
    private HashMap<String, Boolean> defaultAlarmStatus;
    // -1 when all channels of the device are configured
    private int channelNum = -1;
    /**
     * Mirrors the enable switch. The ability-status callbacks use it only to choose between the
     * success toast and the cancel toast.
     */
    private boolean pushEnabled = false;

    /**
     * Reads pushNodes, channelNum and device straight from the enclosing activity instead of
     * keeping its own copy, so any change to the tree shows after notifyDataSetChanged.
     */
    private class TreeViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Holds the row's subviews in the view tag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            ImageView checkImg;
            ImageView arrowImg;
            TextView descText;
            TextView stateText;
            View lineView;

            ViewHolder() {
            }
        }

        public TreeViewAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 until buildNodeTree has filled pushNodes, so the list stays empty before
            // that.
            return PushCloudConfigActivity.this.pushNodes == null ? 0 : PushCloudConfigActivity.this.pushNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return getPushNode(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row is inflated only when the list has no recycled view to hand over;
            // otherwise the cached holder is reused.
            if (view == null) {
                view = this.inflater.inflate(R.layout.message_module_device_item, null);
                ViewHolder newHolder = new ViewHolder();
                newHolder.checkImg = (ImageView) view.findViewById(R.id.device_icon);
                newHolder.descText = (TextView) view.findViewById(R.id.device_item_desc);
                newHolder.stateText = (TextView) view.findViewById(R.id.device_state);
                newHolder.arrowImg = (ImageView) view.findViewById(R.id.device_arrow);
                newHolder.lineView = view.findViewById(R.id.line);
                view.setTag(newHolder);
                viewHolder = newHolder;
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final PushNode pushNode = getPushNode(position);
            // Hides the divider under the last row only.
            if (position == getCount() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            // Resets every piece of recycled row state, including any click listener left by a
            // previous row, before this row's state is applied.
            viewHolder.checkImg.setVisibility(View.GONE);
            viewHolder.stateText.setVisibility(View.VISIBLE);
            viewHolder.stateText.setText("");
            viewHolder.arrowImg.setVisibility(View.VISIBLE);
            viewHolder.arrowImg.setOnClickListener(null);
            viewHolder.arrowImg.setClickable(false);
            // Example: with channelNum 3 on a platform 1 device, the VideoMotion row takes the
            // checkbox branch, while a humanDetect or alarmLocal row keeps the arrow.
            if (PushCloudConfigActivity.this.channelNum == -1 || ((PushCloudConfigActivity.this.device.getDevPlatform() == 2 && PushCloudConfigActivity.this.hasAbility("VideoMotionSMD")) || (!"VideoMotion".equals(pushNode.getType()) && !"motionDetect".equals(PushCloudConfigActivity.this.pushNodes.get(position).getType()) && !"mobileDetect".equals(PushCloudConfigActivity.this.pushNodes.get(position).getType())))) {
                viewHolder.arrowImg.setImageResource(R.drawable.devicemanager_arrow_select);
            } else {
                viewHolder.arrowImg.setImageResource(R.drawable.common_body_check_selector);
                // The checkbox starts selected when a direct child of this row is checked and its
                // num equals channelNum.
                if (hasCheckedChannel(pushNode)) {
                    viewHolder.arrowImg.setSelected(true);
                } else {
                    viewHolder.arrowImg.setSelected(false);
                }
                // The child is looked up by list position channelNum. The toggle listener is
                // attached only when that child is enabled; otherwise the checkbox shows its state
                // but taps do nothing.
                if (PushCloudConfigActivity.this.pushNodes.get(position).getPushItems().get(PushCloudConfigActivity.this.channelNum).isEnable()) {
                    viewHolder.arrowImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean isSelected;
                            if ("VideoMotion".equals(pushNode.getType())) {
                            }
                            // checkedNums collects the channel numbers now checked under this row;
                            // onPushNodeToggled then adds or removes channelNum before the list is
                            // applied.
                            ArrayList checkedNums = new ArrayList();
                            // Flips the checkbox state and remembers the new value, so a tap on a
                            // selected box means uncheck.
                            if (view.isSelected()) {
                                view.setSelected(false);
                                isSelected = false;
                            } else {
                                view.setSelected(true);
                                isSelected = true;
                            }
                            // Example: first-row items at positions 0 and 2 are checked,
                            // channelNum is 1 and the box is tapped on; the list becomes [0, 2,
                            // 1], and applySelectedIds checks the first row's items at positions
                            // 0, 1 and 2 and clears the rest.
                            PushCloudConfigActivity.this.onPushNodeToggled(pushNode, isSelected, checkedNums);
                            PushCloudConfigActivity.this.applySelectedIds(PushCloudConfigActivity.this.pushNodes.get(0).getPushItems(), checkedNums);
                        }
                    });
                }
            }
            viewHolder.descText.setText(pushNode.getTitle());
            // Collects the titles of the checked direct children, joined with two spaces, e.g.
            // "Channel 1  Channel 3".
            ArrayList checkedTitles = new ArrayList();
            for (PushNode next : pushNode.getPushItems()) {
                if (next.isChecked()) {
                    checkedTitles.add(next.getTitle());
                }
            }
            if (checkedTitles.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int index = 0; index < checkedTitles.size(); index++) {
                    stringBuffer.append((String) checkedTitles.get(index));
                    if (index != checkedTitles.size() - 1) {
                        stringBuffer.append("  ");
                    }
                }
                // The joined titles are shown only in all-channels mode (channelNum -1); in
                // single-channel mode the state text stays blank.
                if (PushCloudConfigActivity.this.channelNum != -1) {
                    viewHolder.stateText.setText("");
                } else {
                    viewHolder.stateText.setText(stringBuffer.toString());
                }
            }
            // Dims the row to half opacity in single-channel mode when the child at position
            // channelNum is disabled. Platform 2 devices with VideoMotionSMD always stay fully
            // opaque.
            if (PushCloudConfigActivity.this.channelNum == -1 || ((PushCloudConfigActivity.this.device.getDevPlatform() == 2 && PushCloudConfigActivity.this.hasAbility("VideoMotionSMD")) || PushCloudConfigActivity.this.pushNodes.get(position).getPushItems().get(PushCloudConfigActivity.this.channelNum).isEnable())) {
                view.setAlpha(1.0f);
            } else {
                view.setAlpha(0.5f);
            }
            return view;
        }

        /**
         * No bounds check; callers pass positions below getCount.
         */
        public PushNode getPushNode(int position) {
            return PushCloudConfigActivity.this.pushNodes.get(position);
        }

        /**
         * Returns false for a node without children. Otherwise the result is true only when a
         * direct child is checked and has num equal to channelNum.
         */
        private boolean hasCheckedChannel(PushNode pushNode) {
            if (!pushNode.hasChildren()) {
                return false;
            }
            boolean found = false;
            for (PushNode next : pushNode.getPushItems()) {
                if (!next.isChecked() || next.getNum() != PushCloudConfigActivity.this.channelNum) {
                    hasCheckedChannel(next);
                } else {
                    found = true;
                }
            }
            return found;
        }

        /**
         * Walks the subtree depth first and appends to the caller's list. A checked child adds its
         * num and its own children are not visited; an unchecked child is searched further.
         * Example: children nums 0 (checked), 1 (unchecked, with checked child 5) and 2 (checked)
         * give [0, 5, 2].
         */
        public void collectCheckedNums(PushNode pushNode, ArrayList<Integer> nums) {
            if (pushNode.hasChildren()) {
                Iterator it = pushNode.getPushItems().iterator();
                while (it.hasNext()) {
                    PushNode child = (PushNode) it.next();
                    if (child.isChecked()) {
                        nums.add(child.getNum());
                    } else {
                        collectCheckedNums(child, nums);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // loadData has to run before setupViews, because the views read device, channels and
        // channelNum.
        super.onCreate(bundle);
        setContentView(R.layout.message_module_push_config_layout);
        loadData();
        setupViews();
    }

    private void loadData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.deviceId = extras.getInt("deviceId", -1);
            this.alarmInCount = Integer.valueOf(extras.getInt("alarmInCount", 0));
            // The intent's id is offset by DeviceEntity.CLOUD_DEVICE_BASE, so the base is
            // subtracted to get the database id.
            this.device = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(this.deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
            // Channels are looked up by the device's serial number, not by its id.
            this.channels = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(this.device.getSN());
            // No default is given here, so a missing extra yields 0 rather than -1, which puts the
            // screen in single-channel mode for channel 0.
            this.channelNum = extras.getInt("channelNum");
        }
        // Level 0 means no row has been clicked yet.
        this.indexRecorder = new IndexRecorder(0, 0);
        // The default status map exists only on platform 2. buildNodeTree fills it and
        // savePushConfig copies it per channel, and every other use checks for null.
        if (this.device.getDevPlatform() == 2) {
            this.defaultAlarmStatus = new HashMap<>();
        }
    }

    /**
     * Order matters: the three child lists must be built before buildNodeTree attaches them, and
     * the tree must exist before the adapter is set.
     */
    private void setupViews() {
        initTitle();
        this.switchOpenLayout = findViewById(R.id.switch_open_layout);
        this.deviceNameText = (TextView) findViewById(R.id.push_config_device_name);
        this.deviceNameText.setText(this.device.getDeviceName());
        this.pushTypeLayout = findViewById(R.id.push_config_pushtype_layout);
        this.pushTypeLayout.setVisibility(View.GONE);
        this.enableImg = (ImageView) findViewById(R.id.push_config_enable_img);
        this.switchOpenLayout = findViewById(R.id.switch_open_layout);
        // Only the exact string "1" counts as subscribed; any other value, including null, starts
        // the switch off with the options hidden.
        if ("1".equals(this.device.getAlarmSunscription())) {
            this.enableImg.setSelected(true);
            this.switchOpenLayout.setVisibility(View.VISIBLE);
            this.pushEnabled = true;
        } else {
            this.enableImg.setSelected(false);
            this.switchOpenLayout.setVisibility(View.GONE);
            this.pushEnabled = false;
        }
        this.enableImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pushEnabled is taken from the state before the flip, then the switch flips and
                // the options layout follows it. Example: selected true gives pushEnabled false,
                // selected false and the layout hidden.
                PushCloudConfigActivity.this.pushEnabled = !PushCloudConfigActivity.this.enableImg.isSelected();
                PushCloudConfigActivity.this.enableImg.setSelected(!PushCloudConfigActivity.this.enableImg.isSelected());
                PushCloudConfigActivity.this.switchOpenLayout.setVisibility(PushCloudConfigActivity.this.enableImg.isSelected() ? View.VISIBLE : View.GONE);
            }
        });
        buildVideoMotionNodes();
        buildFaceDetectionNodes();
        buildAlarmLocalNodes();
        buildNodeTree();
        this.listView = (ListView) findViewById(R.id.common_list);
        this.adapter = new TreeViewAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is recorded before any screen opens, so onActivityResult can find
                // the row its result belongs to.
                PushCloudConfigActivity.this.indexRecorder.record(1, position);
                // Rows in checkbox mode ignore the click, and so do rows whose type is SMDType or
                // MDType in single-channel mode; those cases are handled by the adapter's checkbox
                // instead.
                if (PushCloudConfigActivity.this.channelNum == -1 || ((PushCloudConfigActivity.this.device.getDevPlatform() == 2 && PushCloudConfigActivity.this.hasAbility("VideoMotionSMD")) || (!"VideoMotion".equals(PushCloudConfigActivity.this.pushNodes.get(position).getType()) && !"motionDetect".equals(PushCloudConfigActivity.this.pushNodes.get(position).getType()) && !"mobileDetect".equals(PushCloudConfigActivity.this.pushNodes.get(position).getType()) && !"SMDType".equals(PushCloudConfigActivity.this.pushNodes.get(position).getType()) && !"MDType".equals(PushCloudConfigActivity.this.pushNodes.get(position).getType())))) {
                    // A row whose items have children of their own opens the push select screen.
                    // A flat row opens a multi-select spinner, seeded with the items' ids and
                    // check and enable states.
                    if (PushCloudConfigActivity.this.pushNodes.get(position).hasGrandson()) {
                        // Event id 0 is passed for the push select screen, and the row's title
                        // becomes that screen's title.
                        PushCloudConfigActivity.this.startPushSelectActivity(PushCloudConfigActivity.this.pushNodes.get(position).getPushItems(), PushCloudConfigActivity.this.pushNodes.get(position).getTitle(), 0);
                    } else {
                        // Multi-select is on, and event id 10 is passed.
                        PushCloudConfigActivity.this.startSpinnerActivity(PushCloudConfigActivity.this.toSpinnerItems(PushCloudConfigActivity.this.pushNodes.get(position).getPushItems()), true, PushCloudConfigActivity.this.pushNodes.get(position).getTitle(), 10);
                    }
                }
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so it has no effect here.
                return false;
            }
        });
    }

    /**
     * Reads the device name, so it must run after loadData.
     */
    private void initTitle() {
        View titleLayout = findViewById(R.id.title_layout);
        TextView textView = (TextView) titleLayout.findViewById(R.id.title_center);
        ImageView imageView = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        this.saveText = (TextView) titleLayout.findViewById(R.id.title_right_text);
        textView.setText(this.device.getDeviceName());
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushCloudConfigActivity.this.finish();
            }
        });
        this.saveText.setText(R.string.common_save);
        this.saveText.setVisibility(View.VISIBLE);
        this.saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wait dialog is shown first. With no push id it is hidden at once and nothing
                // is saved. If the push id was not yet sent, sendPushId runs and
                // onSendPushIdResult goes on to savePushConfig after a success; otherwise the save
                // starts right away.
                PushCloudConfigActivity.this.showProgressDialog(PushCloudConfigActivity.this.getString(R.string.common_msg_wait), false);
                if (ProviderManager.getAppProvider().getPushId(PushCloudConfigActivity.this) == null) {
                    PushCloudConfigActivity.this.hideProgressDialog();
                } else if (!ProviderManager.getAppProvider().isPushIdSent()) {
                    PushCloudConfigActivity.this.sendPushId();
                } else {
                    PushCloudConfigActivity.this.savePushConfig();
                }
            }
        });
    }

    private void sendPushId() {
        // Sends the sender id, push id, push service type and time offset in one task run with a
        // single empty-string argument; the outcome arrives in onSendPushIdResult.
        new SendPushIdTask(OEMMoudle.instance().getSenderID(), ProviderManager.getAppProvider().getPushId(this), ProviderManager.getAppProvider().getPushServiceType(), TimeUtils.getTimeOffset(), this).execute(new String[]{""});
    }

    /**
     * Builds a map from alarm type to checked channel numbers and sends it. When the enable switch
     * is off the map stays empty, so the request carries no checked channels.
     */
    private void savePushConfig() {
        HashMap<String, ArrayList<Integer>> selectedChannels = new HashMap<String, ArrayList<Integer>>();
        if (this.enableImg.isSelected()) {
            selectedChannels.putAll(collectCheckedChannels());
        }

        // Platform 2 with VideoMotionSMD stores group keys, which are mapped here to the server's
        // type names. SMDType becomes both smdHuman and smdVehicle, sharing the same list; MDType
        // becomes mobileDetect or motionDetect, depending on the ability. Example: {SMDType:[0]}
        // becomes {smdHuman:[0], smdVehicle:[0]}.
        if (this.device.getDevPlatform() == 2) {
            if (hasAbility("VideoMotionSMD")) {
                if (selectedChannels.containsKey("SMDType")) {
                    selectedChannels.put("smdHuman", selectedChannels.get("SMDType"));
                    selectedChannels.put("smdVehicle", selectedChannels.get("SMDType"));
                    selectedChannels.remove("SMDType");
                }
                if (selectedChannels.containsKey("MDType")) {
                    if (hasAbility("MobileDetect")) {
                        selectedChannels.put("mobileDetect", selectedChannels.get("MDType"));
                    } else {
                        selectedChannels.put("motionDetect", selectedChannels.get("MDType"));
                    }
                    selectedChannels.remove("MDType");
                }
            }
            // Each channel starts from its own copy of the default status, then every channel
            // listed under a type gets that type set true. Example: defaults {motionDetect:false,
            // headerDetect:false} and selection {motionDetect:[0, 2]} give channel 0
            // {motionDetect:true, headerDetect:false}, while channel 1 keeps all false.
            HashMap<Integer, HashMap<String, Boolean>> channelStatus = new HashMap<Integer, HashMap<String, Boolean>>();
            for (ChannelEntity next : this.channels) {
                HashMap<String, Boolean> status = new HashMap<String, Boolean>();
                status.putAll(this.defaultAlarmStatus);
                channelStatus.put(Integer.valueOf(next.getNum()), status);
            }
            for (Map.Entry<String, ArrayList<Integer>> entry : selectedChannels.entrySet()) {
                Iterator<Integer> it = entry.getValue().iterator();
                while (it.hasNext()) {
                    channelStatus.get(Integer.valueOf(it.next().intValue())).put(entry.getKey(), true);
                }
            }
            // In single-channel mode only that channel's map is sent, and the per-channel callback
            // answers; otherwise the whole map goes out and the list callback answers.
            if (this.channelNum != -1) {
                DeviceAbilityTaskServer.instance().setChannelAblityStatusByPaas(this, this.device.getSN(), this.channelNum, channelStatus.get(Integer.valueOf(this.channelNum)));
            } else {
                DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, this.device.getSN(), channelStatus);
            }
        } else if (this.device.getDevPlatform() == 1) {
            try {
                // Platform 1: the request body is built with type 0, and the same selection map is
                // handed to the task so alarmCloudPushResult gets it back. An exception while
                // building or starting shows the failure toast.
                new AlarmCloudPushTask(this, 0, selectedChannels).execute(new String[]{JsonUtil.makeAlarmCloudPushRequest(this.device, selectedChannels, 0), this.device.getSN()});
            } catch (Exception e) {
                showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
            }
        } else {
            try {
                // Other platforms: the task gets the MD5 of the uppercased username, the serial
                // number and the device name, and the result arrives in alarmDevicePushResult. An
                // exception here shows the failure toast.
                new AlarmDevicePushTask(this.device.toDevice(), this, 0, selectedChannels).execute(new String[]{MD5Utility.getMD5(ProviderManager.getAccountCustomProvider().getUsername(3).toUpperCase()), this.device.getSN(), this.device.getDeviceName()});
            } catch (Exception e) {
                showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Unless the device is platform 2 with VideoMotionSMD, the first row gets one flat VideoMotion
     * node per channel. In that case it returns early; otherwise the grouped shape is built below.
     */
    private void buildVideoMotionNodes() {
        if (this.device.getDevPlatform() != 2 || !hasAbility("VideoMotionSMD")) {
            this.videoMotionNodes = new ArrayList<>();
            for (int index = 0; index < this.channels.size(); index++) {
                ChannelEntity channelEntity = this.channels.get(index);
                PushNode pushNode = new PushNode(channelEntity.getId(),
                        channelEntity.getName(),
                        "VideoMotion",
                        channelEntity.getNum());
                this.videoMotionNodes.add(pushNode);
            }
            return;
        }
        this.videoMotionNodes = new ArrayList<>();
        // titles and types are parallel lists, so each title must sit at the same index as its
        // type. Their order sets the order of the group nodes.
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        types.add("SMDType");
        titles.add(getString(R.string.push_type_lehead_detection));
        types.add("MDType");
        titles.add(getString(R.string.push_type_vedio_motion));
        addTypeNodes(this.videoMotionNodes, titles, types);
    }

    private void buildFaceDetectionNodes() {
        // One FaceDetection node per channel, keyed by the channel's id and num.
        this.faceDetectionNodes = new ArrayList<>();
        for (int index = 0; index < this.channels.size(); index++) {
            ChannelEntity channelEntity = this.channels.get(index);
            PushNode pushNode = new PushNode(channelEntity.getId(),
                    channelEntity.getName(),
                    "FaceDetection",
                    channelEntity.getNum());
            this.faceDetectionNodes.add(pushNode);
        }
    }

    private void buildAlarmLocalNodes() {
        this.alarmLocalNodes = new ArrayList<>();
        // Example: alarmInCount 3 with two channels gives inputs 0 and 1 on channels 0 and 1,
        // while input 2 reuses channel 1.
        for (int index = 0; index < this.alarmInCount.intValue(); index++) {
            // Alarm inputs beyond the channel count reuse the last channel
            ChannelEntity channelEntity = index >= this.channels.size() ? this.channels.get(this.channels.size() - 1) : this.channels.get(index);
            // The title adds a two-digit input number counted from 1 (01, 02, ...), using
            // Locale.US so the digits are ASCII. num is the zero-based input index, not a channel
            // number.
            PushNode pushNode = new PushNode(channelEntity.getId(),
                    getString(R.string.remote_type_alarm_local) + " " + String.format(Locale.US, "%02d", Integer.valueOf(index + 1)),
                    "AlarmLocal",
                    index);
            this.alarmLocalNodes.add(pushNode);
        }
    }

    /**
     * For each title and type pair, adds a group node whose children are one node per channel with
     * the same type. collectCheckedChannels relies on the children sharing their group's type.
     */
    private void addTypeNodes(ArrayList<PushNode> nodes, ArrayList<String> titles, ArrayList<String> types) {
        int size = titles.size();
        for (int index = 0; index < size; index++) {
            PushNode pushNode = new PushNode();
            pushNode.setTitle(titles.get(index));
            pushNode.setType(types.get(index));
            ArrayList<PushNode> channelNodes = new ArrayList();
            for (int channelIndex = 0; channelIndex < this.channels.size(); channelIndex++) {
                ChannelEntity channelEntity = this.channels.get(channelIndex);
                channelNodes.add(new PushNode(channelEntity.getId(), channelEntity.getName(), types.get(index), channelEntity.getNum()));
            }
            pushNode.setPushItems(channelNodes);
            nodes.add(pushNode);
        }
    }

    /**
     * Builds the top-level rows with ids 0, 1 and 2. Row 0 is always present, row 1 needs a header
     * or human detection ability, and row 2 needs a non-platform-2 device with alarm inputs. On
     * platform 2 it also records each row's alarm type as false in the default status map.
     */
    private void buildNodeTree() {
        this.pushNodes = new ArrayList<>();
        PushNode pushNode = new PushNode();
        pushNode.setTitle(getString(R.string.push_type_vedio_motion));
        // The first row's type is the alarm type name saved for it: VideoMotion off platform 2,
        // and otherwise mobileDetect or motionDetect depending on the ability.
        if (this.device.getDevPlatform() != 2) {
            pushNode.setType("VideoMotion");
        } else if (hasAbility("MobileDetect")) {
            pushNode.setType("mobileDetect");
            if (this.defaultAlarmStatus != null) {
                this.defaultAlarmStatus.put("mobileDetect", Boolean.valueOf(false));
            }
        } else {
            pushNode.setType("motionDetect");
            if (this.defaultAlarmStatus != null) {
                this.defaultAlarmStatus.put("motionDetect", Boolean.valueOf(false));
            }
        }
        pushNode.setId(0);
        pushNode.setPushItems(this.videoMotionNodes);
        this.pushNodes.add(pushNode);
        // The header row is typed headerDetect on platform 2 and humanDetect on platform 1, and
        // its children are the per-channel face detection nodes.
        if ((this.device.getDevPlatform() == 2 && hasAbility("HeaderDetect")) || (this.device.getDevPlatform() == 1 && hasAbility("HumanDetect"))) {
            PushNode headerNode = new PushNode();
            headerNode.setTitle(getString(R.string.device_alarm_type_header_motion));
            if (this.device.getDevPlatform() == 2) {
                headerNode.setType("headerDetect");
            } else {
                headerNode.setType("humanDetect");
            }
            headerNode.setId(1);
            headerNode.setPushItems(this.faceDetectionNodes);
            this.pushNodes.add(headerNode);
            if (this.defaultAlarmStatus != null) {
                this.defaultAlarmStatus.put("headerDetect", Boolean.valueOf(false));
            }
        }

        // motionDetect is added as a default whenever mobileDetect is absent; when the first row
        // is already motionDetect this put just writes the same value again.
        if (this.defaultAlarmStatus != null && !this.defaultAlarmStatus.containsKey("mobileDetect")) {
            this.defaultAlarmStatus.put("motionDetect", Boolean.valueOf(false));
        }
        // The local alarm row is skipped on platform 2 and when there are no alarm inputs.
        if (!(this.device.getDevPlatform() == 2 || this.alarmInCount.intValue() == 0)) {
            PushNode alarmLocalNode = new PushNode();
            alarmLocalNode.setTitle(getString(R.string.remote_type_alarm_local));
            alarmLocalNode.setType("alarmLocal");
            alarmLocalNode.setId(2);
            alarmLocalNode.setPushItems(this.alarmLocalNodes);
            this.pushNodes.add(alarmLocalNode);
        }
        // Mark the stored alarm types as checked and enable channels that support motion alarms
        for (ChannelEntity channelEntity : this.channels) {
            Iterator<PushNode> nodeIt = this.pushNodes.iterator();
            while (nodeIt.hasNext()) {
                PushNode typeNode = nodeIt.next();
                if (typeNode.getId() != 10) {
                    // A child is checked when the channel's stored alarm type string contains the
                    // row type (a substring match) and the child's num equals the channel's num.
                    if (!(channelEntity.getAlarmTypeString() == null || !channelEntity.getAlarmTypeString().contains(typeNode.getType()))) {
                        for (PushNode item : typeNode.getPushItems()) {
                            if (item.getNum() == channelEntity.getNum()) {
                                item.setChecked(true);
                            }
                        }
                    }
                    // For the grouped shape, the stored names differ from the group types, so a
                    // channel child is checked under SMDType when the string mentions smdHuman or
                    // smdVehicle, and under MDType when it mentions motionDetect or mobileDetect.
                    if (this.device.getDevPlatform() == 2 && hasAbility("VideoMotionSMD") && channelEntity.getAlarmTypeString() != null) {
                        Iterator<PushNode> groupIt = typeNode.getPushItems().iterator();
                        while (groupIt.hasNext()) {
                            Iterator<PushNode> itemIt = groupIt.next().getPushItems().iterator();
                            while (itemIt.hasNext()) {
                                PushNode item = itemIt.next();
                                if (item.getType().equals("SMDType") && (channelEntity.getAlarmTypeString().contains("smdHuman") || channelEntity.getAlarmTypeString().contains("smdVehicle"))) {
                                    if (item.getNum() == channelEntity.getNum()) {
                                        item.setChecked(true);
                                    }
                                }
                                if (item.getType().equals("MDType") && (channelEntity.getAlarmTypeString().contains("motionDetect") || channelEntity.getAlarmTypeString().contains("mobileDetect"))) {
                                    if (item.getNum() == channelEntity.getNum()) {
                                        item.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                    // A channel's children are enabled when its online status is 0 and it has the
                    // AlarmMD or MobileDetect ability. Flat rows enable the direct child with that
                    // num; grouped rows enable the matching grandchild in each group.
                    if (channelEntity.getOnlineStatus() == 0 && (channelEntity.hasAbility("AlarmMD") || channelEntity.hasAbility("MobileDetect"))) {
                        if (this.device.getDevPlatform() != 2 || !hasAbility("VideoMotionSMD")) {
                            Iterator<PushNode> itemIt = typeNode.getPushItems().iterator();
                            while (itemIt.hasNext()) {
                                PushNode item = itemIt.next();
                                if (item.getNum() == channelEntity.getNum()) {
                                    item.setEnable(true);
                                }
                            }
                        } else {
                            Iterator<PushNode> groupIt = typeNode.getPushItems().iterator();
                            while (groupIt.hasNext()) {
                                Iterator<PushNode> itemIt = groupIt.next().getPushItems().iterator();
                                while (itemIt.hasNext()) {
                                    PushNode item = itemIt.next();
                                    if (item.getNum() == channelEntity.getNum()) {
                                        item.setEnable(true);
                                    }
                                }
                            }
                        }
                    }

                    // A device with one channel and a device-level AlarmMD or MobileDetect ability
                    // enables its items the same way, whatever the channel's own state.
                    if (this.device.getChannelCount() == 1 && (this.device.hasAbility("AlarmMD") || this.device.hasAbility("MobileDetect"))) {
                        if (this.device.getDevPlatform() != 2 || !hasAbility("VideoMotionSMD")) {
                            Iterator<PushNode> itemIt = typeNode.getPushItems().iterator();
                            while (itemIt.hasNext()) {
                                PushNode item = itemIt.next();
                                if (item.getNum() == channelEntity.getNum()) {
                                    item.setEnable(true);
                                }
                            }
                        } else {
                            Iterator<PushNode> groupIt = typeNode.getPushItems().iterator();
                            while (groupIt.hasNext()) {
                                Iterator<PushNode> itemIt = groupIt.next().getPushItems().iterator();
                                while (itemIt.hasNext()) {
                                    PushNode item = itemIt.next();
                                    if (item.getNum() == channelEntity.getNum()) {
                                        item.setEnable(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the device's ability string first, then each channel's, using substring contains. A
     * null string is skipped, and one match anywhere returns true.
     */
    private boolean hasAbility(String ability) {
        if (!(this.device.getAbility() == null || !this.device.getAbility().contains(ability))) {
            return true;
        }
        for (ChannelEntity channelEntity : this.channels) {
            if (channelEntity.getAbility() != null && channelEntity.getAbility().contains(ability)) {
                return true;
            }
        }
        return false;
    }

    /**
     * PUSH_SELECT_REQUEST_CODE is the request code that onActivityResult matches for this
     * screen's result.
     */
    private void startPushSelectActivity(ArrayList<PushNode> pushItems, String title, int eventId) {
        // Sends the row's items as serializable "data", along with the title, event id and
        // channelNum, so the next screen knows which channel mode it is in.
        Bundle bundle = buildPushSelectBundle(pushItems, title, eventId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, PushSelectActivity.class);
        startActivityForResult(intent, AppDefine.IntentCode.PUSH_SELECT_REQUEST_CODE);
    }

    /**
     * Keys: "data" holds the item list, "eventId", "title", and "channelNum" holds the current
     * channel mode.
     */
    private Bundle buildPushSelectBundle(ArrayList<PushNode> pushItems, String title, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pushItems);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        bundle.putInt("channelNum", this.channelNum);
        return bundle;
    }

    /**
     * Keys: "items", "isMutSelect", "eventId", "title", and "from" fixed at 0.
     */
    private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> items, String title, boolean isMutSelect, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        bundle.putBoolean("isMutSelect", isMutSelect);
        bundle.putInt("eventId", eventId);
        bundle.putInt("from", 0);
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * COMMON_SPINNER_REQUEST_CODE is the request code that onActivityResult matches for the
     * spinner's selected ids.
     */
    private void startSpinnerActivity(ArrayList<CommonSpinnerItem> items, boolean isMutSelect, String title, int eventId) {
        // The spinner returns its selection in the "item_selected_ids" extra.
        Bundle bundle = buildSpinnerBundle(items, title, isMutSelect, eventId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, CommonSpinnerActivity.class);
        startActivityForResult(intent, AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE);
    }

    /**
     * Keeps the input order, and copies each node's title, id, checked state and enabled state
     * into one spinner item.
     */
    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> pushNodes) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<>();
        for (PushNode next : pushNodes) {
            CommonSpinnerItem commonSpinnerItem = new CommonSpinnerItem(next.getTitle(), next.getId());
            commonSpinnerItem.isChecked = next.isChecked();
            commonSpinnerItem.isEnable = next.isEnable();
            items.add(commonSpinnerItem);
        }
        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // If the tree is null or empty when a result arrives, it is rebuilt from the stored data
        // before the result is applied.
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.pushNodes == null || this.pushNodes.size() == 0) {
            buildNodeTree();
        }
        // The spinner's ids are applied only when the last click recorded a top-level row. The
        // push select screen's returned list replaces the row's items.
        if (requestCode == AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE && resultCode == RESULT_OK) {
            // The returned ids are applied as list positions in the recorded row's items.
            ArrayList<Integer> selectedIds = intent.getIntegerArrayListExtra("item_selected_ids");
            if (this.indexRecorder.getLevel() == 1) {
                applySelectedIds(this.pushNodes.get(this.indexRecorder.getIndex()).getPushItems(), selectedIds);
            }
        } else if (requestCode == AppDefine.IntentCode.PUSH_SELECT_REQUEST_CODE && resultCode == RESULT_OK) {
            // Replaces the recorded row's children with the list the push select screen returns,
            // keeping that screen's checked states.
            this.pushNodes.get(this.indexRecorder.getIndex()).setPushItems((ArrayList) intent.getSerializableExtra("data"));
        }
    }

    /**
     * Unchecks every item, then checks each one whose list position appears in selectedIds, and
     * redraws the list. Example: ids [0, 2] on four items leave items 0 and 2 checked. Each id
     * must be a valid position in pushItems.
     */
    private void applySelectedIds(ArrayList<PushNode> pushItems, ArrayList<Integer> selectedIds) {
        Iterator<PushNode> it = pushItems.iterator();
        while (it.hasNext()) {
            it.next().setChecked(false);
        }
        Iterator<Integer> idIt = selectedIds.iterator();
        while (idIt.hasNext()) {
            pushItems.get(idIt.next().intValue()).setChecked(true);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Returns top-level row type, or group type in the grouped shape, mapped to the checked
     * channel numbers; types with nothing checked are left out. Example: VideoMotion items 0 and 3
     * checked, nothing under humanDetect, gives {VideoMotion:[0, 3]}.
     */
    private HashMap<String, ArrayList<Integer>> collectCheckedChannels() {
        HashMap<String, ArrayList<Integer>> checkedChannels = new HashMap<String, ArrayList<Integer>>();
        for (PushNode next : this.pushNodes) {
            ArrayList<PushNode> pushItems = next.getPushItems();
            if (this.device.getDevPlatform() != 2 || !hasAbility("VideoMotionSMD")) {
                ArrayList<Integer> nums = new ArrayList<>();
                for (PushNode item : pushItems) {
                    // Only items of these six types are counted, regardless of the row they sit
                    // under.
                    if (("mobileDetect".equals(item.getType()) || "headerDetect".equals(item.getType()) || "humanDetect".equals(item.getType()) || "VideoMotion".equals(item.getType()) || "FaceDetection".equals(item.getType()) || "AlarmLocal".equals(item.getType())) && item.isChecked()) {
                        nums.add(item.getNum());
                    }
                }
                if (nums.size() > 0) {
                    checkedChannels.put(next.getType(), nums);
                }
            } else {
                // Grouped shape: each direct child is a group, and only SMDType and MDType groups
                // count, keyed by the group type and later mapped to server names in
                // savePushConfig.
                for (PushNode group : pushItems) {
                    ArrayList<Integer> groupNums = new ArrayList<>();
                    if ("SMDType".equals(group.getType()) || "MDType".equals(group.getType())) {
                        for (PushNode item : group.getPushItems()) {
                            if (("SMDType".equals(item.getType()) || "MDType".equals(item.getType())) && item.isChecked()) {
                                groupNums.add(item.getNum());
                            }
                        }
                    }
                    if (groupNums.size() > 0) {
                        checkedChannels.put(group.getType(), groupNums);
                    }
                }
            }
        }
        return checkedChannels;
    }

    /**
     * Fills the caller's list with the row's checked nums, then removes the first entry equal to
     * channelNum when unchecking, or appends channelNum when checking. Example: checked [0, 1, 2]
     * with channelNum 1 unchecked gives [0, 2].
     */
    public void onPushNodeToggled(PushNode node, boolean isChecked, ArrayList<Integer> list) {
        int removeIndex;
        this.adapter.collectCheckedNums(node, list);
        if (!isChecked) {
            Iterator it = list.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    removeIndex = -1;
                    break;
                } else if (((Integer) it.next()).intValue() == this.channelNum) {
                    removeIndex = index;
                    break;
                } else {
                    index++;
                }
            }
            if (removeIndex != -1) {
                // Removes by position, not by value, which is why the loop above tracks the index.
                list.remove(removeIndex);
                return;
            }
            return;
        }
        list.add(Integer.valueOf(this.channelNum));
    }

    @Override
    public void setChannelAbilityStatusResult(int code, String message, final HashMap<Integer, HashMap<String, Boolean>> statusByChannel) {
        hideProgressDialog();
        if (code == 20000) {
            if (this.pushEnabled) {
                showToastInfo(R.string.push_push_success, AppDefine.TOAST_COMPLETE_CODE);
            } else {
                showToastInfo(R.string.push_cancel_push, AppDefine.TOAST_COMPLETE_CODE);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean subscribed = false;
                    for (Map.Entry next : statusByChannel.entrySet()) {
                        ArrayList alarmTypes = new ArrayList();
                        for (Map.Entry status : (java.util.Set<Map.Entry>) ((HashMap) next.getValue()).entrySet()) {
                            if (((Boolean) status.getValue()).booleanValue()) {
                                alarmTypes.add(status.getKey());
                                subscribed = true;
                            }
                        }
                        ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(PushCloudConfigActivity.this.device.getSN(), ((Integer) next.getKey()).intValue(), alarmTypes);
                    }
                    PushCloudConfigActivity.this.device.setAlarmSunscription(subscribed ? "1" : "0");
                    DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateDevice(PushCloudConfigActivity.this.device);
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", PushCloudConfigActivity.this.deviceId);
                    PushCloudConfigActivity.this.setResult(RESULT_OK, intent);
                    PushCloudConfigActivity.this.finish();
                }
            }).start();
            return;
        }
        showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void setChannelAbilityStatusResult(int code, String message, int channel, final HashMap<String, Boolean> alarmStatus) {
        hideProgressDialog();
        if (code == 20000) {
            if (this.pushEnabled) {
                showToastInfo(R.string.push_push_success, AppDefine.TOAST_COMPLETE_CODE);
            } else {
                showToastInfo(R.string.push_cancel_push, AppDefine.TOAST_COMPLETE_CODE);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList alarmTypes = new ArrayList();
                    boolean subscribed = false;
                    for (Map.Entry<String, Boolean> next : alarmStatus.entrySet()) {
                        if (next.getValue().booleanValue()) {
                            alarmTypes.add(next.getKey());
                            subscribed = true;
                        }
                    }
                    ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(PushCloudConfigActivity.this.device.getSN(), PushCloudConfigActivity.this.channelNum, alarmTypes);
                    PushCloudConfigActivity.this.device.setAlarmSunscription(subscribed ? "1" : "0");
                    DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateDevice(PushCloudConfigActivity.this.device);
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", PushCloudConfigActivity.this.deviceId);
                    PushCloudConfigActivity.this.setResult(RESULT_OK, intent);
                    PushCloudConfigActivity.this.finish();
                }
            }).start();
            return;
        }
        showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void alarmCloudPushResult(int code, int type, final HashMap<String, ArrayList<Integer>> channelsByType) {
        hideProgressDialog();
        if (code == 20000) {
            showToastInfo(R.string.push_push_success, AppDefine.TOAST_COMPLETE_CODE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean subscribed = false;
                    for (ChannelEntity channelEntity : PushCloudConfigActivity.this.channels) {
                        ArrayList alarmTypes = new ArrayList();
                        for (Map.Entry<String, ArrayList<Integer>> entry : channelsByType.entrySet()) {
                            if (entry.getValue().contains(channelEntity.getNum())) {
                                alarmTypes.add(entry.getKey());
                            }
                        }
                        // Sets subscribed once a channel has a type; later channels cannot clear
                        // it.
                        if (!(alarmTypes.size() == 0 || subscribed)) {
                            subscribed = true;
                        }
                        ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(PushCloudConfigActivity.this.device.getSN(), channelEntity.getNum(), alarmTypes);
                    }
                    PushCloudConfigActivity.this.device.setAlarmSunscription(subscribed ? "1" : "0");
                    DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateDevice(PushCloudConfigActivity.this.device);
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", PushCloudConfigActivity.this.deviceId);
                    PushCloudConfigActivity.this.setResult(RESULT_OK, intent);
                    PushCloudConfigActivity.this.finish();
                }
            }).start();
            return;
        }
        showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void alarmDevicePushResult(int code, final int type, final HashMap<String, ArrayList<Integer>> channelsByType) {
        if (code == 20000) {
            try {
                hideProgressDialog();
                showToastInfo(R.string.push_push_success, AppDefine.TOAST_COMPLETE_CODE);
                // Before the local update, also posts the alarm server config with a "1" argument
                // and a body built from the same map. Its listener is null, so nothing here sees
                // its outcome.
                new SetAlarmServerConfigTask(null, 0).execute(new String[]{"1", JsonUtil.makeAlarmServerConfigBody(channelsByType, this.device.getSN())});
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean subscribed = false;
                        for (ChannelEntity channelEntity : PushCloudConfigActivity.this.channels) {
                            ArrayList alarmTypes = new ArrayList();
                            for (Map.Entry<String, ArrayList<Integer>> entry : channelsByType.entrySet()) {
                                if (entry.getValue().contains(channelEntity.getNum())) {
                                    alarmTypes.add(entry.getKey());
                                }
                            }
                            if (!(alarmTypes.size() == 0 || subscribed)) {
                                subscribed = true;
                            }
                            ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(PushCloudConfigActivity.this.device.getSN(), channelEntity.getNum(), alarmTypes);
                        }
                        PushCloudConfigActivity.this.device.setAlarmSunscription(subscribed ? "1" : "0");
                        DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateDevice(PushCloudConfigActivity.this.device);
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", PushCloudConfigActivity.this.deviceId);
                        PushCloudConfigActivity.this.setResult(RESULT_OK, intent);
                        PushCloudConfigActivity.this.finish();
                    }
                }).start();
            } catch (JSONException e) {
                hideProgressDialog();
                showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
            }
        } else {
            hideProgressDialog();
            showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSendPushIdResult(int ret) {
        // Only 1 counts as success. The sent flag is then stored so later saves go straight to
        // savePushConfig; any other value hides the dialog and shows the failure toast.
        if (ret == 1) {
            ProviderManager.getAppProvider().setPushIdSent(true);
            savePushConfig();
            return;
        }
        hideProgressDialog();
        showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
    }

    /**
     * These BaseMvpActivity hooks stay empty, because the screen is built in onCreate through
     * loadData and setupViews.
     */
    @Override
    protected void initLayout() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initPresenter() {
    }
}
