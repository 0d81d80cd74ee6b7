/*
 * Reads one device by serial number from the local store and, only when its platform value is 2,
 * asks the SaaS service which alarm switches are on for each of its channels. The reply is written
 * back to each channel's alarm types and to the device's alarm subscription flag, "1" if any
 * channel has an alarm on and "0" otherwise. There is no callback, and doInBackground returns
 * null, so callers learn the outcome only from the stored data.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetSingeDeviceAlarmConfigsTask extends AsyncTask<String, Integer, Integer> {

	private Context mContext;
	private String mUserName;
	private String sn;
	private DeviceEntity mDevice;

	public GetSingeDeviceAlarmConfigsTask(Context context, String userName, String sn) {
		mContext = context;
		mUserName = userName;
		this.sn = sn;
	}

	@Override
	protected Integer doInBackground(String... params) {

		// Kept in a field, though it is read only within this call.
		mDevice = DeviceDao.getInstance(mContext, mUserName).getDeviceBySN(sn);
		// A missing device or a platform value other than 2 ends the task with no request.
		if (mDevice!=null&&mDevice.getDevPlatform() == 2) {
		List<DeviceEntity> tempList = new ArrayList<DeviceEntity>();
		tempList.add(mDevice);
		getPaaSDevAlarmConfig(tempList);
		}
		return null;
	}

	/**
	 * 获取paas设备的报警开关
	 */
	private void getPaaSDevAlarmConfig(List<DeviceEntity> list) {
		if (list == null || list.size()==0) {
			return;
		}
		for (DeviceEntity device: list) {
			List<ChannelEntity> mSPList = ChannelDao.getInstance(mContext, mUserName).getChannelListBySN(device.getSN());
			Map<String, List<String>> channelAlarmConfigs = new HashMap<>();
			// The request map is keyed by the channel number as a string. A device whose ability
			// contains "MobileDetect" and "HeaderDetect" asks for ["mobileDetect", "headerDetect"]
			// on every channel; with neither, it asks for ["motionDetect"].
			for (ChannelEntity channelEntity : mSPList) {
				String cha = String.valueOf(channelEntity.getNum());
				List<String> tempList = new ArrayList<>();
				if (null != device.getAbility() && device.getAbility().contains("MobileDetect")) {
					tempList.add("mobileDetect");
				}else {
					tempList.add("motionDetect");
				}
				if (device.getAbility()!=null&&device.getAbility().contains("HeaderDetect")) {
					tempList.add("headerDetect");
				}
				channelAlarmConfigs.put(cha, tempList);
			}

			try {
				// Passes null as the device-level list, so only per-channel switches are
				// requested.
				AbilityStatusInfo result = ProviderManager.getSaasService().getAlarmStatus(device.getSN(),null, channelAlarmConfigs, 15000);
				SparseArray<List<String>> sparseArray = new SparseArray<>();
				if (result!=null) {
					SparseArray<HashMap<String, String>> channelArray = result.getChannelArray();
					// Entry i of the reply is read by position. Only keys whose value equals "on",
					// ignoring case, are kept for slot i.
					for (int i = 0; i < channelArray.size(); i++) {
						HashMap<String, String> tmpHashMap = channelArray.get(i);
						Iterator<String> it = tmpHashMap.keySet().iterator();
						List<String> alarmList = new ArrayList<>();
						while (it.hasNext()) {
							String key = it.next();
							String value = tmpHashMap.get(key);
							//on表示该开关打开
							if ("on".equalsIgnoreCase(value)) {
								alarmList.add(key);
							}
						}
						sparseArray.put(i,alarmList);
					}
					String sn = device.getSN();
					boolean isopen = false;
					for (int j=0;j<mSPList.size();j++) {
						ChannelEntity channelEntity = mSPList.get(j);
						// Channels with no slot in the reply get an empty list rather than null,
						// so the size check below is safe to call.
						List<String> alarmConfigs = sparseArray.get(channelEntity.getNum(), new ArrayList<String>());
						channelEntity.setAlarmTypes(alarmConfigs);
						ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(sn, channelEntity.getNum(), alarmConfigs);
						// The first channel with any alarm on sets the flag to "1" and saves the
						// device once. Later channels are skipped by isopen.
						if (mSPList.get(j).getAlarmTypes().size()!=0 && !isopen) {
							isopen = true;
							//改为布防
							device.setAlarmSunscription("1");
							DeviceDao.getInstance(mContext, mUserName).updateDevice(device);
						}
						// When the last channel is reached with nothing on, the flag becomes "0".
						// A device with no stored channels gets neither update.
						if (j==mSPList.size()-1 && !isopen) {
							//改为撤防
							device.setAlarmSunscription("0");
							DeviceDao.getInstance(mContext, mUserName).updateDevice(device);
						}
					}
				}

			}  catch (BusinessException e) {
				e.printStackTrace();
			}
		}
	}
	
}
