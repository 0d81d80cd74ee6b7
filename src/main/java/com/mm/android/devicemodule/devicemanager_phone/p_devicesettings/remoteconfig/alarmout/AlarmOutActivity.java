/*
 * Shows a device's alarm outputs in one list and lets the user change them. Local outputs are
 * either switched on and off or given a trigger mode, alarm box outputs get an output mode, and
 * horn channels get a state. initData turns the intent extras into the row list displayChannels
 * and into control arrays that run beside it. The inner adapter draws that list and sends each tap
 * to a setter chosen by the row's mode tag. Each setter keeps enough of the old value to undo the
 * change, shows a wait dialog and starts a request; the result callbacks then keep the new values
 * or put the saved ones back.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmout.AlarmOutModule;
import com.mm.buss.cctv.alarmout.SetAlarmboxAlarmOutTask;
import com.mm.buss.cctv.iot.SetAlarmHornStateTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to AlarmOutModule for device output results and as the listener to the alarm box
 * and horn tasks it starts, so those results come back to this object.
 */
public class AlarmOutActivity extends BaseActivity implements AlarmOutModule.AlarmOutCallBack, SetAlarmboxAlarmOutTask.SetAlarmboxAlarmOutListener, SetAlarmHornStateTask.SetAlarmHornStateCallback {
    
    /**
     * Device output channels from the "alarmout_channel" extra. Its size is used later to work out
     * where the alarm box and horn sections start in displayChannels.
     */
    private List<AlarmChannel> alarmChannels;
    /**
     * Rows the adapter draws, in this order: optional local header, device outputs, optional alarm
     * box header and outputs, optional horn header and channels. Header rows carry number -1.
     */
    private List<AlarmChannel> displayChannels = new ArrayList<AlarmChannel>();
    /**
     * One ALARM_CONTROL per device output row, with header rows left out. stateControls holds the
     * confirmed states and stateBackup the copy that is edited and sent, so a failed request is
     * undone by copying stateControls back.
     */
    private ALARM_CONTROL[] stateControls, stateBackup;
    /**
     * Same split as the state arrays, for trigger modes: modeControls is the confirmed set, and
     * modeBackup is edited and sent by setTriggerMode.
     */
    private TRIGGER_MODE_CONTROL[] modeControls, modeBackup;
    private myAdapter adapter;
    /**
     * alarmStateType is compared with "alarmstate" and "alarmmode" and chooses between the on/off
     * switch layout and the trigger-mode layout. The other two turn on the alarm box and horn
     * sections when they equal "alarmboxmode" and "alarmlightmode".
     */
    private String alarmStateType, alarmStateAnd, alarmStateLight;
    private int deviceId;
    private Device device;
    /**
     * Set while the push configuration page opened by openPushConfig is showing, so a second
     * launch is blocked; cleared in onActivityResult.
     */
    private boolean isRequesting = false;
    private ArrayList<AlarmboxAlarmOutInfo> alarmboxInfos;
    private ArrayList<AlarmHornInfo> alarmHornInfos;
    /**
     * alarmboxPosition is the index in alarmboxInfos of the last alarm box output changed, and
     * alarmboxOutputMode is its mode before that change. refreshAlarmboxChannels uses both to roll
     * the change back.
     */
    private int alarmboxPosition;
    private int alarmboxOutputMode;
    /**
     * Channel and previous state of the last horn changed. onResult puts that state back on
     * failure. A second tap before the result arrives overwrites both fields.
     */
    private int hornChannel;
    private int hornPreviousState;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The main provider hook runs before super.onCreate. initData must finish before initView,
        // which creates the adapter over displayChannels.
        ProviderManager.getMainProvider().onActivityPreCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarmout_listtree);
        initData();
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The shared AlarmOutModule reports control and trigger-mode results through the callback
        // set here, and it is set again on every resume.
        AlarmOutModule.getInstance().setCallBack(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Cleared for any result, including a cancel, so the push page can be opened again.
        isRequesting = false;
        // 102 is the request code openPushConfig uses. On success the current controls go back
        // through the update method, which writes them to AlarmChannelManager and rebuilds the
        // rows from the database.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            if ("alarmstate".equals(alarmStateType)) {
                updateStateChannels(stateControls);
            } else {
                updateModeChannels(modeControls);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void initData() {
        // deviceId falls back to -1 when the extra is missing. It keys the AlarmChannelManager
        // reads and writes and decides which push page openPushConfig opens.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        device = (Device) getIntent().getSerializableExtra("device");
        alarmStateType = getIntent().getStringExtra("alarmstate");
        alarmStateAnd = getIntent().getStringExtra("alarmstate_and");
        alarmStateLight = getIntent().getStringExtra("alarmstate_light");
        // Rows are added in display order. This section order must match the offset arithmetic in
        // setAlarmboxOutputMode and setHornState.
        alarmChannels = (List<AlarmChannel>) getIntent().getExtras().getSerializable("alarmout_channel");
        // The local header is added only when there are device outputs and the type is
        // "alarmstate" or "alarmmode". Every shift by one elsewhere repeats this same test.
        if (alarmChannels != null && alarmChannels.size() > 0) {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType)) {
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(R.string.remote_type_alarm_local));
                channel.setNum(-1);
                displayChannels.add(channel);
            }
        }
        if ("alarmstate".equals(alarmStateType)) {
            displayChannels.addAll(alarmChannels);
            // Example: outputs numbered 0, 1 and 2 become display rows 1 to 3 and controls 0 to 2.
            // Each control takes its index from getNum and its state from getState.
            if (alarmChannels != null && alarmChannels.size() > 0
                    && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))) {
                // The first row is the local header, so the controls skip it
                stateControls = new ALARM_CONTROL[displayChannels.size() - 1];
                stateBackup = new ALARM_CONTROL[displayChannels.size() - 1];
                for (int i = 0; i < displayChannels.size() - 1; i++) {
                    ALARM_CONTROL control = new ALARM_CONTROL();
                    control.index = (short) displayChannels.get(i + 1)
                                                           .getNum();
                    control.state = (short) displayChannels.get(i + 1)
                                                           .getState();
                    stateControls[i] = control;
                    // Both arrays start out holding the same objects. toggleAlarmState later
                    // replaces the stateBackup entries with clones before it edits them.
                    stateBackup[i] = control;
                }
            } else {
                // Reached only when alarmChannels is empty, so no header was added and both arrays
                // end up with zero length.
                stateControls = new ALARM_CONTROL[displayChannels.size()];
                stateBackup = new ALARM_CONTROL[displayChannels.size()];
                for (int i = 0; i < displayChannels.size(); i++) {
                    ALARM_CONTROL control = new ALARM_CONTROL();
                    control.index = (short) displayChannels.get(i)
                                                           .getNum();
                    control.state = (short) displayChannels.get(i)
                                                           .getState();
                    stateControls[i] = control;
                    stateBackup[i] = control;
                }
            }
        } else if ("alarmmode".equals(alarmStateType)) {
            // Mirrors the state branch but fills TRIGGER_MODE_CONTROL objects, taking each mode
            // from the row's state.
            displayChannels.addAll(alarmChannels);
            if (alarmChannels != null && alarmChannels.size() > 0
                    && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))) {
                modeControls = new TRIGGER_MODE_CONTROL[displayChannels.size() - 1];
                modeBackup = new TRIGGER_MODE_CONTROL[displayChannels.size() - 1];
                for (int i = 0; i < displayChannels.size() - 1; i++) {
                    TRIGGER_MODE_CONTROL control = new TRIGGER_MODE_CONTROL();
                    control.index = (short) displayChannels.get(i + 1)
                                                           .getNum();
                    control.mode = (short) displayChannels.get(i + 1)
                                                          .getState();
                    modeControls[i] = control;
                    // Same sharing as in the state branch. setTriggerMode swaps in clones before
                    // editing.
                    modeBackup[i] = control;
                }
            } else {
                modeControls = new TRIGGER_MODE_CONTROL[displayChannels.size()];
                modeBackup = new TRIGGER_MODE_CONTROL[displayChannels.size()];
                for (int i = 0; i < displayChannels.size(); i++) {
                    TRIGGER_MODE_CONTROL control = new TRIGGER_MODE_CONTROL();
                    control.index = (short) displayChannels.get(i)
                                                           .getNum();
                    control.mode = (short) displayChannels.get(i)
                                                          .getState();
                    modeControls[i] = control;
                    modeBackup[i] = control;
                }
            }
        }
        // Alarm box rows follow the device outputs. Each is named by its number plus one (number 0
        // shows the output label followed by 1), carries nOutputMode as its state, and is tagged
        // "alarmboxmode" so the adapter and click handlers treat it apart from device outputs.
        if ("alarmboxmode".equals(alarmStateAnd)) {
            alarmboxInfos = (ArrayList<AlarmboxAlarmOutInfo>) getIntent().getExtras().getSerializable("alarmboxalarmout_channel");
            if (alarmboxInfos != null && alarmboxInfos.size() > 0) {
                // The header uses number -1 so the adapter hides its controls.
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(R.string.fun_alarm_box));
                channel.setNum(-1);
                displayChannels.add(channel);
            }
            for (AlarmboxAlarmOutInfo info : alarmboxInfos) {
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(R.string.remote_alarm_out) + (info.getNum() + 1));
                channel.setState(info.getExalarmoutput_info().nOutputMode);
                channel.setNum(info.getNum());
                channel.setMode("alarmboxmode");
                displayChannels.add(channel);
            }
        }
        
        // Horn rows come last. Each is tagged "alarmlightmode" and uses the horn's channel as the
        // row number and its state as the row state.
        if ("alarmlightmode".equals(alarmStateLight)) {
            alarmHornInfos = (ArrayList<AlarmHornInfo>) getIntent().getExtras().getSerializable("alarmlightout_channel");
            if (alarmHornInfos != null && alarmHornInfos.size() > 0) {
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(R.string.alarm_out_horn));
                channel.setNum(-1);
                displayChannels.add(channel);
            }
            for (AlarmHornInfo info : alarmHornInfos) {
                AlarmChannel channel = new AlarmChannel();
                channel.setName(info.getName());
                channel.setState(info.getState());
                channel.setNum(info.getChannel());
                channel.setMode("alarmlightmode");
                displayChannels.add(channel);
            }
        }
    }
    
    /**
     * The back arrow just finishes the activity. The adapter reads displayChannels directly, so
     * later rebuilds of that list need only notifyDataSetChanged.
     */
    private void initView() {
        ImageView leftImageView = (ImageView) findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.title_center);
        tv.setText(R.string.fun_alarm_out);
        adapter = new myAdapter(this, R.layout.device_moudle_alarm_activity_item, displayChannels);
        ListView lv = (ListView) findViewById(R.id.list);
        lv.setAdapter(adapter);
    }
    
    /**
     * Runs after a failed alarm box request. It writes the saved mode back into the info at
     * alarmboxPosition, then copies every info's mode onto the "alarmboxmode" row with the same
     * number and redraws. Example: output 1 moved from 0 to 2 and the request failed, so its info
     * and row both return to 0.
     */
    private void refreshAlarmboxChannels() {
        alarmboxInfos.get(alarmboxPosition).getExalarmoutput_info().nOutputMode = alarmboxOutputMode;
        for (AlarmboxAlarmOutInfo info : alarmboxInfos) {
            for (AlarmChannel channel : displayChannels) {
                if ("alarmboxmode".equals(channel.getMode()) && channel.getNum() == info.getNum()) {
                    channel.setState(info.getExalarmoutput_info().nOutputMode);
                }
            }
        }
        
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Runs after a successful trigger-mode change or a return from the push page. It turns the
     * controls into channels and stores them for deviceId. It then rebuilds displayChannels with
     * device rows read back from the database, while the alarm box and horn rows come from the
     * in-memory info lists as they stand.
     */
    private void updateModeChannels(TRIGGER_MODE_CONTROL[] controls) {
        List<AlarmChannel> list = new ArrayList<AlarmChannel>();
        for (int i = 0; i < controls.length; i++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(controls[i].index);
            channel.setState(controls[i].mode);
            list.add(channel);
        }
        AlarmChannelManager.instance()
                           .updateAlarmChannlsByDev(deviceId, list, getString(R.string.remote_alarm_out));
        // From here on, modeControls is the array passed in.
        modeControls = controls;
        displayChannels.clear();
        // The header test still uses the original alarmChannels, which keeps row 0 in line with
        // the offset math in the setters.
        if (alarmChannels != null && alarmChannels.size() > 0) {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType)) {
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(R.string.remote_type_alarm_local));
                channel.setNum(-1);
                displayChannels.add(channel);
            }
        }
        // Device rows now come from the database rather than alarmChannels, so their order and
        // count are whatever AlarmChannelManager returns for deviceId.
        List<AlarmChannel> dbList = AlarmChannelManager.instance()
                                                       .getAlarmChannelsByDev(deviceId);
        displayChannels.addAll(dbList);
        // These sections are rebuilt whenever their info lists are non-empty. Those lists are
        // filled only in initData, when the matching intent flags were set.
        if (alarmboxInfos != null && alarmboxInfos.size() > 0) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(getString(R.string.fun_alarm_box));
            channel.setNum(-1);
            displayChannels.add(channel);
            for (AlarmboxAlarmOutInfo info : alarmboxInfos) {
                AlarmChannel channel1 = new AlarmChannel();
                channel1.setName(getString(R.string.remote_alarm_out) + (info.getNum() + 1));
                channel1.setState(info.getExalarmoutput_info().nOutputMode);
                channel1.setNum(info.getNum());
                channel1.setMode("alarmboxmode");
                displayChannels.add(channel1);
            }
        }
        if (alarmHornInfos != null && alarmHornInfos.size() > 0) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(getString(R.string.alarm_out_horn));
            channel.setNum(-1);
            displayChannels.add(channel);
            for (AlarmHornInfo info : alarmHornInfos) {
                AlarmChannel channel1 = new AlarmChannel();
                channel1.setName(info.getName());
                channel1.setState(info.getState());
                channel1.setNum(info.getChannel());
                channel1.setMode("alarmlightmode");
                displayChannels.add(channel1);
            }
        }
        adapter.notifyDataSetChanged();
        // Each entry of modeControls is replaced by a clone of the matching modeBackup entry. The
        // loop runs over modeBackup.length, so the passed array must be at least that long.
        for (int i = 0; i < modeBackup.length; i++) {
            modeControls[i] = CloneUtils.clone(modeBackup[i]);
        }
    }
    
    /**
     * State version of updateModeChannels, with the same steps: store the controls for deviceId,
     * adopt them as stateControls, rebuild the rows from the database plus the alarm box and horn
     * sections, redraw, then copy clones of stateBackup into stateControls.
     */
    private void updateStateChannels(ALARM_CONTROL[] controls) {
        List<AlarmChannel> list = new ArrayList<AlarmChannel>();
        for (int i = 0; i < controls.length; i++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(controls[i].index);
            channel.setState(controls[i].state);
            list.add(channel);
        }
        AlarmChannelManager.instance()
                           .updateAlarmChannlsByDev(deviceId, list, getString(R.string.remote_alarm_out));
        stateControls = controls;
        displayChannels.clear();
        if (alarmChannels != null && alarmChannels.size() > 0) {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType)) {
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(R.string.remote_type_alarm_local));
                channel.setNum(-1);
                displayChannels.add(channel);
            }
        }
        List<AlarmChannel> dbList = AlarmChannelManager.instance()
                                                       .getAlarmChannelsByDev(deviceId);
        displayChannels.addAll(dbList);
        if (alarmboxInfos != null && alarmboxInfos.size() > 0) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(getString(R.string.fun_alarm_box));
            channel.setNum(-1);
            displayChannels.add(channel);
            for (AlarmboxAlarmOutInfo info : alarmboxInfos) {
                AlarmChannel channel1 = new AlarmChannel();
                channel1.setName(getString(R.string.remote_alarm_out) + (info.getNum() + 1));
                channel1.setState(info.getExalarmoutput_info().nOutputMode);
                channel1.setNum(info.getNum());
                channel1.setMode("alarmboxmode");
                displayChannels.add(channel1);
            }
        }
        
        if (alarmHornInfos != null && alarmHornInfos.size() > 0) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(getString(R.string.alarm_out_horn));
            channel.setNum(-1);
            displayChannels.add(channel);
            for (AlarmHornInfo info : alarmHornInfos) {
                AlarmChannel channel1 = new AlarmChannel();
                channel1.setName(info.getName());
                channel1.setState(info.getState());
                channel1.setNum(info.getChannel());
                channel1.setMode("alarmlightmode");
                displayChannels.add(channel1);
            }
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < stateBackup.length; i++) {
            stateControls[i] = CloneUtils.clone(stateBackup[i]);
        }
    }
    
    /**
     * Opens the push configuration page for a device output and waits for request 102. It does
     * nothing while an earlier launch is still open. The position it receives has already been
     * lowered by one for the header and is sent as "channel_id".
     */
    private void openPushConfig(int position) {
        if (!isRequesting) {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("channel_id", position);
            // a local device's push page (ids below 1000000) reads the channel as channelNum
            intent.putExtra("channelNum", position);
            // Device ids at or above DeviceEntity.CLOUD_DEVICE_BASE open the main provider's push
            // page. Lower ids open the local alarm detail page.
            intent.setClass(getApplicationContext(), deviceId >= DeviceEntity.CLOUD_DEVICE_BASE ? ProviderManager.getMainProvider().getPushConfigActivityClass()
                    : ProviderManager.getPushConfigProvider().getLocalAlarmDetailPage());
            startActivityForResult(intent, 102);
            // Set after the launch, so repeated taps before onActivityResult do nothing.
            isRequesting = true;
        }
    }
    
    /**
     * Maps a list position to an index in alarmboxInfos by subtracting the rows that come before
     * the alarm box outputs. Example: four device outputs plus the local header fill rows 0 to 4,
     * so size is 5; the alarm box header makes it 6, and row 7 gives index 1.
     */
    private void setAlarmboxOutputMode(int position, int state) {
        int size = 0;
        if (alarmChannels != null && alarmChannels.size() > 0) {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType)) {
                size = alarmChannels.size() + 1;
            }
        }
        // Skip the alarm box header row
        if (alarmboxInfos != null && alarmboxInfos.size() > 0) {
            ++size;
        }
        int index = position - size;
        // Kept, together with the old mode saved below, so refreshAlarmboxChannels can undo this
        // change if the task fails.
        alarmboxPosition = index;
        // With no alarm box list, nothing is changed or sent.
        if (alarmboxInfos == null) {
            return;
        }
        // The info and the row are both updated before the request, so the list already shows the
        // new mode. A failure report reaching onAlarmboxAlarmOuts rolls it back.
        alarmboxOutputMode = alarmboxInfos.get(index).getExalarmoutput_info().nOutputMode;
        alarmboxInfos.get(index).getExalarmoutput_info().nOutputMode = state;
        for (int i = 0; i < displayChannels.size(); i++) {
            if ("alarmboxmode".equals(displayChannels.get(i).getMode())) {
                if (displayChannels.get(i).getNum() == alarmboxInfos.get(index).getNum()) {
                    displayChannels.get(i).setState(state);
                }
            }
        }
        showProgressDialog(R.string.common_msg_wait, false);
        // Sends the full output info of this one alarm box output, with its new mode, for the
        // device.
        new SetAlarmboxAlarmOutTask(device, alarmboxInfos.get(index).getNum(), alarmboxInfos.get(index).getExalarmoutput_info(), this).execute();
    }
    
    /**
     * Maps a list position to an index in alarmHornInfos and sends the new state for that horn.
     * Example: four device outputs with header give size 5, and two alarm box outputs with header
     * raise it to 8. Rows 0 to 7 are then taken, row 8 is the horn header, and row 9 gives index
     * 0.
     */
    private void setHornState(int position, int state) {
        int size = 0;
        if (alarmChannels != null && alarmChannels.size() > 0) {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType)) {
                size = alarmChannels.size() + 1;
                
            }
            
        }
        // Every alarm box output row and the alarm box header sit before the horns, so all of them
        // are counted here.
        if (alarmboxInfos != null && alarmboxInfos.size() > 0) {
            size += alarmboxInfos.size();
            ++size;
        }
        // Skip the horn header row
        int index = position - size - 1;
        AlarmHornInfo info = alarmHornInfos.get(index);
        // For horns whose name contains "USB", nothing is sent and the row state stays as it was,
        // although the click handler has already marked the tapped button as selected.
        if (!info.getName().contains("USB")) {
            hornChannel = info.getChannel();
            for (int i = 0; i < displayChannels.size(); i++) {
                if ("alarmlightmode".equals(displayChannels.get(i).getMode())) {
                    if (displayChannels.get(i).getNum() == alarmHornInfos.get(index).getChannel()) {
                        // The previous state is read from the row before it is overwritten, so
                        // onResult can restore it.
                        hornPreviousState = displayChannels.get(i).getState();
                        displayChannels.get(i).setState(state);
                    }
                }
            }
            showProgressDialog(R.string.common_msg_wait, false);
            new SetAlarmHornStateTask(device, info.getChannel(), state, this).execute();
        }
        
    }
    
    /**
     * Left empty. This screen takes its states, modes and horns from the intent extras, so these
     * results are not used.
     */
    @Override
    public void onAlarmOutStates(int id, ALARM_CONTROL[] controls) {
        
    }
    
    @Override
    public void onAlarmOutModes(int id, TRIGGER_MODE_CONTROL[] controls) {
        
    }
    
    @Override
    public void onAlarmHorns(int id, ArrayList<AlarmHornInfo> hornInfo) {
        
        
    }
    /**
     * Result of a horn change. 0 keeps the new state. Any other value puts hornPreviousState back
     * on the row for hornChannel and redraws.
     */
    @Override
    public void onResult(int result,int id,int i){
        hindProgressDialog();
        if (result != 0) {
            for (AlarmChannel channel : displayChannels) {
                if ("alarmlightmode".equals(channel.getMode()) && channel.getNum() == hornChannel) {
                    channel.setState(hornPreviousState);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Sends the whole trigger-mode array with one entry changed. The position drops by one when
     * the local header is shown, so row 3 edits modeBackup[2]. modeControls stays as it was until
     * onAlarmOutTriggerModes reports success, so a failure can copy it back.
     */
    private void setTriggerMode(int position, int state) {
        if (alarmChannels != null && alarmChannels.size() > 0) {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType)) {
                position = position - 1;
            }
        }
        // Fresh clones keep the edit out of modeControls, which still holds the confirmed modes.
        for (int i = 0; i < modeBackup.length; i++) {
            modeBackup[i] = CloneUtils.clone(modeControls[i]);
        }
        modeBackup[position].mode = (short) state;
        showProgressDialog(R.string.common_msg_wait, false);
        AlarmOutModule.getInstance().setAlarmTriggerMode(device, modeBackup);
    }
    
    /**
     * Flips one device output between 0 and 1 and sends the whole state array; alarm box and horn
     * rows are ignored. As in setTriggerMode, the edit goes into clones in stateBackup, and
     * stateControls changes only on success.
     */
    private void toggleAlarmState(ImageView view, final int position) {
        if ("alarmboxmode".equals(displayChannels.get(position).getMode())
                || "alarmlightmode".equals(displayChannels.get(position).getMode())) {
            return;
        }
        int index = position;
        if (alarmChannels != null && alarmChannels.size() > 0) {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType)) {
                index = position - 1;
            }
        }
        short state = stateControls[index].state;
        for (int i = 0; i < stateBackup.length; i++) {
            stateBackup[i] = CloneUtils.clone(stateControls[i]);
        }
        // Only 0 and 1 are flipped. Any other state is sent back unchanged.
        switch (state) {
            case 0:
                stateBackup[index].state = 1;
                break;
            case 1:
                stateBackup[index].state = 0;
                break;
            default:
                break;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        AlarmOutModule.getInstance().controlAlarmOut(device, stateBackup);
    }
    
    /**
     * getCount and getView read the activity's displayChannels field, so rebuilding that list in
     * place and calling notifyDataSetChanged is enough to refresh the rows.
     */
    private class myAdapter extends BaseAdapter {
        
        private LayoutInflater inflater;
        
        private int layoutRes;
        
        public myAdapter(Context context, int layoutRes, List<AlarmChannel> list) {
            inflater = LayoutInflater.from(context);
            this.layoutRes = layoutRes;
        }
        
        @Override
        public int getCount() {
            return displayChannels.size();
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        /**
         * Holds a row's views. It is kept as the row view's tag so a recycled row skips
         * findViewById.
         */
        class ViewHolder {
            
            TextView nameView;
            TextView autoView;
            TextView manualView;
            TextView offView;
            ImageView iconView;
            View layoutView;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(layoutRes, null);
                holder.nameView = (TextView) view.findViewById(R.id.device_alarm_name);
                holder.autoView = (TextView) view.findViewById(R.id.device_alarm_trigger_auto);
                holder.manualView = (TextView) view.findViewById(R.id.device_alarm_trigger_manual);
                holder.offView = (TextView) view.findViewById(R.id.device_alarm_trigger_off);
                holder.iconView = (ImageView) view.findViewById(R.id.device_push_icon);
                holder.layoutView = view.findViewById(R.id.alarm_out_trigger_mode_layout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.nameView.setText(displayChannels.get(position)
                                                   .getName());
            // The hint holds the channel number as text.
            holder.nameView.setHint(String.valueOf(displayChannels.get(position)
                                                                  .getNum()));
            holder.iconView.setVisibility(View.INVISIBLE);
            
            // On/off layout: the trigger buttons are hidden, and a switch icon shows on for state
            // 1 and off for any other value. Header rows hide the icon.
            if ("alarmstate".equals(alarmStateType)) {
                holder.layoutView.setVisibility(View.GONE);
                if (displayChannels.get(position)
                                   .getState() == 1) {
                    holder.iconView.setTag("on");
                    holder.iconView.setImageResource(R.drawable.common_body_switchon_n);
                } else {
                    holder.iconView.setTag("off");
                    holder.iconView.setImageResource(R.drawable.common_body_switchoff_n);
                }
                holder.iconView.setVisibility(View.VISIBLE);
                if (displayChannels.get(position)
                                   .getNum() == -1) {
                    holder.iconView.setVisibility(View.GONE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                }
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        toggleAlarmState((ImageView) v, position);
                    }
                });
            } else {
                // Trigger layout: header rows hide the buttons, and every other row shows all
                // three.
                if (displayChannels.get(position)
                                   .getNum() == -1) {
                    holder.layoutView.setVisibility(View.GONE);
                } else {
                    holder.layoutView.setVisibility(View.VISIBLE);
                    holder.autoView.setVisibility(View.VISIBLE);
                    holder.manualView.setVisibility(View.VISIBLE);
                    holder.offView.setVisibility(View.VISIBLE);
                }
            }
            // Alarm box and horn rows use 0 for auto, 1 for manual and 2 for off, the reverse of
            // the device trigger modes. A value outside 0 to 2 leaves the old selection, which may
            // belong to a recycled row.
            if ("alarmboxmode".equals(displayChannels.get(position)
                                                     .getMode())) {
                if (displayChannels.get(position)
                                   .getState() == 0) {
                    holder.autoView.setSelected(true);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(false);
                } else if (displayChannels.get(position)
                                          .getState() == 1) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(true);
                    holder.offView.setSelected(false);
                } else if (displayChannels.get(position)
                                          .getState() == 2) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(true);
                }
            } else if ("alarmlightmode".equals(displayChannels.get(position)
                                                              .getMode())) {
                if (displayChannels.get(position)
                                   .getState() == 0) {
                    holder.autoView.setSelected(true);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(false);
                } else if (displayChannels.get(position)
                                          .getState() == 1) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(true);
                    holder.offView.setSelected(false);
                } else if (displayChannels.get(position)
                                          .getState() == 2) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(true);
                }
            } else {
                // Device trigger modes: 2 auto, 1 manual, 0 off
                if (displayChannels.get(position)
                                   .getState() == 2) {
                    holder.autoView.setSelected(true);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(false);
                } else if (displayChannels.get(position)
                                          .getState() == 1) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(true);
                    holder.offView.setSelected(false);
                    
                } else if (displayChannels.get(position)
                                          .getState() == 0) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(true);
                }
            }
            // Final copy so the click handlers can reach this row's views.
            final ViewHolder holder1 = holder;
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Name taps open push settings only for device output rows. Header rows (-1)
                    // and alarm box or horn rows do nothing. The position - 1 removes the local
                    // header, which is always present when device output rows are.
                    if ("alarmboxmode".equals(displayChannels.get(position)
                                                             .getMode()) || "alarmlightmode".equals(displayChannels.get(position)
                                                                                                                   .getMode())) {
                        return;
                    }
                    if (displayChannels.get(position)
                                       .getNum() != -1) {
                        openPushConfig(position - 1);
                    }
                }
            });
            holder.autoView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The selection changes at once, before any request returns. Example: auto
                    // sends 2 for a device row and 0 for an alarm box or horn row.
                    holder1.autoView.setSelected(true);
                    holder1.manualView.setSelected(false);
                    holder1.offView.setSelected(false);
                    if ("alarmboxmode".equals(displayChannels.get(position)
                                                             .getMode())) {
                        setAlarmboxOutputMode(position, 0);
                    } else if ("alarmlightmode".equals(displayChannels.get(position)
                                                                      .getMode())) {
                        setHornState(position, 0);
                    } else {
                        setTriggerMode(position, 2);
                    }
                }
            });
            holder.manualView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    holder1.autoView.setSelected(false);
                    holder1.manualView.setSelected(true);
                    holder1.offView.setSelected(false);
                    if ("alarmboxmode".equals(displayChannels.get(position)
                                                             .getMode())) {
                        setAlarmboxOutputMode(position, 1);
                    } else if ("alarmlightmode".equals(displayChannels.get(position)
                                                                      .getMode())) {
                        setHornState(position, 1);
                    } else {
                        setTriggerMode(position, 1);
                    }
                }
            });
            holder.offView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    holder1.autoView.setSelected(false);
                    holder1.manualView.setSelected(false);
                    holder1.offView.setSelected(true);
                    if ("alarmboxmode".equals(displayChannels.get(position)
                                                             .getMode())) {
                        setAlarmboxOutputMode(position, 2);
                    } else if ("alarmlightmode".equals(displayChannels.get(position)
                                                                      .getMode())) {
                        setHornState(position, 2);
                    } else {
                        setTriggerMode(position, 0);
                    }
                }
            });
            return view;
        }
    }
    
    /**
     * Hides the wait dialog and, when id is non-zero, redraws from displayChannels.
     */
    @Override
    public void onAlarmOutSet(int id) {
        hindProgressDialog();
        if (id != 0) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Result of a state change. On failure it shows the provider's error text and resets
     * stateBackup from the confirmed stateControls. On success, updateStateChannels makes the
     * reported controls the new confirmed set. If the activity is finishing, it returns right
     * after hiding the dialog.
     */
    @Override
    public void onAlarmOutControls(int id, ALARM_CONTROL[] controls) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (id != 0) {
            String errorMsg = ProviderManager.getMainProvider().getErrorMessage(this, 60005, "");
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT)
                 .show();
            for (int i = 0; i < stateControls.length; i++) {
                stateBackup[i] = CloneUtils.clone(stateControls[i]);
            }
        } else {
            updateStateChannels(controls);
        }
    }
    
    /**
     * Trigger-mode version of onAlarmOutControls. Its failure path also redraws, which puts the
     * row selection back to the confirmed mode still held in displayChannels.
     */
    @Override
    public void onAlarmOutTriggerModes(int id, TRIGGER_MODE_CONTROL[] controls) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (id != 0) {
            String errorMsg = ProviderManager.getMainProvider().getErrorMessage(this, 60005, "");
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT)
                 .show();
            for (int i = 0; i < modeControls.length; i++) {
                modeBackup[i] = CloneUtils.clone(modeControls[i]);
            }
            adapter.notifyDataSetChanged();
        } else {
            updateModeChannels(controls);
        }
    }
    
    /**
     * Only failures are handled here: an error toast, then a rollback of the last alarm box
     * change. On success the row already shows the new mode.
     */
    @Override
    public void onAlarmboxAlarmOuts(int id, ArrayList<AlarmboxAlarmOutInfo> info) {
        hindProgressDialog();
        if (id != 0) {
            showToast(ProviderManager.getMainProvider().getErrorMessage(this, 60005, ""));
            refreshAlarmboxChannels();
        }
    }
    
    
}
