/*
 * Single shared dispatcher for alarm output operations on a device. Each public query or control
 * method starts a new task with this module as the listener. Each listener method relays the
 * task's error code and data to the one registered AlarmOutCallBack. There are six task types
 * mapped to six callback methods: output states, control results, output modes, trigger modes,
 * alarm box outputs and light outputs. Results are dropped when no callback is set, and
 * setCallBack replaces any previous one, so only the most recent caller receives results.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

public class AlarmOutModule implements IOControlTask.IOControlListener,
		QueryAlarmOutModeTask.OnQueryAlarmOutModeListener,
		QueryAlarmOutStateTask.OnQueryAlarmOutStateListener,
		QueryAlarmboxAlarmOutTask.QueryAlarmboxAlarmOutListener,
		QueryLightAlarmOutTask.QueryLightAlarmOutCallback,
		SetAlarmTriggerModeTask.SetAlarmTriggerModeListener {
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AlarmOutModule instance;
	public static AlarmOutModule getInstance() {
		if (instance == null) {
			instance = new AlarmOutModule();
		}
		return instance;
	}
	
	public static interface AlarmOutCallBack {
		void onAlarmOutStates(int errorCode, ALARM_CONTROL[] controls);

		void onAlarmOutControls(int errorCode, ALARM_CONTROL[] controls);
		
		void onAlarmOutModes(int errorCode, TRIGGER_MODE_CONTROL[] controls);
		
		void onAlarmOutTriggerModes(int errorCode, TRIGGER_MODE_CONTROL[] controls);
		
		void onAlarmboxAlarmOuts(int errorCode, ArrayList<AlarmboxAlarmOutInfo> alarmOutInfos);
		
		void onAlarmHorns(int errorCode, ArrayList<AlarmHornInfo> alarmOutInfos);
	}
	private AlarmOutCallBack callBack = null;

	public void setCallBack(AlarmOutCallBack callBack) {
		this.callBack = callBack;
	}
	
	/**
	 * The result arrives in onQueryAlarmOutState and goes out as onAlarmOutStates.
	 */
	public void queryAlarmOutState(Device device) {
		new QueryAlarmOutStateTask(device, this).execute();
	}

	/**
	 * The same controls array is handed back with the result in onAlarmOutControls.
	 */
	public void controlAlarmOut(Device device, ALARM_CONTROL[] controls) {
		new IOControlTask(device, controls, this).execute();
	}

	@Override
	public void onQueryAlarmOutState(int errorCode, int loginId, ALARM_CONTROL[] pState) {
		if (callBack != null) {
			callBack.onAlarmOutStates(errorCode, pState);
		}
	}

	@Override
	public void onIOControlResult(int errorCode, ALARM_CONTROL[] alarmControls) {
		if (callBack != null) {
			callBack.onAlarmOutControls(errorCode, alarmControls);
		}
	}
	
	public void queryAlarmOutMode(Device device) {
		new QueryAlarmOutModeTask(device, this).execute();
	}

	@Override
	public void onQueryAlarmOutMode(int errorCode, int loginId, TRIGGER_MODE_CONTROL[] pState) {
		if (callBack != null) {
			callBack.onAlarmOutModes(errorCode, pState);
		}
	}
	
	/**
	 * The result arrives in onTriggerModeSet and goes out as onAlarmOutTriggerModes.
	 */
	public void setAlarmTriggerMode(Device device, TRIGGER_MODE_CONTROL[] controls) {
		new SetAlarmTriggerModeTask(device, controls, this).execute();
	}
	
	@Override
	public void onTriggerModeSet(int errorCode, TRIGGER_MODE_CONTROL[] controls) {
		if (callBack != null) {
			callBack.onAlarmOutTriggerModes(errorCode, controls);
		}
	}
	
	public void queryAlarmboxAlarmOut(Device device) {
		new QueryAlarmboxAlarmOutTask(device, this).execute();
	}

	@Override
	public void onQueryAlarmboxAlarmOut(int errorCode, ArrayList<AlarmboxAlarmOutInfo> alarmOutInfos) {
		if (callBack != null) {
			callBack.onAlarmboxAlarmOuts(errorCode, alarmOutInfos);
		}
	}
	
	/**
	 * prefix is passed to QueryLightAlarmOutTask as is. Its result arrives in onQueried and goes
	 * out as onAlarmHorns.
	 */
	public void queryLightAlarmOut(Device device, String prefix) {
		new QueryLightAlarmOutTask(device, prefix, this).execute();
	}

	@Override
	public void onQueried(int errorCode, ArrayList<AlarmHornInfo> alarmOuts) {
		if (callBack != null) {
			callBack.onAlarmHorns(errorCode, alarmOuts);
		}
	}

}
