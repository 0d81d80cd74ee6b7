/*
 * Static helpers for an Android client. Most of the code turns device and alarm type codes into
 * localized display text read from the app's string resources. The rest converts between channel
 * index lists and 32-bit word masks, checks and scores passwords, checks email shapes, converts
 * between bytes and strings, and GZIP-compresses or decompresses byte streams. It also serializes
 * Device records to JSON and back, masks user names for display, and packs two key byte arrays
 * into one encoded string. The class holds no state, and the helpers come in matched pairs such as
 * deviceToJsonObject with jsonToDevice, compress with decompress, and intArrayToMask with
 * getUseFulChns.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there are no instance fields, so callers share nothing but the
 * ChannelManager singleton that deviceToJsonObject reads.
 */
public class StringUtility {
	/**
	 * Sets one bit per channel index in a mask of 32-bit words and returns the same array it was
	 * given, not a copy. For example, indices {0, 33} leave mask[0] = 1 and mask[1] = 2. An index
	 * whose word falls past the end of mask, or a negative index, raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] intArrayToMask(int[] indices, int[] mask) {

		// Clearing first means bits left over from an earlier use of the caller's array cannot
		// leak into the result.
		for (int i = 0; i < mask.length; ++i) {

			mask[i] = 0;
		}

		for (int i = 0; i < indices.length; ++i) {

			// Word position is index / 32 and bit position is index % 32, so index 33 lands in
			// word 1, bit 1. A repeated index just sets the same bit again.
			int t = indices[i] / 32;
			// Bit 31 is written as 1 << 31, which is a negative int, but OR-ing it in still sets
			// exactly that one bit.
			mask[t] |= (1 << (indices[i] % 32));
		}
		return mask;
	}

	/**
	 * Does the reverse of intArrayToMask over exactly 16 words, which gives channel numbers 0 to
	 * 511 in ascending order. chnMask must hold at least 16 entries. For example, chnMask[0] = 5
	 * and chnMask[1] = 1 give {0, 2, 32}.
	 */
	public static int[] getUseFulChns(int[] chnMask) {
		// 512 slots are enough because 16 words of 32 bits can report at most 512 set channels.
		int[] temp = new int[512];
		int count = 0;
		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < 32; j++) {
				int val = chnMask[i];
				// The test is against != 0 rather than > 0, so bit 31, whose mask value is
				// negative, is still detected.
				if ((val & (1 << j)) != 0) {
					temp[count] = i * 32 + j;
					count++;
				}
			}
		}
		// The scratch array is trimmed to the count actually found, so an all-zero mask returns an
		// empty array.
		int[] result = new int[count];
		System.arraycopy(temp, 0, result, 0, count);
		return result;
	}

	/**
	 * Appends a colon and a localized object label, for use as a suffix after an alarm name. The
	 * match is case-sensitive, and any other value, including null, gives an empty string so the
	 * caller's text stays unchanged.
	 */
	public static final String getObjectStringByType(Context mContext, String type) {
		if ("Human".equals(type))
			return ":" + mContext.getString(R.string.alarm_object_human);
		else if ("Vehicle".equals(type))
			return ":" + mContext.getString(R.string.alarm_object_vehicle);
		else if ("NonMotor".equals(type))
			return ":" + mContext.getString(R.string.alarm_object_nonmotor);
		else
			return "";
	}

	/**
	 * Like getObjectStringByType but case-insensitive. It knows the combined human-and-vehicle and
	 * PIR labels, has no NonMotor label, and still returns an empty string for unknown or null
	 * input.
	 */
	public static final String getAlarmTypeStringByType(Context mContext, String type) {
		if ("Human".equalsIgnoreCase(type))
			return ":" + mContext.getString(R.string.alarm_object_human);
		else if ("Vehicle".equalsIgnoreCase(type))
			return ":" + mContext.getString(R.string.alarm_object_vehicle);
		else if ("HumanAndVehicle".equalsIgnoreCase(type))
			return ":" + mContext.getString(R.string.alarm_object_humanandvehicle);
		else if ("PIR".equalsIgnoreCase(type))
			return ":" + mContext.getString(R.string.alarm_object_pir);
		else
			return "";
	}

	/**
	 * Returns a dash and a localized sensor-part label. Unlike the two helpers above, an unmatched
	 * or null type still yields the unknown-part label rather than an empty string.
	 * EmergencySwitch and UrgencyButton share one label.
	 */
	public static final String getPartByType(Context mContext, String type) {
		if ("DoorMagnetism".equalsIgnoreCase(type))
			return "-" + mContext.getString(R.string.gateway_part_door_lock);
		else if ("PassiveInfrared".equalsIgnoreCase(type))
			return "-" + mContext.getString(R.string.gateway_part_infrared);
		else if ("CurtainSensor".equalsIgnoreCase(type))
			return "-" + mContext.getString(R.string.gateway_part_curtain);
		else if ("WaterSensor".equalsIgnoreCase(type))
			return "-" + mContext.getString(R.string.gateway_part_water);
		else if ("SmokingSensor".equalsIgnoreCase(type))
			return "-" + mContext.getString(R.string.gateway_part_smoking);
		else if ("EmergencySwitch".equalsIgnoreCase(type))
			return "-" + mContext.getString(R.string.gateway_part_emergency);
		else if ("UrgencyButton".equalsIgnoreCase(type))
			return "-" + mContext.getString(R.string.gateway_part_emergency);
		else
			return "-" + mContext.getString(R.string.gateway_part_unknown);
	}

	/**
	 * Maps two solar battery status phrases, compared case-insensitively, to their localized texts
	 * with no prefix. Anything else gives an empty string.
	 */
	public static final String getSolarAlarmByType(Context mContext, String type) {
		if ("Low battery".equalsIgnoreCase(type))
			return mContext.getString(R.string.solar_alarm_low_battery);// 电池电量低
		else if ("Battery sufficiently charged".equalsIgnoreCase(type))
			return mContext.getString(R.string.solar_alarm_nattery_sufficiently_charged);// 电池电量充足
		else
			return "";
	}

	/**
	 * Resolves a push or alarm type code to a display string by walking one long if-else chain,
	 * and the first branch that matches wins. Exact checks, some case-sensitive and some not, are
	 * mixed with contains() checks. Reordering branches can therefore change results, because a
	 * contains() test placed higher catches every code that merely includes that word. An unknown
	 * code falls through to the unknown-alarm text with the raw code shown in parentheses.
	 */
	public static final String getAlarmStringByType(Context mContext, String type) {
		// 根据type从array中获取当前类型对应的字符串
		if (TextUtils.isEmpty(type))
			return "";
		// Four codes are read by position from the push_type array, at indexes 1, 3, 5, 6 and 7,
		// so that array must keep at least eight entries in its current order.
		String[] typeArray = mContext.getResources().getStringArray(R.array.push_type);

		// This case-sensitive test only catches the exact spelling "AlarmLocal". Other casings
		// such as "alarmLocal" skip it and reach the later case-insensitive branch, which uses a
		// different resource string.
		if (type.equals("AlarmLocal")) {
			return typeArray[3];
		} else if (type.equalsIgnoreCase("VideoMotion") || type.equalsIgnoreCase("mobileDetect")) {
			return mContext.getString(R.string.push_type_vedio_motion);// 移动侦测
		} else if (type.equals("human") || type.equals("HumanDetection")) {
			return mContext.getString(R.string.device_alarm_type_header_motion);
		} else if (type.equalsIgnoreCase("VideoBlind")) {
			return typeArray[1];
		} else if (type.equals("StorageNotExist")) {
			return typeArray[5];
		} else if (type.equals("StorageLowSpace")) {
			return typeArray[6];
		} else if (type.equals("StorageFailure")) {
			return typeArray[7];
		} else if (type.equals("NoAnswerCall")) {
			return mContext.getString(R.string.push_door_call);
		} else if (type.equals("CallNoAnswered")) {
			return mContext.getString(R.string.push_door_call);
		} else if (type.equals("FaceDetection")) {
			return mContext.getString(R.string.push_face);
		} else if (type.equals("PreventRemove")) {
			return mContext.getString(R.string.push_type_prevent_remove);
		} else if (type.equals("ActiveInfrared")) {//主动红外警笛
			return mContext.getString(R.string.push_type_active_infrared);
		} else if (type.equals("GasSensor")) {
			return mContext.getString(R.string.push_type_gas_sensor);
		} else if (type.equals("SmokingSensor")) {
			return mContext.getString(R.string.push_type_smoking_sensor);
		} else if (type.equals("UrgencyButton")) {
			return mContext.getString(R.string.push_type_urgency_button);
		} else if (type.equals("DoorMagnetism")) {
			return mContext.getString(R.string.push_type_door_magnetism);
		} else if (type.equals("Steal")) {
			return mContext.getString(R.string.push_type_steal);
		} else if (type.equals("Perimeter")) {
			return mContext.getString(R.string.push_type_perimeter);
		} else if (type.equals("DoorBell")) {
			return mContext.getString(R.string.push_type_door_bell);
		} else if (type.equals("HeatImagingTemper")) {
			return mContext.getString(R.string.push_type_temperature);
		} else if (type.equals("FireWarning")) {
			return mContext.getString(R.string.push_type_firewaring);
		} else if (type.equals("VideoUnFocus")) {
			return mContext.getString(R.string.push_type_unfocus_detection);
		} else if (type.equals("CrossLineDetection")) {
			return mContext.getString(R.string.push_type_crossLine_detection);
		} else if (type.equals("CrossRegionDetection")) {
			return mContext.getString(R.string.push_type_crossregion_detection);
		} else if (type.equals("LeftDetection")) {
			return mContext.getString(R.string.push_type_left_detection);
		} else if (type.equals("TakenAwayDetection")) {
			return mContext.getString(R.string.push_type_takenaway_detection);
		} else if (type.equals("SceneChange")) {
			return mContext.getString(R.string.push_type_scenechange);
		} else if (type.equals("AudioAnomaly")) {
			return mContext.getString(R.string.push_type_audio_detection);
		} else if (type.equals("BetweenRulesTemperDiffAlarm")) {
			return mContext.getString(R.string.push_type_difference_in_temperature);
		} else if (type.equals("HotSpotWarning")) {
			return mContext.getString(R.string.push_type_hotspot_warning);
		} else if (type.equals("ColdSpotWarning")) {
			return mContext.getString(R.string.push_type_coldspot_warning);
		} else if (type.equals("FaceOverHeating")) {
			return mContext.getString(R.string.push_type_fever_warning);
		} else if (type.equals("RCEmergencyCall")) {
			return mContext.getString(R.string.push_type_alarmbox_rcemergencycall);
		} else if (type.equals("WireLessDevLowPower")) {
			return mContext.getString(R.string.push_type_alarmbox_wireLessDevLowPower);
		} else if (type.equals("SensorAbnormal")) {
			return mContext.getString(R.string.push_type_alarmbox_SensorAbnormal);
		} else if (type.equals("ModuleLost")) {
			return mContext.getString(R.string.push_type_alarmbox_ModuleLost);
		} else if (type.equals("PartsSelfCheck")) {
			return mContext.getString(R.string.push_type_alarm_parts_self_check);
		} else if (type.equals("UnderVoltage")) {
			return mContext.getString(R.string.push_type_under_voltage);
		} else if (type.equals("OverVoltage")) {
			return mContext.getString(R.string.push_type_over_voltage);
		} else if (type.equals("QueueNumDetection")) {
			return mContext.getString(R.string.push_type_queue_num);
		} else if (type.equals("QueueStayDetection")) {
			return mContext.getString(R.string.push_type_queue_stay);
		} else if (type.contains("SceneChange")) {
			return mContext.getString(R.string.push_type_scenechange);
		} else if (type.contains("LeHeadDetection")) {
			return mContext.getString(R.string.push_type_lehead_detection);
		} else if (type.contains("AlarmNet")) {
			return mContext.getString(R.string.push_type_net_alarm);
		} else if (type.contains("AlarmIPC")) {
			return mContext.getString(R.string.push_type_pic_outside);
		} else if (type.contains("AlarmBoxAlarm")) {
			return mContext.getString(R.string.push_type_alarm_box);
		} else if (type.equalsIgnoreCase("FaceComparision")) {
			return mContext.getString(R.string.push_type_face_comparison);//人脸比对
		} else if (type.equals("CallBellEvent") || type.equals("callBellEvent")) {
			return mContext.getString(R.string.db11_call_event);//呼叫事件
		} else if (type.equals("DoorbellCall") || "callEvent".equalsIgnoreCase(type) || "transfer_VideoTalkLog".equalsIgnoreCase(type)) {
			return mContext.getString(R.string.push_door_call);
		} else if (type.equalsIgnoreCase("IntrusionAlarm") || type.equalsIgnoreCase("Intrusion Alarm")) {
			return mContext.getString(R.string.push_type_intrusion_alarm);
		} else if (type.equals("CoaxialHighTemperatureAlarm")) {
			return mContext.getString(R.string.push_type_high_temperature);
		} else if (type.equals("CoaxialLowTemperatureAlarm")) {
			return mContext.getString(R.string.push_type_low_temperature);
		} else if (type.equals("CoaxialHighHumidityAlarm")) {
			return mContext.getString(R.string.push_type_high_humidity);
		} else if (type.equals("CoaxialLowHumidityAlarm")) {
			return mContext.getString(R.string.push_type_low_humidity);
		} else if (type.equals("CoaxialAlarmLocal")) {//公用报警
			return mContext.getString(R.string.push_type_part_switch);
		} else if (type.equals("BatteryLowPower")) {
			return mContext.getString(R.string.push_type_low_power_alarm_kind);
		} else if (type.contains("AreaAlarm")) {
			return mContext.getString(R.string.push_type_intrusion_alarm);
		} else if (type.contains("SystemTamper")) {
			return mContext.getString(R.string.push_type_alarmbox_SensorAbnormal);
		} else if (type.contains("ZoneModuleLost")) {
			return mContext.getString(R.string.push_type_alarmbox_ModuleLost);
		} else if (type.contains("ACLoss")) {
			return mContext.getString(R.string.push_type_wired_alarm_acloss);
		} else if (type.contains("LowSystemBattery")) {
			return mContext.getString(R.string.push_type_alarmbox_wireLessDevLowPower);
		} else if (type.contains("TumbleDetection")) {
			return mContext.getString(R.string.sba_tumble);
		} else if (type.contains("StayDetection") && !type.equalsIgnoreCase("queueStayDetection")) {
			return mContext.getString(R.string.sba_stay);
		} else if (type.contains("FightDetection")) {
			return mContext.getString(R.string.sba_fight);
		} else if (type.contains("DistanceDetection")) {
			return mContext.getString(R.string.sba_distance);
		} else if (type.contains("ManNumDetection")) {
			return mContext.getString(R.string.sba_man_num);
		} else if (type.contains("VideoLoss")) {
			return mContext.getString(R.string.push_type_alarm_offline);
		} else if (type.equalsIgnoreCase("SmokingDetect")) {
			return mContext.getString(R.string.Smoking_alarm);
		} else if (type.equalsIgnoreCase("PhoneCallDetect")) {
			return mContext.getString(R.string.Phonecall_alarm);
		} else if (type.equals("Low battery") || type.equalsIgnoreCase("transfer_SCADADevAlarm_LowBattery")) {
			return mContext.getString(R.string.solar_alarm_low_battery);
		} else if (type.equals("Battery sufficiently charged") || type.equalsIgnoreCase("transfer_SCADADevAlarm_BatteryRestored")) {
			return mContext.getString(R.string.solar_alarm_nattery_sufficiently_charged);
		} else if (type.equals("SmartMotionHuman") || type.equals("smdHuman")) {
			return mContext.getString(R.string.push_type_smartmotionhuman);
		} else if (type.equals("SmartMotionVehicle") || type.equals("smdVehicle")) {
			return mContext.getString(R.string.push_type_smartmotionvehicle);
		} else if (type.equals("smdHumanAndVehicle")) {
			return mContext.getString(R.string.push_type_smartmotionvehicleandperson);
		} else if (type.equals("FireAlarm")) {
			return mContext.getString(R.string.push_type_fire_alarm);
		} else if (type.equals("CurtainSensor")) {
			return mContext.getString(R.string.push_type_curtain_sensor);
		} else if (type.equals("AudioMutation")) {//音频突变报警
			return mContext.getString(R.string.push_type_audio_mutation);
		} else if (type.equals("MoveDetection") || type.equalsIgnoreCase("transfer_MoveDetection")) {
			return mContext.getString(R.string.push_type_quick_move);
		} else if (type.equals("SmokeDetection")) {//推送烟感报警
			return mContext.getString(R.string.visible_smoking_alarm);
		} else if (type.equalsIgnoreCase("AlarmPIR")) {
			return mContext.getString(R.string.message_msgtype_alarmpir);
		} else if (type.equalsIgnoreCase("TrafficJunction")) {
			return mContext.getString(R.string.vehicle_license_recognition);
		} else if (type.equalsIgnoreCase("Duress")) {
			return mContext.getString(R.string.stress_alarm);// 胁迫报警
		} else if (type.equalsIgnoreCase("DoorNotClosed")) {
			return mContext.getString(R.string.door_time_out);// 门超时未关好报警
		} else if (type.equalsIgnoreCase("BreakIn")) {
			return mContext.getString(R.string.someone_broke_in);// 非法闯入
		} else if (type.equalsIgnoreCase("ChassisIntruded")) {
			return mContext.getString(R.string.message_msgtype_sensorabnormal);// 门禁一体机打开或关闭
		} else if (type.equalsIgnoreCase("AccessControlBlacklist")) {
			return mContext.getString(R.string.blacklist_alarm);// 黑名单告警
		} else if (type.equalsIgnoreCase("MaliciousAccessControl")) {
			return mContext.getString(R.string.malicious_alarm);// 恶意开门/关门报警
		} else if (type.equalsIgnoreCase("AccessControl") || type.contains("AccessControl")) {
			return mContext.getString(R.string.anti_pass_alarm);
		} else if (type.equalsIgnoreCase("aiPerArea")) {
			return mContext.getString(R.string.push_type_crossregion_detection) + ":" + mContext.getString(R.string.alarm_object_human);
		} else if (type.equalsIgnoreCase("aiVehArea")) {
			return mContext.getString(R.string.push_type_crossregion_detection) + ":" + mContext.getString(R.string.alarm_object_vehicle);
		} else if (type.equalsIgnoreCase("aiNonVehArea")) {
			return mContext.getString(R.string.push_type_crossregion_detection) + ":" + mContext.getString(R.string.alarm_object_nonmotor);
		} else if (type.equalsIgnoreCase("aiUnknownArea")) {
			return mContext.getString(R.string.push_type_crossregion_detection);
		} else if (type.equalsIgnoreCase("aiPerLine")) {
			return mContext.getString(R.string.push_type_crossLine_detection) + ":" + mContext.getString(R.string.alarm_object_human);
		} else if (type.equalsIgnoreCase("aiVehLine")) {
			return mContext.getString(R.string.push_type_crossLine_detection) + ":" + mContext.getString(R.string.alarm_object_vehicle);
		} else if (type.equalsIgnoreCase("aiNonVehLine")) {
			return mContext.getString(R.string.push_type_crossLine_detection) + ":" + mContext.getString(R.string.alarm_object_nonmotor);
		} else if (type.equalsIgnoreCase("aiUnknownLine")) {
			return mContext.getString(R.string.push_type_crossLine_detection);
		} else if (type.equalsIgnoreCase("leftDetection")) {
			return mContext.getString(R.string.push_type_left_detection);
		} else if (type.equalsIgnoreCase("fastMoving")) {
			return mContext.getString(R.string.push_type_quick_move);
		} else if (type.equalsIgnoreCase("queueNumDetection")) {
			return mContext.getString(R.string.push_type_queue_num);
		} else if (type.equalsIgnoreCase("queueStayDetection")) {
			return mContext.getString(R.string.push_type_queue_stay);
		} else if (type.equalsIgnoreCase("aiFaceDetect") || type.equalsIgnoreCase("transfer_FaceDetection")) {
			return mContext.getString(R.string.push_face);
		} else if (type.equalsIgnoreCase("aiAFaceCompa") || type.equalsIgnoreCase("aiFriendFaceCompa") || type.equalsIgnoreCase("aiStrangerFaceCompa")
				|| type.equalsIgnoreCase("rtFaceCompa")) {
			return mContext.getString(R.string.push_type_face_comparison);
		} else if (type.equalsIgnoreCase("transfer_FaceRecognition")) {
			return mContext.getString(R.string.push_type_face_comparison);
		} else if (type.equalsIgnoreCase("smdHuman")) {
			return mContext.getString(R.string.push_type_smartmotionhuman);
		} else if (type.equalsIgnoreCase("smdVehicle")) {
			return mContext.getString(R.string.push_type_smartmotionvehicle);
		} else if (type.equalsIgnoreCase("netMonitorAbort")) {
			// netMonitorAbort is shown with the outline text, while transfer_NetMonitorAbort
			// further down uses the channel-offline text.
			return mContext.getString(R.string.push_type_pic_outline);
		} else if (type.equalsIgnoreCase("alarmLocal")) {
			return mContext.getString(R.string.message_msgtype_alarmlocal);
		} else if (type.equalsIgnoreCase("goodsMove")) {
			return mContext.getString(R.string.goodes_move);
		} else if (type.equalsIgnoreCase("storageEmpty")) {
			return mContext.getString(R.string.storage_empty);
		} else if (type.equalsIgnoreCase("storageAbnormal")) {
			return mContext.getString(R.string.storage_abnormal);
		} else if (type.equalsIgnoreCase("storageNormal")) {//内部告警
			return mContext.getString(R.string.storage_normal);
		} else if (type.equalsIgnoreCase("alarmNet") || type.equalsIgnoreCase("transfer_AlarmNet")) {
			return mContext.getString(R.string.push_type_net_alarm);//网络通道告警
		} else if (type.equalsIgnoreCase("offline")) {
			return mContext.getString(R.string.device_detail_online_status_outline);//通道断线
		} else if (type.equalsIgnoreCase("alarmBoxAlarm")) {
			return mContext.getString(R.string.push_type_alarm_box);//报警盒子告警
		} else if (type.equalsIgnoreCase("takenAwayDetection")) {
			return mContext.getString(R.string.push_type_takenaway_detection);//物品移位检测
		} else if (type.equalsIgnoreCase("sceneChange")) {
			return mContext.getString(R.string.push_type_scenechange);//场景变化告警
		} else if (type.equalsIgnoreCase("underVoltage")) {
			return mContext.getString(R.string.push_type_under_voltage);//欠压报警
		} else if (type.equalsIgnoreCase("overVoltage")) {
			return mContext.getString(R.string.push_type_over_voltage);//过压报警
		} else if (type.equalsIgnoreCase("audioAnomaly")) {
			return mContext.getString(R.string.push_type_audio_detection);//音频检测
		} else if (type.equalsIgnoreCase("highTemAbnormal")) {
			return mContext.getString(R.string.push_type_high_temperature);//温度异常
		} else if (type.equalsIgnoreCase("lowTemAbnormal")) {
			return mContext.getString(R.string.push_type_low_temperature);//温度异常
		} else if (type.equalsIgnoreCase("fireAlarm")) {
			return mContext.getString(R.string.push_type_firewaring);//火警详测
		} else if (type.equalsIgnoreCase("heatImagingTemper")) {
			return mContext.getString(R.string.push_type_temperature);//热成像测温报警
		} else if (type.equalsIgnoreCase("videoUnFocus")) {
			return mContext.getString(R.string.push_type_unfocus_detection);//失焦报警
		} else if (type.equalsIgnoreCase("betweenRulesTemperDiffAlarm")) {
			return mContext.getString(R.string.push_type_difference_in_temperature);//规则间温差
		} else if (type.equalsIgnoreCase("smokeAlarm")) {
			return mContext.getString(R.string.Smoking_alarm);//抽烟检测
		} else if (type.equalsIgnoreCase("phoneCallDetect")) {
			return mContext.getString(R.string.Phonecall_alarm);//打电话检测
		} else if (type.equalsIgnoreCase("hotSpotWarning")) {
			return mContext.getString(R.string.push_type_hotspot_warning);//热点报警
		} else if (type.equalsIgnoreCase("coldSpotWarning")) {
			return mContext.getString(R.string.push_type_coldspot_warning);//冷点报警
		} else if (type.equalsIgnoreCase("faceOverHeating")) {
			return mContext.getString(R.string.push_type_fever_warning);//发热报警
		} else if (type.equalsIgnoreCase("highTemAbnormal")) {
			return mContext.getString(R.string.push_type_high_temperature);//高温报警
		} else if (type.equalsIgnoreCase("lowTemAbnormal")) {
			return mContext.getString(R.string.push_type_low_temperature);//低温报警
		} else if (type.equalsIgnoreCase("highHumAbnormal")) {
			return mContext.getString(R.string.push_type_high_humidity);//高湿报警
		} else if (type.equalsIgnoreCase("lowHumAbnormal")) {
			return mContext.getString(R.string.push_type_low_humidity);//低湿报警
		} else if (type.equalsIgnoreCase("wireLessDevLowPower")) {
			return mContext.getString(R.string.push_type_alarmbox_wireLessDevLowPower);//低功耗报警
		} else if (type.equalsIgnoreCase("tumbleDetection")) {
			return mContext.getString(R.string.sba_tumble);//倒地检测
		} else if (type.equalsIgnoreCase("hoveringAlarm")) {
			return mContext.getString(R.string.sba_stay);//停留检测
		} else if (type.equalsIgnoreCase("fightDetection")) {
			return mContext.getString(R.string.sba_fight);//斗殴检测
		} else if (type.equalsIgnoreCase("distanceDetection")) {
			return mContext.getString(R.string.sba_distance);//间距检测
		} else if (type.equalsIgnoreCase("manNumDetection")) {
			return mContext.getString(R.string.sba_man_num);//人数统计
		} else if (type.equalsIgnoreCase("storageReboot")) {
			return mContext.getString(R.string.storage_reboot);
		} else if (type.equalsIgnoreCase("abAlarmSound")) {
			return mContext.getString(R.string.push_type_abalarmsound);
		} else if (type.equalsIgnoreCase("online")) {
			return mContext.getString(R.string.device_detail_online_status_online);//通道上线
		} else if (type.equalsIgnoreCase("sirenOn")) {
			return mContext.getString(R.string.siren_on);
		} else if (type.equalsIgnoreCase("sirenOff")) {
			return mContext.getString(R.string.siren_off);
		} else if (type.equalsIgnoreCase("whiteLightOn")) {//推送白光灯开启和关闭
			return mContext.getString(R.string.white_light_on);
		} else if (type.equalsIgnoreCase("whiteLightOff")) {
			return mContext.getString(R.string.white_light_off);
		} else if (type.equalsIgnoreCase("transfer_StorageNotExist")) {//无存储卡告警事件
			return mContext.getString(R.string.StorageNotExist);
		} else if (type.equalsIgnoreCase("transfer_StorageFailure")) {//存储卡故障告警事件
			return mContext.getString(R.string.StorageFailure);
		} else if (type.equalsIgnoreCase("transfer_StorageLowSpace")) {//存储空间低告警事件
			return mContext.getString(R.string.StorageLowSpace);
		} else if (type.equalsIgnoreCase("transfer_NetMonitorAbort")) {//通道离线告警事件
			return mContext.getString(R.string.break_msg_channel_offline);
		} else if (type.equalsIgnoreCase("transfer_SceneChange")) {//场景变换告警事件
			return mContext.getString(R.string.push_type_scenechange);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_DoorMagnetism")) {//无线门磁告警事件
			return mContext.getString(R.string.push_type_door_magnetism);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_ActiveInfrared")) {//无线主动红外告警事件
			return mContext.getString(R.string.push_type_active_infrared);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_GasSensor")) {//无线燃气感应器告警事件
			return mContext.getString(R.string.push_type_gas_sensor);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_SmokingSensor")) {//无线感烟告警事件
			return mContext.getString(R.string.push_type_smoking_sensor);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_UrgencyButton")) {//情景模式传递告警事件
			return mContext.getString(R.string.push_type_urgency_button);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_Steal")) {//无线防窃报警
			return mContext.getString(R.string.push_type_steal);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_Perimeter")) {//无线周界报警
			return mContext.getString(R.string.push_type_perimeter);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_DoorBell")) {//无线门铃报警
			return mContext.getString(R.string.push_type_door_bell);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_PreventRemove")) {//无线防拆报警
			return mContext.getString(R.string.push_type_prevent_remove);
		} else if (type.equalsIgnoreCase("transfer_TakenAwayDetection")) {// 抛包检测
			return mContext.getString(R.string.push_type_takenaway_detection);
		} else if (type.equalsIgnoreCase("transfer_LeftDetection")) {// 遗包检测
			return mContext.getString(R.string.push_type_left_detection);
		} else if (type.equalsIgnoreCase("transfer_TrafficJunction")) {
			return mContext.getString(R.string.vehicle_license_recognition);
		} else if (type.equalsIgnoreCase("transfer_VideoUnFocus")) {
			return mContext.getString(R.string.push_type_unfocus_detection);
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_Duress")) {
			return mContext.getString(R.string.stress_alarm);// 胁迫报警
		} else if (type.equalsIgnoreCase("transfer_ProfileAlarmTransmit_FireAlarm")) {
			return mContext.getString(R.string.push_type_fire_alarm);
		} else if (type.equalsIgnoreCase("AnatomyTempDetectToPhone")) {
			return mContext.getString(R.string.push_type_anatomytemp_detect);// 人体测温
		} else if (type.equalsIgnoreCase("WanderDetection") || type.equalsIgnoreCase("transfer_WanderDetection")) {
			return mContext.getString(R.string.up_down_check);//徘徊检测
		} else if (type.equalsIgnoreCase("ParkingDetection")) {
			return mContext.getString(R.string.car_stop_check);// 车辆停车检测
		} else if (type.equalsIgnoreCase("callhangup")) {
			return mContext.getString(R.string.call_hang_up);// 来电挂断
		} else if (type.equalsIgnoreCase("transfer_CrowdDetection_Limit")) {
			return mContext.getString(R.string.hum_num_limit_alarm);//人数限制报警
		} else if (type.equalsIgnoreCase("transfer_CrowdDetection_Density")) {
			return mContext.getString(R.string.hum_density_alarm);//人员密度报警
		} else if (type.equalsIgnoreCase("transfer_CrowdDetection_All")) {
			return mContext.getString(R.string.hum_limit_density_alarm);//人数限制且人员密度报警
		} else if (type.equalsIgnoreCase("transfer_AnatomyTempDetect")) {
			return mContext.getString(R.string.push_type_anatomytemp_detect);// 人体测温
		} else if (type.equalsIgnoreCase("storageRecoverOk")) {
			return mContext.getString(R.string.dev_sdcard_format_success);
		} else
			return mContext.getString(R.string.push_type_unkown_alarm) + "(" + type + ")";
	}

	/**
	 * Builds the notification body for a gateway message from its type code and the names carried
	 * in the bean. When isDev is true the device name and ": " come first. Most branches append
	 * the area, sensor or nick name around a localized phrase. The online, offline, module add and
	 * module delete branches, and the unknown fallback, assign str instead of appending, so they
	 * drop the device-name prefix. The bean's type must be non-null because it is compared with
	 * equalsIgnoreCase.
	 */
	public static String arcMsgStr(Context context, AppNotificationBean bean, boolean isDev) {
		String str = "";
		//拼装通知内容
		if (isDev) {
			str += bean.getMsgDeviceName() + ": ";
		}
		String type = bean.getMsgType();
		// Arm and disarm branches follow the pattern "area,phrase name". Remote actions name the
		// user through getMsgNickName, remote-control actions name the key fob through
		// getMsgSensorName, and timer or schedule actions name nobody. For example, with isDev
		// true, device name "Hub", area "Hall" and nick "Sam", the result is "Hub: Hall," plus the
		// armed_by text, a space and "Sam".
		if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Remote_Arm")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_by) + " " + bean.getMsgNickName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Remote_DisArm")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.disarmed_by) + " " + bean.getMsgNickName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Remote_Arm_p1")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.home_mode_activied_by) + " " + bean.getMsgNickName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Remote_Arm_p1_Force")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_with_malfunctions_using) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Remote_Arm_T")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_by) + " " + bean.getMsgNickName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Remote_Arm_T_Force")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.system_benn_armed_malfunctions_by) + " " + bean.getMsgNickName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_DisArm")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.disarmed_using) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_Arm")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_using) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_Arm_p1")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.home_mode_actived_using) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_Arm_p1_Force")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_with_malfunctions_using) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_Arm_T")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_using) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_Arm_T_Force")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.system_benn_armed_malfunctions_using) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_Arm_fail")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.unsuccessful_arming_attempt_using) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Timer_Arm")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_by_schedule);
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Timer_DisArm")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.disarmed_by_schedule);
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Timer_Arm_p1")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.home_mode_active_by_schedule);
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Schedule_Arm")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_by_schedule);
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Schedule_DisArm")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.disarmed_by_schedule);
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Schedule_Arm_p1")) {
			// This schedule branch appends no area name, unlike its timer counterpart.
			str += context.getString(R.string.home_mode_actived_by_schedule);
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_Arm_t")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_with_malfunctions_using) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_PassiveInfrared")) {
			str += context.getString(R.string.motions_detected) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_PIR")) {
			str += context.getString(R.string.motions_detected) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_WireLessDevLowPower")) {
			str += context.getString(R.string.battery_low) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_ModuleLost_offline")) {
			str += context.getString(R.string.connection_lost) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_ModuleLost_online")) {
			str += context.getString(R.string.connection_restored) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_ExAlarmIn_Start")) {
			str += context.getString(R.string.external_contact_is_open) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_ExAlarmIn_Stop")) {
			str += context.getString(R.string.external_contact_closed) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_DoorMagnetism_Start")) {
			str += context.getString(R.string.opening_detected) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_DoorMagnetism_Stop")) {
			str += context.getString(R.string.closed) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_DoorMagnetism_ExAlarmIn_Start")) {
			str += context.getString(R.string.external_contact_is_open) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_DoorMagnetism_ExAlarmIn_Stop")) {
			str += context.getString(R.string.external_contact_closed) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_SensorAbnormal_Start")) {
			str += context.getString(R.string.lid_is_open) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_SensorAbnormal_Stop")) {
			str += context.getString(R.string.lid_closed) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_RCEmergencyCall_Start")) {
			str += context.getString(R.string.panic_button_pressed_on) + " " + bean.getMsgSensorName();
		} else if (type.equalsIgnoreCase("gwMsg_PowerFault_Main_Lost_Start")) {
			str += context.getString(R.string.external_power_failure);
		} else if (type.equalsIgnoreCase("gwMsg_PowerFault_Main_Lost_Stop")) {
			str += context.getString(R.string.external_power_restored);
		} else if (type.equalsIgnoreCase("gwMsg_PowerFault_Backup_Lost_Start")) {
			str += context.getString(R.string.backup_power_failure);
		} else if (type.equalsIgnoreCase("gwMsg_PowerFault_Backup_Lost_Stop")) {
			str += context.getString(R.string.backup_power_restored);
		} else if (type.equalsIgnoreCase("gwMsg_BatteryLowPower_Start")) {
			str += context.getString(R.string.battery_low_power_start);
		} else if (type.equalsIgnoreCase("gwMsg_BatteryLowPower_Stop")) {
			str += context.getString(R.string.battery_low_power_stop);
		} else if (type.equalsIgnoreCase("gwMsg_ChassisIntruded_Start")) {
			str += context.getString(R.string.lid_is_open);
		} else if (type.equalsIgnoreCase("gwMsg_ChassisIntruded_Stop")) {
			str += context.getString(R.string.lid_closed);
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Timer_Arm_T")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_by_schedule);
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Timer_Arm_p1_Force")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.home_mode_active_by_schedule);
		} else if (type.equalsIgnoreCase("gwMsg_AreaArmModeChange_Timer_Arm_T_Force")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.armed_by_schedule);
		} else if (type.equalsIgnoreCase("online")) {
			// Plain assignment replaces any device-name prefix already built, so a hub going
			// online shows only the hub_online text.
			str = context.getString(R.string.hub_online);
		} else if (type.equalsIgnoreCase("offline")) {
			str = context.getString(R.string.hub_offline);
		} else if (type.equalsIgnoreCase("gwMsg_ModuleLost_Add")) {
			// Also assigns rather than appends, so the message starts with the sensor name even
			// when isDev is true.
			str = bean.getMsgSensorName() + "," + context.getString(R.string.add_success);
		} else if (type.equalsIgnoreCase("gwMsg_ModuleLost_Delete")) {
			str = bean.getMsgSensorName() + "," + context.getString(R.string.delete_success);
		} else if (type.equalsIgnoreCase("gwMsg_AreaAlarm_AddArea")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.room_add) + " " + bean.getMsgNickName();
		} else if (type.equalsIgnoreCase("gwMsg_AreaAlarm_AreaDelete")) {
			str += bean.getMsgAreaName() + "," + context.getString(R.string.room_remove) + " " + bean.getMsgNickName();
		} else if (type.equalsIgnoreCase("gwMsg_RFJamming")) {
			str += context.getString(R.string.rf_jamming);
		} else if (type.equalsIgnoreCase("gwMsg_ArmingFailure")) {
			str += context.getString(R.string.unsuccessful_arming) + " " + bean.getMsgAreaName() + " " + context.getString(R.string.attempt_by) + " " + bean.getMsgNickName();
		} else if (type.equalsIgnoreCase("gwMsg_WireLessDevLowPower_Stop")) {
			str += context.getString(R.string.alarmbox_low_power_stop) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_WireLessDevPowerLoss_Start")) {
			str += context.getString(R.string.external_power_failure) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_WireLessDevPowerLoss_Stop")) {
			str += context.getString(R.string.external_power_restored) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_KeypadLock_Start")) {
			str += context.getString(R.string.lcdkey_locked) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_KeypadLock_Stop")) {
			str += context.getString(R.string.lcdkey_unlocked) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_WireLessDevBatteryLoss_Start")) {
			str += context.getString(R.string.lcdkey_battery_fault) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_WireLessDevBatteryLoss_Stop")) {
			str += context.getString(R.string.lcdkey_battery_restored) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_RCEmergencyCall_Fire_Start")) {
			str += context.getString(R.string.rec_fire) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_RCEmergencyCall_Medical_Start")) {
			str += context.getString(R.string.rec_medical) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_ModuleLost_Enable")) {
			str += context.getString(R.string.part_enable_enable) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_ModuleLost_Disable")) {
			// Only this branch adds a second sentence after the area name, joined with a period.
			str += context.getString(R.string.part_enable_disable) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName() + "." + context.getString(R.string.part_enable_disable2);
		} else if (type.equalsIgnoreCase("gwMsg_ModuleLost_DisTamper")) {
			str += context.getString(R.string.part_enable_disTamper) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_Intrusion")) {
			str += context.getString(R.string.alarm_is_detected) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_Fire")) {
			str += context.getString(R.string.fire_alarm) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_Medical")) {
			str += context.getString(R.string.medical_alarm) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_Panic")) {
			str += context.getString(R.string.panic_is_pressed) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_Gas")) {
			str += context.getString(R.string.gas_detected) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_Tamper_Start")) {
			str += context.getString(R.string.external_lid_is_open) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_AlarmLocal_Tamper_Stop")) {
			str += context.getString(R.string.external_lid_closed) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_ModuleLost_DisableTamperRestored")) {
			str += context.getString(R.string.notification_state_lid_enabled) + ", " + bean.getMsgSensorName() + " " + context.getString(R.string.in_living) + " " + bean.getMsgAreaName();
		} else if (type.equalsIgnoreCase("gwMsg_ArmingFailure_RemoteControl")) {
			str += bean.getMsgAreaName() + ", " + context.getString(R.string.unsuccessful_arming_attempt_using) + " " + bean.getMsgSensorName();
		} else {
			// An unmatched type discards the prefix and shows the unknown-alarm text with the raw
			// type in parentheses, the same fallback used by getAlarmStringByType.
			str = context.getString(R.string.push_type_unkown_alarm) + "(" + type + ")";
		}
		return str;
	}


	public static boolean checkEmail(String email) {

		String emailPattern = "^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+\\.([A-Za-z]{2,4})";

		Pattern p = Pattern.compile(emailPattern);

		Matcher m = p.matcher(email);

		// find() with only a start anchor means the pattern has to match just a leading part of
		// the text, not the whole string. A null email throws from matcher().
		boolean isMatched = m.find();

		return isMatched;
	}

	/**
	 * Result codes returned by checkDevPwd. Only PASSWORD_VALID_OK means every check passed.
	 */
	public static final int PASSWORD_VALID_OK = 60000;
	public static final int PASSWORD_VALID_DIFFERENT = 60001;
	public static final int PASSWORD_VALID_SPECIAL = 60002;
	public static final int PASSWORD_VALID_LENGTH = 60003;

	/**
	 * Checks a new device password against its confirmation and the content rules, in a fixed
	 * order. A mismatch is reported first, then a forbidden character, then too short or only one
	 * kind of character. Only the first failing check is reported. For example, "abcdefgh" typed
	 * twice has no forbidden characters and eight characters, but it is all lowercase, so it
	 * returns PASSWORD_VALID_LENGTH, while "abcd1234" returns PASSWORD_VALID_OK.
	 */
	public static int checkDevPwd(String password1, String password2) {
		int len = password1.length();
		int num = 0;
		int sm = 0;
		int bg = 0;
		// Characters that are not digits or cased letters, such as symbols or uncased scripts, are
		// counted only through sp below.
		for (int i = 0; i < len; i++) {
			if (Character.isDigit(password1.charAt(i))) {
				num++;
			} else if (Character.isLowerCase(password1.charAt(i))) {
				sm++;
			} else if (Character.isUpperCase(password1.charAt(i))) {
				bg++;
			}
		}
		// sp holds every remaining character, so len == sp means the password has no digits and no
		// cased letters at all.
		int sp = len - num - sm - bg;
		if (!password1.equals(password2)) {
			return PASSWORD_VALID_DIFFERENT;
		}
		// The space, both quote marks, semicolon, colon and ampersand are rejected, as is any text
		// that isChineseStr flags.
		if (password1.contains(" ") || password1.contains("\'") || password1.contains("\"") || password1.contains(";") || password1.contains(":") || password1.contains("&")
				|| isChineseStr(password1)) {
			return PASSWORD_VALID_SPECIAL;
		}
		// Being all one class, whether digits, lowercase, uppercase or other, is reported with the
		// same code as being shorter than 8.
		if (password1.length() < 8 || len == num || len == sm || len == bg || len == sp) {
			return PASSWORD_VALID_LENGTH;
		}
		return PASSWORD_VALID_OK;
	}

	/**
	 * Returns true if any character falls in the CJK ideograph range U+4E00 to U+9FA5, or is one
	 * of the listed full-width punctuation marks. The fixed pattern is compiled again on every
	 * call.
	 */
	public static boolean isChineseStr(String str) throws PatternSyntaxException {
		return Pattern.compile("[\u4E00-\u9FA5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]").matcher(str).find();
	}

	/**
	 * Scores a password by adding points for length, letter case, digits, other characters and
	 * variety. For example, "Abc12345!" has length 9 (+25), lower and upper case (+10 +10), five
	 * digits (+20), one other character (+10) and all four classes (+5), for a total of 80. An
	 * empty string scores 5.
	 */
	public static int getPwdStrength(String pwdStr) {
		int sCode = 0;
		int num = 0;
		int sm = 0;
		int bg = 0;
		for (int i = 0; i < pwdStr.length(); i++) {
			if (Character.isDigit(pwdStr.charAt(i))) {
				num++;
			} else if (Character.isLowerCase(pwdStr.charAt(i))) {
				sm++;
			} else if (Character.isUpperCase(pwdStr.charAt(i))) {
				bg++;
			}
		}
		int sp = pwdStr.length() - num - sm - bg;
		// 加分，分码≤4 5分 5～7 加10分 ≥8 25分
		if (pwdStr.length() <= 4) {
			sCode += 5;
		} else if (pwdStr.length() <= 7) {
			sCode += 10;
		} else if (pwdStr.length() >= 8) {
			sCode += 25;
		}
		// 加分，大小写都有 加10 否则10
		if (sm != 0 || bg != 0) {
			sCode += 10;
			if (sm > 0 && bg > 0) {
				sCode += 10;
			}
		}
		// 加分，数字 1个 +10 ≥2个 +20
		if (num == 1) {
			sCode += 10;
		} else if (num > 1) {
			sCode += 20;
		}
		// Other characters earn 10 for exactly one and 25 for two or more.
		if (sp == 1) {
			sCode += 10;
		} else if (sp > 1) {
			sCode += 25;
		}
		// 加分，四类全有 +5，任三类 +3，任两类 +2
		if (num > 0 && sm > 0 && bg > 0 && sp > 0) {
			sCode += 5;
		} else if ((num > 0 && sm > 0 && bg > 0) || (num > 0 && sm > 0 && sp > 0) || (num > 0 && bg > 0 && sp > 0) || (sm > 0 && bg > 0 && sp > 0)) {
			sCode += 3;
		} else if ((num > 0 && sm > 0) || (num > 0 && bg > 0) || (num > 0 && sp > 0) || (sm > 0 && bg > 0) || (sm > 0 && sp > 0) || (bg > 0 && sp > 0)) {
			sCode += 2;
		}
		return sCode;
	}

	/**
	 * Decodes the bytes as UTF-8 and cuts the result at the first NUL character, as for fixed-size
	 * buffers padded with zeros. For example, bytes 'a','b',0,'c' give "ab".
	 */
	public static String byteArray2String(byte[] bytes) {
		String str = "";
		try {
			str = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A zero byte always decodes to U+0000 in UTF-8, so searching the decoded text finds the
		// same position as the padding in the buffer.
		int fp = str.indexOf(0x0);
		if (fp == -1)
			return str;
		return str.substring(0, fp);
	}

	/**
	 * Expands a byte into 8 array entries of 0 or 1, with the most significant bit at index 0. For
	 * example, 5 gives {0,0,0,0,0,1,0,1}.
	 */
	public static byte[] getByteArray(byte in) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			// Filling from index 7 backwards while shifting right places the lowest bit last. The
			// sign extension from shifting a negative byte never matters, because only eight low
			// bits are read.
			b[i] = (byte) (in & 0x1);
			in >>= 1;
		}
		return b;
	}

	/**
	 * Same bit order as getByteArray but returned as text. For example, 5 gives "00000101" and
	 * -128 gives "10000000", because each shifted value is masked to a single bit.
	 */
	public static String byteToBit(byte b) {
		return "" + ((b >> 7) & 0x1) + ((b >> 6) & 0x1) + ((b >> 5) & 0x1) + ((b >> 4) & 0x1) + ((b >> 3) & 0x1) + ((b >> 2) & 0x1)
				+ ((b >> 1) & 0x1) + ((b >> 0) & 0x1);
	}

	public static char[] StringToCharArray(String string, String charSet) {
		try {
			byte[] byteArray = string.getBytes(charSet);
			char[] array = new char[128];
			for (int i = 0; i < byteArray.length; i++) {
				// The cast sign-extends, so a byte above 0x7F, such as any byte of a multi-byte
				// UTF-8 character, becomes a char of 0xFF80 or higher rather than 0x80 to 0xFF.
				array[i] = (char) byteArray[i];
			}
			return array;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the encoded bytes into the start of the caller's buffer. Bytes after the encoded
	 * length are left as they were, and a null or empty string leaves the whole buffer untouched.
	 */
	public static void StringToByteArray(String string, String charSet, byte[] byteArray) {
		if (string == null || string.isEmpty()) {
			return;
		}
		try {
			// The buffer must be at least as long as the encoding, or arraycopy throws
			// IndexOutOfBoundsException.
			System.arraycopy(string.getBytes(charSet), 0, byteArray, 0, string.getBytes(charSet).length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a decimal integer and returns -1 for text that is not a number, including null, since
	 * Integer.parseInt throws NumberFormatException in both cases. An input of "-1" is
	 * indistinguishable from a failure.
	 */
	public static Integer stringToInteger(String string) {
		Integer integer = 0;
		try {
			integer = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			integer = -1;
		}
		return integer;

	}

	/**
	 * Removes one trailing colon only. For example, "Door1:" becomes "Door1", while "a:b" and ""
	 * come back unchanged. A null argument throws.
	 */
	public static String removeColon(String arg) {
		String str = null;
		int lastIndex = arg.lastIndexOf(":");
		if (lastIndex != -1 && lastIndex == arg.length() - 1) {
			str = arg.substring(0, arg.length() - 1);
		} else {
			str = arg;
		}
		return str;
	}

	/**
	 * Adds a colon only when the text does not already end with one, so repeated calls add just
	 * one. For example, "Door1" becomes "Door1:" and "" becomes ":".
	 */
	public static String addColon(String arg) {
		String str = null;
		int lastIndex = arg.lastIndexOf(":");
		if (lastIndex != -1 && lastIndex == arg.length() - 1) {
			str = arg;
		} else {
			str = arg + ":";
		}
		return str;
	}

	/**
	 * Chunk size, in bytes, for the copy loops in both the stream compress and the stream
	 * decompress.
	 */
	public static final int BUFFER = 1024;

	/**
	 * Copies the input into a GZIP stream wrapped around os in 1024-byte chunks. finish() writes
	 * the GZIP trailer without closing os, so the caller still owns both streams and must close
	 * them.
	 */
	public static void compress(InputStream is, OutputStream os) throws Exception {
		GZIPOutputStream gos = new GZIPOutputStream(os);
		int count;
		byte data[] = new byte[BUFFER];
		while ((count = is.read(data, 0, BUFFER)) != -1) {
			gos.write(data, 0, count);
		}
		gos.finish();
	}

	/**
	 * Compresses a whole array in memory. The output is read only after compress(InputStream,
	 * OutputStream) has finished, so the GZIP trailer is already included.
	 */
	public static byte[] compress(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 压缩
		compress(bais, baos);
		byte[] output = baos.toByteArray();
		baos.flush();
		baos.close();
		bais.close();
		return output;
	}

	/**
	 * Reads GZIP data from the input and writes the inflated bytes to os in chunks. Closing the
	 * GZIPInputStream also closes the input stream, but os is left open. Input that is not valid
	 * GZIP makes it throw an IOException.
	 */
	public static void decompress(InputStream is, OutputStream os) throws Exception {
		GZIPInputStream gis = new GZIPInputStream(is);
		int count;
		byte data[] = new byte[BUFFER];
		while ((count = gis.read(data, 0, BUFFER)) != -1) {
			os.write(data, 0, count);
		}
		gis.close();
	}

	/**
	 * Decompresses a whole array in memory. The parameter is reused to hold the result, so the
	 * caller's array is not modified.
	 */
	public static byte[] decompress(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 解压缩
		decompress(bais, baos);
		data = baos.toByteArray();
		baos.flush();
		baos.close();
		bais.close();
		return data;
	}

	/**
	 * Serializes a device's connection fields into a JSON object that jsonToDevice reads back. The
	 * key names in both methods must stay in step. The result is null if any put fails.
	 */
	public static JSONObject deviceToJsonObject(Device device) {
		JSONObject object = new JSONObject();
		try {
			object.put("moduleType", device.getType());
			object.put("deviceType", device.getDeviceType());
			object.put("ip", device.getIp());
			object.put("port", device.getPort());
			object.put("deviceName", device.getDeviceName());
			object.put("userName", device.getUserName());
			object.put("passWord", device.getPassWord());
			// For a single-channel device, the preview stream stored on its channel 0 takes
			// priority. The device-level preview type is used only when that channel is not found
			// or when the device has several channels.
			if (device.getChannelCount() == 1) {
				Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 0);
				if (channel != null) {
					object.put("previewType", channel.getPreviewStream());
				} else {
					object.put("previewType", device.getPreviewType());
				}
			} else {
				object.put("previewType", device.getPreviewType());
			}
			// Playback type is stored one lower, and jsonToDevice adds 1 back. For example, a
			// device with playback type 2 is written as 1 and read back as 2.
			object.put("playbackType", device.getPlaybackType() - 1);
			object.put("channelCount", device.getChannelCount());
			object.put("isSupportZero", device.isSupportPreview());
			// 门禁设备额外保存房间号
			if (device.getType() == 1 && device instanceof DoorDevice) {
				String room = ((DoorDevice) device).getmRoomNo();
				if (room != null && !"".equals(room)) {
					object.put("roomNum", room);
				}
				String showRoom = ((DoorDevice) device).getmShowRoomNo();
				if (showRoom != null) {
					object.put("roomShowNum", showRoom);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return object;
	}

	/**
	 * Rebuilds a Device from JSON written by deviceToJsonObject and chooses the subclass and type
	 * from moduleType. Every branch assigns a new random UUID, so the uid is never kept across a
	 * save and load. Required fields (deviceType, ip, port, deviceName) make it return null when
	 * missing. A missing userName defaults to "admin", and a missing passWord leaves the device
	 * default.
	 */
	public static Device jsonToDevice(JSONObject object) {
		int moduleType = -2;
		try {
			moduleType = object.getInt("moduleType");
		} catch (JSONException e) {
			e.printStackTrace();
			Device newDevice = new Device();
			UUID uuid = UUID.randomUUID();
			newDevice.setType(0);
			try {
				// previewType is read first, so if it is missing, playbackType is skipped too and
				// both keep the Device defaults. Any error in this block is only logged.
				newDevice.setPreviewType(object.getInt("previewType"));
				newDevice.setPlaybackType(object.getInt("playbackType") + 1);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				newDevice.setUid(uuid.toString().trim());
				newDevice.setDeviceType(object.getInt("deviceType"));
				newDevice.setIp(object.getString("ip"));
				// A stored port of "0" is replaced with 37777. Any other value is kept as text.
				if (object.getString("port").equals("0")) {
					newDevice.setPort("37777");
				} else {
					newDevice.setPort(object.getString("port"));
				}
				newDevice.setDeviceName(object.getString("deviceName"));
				if (object.has("userName")) {
					newDevice.setUserName(object.getString("userName"));
				} else {
					newDevice.setUserName("admin");
				}
				if (object.has("passWord")) {
					newDevice.setPassWord(object.getString("passWord"));
				}
				if (object.has("channelCount")) {
					newDevice.setChannelCount(object.getInt("channelCount"));
				}
				if (object.has("isSupportZero")) {
					newDevice.setSupportPreview(object.optBoolean("isSupportZero"));
				}
				return newDevice;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		switch (moduleType) {
			// Types 2 and 3 keep their module type but do not restore channelCount or
			// isSupportZero.
			case 2:
			case 3:
				Device newDevice = new Device();
				UUID uuid = UUID.randomUUID();
				newDevice.setType(moduleType);
				try {
					newDevice.setPreviewType(object.getInt("previewType"));
					newDevice.setPlaybackType(object.getInt("playbackType") + 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					newDevice.setUid(uuid.toString().trim());
					newDevice.setDeviceType(object.getInt("deviceType"));
					newDevice.setIp(object.getString("ip"));
					if (object.getString("port").equals("0")) {
						newDevice.setPort("37777");
					} else {
						newDevice.setPort(object.getString("port"));
					}
					newDevice.setDeviceName(object.getString("deviceName"));
					if (object.has("userName")) {
						newDevice.setUserName(object.getString("userName"));
					} else {
						newDevice.setUserName("admin");
					}
					if (object.has("passWord")) {
						newDevice.setPassWord(object.getString("passWord"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return newDevice;
			// Type 1 builds a DoorDevice and also restores the two room numbers when they are
			// present.
			case 1:
				DoorDevice doorDevice = new DoorDevice();
				UUID doorUid = UUID.randomUUID();
				doorDevice.setType(1);
				try {
					doorDevice.setPreviewType(object.getInt("previewType"));
					doorDevice.setPlaybackType(object.getInt("playbackType") + 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					doorDevice.setUid(doorUid.toString().trim());
					doorDevice.setDeviceType(object.getInt("deviceType"));
					doorDevice.setIp(object.getString("ip"));
					if (object.getString("port").equals("0")) {
						doorDevice.setPort("37777");
					} else {
						doorDevice.setPort(object.getString("port"));
					}
					doorDevice.setDeviceName(object.getString("deviceName"));
					if (object.has("userName")) {
						doorDevice.setUserName(object.getString("userName"));
					} else {
						doorDevice.setUserName("admin");
					}
					if (object.has("passWord")) {
						doorDevice.setPassWord(object.getString("passWord"));
					}
					if (object.has("roomNum")) {
						doorDevice.setmRoomNo(object.getString("roomNum"));
					}
					if (object.has("roomShowNum")) {
						doorDevice.setmShowRoomNo(object.getString("roomShowNum"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return doorDevice;
			// Type 4 is the only branch that supplies fallback values, preview 1 and playback 2,
			// when the stream types are missing.
			case 4:
				Device qrDevice = new Device();

				UUID qrUid = UUID.randomUUID();
				qrDevice.setType(4);
				try {
					qrDevice.setPreviewType(object.getInt("previewType"));
					qrDevice.setPlaybackType(object.getInt("playbackType") + 1);
				} catch (JSONException e) {
					e.printStackTrace();
					qrDevice.setPreviewType(1);
					qrDevice.setPlaybackType(2);
				}
				try {
					qrDevice.setUid(qrUid.toString().trim());
					qrDevice.setDeviceType(object.getInt("deviceType"));
					qrDevice.setIp(object.getString("ip"));
					if (object.getString("port").equals("0")) {
						qrDevice.setPort("37777");
					} else {
						qrDevice.setPort(object.getString("port"));
					}
					qrDevice.setDeviceName(object.getString("deviceName"));
					if (object.has("userName")) {
						qrDevice.setUserName(object.getString("userName"));
					} else {
						qrDevice.setUserName("admin");
					}
					if (object.has("passWord")) {
						qrDevice.setPassWord(object.getString("passWord"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return qrDevice;
			// Any other moduleType, such as 0, is saved as type 0 and restores channel count and
			// zero-channel support like the fallback branch above.
			default:
				Device defaultDevice = new Device();
				UUID defaultUid = UUID.randomUUID();
				defaultDevice.setType(0);
				try {
					defaultDevice.setPreviewType(object.getInt("previewType"));
					defaultDevice.setPlaybackType(object.getInt("playbackType") + 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					defaultDevice.setUid(defaultUid.toString().trim());
					defaultDevice.setDeviceType(object.getInt("deviceType"));
					defaultDevice.setIp(object.getString("ip"));
					if (object.getString("port").equals("0")) {
						defaultDevice.setPort("37777");
					} else {
						defaultDevice.setPort(object.getString("port"));
					}
					defaultDevice.setDeviceName(object.getString("deviceName"));
					if (object.has("userName")) {
						defaultDevice.setUserName(object.getString("userName"));
					} else {
						defaultDevice.setUserName("admin");
					}
					if (object.has("passWord")) {
						defaultDevice.setPassWord(object.getString("passWord"));
					}
					if (object.has("channelCount")) {
						defaultDevice.setChannelCount(object.getInt("channelCount"));
					}
					if (object.has("isSupportZero")) {
						defaultDevice.setSupportPreview(object.optBoolean("isSupportZero"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return defaultDevice;
		}
	}

	/**
	 * Joins the arguments in order. A null element is appended as the text "null" by
	 * StringBuilder, and a call with no arguments returns an empty string.
	 */
	public static String appendStr(String... str) {
		StringBuilder builder = new StringBuilder();
		for (String string : str) {
			builder.append(string);
		}
		return builder.toString();
	}

	public static String encryptUserName(String value) {
		if (value.length() < 3) {
			return value;
		}
		String encryptStr = "";
		// checkEmail guarantees an @ followed later by a dot, so atIndex and lastPointIndex are
		// both found and the substring for the domain is valid.
		if (checkEmail(value)) {
			//邮箱
			int atIndex = value.indexOf("@");
			int lastPointIndex = value.lastIndexOf(".");
			String type = value.substring(atIndex + 1, lastPointIndex);
			if (atIndex < 4) {
				encryptStr = appendStr(value.substring(0, 1), "**@", type, "**");
			} else {
				encryptStr = appendStr(value.substring(0, 3), "**@", type, "**");
			}
		} else {
			//手机号
			encryptStr = value.substring(0, 3);
			// One star is added for each character after the first three, so the masked text has
			// the same length as the input.
			for (int i = 0; i < value.length() - 3; i++) {
				encryptStr = appendStr(encryptStr, "*");
			}
		}
		return encryptStr;
	}

	//拼装vk，长度为49，第一个字节为版本号1，其后16字节vkr、32字节vk
	public static String getVk(byte[] vkr, byte[] vk) {
		// Byte 0 is the fixed value 1. The pre-increment puts vkr[0] at index 1, so vkr fills
		// indexes 1 to 16 and vk fills indexes 17 to 48. vkr needs at least 16 bytes and vk at
		// least 32, and any extra bytes are ignored. The 49 bytes are then passed to
		// Base64Utils.encode.
		byte[] vArray = new byte[49];
		vArray[0] = 1;
		int index = 0;
		for (int i = 0; i < 16; i++) {
			vArray[++index] = vkr[i];
		}
		for (int i = 0; i < 32; i++) {
			vArray[i + 16 + 1] = vk[i];
		}
		return Base64Utils.encode(vArray);
	}
}
