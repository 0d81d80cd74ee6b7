/*
 * Like the plain alarm-config task, loads one device by serial number and, only when its platform
 * value is 2, asks the SaaS service for its alarm switch states. It then stores each channel's
 * enabled alarm types and the device's subscription flag ("1" if any channel has one on, "0"
 * otherwise). It also sends a flattened device-level list of requested types, and it reports a
 * boolean through Callback on the main thread. The boolean is false unless a reply was received
 * and parsing began.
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
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSingeDeviceAlarmConfigsWithBackTask extends AsyncTask<String, Integer, Integer> {

	private Context mContext;
	private String mUserName;
	private String sn;
	private DeviceEntity mDevice;
	private Callback mCallback;
	/**
	 * Starts false and becomes true only once getAlarmStatus returns without a BusinessException.
	 * onPostExecute hands it to the callback.
	 */
	private boolean ret;

	public GetSingeDeviceAlarmConfigsWithBackTask(Context context, String userName, String sn, Callback callback) {
		mContext = context;
		mUserName = userName;
		this.sn = sn;
		mCallback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {

		mDevice = DeviceDao.getInstance(mContext, mUserName).getDeviceBySN(sn);
		if (mDevice!=null&&mDevice.getDevPlatform() == 2) {
		List<DeviceEntity> tempList = new ArrayList<DeviceEntity>();
		tempList.add(mDevice);
		getPaaSDevAlarmConfig(tempList);
		} 
		return null;
	}
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Runs after doInBackground, so the callback sees the final ret. It stays false when the
		// device is missing or not on platform 2.
		if(mCallback != null){
			mCallback.result(ret);
		}
	}
	
	//获取paas设备的报警开关
	private void getPaaSDevAlarmConfig(List<DeviceEntity> list) {
		if (list == null || list.size()==0) return;

		for (DeviceEntity device: list) {
			List<ChannelEntity> mSPList = ChannelDao.getInstance(mContext, mUserName).getChannelListBySN(device.getSN());
			Map<String, List<String>> channelAlarmConfigs = new HashMap<>();
			// Collects every channel's types in one list, duplicates included. For example, two
			// channels on a device with "MobileDetect" give ["mobileDetect", "mobileDetect"].
			List<String> alarmConfigs = new ArrayList<>();
			for (ChannelEntity channelEntity : mSPList) {
				List<String> tempList = new ArrayList<>();
				int cha = channelEntity.getNum();
				if (null != device.getAbility() && device.getAbility().contains("MobileDetect")) {
					alarmConfigs.add("mobileDetect");
					tempList.add("mobileDetect");
				}else {
					alarmConfigs.add("motionDetect");
					tempList.add("motionDetect");
				}
				if (device.getAbility()!=null&&device.getAbility().contains("HeaderDetect")) {
					alarmConfigs.add("headerDetect");
					tempList.add("headerDetect");
				}
				// Per-channel entries are keyed by the channel number as a string, with the same
				// types that were added to alarmConfigs.
				channelAlarmConfigs.put(String.valueOf(cha), tempList);
			}
			try {
				AbilityStatusInfo result = ProviderManager.getSaasService().getAlarmStatus(device.getSN(),
						alarmConfigs, channelAlarmConfigs, 15000);
				SparseArray<List<String>> sparseArray = new SparseArray<>();
				try {
					// Set before the reply is read, so an exception caught by the inner catch
					// still leaves ret true.
					ret = true;
					HashMap<String, String> tmp = result.getDeviceMap();
					for (String key2 : tmp.keySet()) {
						String value = tmp.get(key2);
					}
					// Entry i is read by position. Only values exactly equal to "on"
					// (case-sensitive) create a slot for i, and empty keys are not added to it.
					SparseArray<HashMap<String, String>> channelArray1 = result.getChannelArray();
					if (channelArray1 != null) {
						for (int i = 0; i < channelArray1.size(); i++) {
							HashMap<String, String> tmpHashMap = channelArray1.get(i);
							for (String key2 : tmpHashMap.keySet()) {
								String value = tmpHashMap.get(key2);
								if (value != null && value.equals("on")) {
									if (sparseArray.get(i) == null) {
										ArrayList<String> tmpList = new ArrayList<>();
										sparseArray.put(i, tmpList);
									}
									if (!"".equals(key2)) {
										List<String> tempList = sparseArray.get(i);
										tempList.add(key2);
										sparseArray.put(i, tempList);
									}

								}

								LogUtil.d("jdoe", "channelArray1 i:" + i + "--key:" + key2 + "--value" + value);
							}
						}
					}
					String sn = device.getSN();
					LogUtil.d("jdoe", "sn:" + sn + "--channels size:" + mSPList.size() + "--" + sparseArray.size());
					boolean isopen = false;
					for (int j = 0; j < mSPList.size(); j++) {
						ChannelEntity channelEntity = mSPList.get(j);
						// Channels whose slot was never created get null here. That null is stored
						// on the entity and in the database, and the check below guards against
						// it.
						List<String> alarmConfigs1 = sparseArray.get(channelEntity.getNum());
						if (alarmConfigs1 != null) {
							for (int i = 0; i < alarmConfigs1.size(); i++) {
								LogUtil.d("jdoe", "alarmConfigs:" + alarmConfigs1.get(i));
							}
						}
						channelEntity.setAlarmTypes(alarmConfigs1);
						ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(sn, channelEntity.getNum(), alarmConfigs1);
						// The first channel with a non-empty list sets the flag to "1" and saves
						// the device once; isopen keeps later channels from saving it again.
						if (mSPList.get(j).getAlarmTypes() != null && mSPList.get(j).getAlarmTypes().size()!=0 && !isopen) {
							isopen = true;
							//改为布防
							device.setAlarmSunscription("1");
							DeviceDao.getInstance(mContext, mUserName).updateDevice(device);
						}
						// On the last channel, with nothing on, the flag becomes "0". With no
						// stored channels, neither update runs.
						if (j==mSPList.size()-1 && !isopen) {
							//改为撤防
							device.setAlarmSunscription("0");
							DeviceDao.getInstance(mContext, mUserName).updateDevice(device);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}  catch (BusinessException e) {
				e.printStackTrace();
			}  
		}
	} 
	/**
	 * Called on the main thread with true once a reply was received and parsing began, otherwise
	 * false.
	 */
	public interface Callback{
		
		void result(boolean ret);
	}
}
