/*
 * Shows a device's alarm outputs as one flat list and sends changes to their on/off state or
 * trigger mode. loadIntentData fills channelList with up to three sections: local channels, alarm
 * box outputs and horns. Each section follows a header row whose number is -1, and myAdapter draws
 * the list either as on/off switches (type "alarmstate") or as auto/manual/off buttons. Switch and
 * local mode changes go to AlarmOutModule as a working copy of the confirmed control array. Its
 * callbacks then either apply the reply, which stores it and rebuilds the list, or reset the
 * working copy. Alarm box and horn changes run SetAlarmboxAlarmOutTask and SetAlarmHornStateTask
 * instead, and every handler turns a row position into an array index by subtracting the rows of
 * earlier sections, so each rebuild must keep the same section order and header rows.
 */
package com.mm.android.phone.remoteconfig;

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
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.buss.cctv.alarmout.AlarmOutModule;
import com.mm.buss.cctv.alarmout.SetAlarmboxAlarmOutTask;
import com.mm.buss.cctv.iot.SetAlarmHornStateTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the module callback and both task listeners so every kind of change reports back to
 * this activity; the AlarmOutModule callback is set in onResume.
 */
public class AlarmOutActivity extends BaseActivity implements AlarmOutModule.AlarmOutCallBack,
        SetAlarmboxAlarmOutTask.SetAlarmboxAlarmOutListener, SetAlarmHornStateTask.SetAlarmHornStateCallback
{
    /**
     * "alarmstate" shows on/off switches and "alarmmode" shows trigger-mode buttons; either value
     * also puts a local header row first when the intent carried channels.
     */
    private String alarmStateType;
    /**
     * Only the value "alarmboxmode" adds the alarm box section.
     */
    private String alarmStateAndType;
    /**
     * Only the value "alarmlightmode" adds the horn section.
     */
    private String alarmLightType;
    
    /**
     * Rows the adapter draws, in section order: local, alarm box, horn. Header rows have number -1
     * and no mode tag, while alarm box and horn rows carry "alarmboxmode" or "alarmlightmode",
     * which the click handlers use to choose where a change is sent.
     */
    private List<AlarmChannel> channelList;
    
    /**
     * Holds -1 when the intent has no "deviceId" extra; used for stored-channel lookups and passed
     * on to the dialog.
     */
    private int deviceId;
    /**
     * Target passed to every module call and task.
     */
    private Device device;
    
    private myAdapter adapter;
    
    /**
     * Confirmed switch states, one entry per local channel in row order with the header left out,
     * so entry i belongs to row i+1 when the header exists.
     */
    private ALARM_CONTROL[] alarmStateControls;
    /**
     * Working copy that is sent to the device: refilled with clones of alarmStateControls before
     * each toggle and after a failed reply, so a failed request leaves the confirmed states as
     * they were.
     */
    private ALARM_CONTROL[] alarmStateBackup;
    
    /**
     * Confirmed trigger modes, indexed the same way as alarmStateControls.
     */
    private TRIGGER_MODE_CONTROL[] triggerModeControls;
    /**
     * Working copy of the trigger modes, refilled from triggerModeControls before each change and
     * after a failed reply.
     */
    private TRIGGER_MODE_CONTROL[] triggerModeBackup;
    
    /**
     * Local channels exactly as received; whether it is empty decides if the local header exists,
     * and its size sets how many rows come before the alarm box and horn sections.
     */
    private List<AlarmChannel> alarmChannelsFromIntent;
    
    /**
     * Set when DialogActivity is started and cleared in onActivityResult, so quick repeated taps
     * start only one dialog.
     */
    private boolean dialogOpened = false;
    
    /**
     * Alarm box output settings; setAlarmBoxState writes the new mode straight into these objects
     * before the request is sent.
     */
    private ArrayList<AlarmboxAlarmOutInfo> alarmBoxOutputs;
    /**
     * Horn entries; row positions in the horn section map onto this list after the horn header.
     */
    private ArrayList<AlarmHornInfo> alarmHornList;
    
    /**
     * The list is created here and never replaced, only cleared and refilled, because the adapter
     * keeps reading this same instance.
     */
    public AlarmOutActivity()
    {
        channelList = new ArrayList<AlarmChannel>();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UIUtility.initSnapshotDirAndConfig(this);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.alarmout_listtree);
        
        // Rows are loaded before initViews gives the list to the adapter, so the first layout pass
        // already sees every section.
        loadIntentData();
        initViews();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered on every resume so AlarmOutModule replies reach this instance once it is in
        // the foreground again.
        AlarmOutModule.getInstance().setCallBack(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cleared for any result, a cancel included, so tapping a name can open the dialog again.
        dialogOpened = false;
        // 102 is the request code openDialog uses.
        if (requestCode == 102)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Re-applies the current confirmed array of the active type; that stores it again
                // and rebuilds channelList from AlarmChannelManager, so the list shows what is
                // stored for the device once the dialog closes.
                if ("alarmstate".equals(alarmStateType))
                {
                    applyAlarmStates(alarmStateControls);
                }
                else
                {
                    applyTriggerModes(triggerModeControls);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void loadIntentData()
    {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        
        // The three type extras are read independently and any may be null; comparing through the
        // string literal keeps a null value from throwing.
        alarmStateType = getIntent().getStringExtra("alarmstate");
        alarmStateAndType = getIntent().getStringExtra("alarmstate_and");
        alarmLightType = getIntent().getStringExtra("alarmstate_light");
        
        // A missing extra gives null here, which the checks below treat as no local channels.
        alarmChannelsFromIntent = (List<AlarmChannel>) getIntent().getExtras().getSerializable("alarmout_channel");
        
        // The local header is added only when there are local channels and the type is one of the
        // two local modes; every offset calculation below repeats this exact test.
        if (alarmChannelsFromIntent != null && alarmChannelsFromIntent.size() > 0)
        {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))
            {
                AlarmChannel alarmChannelFromLocal = new AlarmChannel();
                alarmChannelFromLocal.setName(getString(com.mm.logic.R.string.remote_type_alarm_local));
                alarmChannelFromLocal.setNum(-1);
                channelList.add(alarmChannelFromLocal);
            }
        }
        
        if ("alarmstate".equals(alarmStateType))
        {
            channelList.addAll(alarmChannelsFromIntent);
            
            // With a local header row at index 0, the controls start at row 1
            if (alarmChannelsFromIntent != null && alarmChannelsFromIntent.size() > 0
                    && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType)))
            {
                // Example: three intent channels give rows [header, c1, c2, c3], arrays of length
                // 3, and entry 0 read from row 1.
                alarmStateControls = new ALARM_CONTROL[channelList.size() - 1];
                alarmStateBackup = new ALARM_CONTROL[channelList.size() - 1];
                
                for (int index = 0; index < channelList.size() - 1; index++)
                {
                    ALARM_CONTROL controls = new ALARM_CONTROL();
                    controls.index = (short) channelList.get(index + 1).getNum();
                    controls.state = (short) channelList.get(index + 1).getState();
                    alarmStateControls[index] = controls;
                    // Both arrays start out holding the same objects; the working copy is replaced
                    // by clones before any entry in it is changed.
                    alarmStateBackup[index] = controls;
                }
            }
            else
            {
                // Reached when the intent list is empty, which gives arrays of length 0.
                alarmStateControls = new ALARM_CONTROL[channelList.size()];
                alarmStateBackup = new ALARM_CONTROL[channelList.size()];
                
                for (int index = 0; index < channelList.size(); index++)
                {
                    ALARM_CONTROL controls = new ALARM_CONTROL();
                    controls.index = (short) channelList.get(index).getNum();
                    controls.state = (short) channelList.get(index).getState();
                    alarmStateControls[index] = controls;
                    alarmStateBackup[index] = controls;
                }
            }
        }
        else if ("alarmmode".equals(alarmStateType))
        {
            channelList.addAll(alarmChannelsFromIntent);
            
            if (alarmChannelsFromIntent != null && alarmChannelsFromIntent.size() > 0
                    && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType)))
            {
                // Same layout as the switch arrays, with the channel's state value used as the
                // mode.
                triggerModeControls = new TRIGGER_MODE_CONTROL[channelList.size() - 1];
                triggerModeBackup = new TRIGGER_MODE_CONTROL[channelList.size() - 1];
                for (int index = 0; index < channelList.size() - 1; index++)
                {
                    TRIGGER_MODE_CONTROL controls = new TRIGGER_MODE_CONTROL();
                    controls.index = (short) channelList.get(index + 1).getNum();
                    controls.mode = (short) channelList.get(index + 1).getState();
                    triggerModeControls[index] = controls;
                    triggerModeBackup[index] = controls;
                }
            }
            else
            {
                triggerModeControls = new TRIGGER_MODE_CONTROL[channelList.size()];
                triggerModeBackup = new TRIGGER_MODE_CONTROL[channelList.size()];
                
                for (int index = 0; index < channelList.size(); index++)
                {
                    TRIGGER_MODE_CONTROL controls = new TRIGGER_MODE_CONTROL();
                    controls.index = (short) channelList.get(index).getNum();
                    controls.mode = (short) channelList.get(index).getState();
                    triggerModeControls[index] = controls;
                    triggerModeBackup[index] = controls;
                }
            }
        }

        // The alarm box section always follows the local section, whatever alarmStateType holds.
        if ("alarmboxmode".equals(alarmStateAndType))
        {
            alarmBoxOutputs = (ArrayList<AlarmboxAlarmOutInfo>) getIntent().getExtras()
                    .getSerializable("alarmboxalarmout_channel");
            // The header is added only for a non-empty list, so an empty one adds no rows.
            if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0)
            {
                AlarmChannel alarmChannelFromLocal = new AlarmChannel();
                alarmChannelFromLocal.setName(getString(com.mm.logic.R.string.fun_alarm_box));
                alarmChannelFromLocal.setNum(-1);
                channelList.add(alarmChannelFromLocal);
            }
            
            for (AlarmboxAlarmOutInfo aInfo : alarmBoxOutputs)
            {
                AlarmChannel alarmChannel = new AlarmChannel();
                // The label adds 1 to the output number, so output 0 is shown as number 1.
                alarmChannel.setName(
                        getString(com.mm.logic.R.string.remote_alarm_out) + (aInfo.getNum() + 1));
                // The row state is the output mode, which getView reads for this tag as 0 auto, 1
                // manual, 2 off.
                alarmChannel.setState(aInfo.getExalarmoutput_info().nOutputMode);
                alarmChannel.setNum(aInfo.getNum());
                alarmChannel.setMode("alarmboxmode");
                channelList.add(alarmChannel);
            }
        }
        
        // The horn section comes last, after any alarm box rows.
        if ("alarmlightmode".equals(alarmLightType))
        {
            alarmHornList = (ArrayList<AlarmHornInfo>) getIntent().getExtras()
                    .getSerializable("alarmlightout_channel");
            if (alarmHornList != null && alarmHornList.size() > 0)
            {
                AlarmChannel alarmChannelFromLocal = new AlarmChannel();
                alarmChannelFromLocal.setName(getString(com.mm.logic.R.string.alarm_out_horn));
                alarmChannelFromLocal.setNum(-1);
                channelList.add(alarmChannelFromLocal);
            }
            
            for (AlarmHornInfo aInfo : alarmHornList)
            {
                AlarmChannel alarmChannel = new AlarmChannel();
                
                // Horn rows keep the horn's own name and state and use its channel as the row
                // number, which setAlarmHornState matches on later.
                alarmChannel.setName(aInfo.getName());
                alarmChannel.setState(aInfo.getState());
                alarmChannel.setNum(aInfo.getChannel());
                alarmChannel.setMode("alarmlightmode");
                
                channelList.add(alarmChannel);
            }
        }
    }

    private void initViews()
    {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        
        back.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        TextView tvTitle = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        tvTitle.setText(com.mm.logic.R.string.fun_alarm_out);
        
        // myAdapter does not keep this list argument; it reads channelList directly, so any change
        // to that list followed by a notify call is drawn.
        adapter = new myAdapter(AlarmOutActivity.this, R.layout.alarm_activity_item, channelList);
        
        ListView lv = (ListView) findViewById(R.id.list);
        lv.setAdapter(adapter);
    }
    
    /**
     * Draws each channelList row and wires its controls; getItem and getItemId return fixed
     * values, so row data is reached only through channelList.
     */
    private class myAdapter extends BaseAdapter
    {
        
        /**
         * Caches a row's child views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder
        {
            
            TextView nameView;
            TextView autoView;
            TextView manualView;
            TextView offView;
            ImageView iconView;
            
            View layoutView;
        }
        
        private LayoutInflater inflater;
        private int layoutResId;
        
        public myAdapter(Context context, int resourceId, List<?> objects)
        {
            inflater = LayoutInflater.from(context);
            layoutResId = resourceId;
        }
        
        @Override
        public int getCount()
        {
            // Header rows count as rows too, so the count covers the headers as well as the
            // channels.
            return channelList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            
            ViewHolder holder = null;
            // A null convertView means a new row is inflated and its holder is attached; otherwise
            // the holder comes from the recycled view.
            if (convertView == null)
            {
                holder = new ViewHolder();
                
                convertView = inflater.inflate(layoutResId, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.device_alarm_name);
                holder.autoView = (TextView) convertView
                        .findViewById(R.id.device_alarm_trigger_auto);
                holder.manualView = (TextView) convertView
                        .findViewById(R.id.device_alarm_trigger_manual);
                holder.offView = (TextView) convertView.findViewById(R.id.device_alarm_trigger_off);
                holder.iconView = (ImageView) convertView.findViewById(R.id.device_push_icon);
                holder.layoutView = convertView.findViewById(R.id.alarm_out_trigger_mode_layout);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.nameView.setText(channelList.get(position).getName());
            // The row number is kept as the name view's hint; a hint is shown only while the text
            // is empty.
            holder.nameView.setHint(String.valueOf(channelList.get(position).getNum()));
            
            // Reset on every bind because a recycled view keeps the previous row's visibility;
            // outside "alarmstate" the switch icon stays hidden.
            holder.iconView.setVisibility(View.INVISIBLE);
            
            // In switch mode the trigger-mode buttons are hidden on every row, alarm box and horn
            // rows included.
            if ("alarmstate".equals(alarmStateType))
            {
                holder.layoutView.setVisibility(View.GONE);
                                
                // State 1 shows the on image and any other value shows off; the tag records which
                // image is shown.
                if (channelList.get(position).getState() == 1)
                {
                    holder.iconView.setTag("on");
                    holder.iconView.setImageResource(com.mm.logic.R.drawable.common_body_switchon_n);
                }
                else
                {
                    holder.iconView.setTag("off");
                    holder.iconView.setImageResource(com.mm.logic.R.drawable.common_body_switchoff_n);
                }
                holder.iconView.setVisibility(View.VISIBLE);
                
                // Header rows, alarm box rows and horn rows have no switch.
                if (channelList.get(position).getNum() == -1
                        || "alarmboxmode".equals(channelList.get(position).getMode())
                        || "alarmlightmode".equals(channelList.get(position).getMode()))
                {
                    holder.iconView.setVisibility(View.GONE);
                }
                else
                {
                    holder.iconView.setVisibility(View.VISIBLE);
                }
                
                // Set on every row, but the GONE icon on header, alarm box and horn rows cannot be
                // tapped.
                holder.iconView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        toggleAlarmState((ImageView) v, position);
                    }
                });
            }
            else
            {
                // Outside switch mode, header rows hide the buttons and every other row shows all
                // three.
                if (channelList.get(position).getNum() == -1)
                {
                    holder.layoutView.setVisibility(View.GONE);
                }
                else
                {
                    holder.layoutView.setVisibility(View.VISIBLE);
                    holder.autoView.setVisibility(View.VISIBLE);
                    holder.manualView.setVisibility(View.VISIBLE);
                    holder.offView.setVisibility(View.VISIBLE);
                }
            }
            
            // Alarm box and horn rows map 0, 1, 2 to auto, manual, off, which matches the values
            // their button handlers send.
            if ("alarmboxmode".equals(channelList.get(position).getMode()))
            {
                if (channelList.get(position).getState() == 0)
                {
                    holder.autoView.setSelected(true);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(false);
                }
                else if (channelList.get(position).getState() == 1)
                {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(true);
                    holder.offView.setSelected(false);
                }
                else if (channelList.get(position).getState() == 2)
                {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(true);
                }
            }
            else if ("alarmlightmode".equals(channelList.get(position).getMode()))
            {
                if (channelList.get(position).getState() == 0)
                {
                    holder.autoView.setSelected(true);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(false);
                }
                else if (channelList.get(position).getState() == 1)
                {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(true);
                    holder.offView.setSelected(false);
                }
                else if (channelList.get(position).getState() == 2)
                {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(true);
                }
            }
            else
            {
                // Local trigger modes use the reverse order: 2 auto, 1 manual, 0 off.
                if (channelList.get(position).getState() == 2)
                {
                    holder.autoView.setSelected(true);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(false);
                }
                else if (channelList.get(position).getState() == 1)
                {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(true);
                    holder.offView.setSelected(false);
                }
                else if (channelList.get(position).getState() == 0)
                {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(false);
                    holder.offView.setSelected(true);
                }
            }
            
            // The anonymous listeners below need a final reference to this row's holder.
            final ViewHolder finalHolder = holder;
            
            holder.nameView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // Only local channel rows open the dialog; alarm box rows, horn rows and
                    // headers ignore the tap.
                    if ("alarmboxmode".equals(channelList.get(position).getMode()) || "alarmlightmode".equals(channelList.get(position).getMode()))
                    {
                        return;
                    }
                    
                    if (channelList.get(position).getNum() == -1)
                    {
                        return;
                    }
                    else
                    {
                        // The row index minus one for the local header becomes the dialog's
                        // channel_id, so row 3 sends 2.
                        openDialog(position - 1);
                    }
                }
            });
            
            holder.autoView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // The selection changes before any reply arrives; a failure callback that
                    // redraws from channelList shows the row's stored state again.
                    finalHolder.autoView.setSelected(true);
                    finalHolder.manualView.setSelected(false);
                    finalHolder.offView.setSelected(false);
                    
                    // Auto sends 0 for alarm box and horn outputs but 2 for local trigger modes.
                    if ("alarmboxmode".equals(channelList.get(position).getMode()))
                    {
                        setAlarmBoxState(position, 0);
                    }
                    else if ("alarmlightmode".equals(channelList.get(position).getMode()))
                    {
                        setAlarmHornState(position, 0);
                    }
                    else
                    {
                        setTriggerMode(position, 2);
                    }
                }
            });
            
            holder.manualView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    finalHolder.autoView.setSelected(false);
                    finalHolder.manualView.setSelected(true);
                    finalHolder.offView.setSelected(false);
                    
                    // Manual sends 1 for every row kind.
                    if ("alarmboxmode".equals(channelList.get(position).getMode()))
                    {
                        setAlarmBoxState(position, 1);
                    }
                    else if ("alarmlightmode".equals(channelList.get(position).getMode()))
                    {
                        setAlarmHornState(position, 1);
                    }
                    else
                    {
                        setTriggerMode(position, 1);
                    }
                }
            });
            
            holder.offView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    finalHolder.autoView.setSelected(false);
                    finalHolder.manualView.setSelected(false);
                    finalHolder.offView.setSelected(true);
                    
                    // Off sends 2 for alarm box and horn outputs and 0 for local trigger modes.
                    if ("alarmboxmode".equals(channelList.get(position).getMode()))
                    {
                        setAlarmBoxState(position, 2);
                    }
                    else if ("alarmlightmode".equals(channelList.get(position).getMode()))
                    {
                        setAlarmHornState(position, 2);
                    }
                    else
                    {
                        setTriggerMode(position, 0);
                    }
                }
            });
            return convertView;
        }
    }
    
    /**
     * Writes outputMode into the output chosen by the last setAlarmBoxState call, then replaces the
     * alarm box rows with one row per output and redraws. It depends on selectedAlarmBoxPosition and outputMode
     * still holding that call's values.
     */
    private void refreshAlarmBoxChannels()
    {
        alarmBoxOutputs.get(selectedAlarmBoxPosition).getExalarmoutput_info().nOutputMode = outputMode;
        
        // Removing from the end keeps the earlier indices valid, and insertAt finishes at the
        // first alarm box row, so the rebuilt rows land right after their header. Example: [local
        // header, c1, box header, b0, b1, horn header, h0] removes index 4 and then 3, leaving
        // insertAt at 3. With no alarm box rows it stays at the end of the list.
        int insertAt = channelList.size();
        for (int i = channelList.size() - 1; i >= 0; i--)
        {
            if ("alarmboxmode".equals(channelList.get(i).getMode()))
            {
                channelList.remove(i);
                insertAt = i;
            }
        }
        
        for (AlarmboxAlarmOutInfo aInfo : alarmBoxOutputs)
        {
            AlarmChannel alarmChannel = new AlarmChannel();
            alarmChannel.setName(
                    getString(com.mm.logic.R.string.remote_alarm_out) + (aInfo.getNum() + 1));
            alarmChannel.setState(aInfo.getExalarmoutput_info().nOutputMode);
            alarmChannel.setNum(aInfo.getNum());
            alarmChannel.setMode("alarmboxmode");
            channelList.add(insertAt++, alarmChannel);
        }
        
        // A plain change notice is enough here because the row count is the same as before.
        adapter.notifyDataSetChanged();
    }
    
    private void applyTriggerModes(TRIGGER_MODE_CONTROL[] modes)
    {
        // Converts the array to channels by number and mode so AlarmChannelManager can store them
        // before the list is rebuilt from its result.
        List<AlarmChannel> modeChannels = new ArrayList<AlarmChannel>();
        for (int index = 0; index < modes.length; index++)
        {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(modes[index].index);
            channel.setState(modes[index].mode);
            modeChannels.add(channel);
        }
        
        AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, modeChannels,
                getString(com.mm.logic.R.string.remote_alarm_out));
        
        // modes becomes the confirmed array; the loop at the end overwrites its entries.
        triggerModeControls = modes;
        
        // Full rebuild in section order, so the row offsets used by setAlarmBoxState and
        // setAlarmHornState stay valid.
        channelList.clear();
        
        if (alarmChannelsFromIntent != null && alarmChannelsFromIntent.size() > 0)
        {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))
            {
                AlarmChannel alarmChannelFromLocal = new AlarmChannel();
                alarmChannelFromLocal.setName(getString(com.mm.logic.R.string.remote_type_alarm_local));
                alarmChannelFromLocal.setNum(-1);
                channelList.add(alarmChannelFromLocal);
            }
        }
        
        // Local rows now come from the stored channels rather than from the intent.
        List<AlarmChannel> channels = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
        channelList.addAll(channels);
        
        // Alarm box rows are rebuilt from alarmBoxOutputs, so any mode setAlarmBoxState wrote into
        // them carries over.
        if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0)
        {
            AlarmChannel alarmChannelFromLocal = new AlarmChannel();
            alarmChannelFromLocal.setName(getString(com.mm.logic.R.string.fun_alarm_box));
            alarmChannelFromLocal.setNum(-1);
            channelList.add(alarmChannelFromLocal);
        
            for (AlarmboxAlarmOutInfo aInfo : alarmBoxOutputs)
            {
                AlarmChannel alarmChannel = new AlarmChannel();
                alarmChannel.setName(
                        getString(com.mm.logic.R.string.remote_alarm_out) + (aInfo.getNum() + 1));
                alarmChannel.setState(aInfo.getExalarmoutput_info().nOutputMode);
                alarmChannel.setNum(aInfo.getNum());
                alarmChannel.setMode("alarmboxmode");
                channelList.add(alarmChannel);
            }
        }
        
        if (alarmHornList != null && alarmHornList.size() > 0)
        {
            AlarmChannel alarmChannelFromLocal = new AlarmChannel();
            alarmChannelFromLocal.setName(getString(com.mm.logic.R.string.alarm_out_horn));
            alarmChannelFromLocal.setNum(-1);
            channelList.add(alarmChannelFromLocal);
        
            for (AlarmHornInfo aInfo : alarmHornList)
            {
                AlarmChannel alarmChannel = new AlarmChannel();
                
                alarmChannel.setName(aInfo.getName());
                alarmChannel.setState(aInfo.getState());
                alarmChannel.setNum(aInfo.getChannel());
                alarmChannel.setMode("alarmlightmode");
                
                channelList.add(alarmChannel);
            }
        }
        
        // Tells the ListView its data is no longer valid, so it redraws every row from the rebuilt
        // list.
        adapter.notifyDataSetInvalidated();
        
        // Fills the array just made confirmed with clones of the working copy, so after a
        // successful reply the confirmed modes match what was sent. modes must hold at least
        // triggerModeBackup.length entries.
        for (int index = 0; index < triggerModeBackup.length; index++)
        {
            triggerModeControls[index] = CloneUtils.clone(triggerModeBackup[index]);
        }
    }
    
    /**
     * Saves the states through AlarmChannelManager and makes them the confirmed set. It then
     * rebuilds the local section, the alarm box section and the horn section.
     */
    private void applyAlarmStates(ALARM_CONTROL[] controls)
    {
        // Builds channels from each entry's index and state for the store.
        List<AlarmChannel> controlsChannels = new ArrayList<AlarmChannel>();
        for (int index = 0; index < controls.length; index++)
        {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(controls[index].index);
            channel.setState(controls[index].state);
            controlsChannels.add(channel);
        }
        
        AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, controlsChannels,
                getString(com.mm.logic.R.string.remote_alarm_out));
        
        // controls becomes the confirmed array before its entries are overwritten at the end.
        alarmStateControls = controls;
        
        channelList.clear();
        
        if (alarmChannelsFromIntent != null && alarmChannelsFromIntent.size() > 0)
        {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))
            {
                AlarmChannel alarmChannelFromLocal = new AlarmChannel();
                alarmChannelFromLocal.setName(getString(com.mm.logic.R.string.remote_type_alarm_local));
                alarmChannelFromLocal.setNum(-1);
                channelList.add(alarmChannelFromLocal);
            }
        }
        
        // The local section is reloaded from AlarmChannelManager, the same way applyTriggerModes
        // does it.
        List<AlarmChannel> channels = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
        channelList.addAll(channels);

        if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0)
        {
            AlarmChannel alarmChannelFromLocal = new AlarmChannel();
            alarmChannelFromLocal.setName(getString(com.mm.logic.R.string.fun_alarm_box));
            alarmChannelFromLocal.setNum(-1);
            channelList.add(alarmChannelFromLocal);
        
            for (AlarmboxAlarmOutInfo aInfo : alarmBoxOutputs)
            {
                AlarmChannel alarmChannel = new AlarmChannel();
                alarmChannel.setName(
                        getString(com.mm.logic.R.string.remote_alarm_out) + (aInfo.getNum() + 1));
                alarmChannel.setState(aInfo.getExalarmoutput_info().nOutputMode);
                alarmChannel.setNum(aInfo.getNum());
                alarmChannel.setMode("alarmboxmode");
                channelList.add(alarmChannel);
            }
        }
        
        if (alarmHornList != null && alarmHornList.size() > 0)
        {
            AlarmChannel alarmChannelFromLocal = new AlarmChannel();
            alarmChannelFromLocal.setName(getString(com.mm.logic.R.string.alarm_out_horn));
            alarmChannelFromLocal.setNum(-1);
            channelList.add(alarmChannelFromLocal);
        
            for (AlarmHornInfo aInfo : alarmHornList)
            {
                AlarmChannel alarmChannel = new AlarmChannel();
                
                alarmChannel.setName(aInfo.getName());
                alarmChannel.setState(aInfo.getState());
                alarmChannel.setNum(aInfo.getChannel());
                alarmChannel.setMode("alarmlightmode");
                
                channelList.add(alarmChannel);
            }
        }
        
        adapter.notifyDataSetInvalidated();
        
        // Copies clones of the working copy into the new confirmed array; controls must hold at
        // least alarmStateBackup.length entries.
        for (int index = 0; index < alarmStateBackup.length; index++)
        {
            alarmStateControls[index] = CloneUtils.clone(alarmStateBackup[index]);
        }
    }
    
    /**
     * channelNum is the row-derived index from a name tap; it is sent as "channel_id" together
     * with type 2 and the device id, and the result returns under request code 102.
     */
    private void openDialog(int channelNum)
    {
        if (!dialogOpened)
        {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("channel_id", channelNum);
            intent.setClass(getApplicationContext(), DialogActivity.class);
            startActivityForResult(intent, 102);
            // Set only after startActivityForResult, and onActivityResult clears it again.
            dialogOpened = true;
        }
    }
    
    /**
     * Index into alarmBoxOutputs, not a row of channelList.
     */
    private int selectedAlarmBoxPosition;
    /**
     * Turns a row position into an output index by subtracting the rows above the alarm box
     * outputs. Example: three local channels give 3 + 1 + 1 = 5, so row 6 is output 1.
     */
    private void setAlarmBoxState(int position, int mode)
    {
        int tempCount = 0;
        
        // Rows before the alarm box outputs: local header and local channels, then the alarm box header
        if (alarmChannelsFromIntent != null && alarmChannelsFromIntent.size() > 0)
        {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))
            {
                tempCount += alarmChannelsFromIntent.size();
                tempCount += 1;
            }
        }
        
        int tempPosition = 0;
        
        if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0)
        {
            tempCount += 1;
        }
        
        tempPosition = position - tempCount;
        
        // Kept so refreshAlarmBoxChannels can restore the previous mode after a failure.
        selectedAlarmBoxPosition = tempPosition;
        if (alarmBoxOutputs == null)
        {
            return;
        }
        
        // The old mode goes into outputMode before the new one is written, so a failed reply can
        // restore it.
        outputMode = alarmBoxOutputs.get(tempPosition).getExalarmoutput_info().nOutputMode;
        alarmBoxOutputs.get(tempPosition).getExalarmoutput_info().nOutputMode = mode;
        // Rows are matched by output number, so the stored row state changes at once.
        for (int i = 0; i < channelList.size(); i++)
        {
            if ("alarmboxmode".equals(channelList.get(i).getMode()))
            {
                if (channelList.get(i).getNum() == alarmBoxOutputs.get(tempPosition).getNum())
                {
                    channelList.get(i).setState(mode);
                }
            }
        }
        // The task sends the same info object, which now holds the new mode; its reply arrives in
        // onAlarmboxAlarmOuts.
        SetAlarmboxAlarmOutTask task = new SetAlarmboxAlarmOutTask(device,
                alarmBoxOutputs.get(tempPosition).getNum(),
                alarmBoxOutputs.get(tempPosition).getExalarmoutput_info(), this);
        task.execute();
    }
    
    /**
     * Row position to horn index: the local section (channels plus header), the alarm box section
     * (header plus outputs), then the horn header. Example: two local channels and two outputs
     * give 3 + 3 = 6, so row 7 is horn 0.
     */
    private void setAlarmHornState(int position, int mode)
    {
        int tempCount = 0;
        
        if (alarmChannelsFromIntent != null && alarmChannelsFromIntent.size() > 0)
        {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))
            {
                tempCount += alarmChannelsFromIntent.size();
                tempCount += 1;
            }
        }
        
        if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0)
        {
            tempCount += 1;
            tempCount += alarmBoxOutputs.size();
        }

        // Skip the horn header row as well
        tempCount = position - tempCount - 1;
        AlarmHornInfo tempAlarmHornInfo = alarmHornList.get(tempCount);
        // A horn whose name contains "USB" returns before any state or request changes, while the
        // buttons already show the new selection.
        if (tempAlarmHornInfo.getName().contains("USB"))
        {
            return;
        }
        // Matches rows by horn channel and stores the new state before the request, so a redraw
        // keeps it.
        for (int i = 0; i < channelList.size(); i++)
        {
            if ("alarmlightmode".equals(channelList.get(i).getMode()))
            {
                if (channelList.get(i).getNum() == alarmHornList.get(tempCount).getChannel())
                {
                    channelList.get(i).setState(mode);
                }
            }
        }
        
        // The reply goes to onResult.
        SetAlarmHornStateTask task = new SetAlarmHornStateTask(device,
                tempAlarmHornInfo.getChannel(), mode, this);
        task.execute();
    }
    
    /**
     * Removes the local header offset to get an array index, refreshes the working copy from the
     * confirmed modes, changes one entry and sends the whole array. Example: row 2 with a header
     * edits entry 1; the reply comes to onAlarmOutTriggerModes.
     */
    private void setTriggerMode(int position, int mode)
    {
        int tempPosition = position;
        
        if (alarmChannelsFromIntent != null && alarmChannelsFromIntent.size() > 0)
        {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))
            {
                tempPosition -= 1;
            }
        }
        
        for (int index = 0; index < triggerModeBackup.length; index++)
        {
            triggerModeBackup[index] = CloneUtils.clone(triggerModeControls[index]);
        }
        triggerModeBackup[tempPosition].mode = (short) mode;
        AlarmOutModule.getInstance().setAlarmTriggerMode(device, triggerModeBackup);
    }
    
    /**
     * Flips one switch in a fresh working copy, 0 to 1 and 1 to 0, and sends any other value
     * unchanged; the confirmed array stays as it is until onAlarmOutControls accepts the reply.
     */
    private void toggleAlarmState(ImageView icon, int position)
    {
        int tempPosition = position;
        
        if (alarmChannelsFromIntent != null && alarmChannelsFromIntent.size() > 0)
        {
            if ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))
            {
                tempPosition -= 1;
            }
        }
        
        // The current state is read from the confirmed array, not from the icon's tag.
        short state = alarmStateControls[tempPosition].state;
        
        for (int index = 0; index < alarmStateBackup.length; index++)
        {
            alarmStateBackup[index] = CloneUtils.clone(alarmStateControls[index]);
        }
        
        switch (state)
        {
            case 0:
                alarmStateBackup[tempPosition].state = 1;
                break;
            case 1:
                alarmStateBackup[tempPosition].state = 0;
                break;
            default:
                break;
        
        }
        
        // The whole array is sent, not just the changed entry.
        AlarmOutModule.getInstance().controlAlarmOut(device, alarmStateBackup);
    }
    
    @Override
    public void onAlarmOutStates(int id, final ALARM_CONTROL[] controls)
    {
        
    }
    
    @Override
    public void onAlarmOutModes(int id, final TRIGGER_MODE_CONTROL[] modes)
    {
        
    }
    
    /**
     * A non-zero value redraws rows from channelList, which setTriggerMode never changes, so a
     * button selection made on click goes back to the row's state.
     */
    @Override
    public void onAlarmOutSet(int success)
    {
        if (success != 0)
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Reply to controlAlarmOut.
     */
    @Override
    public void onAlarmOutControls(int id, final ALARM_CONTROL[] controls)
    {
        // A reply that arrives while the activity is finishing changes nothing.
        if (this.isFinishing())
        {
            return;
        }
        // A non-zero id is a failure: the message for error code 20004 is shown and the working
        // copy is reset to the confirmed states, without a redraw.
        if (id != 0)
        {
            String err = ErrorHelper.getErrorMessage(20004, this);
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
            for (int index = 0; index < alarmStateControls.length; index++)
            {
                alarmStateBackup[index] = CloneUtils.clone(alarmStateControls[index]);
            }
            return;
        }
        // On success the returned array is stored and becomes the confirmed set.
        applyAlarmStates(controls);
    }
    
    @Override
    public void onAlarmOutTriggerModes(int id, final TRIGGER_MODE_CONTROL[] modes)
    {
        // Reply to setAlarmTriggerMode; it is ignored while finishing.
        if (this.isFinishing())
        {
            return;
        }
        // On failure the working copy is reset to the confirmed modes, which leaves the confirmed
        // array unchanged.
        if (id != 0)
        {
            String err = ErrorHelper.getErrorMessage(20004, this);
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
            for (int index = 0; index < triggerModeControls.length; index++)
            {
                triggerModeBackup[index] = CloneUtils.clone(triggerModeControls[index]);
            }
            return;
        }
        applyTriggerModes(modes);
    }
    
    /**
     * Only failures act here: the mode kept in outputMode is restored and the alarm box rows are
     * rebuilt. On success the new mode already written into alarmBoxOutputs stays.
     */
    @Override
    public void onAlarmboxAlarmOuts(int id, ArrayList<AlarmboxAlarmOutInfo> list)
    {
        if (id != 0)
        {
            showToast(ErrorHelper.getErrorMessage(20004, this));
            refreshAlarmBoxChannels();
        }
    }
    
    @Override
    public void onAlarmHorns(int id, ArrayList<AlarmHornInfo> list)
    {
        
    }

    /**
     * The mode the chosen output had before the last setAlarmBoxState call. refreshAlarmBoxChannels reads it.
     */
    private int outputMode;
    /**
     * Reply from SetAlarmHornStateTask. A non-zero result redraws the rows from channelList, which
     * setAlarmHornState updated before sending.
     */
    @Override
    public void onResult(int result, int channel, int state)
    {
        if (result != 0)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
