/*
 * Edits one channel's weekly recording plan one day at a time: six time sections per day, each
 * with normal, motion and alarm check boxes and a start-end time. The CFG_RECORD_INFO from the
 * intent's "time" extra is edited in place. Check taps go through toggleCheck and saveSection into
 * dwRecordMask bits, and times picked in DateSettingActivity go through setSectionTime.
 * selectedDay picks which row of stuTimeSection the controls show and write, and usefulDays lists
 * further days that copyToUsefulDays overwrites with the selected day's sections after edits. The
 * save image sends the whole config to the device through RecordPlanModule, and back returns the
 * edited config to the caller as "time" whether or not it was saved.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.base.views.WeekdayChooseActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.NetSDKUtils;
import com.mm.buss.cctv.recordplan.RecordPlanModule;
import com.mm.buss.cctv.recordplan.SetRecordPlanTask;

import java.util.ArrayList;

public class RecordPlanSettingActivity extends BaseActivity implements SetRecordPlanTask.OnSetRecordPlanResultListener{
	/**
	 * The six id arrays are parallel: entry i of each belongs to time section i, and initViews
	 * binds them into the view arrays in the same order.
	 */
	private final static int[] detectTimeLayoutIds = new int[]{R.id.detect_time1_layout,R.id.detect_time2_layout,R.id.detect_time3_layout,
															 R.id.detect_time4_layout,R.id.detect_time5_layout, R.id.detect_time6_layout};
	
	private final static int[] detectTimeIds = new int[]{R.id.detect_time1,R.id.detect_time2,R.id.detect_time3,
		 R.id.detect_time4,R.id.detect_time5, R.id.detect_time6};
	
	private final static int[] detectTimeTextIds = new int[]{R.id.detect_time1_text,R.id.detect_time2_text,R.id.detect_time3_text,
		 R.id.detect_time4_text,R.id.detect_time5_text, R.id.detect_time6_text};
	
	private final static int[] normalTimeIds = new int[]{R.id.time1_normal,R.id.time2_normal,R.id.time3_normal,
		 R.id.time4_normal,R.id.time5_normal, R.id.time6_normal};

	private final static int[] motionTimeIds = new int[]{R.id.time1_motion,R.id.time2_motion,R.id.time3_motion,
		 R.id.time4_motion,R.id.time5_motion, R.id.time6_motion};
	
	private final static int[] alarmTimeIds = new int[]{R.id.time1_alarm,R.id.time2_alarm,R.id.time3_alarm,
		 R.id.time4_alarm,R.id.time5_alarm, R.id.time6_alarm};
	
	private String[] weekNames;
	private Device device;
	private CFG_RECORD_INFO recordInfo;
	/**
	 * Indexes weekNames and the first dimension of stuTimeSection; starts at 0 and changes only
	 * through the day chooser.
	 */
	private int selectedDay;
	private int channelNum;
	
	private View[] timeLayouts = new View[6];
	private TextView[] timeTexts = new TextView[6];
	private TextView[] timeLabels = new TextView[6];
	private TextView[] normalChecks = new TextView[6];
	private TextView[] motionChecks = new TextView[6];
	private TextView[] alarmChecks = new TextView[6];
	private ProgressDialog progressDialog;
	private RelativeLayout detectDateLayout;
	private TextView detectDate;
	private View detectCopyLayout;
	private TextView detectCopy;
	/**
	 * Days picked in the copy chooser; null until the first pick and emptied when another day is
	 * selected, so copying stops until days are picked again.
	 */
	private ArrayList<Integer> usefulDays;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtility.setupWindow(this);
		setContentView(R.layout.record_plan_setting);
		initViews();
		loadData();
	}
	
	@Override
	protected void onDestroy(){
		dismissProgress();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the day chooser, 101 the copy-target chooser and 102 the time picker;
		// results without data are ignored.
		if(resultCode == Activity.RESULT_OK && data != null){
			switch(requestCode){
			case 100:
				// The day chooser returns the day under the "channelNum" key. The copy label and
				// target list are reset so that edits to the new day are not copied to days chosen
				// for the previous one.
				selectedDay = data.getIntExtra("channelNum", 0);
				detectDate.setText(weekNames[selectedDay]);
				detectCopy.setText("");
				showDay(selectedDay);
				if(usefulDays != null){
					usefulDays.clear();
				}
				break;
			case 101:
				usefulDays = data.getIntegerArrayListExtra("usefulDays");
				StringBuffer tempCopy = new StringBuffer();
				// Builds a space-separated label of the chosen day names, then copies at once so
				// the targets match the current day straight away.
				for(Integer day : usefulDays){
					tempCopy.append(weekNames[day] + " ");
				}
				detectCopy.setText(tempCopy.toString());
				copyToUsefulDays();
				break;
			case 102:
				int index = data.getIntExtra("index", 0);
		        String newTime = data.getStringExtra("time");
				
				// The text is set first so the row shows the picked value; setSectionTime then
				// writes it into section index of the selected day.
				timeTexts[index].setText(newTime);
				setSectionTime(index, newTime);
				copyToUsefulDays();
				break;
			}
			
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Back hands the edited config to the caller whether or not it was saved; the caller
    		// only keeps it in memory.
    		returnResult();
    	}
        return super.onKeyDown(keyCode, event);
    }

	private void returnResult(){
		Intent intent = new Intent();
		// RecordPlanConfigActivity reads this extra in onActivityResult and redraws its schedule
		// from it.
		intent.putExtra("time", recordInfo);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	@Override
	public void onResult(int msg) {
		// Zero means the device accepted the plan; one specific error code gets the no-permission
		// text joined to an error message, and every other code gets a generic error.
		if(msg == 0){
			showToast(com.mm.logic.R.string.common_msg_save_cfg_success, 20000);
        }else{
        	if(msg == -2147483623){
        		showToast(this.getString(com.mm.logic.R.string.common_msg_no_permission) + "," +
        				ErrorHelper.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
        	}else{
        		showToast(ErrorHelper.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
        	}
        }
		hindProgressDialog();
	}
	
	private void initViews(){
		TextView title = (TextView)this.findViewById(com.mm.android.playmodule.R.id.title_center);
		title.setText(com.mm.logic.R.string.remote_record);
    	
		ImageView leftBack = (ImageView)this.findViewById(R.id.title_left_image);
		leftBack.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
		leftBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});
		
		ImageView saveSet = (ImageView)this.findViewById(com.mm.android.playmodule.R.id.title_right_image);
		saveSet.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
		saveSet.setVisibility(View.VISIBLE);
		saveSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRecordPlan();
			}
		});
		
		detectDate = (TextView)this.findViewById(R.id.detect_date);
		
		detectDateLayout = (RelativeLayout)this.findViewById(R.id.detect_date_layout);
		detectDateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDayChooser(selectedDay);
			}
		});
		
		detectCopy = (TextView)this.findViewById(R.id.detect_copy);
		detectCopyLayout = this.findViewById(R.id.detect_copy_layout);
		detectCopyLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCopyChooser(selectedDay);
			}
		});
		
		OnClickListener copyClickListener;
		// sectionIndex is a final copy of i, so each listener edits its own section.
		for (int i = 0; i < 6; i++) {
			final int sectionIndex = i;
			timeLayouts[i] = this.findViewById(detectTimeLayoutIds[i]);
			timeTexts[i] = (TextView)this.findViewById(detectTimeIds[i]);
			timeLabels[i] = (TextView)this.findViewById(detectTimeTextIds[i]);
			normalChecks[i] = (TextView)this.findViewById(normalTimeIds[i]);
			motionChecks[i] = (TextView)this.findViewById(motionTimeIds[i]);
			alarmChecks[i] = (TextView)this.findViewById(alarmTimeIds[i]);
			
			// One listener serves all three check boxes of a section: it toggles the tapped box,
			// rebuilds the mask from all three tags, then pushes the section to the copy days.
			copyClickListener = new OnClickListener() {	
				@Override
				public void onClick(View v) {
					toggleCheck((TextView)v);
					saveSection(sectionIndex);
					copyToUsefulDays();
				}
			};
			normalChecks[i].setOnClickListener(copyClickListener);
			motionChecks[i].setOnClickListener(copyClickListener);
			alarmChecks[i].setOnClickListener(copyClickListener);
			// Appends the 1-based section number to the label's existing text, so the first label
			// gets " 1" added.
			timeLabels[i].setText(timeLabels[i].getText() + " " + (i + 1));
			timeLayouts[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String timeStr = timeTexts[sectionIndex].getText().toString();
					openTimePicker(sectionIndex, timeStr);
					copyToUsefulDays();
				}
			});
		}
	}
	
	
	private void loadData(){
		int deviceId = getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		
		channelNum = this.getIntent().getIntExtra("channelNum", 0);
		
		// Must be non-null, because showDay below reads recordInfo.stuTimeSection straight away.
		recordInfo = (CFG_RECORD_INFO)getIntent().getSerializableExtra("time");
		
		weekNames = this.getResources().getStringArray(com.mm.logic.R.array.week_short);
		
		selectedDay = 0;
		// Also sets the check tags that toggleCheck and saveSection read later.
		showDay(selectedDay);
	}

	private void saveRecordPlan(){
		showProgressDialog(com.mm.logic.R.string.common_msg_save_cfg, false);
        RecordPlanModule.getInstance().setRecordPlan(device, channelNum, recordInfo, this);
	}

	private void showDay(int day){
		detectDate.setText(weekNames[day]);
		// Each day row holds six CFG_TIME_SECTION entries, shown in order in the six section rows.
		CFG_TIME_SECTION[] timeMasks = recordInfo.stuTimeSection[day];
		for(int i=0; i<6; i++){
			showSection(i, timeMasks[i]);
			timeTexts[i].setText(NetSDKUtils.sectionTime2Str(timeMasks[i]));
		}
	}
	
	private void showSection(int index, CFG_TIME_SECTION timeMask){
		setCheckState(normalChecks[index],(timeMask.dwRecordMask & 0x00000004) != 0);
		setCheckState(motionChecks[index],(timeMask.dwRecordMask & 0x00000001) != 0);
		setCheckState(alarmChecks[index],(timeMask.dwRecordMask & 0x00000002) != 0);
	}
	
	private void setCheckState(TextView text, boolean isChecked){
		// The "on"/"off" tag is the stored check state; saveSection reads the tag, not the
		// drawable.
		text.setTag(isChecked ? "on" : "off");
		text.setCompoundDrawablesWithIntrinsicBounds(isChecked ? com.mm.logic.R.drawable.common_body_check_h : com.mm.logic.R.drawable.common_body_check_n, 0, 0, 0);
	}
	
	private void toggleCheck(TextView text){
		boolean isChecked = false;
		// Any tag other than "off" counts as checked, so that box turns off.
		if(text.getTag().equals("off")){
			isChecked = true;
		}
		setCheckState(text, isChecked);
	}
	
	private void setSectionTime(int index, String timeStr){
		// Expects "H:M:S-H:M:S"; for example "08:00:00-17:30:00" sets begin 8, 0, 0 and end 17,
		// 30, 0 on the selected day's section. A string without "-" or with fewer than three parts
		// on a side throws, and a non-numeric part throws NumberFormatException.
		String[] sectionTimes = timeStr.split("-");
		String[] startTime = sectionTimes[0].split(":");
		String[] endTime = sectionTimes[1].split(":");
		
		recordInfo.stuTimeSection[selectedDay][index].nBeginHour = Integer.valueOf(startTime[0]);
		recordInfo.stuTimeSection[selectedDay][index].nBeginMin = Integer.valueOf(startTime[1]);
		recordInfo.stuTimeSection[selectedDay][index].nBeginSec = Integer.valueOf(startTime[2]);

		recordInfo.stuTimeSection[selectedDay][index].nEndHour = Integer.valueOf(endTime[0]);
		recordInfo.stuTimeSection[selectedDay][index].nEndMin = Integer.valueOf(endTime[1]);
		recordInfo.stuTimeSection[selectedDay][index].nEndSec = Integer.valueOf(endTime[2]);
	}
	
	
	private void saveSection(int index){
		boolean isNormalChecked = normalChecks[index].getTag().equals("on");
		boolean isMotionChecked = motionChecks[index].getTag().equals("on");
		boolean isAlamChecked = alarmChecks[index].getTag().equals("on");  
		
		// Each bit is set or cleared on its own, so any other bits keep their value. Example: mask
		// 0x5 with motion unchecked and the rest unchanged gives 0x5 & 0xFFFFFFFE = 0x4.
		CFG_TIME_SECTION timeMask = recordInfo.stuTimeSection[selectedDay][index];
		timeMask.dwRecordMask = isMotionChecked ? (timeMask.dwRecordMask | 0x00000001): (timeMask.dwRecordMask & 0xFFFFFFFE); //motion
		timeMask.dwRecordMask = isAlamChecked ? (timeMask.dwRecordMask | 0x00000002): (timeMask.dwRecordMask & 0xFFFFFFFD); //alarm
		timeMask.dwRecordMask = isNormalChecked ? (timeMask.dwRecordMask | 0x00000004): (timeMask.dwRecordMask & 0xFFFFFFFB);//normal
	}

	private void copyToUsefulDays(){
		if(usefulDays==null)
			return;
		// Copies field by field into the existing section objects of each target day, all six
		// sections; the selected day is skipped because it is the source.
		for(int i=0; i<usefulDays.size(); i++){
			if(usefulDays.get(i)==selectedDay)
				continue;
			for(int j=0; j<6; j++){
				recordInfo.stuTimeSection[usefulDays.get(i)][j].dwRecordMask = recordInfo.stuTimeSection[selectedDay][j].dwRecordMask;
				recordInfo.stuTimeSection[usefulDays.get(i)][j].nBeginHour = recordInfo.stuTimeSection[selectedDay][j].nBeginHour;
				recordInfo.stuTimeSection[usefulDays.get(i)][j].nBeginMin = recordInfo.stuTimeSection[selectedDay][j].nBeginMin;
				recordInfo.stuTimeSection[usefulDays.get(i)][j].nBeginSec = recordInfo.stuTimeSection[selectedDay][j].nBeginSec;
				recordInfo.stuTimeSection[usefulDays.get(i)][j].nEndHour = recordInfo.stuTimeSection[selectedDay][j].nEndHour;
				recordInfo.stuTimeSection[usefulDays.get(i)][j].nEndMin = recordInfo.stuTimeSection[selectedDay][j].nEndMin;
				recordInfo.stuTimeSection[usefulDays.get(i)][j].nEndSec = recordInfo.stuTimeSection[selectedDay][j].nEndSec;
			}
		}
	}
	
	private void openDayChooser(int index){
    	Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(index);
        // The current day is passed as the only preset entry; type 1 with request 100 returns the
        // picked day.
        intent.putIntegerArrayListExtra("usefulDays", ids);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 100);
    }
	private void openCopyChooser(int index){
    	Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        // Type 3 with request 101 returns the copy targets as the "usefulDays" list.
        intent.putExtra("index", index);
        intent.putExtra("type", 3);
        goToActivityForResult(intent, 101);
    }
	private void openTimePicker(int index, String time){
    	Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        // The index comes back with the result so that request 102 knows which section the new
        // time belongs to.
        intent.putExtra("index", index);
        intent.putExtra("time", time);
        goToActivityForResult(intent, 102);
    }
	
	private void dismissProgress(){
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
