/*
 * Builds one list of push messages from PushMsgManager, sorted by time. Category 0 becomes
 * CCTVMessageBean, category 1 becomes DoorMessageBean, and categories 2 and 3 become MessageBean.
 * Each dispatch method appends to the list the caller passes in and then sorts that whole list.
 * Entries already in the list take part in the sort. The CCTV loader splits each raw message on
 * "::" and reads fields by position, choosing labels from the alarm type and the field count. It
 * drops messages whose device no longer exists.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageIniDispatcher {

	public MessageIniDispatcher() {
		pendingMessages = new ArrayList<Object>();
	}
	 /**
	  * Appends CCTV, door and other messages in that order, then runs one sort over the whole
	  * list.
	  */
	 public void dispatchAll(List<Object> pendingMessages) {
		 loadCctvMessages(pendingMessages);
		 loadDoorMessages(pendingMessages);
		 loadMessages(pendingMessages);
		 sortByTime(pendingMessages);
	 }
	 
	 public void dispatchCctv(List<Object> pendingMessages) {
		 loadCctvMessages(pendingMessages);
		 sortByTime(pendingMessages);
	 }
	 public void dispatchDoor(List<Object> pendingMessages) {
		 loadDoorMessages(pendingMessages);
		 sortByTime(pendingMessages);
	 }
	 public void dispatchMessage(List<Object> pendingMessages) {
		 loadMessages(pendingMessages);
		 sortByTime(pendingMessages);
	 }
	 
	 /**
	  * The context can be null, in which case every localized label is left empty.
	  */
	 private void loadCctvMessages(List<Object> pendingMessages) {
			Context context = ProviderManager.getAppProvider().getAppContext();
    		List<PushMsgHolder> tmpCCTVMessages = PushMsgManager.getInstance().getMessagesByCategory(0);
    		List<CCTVMessageBean> cctvMessages = new ArrayList<CCTVMessageBean>();
    		for (int j = 0; j < tmpCCTVMessages.size(); j++) {
    			PushMsgHolder holder = tmpCCTVMessages.get(j);
  	    	    String msg = holder.getmParseMsg();
    	    	
    	    	// Positions read below: 5 alarm id, 6 push type, 8 and 13 face tag parts, 9 cloud
    	    	// flag when there are exactly 10 fields, 10 to 12 type-specific extras, and 17 the
    	    	// stranger flag.
    	    	String[] temp = msg.split("::");
    	    	String alarm = holder.getmStrAlarmType();
    	    	String devName = holder.getmStrDevName();
    	    	String channel = "";
    	    	// Ids above CLOUD_DEVICE_BASE are cloud devices: the base is subtracted to get the
    	    	// DAO id, and the channel is found by serial number and channel number. Other ids
    	    	// use the local ChannelManager. A non-numeric channel string makes parseInt throw,
    	    	// which ends the whole load.
    	    	if (holder.getmDeviceId() > DeviceEntity.CLOUD_DEVICE_BASE) {
    	    		ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
    	    		DeviceEntity cloudDeviceEntity = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(holder.getmDeviceId() - DeviceEntity.CLOUD_DEVICE_BASE);
    	    		if (cloudDeviceEntity != null) {
	    	    		ChannelEntity ch = channelDao.getChannelBySNAndNum(cloudDeviceEntity.getSN(), Integer.parseInt(holder.getmStrChnNum()));
		    	    	if (ch != null) {
		    	    		channel = ch.getName();
		    	    	}
    	    		}
    	    	} else {
	    	    	Channel ch = ChannelManager.instance().getChannelByDIDAndNum(holder.getmDeviceId(), Integer.parseInt(holder.getmStrChnNum()));
	    	    	if (ch != null) {
	    	    		channel = ch.getName();
	    	    	}
    	    	}

    	    	// One-based channel number for display: a stored "0" is shown as "1".
    	    	String chNum = String.valueOf( Integer.parseInt(holder.getmStrChnNum()) + 1);
    	    	String alarmType = "";
    	    	if(null != context)//有时context为null
				{
	    	    	if (alarm.equals("FaceComparision")) {
	    	    		
	    	    		// Only "1" at position 17 gives the stranger text. In every other case the
	    	    		// tag is temp[8] + "-" + temp[13], with a literal "null" name replaced by
	    	    		// the no-name string. For example, "A" and "null" give "A-" followed by
	    	    		// the no-name text.
	    	    		if (temp.length > 17 && "1".equals(temp[17])) {
							alarmType = context.getString(R.string.push_stranger);
						}else if(temp.length > 17 && "0".equals(temp[17]))
						{
							String tag = temp[8]+ "-" + ((temp[13].equals("null"))?context.getString(R.string.common_no_name):temp[13]);
							alarmType = String.format(context.getString(R.string.push_check), tag);
						}
				  		else
						{
							String tag = temp[8]+ "-" + ((temp[13].equals("null"))?context.getString(R.string.common_no_name):temp[13]);
							alarmType = String.format(context.getString(R.string.push_check), tag);
						}
	    	    	}
	    	    	else if(alarm.equals("FaceComparision&FaceDetection"))
					{
						alarmType = context.getString(R.string.push_face);
					}
					else if(alarm.equals("AlarmLocal") && temp.length > 10)
					{
						alarmType = context.getString(R.string.push_type_part_switch);
					}
	    	    	else
					{
						alarmType = StringUtility.getAlarmStringByType(context, alarm);
					}
				}



		    	// 推送时间
	    	    String pushTime = holder.getmStrDateTime();
	    	    
	    	    String haveread = holder.ismMsgRead() ? "1" : "0";
	    	    String pushType = "0";
	    	    // Unanswered-call types get "3"; all others take position 6. If there are fewer
	    	    // than 7 fields, the exception is caught and pushType stays "0".
	    	    try {
	    	    	if (alarm.equals("NoAnswerCall") || alarm.equals("CallNoAnswered")) {
	    	    		pushType = String.valueOf(3);
	    	    	} else if (alarm.contains("FaceComparision")){
	    	    		pushType = temp[6];
	    	    	}else{
	    	    		pushType = temp[6];
	    	    	}
	    	    } catch (Exception e) {
	    	    	e.printStackTrace();
	    	    }
	    	    CCTVMessageBean cctvMessage = new CCTVMessageBean();
	    	    
	    	    cctvMessage.alarmKey = String.valueOf(holder.getmMessageID());
	    	    cctvMessage.alarmType = alarmType;
	    	    
	    	    cctvMessage.alarmKeyType = alarm;
	    	    
	    	    
	    	    // 设备的名字
	    	    if (holder.getmStrAlarmType().equals("StorageNotExist") || holder.getmStrAlarmType().equals("StorageLowSpace")
	    	    		|| holder.getmStrAlarmType().equals("StorageFailure")) {
		    	    cctvMessage.alarmDevice = devName;
	    	    } else if("BatteryLowPower".equals(holder.getmStrAlarmType())){
	    	    	cctvMessage.alarmDevice = devName;
	    	    	
	    	    } else if (holder.getmStrAlarmType().equals("AlarmBoxAlarm") && temp.length > 10) {
	    	    	// 借用alarmDevice显示通道号，以_分开
	    	    	String segment = temp[10];
	    	    	String segmentNum =segment.split("&&")[0];
	    	    	String segmentType = segment.split("&&")[1] ;
	    	    	cctvMessage.alarmDevice = devName +" - " + (context==null?"":context.getString(R.string.remote_chn_num)) + segmentNum +"_"+segmentType  ;
	    	    } else if (holder.getmStrAlarmType().equalsIgnoreCase("AlarmLocal")) {
	    	    	if (temp.length > 10) {
	    	    		cctvMessage.alarmDevice = devName + " - " + (channel.equals("")?((context==null?"":context.getString(R.string.remote_chn_num)) + " " + chNum):channel);
	    	    	} else {
	    	    		cctvMessage.alarmDevice = devName + " - " + (context==null?"":context.getString(R.string.remote_type_alarm_local)) + " " + chNum;
	    	    	}
	    	    } else if (holder.getmStrAlarmType().equals("AlarmNet")) {
	    	    	cctvMessage.alarmDevice = devName + " - " + (context==null?"":context.getString(R.string.remote_alarm_in)) + " " + chNum;
	    	    } else if(holder.getmStrAlarmType().equals("Low battery")|| holder.getmStrAlarmType().equals("Battery sufficiently charged"))
	    	    {
	    	    	cctvMessage.alarmDevice = devName;
	    	    }
	    	    else {
	    	    	// Default case: the channel name when one was found, else the channel label
	    	    	// plus the one-based number.
	    	    	cctvMessage.alarmDevice = devName + " - " + (channel.equals("")?((context==null?"":context.getString(R.string.remote_chn_num)) + " " + chNum):channel);
	    	    }
	    	    
	    	    cctvMessage.channelNum = chNum;
	    	    cctvMessage.deviceId = String.valueOf(holder.getmDeviceId());
	    	    cctvMessage.alarmTime = pushTime;
	    	    cctvMessage.alarmMsg = holder.getmParseMsg();
	    	    cctvMessage.alarmPushType = pushType;
	    	    // Read without a length check, so a message with fewer than 6 fields throws out of
	    	    // the method.
	    	    cctvMessage.alarmId = temp[5];
	    	    cctvMessage.alarmRead = haveread;
	    	    
	    	    // The cloud flag is taken only when there are exactly 10 fields; every other count
	    	    // gives "false".
	    	    cctvMessage.cloud = (temp.length == 10) ? temp[9] : "false";
	    	    // Needs at least 13 fields to read positions 10 to 12; the guard checks only for
	    	    // more than 10.
	    	    if (alarm.equals("CrossLineDetection") && temp.length > 10 ) {
	    	    	cctvMessage.objectType = temp[10];
	    	    	cctvMessage.smallImage = temp[11];
	    	    	cctvMessage.bigImage = temp[12];
    	    	}
	    	    if(alarm.equals("CrossRegionDetection") && temp.length > 10)
	    	    {
	    	    	cctvMessage.objectType = temp[10];
	    	    	cctvMessage.smallImage = temp[11];
	    	    	cctvMessage.bigImage = temp[12];
	    	    }
				// Reads position 10 with no length check.
				if(alarm.equals("CoaxialAlarmLocal"))
				{
					cctvMessage.mPart = temp[10];
				}
                if(alarm.equals("AlarmLocal") && temp.length > 10)
				{
					cctvMessage.mPart = temp[10];
				}
				if(alarm.equals("CoaxialHighTemperatureAlarm")|| alarm.equals("CoaxialLowTemperatureAlarm")|| alarm.equals("CoaxialHighHumidityAlarm") || alarm.equals("CoaxialLowHumidityAlarm"))
				{
					cctvMessage.value = temp[10];
				}
				if(alarm.equals("VideoMotion") && temp.length > 10)
				{
					cctvMessage.vmTYpe = temp[10];
				}
	    	    
    	    	// 过滤掉设备已经被删除的报警信息
	    	    if (holder.getmDeviceId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
        			//云设备
	    			DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)) ;
	    			DeviceEntity cloudDeviceModel = deviceDao.getDeviceById(holder.getmDeviceId() - DeviceEntity.CLOUD_DEVICE_BASE);	
	    			if (cloudDeviceModel != null) {
	    				cctvMessages.add(cctvMessage);
	    			}
        		} else {
        			if (DeviceManager.instance().isDevExistByDid(holder.getmDeviceId())) {
        				cctvMessages.add(cctvMessage);
        			}
        		}
    	    	
	        }
    		pendingMessages.addAll(cctvMessages);
	    }
	 
	 /**
	  * Takes the event type, device id, call id and time from positions 2, 3, 4 and 6. A
	  * non-numeric device id throws.
	  */
	 private void loadDoorMessages(List<Object> pendingMessages) {
			List<DoorMessageBean> doorMessages = new ArrayList<DoorMessageBean>();
        	List<PushMsgHolder> tmpDoorMessages = PushMsgManager.getInstance().getMessagesByCategory(1);
			for (int i = 0; i < tmpDoorMessages.size(); i++) {
    	    	String[] temp = tmpDoorMessages.get(i).getmParseMsg().split("::");
    	    	String eventType = temp[2];
    	    	int deviceId = Integer.valueOf(temp[3]);
    	    	String callID = temp[4];
    	    	String datetime = temp[6];
    	    	DoorMessageBean doorMessage = new DoorMessageBean();
    	    	doorMessage.mMsg = tmpDoorMessages.get(i).getmParseMsg();
    	    	
    	    	doorMessage.mMessageKey   = String.valueOf(tmpDoorMessages.get(i).getmMessageID());
    	    	doorMessage.mEventType = eventType;
    	    	doorMessage.mDeviceId = deviceId;
    	    	doorMessage.mCallID = callID;
    	    	doorMessage.mDateTime = datetime;
    	    	doorMessage.mIsRead = tmpDoorMessages.get(i).mMsgRead;
    	    	doorMessage.mDeviceName = DeviceManager.instance().getDeviceName(deviceId);
				// Position 8 is parsed only when present and not a literal true or false; in those
				// cases mAnswered keeps its default.
				if (temp.length > 8 && !"false".equalsIgnoreCase(temp[8]) && !"true".equalsIgnoreCase(temp[8])) {
					// Any nonzero number means answered.
					doorMessage.mAnswered = (Integer.valueOf(temp[8]) == 0) ? false : true;
				}
    	    	doorMessages.add(doorMessage);
    	    }
    		pendingMessages.addAll(doorMessages);
	      }
	 
	 /**
	  * Category 3 is appended to the list returned for category 2, and the two are handled as one
	  * list.
	  */
	 private void loadMessages(List<Object> pendingMessages) {
			List<PushMsgHolder> all = PushMsgManager.getInstance().getMessagesByCategory(2);
       	 	all.addAll(PushMsgManager.getInstance().getMessagesByCategory(3));
    		List<MessageBean> messages = new ArrayList<MessageBean>();

    		for (int i = 0; i < all.size(); i++) {
    	    	String snCode = DeviceManager.instance().getDeviceSN(all.get(i).getmStrUID());
    			// The part comes from the box serial number and the channel; its name is read with
    			// no null check.
    			AlarmPart part = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(snCode, Integer.valueOf(all.get(i).getmStrChnNum()));
    	    	MessageBean message = new MessageBean();
    	    	message.setmMessage(PushMsgManager.getInstance().convertToMessage(all.get(i), snCode));
    	    	message.setmChannelName(part.getName());
    	    	messages.add(message);
    	    }

        	pendingMessages.addAll(messages);
	 }
	 
	 /**
	  * Pulls the time string from each of the three bean types and compares the second against the
	  * first, so larger strings sort first. For example, "10:05" comes before "09:00". Other types
	  * compare as "" and end up last.
	  */
	 private class SortAllMsgByTime implements Comparator<Object> {

			public int compare(Object arg0, Object arg1) {

				String time = "";
				String timeAll = "";
				if (arg0 instanceof MessageBean) {
					time = ((MessageBean)arg0).getmMessage().getAlarmTime();
				} else if (arg0 instanceof DoorMessageBean) {
					time = ((DoorMessageBean)arg0).mDateTime;
				} else if (arg0 instanceof CCTVMessageBean) {
					time = ((CCTVMessageBean)arg0).alarmTime.toString();
				} 
				
				if (arg1 instanceof MessageBean) {
					timeAll = ((MessageBean)arg1).getmMessage().getAlarmTime();
				} else if (arg1 instanceof DoorMessageBean) {
					timeAll = ((DoorMessageBean)arg1).mDateTime;
				} else if (arg1 instanceof CCTVMessageBean) {
					timeAll = ((CCTVMessageBean)arg1).alarmTime.toString();
				}
				
				return timeAll.compareTo(time);
			}
		}

		private class SortByTime implements Comparator<Object> {

			public int compare(Object arg0, Object arg1) {
				String time = "";
				String timeAll = "";
				if (arg0 instanceof MessageBean) {
					time = ((MessageBean)arg0).getmMessage().getAlarmTime();
				} else if (arg0 instanceof DoorMessageBean) {
					time = ((DoorMessageBean)arg0).mDateTime;
				} else if (arg0 instanceof CCTVMessageBean) {
					time = ((CCTVMessageBean)arg0).alarmTime.toString();
				} 
				
				if (arg1 instanceof MessageBean) {
					timeAll = ((MessageBean)arg1).getmMessage().getAlarmTime();
				} else if (arg1 instanceof DoorMessageBean) {
					timeAll = ((DoorMessageBean)arg1).mDateTime;
				} else if (arg1 instanceof CCTVMessageBean) {
					timeAll = ((CCTVMessageBean)arg1).alarmTime.toString();
				}
				
				return timeAll.compareTo(time);
			}
		}
		 
	 /**
	  * Null or empty lists are left alone. Collections.sort is stable, so messages with equal
	  * times keep the order in which they were appended.
	  */
	 private void sortByTime(List<Object> datas) {
	        if(datas == null || datas.size() == 0) {
	        	return;
	        }
	        Collections.sort(datas, new SortAllMsgByTime());
	    }
	 
	    private List<Object> pendingMessages;
}
