/*
 * Converts response objects from the cloud, device and account API calls into the app's own entity
 * types, with one static method per response kind and no required call order between them. Each
 * method builds fresh entities and copies fields across, mapping server string codes to enums or
 * ints, parsing numeric strings and filling defaults where a value is missing. The only shared
 * state is one Gson instance used for JSON round-trip conversion. Some converters also read
 * app-wide providers: the channel cache for alarm channel names, and the user's encryption key and
 * OEM default channel name when building device and channel entities.
 */
package com.mm.android.saasmodule;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDCloudUserPushMessageList;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessageByAlarmId;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetSystemMessagePop;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.telberen.client.api.device.manager.UserDeviceInfoToBindGet;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;
import com.telberen.client.api.dmss.manage.UserDevicesGet;
import com.telberen.client.api.share.device.DeviceShareGetPlus;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.device.LightTimeGet;
import com.telberen.client.api.transfer.device.SearchLightTimeSectionGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.doorbell.BellMusicQuery;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.transfer.wifi.WifiInfos;
import com.telberen.client.api.user.account.GetLoginHistory;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.Channel;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Holds only static members, so callers use it without creating an instance; besides the Gson
 * field nothing is kept between calls.
 */
public class EntityChangeHelper {
    /**
     * Used by convertViaJson for both the serialize and the parse step; one Gson instance can be
     * shared across threads.
     */
    private static Gson gson = new Gson();

    /**
     * Turns a string of switch flags into booleans by position, where only the character '1'
     * counts as on. For example "101" gives [true, false, true], and "1x0" gives [true, false,
     * false]. A null or empty input gives null rather than an empty array.
     */
    public static boolean[] toBoolArray(String switchValue){
        if(switchValue == null || "".equals(switchValue)) return null;
        boolean[] result = new boolean[switchValue.length()];
        for (int i = 0; i < switchValue.length(); i++) {
            if(switchValue.charAt(i) == '1') result[i] = true;
        }
        return result;
    }

    /**
     * Builds a public-cloud RecordInfo from one cloud record; the device serial and channel come
     * from the request parameters, not from the record itself.
     */
    public static RecordInfo cloudRecordToInfo(QueryCloudRecords.ResponseData.RecordsElement cloudRecord, RecReqParams reqParams){
        RecordInfo recordInfo = new RecordInfo();
        // The channel number is stored as a string because setChannelIndex takes text; appending
        // "" converts the number.
        recordInfo.setDeviceSnCode(reqParams.getDeviceSn());
        recordInfo.setChannelIndex(reqParams.getChannelNum() + "");
        recordInfo.setCloudUrl(cloudRecord.recordPath);
        recordInfo.setType(RecordInfo.RecordType.PublicCloud);
        recordInfo.setBackgroudThumbUrl(cloudRecord.thumbUrl);
        recordInfo.setRegion(cloudRecord.region);
        recordInfo.setId(cloudRecord.recordId);
        recordInfo.setEncryptMode(cloudRecord.encryptMode);
        long beginTime = TimeUtils.getResponseTime(cloudRecord.localBeginTime);
        long endTime = TimeUtils.getResponseTime(cloudRecord.localEndTime);
        // When the parsed end comes out before the begin, 6000 is added to the end value. For
        // example begin 10000 and end 9000 give an end of 15000. An end equal to or after the
        // begin is kept as parsed.
        if(endTime < beginTime){
            endTime = endTime + 6000L;
        }
        recordInfo.setStartTime(beginTime);
        recordInfo.setEndTime(endTime);
        // The event type follows the requested record type, not the record: "1" manual, "2" video
        // message, "1000" alarm message, "1001" header detect, "2000" timed record. Any other code
        // keeps the CloudAlarmMsg default, so "1000" and an unknown code end up the same.
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        if(reqParams.getRecordEventType().equals("1")) {
            recordEventType = RecordInfo.RecordEventType.CloudManual;
        } else if(reqParams.getRecordEventType().equals("2")) {
            recordEventType = RecordInfo.RecordEventType.CloudVideoMsg;
        } else if(reqParams.getRecordEventType().equals("1000")) {
            recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        } else if(reqParams.getRecordEventType().equals("1001")) {
            recordEventType = RecordInfo.RecordEventType.CloudHeaderDetect;
        } else if(reqParams.getRecordEventType().equals("2000")) {
            recordEventType = RecordInfo.RecordEventType.CloudTimeRecord;
        }
        // Both the enum's description text and the enum itself are stored, so readers of either
        // field see the same event type.
        recordInfo.setRecordEventType(recordEventType.getDescription());
        recordInfo.setEventType(recordEventType);
        recordInfo.setSize(cloudRecord.size);
        return recordInfo;
    }

    /**
     * Converts each cloud record with the same request parameters. A null input list gives null,
     * while an empty list gives an empty list.
     */
    public static List<RecordInfo> cloudRecordsToInfos(List<QueryCloudRecords.ResponseData.RecordsElement> cloudRecords,RecReqParams params){
        if(cloudRecords == null) return null;
        List<RecordInfo> infos = new ArrayList<>();
        for(QueryCloudRecords.ResponseData.RecordsElement record:cloudRecords){
            // A null element ends the loop with break, so any records after it are not converted
            // and are absent from the result.
            if(record == null) break;
            infos.add(cloudRecordToInfo(record,params));
        }
        return infos;
    }

    /**
     * Builds a device-local RecordInfo; unlike the cloud converter it carries the stream type,
     * file name and the request's platform, and it sets no cloud URL or region.
     */
    public static RecordInfo localRecordToInfo(GetLocalRecords.ResponseData.RecordsElement localRecord,RecReqParams reqParams){
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setDeviceSnCode(reqParams.getDeviceSn());
        recordInfo.setChannelIndex(reqParams.getChannelNum()+"");
        recordInfo.setStreamType(localRecord.streamType);
        recordInfo.setType(RecordInfo.RecordType.DeviceLocal);
        long beginTime = TimeUtils.getResponseTime(localRecord.beginTime);
        long endTime = TimeUtils.getResponseTime(localRecord.endTime);
        // Same end-before-begin adjustment as for cloud records: 6000 is added to the end, so
        // begin 500 and end 200 give an end of 6200.
        if(endTime < beginTime){
            endTime = endTime + 6000L;
        }
        recordInfo.setStartTime(beginTime);
        recordInfo.setEndTime(endTime);
        recordInfo.setFileName(localRecord.fileName);
        recordInfo.setSize(localRecord.fileLength);
        // The record's own type string chooses the event type: "normal", "videomotion" and "human"
        // each have an enum value, and any other value stays SaasDeviceAll. The comparison is
        // case-sensitive and calls equals on localRecord.type, so a null type throws
        // NullPointerException.
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.SaasDeviceAll;
        if(localRecord.type.equals("normal")) {
            recordEventType = RecordInfo.RecordEventType.DeviceNormal;
        } else if(localRecord.type.equals("videomotion")) {
            recordEventType = RecordInfo.RecordEventType.DeviceDetect;
        } else if(localRecord.type.equals("human")) {
            recordEventType = RecordInfo.RecordEventType.DeviceHuman;
        }
        // Only the enum is set here; no description string is stored, unlike the cloud and alarm
        // converters.
        recordInfo.setEventType(recordEventType);
        recordInfo.setDevPlatform(reqParams.getPlatform());
        return recordInfo;
    }

    /**
     * Converts the record linked to one alarm. It returns null when the response has no data or
     * when recordId is 0, so callers must handle null as "no record". The serial and the event
     * type code are passed in because the response does not carry them.
     */
    public static RecordInfo alarmRecordToInfo(GetRecordByAlarmId.Response alarmRecord, String deviceSn, String recordEventType){
        if(alarmRecord.data == null){
            return null;
        }
        if(alarmRecord.data.recordId == 0){
            return null;
        }
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setDeviceSnCode(deviceSn);
        // recordPath is used three times: as cloud URL, as record path and below as file name.
        recordInfo.setCloudUrl(alarmRecord.data.recordPath);
        recordInfo.setType(RecordInfo.RecordType.PublicCloud);
        recordInfo.setBackgroudThumbUrl(alarmRecord.data.thumbUrl);
        recordInfo.setRegion(alarmRecord.data.region);
        recordInfo.setRecordPath(alarmRecord.data.recordPath);
        recordInfo.setId(alarmRecord.data.recordId);
        recordInfo.setEncryptMode(alarmRecord.data.encryptMode);
        long beginTime = TimeUtils.getResponseTime(alarmRecord.data.localBeginTime);
        long endTime = TimeUtils.getResponseTime(alarmRecord.data.localEndTime);
        // Same adjustment as the other record converters: an end earlier than the begin gets 6000
        // added.
        if(endTime < beginTime){
            endTime = endTime + 6000L;
        }
        recordInfo.setStartTime(beginTime);
        recordInfo.setEndTime(endTime);
        // Same code table as cloudRecordToInfo, but the code comes from the recordEventType
        // argument; a null argument throws NullPointerException at the first equals call.
        RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        if(recordEventType.equals("1")) {
            eventType = RecordInfo.RecordEventType.CloudManual;
        } else if(recordEventType.equals("2")) {
            eventType = RecordInfo.RecordEventType.CloudVideoMsg;
        } else if(recordEventType.equals("1000")) {
            eventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        } else if(recordEventType.equals("1001")) {
            eventType = RecordInfo.RecordEventType.CloudHeaderDetect;
        } else if(recordEventType.equals("2000")) {
            eventType = RecordInfo.RecordEventType.CloudTimeRecord;
        }
        recordInfo.setRecordEventType(eventType.getDescription());
        recordInfo.setEventType(eventType);
        recordInfo.setSize(alarmRecord.data.size);
        recordInfo.setFileName(alarmRecord.data.recordPath);
        return recordInfo;
    }

    /**
     * Mirrors cloudRecordsToInfos for local records: null in gives null out, and a null element
     * stops the loop, dropping every element after it.
     */
    public static List<RecordInfo> localRecordsToInfos(List<GetLocalRecords.ResponseData.RecordsElement> localRecords,RecReqParams params){
        if(localRecords == null) return null;
        List<RecordInfo> infos = new ArrayList<>();
        for(GetLocalRecords.ResponseData.RecordsElement record:localRecords){
            if(record == null) break;
            infos.add(localRecordToInfo(record,params));
        }
        return infos;
    }

    /**
     * Returns an empty LightTimeSectionInfo rather than null when the response or its data is
     * missing, so callers can always read the channels.
     */
    public static LightTimeSectionInfo lightTimeSectionOf(SearchLightTimeSectionGet.Response response){
        LightTimeSectionInfo lightTimeSectionInfo = new LightTimeSectionInfo();
        if(response == null || response.data == null) return lightTimeSectionInfo;
        // Each server channel becomes one ChannelsElement whose rules are TimeSlices built from
        // period, begin and end in the order received. The channels and rules lists are iterated
        // without a null check, so a null list throws NullPointerException.
        for (SearchLightTimeSectionGet.ResponseData.ChannelsElement temp: response.data.channels ) {
            ChannelsElement channelsElement = new ChannelsElement();
            channelsElement.setChannelId(temp.channelId);
            List<TimeSlice> timeSlices = new ArrayList<>();
            for (SearchLightTimeSectionGet.ResponseData.ChannelsElement.RulesElement rulesElement :temp.rules ) {
                TimeSlice timeSlice = new TimeSlice(rulesElement.period,rulesElement.beginTime,rulesElement.endTime);
                timeSlices.add(timeSlice);
            }
            channelsElement.setRules(timeSlices);
            // Appends to the list returned by getChannels, so the result holds exactly the
            // channels added in this loop.
            lightTimeSectionInfo.getChannels().add(channelsElement);
        }
        return lightTimeSectionInfo;
    }

    /**
     * Maps each latest message to its type name, as given by convertStrToType. Two messages of the
     * same type share a key, so the later one in the list replaces the earlier. Only id and type
     * are set on each entry.
     */
    public static HashMap<String,UniPushCenterMessageInfo> userLatestMessagesToMap(GetUserLatestMessage.Response userlatestmessageresp){
        HashMap<String, UniPushCenterMessageInfo> uniPushCenterMessageInfoHashMap =
                new HashMap<String, UniPushCenterMessageInfo>();
        // Only the messages list is null-checked; a null data object throws NullPointerException
        // before this check.
        if(userlatestmessageresp.data.messages!=null){
            for (GetUserLatestMessage.ResponseData.MessagesElement temp:userlatestmessageresp.data.messages ) {
                UniPushCenterMessageInfo uniPushCenterMessageInfo = new UniPushCenterMessageInfo();
                uniPushCenterMessageInfo.setId(temp.msgId);
                uniPushCenterMessageInfo.mMsgType = UniPushCenterMessageInfo.convertStrToType(temp.msgType);
                uniPushCenterMessageInfoHashMap.put(uniPushCenterMessageInfo.mMsgType.name(), uniPushCenterMessageInfo);
            }
        }
        return uniPushCenterMessageInfoHashMap;
    }

    /**
     * Returns an empty list when there are no messages. Times go through getResponseTime, while
     * the system and push message converters below use getResponseStamp.
     */
    public static List<VideoMessageInfo> videoMessagesToInfos(GetVideoMessageList.Response videoMessageList){
        List<VideoMessageInfo> uniVideoMessageInfoList = new ArrayList<>();
        if(videoMessageList.data.messages==null) return uniVideoMessageInfoList;
        for (GetVideoMessageList.ResponseData.MessagesElement temp:videoMessageList.data.messages) {
            VideoMessageInfo uniVideoMessageInfo = new VideoMessageInfo();
            uniVideoMessageInfo.setDeviceSnCode(temp.deviceId);
            // The channel id goes into the setter named setChanneIndex, and the server field
            // "name" becomes the channel name.
            uniVideoMessageInfo.setChanneIndex(temp.channelId);
            uniVideoMessageInfo.setId(temp.msgId);
            uniVideoMessageInfo.setPicUrl(temp.picUrl);
            uniVideoMessageInfo.setTime(TimeUtils.getResponseTime(temp.time));
            uniVideoMessageInfo.mChannelName = temp.name;
            uniVideoMessageInfo.setToken(temp.recordToken);
            uniVideoMessageInfo.setRecordId(temp.recordId);
            uniVideoMessageInfo.setRegion(temp.region);
            uniVideoMessageInfoList.add(uniVideoMessageInfo);
        }
        return uniVideoMessageInfoList;
    }

    /**
     * Converts system messages into info objects with id, title, URL and time; a null messages
     * list gives an empty list.
     */
    public static List<UniSystemMessageInfo> systemMessagesToInfos(GetSystemMessageList.Response resp){
        List<UniSystemMessageInfo> list = new ArrayList<>();
        if(resp.data.messages != null){
            for (GetSystemMessageList.ResponseData.MessagesElement item: resp.data.messages) {
                UniSystemMessageInfo messageInfo = new UniSystemMessageInfo();
                messageInfo.setId(item.msgId);
                messageInfo.setTitle(item.title);
                messageInfo.setURL(item.url);
                messageInfo.setTime(TimeUtils.getResponseStamp(item.time));
                list.add(messageInfo);
            }
        }
        return list;
    }

    /**
     * Same mapping as systemMessagesToInfos, applied to the pop-up message response type.
     */
    public static List<UniSystemMessageInfo> systemPopMessagesToInfos(GetSystemMessagePop.Response resp){
        List<UniSystemMessageInfo> list = new ArrayList<>();
        if(resp.data.messages != null){
            for (GetSystemMessagePop.ResponseData.MessagesElement item: resp.data.messages) {
                UniSystemMessageInfo messageInfo = new UniSystemMessageInfo();
                messageInfo.setId(item.msgId);
                messageInfo.setTitle(item.title);
                messageInfo.setURL(item.url);
                messageInfo.setTime(TimeUtils.getResponseStamp(item.time));
                list.add(messageInfo);
            }
        }
        return list;
    }

    /**
     * Push messages keep only id, title and time; no URL or status is copied.
     */
    public static List<UniUserPushMessageInfo> userPushMessagesToInfos(GetUserPushMessageList.Response resp){
        List<UniUserPushMessageInfo> list = new ArrayList<>();
        if(resp.data.messages != null){
            for (GetUserPushMessageList.ResponseData.MessagesElement item: resp.data.messages) {
                UniUserPushMessageInfo messageInfo = new UniUserPushMessageInfo();
                messageInfo.setId(item.msgId);
                messageInfo.setTitle(item.title);
                messageInfo.setTime(TimeUtils.getResponseStamp(item.time));
                list.add(messageInfo);
            }
        }
        return list;
    }

    /**
     * Like userPushMessagesToInfos but also copies the message status and type, which this
     * response type carries.
     */
    public static List<UniUserPushMessageInfo> dcloudPushMessagesToInfos(GetDCloudUserPushMessageList.Response resp){
        List<UniUserPushMessageInfo> list = new ArrayList<>();
        if(resp.data.messages != null){
            for (GetDCloudUserPushMessageList.ResponseData.MessagesElement item: resp.data.messages) {
                UniUserPushMessageInfo messageInfo = new UniUserPushMessageInfo();
                messageInfo.setId(item.msgId);
                messageInfo.setTitle(item.title);
                messageInfo.setTime(TimeUtils.getResponseStamp(item.time));
                messageInfo.setMessageStatus(item.messageStatus);
                messageInfo.setType(item.msgType);
                list.add(messageInfo);
            }
        }
        return list;
    }

    /**
     * Each linkage alarm keeps its picture URL list, thumbnail, token and device/channel ids; a
     * null alarms list gives an empty result.
     */
    public static List<UniLinkageMessageInfo> linkageMessagesToInfos(GetApLinkageMessage.Response resp){
        List<UniLinkageMessageInfo> list = new ArrayList<>();
        if(resp.data.alarms != null){
            for (GetApLinkageMessage.ResponseData.AlarmsElement item:resp.data.alarms) {
                UniLinkageMessageInfo messageInfo = new UniLinkageMessageInfo();
                messageInfo.setId(item.alarmId);
                messageInfo.setDeviceId(item.deviceId);
                messageInfo.setChannelId(item.channelId);
                messageInfo.setName(item.name);
                messageInfo.setAlarmMessageType(item.type);
                messageInfo.setPicurlArray(item.picUrl);
                messageInfo.setThumbUrl(item.thumbUrl);
                messageInfo.setToken(item.token);
                messageInfo.setTime(TimeUtils.getResponseTime(item.time));
                list.add(messageInfo);
            }
        }
        return list;
    }

    /**
     * Flattens the per-device alarm list into one list: for each device, its channel alarms come
     * first, then its accessory alarms, each tagged with a ChildType ordinal so the caller can
     * tell them apart.
     */
    public static List<UniChannelLatestMessageInfo> latestAlarmMessagesToInfos(GetDeviceLatestAlarmMessage.Response resp){
        List<UniChannelLatestMessageInfo> list = new ArrayList<>();
        if(resp.data.alarmList != null){
            for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement item:resp.data.alarmList) {
                if(item.chnAlarms != null && item.chnAlarms.size() > 0){
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ChnAlarmsElement chnAlarm:item.chnAlarms) {
                        UniChannelLatestMessageInfo latestMessageInfo = new UniChannelLatestMessageInfo();
                        latestMessageInfo.setDeviceId(item.deviceId);
                        latestMessageInfo.setChildId(chnAlarm.channelId);
                        latestMessageInfo.setId(chnAlarm.alarmId);
                        // Channel alarms carry no name from the server, so the name is looked up
                        // in the channel cache by device and channel id.
                        String name = "";
                        // A BusinessException from the cache lookup is only printed; the entry is
                        // still added with an empty name instead of failing the whole list.
                        try {
                            UniChannelInfo channelInfo = (UniChannelInfo) ProviderManager.getChannelCacheProvider().getChannel(item.deviceId,chnAlarm.channelId);
                            if(channelInfo != null) name = channelInfo.getName();
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        // Turns a null or empty cached name into "", so setName never receives
                        // null here.
                        if(name == null || TextUtils.isEmpty(name)) name = "";
                        latestMessageInfo.setName(name);
                        latestMessageInfo.setAlarmMessageType(chnAlarm.type);
                        latestMessageInfo.setUnReadCount(chnAlarm.unread);
                        latestMessageInfo.setToken(chnAlarm.token);
                        latestMessageInfo.setTime(TimeUtils.getResponseTime(chnAlarm.time));
                        latestMessageInfo.setThumbUrl(chnAlarm.thumbUrl);
                        latestMessageInfo.setPicurlArray(chnAlarm.picUrl);
                        latestMessageInfo.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
                        list.add(latestMessageInfo);
                    }
                }
                // Accessory alarms take their name from the server and also carry the linkage flag
                // and accessory type, which channel alarms do not have; they set no token,
                // thumbnail or picture URLs.
                if(item.apAlarms != null && item.apAlarms.size() > 0){
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement apAlarm:item.apAlarms) {
                        UniChannelLatestMessageInfo latestMessageInfo = new UniChannelLatestMessageInfo();
                        latestMessageInfo.setDeviceId(item.deviceId);
                        latestMessageInfo.setChildId(apAlarm.apId);
                        latestMessageInfo.setId(apAlarm.alarmId);
                        latestMessageInfo.setName(apAlarm.name);
                        latestMessageInfo.setAlarmMessageType(apAlarm.type);
                        latestMessageInfo.setUnReadCount(apAlarm.unread);
                        latestMessageInfo.setTime(TimeUtils.getResponseTime(apAlarm.time));
                        latestMessageInfo.setHasLinkage(apAlarm.hasLinkage);
                        latestMessageInfo.setApType(apAlarm.apType);
                        latestMessageInfo.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.ordinal());
                        list.add(latestMessageInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Converts the single alarm in the response; data and alarm are not null-checked, so a
     * response without them throws NullPointerException.
     */
    public static UniAlarmMessageInfo alarmMessageToInfo(GetDeviceAlarmMessageByAlarmId.Response resp){
        UniAlarmMessageInfo deviceAlarmMessage = new UniAlarmMessageInfo();
        GetDeviceAlarmMessageByAlarmId.ResponseData.Alarm temp = resp.data.alarm;
        deviceAlarmMessage.setId(temp.alarmId);
        deviceAlarmMessage.setAlarmMessageType(temp.type);
        deviceAlarmMessage.setPicurlArray(temp.picUrl);
        deviceAlarmMessage.setThumbUrl(temp.thumbUrl);
        deviceAlarmMessage.setTime(TimeUtils.getResponseTime(temp.time));
        // Stores both the parsed time and a standard-format time string made from the same raw
        // value.
        deviceAlarmMessage.setTimeStr(TimeUtils.changeTimeFormat2Standard(temp.time));
        deviceAlarmMessage.setRemark(temp.remark);
        return deviceAlarmMessage;
    }

    /**
     * Accessory alarm entries keep only id, type, linkage flag and time.
     */
    public static List<UniAlarmMessageInfo> apAlarmMessagesToInfos(GetApAlarmMessage.Response resp){
        List<UniAlarmMessageInfo> list = new ArrayList<>();
        if(resp.data.alarms != null){
           for (GetApAlarmMessage.ResponseData.AlarmsElement item : resp.data.alarms) {
               UniAlarmMessageInfo uniAlarmMessageInfo = new UniAlarmMessageInfo();
               uniAlarmMessageInfo.setId(item.alarmId);
               uniAlarmMessageInfo.setAlarmMessageType(item.type);
               uniAlarmMessageInfo.setHasLinkage(item.hasLinkage);
               uniAlarmMessageInfo.setTime(TimeUtils.getResponseTime(item.time));
               list.add(uniAlarmMessageInfo);
           }
        }
        return list;
    }

    /**
     * A non-empty failNum means the token request failed: a BusinessException is thrown with code
     * 22001 and the failNum text, and no login info is built. An empty or null failNum continues
     * to the normal result.
     */
    public static UniLoginInfo tokenToLoginInfo(GetToken.Response loginTokenResponse) throws BusinessException {
        if (!TextUtils.isEmpty(loginTokenResponse.data.failNum)) {
            throw new BusinessException(22001,loginTokenResponse.data.failNum);
        }
        UniLoginInfo loginInfo = new UniLoginInfo();
        loginInfo.setUsername(loginTokenResponse.data.username);
        loginInfo.setSessionId(loginTokenResponse.data.sessionId);
        loginInfo.setToken(loginTokenResponse.data.token);
        return loginInfo;
    }

    /**
     * Builds the user profile returned by login. User type starts at 0 and each third-party
     * account overwrites it: 2 for a Weixin account, 1 for any other. With accounts [Weixin,
     * other] the result is 1, because the last account wins.
     */
    public static UniUserInfo loginToUserInfo(Login.Response loginResponse){
        UniUserInfo userInfo = new UniUserInfo();
        userInfo.setUserType(0);
        userInfo.setUserId(loginResponse.data.userId);
        userInfo.setPhone(loginResponse.data.phone);
        userInfo.setEntryUrl(loginResponse.data.entryUrl);
        userInfo.setCountry(loginResponse.data.country);
        userInfo.setEmail(loginResponse.data.email);
        userInfo.setNickName(loginResponse.data.nickname);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = loginResponse.data.avatarUrl;
        userIcon.avatarMD5 = loginResponse.data.avatarMD5;
        userInfo.setUserIcon(userIcon);
        // thirdAccounts is iterated without a null check, so a null list throws
        // NullPointerException; an empty list leaves the user type at 0.
        for (Login.ResponseData.ThirdAccountsElement account:loginResponse.data.thirdAccounts) {
            if (TextUtils.equals(account.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                userInfo.setWeixinName(account.nickname);
                userInfo.setUserType(2);
            } else {
                userInfo.setFacebookName(account.nickname);
                userInfo.setUserType(1);
            }
        }
        return userInfo;
    }

    /**
     * Copies the username, token and session id from a third-party auth response, the same three
     * fields that tokenToLoginInfo fills.
     */
    public static UniLoginInfo thirdAuthToLoginInfo(ThirdAccountAuth.Response thirdAuthResponse){
        UniLoginInfo loginInfo = new UniLoginInfo();
        loginInfo.setUsername(thirdAuthResponse.data.username);
        loginInfo.setToken(thirdAuthResponse.data.token);
        loginInfo.setSessionId(thirdAuthResponse.data.sessionId);
        return loginInfo;
    }

    /**
     * Like loginToUserInfo but sets no user type and no entry URL; a Weixin account fills the
     * Weixin name and any other type fills the Facebook name, so with two non-Weixin accounts the
     * later nickname wins.
     */
    public static UniUserInfo userInfoOf(GetUserInfo.Response resp){
        UniUserInfo info = new UniUserInfo();
        info.setUserId(resp.data.userId);
        info.setPhone(resp.data.phone);
        info.setCountry(resp.data.country);
        info.setEmail(resp.data.email);
        info.setNickName(resp.data.nickname);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = resp.data.avatarUrl;
        userIcon.avatarMD5 = resp.data.avatarMD5;
        info.setUserIcon(userIcon);
        for (GetUserInfo.ResponseData.ThirdAccountsElement account:resp.data.thirdAccounts) {
            if (TextUtils.equals(account.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                info.setWeixinName(account.nickname);
            } else {
                info.setFacebookName(account.nickname);
            }
        }
        return info;
    }

    /**
     * Returns only the new avatar URL and MD5, for the caller to put into an existing user
     * profile.
     */
    public static UniUserInfo.UserIcon updatedIconOf(UpdateUserIcon.Response updateResponse){
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = updateResponse.data.avatarUrl;
        userIcon.avatarMD5 = updateResponse.data.avatarMD5;
        return userIcon;
    }

    /**
     * Each login record becomes a time and terminal model entry; the records list is not
     * null-checked.
     */
    public static List<UniClientLoginInfo> loginHistoryToInfos(GetLoginHistory.Response getLoginHistoryResponse){
        List<UniClientLoginInfo> list = new ArrayList<>();
        for (GetLoginHistory.ResponseData.RecordsElement record: getLoginHistoryResponse.data.records) {
            UniClientLoginInfo info = new UniClientLoginInfo();
            info.setTimestamp(record.loginTime);
            info.setClientName(record.terminalModel);
            list.add(info);
        }
        return list;
    }

    /**
     * Copies the captcha image, its code id and expiry time as received.
     */
    public static UniImageValidCodeInfo validCodeToInfo(GetImageValidCode.Response validCodeResponse){
        UniImageValidCodeInfo uniImageValidCodeInfo = new UniImageValidCodeInfo();
        uniImageValidCodeInfo.setImage(validCodeResponse.data.image);
        uniImageValidCodeInfo.setCodeId(validCodeResponse.data.codeId);
        uniImageValidCodeInfo.setExpiredTime(validCodeResponse.data.expiredTime);
        return uniImageValidCodeInfo;
    }

    /**
     * Fills only id, nickname, country and icon; the bind response carries no phone, email or
     * third-party accounts here.
     */
    public static UniUserInfo boundAccountToUserInfo(ThirdAccountBindEmailOrPhone.Response bindResponse) {

        UniUserInfo userInfo = new UniUserInfo();
        userInfo.setUserId(bindResponse.data.userId);
        userInfo.setNickName(bindResponse.data.nickname);
        userInfo.setCountry(bindResponse.data.country);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = bindResponse.data.avatarUrl;
        userIcon.avatarMD5 = bindResponse.data.avatarMD5;
        userInfo.setUserIcon(userIcon);
        return userInfo;
    }

    /**
     * Same fields as alarmMessageToInfo, applied to each alarm in the list; a null list gives an
     * empty result.
     */
    public static List<UniAlarmMessageInfo> deviceAlarmMessagesToInfos(GetDeviceAlarmMessage.Response response) {
        List<UniAlarmMessageInfo> uniAlarmMessageInfos = new ArrayList<>();
        if(response.data.alarms != null){
            for (GetDeviceAlarmMessage.ResponseData.AlarmsElement temp:response.data.alarms ) {
                UniAlarmMessageInfo uniAlarmMessageInfo = new UniAlarmMessageInfo();
                uniAlarmMessageInfo.setId(temp.alarmId);
                uniAlarmMessageInfo.setAlarmMessageType(temp.type);
                uniAlarmMessageInfo.setPicurlArray(temp.picUrl);
                uniAlarmMessageInfo.setThumbUrl(temp.thumbUrl);
                uniAlarmMessageInfo.setToken(temp.token);
                uniAlarmMessageInfo.setTime(TimeUtils.getResponseTime(temp.time));
                uniAlarmMessageInfo.setTimeStr(TimeUtils.changeTimeFormat2Standard(temp.time));
                uniAlarmMessageInfo.setRemark(temp.remark);
                uniAlarmMessageInfos.add(uniAlarmMessageInfo);
            }
        }
        return uniAlarmMessageInfos;
    }

    /**
     * Copies each device's connection details, including its stored user name and password, one to
     * one into LocalDeviceToCloudEntity; a null device list gives an empty result.
     */
    public static List<LocalDeviceToCloudEntity> userDevicesToEntities(UserDevicesGet.Response response) {
        List<LocalDeviceToCloudEntity> uniDeviceInfos = new ArrayList<>();
        if(response.data.deviceList != null){
            for (UserDevicesGet.ResponseData.DeviceListElement device:response.data.deviceList ) {
                LocalDeviceToCloudEntity uniDeviceInfo = new LocalDeviceToCloudEntity();
                uniDeviceInfo.setDid(device.did);
                uniDeviceInfo.setDeviceAddType(device.deviceAddType);
                uniDeviceInfo.setModuleType(device.moduleType);
                uniDeviceInfo.setDeviceSN(device.deviceSerialNumber);
                uniDeviceInfo.setDeviceDdnsDomain(device.deviceDdnsDomain);
                uniDeviceInfo.setDeviceIp(device.deviceIp);
                uniDeviceInfo.setDevicePort(device.devicePort);
                uniDeviceInfo.setDeviceUser(device.deviceUserName);
                uniDeviceInfo.setDevicePassword(device.devicePassword);
                uniDeviceInfo.setDeviceName(device.deviceName);
                uniDeviceInfo.setChannelCount(device.channelCount);
                uniDeviceInfo.setPreviewType(device.previewType);
                uniDeviceInfo.setPlaybackType(device.playbackType);
                uniDeviceInfo.setIsSupportPreview(device.isSupportPreview);
                uniDeviceInfo.setHasVTO(device.hasVto);
                uniDeviceInfo.setSoundOnly(device.soundOnly);
                uniDeviceInfo.setRoomName(device.roomName);
                uniDeviceInfo.setShowRoomName(device.showRoomName);
                uniDeviceInfo.setExtra(device.extra);
                uniDeviceInfos.add(uniDeviceInfo);
            }
        }
        return uniDeviceInfos;
    }

    /**
     * Pairs the response with the request by position, since each response entry holds an enable
     * value but its ability type is known only from the request. Missing response or data gives an
     * empty AbilityStatusInfo.
     */
    public static AbilityStatusInfo abilityStatusOf(AbilityEnableQuery request,AbilityEnableQuery.Response response){
        AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
        if(response == null || response.data == null) return abilityStatusInfo;
        // The device map is built only when the response has exactly as many entries as the
        // request; otherwise it is left unset. Request types [A, B] with response enables [x, y]
        // give {A: x, B: y}.
        if(response.data.device != null && response.data.device.size() == request.data.device.size()){
            HashMap<String,String> deviceMap = new HashMap<>();
            int i = 0;
            for (AbilityEnableQuery.ResponseData.DeviceElement ele:response.data.device) {
                deviceMap.put(request.data.device.get(i).type,ele.enable);
                i++;
            }
            abilityStatusInfo.setDeviceMap(deviceMap);
        }
        // Channels are keyed by the channel id from the response, but each detail's type comes
        // from the request channel at the same position and the detail's own position. With a size
        // mismatch the channel array is left unset.
        if(response.data.channels != null && response.data.channels.size() == request.data.channels.size()){
            SparseArray<HashMap<String,String>> channelArray = new SparseArray<>();
            int i = 0;
            for (AbilityEnableQuery.ResponseData.ChannelsElement ele:response.data.channels) {
                HashMap<String,String> channelMap = new HashMap<>();
                int channelId = ele.channelId;
                int j = 0;
                // The detail list is not matched against the request's type list; more details
                // than request types throws IndexOutOfBoundsException.
                for (AbilityEnableQuery.ResponseData.ChannelsElement.DetailElement det:ele.detail) {
                    channelMap.put(request.data.channels.get(i).type.get(j),det.enable);
                    j++;
                }
                channelArray.put(channelId,channelMap);
                i++;
            }
            abilityStatusInfo.setChannelArray(channelArray);
        }
        return abilityStatusInfo;
    }

    /**
     * Builds a map from value index to time in whole minutes, kept sorted by index in a TreeMap. A
     * time of "150" becomes "2", because integer division drops the remainder. Non-numeric index
     * or time strings throw NumberFormatException.
     */
    public static ResponseMapInfo lightTimeToMapInfo(LightTimeGet.ResponseData responseData){
        ResponseMapInfo responseMapInfo = new ResponseMapInfo();
        responseMapInfo.setIndex(Integer.valueOf(responseData.index));
        TreeMap<Integer,String> treeMap = new TreeMap<>();
        for (int i = 0; i<responseData.values.size(); i++) {
            int minu = Integer.valueOf(responseData.values.get(i).time) / 60;
            treeMap.put(Integer.valueOf(responseData.values.get(i).index),String.valueOf(minu));
        }
        responseMapInfo.setResponseMap(treeMap);
        return responseMapInfo;
    }

    /**
     * Same sorted index map as lightTimeToMapInfo, but the mode string is stored as received with
     * no conversion.
     */
    public static ResponseMapInfo workModeToMapInfo(SearchLightWorkModeGet.ResponseData responseData){
        ResponseMapInfo responseMapInfo = new ResponseMapInfo();
        responseMapInfo.setIndex(Integer.valueOf(responseData.index));
        TreeMap<Integer,String> treeMap = new TreeMap<>();
        for (int i = 0; i<responseData.values.size(); i++) {
            treeMap.put(Integer.valueOf(responseData.values.get(i).index),responseData.values.get(i).mode);
        }
        responseMapInfo.setResponseMap(treeMap);
        return responseMapInfo;
    }

    /**
     * Copies an object into another type by writing it to JSON and parsing it back, so fields
     * carry over by matching JSON names and unmatched fields are left at their defaults. The
     * return type is inferred from the call site and is not checked against outType, so a wrong
     * target fails only when the caller uses the result.
     */
    public static <T> T convertViaJson(Object inp, Type outType) {
        String s = gson.toJson(inp);
        return gson.fromJson(s, outType);
    }

    /**
     * Copies type and value of each gear in order; the gear list is not null-checked.
     */
    public static List<GearInfo> gearsToInfos(GetGear.ResponseData responseData){
        List<GearInfo> resp = new ArrayList<>();
        for (int i = 0; i < responseData.gear.size(); i++) {
            GearInfo item = new GearInfo();
            item.setType(responseData.gear.get(i).type);
            item.setValue(responseData.gear.get(i).value);
            resp.add(item);
        }
        return resp;
    }

    /**
     * A missing response or data gives a PIRAreaInfo with nothing set.
     */
    public static PIRAreaInfo pirRadiusToInfo(PirRadiusGet.Response pirRadiusGet){
        PIRAreaInfo info = new PIRAreaInfo();
        if(pirRadiusGet != null && pirRadiusGet.data != null){
            info.setRadius(pirRadiusGet.data.radius);
            if(pirRadiusGet.data.shapedEnable != null){
                SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                // Each area index maps to true only when its enable text is "on", in any case; any
                // other text, null included, maps to false.
                for (PirRadiusGet.ResponseData.ShapedEnableElement shapedEnableElement : pirRadiusGet.data.shapedEnable) {
                    sparseBooleanArray.put(shapedEnableElement.index,"on".equalsIgnoreCase(shapedEnableElement.enable));
                }
                info.setBoolArray(sparseBooleanArray);
            }
        }
        return info;
    }

    /**
     * Returns an empty CurWifiInfo when the response or data is missing, otherwise copies the
     * signal and link fields directly.
     */
    public static CurWifiInfo currentWifiToInfo(WifiCurrentConnectionInfo.Response resp){
        CurWifiInfo info = new CurWifiInfo();
        if(resp!=null && resp.data != null){
            info.setIntensity(resp.data.intensity);
            info.setLinkEnable(resp.data.linkEnable);
            info.setSigStrength(resp.data.sigStrength);
            info.setSSID(resp.data.SSID);
        }
        return info;
    }

    public static WifiConfig wifiInfosToConfig(WifiInfos.Response resp){
        WifiConfig wifiConfig = new WifiConfig();
        if(resp == null || resp.data == null) return wifiConfig;
        // Boolean.valueOf is true only for "true" ignoring case, so any other text or null
        // disables Wi-Fi in the result.
        wifiConfig.setEnable(Boolean.valueOf(resp.data.enable));
        List<WifiInfo> wifiInfoList = new ArrayList<>();
        // The scanned networks list is iterated without a null check; each network keeps SSID,
        // BSSID, intensity, auth and status.
        for (WifiInfos.ResponseData.InfosElement item : resp.data.infos) {
            WifiInfo wifiInfo = new WifiInfo();
            wifiInfo.setSSID(item.SSID);
            wifiInfo.setBSSID(item.BSSID);
            wifiInfo.setIntensity(item.intensity);
            wifiInfo.setAuth(item.auth);
            wifiInfo.setStatus(item.status);
            wifiInfoList.add(wifiInfo);
        }
        wifiConfig.setWifiInfos(wifiInfoList);
        return wifiConfig;
    }

    /**
     * Copies the daylight-saving fields one to one; the response's "Sun" fields go into the "Sum"
     * setters.
     */
    public static SummerTimeInfo timeZoneToSummerInfo(TimeZoneQueryByDay.ResponseData responseData){
        SummerTimeInfo info = new SummerTimeInfo();
        info.setAreaIndex(responseData.areaIndex);
        info.setTimeZone(responseData.timeZone);
        info.setMode(responseData.mode);
        info.setBeginSumTime(responseData.beginSunTime);
        info.setEndSumTime(responseData.endSunTime);
        info.setBeginWeekSumTime(responseData.beginWeekSunTime);
        info.setEndWeekSumTime(responseData.endWeekSunTime);
        return info;
    }

    /**
     * Converts the bind-check response for the add-device flow; the response is not null-checked.
     */
    public static DeviceAddInfo bindInfoToDeviceAdd(UserDeviceInfoToBindGet.ResponseData response) {
        DeviceAddInfo uniDeviceAddInfo = new DeviceAddInfo();
        uniDeviceAddInfo.setDeviceExist(response.deviceExist);
        uniDeviceAddInfo.setBindStatus(response.bindStatus);
        uniDeviceAddInfo.setBindAcount(response.userAccount);
        uniDeviceAddInfo.setAccessType(response.accessType);
        uniDeviceAddInfo.setStatus(response.status);
        // An empty or null Wi-Fi config mode falls back to the three enum names joined by commas,
        // "SmartConfig,LAN,SoundWave"; a non-empty value is kept as sent.
        uniDeviceAddInfo.setConfigMode(TextUtils.isEmpty(response.wifiConfigMode)?
                DeviceAddInfo.ConfigMode.SmartConfig.name() + "," +
                        DeviceAddInfo.ConfigMode.LAN.name() + "," +
                        DeviceAddInfo.ConfigMode.SoundWave.name():response.wifiConfigMode);
        uniDeviceAddInfo.setBrand(response.brand);
        uniDeviceAddInfo.setFamily(response.family);
        uniDeviceAddInfo.setDeviceModel(response.deviceModel);
        uniDeviceAddInfo.setModelName(response.modelName);
        uniDeviceAddInfo.setCatalog(response.catalog);
        // Strips every square bracket from the ability text, so "[A,B]" becomes "A,B"; empty or
        // null becomes "".
        uniDeviceAddInfo.setAbility(!TextUtils.isEmpty(response.ability)?response.ability.replaceAll("[\\[\\]]",""):"");
        uniDeviceAddInfo.setType(response.type);
        uniDeviceAddInfo.setWifiTransferMode(response.wifiTransferMode);
        int channelNum = 0;
        // The channel count arrives as text; empty text or a parse failure leaves it at 0, and the
        // failure is only printed.
        if(!TextUtils.isEmpty(response.channelNum)){
            try {
                channelNum = Integer.parseInt(response.channelNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uniDeviceAddInfo.setChannelNum(channelNum);
        uniDeviceAddInfo.setWatchSetupVideoUrl(response.watchSetupVideoUrl);
        uniDeviceAddInfo.setPort(response.port);
        uniDeviceAddInfo.setSupportTypes(response.supportTypes);
        uniDeviceAddInfo.setForceMode(response.forceMode);
        return uniDeviceAddInfo;
    }

    /**
     * Uses only the first device in the list. It returns null when the response or list is missing
     * or its first entry is null; an empty list throws IndexOutOfBoundsException from get(0).
     */
    public static DeviceAddInfo deviceDetailsToAddInfo(DeviceDetailsInfoGetByDeviceId.ResponseData response) {
        if(response == null || response.deviceList == null || response.deviceList.get(0) == null) return null;
        DeviceDetailsInfoGetByDeviceId.ResponseData.DeviceListElement deviceInfo = response.deviceList.get(0);
        DeviceAddInfo addDeviceInfo = new DeviceAddInfo();
        addDeviceInfo.setAccessType(deviceInfo.accessType);
        addDeviceInfo.setStatus(deviceInfo.status);
        addDeviceInfo.setBrand(deviceInfo.brand);
        addDeviceInfo.setDeviceModel(deviceInfo.deviceModel);
        addDeviceInfo.setCatalog(deviceInfo.catalog);
        // Same bracket stripping as in bindInfoToDeviceAdd: "[A,B]" becomes "A,B".
        addDeviceInfo.setAbility(!TextUtils.isEmpty(deviceInfo.ability)?deviceInfo.ability.replaceAll("[\\[\\]]",""):"");
        int channelNum = 0;
        if(!TextUtils.isEmpty(deviceInfo.channelNum)){
            try {
                channelNum = Integer.parseInt(deviceInfo.channelNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Channels are set only when the device has at least one; otherwise the channels field is
        // not assigned.
        if(deviceInfo.channels != null && deviceInfo.channels.size() > 0){
            ArrayList<Channel> channels = new ArrayList<>();
            for (int i = 0; i< deviceInfo.channels.size(); i++) {
                Channel channel = new Channel();
                channel.ability = deviceInfo.channels.get(i).ability;
                channel.channelName = deviceInfo.channels.get(i).channelName;
                // A non-numeric channel id is printed and skipped, leaving that channel's id
                // unassigned, but the channel is still added to the list.
                try {
                    channel.channelId = Integer.valueOf(deviceInfo.channels.get(i).channelId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                channels.add(channel);
            }
            addDeviceInfo.channels = channels;
        }
        addDeviceInfo.setChannelNum(channelNum);
        addDeviceInfo.setPort(deviceInfo.port);
        return addDeviceInfo;
    }

    /**
     * Lists every ring with the currently selected one marked: the item whose index equals
     * ringIndex is checked. With ringIndex 2 and items 0, 1, 2 only the third is checked.
     */
    public static List<RingsInfo> bellMusicToRings(BellMusicQuery.Response response){
        List<RingsInfo> ringsInfoList = new ArrayList<>();
        if(response == null || response.data == null) return ringsInfoList;
        int ringIndex = response.data.ringIndex;
        for (BellMusicQuery.ResponseData.ListElement item : response.data.list) {
            RingsInfo ringsInfo = new RingsInfo();
            int index = item.index;
            ringsInfo.setIndex(index);
            ringsInfo.setRingsName(item.name);
            ringsInfo.setChecked(index == ringIndex);
            ringsInfoList.add(ringsInfo);
        }
        return ringsInfoList;
    }

    /**
     * Parses the share limits from text; each count that fails to parse, null included, falls back
     * to 0 on its own, so one bad count does not affect the other.
     */
    public static DeviceShareInfo deviceShareToInfo(DeviceShareGetPlus.ResponseData response) {

        DeviceShareInfo shareInfo = new DeviceShareInfo();
        int allowShareCount = 0;
        try {
            allowShareCount = Integer.parseInt(response.allowShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareInfo.setAllowShareCount(allowShareCount);

        int leftShareCount = 0;
        try {
            leftShareCount = Integer.parseInt(response.leftShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareInfo.setLeftShareCount(leftShareCount);
        shareInfo.setDefaultNum(response.defaultNum);
        shareInfo.setShareCount(response.shareCount);
        ArrayList<ShareFriendInfo> shareFriendInfolist = new ArrayList<>();
        // Each share entry becomes a ShareFriendInfo; the functions text is converted by
        // RestApiUtil.StringToFunction. The shareInfos list is not null-checked.
        for (DeviceShareGetPlus.ResponseData.ShareInfosElement shareInfosElement : response.shareInfos) {
            ShareFriendInfo friendInfo = new ShareFriendInfo();
            friendInfo.setUserId(shareInfosElement.userId);
            friendInfo.setAccount(shareInfosElement.account);
            friendInfo.setAccountStatus(shareInfosElement.accountStatus);
            friendInfo.setNickName(shareInfosElement.nickname);
            friendInfo.setUserIcon(shareInfosElement.userIcon);
            friendInfo.setShareTime(shareInfosElement.shareTime);
            friendInfo.setAccountHash(shareInfosElement.accountHash);
            friendInfo.setFunction(RestApiUtil.StringToFunction(shareInfosElement.functions));
            friendInfo.setFriendAlias(shareInfosElement.friendAlias);
            shareFriendInfolist.add(friendInfo);
        }
        shareInfo.setShareFriendInfolist(shareFriendInfolist);
        return shareInfo;
    }

    /**
     * Reduces each device to its bind id, device id and comma-joined channel and accessory ids.
     * Missing or empty data gives an empty list.
     */
    public static List<DHDeviceLite> basicListToDHDevices(DeviceBasicListPageGet.ResponseData data) {
        List<DHDeviceLite> liteList = new ArrayList<>();
        if(data != null && data.deviceList != null && data.deviceList.size() != 0){
            for (DeviceBasicListPageGet.ResponseData.DeviceListElement element: data.deviceList ) {
                DHDeviceLite dhDeviceLite = new DHDeviceLite();
                dhDeviceLite.setBindId(element.bindId);
                dhDeviceLite.setDeviceId(element.deviceId);
                int index = 0;
                StringBuilder channelIdBuilder = new StringBuilder();
                // The counter adds a comma after every id but the last, so channel ids 0, 1, 2
                // give "0,1,2" and an empty channel list gives "". A null channels or aplist
                // throws NullPointerException.
                for (DeviceBasicListPageGet.ResponseData.DeviceListElement.ChannelsElement channel:element.channels) {
                    index++;
                    channelIdBuilder.append(channel.channelId);
                    if(index < element.channels.size()){
                        channelIdBuilder.append(",");
                    }
                }
                dhDeviceLite.setChannelIds(channelIdBuilder.toString());
                index = 0;
                StringBuilder apIdBuilder = new StringBuilder();
                for (DeviceBasicListPageGet.ResponseData.DeviceListElement.AplistElement apitem:element.aplist) {
                    index++;
                    apIdBuilder.append(apitem.apId);
                    if(index < element.aplist.size()){
                        apIdBuilder.append(",");
                    }
                }
                dhDeviceLite.setApIds(apIdBuilder.toString());
                liteList.add(dhDeviceLite);
            }
        }
        return liteList;
    }

    /**
     * Builds a device entity per device, plus channel entities for its channels, into one shared
     * result. Missing or empty input gives an empty result.
     */
    public static DeviceAndChannelEntityList deviceIdsToEntities(DeviceDetailsInfoGetByDeviceIds.ResponseData responseData) {
        DeviceAndChannelEntityList deviceAndChannelEntityList = new DeviceAndChannelEntityList();
        if(responseData == null || responseData.deviceList == null || responseData.deviceList.size() ==0){
            return deviceAndChannelEntityList;
        }
        for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement element:responseData.deviceList) {
            // Entities are appended to the lists returned by the result's getters, which are
            // fetched again on each pass.
            LinkedList<DeviceEntity> deviceEntities = deviceAndChannelEntityList.getDeviceEntities();
            LinkedList<ChannelEntity> channelEntities = deviceAndChannelEntityList.getChannelEntities();
            DeviceEntity deviceEntity = new DeviceEntity();
            String deviceSnCode = element.deviceId;
            String deviceName = element.name;
            String userName = "";
            // The stored user name and password are decoded with decodeRTSPAuthString using the
            // device id; if either input is null the value stays "".
            if(element.deviceUsername != null && element.deviceId != null)
                userName = StringUtils.decodeRTSPAuthString(element.deviceUsername,element.deviceId);
            String password = "";
            if(element.devicePassword != null && element.deviceId != null)
                password = StringUtils.decodeRTSPAuthString(element.devicePassword,element.deviceId);
            int channelCount = 0;
            if (element.channels != null) {
                channelCount = element.channels.size();
            }
            // 1 only for a "custom" encrypt mode, 0 otherwise
            int encryptMode;
            if ("default".equalsIgnoreCase(element.encryptMode)) {
                encryptMode = 0;
            } else if("custom".equalsIgnoreCase(element.encryptMode)) {
                encryptMode = 1;
            }  else{
                encryptMode = 0;
            }
            String ability = element.ability;
            String port = element.port;
            // A missing or empty port falls back to the fixed text "37777".
            if (port == null || "".equals(port)) {
                port = "37777";
            }
            // Only a "share" status marks the device as shared; otherwise setIsShared is not
            // called.
            if ("share".equalsIgnoreCase(element.shareStatus)) {
                deviceEntity.setIsShared(1);
            }
            // Online is "true" only for an "online" status, in any case, and "false" otherwise,
            // except that P2P access overrides it below.
            String online = "true";
            if ("online".equalsIgnoreCase(element.status)) {
                online = "true";
            } else {
                online = "false";
            }
            // platform: 0 = P2P, 1 = Easy4IP (also the fallback), 2 = PaaS
            int connectType = 0;
            if ("P2P".equalsIgnoreCase(element.accessType)) {
                connectType = 0;
                // P2P devices are always reported online, whatever the status field says.
                online = "true";
            } else if("Easy4IP".equalsIgnoreCase(element.accessType)){
                connectType = 1;
            } else if("PaaS".equalsIgnoreCase(element.accessType)){
                connectType = 2;
            } else{
                connectType = 1;
            }
            // An empty or missing catalog defaults to "IPC"; a present one is upper-cased before
            // the device type lookup by catalog and model.
            String catalog = "IPC";
            if (element.catalog != null && !element.catalog.isEmpty()) {
                catalog = element.catalog.toUpperCase();
            }
            String deviceModel = element.deviceModel;
            int deviceType = CommonHelper.getDevTypeCodeBySerial(catalog,deviceModel);

            deviceEntity.setSN(deviceSnCode);
            deviceEntity.setDeviceName(deviceName);
            deviceEntity.setUserName(userName);

            // Without an encryption key the method returns at once: devices converted on earlier
            // passes are kept, while this device and every later one are dropped.
            String aesKey= ProviderManager.getUserProvider().getEncryptKey();
            if(aesKey == null || aesKey.length() == 0)
                return deviceAndChannelEntityList;

            // The decoded password is re-encrypted with the user's key using AES-256 before it is
            // stored on the entity.
            deviceEntity.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(aesKey,password));
            deviceEntity.setChannelCount(channelCount);
            deviceEntity.setEncryptMode(encryptMode);
            deviceEntity.setCapacity(ability);
            deviceEntity.setPort(port);
            deviceEntity.setAlarmSunscription("true");
            deviceEntity.setPlaybackType(2);
            deviceEntity.setPreviewType(3);

            List<String> channelNameList = new LinkedList<>();
            // A device reporting no channels still gets a channel count of 1 and one default name;
            // later channel entities are created only in the PaaS branch or from channelCount, so
            // no channel entity is built for it.
            if (channelCount == 0) {
                deviceEntity.setChannelCount(1);
                channelNameList.add(OEMMoudle.instance().getDefaultChnName() + " 1");
            } else {
                for (int i = 0; i < channelCount; i++) {
                    // Names use the OEM default channel name plus a 1-based number without
                    // padding, e.g. "Channel 1", while channel entities below use two-digit
                    // padding, e.g. "Channel 01".
                    channelNameList.add(OEMMoudle.instance().getDefaultChnName() + " " + (i + 1));
                }
            }

            deviceEntity.setAbility(element.ability);
            deviceEntity.setChannelNames(channelNameList);
            deviceEntity.setIsOnline(online);
            deviceEntity.setDevPlatform(connectType);
            deviceEntity.setDeviceType(deviceType);
            deviceEntity.setDeviceModel(deviceModel);

            // Only PaaS devices, connect type 2, get channel entities from the cloud's channel
            // list; P2P, Easy4IP and unknown access types get generated channels.
            if(connectType >= 2){
                List<DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement> channelFromCloudSet = element.channels;
                if (channelFromCloudSet != null) {
                    for (int i = 0; i < channelFromCloudSet.size(); i++) {
                        DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement channelInfoFromCloud = channelFromCloudSet.get(i);
                        // The channel id is trimmed and parsed; a non-numeric id throws
                        // NumberFormatException, which is not caught and ends the whole
                        // conversion.
                        String channelId = channelInfoFromCloud.channelId.trim();
                        //通道号
                        int channelNo = Integer.valueOf(channelId);
                        //通道名称
                        String channelName = "";
                        ChannelEntity channelEntity = new ChannelEntity();
                        channelEntity.setDeviceSN(deviceSnCode);
                        channelEntity.setNum(channelNo);
                        // Looks for the first channel with the same numeric id and takes its name,
                        // so when ids repeat every duplicate gets the first one's name.
                        for (int j = 0; j < channelFromCloudSet.size(); j++) {
                            DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement cloudChannelInfo = channelFromCloudSet.get(j);
                            String cloudChannelId = cloudChannelInfo.channelId.trim();
                            if (channelNo == Integer.valueOf(cloudChannelId)) {
                                channelName = cloudChannelInfo.channelName;
                                break;
                            }
                        }
                        // An empty name falls back to the default name with the 1-based number,
                        // e.g. channel 0 becomes "<default> 01". The increment happens after
                        // setNum, so the stored channel number stays 0-based.
                        if ("".equals(channelName)) {
                            channelName = String.format(Locale.US, "%s %02d",
                                    OEMMoudle.instance().getDefaultChnName(), ++channelNo);
                        }

                        channelEntity.setName(channelName);
                        // online status: 0 online, 1 offline, 2 upgrading, 3 sleep
                        if ("online".equalsIgnoreCase(channelInfoFromCloud.status)) {
                            channelEntity.setOnlineStatus(0);
                        } else if ("offline".equalsIgnoreCase(channelInfoFromCloud.status)) {
                            channelEntity.setOnlineStatus(1);
                        } else if ("upgrading".equalsIgnoreCase(channelInfoFromCloud.status)) {
                            channelEntity.setOnlineStatus(2);
                        } else if ("sleep".equalsIgnoreCase(channelInfoFromCloud.status)){
                            channelEntity.setOnlineStatus(3);
                        } else {
                            // Any status not in the known list is treated as offline.
                            channelEntity.setOnlineStatus(1);
                        }
                        channelEntity.setAbility(channelInfoFromCloud.ability);
                        channelEntities.add(channelEntity);
                    }
                }
            }else{
                // Generated channels are numbered 0 to channelCount-1 with two-digit 1-based
                // names, and all get the fixed ability "PTZ,AudioTalk".
                for (int i = 0; i < channelCount; i++) {
                    ChannelEntity channelEntity = new ChannelEntity();
                    channelEntity.setDeviceSN(deviceSnCode);
                    channelEntity.setNum(i);
                    channelEntity.setName(String.format(Locale.US, "%s %02d",
                            OEMMoudle.instance().getDefaultChnName(), i + 1));
                    channelEntity.setAbility("PTZ,AudioTalk");
                    channelEntities.add(channelEntity);
                }
            }
            // The device is added only after its channels, so an exception thrown while building a
            // PaaS channel leaves this device out.
            deviceEntities.add(deviceEntity);
        }

        return deviceAndChannelEntityList;
    }
}
