/*
 * Pulls the account's cloud-stored list of locally added devices and saves each entry into the
 * local device database. For each entry, the encrypted device id is first decrypted with the
 * account's key. That decrypted id is then the key for decrypting the user name, password, IP and
 * DDNS domain. Each entry is turned into a Device, or a DoorDevice for door modules, and passed to
 * checkDeviceExistAndUpdate. That method updates a matching stored device or inserts a new one. A
 * SynchronizeDeviceEvent is posted at the end whether or not the fetch succeeded.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class LocalDeviceListTask extends AsyncTask<String, String, Integer> {
	@Override
	protected Integer doInBackground(String... params) {
		try {
			// A null or empty list skips the loop but still reaches the event post below.
			List<LocalDeviceToCloudEntity> entityList = ProviderManager.getDeviceProvider().getLocalDeviceToCloudList(15000);
			if(null != entityList && entityList.size() > 0){
				for(int i = 0; i < entityList.size(); i ++){
					LogHelper.d("blue", "local did = " + entityList.get(i).getDid(), null);
					// The decrypted did is reused for every other encrypted field of this entry,
					// so this step must succeed before any of them.
					String strDid = SynchronizeLocalDeviceHelper.getDecryptStr(ProviderManager.getAccountProvider().getDecryptKey(), entityList.get(i).getDid());
					LogHelper.d("blue", "decrypt did done", null);
					Device newDevice = new Device();
					if("DOOR".equals(entityList.get(i).getModuleType())){
						// The plain Device from the line above is replaced here. The later cast to
						// DoorDevice depends on the same "DOOR" check being repeated further down.
						newDevice = new DoorDevice();
						newDevice.setType(1);
					}else if("ALARM".equals(entityList.get(i).getModuleType())){
						newDevice.setType(2);
					}else{
						newDevice.setType(0);
					}
					newDevice.setDeviceName(entityList.get(i).getDeviceName());

					// An unset (0) port falls back to "37777".
					if(0 != entityList.get(i).getDevicePort()){
						newDevice.setPort(String.valueOf(entityList.get(i).getDevicePort()));
					}else{
						newDevice.setPort("37777");
					}

					newDevice.setUserName(SynchronizeLocalDeviceHelper.getDecryptStrByDid(strDid, entityList.get(i).getDeviceUser()));
					newDevice.setPassWord(SynchronizeLocalDeviceHelper.getDecryptStrByDid(strDid, entityList.get(i).getDevicePassword()));
					// Preview and playback map "StreamMain" to different numbers: preview gives 0,
					// otherwise 1; playback gives 1, otherwise 2.
					if("StreamMain".equals(entityList.get(i).getPreviewType())){
						newDevice.setPreviewType(0);
					}else{
						newDevice.setPreviewType(1);
					}
					if("StreamMain".equals(entityList.get(i).getPlaybackType())){
						newDevice.setPlaybackType(1);
					}else{
						newDevice.setPlaybackType(2);
					}
					newDevice.setChannelCount(1);

					// This is a substring test run before the exact matches, so any add type
					// containing "IP" takes this branch. If no branch matches, neither the IP nor
					// the device type is set here.
					if(entityList.get(i).getDeviceAddType().contains("IP")){
						newDevice.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(strDid, entityList.get(i).getDeviceIp()));
						newDevice.setDeviceType(3);
					}else if("P2P".equals(entityList.get(i).getDeviceAddType())){
						// P2P entries store the plain serial number in the IP field, not a
						// decrypted value.
						newDevice.setIp(entityList.get(i).getDeviceSN());
						newDevice.setDeviceType(4);
					}else if("P2POverSea".equals(entityList.get(i).getDeviceAddType())){
						newDevice.setIp(entityList.get(i).getDeviceSN());
						newDevice.setDeviceType(0);
					}else if("DahuaDDNS".equals(entityList.get(i).getDeviceAddType())){
						newDevice.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(strDid, entityList.get(i).getDeviceDdnsDomain()));
						newDevice.setDeviceType(2);
					}else if("QuickDDNS".equals(entityList.get(i).getDeviceAddType())){
						newDevice.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(strDid, entityList.get(i).getDeviceDdnsDomain()));
						newDevice.setDeviceType(1);
					}

					newDevice.setFromCloudLocal(1);
					if("DOOR".equals(entityList.get(i).getModuleType())){
						((DoorDevice)newDevice).setmRoomNo(entityList.get(i).getRoomName());
						((DoorDevice)newDevice).setmShowRoomNo(entityList.get(i).getShowRoomName());

						// Door devices get their room number and display room number set before
						// saving.
						checkDeviceExistAndUpdate((DoorDevice)newDevice);
					} else{
						checkDeviceExistAndUpdate(newDevice);
					}
				}
			}
		} catch (BusinessException e) {
			// An exception from any entry stops the loop. Entries already saved stay saved, and
			// the rest are skipped.
			e.printStackTrace();
		}

		// Listeners are notified after every run, including failed ones, so they cannot tell
		// success from this event alone.
		SynchronizeDeviceEvent event = new SynchronizeDeviceEvent("");
		EventBus.getDefault().post(event);

		return null;
	}

	/**
	 * Upserts a device. A stored device with the same IP, port and type is updated. Otherwise the
	 * device gets a fresh random UUID as its uid and is added.
	 */
	private void checkDeviceExistAndUpdate(Device device){
		if(DeviceManager.instance().isDevExist(device.getIp(), device.getPort(), device.getType())){
			DeviceManager.instance().updateDevice(device);
		} else {
			device.setUid(UUID.randomUUID().toString().trim());
			DeviceManager.instance().addDevice(device);
		}
	}
}
