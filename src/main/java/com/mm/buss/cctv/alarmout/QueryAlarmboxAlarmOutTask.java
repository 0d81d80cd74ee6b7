/*
 * Task that collects the alarm outputs of up to four extension alarm box modules. For each module
 * index it queries and parses the box capabilities. It then reads the ExAlarmOut configuration of
 * each output the box reports and appends one AlarmboxAlarmOutInfo per output to the list given to
 * the listener. A module whose capability query or parse fails is logged and skipped. A failed
 * output config read ends the task with the SDK's last error, and the list keeps whatever was read
 * up to that point.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;

/**
 * 查询报警箱的报警输出
 */
public class QueryAlarmboxAlarmOutTask extends BaseTask {
	
	private QueryAlarmboxAlarmOutListener listener;
	private ArrayList<AlarmboxAlarmOutInfo> alarmOutInfos;
	
	public static interface QueryAlarmboxAlarmOutListener {
		void onQueryAlarmboxAlarmOut(int errorCode, ArrayList<AlarmboxAlarmOutInfo> alarmOutInfos);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	public QueryAlarmboxAlarmOutTask(Device loginDevice,
			QueryAlarmboxAlarmOutListener listener) {
		this.listener = listener;
		this.mLoginDevice = loginDevice;
		// Created empty here so the listener gets a list, not null, whatever happens in doTask.
		alarmOutInfos = new ArrayList<AlarmboxAlarmOutInfo>();
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		//四个模块
		for (int i = 0; i < 4; i++) {
			CFG_CAP_EXALARMBOX_INFO exAlarmBoxCaps = new CFG_CAP_EXALARMBOX_INFO();
			// Raw reply buffer for the capability query, which ParseData then decodes into
			// exAlarmBoxCaps.
			char[] chRet = new char[1024];
			Integer stuCount = new Integer(0);
			
			if (INetSDK.QueryNewSystemInfo(loginHandle.handle,
					"alarm.getExAlarmBoxCaps",
					i,
					chRet,
					stuCount,
					5000)) {
				if (INetSDK.ParseData("alarm.getExAlarmBoxCaps", chRet, exAlarmBoxCaps, null)) {
					LogHelper.d("blue", "扩展报警模块：" + i, null);
					LogHelper.d("blue", "扩展报警模块输入个数：" + exAlarmBoxCaps.nAlarmInCount, null);
					LogHelper.d("blue", "扩展报警模块输出个数：" + exAlarmBoxCaps.nAlarmOutCount, null);
					for (int j = 0; j < exAlarmBoxCaps.nAlarmOutCount; j++) {
						CFG_EXALARMOUTPUT_INFO xAlarmOutput_info = null;
						
						IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
						inParam.nStrCommand = "ExAlarmOut";
						// Output channels are numbered in blocks of six per module. For example,
						// module 2, output 3 gives 2*6+3 = 15, and setNum stores the same number.
						inParam.nChannelID = i*6+j;
						OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
						outParam.outData =  new CFG_EXALARMOUTPUT_INFO();
						if (!CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParam, outParam)) {
							LogHelper.d("blue", "GetDevConfig failed!" , null);
							return INetSDK.GetLastError();
						}
						
						xAlarmOutput_info = (CFG_EXALARMOUTPUT_INFO) outParam.outData;
						
						LogHelper.d("blue", "报警通道名称 : " + (new String(xAlarmOutput_info.szChnName)).trim() , null);
						LogHelper.d("blue", "输出模式 : " + xAlarmOutput_info.nOutputMode , null);
						
						AlarmboxAlarmOutInfo alarmOutInfo = new AlarmboxAlarmOutInfo();
						alarmOutInfo.setExalarmoutput_info(xAlarmOutput_info);
						alarmOutInfo.setNum(i*6+j);
						alarmOutInfos.add(alarmOutInfo);
					}
				} else {
					LogHelper.d("blue", "ParseData Failed!",  null);
				}
				
			} else {
				LogHelper.d("blue", "QueryNewSystemInfo Failed!" , null);
			}
		}
		
		// Returns 0 even when every module was skipped, in which case the list is empty.
		return 0;
	}
	
	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onQueryAlarmboxAlarmOut(result, alarmOutInfos);
		}
	}


}
