/*
 * Edits the light and PIR alarm settings of one device channel, working on one of two
 * configuration objects passed in under the intent extra "LightPara": a coaxial light config when
 * the "isCVI" extra is true, or a PIR alarm parameter otherwise. Taps either change the chosen
 * object in memory or open a sub-screen, and each sub-screen's result comes back through
 * onActivityResult, matched by request code. Saving sends the object through the AlarmPirModule
 * singleton. In coaxial mode, if motion detection data was fetched for region editing, that data
 * is saved first and the light config is sent from onResult. The module's callbacks close the
 * progress dialog and finish the screen when the result code is 0.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.alarmpir.AlarmPirModule;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.motiondetect.SetMotionDetectTask;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the listener for the module's get and set callbacks and for the motion detect fetch and
 * save tasks. The AlarmPirModule callback is registered in onResume, and the tasks receive this
 * instance when they are built.
 */
public class LightConfigActivity extends BaseActivity implements View.OnClickListener,
        AlarmPirModule.AlarmPirGetCallback, GetMotionDetectTask.OnGetMotionDetectResultListener,SetMotionDetectTask.OnSetMotionDetectResultListener{
    private RelativeLayout channelLayout;
    private TextView channelText;
    private ImageView enableButton, moreConfigButton;
    private LinearLayout moreConfigLayout;
    private RelativeLayout detectTimeLayout;
    private RelativeLayout regionLayout;
    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;
    private RelativeLayout modeLayout;
    private TextView modeText;
    private RelativeLayout dejitterLayout;
    private TextView dejitterText;
    private RelativeLayout levelLayout;
    private TextView levelText;
    private ImageView recordEnableButton;
    
    private String[] channelNames;
    private int deviceId;
    private int channelId;
    private Device device;
    /**
     * Stays -1 until a PIR parameter is loaded or the record time screen returns a value. It is
     * passed as the current value when the delay screen opens.
     */
    private int recordDelay = -1;
    private boolean isCvi;
    
    /**
     * Only one of pirAlarmParam and coaxialLightInfo is read from the intent, chosen by isCvi.
     * Every handler checks both isCvi and null before writing into these objects.
     */
    private NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam;
    private NET_CFG_COAXIAL_LIGHT_INFO coaxialLightInfo;
    /**
     * Null until GetMotionDetectTask returns successfully. Whether it is null decides if
     * saveConfig saves motion detection before the coaxial light config.
     */
    private CFG_MOTION_INFO motionInfo;
    
    private int regionRequestCode = 100;
    /**
     * Filled in initData as flick then solid. A list index plus one equals the emLightLinkType
     * value, so index 0 maps to type 1 and index 1 maps to type 2.
     */
    private ArrayList<String> modeItems = new ArrayList<String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_config);
        initData();
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, not only at creation, so the module's results come back to this
        // screen after sub-screens have been in front.
        AlarmPirModule.getInstance().setCallback(this);
    }
    
    private void initData(){
        // Both ids default to -1 when the extra is absent. With deviceId -1 the device lookup
        // below is skipped, and device stays null.
        deviceId = this.getIntent().getIntExtra("deviceId", -1);
        channelId = this.getIntent().getIntExtra("channelID", -1);
        isCvi = this.getIntent().getBooleanExtra("isCVI", false);
        if(isCvi){
            // One extra key carries either type, so the cast must match isCvi. If the two
            // disagree, the cast throws a ClassCastException.
            coaxialLightInfo = (NET_CFG_COAXIAL_LIGHT_INFO)this.getIntent().getSerializableExtra("LightPara");
        }else{
            pirAlarmParam = (NET_OUT_GET_PIR_ALARM_PARAM)this.getIntent().getSerializableExtra("LightPara");
        }
        if(deviceId!=-1){
            device = DeviceManager.instance().getDeviceByID(deviceId);
        }
        // These names are passed to the channel chooser when the channel row is tapped.
        channelNames = ChannelManager.instance().
        		getNormalChannelNamesByDid(deviceId).toArray(new String[]{});
        // The order here sets the mapping between list indexes and emLightLinkType values used in
        // initView, onClick and onActivityResult.
        modeItems.add(getString(com.mm.logic.R.string.remote_pir_detail_mode_flick));
        modeItems.add(getString(com.mm.logic.R.string.remote_pir_detail_mode_solid));
    }
    
    private void initView(){
        TextView title = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        title.setText(com.mm.logic.R.string.remote_type_alarm_ipc);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        back.setOnClickListener(this);
        moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);
        // The right title image is the save button. Its click runs saveConfig.
        ImageView right_img = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        right_img.setVisibility(View.VISIBLE);
        right_img.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        right_img.setOnClickListener(this);
        
        channelLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
        channelText = (TextView) findViewById(R.id.channel_choose_text);
        enableButton = (ImageView) findViewById(com.mm.android.playmodule.R.id.enable_btn);
        moreConfigButton = (ImageView) findViewById(R.id.more_config_btn);
        detectTimeLayout = (RelativeLayout) findViewById(R.id.detect_time_layout);
        regionLayout = (RelativeLayout) findViewById(R.id.region_layout);
        recordTimeLayout = (RelativeLayout) findViewById(R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(R.id.record_time_text);
        
        modeLayout = (RelativeLayout) findViewById(R.id.mode_layout);
        modeText = (TextView) findViewById(R.id.mode_text);
        modeLayout.setOnClickListener(this);
        
        dejitterLayout = (RelativeLayout) findViewById(R.id.dejitter_layout);
        dejitterText = (TextView) findViewById(R.id.dejitter_time);
        dejitterLayout.setOnClickListener(this);
        
        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        levelText = (TextView) findViewById(R.id.level_text);
        levelLayout.setOnClickListener(this);
        
        recordEnableButton = (ImageView) findViewById(R.id.record_enable_btn);
        recordEnableButton.setOnClickListener(this);
        
        //set data
        if(isCvi){
        	// In coaxial mode only the enable state is loaded into the views. The record time,
        	// mode, dejitter and sensitivity texts keep their layout defaults.
        	if(coaxialLightInfo!=null){
        	      if(coaxialLightInfo.bEnable){
                      enableButton.setSelected(true);;
                  }else{
                      enableButton.setSelected(false);
                  }
            }
        }else{
        	if(pirAlarmParam!=null){
        		 if(pirAlarmParam.stPirAlarmInfo.bEnable){
                     enableButton.setSelected(true);;
                 }else{
                     enableButton.setSelected(false);
                 }
                 // The record latch is shown as plain digits and is also kept in recordDelay,
                 // which the delay screen uses as its starting value.
                 recordTimeText.setText(pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch+"");
                 recordDelay = pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch;
                 // Only types 1 and 2 have a label. For example, type 2 selects modeItems.get(1),
                 // the solid label. Any other value leaves the mode text unchanged.
                 if(pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType>0 
                         && pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType<=2){
                     modeText.setText(modeItems.get(pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType-1));
                 }
                 dejitterText.setText(pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter+"");
                 // Sensitivity and region editing always use the first detect window,
                 // stDetectWindow[0].
                 levelText.setText(pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive+"");
                 recordEnableButton.setSelected(pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable);
        	}
        }
        
        // Listeners are attached after the views have been filled from the loaded config.
        moreConfigButton.setOnClickListener(this);
        channelLayout.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Only the mode branch uses this intent. The other branches build their own intents in
        // helper methods.
        Intent i = new Intent();
        switch (v.getId()) {
        case R.id.title_left_image:
            finish();
            break;
        case R.id.channel_choose_layout:
            // The current channel is passed as the only preselected entry. The chooser mode and
            // the request code are both 100.
            goToChannelChoose(100, channelNames, new int[]{channelId}, 100);
            break;
        case com.mm.android.playmodule.R.id.enable_btn:
            enable();
            break;
        case R.id.more_config_btn:
            // The button's selected state tracks whether the extra settings panel is shown, so
            // each tap flips both together.
            if (moreConfigButton.isSelected()) {
                moreConfigLayout.setVisibility(View.GONE);
                moreConfigButton.setSelected(false);
            } else {
                moreConfigLayout.setVisibility(View.VISIBLE);
                moreConfigButton.setSelected(true);
            }
            break;
        case R.id.detect_time_layout:
            openTimeSetting();
            break;
        case com.mm.android.playmodule.R.id.title_right_image:
            saveConfig();
            break;
        case R.id.region_layout:
            openRegionSetting();
            break;
        case R.id.record_enable_btn:
            // The new state is written into the PIR parameter at once. In coaxial mode only the
            // button changes, and nothing reaches the saved config.
            if(recordEnableButton.isSelected()){
                recordEnableButton.setSelected(false);
            }else{
                recordEnableButton.setSelected(true);
            }
            if(!isCvi && pirAlarmParam!=null){
                pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable = 
                        recordEnableButton.isSelected();
            }
            break;
        case R.id.record_time_layout:
            // The delay screen is limited to 10–300. The view id serves as the request code, and
            // onActivityResult matches on the same ids.
            goToDelaySetting(R.id.record_time_layout, this.recordDelay,10,300,
            		getString(com.mm.logic.R.string.remote_delay));
            break;
        case R.id.dejitter_layout:
            // Dejitter, sensitivity and mode exist only in the PIR parameter, so these rows do
            // nothing in coaxial mode or when no parameter was passed.
            if(isCvi || pirAlarmParam==null) break;
            goToDelaySetting(R.id.dejitter_layout,
                    pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter,0,100,getString(com.mm.logic.R.string.remote_dejitter));
            break;
        case R.id.level_layout:
            if(isCvi || pirAlarmParam==null) break;
            goToDelaySetting(R.id.level_layout,
                    pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive,0,100,getString(com.mm.logic.R.string.remote_sensitivity));
            break;
        case R.id.mode_layout:
            if(isCvi || pirAlarmParam==null) break;
            ArrayList<Integer> mselectIds = new ArrayList<Integer>();
            // The current type is turned into a list index. For example, type 1 (flick) preselects
            // index 0.
            mselectIds.add(pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType-1);
            i.putStringArrayListExtra("item_titles", modeItems);
            i.putIntegerArrayListExtra("item_selected_ids", mselectIds);
            i.putExtra("eventId", 118);
            i.setClass(this, CommonSpinnerActivity.class);
            startActivityForResult(i,R.id.mode_layout);
            break;
        }
    }
    
    /**
     * selId becomes the request code. DelaySettingActivity is expected to return the chosen value
     * under the "delay" extra, which onActivityResult reads for all three rows.
     */
    private void goToDelaySetting(int selId,int delay,int min,int max,String title){
    	  Intent intent = new Intent();
          intent.setClass(this, DelaySettingActivity.class);
          intent.putExtra("delay", delay);
          intent.putExtra("min", min);
          intent.putExtra("max", max);
          intent.putExtra("configTitle", title);
          goToActivityForResult(intent, selId);
    }
    
    /**
     * Flips the switch and copies its new state into whichever config object is in use. Nothing is
     * sent to the device until save.
     */
    private void enable() {
        if (enableButton.isSelected()) {
            enableButton.setSelected(false);
        } else {
            enableButton.setSelected(true);
        }
        if(isCvi && coaxialLightInfo!=null){
            coaxialLightInfo.bEnable = enableButton.isSelected();
        }
        if(!isCvi && pirAlarmParam!=null){
            pirAlarmParam.stPirAlarmInfo.bEnable = enableButton.isSelected();
        }
    }

    /**
     * In coaxial mode the region comes from the channel's motion detection config, which is
     * fetched on first use. The first tap starts the fetch, and onMotionDetectResult opens the
     * editor. Later taps reuse the cached motionInfo.
     */
    private void openRegionSetting() {
        if (isCvi && coaxialLightInfo!=null) {
            if(motionInfo==null){
                //get motion
                showProgressDialog(com.mm.logic.R.string.common_msg_wait,false);
                new GetMotionDetectTask(device, channelId,this).execute();
            }else{
                Intent intent = new Intent();
                RegionInfo ri = new RegionInfo();
                // The coaxial region always comes from stuRegion[3], the same entry that
                // onMotionDetectResult reads and that the region result writes back to.
                ri.byRegion = motionInfo.stuRegion[3].byRegion;
                ri.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
                ri.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
                LogUtil.e("col", ""+ri.nRegionCol);
                LogUtil.e("row", ""+ri.nRegionRow);
                intent.putExtra("regionInfo", ri);
                
                // The editor opens only if the channel exists in the local ChannelManager.
                // Otherwise the tap has no visible effect.
                Channel mChannel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
                if (null != mChannel) { 
                	ARouter.getInstance().
                    build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").
                            withInt("channel_id", mChannel.getId()).withSerializable("regionInfo",ri).navigation(this, regionRequestCode);
                }
            }
        }else if(!isCvi && pirAlarmParam!=null){
            Intent intent = new Intent();
            RegionInfo ri = new RegionInfo();
            // In PIR mode the region grid and its size come straight from the first detect window,
            // with no fetch.
            ri.byRegion = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion;
            ri.nRegionCol = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionCol;
            ri.nRegionRow = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionRow;
            LogUtil.e("col", ""+ri.nRegionCol);
            LogUtil.e("row", ""+ri.nRegionRow);
            intent.putExtra("regionInfo", ri);
            
            Channel mChannel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
            if (null != mChannel) {
            	ARouter.getInstance().
                build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").
                        withInt("channel_id", mChannel.getId()).withSerializable("regionInfo",ri).navigation(this, regionRequestCode);
            }
        }
    }

    /**
     * The progress dialog shown here is closed only by a module or task callback, so every path
     * started here must end in one of them.
     */
    private void saveConfig() {
        if(isCvi && coaxialLightInfo!=null){
            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
            // Motion config is only sent if it was fetched, that is, if the region editor was
            // opened. The light config is sent once that save succeeds, or directly otherwise.
            if(motionInfo!=null){
                //apply motion
                new SetMotionDetectTask(device, channelId,motionInfo,this).execute();
            }else{
                //apply cvi light
                AlarmPirModule.getInstance().setCVILightInfo(device,channelId,
                        coaxialLightInfo);
            }
        }
        // The PIR parameter is sent in a single call. onIPCLightInfoApplied reports the result.
        if(!isCvi && pirAlarmParam!=null){
            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
            AlarmPirModule.getInstance().
                setIPCLightInfo(device,channelId,pirAlarmParam);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sub-screen that returns no intent, such as one closed with back, changes nothing.
        if (null == data) {
            return;
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> detect = data.getStringArrayListExtra("time");
            if(detect!=null){
                if(isCvi && coaxialLightInfo!=null){
                    //cvi 
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            String s = detect.get(i * 6 + j);
                            coaxialLightInfo.stuTimeSection[i][j] = parseTimeSection(s);
                        }
                    }
                }
                if(!isCvi && pirAlarmParam!=null){
                    //ipc
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            String s = detect.get(i * 6 + j);
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule
                                .stuTimeSection[i][j] = parseTimeSection(s);
                        }
                    }
                }
            }
        } else if (requestCode==regionRequestCode) {
            // The returned grid is copied cell by cell into the existing arrays, so the config
            // keeps its own array objects.
            RegionInfo region = (RegionInfo) data.getSerializableExtra("regionInfo");
            if(region!=null){
                if(!isCvi && pirAlarmParam !=null){
                    //ipc
                    for (int i = 0; i < region.byRegion.length; i++) {
                        // Every row uses the length of row 0 as its bound, so the returned grid is
                        // assumed to be rectangular.
                        for (int j = 0; j < region.byRegion[0].length; j++) {
                            pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion[i][j] =
                                    region.byRegion[i][j];
                        }
                    }
                }
                if(isCvi && coaxialLightInfo!=null){
                    //cvi 
                	for (int i = 0; i < region.byRegion.length; i++) {
                        for (int j = 0; j < region.byRegion[0].length; j++) {
                            // These edits go into the cached motion config. saveConfig then sends
                            // them through SetMotionDetectTask before the light config.
                            motionInfo.stuRegion[3].byRegion[i][j] =
                                    region.byRegion[i][j];
                        }
                    }
                }
            }
        }else if(requestCode == R.id.record_time_layout){
        	// A missing extra gives 5. recordDelay is updated in both modes, but only the PIR
        	// parameter and the label receive the value.
        	this.recordDelay = data.getIntExtra("delay", 5);
            if(!isCvi && pirAlarmParam !=null){
                //ipc
                pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch = recordDelay;
                recordTimeText.setText(recordDelay+"");
            }
        }else if(requestCode == R.id.dejitter_layout){
            // Dejitter and sensitivity both read the delay screen's "delay" extra, with the same
            // default of 5.
            int delay = data.getIntExtra("delay", 5);
            if(!isCvi && pirAlarmParam !=null){
                pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter = delay;
                dejitterText.setText(delay+"");
            }
        }else if(requestCode == R.id.level_layout){
            int delay = data.getIntExtra("delay", 5);
            if(!isCvi && pirAlarmParam !=null){
                pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive = delay;
                levelText.setText(delay+"");
            }
        }else if(requestCode == R.id.mode_layout){
            // The chooser returns the selected list index. For example, index 1 shows the solid
            // label and stores type 2.
            ArrayList<Integer> ms = data.getIntegerArrayListExtra("item_selected_ids");
            int mode = ms.get(0);
            modeText.setText(modeItems.get(mode));
            pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.
                emLightLinkType = mode+1;
        }
    }
    
    /**
     * Parses one schedule entry written by openTimeSetting. For example, "1 08:30:00-17:45:59"
     * gives enable 1, a begin time of 8:30:00 and an end time of 17:45:59. Input that is not in
     * this shape throws a NumberFormatException or an ArrayIndexOutOfBoundsException.
     */
    private SDK_TSECT parseTimeSection(String timeValue){
        SDK_TSECT tt = new SDK_TSECT();
        String[] temp = timeValue.split(" ");
        String enable = temp[0];
        //begin end time
        String times = temp[1];
        String[] t2 = times.split("-");
        String begin = t2[0];
        String end = t2[1];
        String[] b3 = begin.split(":");
        String[] e3 = end.split(":");
        int b_h = Integer.parseInt(b3[0]);
        int b_m = Integer.parseInt(b3[1]);
        int b_s = Integer.parseInt(b3[2]);
        int e_h = Integer.parseInt(e3[0]);
        int e_m = Integer.parseInt(e3[1]);
        int e_s = Integer.parseInt(e3[2]);
        tt.bEnable = Integer.valueOf(enable);
        tt.iBeginHour = b_h;
        tt.iBeginMin = b_m;
        tt.iBeginSec = b_s;
        tt.iEndHour = e_h;
        tt.iEndMin =e_m;
        tt.iEndSec = e_s;
        return tt;
    }
    
    /**
     * Turns the 7×6 schedule into 42 strings in the format that parseTimeSection reads, so a
     * schedule returned unchanged keeps its values. Locale.US keeps the digits in ASCII so that
     * Integer.parseInt can read them back.
     */
    private void openTimeSetting() {
        ArrayList<String> list = new ArrayList<String>();
        for (int j = 0; j < 7; j++) {
            for (int k = 0; k < 6; k++) {
                if(isCvi){
                   list.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", 
                               coaxialLightInfo.stuTimeSection[j][k].bEnable,
                               coaxialLightInfo.stuTimeSection[j][k].iBeginHour,
                               coaxialLightInfo.stuTimeSection[j][k].iBeginMin,
                               coaxialLightInfo.stuTimeSection[j][k].iBeginSec,
                               coaxialLightInfo.stuTimeSection[j][k].iEndHour,
                               coaxialLightInfo.stuTimeSection[j][k].iEndMin,
                               coaxialLightInfo.stuTimeSection[j][k].iEndSec)); 
                }else{
                   list.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", 
                               pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.
                                  stuTimeSection[j][k].bEnable,
                                  pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.
                                  stuTimeSection[j][k].iBeginHour,
                                  pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.
                                  stuTimeSection[j][k].iBeginMin,
                                  pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.
                                  stuTimeSection[j][k].iBeginSec,
                                  pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.
                                  stuTimeSection[j][k].iEndHour,
                                  pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.
                                  stuTimeSection[j][k].iEndMin,
                                  pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.
                                  stuTimeSection[j][k].iEndSec));
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", list);
        // The request code must stay 103 to match the branch in onActivityResult.
        goToActivityForResult(intent, 103);
    }
    
    /**
     * 通道选择
     * 
     * @param type
     *            通道选择界面模式
     * @param channelNames
     *            通道名
     * @param usefulChannel
     *            通道号
     * @param requestCode
     *            activity结果返回码
     */
    private void goToChannelChoose(int type, String[] channelNames,
            int[] usefulChannel, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }
    
    /**
     * Left empty because this screen gets its config from the intent and never asks the module to
     * read it.
     */
    @Override
    public void onCVILightInfoGot(int result, NET_CFG_COAXIAL_LIGHT_INFO info) {
    }
    
    /**
     * A result of 0 means success: a toast is shown and the screen closes. Any other code shows
     * the error text and leaves the screen open with the edits kept.
     */
    @Override
    public void onCVILightInfoSet(int result) {
        this.hindProgressDialog();
        if(result==0){
            this.showToast(com.mm.logic.R.string.common_msg_save_cfg_success, 20000);
            finish();
        }else{
            this.showToast(ErrorHelper.getErrorMessage(result, this), 0);
        }
    }
    
    @Override
    public void onIPCLightInfo(int result, NET_OUT_GET_PIR_ALARM_PARAM info) {
    }
    
    /**
     * Follows the same success and failure handling as the coaxial save above, for the PIR
     * parameter.
     */
    @Override
    public void onIPCLightInfoApplied(int result) {
        this.hindProgressDialog();
        if(result==0){
            this.showToast(com.mm.logic.R.string.common_msg_save_cfg_success, 20000);
            finish();
        }else{
            this.showToast(ErrorHelper.getErrorMessage(result, this), 0);
        }
    }
    
    /**
     * Left empty because this screen never asks for control capabilities.
     */
    @Override
    public void onCoaxialControlIOCaps(int result,
            NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps) {
    }

    /**
     * On success of the motion save the light config is sent, and its callback closes the dialog
     * and the screen. On failure the dialog closes and the screen stays open with the edits kept.
     */
    @Override
    public void onResult(int result) {
        // On success the progress dialog stays up while the second request runs.
        if(result==0){
            AlarmPirModule.getInstance().setCVILightInfo(device,channelId,
                    coaxialLightInfo);
        }else{
            this.hindProgressDialog();
            this.showToast(ErrorHelper.getErrorMessage(result, this), 0);
        }
    }

    /**
     * Answers the fetch started in openRegionSetting. On success the data is cached so that later
     * taps and saveConfig use it. On failure motionInfo stays null, so the next region tap fetches
     * again.
     */
    @Override
    public void onMotionDetectResult(int nRet,LoginHandle loginHandle,final int channel,final CFG_MOTION_INFO motionInfo) {
        this.hindProgressDialog();
        if(nRet==0){
            // The parameter has the same name as the field, so this.motionInfo is needed to store
            // it.
            this.motionInfo = motionInfo;
            Intent intent = new Intent();
            RegionInfo ri = new RegionInfo();
            ri.byRegion = motionInfo.stuRegion[3].byRegion;
            ri.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
            ri.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
            LogUtil.e("col", ""+ri.nRegionCol);
            LogUtil.e("row", ""+ri.nRegionRow);
            intent.putExtra("regionInfo", ri);
            
            Channel mChannel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
            if (null != mChannel) {
                ARouter.getInstance().
                build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").
                        withInt("channel_id", mChannel.getId()).withSerializable("regionInfo",ri).navigation(this, regionRequestCode);
            }
        }else{
            this.showToast(ErrorHelper.getErrorMessage(nRet, LightConfigActivity.this), 0);
        }
    }

    /**
     * Left empty because this screen does not use the channel type.
     */
    @Override
    public void onChannelType(int channelNo, int deviceType) {
    }
}
