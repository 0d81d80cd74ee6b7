/*
 * Lets the user pick one channel, grouped under its device in an expandable list, and either
 * stores that choice or returns it to the caller. loadData reads the launch bundle and intent
 * extras, builds the device list plus one channel list per device, finds the channel matching the
 * current id, and hands both lists to LinkDeviceListAdapter. setupListView then opens the group
 * holding that channel. Child clicks toggle the selection, which is held in the index fields and
 * mirrored in the adapter. The save button's confirmSelection writes the choice to
 * AlarmPartManager in "arc_type" mode, or returns it as an activity result otherwise, and then
 * finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.LinkDeviceListAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.List;

public class LinkDeviceListActivity extends BaseMvpActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener{
    // 当前选中的位置
    private int selectedChannelIndex = -1;
    /**
     * Group index of the current selection, -1 when nothing is selected; kept in step with
     * selectedChannelIndex and passed to the adapter so it can mark the chosen row.
     */
    private int selectedGroupIndex = -1;

    /**
     * The chosen channel itself, null when nothing is selected; confirmSelection reads its id and
     * name.
     */
    private Channel selectedChannel;

    private List<Device> devices;

    /**
     * One channel list per device, in the same order as devices, so group i in the list view
     * belongs to devices.get(i).
     */
    private List<List<Channel>> channelGroups;

    private ExpandableListView deviceListView;
    private LinkDeviceListAdapter adapter;

    /**
     * Index of the only open group, -1 when none; onGroupExpand uses it to close the previous
     * group.
     */
    private int expandedGroup = -1;
    /**
     * Id of the currently linked channel, read in loadData; 0 means no channel is preselected.
     */
    int channelId;
    /**
     * "arc_type" switches both loading and saving to the AlarmPartManager path, keyed by the
     * part's serial number.
     */
    private String type;

    private AlarmPartEntity partEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and loadData runs after it, so the list view
        // exists when setupListView looks it up.
        setContentView(R.layout.device_module_link_devicelist_layout);
        super.onCreate(savedInstanceState);
        loadData();
    }


    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        initTitleBar();
    }

    private void initTitleBar() {
        ImageView leftImageView = (ImageView) findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkDeviceListActivity.this.finish();
            }
        });
        ImageView rightImageView = (ImageView) findViewById(R.id.title_right_image);
        rightImageView.setVisibility(View.GONE);
        TextView rightTextView = (TextView) findViewById(R.id.title_right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.common_save);
        rightTextView.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.title_center);
        titleTextView.setText(R.string.device_module_link_channel);
    }

    @Override
    protected void initData() {
    }

    private void loadData() {
        // 2 is the default "from" value; with 2 the list also takes the devices from
        // getAllDevice(1) on top of getAllDevice(0).
        int from = 2;
        Bundle data = getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
        if(data!=null){
            type=data.getString("type");
            partEntity = (AlarmPartEntity)data.getSerializable("device_part");
        }
        // In arc mode the device list and the current channel come from local stores rather than
        // from intent extras.
        if("arc_type".equals(type)){
            String username = ProviderManager.getAccountCustomProvider().getUsername(3);
            List<DeviceEntity> deviceEntities = DeviceDao.getInstance(getApplicationContext(), username).getALLDeviceListHasChannel();
            devices=new ArrayList<Device>();
            for (int i = 0; i < deviceEntities.size(); i++) {
                Device device = deviceEntities.get(i).toDevice();
                devices.add(device);
            }
            // The current channel id is looked up by the part's serial number, so this branch
            // relies on "device_part" being present in the bundle.
            channelId=AlarmPartManager.getInstance().getArcPartChannelId(getApplicationContext(), partEntity.getSn());
        }else{

            // Without this extra, channelId stays 0 and nothing is preselected.
            channelId=getIntent().getIntExtra("channelID", 0);

            from = getIntent().getIntExtra("from", 2);

            devices=DeviceManager.instance().getAllDevice(0);
            if(from == 2) {
                List<Device> devices2=DeviceManager.instance().getAllDevice(1);
                devices.addAll(devices2);
            }
            if(devices==null){
                return;
            }

        }

        channelGroups=new ArrayList<List<Channel>>();

        for (Device device : devices) {
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());

            // A device with no stored channels gets a single "Channel 01" inserted and re-read, so
            // every device shows at least one child.
            if (channels.size() <= 0) {
                String[] arr = {"Channel 01"};
                ChannelManager.instance().insertChannelsByDid(device.getId(), arr);
                channels = ChannelManager.instance().getChannelsByDid(device.getId());
                channelGroups.add(channels);
            } else {

                // 只保留没有预览编号的通道
                List<Channel> useChannel = new ArrayList<Channel>();

                for (Channel channel : channels) {
                    if (channel.getPreviewNo() != -1) {

                        useChannel.add(channel);
                    }
                }

                // Channels whose preview number is anything other than -1 are dropped from the
                // group; with previews [-1, 3, -1], only the first and third remain.
                channels.removeAll(useChannel);

                channelGroups.add(channels);

            }
        }

        // The search stops at the first channel whose id matches. For example, id 7 as the second
        // kept channel of the third device gives group 2, child 1. If nothing matches, both
        // indices stay -1.
        if(channelId!=0){
            outterFor:
            for (int i = 0; i < channelGroups.size(); i++) {
                List<Channel> channels = channelGroups.get(i);
                for (int j = 0; j < channels.size(); j++) {
                    if(channels.get(j).getId()==channelId){
                        selectedGroupIndex=i;
                        selectedChannelIndex=j;
                        selectedChannel=channels.get(j);
                        break outterFor;
                    }
                }
            }
        }

        adapter=new LinkDeviceListAdapter(this, R.layout.device_module_link_device_list_item, R.layout.device_module_link_device_list_item, devices, channelGroups, selectedGroupIndex, selectedChannelIndex);
        setupListView(selectedGroupIndex);
    }

    private void setupListView(int selectedGroupIndex) {
        deviceListView = (ExpandableListView) findViewById(R.id.link_device_list);
        deviceListView.setAdapter(adapter);
        deviceListView.setGroupIndicator(null);
        // expandedGroup is set by hand here because the expand listener is registered only below,
        // so this initial expand never reaches onGroupExpand.
        if (selectedGroupIndex != -1) {
            expandedGroup = selectedGroupIndex;
            deviceListView.setSelectedGroup(selectedGroupIndex);
            deviceListView.expandGroup(selectedGroupIndex);
        }
        deviceListView.setOnChildClickListener(this);
        deviceListView.setOnGroupExpandListener(this);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group open: expanding a different group collapses the one that was
        // open before.
        if (expandedGroup != -1 && expandedGroup != groupPosition) {
            deviceListView.collapseGroup(expandedGroup);
        }
        expandedGroup = groupPosition;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Tapping the already selected child clears the selection, and tapping any other child
        // replaces it, so at most one channel is selected across all groups.
        if(selectedChannelIndex == childPosition && selectedGroupIndex==groupPosition) {
            selectedChannelIndex = -1;
            selectedGroupIndex=-1;
            selectedChannel=null;
        } else {
            selectedChannelIndex = childPosition;
            selectedGroupIndex=groupPosition;
            selectedChannel=(Channel) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        }

        adapter.setSelectedPosition(selectedGroupIndex, selectedChannelIndex);
        adapter.notifyDataSetChanged();
        // Returning false leaves the click unconsumed, so the list view's default handling still
        // runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            confirmSelection();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes without setting a result, so the caller gets RESULT_CANCELED and no
            // stored link changes.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void confirmSelection() {
        // In arc mode the choice is saved directly, and -1 is stored when the selection was
        // cleared.
        if("arc_type".equals(type)){
            if(selectedChannel!=null){
                AlarmPartManager.getInstance().updateArcPartChannelId(getApplicationContext(),partEntity.getSn(),selectedChannel.getId());
            }else{
                AlarmPartManager.getInstance().updateArcPartChannelId(getApplicationContext(),partEntity.getSn(),-1);
            }
        }else{
            // The caller always gets RESULT_OK; when the channelID and channelName extras are
            // missing, that tells it the selection was cleared.
            if (selectedChannel != null) {
                Intent data = new Intent();
                data.putExtra("channelID",selectedChannel.getId());
                data.putExtra("channelName",selectedChannel.getName());
                setResult(RESULT_OK, data);
            } else {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
            }
        }
        finish();
    }

}
