/*
 * Shows the weekly recording schedule of one device channel and lets the user switch channel or
 * open the schedule editor. loadData reads the device, channel names, starting channel and an
 * optional pre-fetched CFG_RECORD_INFO from the launching intent. refreshView then turns the 7×6
 * time-section table into per-day RecordTime lists for RecordScheduleView. Choosing a channel
 * (request 100) fetches that channel's plan through RecordPlanModule, which reports back through
 * onResult, while the editor returns its changed config as the "time" extra, which replaces
 * recordInfo without a fetch. recordInfo is the shared state: while it is null the schedule is not
 * redrawn and the editor cannot be opened.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;
import com.mm.android.devicemodule.devicemanager_base.entity.Time;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.buss.cctv.recordplan.GetRecordPlanTask;
import com.mm.buss.cctv.recordplan.RecordPlanModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordPlanConfigActivity extends BaseActivity implements GetRecordPlanTask.OnGetRecordPlanResultListener {
	/**
	 * Names of the device's normal channels; channelNum indexes into it and its length becomes
	 * channelCount.
	 */
	private String[] channelNames;
	private int channelNum;
	private int channelCount;
	private Device device;
	private CFG_RECORD_INFO recordInfo;
	
	private TextView channelChooseText;
	private RecordScheduleView recordPlanView;
	private RelativeLayout channelChooseLayout;
	/**
	 * Rebuilt on each refresh; insertion order follows the week_short array, so the view gets the
	 * days in order.
	 */
	private Map<String, List<RecordTime>> timesByDay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtility.setupWindow(this);
		setContentView(R.layout.record_plan_config);
		initViews();
		loadData();
		// 定义意图过滤器
	     IntentFilter filter = new IntentFilter();
	     filter.addAction("disconnect");
	}
	
	@Override
	protected void onDestroy(){
		hideProgress();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the channel chooser, which returns the picked index as "channelNum"; any
		// other OK result comes from the editor (request 0) and carries the edited config as
		// "time".
		if(requestCode == 100 && resultCode == Activity.RESULT_OK){
			requestRecordPlan(data.getIntExtra("channelNum", 0));
		}else if(resultCode == Activity.RESULT_OK) {
			 applyRecordInfo((CFG_RECORD_INFO)data.getSerializableExtra("time"));
		} 
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		closeActivity();
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onResult(int msg, CFG_RECORD_INFO config) {
		// Zero means the fetch succeeded; on failure recordInfo is cleared, so openSettings does
		// nothing and the view is hidden, though refreshView still updates the channel label.
		if(msg == 0){
			recordInfo = config;
			recordPlanView.setVisibility(View.VISIBLE);
        }else{
        	recordInfo = null;
        	recordPlanView.setVisibility(View.INVISIBLE);
        	showToast(ErrorHelper.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
        }
		
		hindProgressDialog();
		refreshView();
	}
	
	/**
	 * Stores the new channel before the asynchronous fetch so that refreshView, run from onResult,
	 * labels the channel that was requested.
	 */
	private void requestRecordPlan(int channelNum){
		showProgressDialog(com.mm.logic.R.string.common_msg_get_cfg, false);
		this.channelNum = channelNum;
		RecordPlanModule.getInstance().getRecordPlan(device, this.channelNum, this);
	}
	
	/**
	 * Takes the editor's config as it is; nothing is sent to the device from here.
	 */
	private void applyRecordInfo(CFG_RECORD_INFO info){
		this.recordInfo = info;
		refreshView();
	}
	
	private void openSettings(){
		if(recordInfo == null){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, RecordPlanSettingActivity.class);
		intent.putExtra("deviceId", device.getId());
		intent.putExtra("time", recordInfo);
        intent.putExtra("channelNum", channelNum);
		goToActivityForResult(intent, 0);
	}

	private void openChannelChooser(){
    	Intent intent = new Intent();
    	intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", new int[]{channelNum});
    	intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, 100);
    }
	
	private void initViews(){
		TextView title = (TextView)this.findViewById(com.mm.android.playmodule.R.id.title_center);
		title.setText(com.mm.logic.R.string.video_planned);
    	
		ImageView leftBack = (ImageView)this.findViewById(R.id.title_left_image);
		leftBack.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
		leftBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
		ImageView settingsBack = (ImageView)this.findViewById(com.mm.android.playmodule.R.id.title_right_image);
		settingsBack.setVisibility(View.VISIBLE);
		settingsBack.setBackgroundResource(com.mm.logic.R.drawable.title_btn_modify);
		settingsBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openSettings();
			}
		});
		
		channelChooseLayout = (RelativeLayout)this.findViewById(R.id.channel_choose_layout);
		channelChooseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser();
			}
		});
		
		channelChooseText = (TextView)this.findViewById(R.id.channel_choose_text);
		recordPlanView = (RecordScheduleView)this.findViewById(R.id.record_plan_view);
	}
	
	private void loadData(){
		// -1 is the fallback when no id was passed; the device and channel names then depend on
		// what the managers return for it.
		int deviceId = getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[]{});
		channelCount = channelNames.length;
		
		recordInfo = (CFG_RECORD_INFO)getIntent().getSerializableExtra("recordPlan");
		
		// Must be a valid index into channelNames, because refreshView reads
		// channelNames[channelNum] on every refresh.
		channelNum = getIntent().getIntExtra("chooseChannel", 0);
		
		refreshView();
	}

	private RecordTime toRecordTime(CFG_TIME_SECTION mask){
		Time startTime = new Time(mask.nBeginHour, mask.nBeginMin, mask.nBeginSec);
		Time endTime = new Time(mask.nEndHour, mask.nEndMin, mask.nEndSec);
		SetTime time = new SetTime(startTime, endTime);
		// Bit 0x4 is read as normal, 0x1 as motion and 0x2 as alarm; each state gets the same
		// SetTime when its bit is set and null otherwise. Example: mask 0x5 gives normal and
		// motion with the section's times and alarm null.
		SetTime normalState = (mask.dwRecordMask & 0x00000004) == 0x00000004 ? time : null;
		SetTime motionState = (mask.dwRecordMask & 0x00000001) == 0x00000001 ? time : null;
		SetTime alarmState = (mask.dwRecordMask & 0x00000002) == 0x00000002 ? time : null;
		RecordTime recordTime = new RecordTime(normalState, motionState, alarmState);		
		
		return recordTime;
	}
	
	private void refreshView(){
		 // Runs before the null check so the channel label updates even when no plan is loaded.
		 channelChooseText.setText(channelNames[channelNum]);
		 
		if(recordInfo == null){
			return;
		}
		
		String[] days = getResources().getStringArray(com.mm.logic.R.array.week_short);
		timesByDay = new LinkedHashMap<String, List<RecordTime>>();
		// Relies on week_short having at least seven entries and stuTimeSection being at least 7
		// by 6; day row i is keyed by days[i].
		for(int i=0; i<7; i++){
			List<RecordTime> list = new ArrayList<RecordTime>();
			for(int j=0; j<6; j++){
				RecordTime time = toRecordTime(recordInfo.stuTimeSection[i][j]);
				if(time == null){
					continue;
				}
				list.add(time);
				
			}
			timesByDay.put(days[i], list);
		}
		
		recordPlanView.setTimes(timesByDay);
		// With a single channel there is nothing to choose, so the chooser row is hidden.
		if(1 == channelCount){
			channelChooseLayout.setVisibility(View.GONE);
		}
	}
	
	private void hideProgress(){
		hideProgressDialogFragment();
	}
	
	/**
	 * Reached from both the title back image and the back key, which is consumed so this is the
	 * path that finishes the activity.
	 */
	private void closeActivity(){
		hideProgress();
		this.finish();
	}
}
