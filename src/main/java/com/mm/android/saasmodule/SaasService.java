/*
 * Implements ISaasService as a thin layer over the cloud client API. Each working method creates
 * one request object, fills its data fields from the arguments, and sends it with the caller's
 * timeout through the shared CivilClient singleton; calls that carry their own token go through
 * the VisitorClient singleton after seeding it. The reply is mapped into app entities, often
 * through EntityChangeHelper or DCloudEntityChangeHelper. A missing reply, and in most methods a
 * reply without data, becomes BusinessException(9), while a few methods answer false or null
 * instead. Hub and accessory calls are forwarded to the hub field, and a long tail of interface
 * members delegate to another method here under a different name. Apart from that field the class
 * holds no state of its own; client setup values and auth entries go to the client singletons
 * through reportEvent, sendNotice and notifyUpdate.
 */
package com.mm.android.saasmodule;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.cloud.file.GetFileToken;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessageByAlarmId;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetSystemMessagePop;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByTime;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.cloud.record.QueryCloudRecordBitmap;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.common.service.GetNoticeList;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.dclouduser.account.AccountUpGrade;
import com.telberen.client.api.dclouduser.account.CheckAccountOwner;
import com.telberen.client.api.dclouduser.account.CheckAccountState;
import com.telberen.client.api.dclouduser.account.GetTokenAndLogin;
import com.telberen.client.api.dclouduser.device.GetDeviceSensitive;
import com.telberen.client.api.dclouduser.device.GetLightingInfo;
import com.telberen.client.api.dclouduser.device.SetDeviceSensitive;
import com.telberen.client.api.dclouduser.device.InitSmdRecordSearch;
import com.telberen.client.api.dclouduser.device.SetLightingInfo;
import com.telberen.client.api.dclouduser.device.SearchSmdRecord;
import com.telberen.client.api.dclouduser.help.AddFeedback;
import com.telberen.client.api.dclouduser.share.GetCompanyInfoById;
import com.telberen.client.api.dclouduser.help.GetKeywordQueryNum;
import com.telberen.client.api.dclouduser.help.SetKeywordHighLight;
import com.telberen.client.api.dclouduser.help.UploadImageForFeedback;
import com.telberen.client.api.dclouduser.info.GetUnbindDeviceInfo;
import com.telberen.client.api.dclouduser.oms.GreyList;
import com.telberen.client.api.dclouduseroperate.reminder.MessagePush;
import com.telberen.client.api.device.ability.AbilityEnableConfig;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.device.doorbell.LinkageAdd;
import com.telberen.client.api.device.doorbell.LinkageByBellIdGet;
import com.telberen.client.api.device.doorbell.LinkageByDoorIdGet;
import com.telberen.client.api.device.doorbell.LinkageDelete;
import com.telberen.client.api.device.doorbell.LinkedBellTestRing;
import com.telberen.client.api.device.info.GetPushRemindSwitch;
import com.telberen.client.api.device.info.SetPushRemindSwitch;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.telberen.client.api.device.manage.DeleteBind;
import com.telberen.client.api.device.manage.DeviceInfoBind;
import com.telberen.client.api.device.manage.GetCode;
import com.telberen.client.api.device.manage.GetDeviceInfoBind;
import com.telberen.client.api.device.manager.DeviceNameModify;
import com.telberen.client.api.device.manager.DeviceRestart;
import com.telberen.client.api.device.manager.DeviceVersionGet;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.client.api.device.manager.UserDeviceInfoToBindGet;
import com.telberen.client.api.device.manager.UserDeviceUnbind;
import com.telberen.client.api.device.password.PasswordModify;
import com.telberen.client.api.device.password.VerifyPassword;
import com.telberen.client.api.device.time.TimeZoneConfigByDay;
import com.telberen.client.api.device.time.TimeZoneConfigByWeek;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;
import com.telberen.client.api.dmss.manage.UserDeviceAdd;
import com.telberen.client.api.dmss.manage.UserDeviceDel;
import com.telberen.client.api.dmss.manage.UserDeviceModify;
import com.telberen.client.api.dmss.manage.UserDevicesGet;
import com.telberen.client.api.share.device.DeviceShareGetPlus;
import com.telberen.client.api.share.device.ShareDeviceAdd;
import com.telberen.client.api.share.device.ShareDeviceDelete;
import com.telberen.client.api.things.ap.ExecuteApUpgrade;
import com.telberen.client.api.things.ap.GetApUpgradeProgress;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.control.SetGear;
import com.telberen.client.api.things.control.SetZoomFocus;
import com.telberen.client.api.things.control.StartSiren;
import com.telberen.client.api.things.control.StopSiren;
import com.telberen.client.api.things.enable.TransferGetEnable;
import com.telberen.client.api.things.enable.TransferSetEnable;
import com.telberen.client.api.things.media.SecretKeyAdd;
import com.telberen.client.api.things.media.SecretKeyDelete;
import com.telberen.client.api.things.media.SecretKeyReset;
import com.telberen.client.api.things.media.SecretKeyVerify;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.things.record.GetLocalRecordBitmap;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.transfer.alarm.MotionDetectParamGet;
import com.telberen.client.api.transfer.alarm.MotionDetectRegionSet;
import com.telberen.client.api.transfer.alarm.MotionDetectSensitiveSet;
import com.telberen.client.api.transfer.alarm.MotionDetectStallSet;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.alarm.PirRadiusSet;
import com.telberen.client.api.transfer.device.AddSound;
import com.telberen.client.api.transfer.device.BellSoundQuery;
import com.telberen.client.api.transfer.device.ChannelsSirenStart;
import com.telberen.client.api.transfer.device.ChannelsSirenStop;
import com.telberen.client.api.transfer.device.DeleteSound;
import com.telberen.client.api.transfer.device.LightTimeGet;
import com.telberen.client.api.transfer.device.LightTimeSet;
import com.telberen.client.api.transfer.device.SearchLightTimeSectionGet;
import com.telberen.client.api.transfer.device.SearchLightTimeSectionSet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeSet;
import com.telberen.client.api.transfer.device.SirenLightsStatusQuery;
import com.telberen.client.api.transfer.device.StorageCapacityGet;
import com.telberen.client.api.transfer.device.StorageFormat;
import com.telberen.client.api.transfer.doorbell.BellMusicConfig;
import com.telberen.client.api.transfer.doorbell.BellMusicQuery;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeConfig;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeQuery;
import com.telberen.client.api.transfer.doorbell.ThirdRingTypeQuery;
import com.telberen.client.api.transfer.doorbell.ThirldRingTypeNotify;
import com.telberen.client.api.transfer.upgrade.RemoteUpgradePercentGet;
import com.telberen.client.api.transfer.upgrade.UpgradeExcute;
import com.telberen.client.api.transfer.upgrade.UpgradePercentGet;
import com.telberen.client.api.transfer.wifi.WifiCheckAddrGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.transfer.wifi.WifiInfos;
import com.telberen.client.api.transfer.wifi.WifiOperate;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetLoginHistory;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.Logout;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserCountry;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.mm.android.mobilecommon.cloud.bean.AccountState;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.entity.InitSmdResponse;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.UpdateSmartDevReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the ARouter library under this path, so other modules look the service up
 * through the router instead of constructing it. No method here needs another of its own methods
 * to run first. Beyond a method's arguments, what a request needs comes from the client
 * singletons. Each request method returns only after the client's request call hands back a reply
 * or null, so its result is ready when the method returns.
 */
@Route(path = "/SaasModule/provider/SaasProvider")

public class SaasService implements ISaasService {
    /** The alarm hub (ARC) calls go to the platform's hub service, as the DCloud platform sends them. */
    private final DCloudService hub = new DCloudService();


    /**
     * Passes all seven values through unchanged and in the same order to the CivilClient
     * singleton's initClient. The many setup aliases further down (initClient, initClientInfo,
     * initEnvironment, reportClientInfo, saveLoginInfo, setClientInfo, updateClientInfo, initSaas)
     * all end here, whatever their parameter names say. Each of them therefore hands the shared
     * client the same seven-slot set of values.
     */
    @Override
    public void reportEvent(String busiType, String deviceId, String url, String errorCode, String method, String requestId, int report) {
        CivilClient.getInstance().initClient(busiType, deviceId, url, errorCode, method, requestId, report);
    }

    /**
     * Stores one key/value pair on the shared CivilClient through setAuth, with the key exactly as
     * given. notifyUpdate is the variant that first rewrites path-style keys into their backslash
     * form before calling the same setAuth.
     */
    @Override
    public void sendNotice(String key, String value) {
        CivilClient.getInstance().setAuth(key, value);
    }

    /**
     * Rewrites a path-style key before storing it with setAuth. For example, "token/abc" becomes
     * uuid\abc and "default/x" becomes default\x; the Java literal "uuid\\" is a single backslash.
     * Any key without one of those two prefixes is stored unchanged. A null key throws
     * NullPointerException at startsWith before anything is stored. saveCredentials and
     * setUserToken both route through here.
     */
    @Override
    public void notifyUpdate(String key, String value) {
        if (key.startsWith("token/")) {
            key =  "uuid\\" + key.replace("token/","");
        } else if (key.startsWith("default/")) {
            key = "default\\" + key.replace("default/","");
        }
        CivilClient.getInstance().setAuth(key, value);
    }

    /**
     * Sends GetLocalRecordBitmap for one channel and one year and month, then turns the reply's
     * bitmap into one boolean per position via EntityChangeHelper.toBoolArray. A null event type
     * sends an empty type string instead of a description. A null reply or null data throws
     * BusinessException(9), so callers never receive null. queryRecordDayStates delegates here
     * with its arguments in the same positions.
     */
    @Override
    public boolean[] getEventFlags(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType recordType, int timeout) throws BusinessException {
        GetLocalRecordBitmap api = new GetLocalRecordBitmap();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        api.data.year = year;
        api.data.month = month;
        // The enum's description text is what the request carries, so a new RecordEventType must
        // have the description the server expects.
        api.data.type = recordType == null ? "" : recordType.getDescription();
        GetLocalRecordBitmap.Response response = (GetLocalRecordBitmap.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.toBoolArray(response.data.bitmap);
    }

    /**
     * Same shape as getEventFlags, but sends QueryCloudRecordBitmap instead of the local-record
     * bitmap request. It fills the same five fields, applies the same empty-string rule for a null
     * event type, and uses the same bitmap-to-boolean conversion and the same BusinessException(9)
     * on a missing reply or data.
     */
    @Override
    public boolean[] queryEventFlags(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType recordType, int timeout) throws BusinessException {
        QueryCloudRecordBitmap api = new QueryCloudRecordBitmap();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        api.data.year = year;
        api.data.month = month;
        api.data.type = recordType == null ? "" : recordType.getDescription();
        QueryCloudRecordBitmap.Response response = (QueryCloudRecordBitmap.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.toBoolArray(response.data.bitmap);
    }

    /**
     * Lists the device's records in a time window, one page at a time. The record type is derived
     * first, the params are copied into a GetLocalRecords request, and the reply's records are
     * converted by EntityChangeHelper.localRecordsToInfos together with the original params.
     * queryRecords delegates here.
     */
    @Override
    public List<RecordInfo> listRecords(RecReqParams recParam, int timeout) throws BusinessException {
        String recordType = recParam.getRecordEventType();
        // An empty or null event type from the params falls back to "all" before the request type
        // is checked below.
        if (TextUtils.isEmpty(recordType)) {
            recordType = "all";
        }
        // When the params' request type equals one of six RecordEventType descriptions, it
        // replaces the event type chosen above. For example, a DeviceEvent type sends
        // "videomotion" even if getRecordEventType held something else, and SmdTypeVehicle sends
        // "smdTypeVehicle". A type matching none of the six keeps the event type or "all".
        if (TextUtils.equals(recParam.getType(), RecordInfo.RecordEventType.DeviceEvent.getDescription())) {
            recordType = "videomotion";
        } else if (TextUtils.equals(recParam.getType(), RecordInfo.RecordEventType.DeviceManual.getDescription())) {
            recordType = "normal";
        } else if (TextUtils.equals(recParam.getType(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription())) {
            recordType = "human";
        }else if(TextUtils.equals(recParam.getType(),RecordInfo.RecordEventType.SmdTypeHuman.getDescription())){
            recordType = "smdTypeHuman";
        }else if(TextUtils.equals(recParam.getType(),RecordInfo.RecordEventType.SmdTypeVehicle.getDescription())){
            recordType = "smdTypeVehicle";
        }else if(TextUtils.equals(recParam.getType(),RecordInfo.RecordEventType.SmdTypeHumanAndVehicle.getDescription())){
            recordType = "smdTypeHumanAndVehicle";
        }
        GetLocalRecords api = new GetLocalRecords();
        api.data.deviceId = recParam.getDeviceSn();
        // The channel number is sent as decimal text. Both stamps pass through
        // TimeUtils.getNewRequestTime into the request's time format, so callers hand in the same
        // stamp form that RecReqParams stores.
        api.data.channelId = recParam.getChannelNum() + "";
        api.data.type = recordType;
        api.data.beginTime = TimeUtils.getNewRequestTime(recParam.getStartTime());
        api.data.endTime = TimeUtils.getNewRequestTime(recParam.getEndTime());
        // start and limit page through the list. The caller moves start forward by the previous
        // page size to read the next page.
        api.data.start = recParam.getStart();
        api.data.limit = recParam.getLimit();
        GetLocalRecords.Response response = (GetLocalRecords.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.localRecordsToInfos(response.data.records, recParam);
    }

    /**
     * Builds one DeleteCloudRecordByRecordIds request holding every listed record's id and region,
     * in list order, for the given device, channel and type. An empty list still sends a request
     * with no records, and a null list throws NullPointerException in the loop. Returns true only
     * when the reply and its data are present; it never returns false, so failure reaches callers
     * as BusinessException(9).
     */
    @Override
    public boolean saveRecords(List<RecordInfo> list, String deviceId, String channelId, String type, int timeout) throws BusinessException {
        DeleteCloudRecordByRecordIds apiMore = new DeleteCloudRecordByRecordIds();
        //以下为构造参数
        for (RecordInfo info : list){
            // Each element needs the record's region as well as its id, so RecordInfo objects
            // passed here must carry both.
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement sub = new DeleteCloudRecordByRecordIds.RequestData.RecordsElement();
            sub.recordId = info.getId();
            sub.region= info.getRegion();
            apiMore.data.records.add(sub);
        }
        apiMore.data.deviceId = deviceId;
        apiMore.data.channelId = channelId;
        apiMore.data.type = type;

        DeleteCloudRecordByRecordIds.Response response = (DeleteCloudRecordByRecordIds.Response) CivilClient.getInstance().request(apiMore, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteCloudRecordByTime for one channel between two local stamps, each converted by
     * TimeUtils.getNewRequestTime; type is passed through. It never returns false: a missing reply
     * or data throws BusinessException(9).
     */
    @Override
    public boolean scheduleTask(String channelId, long localBeginTime, long localEndTime, String deviceId, String type, int timeout) throws BusinessException {
        DeleteCloudRecordByTime api = new DeleteCloudRecordByTime();
        api.data.channelId = channelId;
        api.data.localBeginTime = TimeUtils.getNewRequestTime(localBeginTime);
        api.data.localEndTime = TimeUtils.getNewRequestTime(localEndTime);
        api.data.deviceId = deviceId;
        api.data.type = type;

        DeleteCloudRecordByTime.Response response = (DeleteCloudRecordByTime.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Queries cloud records of one channel between the params' start and end times. The request
     * asks for at most getCount() records and passes the params' type filter through unchanged.
     * The reply's records are converted by EntityChangeHelper.cloudRecordsToInfos together with
     * the params. queryRecordList delegates here.
     */
    @Override
    public List<RecordInfo> listRecordsByParams(RecReqParams params, int timeout) throws BusinessException {
        QueryCloudRecords api = new QueryCloudRecords();
        //以下为构造参数
        api.data.deviceId = params.getDeviceSn();
        api.data.channelId = params.getChannelNum() + "";
        api.data.localBeginTime = TimeUtils.getNewRequestTime(params.getStartTime());
        api.data.localEndTime = TimeUtils.getNewRequestTime(params.getEndTime());
        api.data.recordId = -1L;
        api.data.count = params.getCount();
        api.data.type = params.getType();
        LogUtil.d("SaasService", "recordId=" + params.getRecordId());
        QueryCloudRecords.Response response = (QueryCloudRecords.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.cloudRecordsToInfos(response.data.records, params);
    }


    /**
     * Sends one PtzMove with the given horizontal, vertical and zoom values applied over duration.
     * It never returns false: a missing reply or data throws BusinessException(9).
     */
    @Override
    public boolean saveLocation(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, String type, int timeout) throws BusinessException {
        PtzMove api = new PtzMove();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId + "";
        api.data.vertical = vertical;
        api.data.horizontal = horizontal;
        api.data.zoom = zoom;
        api.data.duration = duration;

        PtzMove.Response response = (PtzMove.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends SetZoomFocus for one channel with the given type and zoom/focus value. It returns true
     * once reply and data arrive, and otherwise throws BusinessException(9).
     */
    @Override
    public boolean setDeviceRatio(String deviceId, String channelId, String type, double zoomFocus, int timeout) throws BusinessException {
        SetZoomFocus api = new SetZoomFocus();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId + "";
        api.data.type = type;
        api.data.zoomFocus = zoomFocus;

        SetZoomFocus.Response response = (SetZoomFocus.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends VerifyPassword with a device login. It returns true whenever reply and data arrive and
     * never returns false, so a rejected or failed check reaches callers only as
     * BusinessException(9).
     */
    @Override
    public boolean setDeviceState(String deviceId, String username, String password, int timeout) throws BusinessException {
        VerifyPassword api = new VerifyPassword();
        api.data.deviceId = deviceId;
        api.data.username = username;
        api.data.password = password;

        VerifyPassword.Response response = (VerifyPassword.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches the record tied to an alarm id. Only a null reply is checked here; the reply is
     * handed whole to EntityChangeHelper.alarmRecordToInfo together with the device id and type.
     * queryRecordByToken calls this with its description turned into text by String.valueOf, so a
     * null description is sent as the string "null".
     */
    @Override
    public RecordInfo getRecord(String deviceId, String alarmId, String type, int timeout) throws BusinessException {
        GetRecordByAlarmId api = new GetRecordByAlarmId();
        //以下为构造参数
        api.data.deviceId = deviceId;
        api.data.alarmId = alarmId;
        api.data.type = type;

        GetRecordByAlarmId.Response response = (GetRecordByAlarmId.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.alarmRecordToInfo(response, deviceId, type);
    }


    /**
     * Starts an AP upgrade from packageUrl. Unlike most methods here, a null reply gives false
     * instead of throwing, and a reply without data still counts as success.
     */
    @Override
    public boolean updateTriple(String deviceId, String apId, String packageUrl, int timeout) throws BusinessException {
        ExecuteApUpgrade api = new ExecuteApUpgrade();
        api.data.deviceId = deviceId;
        api.data.apId = apId;
        api.data.packageUrl = packageUrl;
        ExecuteApUpgrade.Response response = (ExecuteApUpgrade.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            return false;
        }
        return true;
    }

    /**
     * Reads an AP's upgrade progress and copies version, percent and status into a new
     * UpgradeStatusInfo. The caller polls this repeatedly to follow an upgrade started by
     * updateTriple; a missing reply or data throws BusinessException(9).
     */
    @Override
    public UpgradeStatusInfo queryUpgradeStatus(String deviceId, String apId, int timeout) throws BusinessException {
        GetApUpgradeProgress api = new GetApUpgradeProgress();
        api.data.deviceId = deviceId;
        api.data.apId = apId;

        GetApUpgradeProgress.Response response = (GetApUpgradeProgress.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        UpgradeStatusInfo info = new UpgradeStatusInfo();
        info.setVersion(response.data.version);
        info.setPercent(response.data.percent);
        info.setStatus(response.data.status);

        return info;
    }

    /**
     * Deletes the listed alarm messages of one AP under a device. Only a null reply throws; any
     * reply counts as success.
     */
    @Override
    public boolean setIdList(String deviceId, String apId, List<Long> alarmIds, int timeout) throws BusinessException {
        DeleteApAlarmMessage api = new DeleteApAlarmMessage();
        api.data.apId = apId;
        api.data.deviceId = deviceId;
        api.data.alarmIds = alarmIds;

        DeleteApAlarmMessage.Response response = (DeleteApAlarmMessage.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Builds one request element per params entry, in list order, each with the device id and its
     * channel and AP id lists, and sends them all in a single GetDeviceLatestAlarmMessage. An
     * empty params list sends an empty device list, and a null one throws NullPointerException in
     * the loop. Only a null reply throws BusinessException(9). queryChannelLatestMessages and
     * getChannelLatestMessages are aliases.
     */
    @Override
    public List<UniChannelLatestMessageInfo> listChannelLatestMessages(List<UniChannelLatestMessageParams> params, int timeout) throws BusinessException {
        GetDeviceLatestAlarmMessage api = new GetDeviceLatestAlarmMessage();
        ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement>();
        for (UniChannelLatestMessageParams param : params) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement elt = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            elt.deviceId = param.getDeviceId();
            elt.channelIds = param.getChannelIds();
            elt.apIds = param.getApIds();
            deviceList.add(elt);
        }

        api.data.deviceList = deviceList;

        GetDeviceLatestAlarmMessage.Response response = (GetDeviceLatestAlarmMessage.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.latestAlarmMessagesToInfos(response);
    }

    /**
     * Pages one channel's alarm messages. The window is bounded both by begin and end time strings
     * and by begin and end alarm ids, and count caps the page. All values are sent as given, with
     * no time conversion, so the caller supplies them in the server's format.
     */
    @Override
    public List<UniAlarmMessageInfo> listAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        GetDeviceAlarmMessage api = new GetDeviceAlarmMessage();

        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        api.data.beginTime = beginTime;
        api.data.endTime = endTime;
        api.data.beginAlarmId = beginAlarmId;
        api.data.endAlarmId = endAlarmId;
        api.data.count = count;
        GetDeviceAlarmMessage.Response response = (GetDeviceAlarmMessage.Response) CivilClient.getInstance().request(api, timeout);


        if (response == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.deviceAlarmMessagesToInfos(response);
    }

    /**
     * The AP counterpart of listAlarmMessages: it uses the same time and alarm-id window and
     * count, but selects by AP id instead of channel, and its reply is converted by
     * apAlarmMessagesToInfos.
     */
    @Override
    public List<UniAlarmMessageInfo> listAlarmMessagesRange(String deviceId, String apId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        GetApAlarmMessage api = new GetApAlarmMessage();
        api.data.deviceId = deviceId;
        api.data.apId = apId;
        api.data.beginTime = beginTime;
        api.data.endTime = endTime;
        api.data.beginAlarmId = beginAlarmId;
        api.data.endAlarmId = endAlarmId;
        api.data.count = count;
        GetApAlarmMessage.Response response = (GetApAlarmMessage.Response) CivilClient.getInstance().request(api, timeout);


        if (response == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.apAlarmMessagesToInfos(response);
    }


    /**
     * Fetches the linkage messages that belong to one AP alarm, identified by device, AP and alarm
     * id. getLinkageMessages delegates here with its arguments in the same positions.
     */
    @Override
    public List<UniLinkageMessageInfo> listLinkageMessages(String deviceId, String apId, long alarmId, int timeout) throws BusinessException {
        GetApLinkageMessage api = new GetApLinkageMessage();
        api.data.alarmId = alarmId;
        api.data.apId = apId;
        api.data.deviceId = deviceId;

        GetApLinkageMessage.Response response = (GetApLinkageMessage.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.linkageMessagesToInfos(response);
    }

    /**
     * Asks for the latest message of each listed message type and returns the map that
     * EntityChangeHelper.userLatestMessagesToMap builds from the reply. Only a null reply throws;
     * reply data is not checked here.
     */
    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int timeout) throws BusinessException {
        GetUserLatestMessage api = new GetUserLatestMessage();

        api.data.msgType = msgType;

        GetUserLatestMessage.Response response = (GetUserLatestMessage.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.userLatestMessagesToMap(response);

    }

    /**
     * Pages the user's push messages from msgId, at most count of them. getUserPushMessages
     * delegates here.
     */
    @Override
    public List<UniUserPushMessageInfo> listUserPushMessages(long msgId, int count, int timeout) throws BusinessException {
        GetUserPushMessageList api = new GetUserPushMessageList();
        api.data.msgId = msgId;
        api.data.count = count;

        GetUserPushMessageList.Response response = (GetUserPushMessageList.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.userPushMessagesToInfos(response);
    }

    /**
     * Pages system messages from msgId, at most count of them. getSystemMessages delegates here.
     */
    @Override
    public List<UniSystemMessageInfo> listSystemMessagesSince(long msgId, int count, int timeout) throws BusinessException {
        GetSystemMessageList api = new GetSystemMessageList();
        api.data.count = count;
        api.data.msgId = msgId;

        GetSystemMessageList.Response response = (GetSystemMessageList.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.systemMessagesToInfos(response);
    }

    /**
     * Copies one system message into a new UniSystemMessageInfo; the reply's time is turned into a
     * stamp by TimeUtils.getResponseStamp. Only a null reply is checked before data is read, so
     * this method relies on data being present whenever a reply arrives.
     */
    @Override
    public UniSystemMessageInfo getSystemMessage(long msgId, int timeout) throws BusinessException {
        GetSystemMessageDetail api = new GetSystemMessageDetail();
        api.data.msgId = msgId;


        GetSystemMessageDetail.Response response = (GetSystemMessageDetail.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        UniSystemMessageInfo info = new UniSystemMessageInfo();
        info.setId(response.data.msgId);
        info.setTitle(response.data.title);
        info.setContent(response.data.content);
        info.setImgURL(response.data.imgUrl);
        info.setURL(response.data.url);
        info.setTime(TimeUtils.getResponseStamp(response.data.time));
        return info;
    }

    /**
     * Copies one push message's id, title, content, type and time into a new
     * UniUserPushMessageInfo, with the same time conversion and the same reliance on data being
     * present as getSystemMessage.
     */
    @Override
    public UniUserPushMessageInfo getUserPushMessage(long msgId, int timeout) throws BusinessException {
        GetUserPushMessageDetail api = new GetUserPushMessageDetail();
        api.data.msgId = msgId;

        GetUserPushMessageDetail.Response response = (GetUserPushMessageDetail.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }
        UniUserPushMessageInfo info = new UniUserPushMessageInfo();
        info.setId(response.data.msgId);
        info.setTitle(response.data.title);
        info.setContent(response.data.content);
        info.setType(response.data.type);
        info.setTime(TimeUtils.getResponseStamp(response.data.time));

        return info;
    }

    /**
     * Deletes one AP's alarm messages between two time strings, which are sent as given. Any
     * non-null reply counts as success.
     */
    @Override
    public boolean setStringValue(String deviceId, String apId, String beginTime, String endTime, int timeout) throws BusinessException {
        DeleteApAlarmMessageByTime api = new DeleteApAlarmMessageByTime();
        api.data.apId = apId;
        api.data.deviceId = deviceId;
        api.data.beginTime = beginTime;
        api.data.endTime = endTime;

        DeleteApAlarmMessageByTime.Response response = (DeleteApAlarmMessageByTime.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Deletes the listed alarm ids of one device channel. Any non-null reply counts as success.
     */
    @Override
    public boolean setIdListNamed(String deviceId, String channelId, List<Long> alarmIds, int timeout, String remotePath) throws BusinessException {
        DeleteDeviceAlarmMessage api = new DeleteDeviceAlarmMessage();
        api.data.alarmIds = alarmIds;
        api.data.channelId = channelId;
        api.data.deviceId = deviceId;

        DeleteDeviceAlarmMessage.Response response = (DeleteDeviceAlarmMessage.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Deletes one channel's alarm messages between two time strings. It is the channel counterpart
     * of setStringValue's AP deletion.
     */
    @Override
    public boolean removeStringOption(String deviceId, String channelId, String beginTime, String endTime, int timeout) throws BusinessException {
        DeleteDeviceAlarmMessageByTime api = new DeleteDeviceAlarmMessageByTime();
        api.data.beginTime = beginTime;
        api.data.endTime = endTime;
        api.data.channelId = channelId;
        api.data.deviceId = deviceId;

        DeleteDeviceAlarmMessageByTime.Response response = (DeleteDeviceAlarmMessageByTime.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Deletes video messages by id. deleteVideoMessages delegates here; only a null reply throws.
     */
    @Override
    public boolean checkIds(List<Long> msgIds, int timeout) throws BusinessException {
        DeleteVideoMessage api = new DeleteVideoMessage();

        api.data.msgIds = msgIds;

        DeleteVideoMessage.Response response = (DeleteVideoMessage.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Pages video messages of one channel from msgId, at most count of them.
     */
    @Override
    public List<VideoMessageInfo> listVideoMessages(long msgId, String deviceId, String channelId, int count, int timeout) throws BusinessException {
        GetVideoMessageList api = new GetVideoMessageList();

        api.data.msgId = msgId;
        api.data.count = count;
        api.data.channelId = channelId;
        api.data.deviceId = deviceId;

        GetVideoMessageList.Response response = (GetVideoMessageList.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.videoMessagesToInfos(response);
    }

    /**
     * Fetches the system messages meant to pop up. Unlike the other message lists it needs reply
     * data too. querySystemMessages delegates here.
     */
    @Override
    public List<UniSystemMessageInfo> listSystemMessages(int timeout) throws BusinessException {
        GetSystemMessagePop api = new GetSystemMessagePop();

        GetSystemMessagePop.Response response = (GetSystemMessagePop.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.systemPopMessagesToInfos(response);
    }

    /**
     * Reads the push settings of one client, keyed by app key and push id, and copies status,
     * language, time format, sound, timezone offset and receive times into a new
     * UniPushConfigInfo. Data is read once the reply is non-null.
     */
    @Override
    public UniPushConfigInfo getPushConfig(String appKey, String clientId, int timeout) throws BusinessException {
        //以下为构造参数
        GetClientPushConfig api = new GetClientPushConfig();
        api.data.appKey = appKey;
        api.data.clientPushId = clientId;

        GetClientPushConfig.Response response = (GetClientPushConfig.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        UniPushConfigInfo info = new UniPushConfigInfo();
        info.setStatus(response.data.status);
        info.setLanguage(response.data.language);
        info.setTimeFormat(response.data.timeFormat);
        info.setSound(response.data.sound);
        info.setTimezoneOffset(response.data.timezoneOffset);
        info.setReceiveTime(response.data.receiveTime);

        return info;
    }

    /**
     * Creates or replaces a client's push settings with SetClientPushConfig. It carries language,
     * time format, sound and timezone offset but no status or receive times; setStringList is the
     * variant that sends those two as well.
     */
    @Override
    public boolean setStringSeven(String appKey, String clientId, String language, String timeFormat, String sound, int timezone, int timeout) throws BusinessException {
        //以下为构造参数
        SetClientPushConfig api = new SetClientPushConfig();
        api.data.appKey = appKey;
        api.data.clientPushId = clientId;
        api.data.language = language;
        api.data.timeFormat = timeFormat;
        api.data.sound = sound;
        api.data.timezoneOffset = timezone;

        SetClientPushConfig.Response response = (SetClientPushConfig.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the full push settings through UpdateClientPushConfig, including the on/off status and
     * the list of receive times, alongside the fields setStringSeven sends.
     */
    @Override
    public boolean setStringList(String appKey, String clientId, String language, String timeFormat, String sound, int status, int timezone, List<String> receiveTime, int timeout) throws BusinessException {
        //以下为构造参数
        UpdateClientPushConfig api = new UpdateClientPushConfig();
        api.data.appKey = appKey;
        api.data.clientPushId = clientId;
        api.data.language = language;
        api.data.timeFormat = timeFormat;
        api.data.sound = sound;
        api.data.status = status;
        api.data.timezoneOffset = timezone;
        api.data.receiveTime = receiveTime;

        UpdateClientPushConfig.Response response = (UpdateClientPushConfig.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Binds an email or phone to the account with BindEmailOrPhone. The info's account type
     * contributes its type code, and its valid code must already have been requested through
     * bindAccount.
     */
    @Override
    public boolean updateAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        //以下为构造参数
        BindEmailOrPhone api = new BindEmailOrPhone();
        api.data.type = accountInfo.getAccountType().type;
        api.data.account = accountInfo.getAccount();
        api.data.validCode = accountInfo.getValideCode();

        BindEmailOrPhone.Response response = (BindEmailOrPhone.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Swaps the account's bound email or phone. The first info supplies the old type and account,
     * and its getValideCode() value is sent as accessToken. The second info supplies the new type,
     * account and valid code. Only a null reply throws.
     */
    @Override
    public boolean mergeAccounts(UniAccountUniversalInfo accountInfo, UniAccountUniversalInfo accountInfo2, int timeout) throws BusinessException {
        //以下为构造参数
        ExchangeEmailOrPhone api = new ExchangeEmailOrPhone();
        api.data.oldType = accountInfo.getAccountType().type;
        api.data.oldAccount = accountInfo.getAccount();
        api.data.accessToken = accountInfo.getValideCode();
        api.data.newType = accountInfo2.getAccountType().type;
        api.data.newAccount = accountInfo2.getAccount();
        api.data.newValidCode = accountInfo2.getValideCode();
        ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Sends ForgetPassword with the account's type code, account, valid code and the info's
     * password as the password to set. Any non-null reply gives true.
     */
    @Override
    public boolean deleteAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        //以下为构造参数
        ForgetPassword api = new ForgetPassword();
        api.data.type = accountInfo.getAccountType().type;
        api.data.account = accountInfo.getAccount();
        api.data.validCode = accountInfo.getValideCode();
        api.data.password = accountInfo.getPassword();
        ForgetPassword.Response response = (ForgetPassword.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Sends GetToken with no parameters and converts the reply with
     * EntityChangeHelper.tokenToLoginInfo; a missing reply or data throws BusinessException(9).
     */
    @Override
    public UniLoginInfo getLoginInfo(int timeout) throws BusinessException {
        GetToken api = new GetToken();

        GetToken.Response response = (GetToken.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.tokenToLoginInfo(response);
    }


    /**
     * Sends a Login request carrying the timezone offset and converts the reply with
     * EntityChangeHelper.loginToUserInfo. A missing reply or data throws BusinessException(9).
     */
    @Override
    public UniUserInfo updateUserLocation(int timezoneOffset, double longitude, double latitude, int timeout) throws BusinessException {
        //以下为构造参数
        Login api = new Login();
        api.data.timezoneOffset = timezoneOffset;

        Login.Response response = (Login.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.loginToUserInfo(response);
    }

    /**
     * Logs the client out by its push id. A null reply gives false rather than an exception, so
     * callers must check the boolean.
     */
    @Override
    public boolean deleteById(String clientId, int timeout) throws BusinessException {
        //以下为构造参数
        Logout api = new Logout();
        api.data.clientPushId = clientId;

        Logout.Response response = (Logout.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            return false;
        }

        return true;
    }

    /**
     * Changes the account password from oldPassword to newPassword. Any non-null reply gives true.
     */
    @Override
    public boolean removePair(String oldPassword, String newPassword, int timeout) throws BusinessException {
        //以下为构造参数
        ModifyPassword api = new ModifyPassword();
        api.data.oldPassword = oldPassword;
        api.data.newPassword = newPassword;

        ModifyPassword.Response response = (ModifyPassword.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Registers an account with its type code, account, valid code, password, country and area
     * code; any non-null reply gives true.
     */
    @Override
    public boolean verifyAccount(UniAccountUniversalInfo info, String country, int timeout) throws BusinessException {
        //以下为构造参数
        Register api = new Register();
        api.data.type = info.getAccountType().type;
        api.data.account = info.getAccount();
        api.data.validCode = info.getValideCode();
        api.data.password = info.getPassword();
        api.data.country = country;
        api.data.areaCode = info.getAreaCode();
        Register.Response response = (Register.Response) CivilClient.getInstance().request(api,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Exchanges a third-party auth code for a login. The account type enum contributes its type
     * code, and the reply goes through EntityChangeHelper.thirdAuthToLoginInfo.
     */
    @Override
    public UniLoginInfo loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String authCode, int timeout) throws BusinessException {
        //以下为构造参数
        ThirdAccountAuth api = new ThirdAccountAuth();
        api.data.type = type.type;
        api.data.authCode = authCode;
        ThirdAccountAuth.Response response = (ThirdAccountAuth.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.thirdAuthToLoginInfo(response);
    }

    /**
     * Binds an email or phone to an account that signed in through a third party, and returns the
     * resulting user info built by EntityChangeHelper.boundAccountToUserInfo.
     */
    @Override
    public UniUserInfo getUserInfo(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        //以下为构造参数
        ThirdAccountBindEmailOrPhone api = new ThirdAccountBindEmailOrPhone();
        api.data.type = info.getAccountType().type;
        api.data.account = info.getAccount();
        api.data.validCode = info.getValideCode();
        ThirdAccountBindEmailOrPhone.Response response = (ThirdAccountBindEmailOrPhone.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.boundAccountToUserInfo(response);
    }

    /**
     * Removes a bound email or phone, identified by type, account and valid code. Any non-null
     * reply gives true.
     */
    @Override
    public boolean refreshAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        //以下为构造参数
        UnbindEmailOrPhone api = new UnbindEmailOrPhone();
        api.data.type = info.getAccountType().type;
        api.data.account = info.getAccount();
        api.data.validCode = info.getValideCode();
        UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    public boolean setFlag(String deviceId, String channelId, String type, int timeout) throws BusinessException {
        //以下为构造参数
        TransferGetEnable api = new TransferGetEnable();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        api.data.type = type;
        TransferGetEnable.Response response = (TransferGetEnable.Response) CivilClient.getInstance().request(api, timeout);
        // An empty enable value counts as failure, the same as a missing reply, rather than as
        // "off".
        if (response == null || response.data == null || TextUtils.isEmpty(response.data.enable)) {
            throw new BusinessException(9);
        }
        return TextUtils.equals("on", response.data.enable);
    }

    /**
     * Asks for every server config, sending an empty type, and maps each service entry, in reply
     * order, to a ServerInfo whose ip is the entry's host. getServerList delegates here.
     */
    @Override
    public List<ServerInfo> listServers(int timeout) throws BusinessException {
        //以下为构造参数
        GetServerConfig api = new GetServerConfig();
        api.data.type = "";
        GetServerConfig.Response response = (GetServerConfig.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        List<ServerInfo> servers = new ArrayList<ServerInfo>();
        for (int i = 0; i < response.data.services.size(); i++) {
            ServerInfo server = new ServerInfo();
            server.setType(response.data.services.get(i).type);
            server.setIp(response.data.services.get(i).host);
            server.setPort(response.data.services.get(i).port);
            servers.add(server);
        }
        return servers;
    }

    /**
     * Unlinks a third-party account, identified by its type code and an auth code; only a null
     * reply throws.
     */
    @Override
    public boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String authCode, int timeout) throws BusinessException {
        //以下为构造参数
        UnbindThirdAccount api = new UnbindThirdAccount();
        api.data.type = type.type;
        api.data.authCode = authCode;
        UnbindThirdAccount.Response response = (UnbindThirdAccount.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends GetUserInfo and converts the reply with EntityChangeHelper.userInfoOf; a missing reply
     * or data throws BusinessException(9).
     */
    @Override
    public UniUserInfo getUserInfoByIndex(int timeout) throws BusinessException {
        GetUserInfo api = new GetUserInfo();

        GetUserInfo.Response response = (GetUserInfo.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.userInfoOf(response);
    }

    /**
     * Sets the user's nickname; any non-null reply gives true.
     */
    @Override
    public boolean removeEntry(String nickName, int timeout) throws BusinessException {
        //以下为构造参数
        ModifyUserNickname api = new ModifyUserNickname();
        api.data.nickname = nickName;

        ModifyUserNickname.Response response = (ModifyUserNickname.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Sets the user's country; any non-null reply gives true.
     */
    @Override
    public boolean checkFlag(String country, int timeout) throws BusinessException {
        //以下为构造参数
        ModifyUserCountry api = new ModifyUserCountry();

        api.data.country = country;

        ModifyUserCountry.Response response = (ModifyUserCountry.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Uploads a new user icon, sent as the pic text, and returns the icon description that
     * EntityChangeHelper.updatedIconOf builds from the reply.
     */
    @Override
    public UniUserInfo.UserIcon getUserIcon(String icon, int timeout) throws BusinessException {
        //以下为构造参数
        UpdateUserIcon api = new UpdateUserIcon();

        api.data.pic = icon;

        UpdateUserIcon.Response response = (UpdateUserIcon.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.updatedIconOf(response);
    }

    /**
     * Asks the server to send a verification code to the account. The usage is sent as the enum
     * constant's name(), so renaming a Usage constant changes what the server receives. The area
     * code comes from the same info.
     */
    @Override
    public boolean bindAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        //以下为构造参数
        GetValidCode getValidCode = new GetValidCode();
        getValidCode.data.type = info.getAccountType().type;
        getValidCode.data.account = info.getAccount();
        getValidCode.data.usage = info.getUsage().name();
        getValidCode.data.areaCode = info.getAreaCode();

        GetValidCode.Response response = (GetValidCode.Response) CivilClient.getInstance().request(getValidCode, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Checks a verification code for the given usage and returns the access token the reply
     * carries. That token is what mergeAccounts later sends as accessToken. queryUniAccount
     * delegates here. Reply data is read once the reply is non-null.
     */
    @Override
    public String getAccountToken(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        //以下为构造参数
        CheckValidCode checkValidCode = new CheckValidCode();

        checkValidCode.data.type = info.getAccountType().type;
        checkValidCode.data.account = info.getAccount();
        checkValidCode.data.validCode = info.getValideCode();
        checkValidCode.data.usage = info.getUsage().name();

        CheckValidCode.Response response = (CheckValidCode.Response) CivilClient.getInstance().request(checkValidCode, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return response.data.accessToken;
    }

    /**
     * Fetches up to count past client logins and converts them with
     * EntityChangeHelper.loginHistoryToInfos.
     */
    @Override
    public List<UniClientLoginInfo> listClientLogins(int count, int timeout) throws BusinessException {
        GetLoginHistory api = new GetLoginHistory();
        api.data.count = count;
        GetLoginHistory.Response response = (GetLoginHistory.Response) CivilClient.getInstance().request(api,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.loginHistoryToInfos(response);
    }

    /**
     * Checks the text a user typed against an image code. sessionId is sent as the code id
     * returned with that image by getImageValidCode.
     */
    @Override
    public boolean checkImageCode(String sessionId, String verifyCode, String usage, int timeout) throws BusinessException {
        CheckImageValidCode api = new CheckImageValidCode();
        api.data.codeId = sessionId;
        api.data.code = verifyCode;
        api.data.usage = usage;
        CheckImageValidCode.Response response = (CheckImageValidCode.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Requests a new image code drawn at the given width and height and converts the reply with
     * EntityChangeHelper.validCodeToInfo.
     */
    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int timeout) throws BusinessException {
        GetImageValidCode api = new GetImageValidCode();
        api.data.width = width;
        api.data.height = height;
        GetImageValidCode.Response response = (GetImageValidCode.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.validCodeToInfo(response);
    }

    /**
     * Asks whether the account can be cancelled and copies three flags: bound devices, shared
     * devices and open-platform user.
     */
    @Override
    public AccountCancellationInfo getCancellationInfo(int timeout) throws BusinessException {

        CheckCancellation api = new CheckCancellation();
        CheckCancellation.Response response = (CheckCancellation.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        AccountCancellationInfo accountAuthInfo = new AccountCancellationInfo();
        accountAuthInfo.setHasBindDev(response.data.bHaveBindDev);
        accountAuthInfo.setHasShareDev(response.data.bHaveShareDev);
        accountAuthInfo.setOpenPlatformUser(response.data.bOpenUser);

        return accountAuthInfo;
    }

    /**
     * Cancels the account, identified by type, account and valid code. The result carries the
     * bound-device and open-platform flags; the shared-device flag is not set, so it keeps the
     * default of a new AccountCancellationInfo.
     */
    @Override
    public AccountCancellationInfo getAccountCancellation(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        Cancellation api = new Cancellation();
        api.data.type = info.getAccountType().type;
        api.data.account = info.getAccount();
        api.data.validCode = info.getValideCode();
        Cancellation.Response response = (Cancellation.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        AccountCancellationInfo accountAuthInfo = new AccountCancellationInfo();
        accountAuthInfo.setHasBindDev(response.data.bHaveBindDev);
        accountAuthInfo.setOpenPlatformUser(response.data.bOpenUser);

        return accountAuthInfo;
    }

    /**
     * Requests an export of the account's data for the given account and code. Any non-null reply
     * gives true.
     */
    @Override
    public boolean hasAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        ExportAccountInfo api = new ExportAccountInfo();
        api.data.type = info.getAccountType().type;
        api.data.account = info.getAccount();
        api.data.validCode = info.getValideCode();
        ExportAccountInfo.Response response = (ExportAccountInfo.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Asks whether an account can be upgraded, using the caller's token through the visitor
     * client. A missing reply or missing data yields false instead of an exception.
     */
    @Override
    public boolean checkPair(String account, String token, int timeout) throws BusinessException {
        CheckAccountOwner api = new CheckAccountOwner();
        api.data.account = account;
        // The visitor client is seeded with app config value 101, client type "phone", empty
        // strings, the caller's token and 1, and then given the login module's access keys. Both
        // calls come before the request, so the request goes out with this token and these keys.
        // The other visitor calls below repeat this setup.
        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigValue(101), "phone", "", "", "", token, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        CheckAccountOwner.Response response = (CheckAccountOwner.Response) VisitorClient.getInstance().request(api, timeout);
        if (response != null) {
            if (response.data != null) {
                return response.data.upgradeable;
            }
        }
        return false;
    }

    /**
     * Sends AccountUpGrade with account, signature, password and country, and builds the returned
     * user through DCloudEntityChangeHelper.buildAccountUpgradeUserInfo.
     */
    @Override
    public UniUserInfo getUserInfoByKey(String account, String signature, String password, String country, int timeout) throws BusinessException {
        //以下为构造参数
        AccountUpGrade api = new AccountUpGrade();
        api.data.account = account;
        api.data.signature = signature;
        api.data.password = password;
        api.data.country = country;
        AccountUpGrade.Response response = (AccountUpGrade.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return DCloudEntityChangeHelper.buildAccountUpgradeUserInfo(response);
    }

    /**
     * Fetches one alarm by id for a channel. The reply must hold data and an alarm object,
     * otherwise BusinessException(9), before EntityChangeHelper.alarmMessageToInfo converts it.
     */
    @Override
    public UniAlarmMessageInfo getAlarmMessage(String deviceId, String channelId, long alarmId, String type, int timeout) throws BusinessException {
        GetDeviceAlarmMessageByAlarmId api = new GetDeviceAlarmMessageByAlarmId();

        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        api.data.alarmId = alarmId;
        api.data.type = type;

        GetDeviceAlarmMessageByAlarmId.Response response = (GetDeviceAlarmMessageByAlarmId.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null || response.data == null || response.data.alarm == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.alarmMessageToInfo(response);
    }


    /**
     * Uploads a locally added device to the user's cloud list. It copies the entity's fields one
     * by one (serial from getDeviceSN, user from getDeviceUser, hasVto from getHasVTO).
     * updateLocalDevice copies the same set, so a field added to one must also be added to the
     * other.
     */
    @Override
    public boolean uploadLocalDevice(LocalDeviceToCloudEntity deviceToCloudEntity, int timeout) throws BusinessException {
        UserDeviceAdd api = new UserDeviceAdd();

        api.data.did = deviceToCloudEntity.getDid();
        api.data.deviceAddType = deviceToCloudEntity.getDeviceAddType();
        api.data.moduleType = deviceToCloudEntity.getModuleType();
        api.data.deviceSerialNumber = deviceToCloudEntity.getDeviceSN();
        api.data.deviceDdnsDomain = deviceToCloudEntity.getDeviceDdnsDomain();
        api.data.deviceIp = deviceToCloudEntity.getDeviceIp();
        api.data.devicePort = deviceToCloudEntity.getDevicePort();
        api.data.deviceUserName = deviceToCloudEntity.getDeviceUser();
        api.data.devicePassword = deviceToCloudEntity.getDevicePassword();
        api.data.deviceName = deviceToCloudEntity.getDeviceName();

        api.data.channelCount = deviceToCloudEntity.getChannelCount();
        api.data.previewType = deviceToCloudEntity.getPreviewType();
        api.data.playbackType = deviceToCloudEntity.getPlaybackType();
        api.data.isSupportPreview = deviceToCloudEntity.getIsSupportPreview();
        api.data.hasVto = deviceToCloudEntity.getHasVTO();
        api.data.soundOnly = deviceToCloudEntity.getSoundOnly();
        api.data.roomName = deviceToCloudEntity.getRoomName();
        api.data.showRoomName = deviceToCloudEntity.getShowRoomName();
        api.data.extra = deviceToCloudEntity.getExtra();

        UserDeviceAdd.Response response = (UserDeviceAdd.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Removes one synced device from the user's cloud list by its did. deleteSyncDevice and
     * deleteSynchronizedDevice both delegate here.
     */
    @Override
    public boolean syncValue(String did, int timeout) throws BusinessException {
        UserDeviceDel api = new UserDeviceDel();
        api.data.did = did;

        UserDeviceDel.Response response = (UserDeviceDel.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Same field mapping as uploadLocalDevice, but sent as UserDeviceModify, which changes an
     * entry that already exists under the same did. modifyDevice delegates here.
     */
    @Override
    public boolean updateLocalDevice(LocalDeviceToCloudEntity deviceToCloudEntity, int timeout) throws BusinessException {
        UserDeviceModify api = new UserDeviceModify();

        api.data.did = deviceToCloudEntity.getDid();
        api.data.deviceAddType = deviceToCloudEntity.getDeviceAddType();
        api.data.moduleType = deviceToCloudEntity.getModuleType();
        api.data.deviceSerialNumber = deviceToCloudEntity.getDeviceSN();
        api.data.deviceDdnsDomain = deviceToCloudEntity.getDeviceDdnsDomain();
        api.data.deviceIp = deviceToCloudEntity.getDeviceIp();
        api.data.devicePort = deviceToCloudEntity.getDevicePort();
        api.data.deviceUserName = deviceToCloudEntity.getDeviceUser();
        api.data.devicePassword = deviceToCloudEntity.getDevicePassword();
        api.data.deviceName = deviceToCloudEntity.getDeviceName();

        api.data.channelCount = deviceToCloudEntity.getChannelCount();
        api.data.previewType = deviceToCloudEntity.getPreviewType();
        api.data.playbackType = deviceToCloudEntity.getPlaybackType();
        api.data.isSupportPreview = deviceToCloudEntity.getIsSupportPreview();
        api.data.hasVto = deviceToCloudEntity.getHasVTO();
        api.data.soundOnly = deviceToCloudEntity.getSoundOnly();
        api.data.roomName = deviceToCloudEntity.getRoomName();
        api.data.showRoomName = deviceToCloudEntity.getShowRoomName();
        api.data.extra = deviceToCloudEntity.getExtra();

        UserDeviceModify.Response response = (UserDeviceModify.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Lists the devices synced to the cloud. A reply whose device list is null counts as failure,
     * while an empty list is returned as converted.
     */
    @Override
    public List<LocalDeviceToCloudEntity> listLocalDevices(int timeout) throws BusinessException {
        UserDevicesGet api = new UserDevicesGet();

        UserDevicesGet.Response response = (UserDevicesGet.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null || response.data == null || response.data.deviceList == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.userDevicesToEntities(response);
    }

    /**
     * Starts the device siren through StartSiren with the client's local time. The result carries
     * the countdown from the reply and the reply's local time turned into a stamp by
     * TimeUtils.changeTimeStrToStamp.
     */
    @Override
    public SoundCameraStatusInfo getSoundStatus(String deviceId,String clientTime, int timeout) throws BusinessException {
        StartSiren api = new StartSiren();
        api.data.deviceId = deviceId;
        api.data.clientLocalTime = clientTime;
        StartSiren.Response response = (StartSiren.Response) CivilClient.getInstance().request(api,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        SoundCameraStatusInfo info = new SoundCameraStatusInfo();
        info.setCountDownTime(response.data.time);
        info.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));

        return info;
    }

    /**
     * Stops the siren of a device; any non-null reply gives true.
     */
    @Override
    public boolean isReady(String deviceId, int timeout) throws BusinessException {

        StopSiren api = new StopSiren();
        api.data.deviceId = deviceId;
        StopSiren.Response response = (StopSiren.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Starts the siren on the listed channels. The reply must list at least one channel, otherwise
     * BusinessException(9). Only the first channel's countdown is kept in the result, together
     * with the reply's local time as a stamp.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraStatus(String unionId, String clientTime, List<Integer> channels, int timeout) throws BusinessException {
        ChannelsSirenStart api = new ChannelsSirenStart();
        api.data.deviceId = unionId;
        api.data.content.clientLocalTime = clientTime;
        api.data.content.channels = channels;
        ChannelsSirenStart.Response response = (ChannelsSirenStart.Response) CivilClient.getInstance().request(api,timeout);
        if (response == null || response.data == null || response.data.channels == null || response.data.channels.isEmpty()) {
            throw new BusinessException(9);
        }

        SoundCameraStatusInfo info = new SoundCameraStatusInfo();
        info.setCountDownTime(response.data.channels.get(0).time);
        info.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));

        return info;
    }

    /**
     * Stops the siren on the listed channels of a device; only a null reply throws.
     */
    @Override
    public boolean setIntList(String unionId,List<Integer> channels,  int timeout) throws BusinessException {
        ChannelsSirenStop api = new ChannelsSirenStop();
        api.data.deviceId = unionId;
        api.data.content.channels = channels;
        ChannelsSirenStop.Response response = (ChannelsSirenStop.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads siren and light state. The result gets the queried id, the countdown, the local time
     * as a stamp, and two booleans that are true only when the white light or search light reads
     * exactly "on".
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraInfo(String unionId, String localTime, int timeout) throws BusinessException {
        SirenLightsStatusQuery api = new SirenLightsStatusQuery();

        api.data.deviceId = unionId;
        api.data.content.clientLocalTime = localTime;
        SirenLightsStatusQuery.Response response = (SirenLightsStatusQuery.Response) CivilClient.getInstance().request(api, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        SoundCameraStatusInfo info = new SoundCameraStatusInfo();
        info.setDeviceId(unionId);
        info.setCountDownTime(response.data.time);
        info.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        info.setWhiteLightOn("on".equals(response.data.whiteLight));
        info.setSearchLightOn("on".equals(response.data.searchLight));

        return info;
    }

    /**
     * Turns one enable switch on or off, sent as "on" or "off". An empty channel id leaves the
     * channel unset, which addresses the switch at device level. setLinkEnable delegates here.
     */
    @Override
    public boolean setFlagThree(String deviceId, String channelId, String type, boolean on, int timeout) throws BusinessException {
        TransferSetEnable api = new TransferSetEnable();
        api.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            api.data.channelId = channelId;
        }
        api.data.type = type;
        api.data.enable = on ? "on" : "off";
        TransferSetEnable.Response response = (TransferSetEnable.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Asks which abilities are enabled. Device-level types go in one list, and each channel map
     * entry becomes a channel element with its list of types. Null or empty inputs simply add
     * nothing. EntityChangeHelper.abilityStatusOf receives the request as well as the reply.
     * getAlarmStatus with a List argument delegates here.
     */
    @Override
    public AbilityStatusInfo getAbilityStatus(String unionId, List<String> types, Map<String, List<String>> channelMap, int timeout) throws BusinessException {
        AbilityEnableQuery api = new AbilityEnableQuery();

        api.data.deviceId = unionId;
        if (types != null && !types.isEmpty()) {
            for (String str : types) {
                AbilityEnableQuery.RequestData.DeviceElement sub = new AbilityEnableQuery.RequestData.DeviceElement();
                sub.type = str;
                api.data.device.add(sub);
            }
        }

        if (channelMap != null && !channelMap.keySet().isEmpty()) {
            for (String str : channelMap.keySet()) {
                AbilityEnableQuery.RequestData.ChannelsElement sub = new AbilityEnableQuery.RequestData.ChannelsElement();
                List<String> abilityTypes = channelMap.get(str);
                // Channel keys must be decimal text: "2" becomes channel 2, while a non-numeric
                // key throws NumberFormatException before any request is sent.
                sub.channelId = Integer.valueOf(str);
                sub.type = abilityTypes;
                api.data.channels.add(sub);
            }
        }

        AbilityEnableQuery.Response response = (AbilityEnableQuery.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.abilityStatusOf(api, response);
    }

    /**
     * Writes ability switches, and the shape of the request depends on channelId. A null info
     * returns false before anything is sent. An empty or null channelId sends device-level entries
     * from the device map; "-1" sends one channel element per channel in the info's sparse array;
     * any other id sends a single channel element.
     */
    @Override
    public boolean setAbilityStatus(String unionId, String channelId, AbilityStatusInfo info, int timeout) throws BusinessException {
        if (info == null) {
            return false;
        }

        AbilityEnableConfig api = new AbilityEnableConfig();

        api.data.deviceId = unionId;
        // Device level: each device map key becomes a type and its value the enable text as
        // stored. A null map sends an empty list instead of failing.
        if (TextUtils.isEmpty(channelId)) {
            List<AbilityEnableConfig.RequestData.DeviceElement> elts = new ArrayList<AbilityEnableConfig.RequestData.DeviceElement>();
            HashMap<String, String> deviceMap = info.getDeviceMap();
            if (deviceMap != null) {
                for (String key : deviceMap.keySet()) {
                    AbilityEnableConfig.RequestData.DeviceElement elt = new AbilityEnableConfig.RequestData.DeviceElement();
                    elt.type = key;
                    elt.enable = deviceMap.get(key);
                    elts.add(elt);
                }
            }
            api.data.device = elts;
        } else if ("-1".equals(channelId)) {
            List<AbilityEnableConfig.RequestData.ChannelsElement> allElts = new ArrayList<AbilityEnableConfig.RequestData.ChannelsElement>();
            SparseArray<HashMap<String, String>> channelArray = info.getChannelArray();
            for (int i = 0; i < channelArray.size(); i++) {
                AbilityEnableConfig.RequestData.ChannelsElement element = new AbilityEnableConfig.RequestData.ChannelsElement();
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> detailElements = new ArrayList<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement>();
                HashMap<String, String> map = channelArray.valueAt(i);
                for (String key : map.keySet()) {
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement = new AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = key;
                    detailElement.enable = map.get(key);
                    detailElements.add(detailElement);
                }
                element.channelId = channelArray.keyAt(i);
                element.detail = detailElements;

                allElts.add(element);
            }
            api.data.channels = allElts;
        } else {
            List<AbilityEnableConfig.RequestData.ChannelsElement> allElts = new ArrayList<AbilityEnableConfig.RequestData.ChannelsElement>();
            AbilityEnableConfig.RequestData.ChannelsElement element = new AbilityEnableConfig.RequestData.ChannelsElement();
            SparseArray<HashMap<String, String>> channelArray = info.getChannelArray();
            for (int i = 0; i < channelArray.size(); i++) {
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> detailElements = new ArrayList<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement>();
                HashMap<String, String> map = channelArray.valueAt(i);
                for (String key : map.keySet()) {
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement = new AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = key;
                    detailElement.enable = map.get(key);
                    detailElements.add(detailElement);
                }
                element.channelId = channelArray.keyAt(i);
                element.detail = detailElements;
            }
            allElts.add(element);
            api.data.channels = allElts;
        }
        AbilityEnableConfig.Response response = (AbilityEnableConfig.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the search light work mode and converts it through
     * EntityChangeHelper.workModeToMapInfo. getSearchlightInfo delegates here.
     */
    @Override
    public ResponseMapInfo getResponseMap(String unionId, int timeout) throws BusinessException {
        SearchLightWorkModeGet api = new SearchLightWorkModeGet();
        api.data.deviceId = unionId;
        SearchLightWorkModeGet.Response response = (SearchLightWorkModeGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.workModeToMapInfo(response.data);
    }

    /**
     * Sets the search light work mode; the index is sent as decimal text, so 2 becomes "2".
     * setSearchlightValue delegates here.
     */
    @Override
    public boolean setIntValue(String unionId, int index, int timeout) throws BusinessException {
        SearchLightWorkModeSet api = new SearchLightWorkModeSet();
        api.data.deviceId = unionId;
        api.data.content.index = String.valueOf(index);
        SearchLightWorkModeSet.Response response = (SearchLightWorkModeSet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * Reads the light time setting and converts it through EntityChangeHelper.lightTimeToMapInfo.
     * getSearchlightIndexInfo delegates here.
     */
    @Override
    public ResponseMapInfo fetchResponseMap(String unionId, int timeout) throws BusinessException {
        LightTimeGet api = new LightTimeGet();
        api.data.deviceId = unionId;
        LightTimeGet.Response response = (LightTimeGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.lightTimeToMapInfo(response.data);
    }

    /**
     * Sets the light time index, sent as decimal text like setIntValue. setSearchlightIndex
     * delegates here.
     */
    @Override
    public boolean clearValue(String unionId, int index, int timeout) throws BusinessException {
        LightTimeSet api = new LightTimeSet();
        api.data.deviceId = unionId;
        api.data.content.index = String.valueOf(index);
        LightTimeSet.Response response = (LightTimeSet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a channel's motion detection region as the region text given, without parsing it.
     * setMotionRegionInfo uses this as its first step.
     */
    @Override
    public boolean syncTriple(String deviceId, String channelId, String region, int timeout) throws BusinessException {
        MotionDetectRegionSet api = new MotionDetectRegionSet();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        api.data.content.region = region;
        MotionDetectRegionSet.Response response = (MotionDetectRegionSet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Deletes a ring sound by index. The relate type goes as its enum name(). A non-empty channel
     * also sets sn to the device id and chan to the channel, so the deletion targets that channel.
     * deleteRingtone calls this with RelateType.device.
     */
    @Override
    public boolean bindRelation(Device.RelateType type, String deviceId, String chan, int index, int timeout) throws BusinessException {
        DeleteSound api = new DeleteSound();
        api.data.deviceId = deviceId;
        api.data.content.index = index;
        api.data.content.relateType = type.name();
        if (!TextUtils.isEmpty(chan)) {
            api.data.content.sn = deviceId;
            api.data.content.chan = chan;
        }
        DeleteSound.Response response = (DeleteSound.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null ) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads bell sound settings for a device, or for a channel when channelId is non-empty, in
     * which case sn and chan are added as in bindRelation. The reply data is turned into a
     * RingstoneConfig by EntityChangeHelper.convertViaJson; the anonymous TypeToken subclass is
     * how Gson captures the target type. getRingstoneConfig delegates here.
     */
    @Override
    public RingstoneConfig getRingtoneConfig(String deviceId, String channelId, String type, int timeout) throws BusinessException {
        BellSoundQuery api = new BellSoundQuery();
        api.data.deviceId = deviceId;
        api.data.content.relateType = type;
        if (!TextUtils.isEmpty(channelId)) {
            api.data.content.sn = deviceId;
            api.data.content.chan = channelId;
        }
        BellSoundQuery.Response response = (BellSoundQuery.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (RingstoneConfig) EntityChangeHelper.convertViaJson(response.data, new TypeToken<RingstoneConfig>() {}.getType());
    }

    /**
     * Picks the bell sound at index for the given relate type, with sn and chan added only for a
     * non-empty channel. setRelateRingstone and setRingstoneConfig both delegate here.
     */
    @Override
    public boolean setNamedOption(String deviceId, String channelId, int index, String type, int timeout) throws BusinessException {
        BellMusicConfig api = new BellMusicConfig();
        api.data.deviceId = deviceId;
        api.data.content.index = index;
        api.data.content.relateType = type;
        if (!TextUtils.isEmpty(channelId)) {
            api.data.content.sn = deviceId;
            api.data.content.chan = channelId;
        }
        BellMusicConfig.Response response = (BellMusicConfig.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * Reads a channel's motion detection parameters and converts the reply data to
     * MotionRegionInfo the same way getRingtoneConfig does. getMotionRegionInfo delegates here.
     */
    @Override
    public MotionRegionInfo getMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException {
        MotionDetectParamGet api = new MotionDetectParamGet();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        MotionDetectParamGet.Response response = (MotionDetectParamGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return (MotionRegionInfo) EntityChangeHelper.convertViaJson(response.data, new TypeToken<MotionRegionInfo>() {}.getType());
    }

    /**
     * Sets a channel's motion detection stall value as given. setMotionRegionInfo calls this as
     * its second step.
     */
    @Override
    public boolean removeWithRange(String deviceId, String channelId, int stall, int timeout) throws BusinessException {
        MotionDetectStallSet api = new MotionDetectStallSet();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        api.data.content.stall = stall;
        MotionDetectStallSet.Response response = (MotionDetectStallSet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sets motion sensitivity from a level of 1 to 5, which this method maps to a
     * sensitive/threshold pair before sending. Any other level leaves both at 0, and that pair is
     * still sent.
     */
    @Override
    public boolean setOption(String deviceId, String channelId, int sensitivity, int timeout) throws BusinessException {
        MotionDetectSensitiveSet api = new MotionDetectSensitiveSet();
        int sen = 0;
        int td = 0;
        // The table the device receives: 1 gives sensitive 40 and threshold 20, 2 gives 40/8, 3
        // gives 60/8, 4 gives 70/3 and 5 gives 80/1. For example, level 4 sends sensitive 70 and
        // threshold 3.
        switch (sensitivity) {
            case 1:
                sen = 40;
                td = 20;
                break;
            case 2:
                sen = 40;
                td = 8;
                break;
            case 3:
                sen = 60;
                td = 8;
                break;
            case 4:
                sen = 70;
                td = 3;
                break;
            case 5:
                sen = 80;
                td = 1;
                break;
            default:
                break;
        }
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        api.data.content.sensitive = sen;
        api.data.content.threshold = td;
        MotionDetectSensitiveSet.Response response = (MotionDetectSensitiveSet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the gear values of the listed types for a device and converts them with
     * EntityChangeHelper.gearsToInfos.
     */
    @Override
    public List<GearInfo> listGears(String deviceId, List<String> type, int timeout) throws BusinessException {
        GetGear api = new GetGear();
        api.data.deviceId = deviceId;
        api.data.type = type;
        GetGear.Response response = (GetGear.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.gearsToInfos(response.data);
    }

    /**
     * Sets one gear type to value. The four-argument setDeviceConfig delegates here with the name
     * as the type.
     */
    @Override
    public boolean checkWithRange(String deviceId, String type, int value, int timeout) throws BusinessException {
        SetGear api = new SetGear();
        api.data.deviceId = deviceId;
        api.data.type = type;
        api.data.value = value;

        SetGear.Response response = (SetGear.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the PIR radius and zone switches and converts them with
     * EntityChangeHelper.pirRadiusToInfo. getPIRAreaInfo delegates here.
     */
    @Override
    public PIRAreaInfo getPirArea(String deviceId, int timeout) throws BusinessException {
        PirRadiusGet api = new PirRadiusGet();
        api.data.deviceId = deviceId;
        PirRadiusGet.Response response = (PirRadiusGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.pirRadiusToInfo(response);
    }

    /**
     * Sends the PIR radius with one zone entry per sparse-array key, in key order. For example,
     * {0: true, 2: false} becomes zone 0 "on" and zone 2 "off", and zones missing from the array
     * are not sent. setDeviceStrategy and the SparseBooleanArray overload of setMsgReceiveEnabled
     * delegate here.
     */
    @Override
    public boolean setPirArea(String deviceId, int radius, SparseBooleanArray array, int timeout) throws BusinessException {
        PirRadiusSet api = new PirRadiusSet();
        List<PirRadiusSet.RequestData.Content.ShapedEnableElement> list = new ArrayList<PirRadiusSet.RequestData.Content.ShapedEnableElement>();
        for (int i = 0; i < array.size(); i++) {
            PirRadiusSet.RequestData.Content.ShapedEnableElement element = new PirRadiusSet.RequestData.Content.ShapedEnableElement();
            element.index = array.keyAt(i);
            element.enable = array.valueAt(i) ? "on" : "off";
            list.add(element);
        }
        api.data.deviceId = deviceId;
        api.data.content.radius = radius;
        api.data.content.shapedEnable = list;
        PirRadiusSet.Response response = (PirRadiusSet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the Wi-Fi network the device is connected to now and converts it with
     * EntityChangeHelper.currentWifiToInfo. getCurWifiInfo delegates here.
     */
    @Override
    public CurWifiInfo getCurrentWifi(String deviceId, int timeout) throws BusinessException {
        WifiCurrentConnectionInfo api = new WifiCurrentConnectionInfo();
        api.data.deviceId = deviceId;
        WifiCurrentConnectionInfo.Response response = (WifiCurrentConnectionInfo.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.currentWifiToInfo(response);
    }

    /**
     * Reads the device's Wi-Fi list and settings and converts them with
     * EntityChangeHelper.wifiInfosToConfig.
     */
    @Override
    public WifiConfig getWifiConfig(String deviceId, int timeout) throws BusinessException {
        WifiInfos api = new WifiInfos();
        api.data.deviceId = deviceId;
        WifiInfos.Response response = (WifiInfos.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.wifiInfosToConfig(response);
    }

    /**
     * Sends one Wi-Fi operation with SSID, BSSID, link and password. controlDeviceWifi delegates
     * here, passing its name argument as the link.
     */
    @Override
    public boolean operateWifi(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException {
        WifiOperate api = new WifiOperate();
        api.data.deviceId = deviceId;
        api.data.content.BSSID = bssid;
        api.data.content.SSID = ssid;
        api.data.content.link = link;
        api.data.content.password = password;
        WifiOperate.Response response = (WifiOperate.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Checks a video encryption key. The result always carries the valid flag, and the access
     * token only when the key was valid, so getAccessToken stays unset for a wrong key.
     * setVideoEncryption and verifyVideoEncryption build on this.
     */
    @Override
    public VerifyEncryptInfo verifySecretKey(String deviceId, String secretKey, int timeout) throws BusinessException {
        SecretKeyVerify api = new SecretKeyVerify();
        api.data.deviceId = deviceId;
        api.data.secretKey = secretKey;
        SecretKeyVerify.Response response = (SecretKeyVerify.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(response.data.valid);
        if (response.data.valid) {
            info.setAccessToken(response.data.accessToken);
        }
        return info;
    }

    /**
     * Removes the device's encryption key, which requires the access token that a successful
     * verifySecretKey returned.
     */
    @Override
    public boolean deleteSecretKey(String deviceId, String accessToken, int timeout) throws BusinessException {
        SecretKeyDelete api = new SecretKeyDelete();
        api.data.deviceId = deviceId;
        api.data.accessToken = accessToken;
        SecretKeyDelete.Response response = (SecretKeyDelete.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Adds an encryption key together with an access token. setEncryptionPassword delegates here,
     * passing its code argument as the token.
     */
    @Override
    public boolean addSecretKey(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException {
        SecretKeyAdd api = new SecretKeyAdd();
        api.data.deviceId = deviceId;
        api.data.accessToken = accessToken;
        api.data.secretKey = secretKey;
        SecretKeyAdd.Response response = (SecretKeyAdd.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the device's time zone and daylight saving setting and converts the reply data through
     * EntityChangeHelper.timeZoneToSummerInfo. getSummerTimeInfo delegates here.
     */
    @Override
    public SummerTimeInfo getSummerTime(String deviceId, int timeout) throws BusinessException {
        TimeZoneQueryByDay api = new TimeZoneQueryByDay();
        api.data.deviceId = deviceId;
        TimeZoneQueryByDay.Response response = (TimeZoneQueryByDay.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.timeZoneToSummerInfo(response.data);
    }

    /**
     * Sets time zone and daylight saving by date. The begin and end times are sent only when both
     * are non-empty, so passing either one empty sends just the area index and zone.
     * saveSummerTimeInfo, setSummerTimeByDate and updateSummerTimeInfo all delegate here.
     */
    @Override
    public boolean setTimeZoneByDay(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeout) throws BusinessException {
        TimeZoneConfigByDay api = new TimeZoneConfigByDay();
        api.data.deviceId = deviceId;
        api.data.areaIndex = areaIndex;
        api.data.timeZone = timeZone;
        if (!TextUtils.isEmpty(beginSunTime) && !TextUtils.isEmpty(endSunTime)) {
            api.data.beginSunTime = beginSunTime;
            api.data.endSunTime = endSunTime;
        }
        TimeZoneConfigByDay.Response response = (TimeZoneConfigByDay.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The by-week counterpart. It always sends both daylight saving times, even when they are
     * empty or null. setSummerTimeByWeek delegates here.
     */
    @Override
    public boolean setTimeZoneByWeek(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeout) throws BusinessException {
        TimeZoneConfigByWeek api = new TimeZoneConfigByWeek();
        api.data.deviceId = deviceId;
        api.data.areaIndex = areaIndex;
        api.data.timeZone = timeZone;
        api.data.beginSunTime = beginSunTime;
        api.data.endSunTime = endSunTime;
        TimeZoneConfigByWeek.Response response = (TimeZoneConfigByWeek.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads which third-party ring type the doorbell uses and returns the reply's number
     * unchanged. getBellIndex delegates here.
     */
    @Override
    public int getThirdRingType(String deviceId, int timeout) throws BusinessException {
        ThirdRingTypeQuery api = new ThirdRingTypeQuery();
        api.data.deviceId = deviceId;
        ThirdRingTypeQuery.Response response = (ThirdRingTypeQuery.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.type;
    }

    /**
     * Sets the third-party ring type; setBellIndex and setDeviceRing both delegate here.
     */
    @Override
    public boolean setThirdRingType(String deviceId, int type, int timeout) throws BusinessException {
        ThirldRingTypeNotify api = new ThirldRingTypeNotify();
        api.data.deviceId = deviceId;
        api.data.content.type = type;
        ThirldRingTypeNotify.Response response = (ThirldRingTypeNotify.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Binds a device to the user with its code, key, IMEI, location and device login, and copies
     * bind status, name, owner account, record days, stream type and service time into a
     * DeviceBindResult. Reply data is read once the reply is non-null.
     */
    @Override
    public DeviceBindResult bindDevice(String deviceId, String code, String deviceKey, String imeiCode, String longitude, String latitude, String deviceUsername, String devicePassword, String requestId, int timeout) throws BusinessException {
        UserDeviceBind api = new UserDeviceBind();

        api.data.deviceId = deviceId;
        api.data.code = code;
        api.data.deviceKey = deviceKey;
        api.data.longitude = longitude;
        api.data.latitude = latitude;
        api.data.deviceUsername = deviceUsername;
        api.data.devicePassword = devicePassword;
        api.data.imeiCode = imeiCode;

        UserDeviceBind.Response response = (UserDeviceBind.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        DeviceBindResult info = new DeviceBindResult();
        info.setBindStatus(response.data.bindStatus);
        info.setDeviceName(response.data.deviceName);
        info.setUserAccount(response.data.userAccount);
        info.setRecordSaveDays(response.data.recordSaveDays);
        info.setStreamType(response.data.streamType);
        // Service time arrives as seconds in text. "-1" is kept as is, and empty or null becomes
        // "". Any other value is cut down to whole days, e.g. "259200" / 24 / 60 / 60 gives "3"
        // and "100000" gives "1". A non-numeric value throws NumberFormatException.
        info.setServiceTime("-1".equals(response.data.seviceTime) ? response.data.seviceTime : TextUtils.isEmpty(response.data.seviceTime) ? "" : (Integer.valueOf(response.data.seviceTime) / 24 / 60 / 60) + "");
        return info;
    }

    /**
     * Reads a device's details by id and converts the reply data with
     * EntityChangeHelper.deviceDetailsToAddInfo.
     */
    @Override
    public DeviceAddInfo getDeviceAddBySn(String deviceId, int timeout) throws BusinessException {
        DeviceDetailsInfoGetByDeviceId api = new DeviceDetailsInfoGetByDeviceId();
        api.data.deviceId = deviceId;
        DeviceDetailsInfoGetByDeviceId.Response response =(DeviceDetailsInfoGetByDeviceId.Response)CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.deviceDetailsToAddInfo(response.data);
    }

    /**
     * Links a door device to the listed bells in one request. setRelatedChimes and
     * setDeviceAboutDsList delegate here.
     */
    @Override
    public boolean addLinkage(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        LinkageAdd api = new LinkageAdd();
        api.data.doorId = doorId;
        api.data.bellIds = bellIds;

        LinkageAdd.Response response = (LinkageAdd.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Removes the links between a door device and the listed bells. deleteRelatedChimes delegates
     * here.
     */
    @Override
    public boolean toggleList(String doorId, List<String> bellIds, int timeout) throws BusinessException {

        LinkageDelete api = new LinkageDelete();
        api.data.doorId = doorId;
        api.data.bellIds = bellIds;

        LinkageDelete.Response response = (LinkageDelete.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }


    /**
     * Lists the chimes linked to a door device. The reply's infos are converted to RelateChimeInfo
     * through JSON, and each entry gets the queried id as its doorbell id. A null converted list
     * is returned as null. getRelatedChimes delegates here.
     */
    @Override
    public List<RelateChimeInfo> listRelateChimes(String id, int timeout) throws BusinessException {

        LinkageByDoorIdGet api = new LinkageByDoorIdGet();
        api.data.doorId = id;

        LinkageByDoorIdGet.Response response = (LinkageByDoorIdGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<RelateChimeInfo> list = (List<RelateChimeInfo>) EntityChangeHelper.convertViaJson(response.data.infos, new TypeToken<List<RelateChimeInfo>>() {
        }.getType());
        if (list != null) {
            for (RelateChimeInfo info : list) {
                info.setDoorbellId(id);
            }
        }

        return list;
    }

    /**
     * Lists the doors linked to a bell, converted from the reply's infos through JSON like
     * listRelateChimes, but without setting any id on the entries.
     */
    @Override
    public List<DoorInfo> listDoors(String id, int timeout) throws BusinessException {
        LinkageByBellIdGet api = new LinkageByBellIdGet();
        api.data.bellId = id;

        LinkageByBellIdGet.Response response = (LinkageByBellIdGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (List<DoorInfo>) EntityChangeHelper.convertViaJson(response.data.infos, new TypeToken<List<DoorInfo>>() {
        }.getType());
    }

    /**
     * Lists the ring tones a device can play, built by EntityChangeHelper.bellMusicToRings.
     * getRingsInfoList and queryRingSounds delegate here.
     */
    @Override
    public List<RingsInfo> listRings(String id,int timeout) throws BusinessException {
        BellMusicQuery api = new BellMusicQuery();
        api.data.deviceId = id;

        BellMusicQuery.Response response = (BellMusicQuery.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.bellMusicToRings(response);
    }

    /**
     * Selects the ring tone at index for the whole device. Unlike setNamedOption it sends no
     * relate type, sn or channel. setDeviceAboutRing, updateRingSound and updateRingSoundBatch end
     * here.
     */
    @Override
    public boolean toggleRange(String id,int data,int timeout) throws BusinessException {
        BellMusicConfig api = new BellMusicConfig();
        api.data.deviceId = id;
        api.data.content.index = data;

        BellMusicConfig.Response response = (BellMusicConfig.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Returns the ring volume as the reply's percent value. queryRingVolume delegates here.
     */
    @Override
    public int getRetryCount(String id,int timeout) throws BusinessException {
        MusicVolumeSizeQuery api = new MusicVolumeSizeQuery();
        api.data.deviceId = id;

        MusicVolumeSizeQuery.Response response = (MusicVolumeSizeQuery.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return response.data.percent;
    }


    /**
     * Sets the ring volume percent to range. updateRingVolume delegates here.
     */
    @Override
    public boolean syncRange(String id,int range,int timeout) throws BusinessException {
        MusicVolumeSizeConfig api = new MusicVolumeSizeConfig();
        api.data.deviceId = id;
        api.data.content.percent = range;

        MusicVolumeSizeConfig.Response response = (MusicVolumeSizeConfig.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Makes the listed bells ring a test tone; the index is sent as decimal text. The log lines
     * before and after the request show whether it returned.
     */
    @Override
    public boolean setChannelList(int channel, List<String> bellIds,int timeout) throws BusinessException {
        LinkedBellTestRing api = new LinkedBellTestRing();
        api.data.index = String.valueOf(channel);
        api.data.bellIds = bellIds;

        LogUtil.i("33084", "  linkedBellTestRing start");

        LinkedBellTestRing.Response response = (LinkedBellTestRing.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        LogUtil.i("33084", "  linkedBellTestRing success");

        return true;
    }

    /**
     * Changes a device login's password from old to new for the given username.
     */
    @Override
    public boolean applyStringOption(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException {
        PasswordModify api = new PasswordModify();
        api.data.deviceId = deviceId;
        api.data.username = username;
        api.data.oldPassword = oldPassword;
        api.data.newPassword = newPassword;

        PasswordModify.Response response = (PasswordModify.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Renames a device, or one of its channels when channelId is non-empty. modifyDeviceName
     * passes no channel, while modifyChannelName passes one. Only a null reply throws.
     */
    @Override
    public boolean hasTriple(String deviceId, String channelId, String name, int timeout) throws BusinessException {
        DeviceNameModify api = new DeviceNameModify();
        api.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            api.data.channelId = channelId;
        }
        api.data.name = name;

        DeviceNameModify.Response response = (DeviceNameModify.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Asks, through the visitor client seeded as in checkPair, for the state of each listed
     * account. A missing reply or data returns null instead of throwing. A null result list gives
     * an empty list, and otherwise there is one AccountState per result entry, in order.
     * checkState and getAccountStates build on this.
     */
    @Override
    public List<AccountState> listAccountStates(ArrayList<String> userId, String token, int timeout) throws BusinessException {
        CheckAccountState api = new CheckAccountState();
        //以下为构造参数
        api.data.accounts = userId;
        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigValue(101), "phone", "", "", "", token, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        CheckAccountState.Response response = (CheckAccountState.Response) VisitorClient.getInstance().request(api, timeout);

        if (response == null || response.data == null) {
            return null;
        }

        List<CheckAccountState.ResponseData.ResultElement> elements = response.data.result;

        List<AccountState> states = new ArrayList<AccountState>();
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                AccountState state = new AccountState();
                state.setAccount(elements.get(i).account);
                state.setState(elements.get(i).state);
                states.add(state);
            }
        }

        return states;
    }

    /**
     * Shares a device, or one of its channels when channelId is non-empty, with the listed
     * accounts; each account gets its account type and function list. A null or empty share list
     * sends none. The reply's userId is returned. shareDevice delegates here.
     */
    @Override
    public String createShareLink(String username, String name, String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        //以下为构造参数
        ShareDeviceAdd api = new ShareDeviceAdd();
        api.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            api.data.channelId = channelId;
        }
        if (shareInfos != null && !shareInfos.isEmpty()) {
            List<ShareDeviceAdd.RequestData.ShareInfosElement> infos = new ArrayList<ShareDeviceAdd.RequestData.ShareInfosElement>();
            for (ShareInfo one : shareInfos) {
                ShareDeviceAdd.RequestData.ShareInfosElement elt = new ShareDeviceAdd.RequestData.ShareInfosElement();

                elt.account = one.getAccount();
                elt.accountType = one.getAccountType();
                elt.functions = one.getFunctions();
                infos.add(elt);
            }
            api.data.shareInfos = infos;
        }

        ShareDeviceAdd.Response response = (ShareDeviceAdd.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.userId;
    }

    /**
     * Removes the listed accounts' shares of a device or channel, built the same way as
     * createShareLink. modifyDeviceShare calls it with an empty channel, so the removal is at
     * device level.
     */
    @Override
    public boolean shareWithList(String unionId, String channelId,List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        //以下为构造参数
        ShareDeviceDelete api = new ShareDeviceDelete();
        api.data.deviceId = unionId;
        if (!TextUtils.isEmpty(channelId)) {
            api.data.channelId = channelId;
        }
        if (shareInfos != null && !shareInfos.isEmpty()) {
            List<ShareDeviceDelete.RequestData.ShareInfosElement> infos = new ArrayList<ShareDeviceDelete.RequestData.ShareInfosElement>();
            for (ShareInfo one : shareInfos) {
                ShareDeviceDelete.RequestData.ShareInfosElement elt = new ShareDeviceDelete.RequestData.ShareInfosElement();

                elt.account = one.getAccount();
                elt.accountType = one.getAccountType();
                elt.functions = one.getFunctions();
                infos.add(elt);
            }
            api.data.shareInfos = infos;
        }

        ShareDeviceDelete.Response response = (ShareDeviceDelete.Response) CivilClient.getInstance().request(api,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads who a device or channel is shared with and converts the reply data through
     * EntityChangeHelper.deviceShareToInfo.
     */
    @Override
    public DeviceShareInfo getDeviceShare(String unionId, String channelId, int timeout) throws BusinessException {
        DeviceShareGetPlus api = new DeviceShareGetPlus();
        api.data.channelId = channelId;
        api.data.deviceId = unionId;

        DeviceShareGetPlus.Response response = (DeviceShareGetPlus.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.deviceShareToInfo(response.data);
    }


    /**
     * Reads the device's firmware version. The upgrade description, package URL and target version
     * are copied only when canBeUpgrade is true, so for an up-to-date device they keep the
     * defaults of a new UpgradeInfo. queryUpgradeInfo delegates here.
     */
    @Override
    public UpgradeInfo getUpgradeInfo(String deviceId, int timeout) throws BusinessException {
        DeviceVersionGet api = new DeviceVersionGet();
        api.data.deviceId = deviceId;

        DeviceVersionGet.Response response = (DeviceVersionGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        LogUtil.d("lyw", "deviceVersionGet response:" + response + "--" + response.data);

        UpgradeInfo info = new UpgradeInfo();
        info.setCurrentVersion(response.data.version);
        info.setCanBeUpgrade(response.data.canBeUpgrade);
        if (response.data.canBeUpgrade) {
            info.setUpgradeDescription(response.data.upgradeInfo.description);
            info.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
            info.setUpgradeVersion(response.data.upgradeInfo.version);
        }

        return info;
    }


    /**
     * Starts a device upgrade from packageUrl; executeUpgrade delegates here. Progress is read
     * afterwards with getUpgradeStatusById.
     */
    @Override
    public boolean kickPair(String deviceId, String packageUrl, int timeout) throws BusinessException {
        UpgradeExcute api = new UpgradeExcute();
        api.data.deviceId = deviceId;
        api.data.content.packageUrl = packageUrl;

        UpgradeExcute.Response response = (UpgradeExcute.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads a device's upgrade percent and status; the version is not set.
     * queryUpgradeStatusByUser and the two-argument queryUpgradeStatus delegate here.
     */
    @Override
    public UpgradeStatusInfo getUpgradeStatusById(String deviceId, int timeout) throws BusinessException {
        UpgradePercentGet api = new UpgradePercentGet();
        api.data.deviceId = deviceId;

        UpgradePercentGet.Response response = (UpgradePercentGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        UpgradeStatusInfo info = new UpgradeStatusInfo();
        info.setPercent(response.data.percent);
        info.setStatus(response.data.status);

        return info;
    }

    /**
     * Reads upgrade progress of the unit named by sn under a device, filling the same two fields
     * as getUpgradeStatusById.
     */
    @Override
    public UpgradeStatusInfo getRemoteUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException {
        RemoteUpgradePercentGet api = new RemoteUpgradePercentGet();
        api.data.deviceId = deviceId;
        api.data.content.sn = sn;

        RemoteUpgradePercentGet.Response response = (RemoteUpgradePercentGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        UpgradeStatusInfo info = new UpgradeStatusInfo();
        info.setPercent(response.data.percent);
        info.setStatus(response.data.status);

        return info;
    }

    /**
     * Unbinds a device from the user. deleteCloudRecords is sent as given, while cloud alarms are
     * always sent as "retain".
     */
    @Override
    public boolean updatePair(String deviceId, String deleteCloudRecords, int timeout) throws BusinessException {
        //以下为构造参数
        UserDeviceUnbind api = new UserDeviceUnbind();
        api.data.deviceId = deviceId;
        api.data.deleteCloudRecords = deleteCloudRecords;
        api.data.deleteCloudAlarms = "retain";

        UserDeviceUnbind.Response response = (UserDeviceUnbind.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads one page of the user's devices, starting after bind id startPos and holding at most
     * count devices, and converts it with EntityChangeHelper.basicListToDHDevices.
     * getDeviceBaseList delegates here.
     */
    @Override
    public List<DHDeviceLite> listDeviceLites(ArrayList<Boolean> reqResult, long startPos, int count, String needInfo, String needChannel, int timeout) throws BusinessException {
        //以下为构造参数
        DeviceBasicListPageGet api = new DeviceBasicListPageGet();
        api.data.bindId = startPos;
        api.data.limit = count;
        api.data.type = needInfo;
        api.data.needApInfo = needChannel;

        DeviceBasicListPageGet.Response response = (DeviceBasicListPageGet.Response) CivilClient.getInstance().request(api,timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        // When the reply's return code equals 10000, true is appended to reqResult, so the caller
        // sees the outcome through its own list. Otherwise the list is left untouched.
        if (response.getApiRetCode()==10000)
        {
            LogHelper.d("blue", "deviceBasicListPageGet reqResult set true", null);
            reqResult.add(true);
        }
        return EntityChangeHelper.basicListToDHDevices(response.data);
    }

    /**
     * Asks for details of many devices at once. Each DHDeviceLite contributes its id and its AP
     * and channel id lists, in order. The reply data is converted by
     * EntityChangeHelper.deviceIdsToEntities. getDeviceChannelList delegates here.
     */
    @Override
    public DeviceAndChannelEntityList getDeviceChannels(List<DHDeviceLite> deviceIds, int timeout) throws BusinessException {
        DeviceDetailsInfoGetByDeviceIds api = new DeviceDetailsInfoGetByDeviceIds();
        List<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement> elts=new ArrayList<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement>();
        for (DHDeviceLite device : deviceIds) {
            DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement elt = new DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement();
            elt.deviceId = device.getDeviceId();
            elt.apList = device.getApIdList();
            elt.channelList = device.getChannelIdList();
            elts.add(elt);
        }
        api.data.deviceList=elts;

        DeviceDetailsInfoGetByDeviceIds.Response response =(DeviceDetailsInfoGetByDeviceIds.Response)CivilClient.getInstance().request(api, timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.deviceIdsToEntities(response.data);
    }


    /**
     * Reads what is needed to bind a device, given its id, code model, model name and IMEI.
     * requestId only appears in the log line. getDeviceInfoToBind and getDeviceAddInfoBySn call
     * this with empty strings for everything but the id; queryDeviceAddInfo passes all values
     * through.
     */
    @Override
    public DeviceAddInfo getDeviceAddInfo(String deviceId, String deviceCodeModel, String deviceModelName, String imeiCode, String requestId, int timeout) throws BusinessException {
        LogUtil.d("lyw","userDeviceInfoToBindGet is enter deviceId:"+deviceId +"--deviceCodeModel:"+deviceCodeModel+"--imeiCode:"+imeiCode+"--requestId:"+requestId+"--timeout:"+timeout);
        UserDeviceInfoToBindGet api = new UserDeviceInfoToBindGet();
        api.data.deviceId = deviceId;
        api.data.deviceCodeModel = deviceCodeModel;
        api.data.deviceModelName = deviceModelName;
        api.data.imeiCode = imeiCode;

        UserDeviceInfoToBindGet.Response response = (UserDeviceInfoToBindGet.Response)CivilClient.getInstance().request(api, timeout);
        if (response == null)  {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.bindInfoToDeviceAdd(response.data);
    }

    /**
     * Reads whether push reminders are on for a device channel and returns the reply's flag.
     * getSwitchStatus and the two-string setMsgReceive both delegate here.
     */
    @Override
    public boolean notifyPair(String deviceId, String channelId, int timeout) throws BusinessException {
        GetPushRemindSwitch api = new GetPushRemindSwitch();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;

        GetPushRemindSwitch.Response response = (GetPushRemindSwitch.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.enable;
    }

    /**
     * Turns push reminders on or off for a device channel; only a null reply throws.
     * setSwitchStatus and the boolean overload of setMsgReceiveEnabled delegate here.
     */
    @Override
    public boolean setPushRemind(String deviceId, String channelId, boolean enable, int timeout) throws BusinessException {
        //以下为构造参数
        SetPushRemindSwitch api = new SetPushRemindSwitch();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        api.data.enable = enable;

        SetPushRemindSwitch.Response response = (SetPushRemindSwitch.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches the notice list as raw JSON and parses it with Gson's JsonParser, not through typed
     * response fields. A malformed body makes JsonParser throw its own exception rather than
     * BusinessException. getUpdateAndAdInfo delegates here.
     */
    @Override
    public UpdateAndAdInfo getUpdateAndAd(int timeout) throws BusinessException {
        GetNoticeList api = new GetNoticeList();

        GetNoticeList.Response response = (GetNoticeList.Response) CivilClient.getInstance().request(api, timeout);
        // A null or empty body counts as failure. The reply's result object (its code, msg and
        // data, as in every reply) is parsed into UpdateAndAdInfo, not through a typed response field.
        if (response == null || StringUtils.isNullOrEmpty(response.getBody())) {
            throw new BusinessException(9);
        }
        return JsonUtil.parseJSON(com.google.gson.JsonParser.parseString(response.getBody()).getAsJsonObject().get("result").toString(), UpdateAndAdInfo.class);
    }

    /**
     * Asks for file upload tokens. The business type is sent as the enum's name() and count is the
     * number of files. The reply data is converted to UploadInfo through JSON.
     */
    @Override
    public UploadInfo getUploadInfo(UploadInfo.UploadType type, int count, int timeout) throws BusinessException {
        GetFileToken api = new GetFileToken();
        api.data.businessType = type.name();
        api.data.number = count;

        GetFileToken.Response response = (GetFileToken.Response)CivilClient.getInstance().request(api, timeout);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return (UploadInfo) EntityChangeHelper.convertViaJson(response.data,new TypeToken<UploadInfo>(){}.getType());
    }

    /**
     * Adds a custom ring sound, with name, type and URL from the request and relate type as enum
     * name(). A non-empty channel adds sn and chan as in bindRelation. The URL is where the sound
     * was uploaded beforehand.
     */
    @Override
    public boolean uploadRing(String deviceId, String channelId, UploadRingRequest request, int timeout) throws BusinessException {
        AddSound api = new AddSound();

        api.data.deviceId = deviceId;
        api.data.content.name = request.getName();
        api.data.content.type = request.getRingType();
        api.data.content.url = request.getUrl();
        api.data.content.relateType = request.getRelateType().name();
        if (!TextUtils.isEmpty(channelId)) {
            api.data.content.sn = deviceId;
            api.data.content.chan = channelId;
        }
        AddSound.Response response = (AddSound.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the address of the network check server. getWifiCheckResult uses this address for
     * its three transfers.
     */
    @Override
    public String getStringById(int timeout) throws BusinessException {
        WifiCheckAddrGet api = new WifiCheckAddrGet();
        WifiCheckAddrGet.Response response = (WifiCheckAddrGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.addr;
    }

    /**
     * Formats the device's storage and returns the reply's status text unchanged.
     */
    @Override
    public String getStringByRange(String deviceId, int amsApiSn, int timeout) throws BusinessException {
        StorageFormat api = new StorageFormat();
        //以下为构造参数
        api.data.deviceId = deviceId;

        StorageFormat.Response response = (StorageFormat.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.status;
    }

    /**
     * Reads storage capacity. The list always has two entries: index 0 holds total bytes and index
     * 1 holds used bytes. getDeviceServerIps delegates here.
     */
    @Override
    public List<Long> listLongIds(String deviceId, int timeout) throws BusinessException {
        StorageCapacityGet api = new StorageCapacityGet();
        //以下为构造参数
        api.data.deviceId = deviceId;

        StorageCapacityGet.Response response = (StorageCapacityGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        List<Long> list = new ArrayList<Long>(2);
        list.add(response.data.totalBytes);
        list.add(response.data.usedBytes);
        return list;
    }

    /**
     * Reads the search light time sections for the listed channels and converts them with
     * EntityChangeHelper.lightTimeSectionOf.
     */
    @Override
    public LightTimeSectionInfo getLightTimeSection(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        SearchLightTimeSectionGet api = new SearchLightTimeSectionGet();
        //以下为构造参数
        api.data.deviceId = deviceId;
        api.data.content.channels = channels;

        SearchLightTimeSectionGet.Response response = (SearchLightTimeSectionGet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return EntityChangeHelper.lightTimeSectionOf(response);
    }

    /**
     * Converts the section info into the request's nested form: one element per channel, each with
     * its rules' begin time, end time and period, in the order given. A section with no channels
     * sends an empty list. setLightTimeSectionInfo delegates here.
     */
    @Override
    public boolean setLightTimeSection(String deviceId, LightTimeSectionInfo section, int timeout) throws BusinessException {
        //以下为构造参数
        SearchLightTimeSectionSet api = new SearchLightTimeSectionSet();
        List<SearchLightTimeSectionSet.RequestData.Content.ChannelsElement> list = new ArrayList<SearchLightTimeSectionSet.RequestData.Content.ChannelsElement>();

        api.data.deviceId = deviceId;
        for (ChannelsElement c : section.getChannels()) {
            SearchLightTimeSectionSet.RequestData.Content.ChannelsElement element = new SearchLightTimeSectionSet.RequestData.Content.ChannelsElement();
            element.channelId = c.getChannelId();
            List<SearchLightTimeSectionSet.RequestData.Content.ChannelsElement.RulesElement> rules = new ArrayList<SearchLightTimeSectionSet.RequestData.Content.ChannelsElement.RulesElement>();
            for (TimeSlice r : c.getRules()) {
                SearchLightTimeSectionSet.RequestData.Content.ChannelsElement.RulesElement element1 = new SearchLightTimeSectionSet.RequestData.Content.ChannelsElement.RulesElement();
                element1.beginTime = r.getBeginTime();
                element1.endTime = r.getEndTime();
                element1.period = r.getPeriod();
                rules.add(element1);
            }
            element.rules = rules;
            list.add(element);
        }

        api.data.content.channels = list;

        SearchLightTimeSectionSet.Response response = (SearchLightTimeSectionSet.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Records a device binding by SN and SV. It returns nothing, so success is only the absence of
     * BusinessException(9). recordDeviceBind delegates here.
     */
    @Override
    public void setDeviceInfo(String sn, String sv, int timeout) throws BusinessException {
        DeviceInfoBind api = new DeviceInfoBind();
        api.data.SN = sn;
        api.data.SV = sv;
        DeviceInfoBind.Response response =(DeviceInfoBind.Response)CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
    }

    /**
     * Sends the device info text and returns the code the reply carries.
     */
    @Override
    public String getStringCode(String deviceInfo, int timeout) throws BusinessException {
        GetCode api = new GetCode();
        api.data.DeviceInfo=deviceInfo;
        GetCode.Response response =(GetCode.Response)CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }
        return response.data.code;
    }

    /**
     * Deletes a binding by SN; the void result means success is only the absence of an exception.
     * deleteCloudDevice delegates here.
     */
    @Override
    public void dispatchValue(String sn, int timeout) throws BusinessException {
        DeleteBind api = new DeleteBind();
        api.data.SN = sn;
        DeleteBind.Response response =(DeleteBind.Response)CivilClient.getInstance().request(api, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
    }

    /**
     * Reads one page of bound devices. Index and count are sent as the page number and per-page
     * size, in text. Null entries in the reply are skipped, and a reply with no entries gives an
     * empty list. getRelateDeviceList delegates here.
     */
    @Override
    public List<RelateDeviceInfo> listRelatedDevices(int index, int count, int timeout) throws BusinessException {
        List<RelateDeviceInfo> devices = new ArrayList<RelateDeviceInfo>();

        GetDeviceInfoBind api = new GetDeviceInfoBind();
        api.data.page = String.valueOf(index);
        api.data.prePage = String.valueOf(count);
        GetDeviceInfoBind.Response response =(GetDeviceInfoBind.Response)CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        if (response.data.sninfo != null) {
            for (GetDeviceInfoBind.ResponseData.SninfoElement sub : response.data.sninfo) {
                if (sub != null) {
                    RelateDeviceInfo info = new RelateDeviceInfo();
                    info.setSn(sub.sn);
                    info.setState(sub.state);
                    devices.add(info);
                }
            }
        }
        return devices;
    }

    /**
     * Asks, through the visitor client seeded as in checkPair, for a help item's highlighted text.
     * The keyword is sent only when non-null and non-empty. It returns the reply's itemName.
     */
    @Override
    public String getLabelString(String language, String itemName, String keywordName, String token, int timeout) throws BusinessException {
        SetKeywordHighLight api = new SetKeywordHighLight();
        api.data.itemName = itemName;
        api.data.language = language;

        if (StringUtils.notNullNorEmpty(keywordName)) {
            api.data.keywordName = keywordName;
        }

        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigValue(101), "phone", "", "", "", token, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        SetKeywordHighLight.Response response = (SetKeywordHighLight.Response) VisitorClient.getInstance().request(api, timeout);
        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }
        return response.data.itemName;
    }

    /**
     * Searches help items by keyword through the visitor client and builds the results with
     * DCloudEntityChangeHelper.buildHelperSearchResults from the reply's itemName.
     */
    @Override
    public List<HelperSearchResultWrap> searchHelpers(String language, String keywordName, String token, int timeout) throws BusinessException {
        GetKeywordQueryNum api = new GetKeywordQueryNum();
        api.data.language = language;
        api.data.keywordName = keywordName;

        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigValue(101), "phone", "", "", "", token, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        GetKeywordQueryNum.Response response=(GetKeywordQueryNum.Response)VisitorClient.getInstance().request(api,timeout);
        if (response==null ||response.data==null)
        {
            throw new BusinessException(9);
        }

        return  DCloudEntityChangeHelper.buildHelperSearchResults(response.data.itemName);
    }

    /**
     * Asks, through the visitor client, for platform update news for a country with the fixed type
     * "01". A missing reply or data returns null instead of throwing, so callers must check for
     * null. getUpdatePlatformInfo delegates here.
     */
    @Override
    public UpdatePlatformInfo getPlatformUpdate(String country, String token, int timeout) throws BusinessException {
        MessagePush api = new MessagePush();
        api.data.country = country;
        api.data.type = "01";

        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigValue(101), "phone", "", "", "", token, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        MessagePush.Response response = (MessagePush.Response) VisitorClient.getInstance().request(api, timeout);
        if (response != null) {
            if (response.data != null) {
                return DCloudEntityChangeHelper.buildUpdatePlatformInfo(response.data);
            }
        }
        return null;
    }

    /**
     * Sends user feedback through the visitor client. Each field is set only when non-empty, so
     * empty arguments keep the request's defaults. It returns the reply's result number.
     */
    @Override
    public int createDeviceRecord(String content, String createBy, String country, String email, String model, String picUrls, String system, String token, int timeout) throws BusinessException {
        AddFeedback api = new AddFeedback();

        if (!TextUtils.isEmpty(content)) {
            api.data.content = content;
        }
        if (!TextUtils.isEmpty(createBy)) {
            api.data.createBy = createBy;
        }
        if (!TextUtils.isEmpty(country)) {
            api.data.country = country;
        }
        if (!TextUtils.isEmpty(email)) {
            api.data.email = email;
        }
        if (!TextUtils.isEmpty(model)) {
            api.data.model = model;
        }
        if (!TextUtils.isEmpty(picUrls)) {
            api.data.picUrls = picUrls;
        }
        if (!TextUtils.isEmpty(system)) {
            api.data.system = system;
        }

        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigValue(101), "phone", "", "", "", token, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        AddFeedback.Response response = (AddFeedback.Response) VisitorClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.result;
    }

    /**
     * Uploads a feedback image for a user and builds the result through
     * DCloudEntityChangeHelper.buildUploadImageInfo.
     */
    @Override
    public UploadImageInfo getUploadImageInfo(String pic, String userId, int timeout) throws BusinessException {
        UploadImageForFeedback api = new UploadImageForFeedback();
        //以下为构造参数
        api.data.pic = pic;
        api.data.userId = userId;

        UploadImageForFeedback.Response response = (UploadImageForFeedback.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildUploadImageInfo(response.data);
    }

    /**
     * Opens a smart-detection record search session. The device password is encrypted with the
     * device id first. A result of 0 counts as failure, just like a missing reply. The session
     * returned must be passed back through RecReqParams to listRecordsPaged.
     */
    @Override
    public InitSmdResponse initSmd(String deviceId, String devUser,String devPassword, int timeout) throws BusinessException {
        InitSmdRecordSearch api = new InitSmdRecordSearch();
        //以下为构造参数
        api.data.deviceId = deviceId;
        api.data.devUser = devUser;
        try {
            api.data.devPassword = DCloudHelper.encryptDevicePassword(devPassword,deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        InitSmdRecordSearch.Response response = (InitSmdRecordSearch.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null || response.data.result == 0) {
            throw new BusinessException(9);
        }
        InitSmdResponse info = new InitSmdResponse();
        info.setResult(response.data.result);
        info.setSession(response.data.session);
        return info;
    }

    /**
     * Searches smart-detection records within a session opened by initSmd. The device login is
     * encrypted with the serial, and times are formatted as yyyy-MM-dd HH:mm:ss. A result of 0
     * throws. querySmdRecords delegates here.
     */
    @Override
    public List<RecordInfo> listRecordsPaged(RecReqParams params, int searchType, int timeout) throws BusinessException {
        SearchSmdRecord api = new SearchSmdRecord();
        //以下为构造参数
        api.data.deviceId = params.getDeviceSn();
        try {
            api.data.devUser = DCloudHelper.encryptDevicePassword(params.getDevUser(),params.getDeviceSn());
            api.data.devPassword = DCloudHelper.encryptDevicePassword(params.getDevPassword(),params.getDeviceSn());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        api.data.searchType = searchType;
        api.data.channel = params.getChannelNum();
        List<String> smd = new ArrayList<String>();
        // Playback type 5 asks for human records and 4 for vehicle records; any other type sends
        // an empty list.
        if (params.getPlaybackType() == 5){
            smd.add("smdTypeHuman");
        }else if (params.getPlaybackType() == 4){
            smd.add("smdTypeVehicle");
        }
        api.data.smdType = smd;
        api.data.startTime = TimeUtils.long2String(params.getStartTime(), "yyyy-MM-dd HH:mm:ss");
        api.data.endTime = TimeUtils.long2String(params.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        api.data.count = params.getLimit();
        api.data.object = params.getObject();
        api.data.session = params.getSession();
        api.data.videoStream = "Main";

        SearchSmdRecord.Response response = (SearchSmdRecord.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null || response.data.result==0) {
            throw new BusinessException(9);
        }
        List<RecordInfo> recordInfos = DCloudEntityChangeHelper.buildRecordInfoListFromJson(response.data.recordList, params);
        return recordInfos;
    }

    /**
     * Reads which grey-release functions are on for a country, through the visitor client. A
     * missing reply or data returns null. getGreyReleaseList delegates here.
     */
    @Override
    public List<GreyReleaseBean> listGreyReleases(String countryCode, String token, List<String> functionCodes, int timeout) throws BusinessException {
        GreyList api = new GreyList();
        api.data.countryCode = countryCode;
        api.data.functionCodes = functionCodes;

        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigValue(101), "phone", "", "", "", token, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        GreyList.Response response = (GreyList.Response) VisitorClient.getInstance().request(api, timeout);
        if (response != null) {
            if (response.data != null) {
                return DCloudEntityChangeHelper.buildGreyReleaseList(response.data.result);
            }
        }
        return null;
    }

    /**
     * Reads an unbound device's info through the visitor client with the given token. A missing
     * reply or data returns null. getDeviceAccessInfo delegates here.
     */
    @Override
    public DeviceAddInfo getDeviceAddPair(String deviceId,  String token, int timeout) throws BusinessException {
        GetUnbindDeviceInfo api = new GetUnbindDeviceInfo();
        api.data.deviceId = deviceId;

        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigValue(101), "phone", "", "", "", token, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        GetUnbindDeviceInfo.Response response = (GetUnbindDeviceInfo.Response) VisitorClient.getInstance().request(api, timeout);
        if (response != null) {
            if (response.data != null) {
                return DCloudEntityChangeHelper.buildUnbindDeviceInfo(response.data);
            }
        }
        return null;
    }

    @Override
    public FaceDBCloudInfo queryFaceDbCloud(String key, String deviceId, String candidatePhoto, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public String getDeviceSecret(String deviceId, int amsApiSn) throws BusinessException {
        return deviceId;
    }

    @Override
    public int getCount(String key, String value, String contactsType, int tempCount) throws BusinessException {
        return 0;
    }

    /**
     * Forwarded unchanged to the hub instance, which does the work and decides the result.
     */
    @Override
    public BreakMsgBean getBreakMessage(String deviceSn, int amsApiSn) throws BusinessException {
        return hub.getBreakMessage(deviceSn, amsApiSn);
    }

    @Override
    public int getStatusCode(String key, int amsApiSn) throws BusinessException {
        return 0;
    }

    @Override
    public boolean checkPermission(String deviceId, String alarmTime, String alarmTitle, int status) throws BusinessException {
        return false;
    }

    /**
     * Reads a company by its code and builds the result through
     * DCloudEntityChangeHelper.buildCompanyInfo.
     */
    @Override
    public CompanyInfo getCompanyInfo(String key, int timeout) throws BusinessException {
        GetCompanyInfoById request = new GetCompanyInfoById();
        request.data.companyCode = key;
        GetCompanyInfoById.Response response = (GetCompanyInfoById.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildCompanyInfo(response.data);
    }

    @Override
    public List<DeviceStreamConfig> listStreamConfigs(String unionId, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean updateDeviceFlag(String key, String value, String contactsType, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public List<String> listDeviceIds(String deviceCode, int timeout) throws BusinessException {
        return null;
    }

    /**
     * Forwarded to hub with the same four arguments. getArcSIAProtocols delegates here.
     */
    @Override
    public List<ArcSIAProtocolBean> listSiaProtocols(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return hub.listSiaProtocols(deviceId, token, deviceSn, timeout);
    }

    @Override
    public DetectRegion getDetectRegion(String icc, String deviceType, String deviceName, int flag) throws BusinessException {
        return null;
    }

    @Override
    public MultiDepositDetailBean getDepositDetail(String key, int amsApiSn) throws BusinessException {
        return null;
    }

    @Override
    public int submitCode(String accountName, String prodCodeMN, String msDistributorMN, int uid) throws BusinessException {
        return -1;
    }

    @Override
    public boolean isSubscribed(String key, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public DeviceAndChannelEntityList getDeviceAndChannels(String sensorType, int amsApiSn) throws BusinessException {
        return null;
    }

    @Override
    public String getServerToken(String deviceId, int amsApiSn) throws BusinessException {
        return null;
    }

    @Override
    public boolean isBound(String deviceId, int amsApiSn) throws BusinessException {
        return false;
    }

    @Override
    public boolean isOnline(String longitude, int amsApiSn) throws BusinessException {
        return false;
    }

    @Override
    public List<ShowEngineerRankBean> listEngineerRanks(String companyName, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public DeviceAndChannelEntityList getChannelList(String unionId, int timeout) throws BusinessException {
        return null;
    }

    /**
     * Reads the fill light settings of a device and builds the model through
     * DCloudEntityChangeHelper.buildFillLightConfigModel.
     */
    @Override
    public FillLightLightConfigModel getFillLightConfig(String key, int timeout) throws BusinessException {
        GetLightingInfo request = new GetLightingInfo();
        request.data.deviceId = key;
        GetLightingInfo.Response response = (GetLightingInfo.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildFillLightConfigModel(response.data);
    }

    /**
     * Forwarded to hub; the request object is passed through unchanged.
     */
    @Override
    public ArcDeviceInfo getArcDeviceInfo(ArcDeviceReq arcDeviceReq, int timeout) throws BusinessException {
        return hub.getArcDeviceInfo(arcDeviceReq, timeout);
    }

    /**
     * Forwarded to hub with every argument unchanged.
     */
    @Override
    public ArcSetModeBean setArcMode(String deviceId, String modeName, String id, String areaId, String bulkFlag, String prodType, List<Integer> modes, int timeout) throws BusinessException {
        return hub.setArcMode(deviceId, modeName, id, areaId, bulkFlag, prodType, modes, timeout);
    }

    @Override
    public String getStreamUrl(DeviceStreamConfigReq req, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public String submitDeviceBatch(List<DeviceEntity> devices, String deviceSn, String prodName, String bulkId, String uid, int count, int timeout) throws BusinessException {
        return null;
    }

    /**
     * Forwarded to hub with every argument unchanged.
     */
    @Override
    public List<AlarmPartEntity> listAlarmParts(String amsApiName, String accessToken, String deviceSN, Integer spaceId, int tempCount) throws BusinessException {
        return hub.listAlarmParts(amsApiName, accessToken, deviceSN, spaceId, tempCount);
    }

    @Override
    public boolean setChannelOption(int channel, String deviceSN, int bulkCount) throws BusinessException {
        return false;
    }

    /**
     * Forwarded to hub. The sosAlarm case of setArcPartConfig builds its request and ends here.
     */
    @Override
    public boolean updateSmartDevice(UpdateSmartDevReq updateSmartDevReq, int amsApiSn) throws BusinessException {
        return hub.updateSmartDevice(updateSmartDevReq, amsApiSn);
    }

    /**
     * Sets a device's lighting: start is sent as the mode and end as the operate mode. Only a null
     * reply throws. setRangeValue delegates here.
     */
    @Override
    public boolean setDeviceRange(String deviceId, int start, int end, int timeout) throws BusinessException {
        SetLightingInfo request = new SetLightingInfo();
        request.data.deviceId = deviceId;
        request.data.mode = start;
        request.data.operateMode = end;
        if (CivilClient.getInstance().request(request, timeout) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setDeviceTriple(String prodCode, String distributorCode, String key, int settingType, int startTime, int endTime) throws BusinessException {
        return false;
    }

    @Override
    public boolean setDeviceNamed(String key, String value, String contactsType, int amsApiSn, String keyValue, int tempCount) throws BusinessException {
        return false;
    }

    @Override
    public boolean setDeviceLists(String key, String value, String contactsType, int amsApiSn, String keyValue, List<String> longitude, List<String> latitude, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setDeviceRatioRegion(String unionId, String deviceId, String companyName, DetectRegion region, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Forwarded to hub; setArcSimNetwork delegates here.
     */
    @Override
    public boolean setSimNetwork(String deviceId, String token, String deviceSn, ArcSIMNetWorkBean arcSIMNetWorkBean, int timeout) throws BusinessException {
        return hub.setSimNetwork(deviceId, token, deviceSn, arcSIMNetWorkBean, timeout);
    }

    /**
     * Forwarded to hub with the time-defence bean unchanged.
     */
    @Override
    public boolean setTimeDefence(String deviceId, String token, String deviceSn, ArcTimeDefenceBean arcTimeDefenceBean, int timeout) throws BusinessException {
        return hub.setTimeDefence(deviceId, token, deviceSn, arcTimeDefenceBean, timeout);
    }

    /**
     * Forwarded to hub; setWiredNetWork delegates here.
     */
    @Override
    public boolean setWiredNetwork(String deviceId, String token, String deviceSn, ArcWiredNetWorkBean arcWiredNetWorkBean, int timeout) throws BusinessException {
        return hub.setWiredNetwork(deviceId, token, deviceSn, arcWiredNetWorkBean, timeout);
    }

    @Override
    public boolean setStringPair(String deviceId, String token, String deviceSn, String partId, int value, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setStringTriple(String deviceId, String token, String deviceSn, String partId, int first, int second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setIndexedFlag(String deviceId, String token, String deviceSn, String partId, int index, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setDeviceConfig(String deviceId, String token, String deviceSn, String first, String second, String third, String fourth, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setMappedConfig(String amsApiName, String accessToken, String flag, String modeId, String prefType, String deviceType, Map<String, List<Integer>> port, Map<Integer, List<String>> partState, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setBoolOption(String unionId, String deviceId, String channelId, String deviceType, String deviceName, boolean isChecked, int action) throws BusinessException {
        return false;
    }

    @Override
    public boolean setTwoLists(String deviceId, String token, String deviceSn, String partId, List<String> first, List<String> second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setFlagFour(String deviceId, String deviceName, String companyName, String key, boolean enable, int tempCount) throws BusinessException {
        return false;
    }

    /**
     * Forwarded to hub. setAreaRoomList and updateAreaZones delegate here.
     */
    @Override
    public boolean setAreaRooms(String deviceId, String token, String deviceSn, List<AreaRoomBean> rooms, int timeout) throws BusinessException {
        return hub.setAreaRooms(deviceId, token, deviceSn, rooms, timeout);
    }

    @Override
    public boolean setEnabledFlag(boolean enable, String deviceId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public ArcSetModeBean queryArcMode(String deviceId, String accessToken, String flag, String modeId, String prefType, String deviceType, List<Integer> port, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean clearDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Forwarded to hub with the time-defence bean unchanged.
     */
    @Override
    public boolean removeTimeDefence(String deviceId, String token, String deviceSn, ArcTimeDefenceBean arcTimeDefenceBean, int timeout) throws BusinessException {
        return hub.removeTimeDefence(deviceId, token, deviceSn, arcTimeDefenceBean, timeout);
    }

    @Override
    public boolean removeStringPair(String deviceId, String token, String deviceSn, String partId, int value, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeStringSeven(String deviceId, String token, String deviceSn, String first, String second, String third, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean clearBoolOption(String deviceId, String token, String deviceSn, String first, String second, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeListOption(String key, String value, String contactsType, String keyValue, List<String> longitude, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeSiaProtocols(String unionId, String key, String contactsType, List<ArcSIAProtocolBean> protocols, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeFlagThree(String deviceId, String token, String deviceSn, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean resetDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean resetStringPair(String deviceId, String token, String deviceSn, String partId, int value, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean updateFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean updateFlagThree(String deviceId, String token, String deviceSn, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Fetches a token and logs in with one request and no arguments, building the user through
     * DCloudEntityChangeHelper.buildTokenLoginUserInfo.
     */
    @Override
    public UniUserInfo getUserInfoById(int timeout) throws BusinessException {
        GetTokenAndLogin api = new GetTokenAndLogin();
        GetTokenAndLogin.Response response = (GetTokenAndLogin.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildTokenLoginUserInfo(response);
    }

    @Override
    public boolean applyDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean applyStringPair(String deviceId, String token, String deviceSn, String partId, int value, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean applyFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean applyFlagThree(String deviceId, String token, String deviceSn, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public int countEntries(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException {
        return 0;
    }

    @Override
    public List<Integer> listIntValues(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException {
        return null;
    }

    /**
     * Forwarded to hub. listArcDevices and queryArcDeviceInfos delegate here.
     */
    @Override
    public List<ArcDeviceInfo> listArcDeviceInfos(List<ArcDeviceReq> reqs, int timeout) throws BusinessException {
        return hub.listArcDeviceInfos(reqs, timeout);
    }

    @Override
    public boolean changeStringPair(String deviceId, String token, String deviceSn, String partId, int value, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean changeStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean changeFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean changeFlagThree(String deviceId, String token, String deviceSn, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean saveDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean saveStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean saveStringPair(String deviceId, String token, String deviceSn, String partId, int value, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean saveStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean saveFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean saveFlagThree(String deviceId, String token, String deviceSn, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Forwarded to hub; getArcHeartbeatPartInfo delegates here.
     */
    @Override
    public ArcPartInfo getArcPartInfo(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException {
        return hub.getArcPartInfo(deviceId, token, deviceSn, partId, timeout);
    }

    @Override
    public boolean commitStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean commitFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean configStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean configStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean configFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Forwarded to hub. getArcAreaRooms, getAreaRoomList, getAreaRooms and queryAreaRooms all
     * delegate here.
     */
    @Override
    public ArrayList<AreaRoomBean> listAreaRooms(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return hub.listAreaRooms(deviceId, token, deviceSn, timeout);
    }

    @Override
    public boolean removeFlag(String unionId, String name, int amsApiSn) throws BusinessException {
        return false;
    }

    @Override
    public boolean storeStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) {
        return false;
    }

    @Override
    public boolean storeStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean storeFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void init(Context context) {}

    /**
     * Forwarded to hub with every argument unchanged.
     */
    @Override
    public ArcGetAccessoryStatus getAccessoryStatus(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException {
        return hub.getAccessoryStatus(deviceId, token, deviceSn, partId, timeout);
    }

    /**
     * Forwarded to hub; getArcPhoneList delegates here.
     */
    @Override
    public ArrayList<ArcPhoneBean> listArcPhones(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return hub.listArcPhones(deviceId, token, deviceSn, timeout);
    }

    /**
     * Forwarded to hub; getMaintainServiceList delegates here.
     */
    @Override
    public List<MaintainServiceInfo> listMaintainServices(int timeout) throws BusinessException {
        return hub.listMaintainServices(timeout);
    }

    @Override
    public boolean pushStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean pushFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Forwarded to hub with every argument unchanged.
     */
    @Override
    public List<ArcPartInfo> listArcParts(String deviceId, String token, String deviceSN, int timeout) throws BusinessException {
        return hub.listArcParts(deviceId, token, deviceSN, timeout);
    }

    @Override
    public boolean pushStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkTriple(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean modifyTriple(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean modifyStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean notifyTriple(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean openTriple(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Forwarded to hub; getTimeDefenceList delegates here.
     */
    @Override
    public ArrayList<ArcTimeDefenceBean> listTimeDefences(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return hub.listTimeDefences(deviceId, token, deviceSn, timeout);
    }

    @Override
    public boolean modifyPair(String deviceId, String channelId, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Forwarded to hub; queryArcPartUpgrade delegates here.
     */
    @Override
    public ArcPartUpgrade getPartUpgrade(String deviceId, String token, int timeout) throws BusinessException {
        return hub.getPartUpgrade(deviceId, token, timeout);
    }

    /**
     * Forwarded to hub; getWiredNetWork delegates here.
     */
    @Override
    public ArcWiredNetWorkBean getWiredNetwork(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return hub.getWiredNetwork(deviceId, token, deviceSn, timeout);
    }

    /**
     * Forwarded to hub; getArcSimNetwork delegates here.
     */
    @Override
    public ArcSIMNetWorkBean getSimNetwork(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return hub.getSimNetwork(deviceId, token, deviceSn, timeout);
    }

    @Override
    public UploadImageInfo uploadImage(String pic, String userId, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean stopTriple(String chan, String sn, String name, int channel) throws BusinessException {
        return false;
    }

    @Override
    public List<ArcWifiNetWorkBean> listWifiNetworks(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public DeviceAddInfo getDeviceAddById(String deviceId, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean verifyPair(String deviceId, String token, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void uninit() {

    }

    @Override
    public DeviceAddInfo getDeviceAddByCode(String deviceId, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public String getStringTriple(String amsApiName, String accessToken, String deviceSN, int amsApiSn) throws BusinessException {
        return null;
    }

    @Override
    public BreakMessageInfo getBreakMessageInfo(String unionId, String deviceSn, String msgType, int tempCount) throws BusinessException {
        return null;
    }

    @Override
    public boolean confirmTriple(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public SubscribeFullBean getSubscribeFull(String token, String userError, String deviceSn, int tempCount) throws BusinessException {
        return null;
    }

    @Override
    public String getStringValue(String key, int timeout) throws BusinessException {
        return null;
    }

    /**
     * Returns the typed result of listChannelLatestMessages through a raw List.
     */
    @Override
    public List queryChannelLatestMessages(List<UniChannelLatestMessageParams> params, int requestTimeout) throws BusinessException {
        return listChannelLatestMessages(params, requestTimeout);
    }

    /**
     * Delegates to createShareLink with its arguments in the same positions.
     */
    @Override
    public String shareDevice(String accountFrom, String pwd, String deviceSN, String text, List<ShareInfo> list, int timeout) throws BusinessException {
        return createShareLink(accountFrom, pwd, deviceSN, text, list, timeout);
    }

    /**
     * Looks up bind info by serial alone; code model, model name, IMEI and request id go to
     * getDeviceAddInfo as empty strings.
     */
    @Override
    public DeviceAddInfo getDeviceInfoToBind(String sN, int defaultTimeout) throws BusinessException {
        return getDeviceAddInfo(sN, "", "", "", "", defaultTimeout);
    }

    /**
     * Same lookup as getDeviceInfoToBind, under another interface name.
     */
    @Override
    public DeviceAddInfo getDeviceAddInfoBySn(String sn, int timeout) throws BusinessException {
        return getDeviceAddInfo(sn, "", "", "", "", timeout);
    }

    @Override
    public void modifyDeviceName(String deviceSN, String title, String devName, int timeout) throws BusinessException {
        // the device's new name: its callers give it second (the cloud name page, binding) or third
        // (ModifyDevNameTask), the other one empty
        hasTriple(deviceSN, null, TextUtils.isEmpty(title) ? devName : title, timeout);
    }

    /**
     * Removes shares at device level: the empty channel leaves the request's channel unset in
     * shareWithList.
     */
    @Override
    public boolean modifyDeviceShare(String deviceSN, String devicePwd, List<ShareInfo> shareList, int timeout) throws BusinessException {
        return shareWithList(deviceSN, "", shareList, timeout);
    }

    /**
     * The record token is used as the alarm id in getRecord.
     */
    @Override
    public RecordInfo queryRecordByToken(String deviceSn, String recordToken, Object description, int timeout) throws BusinessException {
        return getRecord(deviceSn, recordToken, String.valueOf(description), timeout);
    }

    // ---- ISaasService members the callers use under other names: the same call as a method above
    // delegates to it; the others are not offered by this cloud and answer as its other unsupported
    // members do.

    @Override
    public boolean setRangeValue(String paramName, int startValue, int endValue, int requestCode) throws BusinessException {
        // Delegates to setDeviceRange; the start and end values become the lighting mode and
        // operate mode.
        return setDeviceRange(paramName, startValue, endValue, requestCode);
    }

    @Override
    public boolean setSwitchArray(String paramName, int switchType, SparseBooleanArray switchArray, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean setDetectRegion(String deviceId, String channelId, String productId, DetectRegion region, int requestCode) throws BusinessException {
        // Delegates to setDeviceRatioRegion with its arguments in the same positions.
        return setDeviceRatioRegion(deviceId, channelId, productId, region, requestCode);
    }

    @Override
    public boolean setFlagOption(String deviceId, String bsname, String msgStr, String value, int type, boolean enable, int requestCode) throws BusinessException {
        // Delegates to setIndexedFlag with its arguments in the same positions.
        return setIndexedFlag(deviceId, bsname, msgStr, value, type, enable, requestCode);
    }

    @Override
    public boolean setStringSix(String taskId, String bsname, String sign, String type, String value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean setListPair(String taskId, String bsname, String sign, String path, List<String> newMList, List<String> logTypes, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean setFlag(String cellName, String msgStr, boolean isOnline, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean setEnabledFor(boolean enable, String offset, int requestCode) throws BusinessException {
        // Delegates to setEnabledFlag with its arguments in the same positions.
        return setEnabledFlag(enable, offset, requestCode);
    }

    @Override
    public boolean removeTriple(String paramName, String cellName, String msgStr, int value, int logToLocal) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeStringSix(String cellName, String deviceId, String channelId, String value, String msgStr, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeBoolOption(String deviceId, String channelId, String status, String type, String value, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkRange(String startValue, int endValue, int type1) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkTripleRange(String taskId, String bsname, String sign, int formattedDefinition, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkStringPair(String versionId, String platform, String serverVersion, String wapName, int flag, int format) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkStringSix(String deviceId, String serverVersion, String type, String channelId, String types, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkFlagFour(String key, String category, String serverVersion, String value, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkFlagThree(String deviceId, String channelId, String productId, boolean isDownload, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkList(String deviceId, List<String> ids, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean toggleTriple(String taskId, String bsname, String sign, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean toggleTripleRange(String deviceId, String type, String channelId, int topTime, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean toggleStringOption(String taskId, String bsname, String type, String value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean toggleStringPair(String cellName, String msgStr, String deviceId, String status, int value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean toggleBoolOption(String deviceId, String channelId, String productId, String value, boolean hasNext, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean toggleFlagThree(String cellName, String msgStr, String type, boolean isSelected, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public int getCountByKey(String deviceId, String channelId, String productId, String key, int requestCode) throws BusinessException {
        return 0;
    }

    @Override
    public List<Integer> listIntegers(String taskId, String bsname, String sign, int bufferLength, int requestCode) throws BusinessException {
        return null;
    }

    @Override
    public List<ArcDeviceInfo> listArcDevices(List<ArcDeviceReq> arcDeviceReqs, int requestCode) throws BusinessException {
        // Delegates to listArcDeviceInfos, which forwards to hub.
        return listArcDeviceInfos(arcDeviceReqs, requestCode);
    }

    @Override
    public boolean syncStringPair(String cellName, String platform, String deviceId, String type, int value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean syncStringSix(String deviceId, String type, String channelId, String oid, String value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean syncFlagFour(String cellName, String type, String deviceId, String value, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean syncFlagThree(String cellName, String type, String deviceId, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean applyTripleRange(String taskId, String bsname, String sign, int formattedDefinition, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean applyStringSix(String channelId, String deviceId, String bsname, String sign, String types, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public VerifyEncryptInfo getVerifyEncrypt(String type, String deviceId, int requestCode) throws BusinessException {
        return null;
    }

    @Override
    public boolean checkTripleFlag(String deviceId, String channelId, String index, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkStringSixFlag(String deviceId, String channelId, String type, String productId, String userName, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkFlagFourAlt(String deviceId, String serverVersion, String value, String type, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean hasPair(String deviceId, String bsname, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean hasStringOption(String deviceId, String string, String type, String oid, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean hasStringSix(String deviceId, String channelId, String type, String productId, String types, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean hasFlagFour(String bsname, String type, String deviceId, String value, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean initPair(String cellName, String msgStr, int appIconId) throws BusinessException {
        return false;
    }

    @Override
    public boolean initStringOption(String androidServer, String prefix, String type, String value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean initStringSix(String data, String type, String channelId, String subType, String interval, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean initFlagFour(String deviceId, String type, String channelId, String value, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean joinStringSix(String deviceId, String string, String type, String productId, String length, int requestCode) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.joinStringSix(deviceId, string, type, productId, length, requestCode);
    }

    @Override
    public boolean joinFlagFour(String cellName, String type, String deviceId, String value, boolean isEnabled, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean kickStringOption(String bsname, String albumId, String source, String oid, int requestCode) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.kickStringOption(bsname, albumId, source, oid, requestCode);
    }

    @Override
    public UpgradeStatusInfo getUpgradeStatus(String type, String sign, int requestCode) throws BusinessException {
        return null;
    }

    @Override
    public boolean leaveTriple(String deviceId, String channelId, String type, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public int getMode(String deviceId, int requestCode) throws BusinessException {
        return 0;
    }

    @Override
    public boolean modifyStringOption(String taskId, String deviceId, String channelId, String value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public DeviceAddInfo getDeviceAddByName(String deviceName, int requestCode) throws BusinessException {
        return null;
    }

    @Override
    public void dispatchPair(String deviceId, String bsname, int requestCode) throws BusinessException {
    }

    @Override
    public boolean probePair(String accountID, String bsname, int num) throws BusinessException {
        return false;
    }

    @Override
    public UploadImageBean getUploadImage(String taskId, String accountID, int requestCode) throws BusinessException {
        return null;
    }

    @Override
    public DeviceAddInfo getDeviceAddInfoByCode(String code, int requestCode) throws BusinessException {
        return null;
    }

    @Override
    public boolean verifyTriple(String deviceId, String bsname, String channelId, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public String getNameByKey(String key, int requestCode) throws BusinessException {
        return null;
    }

    @Override
    public boolean addArcPhone(String deviceId, String userName, String password, String phone, List<String> smsMsgList, List<String> callMsgList, int timeout) throws BusinessException {
        // Forwarded to hub; the SMS and call message lists are passed through unchanged.
        return hub.addArcPhone(deviceId, userName, password, phone, smsMsgList, callMsgList, timeout);
    }

    @Override
    public int addAreaRoom(String sn, String userName, String pwd, String areaName, int timeout) throws BusinessException {
        // Forwarded to hub; the returned number comes from hub.
        return hub.addAreaRoom(sn, userName, pwd, areaName, timeout);
    }

    @Override
    public boolean cancelPairAlarmPart(String displaySn, String deviceName, String password, String sn, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.cancelPairAlarmPart(displaySn, deviceName, password, sn, timeout);
    }

    @Override
    public boolean checkAlarmPartSingle(String deviceId, String user, String psw, String sn, String type, boolean start, int timeout) throws BusinessException {
        // Delegates to setPartVolumeTest, which forwards to hub.
        return setPartVolumeTest(deviceId, user, psw, sn, type, start, timeout);
    }

    @Override
    public boolean checkPartIntensity(String deviceId, String user, String psw, String sn, String type, boolean start, int timeout) throws BusinessException {
        // Delegates to setPartTestEnable, which forwards to hub.
        return setPartTestEnable(deviceId, user, psw, sn, type, start, timeout);
    }

    @Override
    public boolean checkState(String deviceSN, String startTimeStr, int timeout) throws BusinessException {
        // the main screen's platform check (account, app version): the account may move to the new platform
        List<AccountState> states = listAccountStates(new ArrayList<>(java.util.Collections.singletonList(deviceSN)), startTimeStr, timeout);
        // True only when the visitor call answered, listed at least one state, and the first state
        // reads exactly "upgradeable". A null or empty answer gives false.
        return states != null && !states.isEmpty() && "upgradeable".equals(states.get(0).getState());
    }

    @Override
    public String configDeviceStream(DeviceStreamConfigReq deviceStreamConfigReq, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean controlDeviceWifi(String sN, String ssid, String bssid, String name, String wifiPassword, int timeout) throws BusinessException {
        // The name argument is sent as the Wi-Fi link value in operateWifi.
        return operateWifi(sN, ssid, bssid, name, wifiPassword, timeout);
    }

    @Override
    public int createArcArea(String deviceSerialId, String userName, String pwd, String name, int timeout) throws BusinessException {
        // Forwarded to hub; the returned number comes from hub.
        return hub.createArcArea(deviceSerialId, userName, pwd, name, timeout);
    }

    @Override
    public boolean deleteArcAlarmPart(String deviceId, String devUser, String devPassword, String alarmPartSn, int timeout) throws BusinessException {
        // Forwarded to hub's initStringOption with the device login and the alarm part's serial.
        return hub.initStringOption(deviceId, devUser, devPassword, alarmPartSn, timeout);
    }

    @Override
    public boolean deleteArcPhone(String sn, String username, String password, int index, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.deleteArcPhone(sn, username, password, index, timeout);
    }

    @Override
    public boolean deleteAreaRoom(String sn, String userName, String pwd, int id, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.deleteAreaRoom(sn, userName, pwd, id, timeout);
    }

    @Override
    public void deleteCloudDevice(String sn, int timeout) throws BusinessException {
        // Deletes the binding through dispatchValue; it returns nothing, so failure shows only as
        // an exception.
        dispatchValue(sn, timeout);
    }

    @Override
    public boolean deleteRecords(List list, String token, String recSn, Object description, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean deleteRelatedChimes(String sN, List<String> bellSNs, int timeout) throws BusinessException {
        // Removes the listed bell links through toggleList.
        return toggleList(sN, bellSNs, timeout);
    }

    @Override
    public boolean deleteSyncDevice(String deviceKey, int timeout) throws BusinessException {
        // deviceKey: the synced device's key, encrypted as its entry's did
        return syncValue(deviceKey, timeout);
    }

    @Override
    public boolean deleteSynchronizedDevice(String deviceKey, int timeout) throws BusinessException {
        return syncValue(deviceKey, timeout);
    }

    @Override
    public boolean deleteTimeDefence(String deviceSn, String userName, String userPwd, int timeProfileId, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.deleteTimeDefence(deviceSn, userName, userPwd, timeProfileId, timeout);
    }

    @Override
    public boolean deleteVideoMessages(List<Long> messageId, int requestTimeout) throws BusinessException {
        // Delegates to checkIds.
        return checkIds(messageId, requestTimeout);
    }

    @Override
    public boolean executeUpgrade(String deviceSN, String version, int timeout) throws BusinessException {
        // Delegates to kickPair, which sends the second argument as the upgrade package URL.
        return kickPair(deviceSN, version, timeout);
    }

    @Override
    public List<AccountState> getAccountStates(ArrayList<String> friendAccounts, String text, int timeout) throws BusinessException {
        // Delegates to listAccountStates, so a missing reply also gives null here.
        return listAccountStates(friendAccounts, text, timeout);
    }

    @Override
    public int getAlarmInputCount(String loginName, String userName, String pwd, int timeout) throws BusinessException {
        return 0;
    }

    @Override
    public AbilityStatusInfo getAlarmStatus(String sN, Object object, Map<String,List<String>> channelAlarmConfigs, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public AbilityStatusInfo getAlarmStatus(String sN, List<String> alarmConfigs, Map<String,List<String>> channelAlarmConfigs, int timeout) throws BusinessException {
        // Delegates to getAbilityStatus; the alarm config list becomes the device-level types.
        return getAbilityStatus(sN, alarmConfigs, channelAlarmConfigs, timeout);
    }

    @Override
    public ArrayList<AreaRoomBean> getArcAreaRooms(String deviceSn, String userName, String password, int timeout) throws BusinessException {
        return listAreaRooms(deviceSn, userName, password, timeout);
    }

    @Override
    public boolean getArcCellularEnable(String sn, String userName, String password, int timeout) throws BusinessException {
        // Delegates to getNetAccessPriority, which forwards to hub.
        return getNetAccessPriority(sn, userName, password, timeout);
    }

    @Override
    public ArcPartInfo getArcHeartbeatPartInfo(String sn, String userName, String password, String partSN, int timeout) throws BusinessException {
        // Delegates to getArcPartInfo, which forwards to hub.
        return getArcPartInfo(sn, userName, password, partSN, timeout);
    }

    @Override
    public UpgradeStatusInfo getArcPartUpgradeProgress(String sN, String sn, int timeout) throws BusinessException {
        // Asks hub, not this class's AP upgrade request, for the part's upgrade status.
        return hub.queryUpgradeStatus(sN, sn, timeout);
    }

    @Override
    public ArrayList<ArcPhoneBean> getArcPhoneList(String sn, String username, String password, int timeout) throws BusinessException {
        return listArcPhones(sn, username, password, timeout);
    }

    @Override
    public List<ArcSIAProtocolBean> getArcSIAProtocols(String deviceSN, String username, String password, int timeout) throws BusinessException {
        return listSiaProtocols(deviceSN, username, password, timeout);
    }

    @Override
    public ArcSIMNetWorkBean getArcSimNetwork(String sn, String userName, String password, int timeout) throws BusinessException {
        return getSimNetwork(sn, userName, password, timeout);
    }

    @Override
    public List<ArcWifiNetWorkBean> getArcWifiList(String sn, String userName, String pwd, int timeout) throws BusinessException {
        return listWifiNetworks(sn, userName, pwd, timeout);
    }

    @Override
    public List<AlarmPartEntity> getAreaAlarmPartList(String deviceId, String devUser, String devPassword, int roomId, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.getAreaAlarmPartList(deviceId, devUser, devPassword, roomId, timeout);
    }

    @Override
    public ArrayList<AreaRoomBean> getAreaRoomList(String sN, String userName, String passWord, int timeout) throws BusinessException {
        return listAreaRooms(sN, userName, passWord, timeout);
    }

    @Override
    public ArrayList<AreaRoomBean> getAreaRooms(String sN, String userName, String realPwd, int timeout) throws BusinessException {
        return listAreaRooms(sN, userName, realPwd, timeout);
    }

    @Override
    public int getBellIndex(String deviceId, int timeout) throws BusinessException {
        // Delegates to getThirdRingType.
        return getThirdRingType(deviceId, timeout);
    }

    @Override
    public BreakMessageInfo getBreakMessages(String pageSize, String pageNum, String userId, int timeout) throws BusinessException {
        return getBreakMessageInfo(pageSize, pageNum, userId, timeout);
    }

    @Override
    public List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> params, int requestTimeout) throws BusinessException {
        return listChannelLatestMessages(params, requestTimeout);
    }

    @Override
    public CurWifiInfo getCurWifiInfo(String deviceSN, int timeout) throws BusinessException {
        // Delegates to getCurrentWifi.
        return getCurrentWifi(deviceSN, timeout);
    }

    @Override
    public String getDcloudStatus(String deviceSn, int timeout) throws BusinessException {
        // Forwarded to hub; the status text comes from hub.
        return hub.getDcloudStatus(deviceSn, timeout);
    }

    @Override
    public List<String> getDepositDeviceList(String account, int timeout) throws BusinessException {
        return listDeviceIds(account, timeout);
    }

    @Override
    public int getDepositState(String userId, int timeout) throws BusinessException {
        return 0;
    }

    @Override
    public DeviceAddInfo getDeviceAccessInfo(String deviceSn, String appVersion, int timeout) throws BusinessException {
        return getDeviceAddPair(deviceSn, appVersion, timeout);
    }

    @Override
    public List<DHDeviceLite> getDeviceBaseList(ArrayList<Boolean> reqResults, long startBindId, int limit, String type, String needApInfo, int timeout) throws BusinessException {
        // Delegates to listDeviceLites, so the caller's list also receives the return-code marker.
        return listDeviceLites(reqResults, startBindId, limit, type, needApInfo, timeout);
    }

    @Override
    public DeviceAndChannelEntityList getDeviceChannelList(List<DHDeviceLite> subTempLites, int timeout) throws BusinessException {
        // Delegates to getDeviceChannels.
        return getDeviceChannels(subTempLites, timeout);
    }

    @Override
    public DeviceAndChannelEntityList getDeviceListByPage(String lastDeviceId, int timeout) throws BusinessException {
        return getDeviceAndChannels(lastDeviceId, timeout);
    }

    @Override
    public DeviceAndChannelEntityList getDeviceListByType(String type, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public List<Long> getDeviceServerIps(String sn, int timeout) throws BusinessException {
        // Delegates to listLongIds, so the list holds total bytes then used bytes.
        return listLongIds(sn, timeout);
    }

    @Override
    public DeviceShareInfo getDeviceShareInfo(String deviceSN, String time, int timeout) throws BusinessException {
        return getDeviceShare(deviceSN, time, timeout);
    }

    @Override
    public List<ShowEngineerRankBean> getEngineerRanks(String unique_id, int timeout) throws BusinessException {
        return listEngineerRanks(unique_id, timeout);
    }

    @Override
    public FaceDBCloudInfo getFaceDBInfo(String loginName, String userName, String pwd, int timeout) throws BusinessException {
        return queryFaceDbCloud(loginName, userName, pwd, timeout);
    }

    @Override
    public List<GreyReleaseBean> getGreyReleaseList(String version, String app, List<String> codes, int timeout) throws BusinessException {
        // Delegates to listGreyReleases with its arguments in the same positions.
        return listGreyReleases(version, app, codes, timeout);
    }

    @Override
    public List getLinkAlarmChannels(String sn, String userName, String password, int channelNum, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean getLinkEnable(String deviceId, String channelId, String linkType, int timeout) throws BusinessException {
        // Delegates to the four-argument setFlag, so only "on" reads as true.
        return setFlag(deviceId, channelId, linkType, timeout);
    }

    @Override
    public List<UniLinkageMessageInfo> getLinkageMessages(String deviceCode, String channelNo, long deviceId, int requestTimeout) throws BusinessException {
        return listLinkageMessages(deviceCode, channelNo, deviceId, requestTimeout);
    }

    @Override
    public List<MaintainServiceInfo> getMaintainServiceList(int timeout) throws BusinessException {
        // Delegates to listMaintainServices, which forwards to hub.
        return listMaintainServices(timeout);
    }

    @Override
    public MotionRegionInfo getMotionRegionInfo(String ip, String channelId, int timeout) throws BusinessException {
        // Delegates to getMotionRegion.
        return getMotionRegion(ip, channelId, timeout);
    }

    @Override
    public int getMotionSensitivity(String sN, String user, String pwd, int timeout) throws BusinessException {
        // Delegates to getSensitivityLevel with its arguments in the same positions.
        return getSensitivityLevel(sN, user, pwd, timeout);
    }

    @Override
    public PIRAreaInfo getPIRAreaInfo(String sN, int timeout) throws BusinessException {
        // Delegates to getPirArea.
        return getPirArea(sN, timeout);
    }

    @Override
    public List<RelateDeviceInfo> getRelateDeviceList(int start, int count, int timeout) throws BusinessException {
        // Delegates to listRelatedDevices; start is sent as the page number.
        return listRelatedDevices(start, count, timeout);
    }

    @Override
    public List<RelateChimeInfo> getRelatedChimes(String deviceId, int timeout) throws BusinessException {
        // Delegates to listRelateChimes.
        return listRelateChimes(deviceId, timeout);
    }

    /**
     * Collects the door names of listDoors in the order the reply lists them. No linked doors
     * gives an empty list, and any failure of listDoors propagates.
     */
    @Override
    public List<String> getRelatedDoorbells(String channel, int timeout) throws BusinessException {
        List<String> names = new ArrayList<String>();
        for (DoorInfo door : listDoors(channel, timeout)) {
            names.add(door.getDoorName());
        }
        return names;
    }

    @Override
    public String getResetToken(String qrCode, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public List<RingsInfo> getRingsInfoList(String deviceSn, int timeout) throws BusinessException {
        // Delegates to listRings.
        return listRings(deviceSn, timeout);
    }

    @Override
    public RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String type, int timeout) throws BusinessException {
        // Delegates to getRingtoneConfig.
        return getRingtoneConfig(deviceId, channelId, type, timeout);
    }

    @Override
    public ResponseMapInfo getSearchlightIndexInfo(String ip, int timeout) throws BusinessException {
        // Delegates to fetchResponseMap, the light time read.
        return fetchResponseMap(ip, timeout);
    }

    @Override
    public ResponseMapInfo getSearchlightInfo(String ip, int timeout) throws BusinessException {
        // Delegates to getResponseMap, the work mode read.
        return getResponseMap(ip, timeout);
    }

    @Override
    public int getSensitivityLevel(String sN, String userName, String realPwd, int timeout) throws BusinessException {
        // the level a device with the COMSEN ability keeps itself, read with its login
        GetDeviceSensitive request = new GetDeviceSensitive();
        // The device login is encrypted with the serial by DCloudHelper before sending. On an
        // encoding failure the error is only printed, and the request goes out without those
        // fields.
        request.data.deviceId = sN;
        try {
            request.data.devName = DCloudHelper.encryptDevicePassword(userName, sN);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(realPwd, sN);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetDeviceSensitive.Response response = (GetDeviceSensitive.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The level comes back as the reply's MotionDetect number; setSensitivityLevel writes the
        // same field.
        return response.data.MotionDetect;
    }

    @Override
    public Context getServerAddress() throws BusinessException {
        return null;
    }

    @Override
    public List<ServerInfo> getServerList(int timeout) throws BusinessException {
        // Delegates to listServers.
        return listServers(timeout);
    }

    @Override
    public DeviceAddInfo getSharedDeviceAddInfo(String sN, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public List<ShowEngineerRankBean> getShowEngineerRankList() {
        return null;
    }

    @Override
    public SubscribeFullBean getSubscribeInfo(String userId, String sN, String channelId, int timeout) throws BusinessException {
        return getSubscribeFull(userId, sN, channelId, timeout);
    }

    @Override
    public SummerTimeInfo getSummerTimeInfo(String sn, int timeout) throws BusinessException {
        // Delegates to getSummerTime.
        return getSummerTime(sn, timeout);
    }

    @Override
    public String getSupportedAbilities() throws BusinessException {
        return null;
    }

    @Override
    public boolean getSwitchStatus(String deviceSn, String flagKey, int timeout) throws BusinessException {
        // Delegates to notifyPair, the push reminder read.
        return notifyPair(deviceSn, flagKey, timeout);
    }

    @Override
    public List<UniSystemMessageInfo> getSystemMessages(long begin, int pageSize, int requestTimeout) throws BusinessException {
        // Delegates to listSystemMessagesSince.
        return listSystemMessagesSince(begin, pageSize, requestTimeout);
    }

    @Override
    public ArrayList<ArcTimeDefenceBean> getTimeDefenceList(String deviceSn, String userName, String userPwd, int timeout) throws BusinessException {
        return listTimeDefences(deviceSn, userName, userPwd, timeout);
    }

    @Override
    public UpdateAndAdInfo getUpdateAndAdInfo(int timeout) throws BusinessException {
        // Delegates to getUpdateAndAd.
        return getUpdateAndAd(timeout);
    }

    @Override
    public UpdatePlatformInfo getUpdatePlatformInfo(String version, String app, int timeout) throws BusinessException {
        // Delegates to getPlatformUpdate, so a missing reply gives null.
        return getPlatformUpdate(version, app, timeout);
    }

    @Override
    public List<UniUserPushMessageInfo> getUserPushMessages(long begin, int pageSize, int requestTimeout) throws BusinessException {
        // Delegates to listUserPushMessages.
        return listUserPushMessages(begin, pageSize, requestTimeout);
    }

    @Override
    public List<VideoMessageInfo> getVideoMessages(long begin, String beginTime, String endTime, int pageSize, int requestTimeout) throws BusinessException {
        return listVideoMessages(begin, beginTime, endTime, pageSize, requestTimeout);
    }

    /**
     * Checks the phone's network against the check server the cloud names: the time its first
     * answer takes (ms), then a download and an upload of a fixed size (bytes per second), as the
     * JSON of a WifiCheckInfo.
     */
    @Override
    public String getWifiCheckResult(int timeout) throws BusinessException {
        // The check server's address comes from the cloud first; a failure there throws
        // BusinessException before any transfer starts.
        String addr = getStringById(timeout);
        // 512 * 1024 = 524288 bytes, used both as the requested download size and as the upload
        // body.
        int size = 512 * 1024;
        try {
            long start = System.nanoTime();
            // A zero-byte GET measures only the round trip. The delay is in milliseconds, and at
            // least 1, so a reply faster than 1 ms still reads 1.
            transfer(addr + "?bytes=0", null, timeout);
            long delay = Math.max(1, (System.nanoTime() - start) / 1000000);
            start = System.nanoTime();
            long down = transfer(addr + "?bytes=" + size, null, timeout);
            // Download rate in bytes per second from the bytes actually read. For example, 524288
            // bytes in 0.5 s (500,000,000 ns) gives 1,048,576 B/s. The Math.max guard keeps the
            // divisor from being zero.
            double downRate = down * 1e9 / Math.max(1, System.nanoTime() - start);
            start = System.nanoTime();
            // The upload sends a zero-filled body of the fixed size, and its rate uses that size,
            // not the bytes the server sends back.
            transfer(addr, new byte[size], timeout);
            double upRate = size * 1e9 / Math.max(1, System.nanoTime() - start);
            com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo info = new com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo();
            info.setConnSpeed(delay);
            info.setDownLoadSpeed(downRate);
            info.setUpLoadSpeed(upRate);
            // The three values go out as Gson JSON of a WifiCheckInfo, the form callers parse.
            return new com.google.gson.Gson().toJson(info);
        } catch (java.io.IOException e) {
            // Any connection or non-200 failure in the three transfers ends the whole check with
            // BusinessException(9); no partial result is returned.
            throw new BusinessException(9);
        }
    }

    /** One request to the check server: a GET, or a POST of upload; returns the bytes read back. */
    private static long transfer(String url, byte[] upload, int timeout) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Both connect and read use the caller's timeout, in milliseconds as HttpURLConnection
        // expects.
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        try {
            if (upload != null) {
                c.setDoOutput(true);
                // A fixed length makes the body stream out with its size known up front instead of
                // buffering it all in memory first.
                c.setFixedLengthStreamingMode(upload.length);
                try (java.io.OutputStream out = c.getOutputStream()) {
                    out.write(upload);
                }
            }
            // Any status other than 200 is turned into an IOException, which getWifiCheckResult
            // reports as BusinessException(9).
            if (c.getResponseCode() != 200) {
                throw new java.io.IOException("check server answered " + c.getResponseCode());
            }
            long n = 0;
            byte[] buf = new byte[8192];
            try (java.io.InputStream in = c.getInputStream()) {
                // Counts every byte until the stream ends, when read returns -1; the data itself
                // is discarded.
                for (int r; (r = in.read(buf)) > 0; ) {
                    n += r;
                }
            }
            return n;
        } finally {
            // The connection is released in every case, including after an IOException.
            c.disconnect();
        }
    }

    @Override
    public ArcWiredNetWorkBean getWiredNetWork(String deviceSn, String userName, String userPwd, int timeout) throws BusinessException {
        return getWiredNetwork(deviceSn, userName, userPwd, timeout);
    }

    @Override
    public void initClient(String appID, String clientType, String clientMac, String clientPushId, String project, String appVersion, int apiVersion) throws BusinessException {
        // The seven values go unchanged to reportEvent, and from there to the shared client's
        // initClient.
        reportEvent(appID, clientType, clientMac, clientPushId, project, appVersion, apiVersion);
    }

    @Override
    public void initClientInfo(String camplateId, String clientType, String clientMac, String clientPushId, String project, String clientVersion, int apiVersion) throws BusinessException {
        reportEvent(camplateId, clientType, clientMac, clientPushId, project, clientVersion, apiVersion);
    }

    @Override
    public void initEnvironment(String platformHost, String clientType, String clientMac, String clientPushId, String project, String clientVersion, int apiVersion) {
        reportEvent(platformHost, clientType, clientMac, clientPushId, project, clientVersion, apiVersion);
    }

    @Override
    public void initLoginParams(String phoneNum, String phoneType, String areaNum, String account, String country, String uuid, int clientType) {
    }

    @Override
    public boolean isChimeEnabled(String deviceId, String name, String psw, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.isChimeEnabled(deviceId, name, psw, timeout);
    }

    @Override
    public boolean isNightMode(String deviceId, String name, String psw, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.isNightMode(deviceId, name, psw, timeout);
    }

    @Override
    public boolean isPushEnabled(String deviceId, String name, String psw, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.isPushEnabled(deviceId, name, psw, timeout);
    }

    @Override
    public boolean isVoiceEnabled(String deviceId, String name, String psw, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.isVoiceEnabled(deviceId, name, psw, timeout);
    }

    @Override
    public UniUserInfo login(String account, String password, String appKey, String devName, int timeout) throws BusinessException {
        return getUserInfoByKey(account, password, appKey, devName, timeout);
    }

    @Override
    public boolean modifyArcPhone(String deviceId, String userName, String password, int index, String phone, List<String> smsMsgList, List<String> callMsgList, int timeout) throws BusinessException {
        // Forwarded to hub; index selects the phone entry being changed.
        return hub.modifyArcPhone(deviceId, userName, password, index, phone, smsMsgList, callMsgList, timeout);
    }

    @Override
    public boolean modifyChannelName(String sn, String channelNum, String channelName, int timeout) throws BusinessException {
        // Renames a channel through hasTriple, which sets the channel id when it is non-empty.
        return hasTriple(sn, channelNum, channelName, timeout);
    }

    @Override
    public boolean modifyDevice(LocalDeviceToCloudEntity localDeviceToCloudEntity, int timeout) throws BusinessException {
        // Delegates to updateLocalDevice.
        return updateLocalDevice(localDeviceToCloudEntity, timeout);
    }

    @Override
    public boolean queryAlarmMessages(String deviceId, String devSN, ArrayList<Object> arrayList, int requestTimeout, String text) throws BusinessException {
        return false;
    }

    @Override
    public boolean queryApAlarmMessages(String deviceId, String devSN, ArrayList<Object> arrayList, int requestTimeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean queryArcDeviceInfo(String deviceSn, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.queryArcDeviceInfo(deviceSn, timeout);
    }

    @Override
    public List<ArcDeviceInfo> queryArcDeviceInfos(List<ArcDeviceReq> arcDeviceReqList, int timeout) throws BusinessException {
        return listArcDeviceInfos(arcDeviceReqList, timeout);
    }

    @Override
    public String queryArcDeviceStatus(String deviceSn, int timeout) throws BusinessException {
        // Forwarded to hub; the status text comes from hub.
        return hub.queryArcDeviceStatus(deviceSn, timeout);
    }

    @Override
    public ArcPartUpgrade queryArcPartUpgrade(String sN, String sn, int timeout) throws BusinessException {
        return getPartUpgrade(sN, sn, timeout);
    }

    @Override
    public ArrayList<AreaRoomBean> queryAreaRooms(String sn, String userName, String pwd, int timeout) throws BusinessException {
        return listAreaRooms(sn, userName, pwd, timeout);
    }

    @Override
    public DeviceAddInfo queryDeviceAddInfo(String sN, String deviceCodeModel, String deviceModelName, String imeiCode, String requestId, int timeout) throws BusinessException {
        return getDeviceAddInfo(sN, deviceCodeModel, deviceModelName, imeiCode, requestId, timeout);
    }

    @Override
    public List<DeviceStreamConfig> queryDeviceStreamConfigs(String toString, int timeout) throws BusinessException {
        return listStreamConfigs(toString, timeout);
    }

    @Override
    public String queryDiskState(String devicesn, int diskno, int timeoutMillis) throws BusinessException {
        return null;
    }

    @Override
    public boolean[] queryRecordDayStates(String ip, String channelId, int year, int month, RecordInfo.RecordEventType saasDeviceAll, int timeout) throws BusinessException {
        // Delegates to getEventFlags, the local-record bitmap.
        return getEventFlags(ip, channelId, year, month, saasDeviceAll, timeout);
    }

    @Override
    public List<RecordInfo> queryRecordList(RecReqParams params, int timeout) throws BusinessException {
        // Delegates to listRecordsByParams, the cloud record query.
        return listRecordsByParams(params, timeout);
    }

    @Override
    public List<RecordInfo> queryRecords(RecReqParams recReqParams, int timeout) throws BusinessException {
        // Delegates to listRecords, the local record query.
        return listRecords(recReqParams, timeout);
    }

    @Override
    public boolean[] queryRecordsByDevice(String recSn, String token, int countOnetime, int positionTime, RecordInfo.RecordEventType saasDeviceAll, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean[] queryRecordsByEvent(String recSn, String token, int countOnetime, int positionTime, RecordInfo.RecordEventType evenType, int timeout) throws BusinessException {
        return queryEventFlags(recSn, token, countOnetime, positionTime, evenType, timeout);
    }

    @Override
    public boolean queryRecordsByTimeRange(String recSn, long st, long et, String token, Object description, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public List<RingsInfo> queryRingSounds(String deviceSn, int timeout) throws BusinessException {
        // Delegates to listRings.
        return listRings(deviceSn, timeout);
    }

    @Override
    public int queryRingVolume(String deviceSn, int timeout) throws BusinessException {
        // Delegates to getRetryCount, which returns the volume percent.
        return getRetryCount(deviceSn, timeout);
    }

    @Override
    public List<RecordInfo> querySmdRecords(RecReqParams recReqParams, int searchTypeCloud, int timeout) throws BusinessException {
        // Delegates to listRecordsPaged, which needs a session opened by initSmd.
        return listRecordsPaged(recReqParams, searchTypeCloud, timeout);
    }

    @Override
    public List<UniSystemMessageInfo> querySystemMessages(int requestTimeout) throws BusinessException {
        // Delegates to listSystemMessages.
        return listSystemMessages(requestTimeout);
    }

    @Override
    public String queryUniAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        // Delegates to getAccountToken and returns its access token.
        return getAccountToken(account, timeout);
    }

    @Override
    public UpgradeInfo queryUpgradeInfo(String deviceSN, int timeout) throws BusinessException {
        // Delegates to getUpgradeInfo.
        return getUpgradeInfo(deviceSN, timeout);
    }

    @Override
    public UpgradeStatusInfo queryUpgradeStatusByUser(String sN, String userName, int timeout) throws BusinessException {
        // Delegates to getUpgradeStatusById; the user name is not passed on.
        return getUpgradeStatusById(sN, timeout);
    }

    @Override
    public void recordDeviceBind(String deviceSN, String pwd, int timeout) throws BusinessException {
        // the binding is put on record: the device's serial with its login password
        setDeviceInfo(deviceSN, pwd, timeout);
    }

    @Override
    public boolean removeUniAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean renameAlarmPart(String displaySn, String deviceName, String password, String sn, String name, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.renameAlarmPart(displaySn, deviceName, password, sn, name, timeout);
    }

    @Override
    public void reportClientInfo(String sub, String clientType, String clientMac, String clientPushId, String project, String version, int apiVersion) throws BusinessException {
        // Delegates to reportEvent with its arguments in the same positions.
        reportEvent(sub, clientType, clientMac, clientPushId, project, version, apiVersion);
    }

    @Override
    public String requestUrl(String token, String url, String type, String path, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean resetCloudDeviceEncryptPassword(String deviceSn, String userId, int timeout) throws BusinessException {
        // the owner sets a new key without the old one (the account's code was checked before)
        SecretKeyReset api = new SecretKeyReset();
        // The second argument is sent as the new secret key; no access token goes with this
        // request, unlike addSecretKey.
        api.data.deviceId = deviceSn;
        api.data.secretKey = userId;
        SecretKeyReset.Response response = (SecretKeyReset.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean resetDeviceEncryptPasswordByCode(String deviceSn, String userId, String challengeCode, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void resetDevicePassword(String deviceSN, int timeout) throws BusinessException {
    }

    /**
     * Asks the cloud to restart the device. Only a null reply throws, and reply data is not
     * required.
     */
    @Override
    public boolean restartDevice(String deviceSn, int timeout) throws BusinessException {
        DeviceRestart api = new DeviceRestart();
        api.data.deviceId = deviceSn;
        if (CivilClient.getInstance().request(api, timeout) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public void saveCredentials(String username, String password) throws BusinessException {
        // The user name becomes the key and the password the value, rewritten by notifyUpdate's
        // prefix rule.
        notifyUpdate(username, password);
    }

    @Override
    public void saveEngineerRanks(ArrayList<ShowEngineerRankBean> arrayList) throws BusinessException {
    }

    @Override
    public void saveEngineerRanks(List<ShowEngineerRankBean> list) throws BusinessException {
    }

    @Override
    public void saveLoginInfo(String countryCode, String clientType, String clientMac, String clientPushId, String project, String appVersion, int apiVersion) throws BusinessException {
        // Delegates to reportEvent with its arguments in the same positions.
        reportEvent(countryCode, clientType, clientMac, clientPushId, project, appVersion, apiVersion);
    }

    @Override
    public boolean saveSummerTimeInfo(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        // Delegates to setTimeZoneByDay, so the sun times are sent only when both are non-empty.
        return setTimeZoneByDay(sn, areaIndex, timeZone, beginSumTime, endSumTime, timeout);
    }

    @Override
    public List<HelperSearchResultWrap> searchHelperList(String url, String title, String keyword, int timeout) throws BusinessException {
        // Delegates to searchHelpers with its arguments in the same positions.
        return searchHelpers(url, title, keyword, timeout);
    }

    @Override
    public ArcSetModeBean setArcAreaMode(String deviceId, String devUser, String devPassword, String profile, String mode, String armOperate, List<Integer> roomIds, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setArcAreaMode(deviceId, devUser, devPassword, profile, mode, armOperate, roomIds, timeout);
    }

    @Override
    public boolean setArcDataRoaming(String sn, String userName, String password, boolean isEnable, int timeout) throws BusinessException {
        // Delegates to setNetAccessPriority, which forwards to hub.
        return setNetAccessPriority(sn, userName, password, isEnable, timeout);
    }

    @Override
    public boolean setArcHeartInterval(String sn, String userName, String password, int timeTemp, int timeOut, int requestTimeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setArcHeartInterval(sn, userName, password, timeTemp, timeOut, requestTimeout);
    }

    @Override
    public Object setArcPartConfig(String sn, String userName, String pwd, String partSn, String key, String value, int timeout) throws BusinessException {
        // one setting of a hub's accessory, by the name its editor gives it ("1"/"0" for a switch)
        boolean on = "1".equals(value);
        // A null key throws NullPointerException at this switch, and an unknown key falls to the
        // default false. Switch settings read "1" as on and any other value as off. Most cases
        // forward to hub through the matching setPart method. The result is Boolean for every
        // case.
        switch (key) {
            case "name": return hub.hasStringSix(sn, userName, pwd, partSn, value, timeout);
            case "ledIndication": return setPartLedIndication(sn, userName, pwd, partSn, on, timeout);
            case "alarmLinkageSingle": return setPartBellEnable(sn, userName, pwd, partSn, on, timeout);
            case "alarmLinkageVideo": return setPartRecordEnable(sn, userName, pwd, partSn, on, timeout);
            case "externalDetectorAccess": return setPartExtAlarmEnable(sn, userName, pwd, partSn, on, timeout);
            case "partSwitch": return setPartExPowerCheck(sn, userName, pwd, partSn, on, timeout);
            case "partEnable": return setPartAlarmLedIndication(sn, userName, pwd, partSn, on, timeout);
            case "partOption": return setPartLedEnable(sn, userName, pwd, partSn, on, timeout);
            case "defenceSwitch24h": return setPartFullDayAlarm(sn, userName, pwd, partSn, on, timeout);
            case "homeModeSwitch": return setPartArmProfile(sn, userName, pwd, partSn, on, timeout);
            case "homeModeStartSwitch": return setPartAlarmDelayEnable(sn, userName, pwd, partSn, on, timeout);
            // enableConfig passes the raw value text as the part's status action, not the on/off
            // flag.
            case "enableConfig": return setPartStatus(sn, userName, pwd, partSn, value, timeout);
            case "sosAlarm": {
                UpdateSmartDevReq req = new UpdateSmartDevReq();
                req.setDeviceId(sn);
                req.setDevUser(userName);
                req.setDevPassword(pwd);
                req.setSn(partSn);
                req.setSmartDevListSosEnable(on);
                return updateSmartDevice(req, timeout);
            }
            case "sensorType": return hub.syncStringSix(sn, userName, pwd, partSn, value, timeout);
            case "inputType": return hub.applyStringSix(sn, userName, pwd, partSn, value, timeout);
            case "alarmType": return hub.checkStringSixFlag(sn, userName, pwd, partSn, value, timeout);
            // Sensitivity sends the key itself as the test type, together with the on/off flag.
            case "Sensitivity": return setPartTestEnable(sn, userName, pwd, partSn, key, on, timeout);
            // relay "0" goes to hub.hasStringOption. Any other value is parsed as an int for
            // hub.setStringPair, so a non-numeric value throws NumberFormatException.
            case "relay": return "0".equals(value) ? hub.hasStringOption(sn, userName, pwd, partSn, timeout)
                    : hub.setStringPair(sn, userName, pwd, partSn, Integer.parseInt(value), timeout);
            default: return false;
        }
    }

    @Override
    public String setArcPartConfig(String sn, String user, String pwd, String partSn, String key, Object object, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean setArcPartSubsystem(String deviceSn, String userName, String password, String sn, int subsystemId, int timeout) throws BusinessException {
        // Delegates to setPartSubSystem, which forwards to hub.
        return setPartSubSystem(deviceSn, userName, password, sn, subsystemId, timeout);
    }

    @Override
    public boolean setArcPartVolume(String deviceSn, String deviceUserName, String devicePassword, String sensorUid, int volumeLevel, boolean selected, int timeout) throws BusinessException {
        // Forwarded to hub's setFlagOption with the volume level and selection flag.
        return hub.setFlagOption(deviceSn, deviceUserName, devicePassword, sensorUid, volumeLevel, selected, timeout);
    }

    @Override
    public boolean setArcSIAProtocols(String deviceSN, String username, String password, List<ArcSIAProtocolBean> list, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setArcSIAProtocols(deviceSN, username, password, list, timeout);
    }

    @Override
    public boolean setArcSimNetwork(String sn, String userName, String password, ArcSIMNetWorkBean simNetWork, int timeout) throws BusinessException {
        // Delegates to setSimNetwork, which forwards to hub.
        return setSimNetwork(sn, userName, password, simNetWork, timeout);
    }

    @Override
    public boolean setArcWifiPassword(String sn, String userName, String pwd, String ssid, List<String> pwds, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setAreaRoomList(String displaySn, String deviceName, String password, List<AreaRoomBean> areaRoomBeans, int timeout) throws BusinessException {
        // Delegates to setAreaRooms, which forwards to hub.
        return setAreaRooms(displaySn, deviceName, password, areaRoomBeans, timeout);
    }

    @Override
    public boolean setBellIndex(String deviceId, int ringId, int timeout) throws BusinessException {
        // Delegates to setThirdRingType.
        return setThirdRingType(deviceId, ringId, timeout);
    }

    @Override
    public boolean setChimeEnabled(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setChimeEnabled(deviceId, name, psw, enabled, timeout);
    }

    @Override
    public void setClientInfo(String des, String clientType, String clientMac, String clientPushId, String mDesc, String mVersion, int apiVersion) throws BusinessException {
        // Delegates to reportEvent with its arguments in the same positions.
        reportEvent(des, clientType, clientMac, clientPushId, mDesc, mVersion, apiVersion);
    }

    @Override
    public boolean setDeviceAboutDsList(String deviceSN, List<String> dsSNList, int value) throws BusinessException {
        // the add flow passes -5 here, which is no time-out: the request takes the usual one
        return addLinkage(deviceSN, dsSNList, 15000);
    }

    @Override
    public boolean setDeviceAboutRing(String deviceSN, int ringIndex, int timeout) throws BusinessException {
        // the tone the device rings with, one of those its music query lists
        return toggleRange(deviceSN, ringIndex, timeout);
    }

    @Override
    public boolean setDeviceRing(String deviceSn, int channelNo, int timeout) throws BusinessException {
        // Delegates to setThirdRingType; the channel number is sent as the ring type.
        return setThirdRingType(deviceSn, channelNo, timeout);
    }

    @Override
    public boolean setDeviceStrategy(String sN, int strategy, SparseBooleanArray set, int timeout) throws BusinessException {
        // Delegates to setPirArea; strategy is sent as the radius.
        return setPirArea(sN, strategy, set, timeout);
    }

    @Override
    public boolean setEncryptionPassword(String deviceId, String password, String code, int timeout) throws BusinessException {
        // Delegates to addSecretKey; the password is the key and the code the access token.
        return addSecretKey(deviceId, password, code, timeout);
    }

    @Override
    public boolean setLightTimeSectionInfo(String sN, LightTimeSectionInfo timeSectionInfo, int timeout) throws BusinessException {
        // Delegates to setLightTimeSection.
        return setLightTimeSection(sN, timeSectionInfo, timeout);
    }

    @Override
    public boolean setLinkEnable(String deviceId, String channelId, String linkType, boolean enabled, int timeout) throws BusinessException {
        // Delegates to setFlagThree, sending "on" or "off".
        return setFlagThree(deviceId, channelId, linkType, enabled, timeout);
    }

    @Override
    public boolean setMsgReceive(String sn, String from, int timeout) throws BusinessException {
        // Delegates to notifyPair, the push reminder read.
        return notifyPair(sn, from, timeout);
    }

    @Override
    public boolean setMsgReceiveEnabled(String sn, String from, boolean enabled, int timeout) throws BusinessException {
        // Delegates to setPushRemind.
        return setPushRemind(sn, from, enabled, timeout);
    }

    @Override
    public boolean setMsgReceiveEnabled(String ip, int progress, SparseBooleanArray states, int timeout) throws BusinessException {
        // Delegates to setPirArea; progress is sent as the radius.
        return setPirArea(ip, progress, states, timeout);
    }

    @Override
    public boolean setNightMode(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setNightMode(deviceId, name, psw, enabled, timeout);
    }

    @Override
    public boolean setPartBeepVolume(String devSn, String userName, String passWord, String sn, int volume, int timeout) throws BusinessException {
        // Forwarded to hub's toggleStringPair with the volume.
        return hub.toggleStringPair(devSn, userName, passWord, sn, volume, timeout);
    }

    @Override
    public boolean setPartPowerLaunch(String devSn, String userName, String passWord, String sn, int powerLaunch, int timeout) throws BusinessException {
        // Forwarded to hub's checkStringPair with the power-launch value.
        return hub.checkStringPair(devSn, userName, passWord, sn, powerLaunch, timeout);
    }

    @Override
    public boolean setPartSensitivity(String deviceId, String user, String psw, String sn, int sensitivity, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartSensitivity(deviceId, user, psw, sn, sensitivity, timeout);
    }

    @Override
    public boolean setPushEnabled(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPushEnabled(deviceId, name, psw, enabled, timeout);
    }

    @Override
    public boolean setRelatedChimes(String deviceId, List<String> sns, int timeout) throws BusinessException {
        // Delegates to addLinkage with the caller's timeout.
        return addLinkage(deviceId, sns, timeout);
    }

    @Override
    public boolean setRingIndex(String serialNumber, String text, int selectedPosition, String text2, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void setSearchlightIndex(String ip, int brightness, int timeout) throws BusinessException {
        // Delegates to clearValue; brightness is sent as the light time index.
        clearValue(ip, brightness, timeout);
    }

    @Override
    public void setSearchlightValue(String ip, int lightMode, int timeout) throws BusinessException {
        // Delegates to setIntValue; lightMode is sent as the work mode index.
        setIntValue(ip, lightMode, timeout);
    }

    @Override
    public void setSubscribeStatus(String userId, String deviceSN, String deviceMessageSwitch, String messageSwitch, String openApiMsgSwitch, String channelId, HashMap eventMap, HashMap groupsMap, int timeout) throws BusinessException {
        // Forwarded to hub's setMappedConfig; its result is dropped, so only an exception signals
        // failure.
        hub.setMappedConfig(userId, deviceSN, deviceMessageSwitch, messageSwitch, openApiMsgSwitch, channelId, eventMap, groupsMap, timeout);
    }

    @Override
    public boolean setSummerTimeByDate(String baseDeviceSn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        // Delegates to setTimeZoneByDay.
        return setTimeZoneByDay(baseDeviceSn, areaIndex, timeZone, beginSumTime, endSumTime, timeout);
    }

    @Override
    public boolean setSummerTimeByWeek(String baseDeviceSn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        // Delegates to setTimeZoneByWeek.
        return setTimeZoneByWeek(baseDeviceSn, areaIndex, timeZone, beginSumTime, endSumTime, timeout);
    }

    @Override
    public boolean setSwitchStatus(String deviceSn, String flagKey, boolean enabledSwitch, int timeout) throws BusinessException {
        // Delegates to setPushRemind.
        return setPushRemind(deviceSn, flagKey, enabledSwitch, timeout);
    }

    @Override
    public void setUserToken(String username, String laczToken) throws BusinessException {
        // Stored through notifyUpdate, so a token/ or default/ prefix is rewritten first.
        notifyUpdate(username, laczToken);
    }

    @Override
    public boolean setVideoEncryption(String sn, String pwd, int timeout) throws BusinessException {
        // turning encryption off: the key is removed with the token its check gives
        VerifyEncryptInfo info = verifySecretKey(sn, pwd, timeout);
        // The && short-circuits: an invalid key sends no delete and returns false, and only a
        // valid check passes its access token on to deleteSecretKey.
        return info.isValid() && deleteSecretKey(sn, info.getAccessToken(), timeout);
    }

    @Override
    public boolean setVoiceEnabled(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setVoiceEnabled(deviceId, name, psw, enabled, timeout);
    }

    @Override
    public boolean setWiredNetWork(String deviceSn, String userName, String userPwd, ArcWiredNetWorkBean netWork, int timeout) throws BusinessException {
        // Delegates to setWiredNetwork, which forwards to hub.
        return setWiredNetwork(deviceSn, userName, userPwd, netWork, timeout);
    }

    @Override
    public String shareDevices(List<DeviceEntity> shareList, String functions, String operateType, String endTime, String deviceName, int timestamp, int timeout) throws BusinessException {
        // Delegates to submitDeviceBatch with its arguments in the same positions.
        return submitDeviceBatch(shareList, functions, operateType, endTime, deviceName, timestamp, timeout);
    }

    @Override
    public int submitFeedback(String feedbackText, String userName, String country, String email, String clientInfo, String toString, String systemInfo, String deviceUuid, int timeout) throws BusinessException {
        return 0;
    }

    @Override
    public boolean submitUnbindAppeal(String deviceSn, String firstAvatarUrl, Object secondAvatarUrl, String firstSmallPicUrl, Object secondSmallPicUrl, String email, int timeout) throws BusinessException {
        // the appeal against another account's binding: the pictures uploaded for it and the mail to answer
        com.telberen.client.api.dclouduser.info.SetUnbindOrder api = new com.telberen.client.api.dclouduser.info.SetUnbindOrder();
        api.data.deviceId = deviceSn;
        api.data.deviceImageUrl = firstAvatarUrl;
        // Null picture values are sent as empty strings. The two Object arguments are turned into
        // text with toString.
        api.data.buyImageUrl = secondAvatarUrl == null ? "" : secondAvatarUrl.toString();
        api.data.smallDeviceImageUrl = firstSmallPicUrl == null ? "" : firstSmallPicUrl;
        api.data.smallBuyImageUrl = secondSmallPicUrl == null ? "" : secondSmallPicUrl.toString();
        api.data.applyEmail = email;
        com.telberen.client.api.dclouduser.info.SetUnbindOrder.Response response =
                (com.telberen.client.api.dclouduser.info.SetUnbindOrder.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public int subscribeDeviceErrorCheck(String deviceSN, String devUser, String devPwd, int timeout) throws BusinessException {
        // 1 once the cloud took the device's login for its alarm subscription
        return hub.verifyTriple(deviceSN, devUser, devPwd, timeout) ? 1 : 0;
    }

    @Override
    public boolean testArcPhone(String sn, String username, String password, int index, String type, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.testArcPhone(sn, username, password, index, type, timeout);
    }

    @Override
    public SoundCameraStatusInfo triggerSiren(String deviceId, String clientLocalTime, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean updateAreaZones(String sn, String userName, String pwd, List<AreaRoomBean> areaList, int timeout) throws BusinessException {
        // Delegates to setAreaRooms, which forwards to hub.
        return setAreaRooms(sn, userName, pwd, areaList, timeout);
    }

    @Override
    public void updateClientInfo(String deviceId, String clientType, String clientMac, String clientPushId, String project, String versionName, int apiVersion) {
        // Delegates to reportEvent with its arguments in the same positions.
        reportEvent(deviceId, clientType, clientMac, clientPushId, project, versionName, apiVersion);
    }

    @Override
    public void updateMessageStatus(int msgId, String status, int timeout) throws BusinessException {
    }

    @Override
    public void updatePhoneConfig(String config, int timeout) throws BusinessException {
        // Forwarded to hub; the void result means failure shows only as an exception.
        hub.updatePhoneConfig(config, timeout);
    }

    @Override
    public boolean updateRingSound(String deviceSn, int id, int timeout) throws BusinessException {
        // Delegates to toggleRange, selecting the tone for the whole device.
        return toggleRange(deviceSn, id, timeout);
    }

    @Override
    public void updateRingSoundBatch(int id, List<String> deviceSn, int timeout) throws BusinessException {
        // Sends one request per device, in list order. If one throws, the remaining devices are
        // skipped while earlier ones keep their new tone.
        for (String sn : deviceSn) {
            toggleRange(sn, id, timeout);
        }
    }

    @Override
    public boolean updateRingVolume(String deviceSn, int volume, int timeout) throws BusinessException {
        // Delegates to syncRange.
        return syncRange(deviceSn, volume, timeout);
    }

    @Override
    public boolean updateSummerTimeInfo(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        // Delegates to setTimeZoneByDay.
        return setTimeZoneByDay(sn, areaIndex, timeZone, beginSumTime, endSumTime, timeout);
    }

    @Override
    public boolean upgradeArcPart(String sN, String sn, String vision, int timeout) throws BusinessException {
        // Forwarded to hub's updateTriple with the version text.
        return hub.updateTriple(sN, sn, vision, timeout);
    }

    @Override
    public UploadImageBean uploadAppealImage(String deviceSn, String encoded, int timeout) throws BusinessException {
        // Uploads an appeal picture, already encoded as text, for a device; the result is built by
        // DCloudEntityChangeHelper.buildUploadImageBean.
        com.telberen.client.api.dclouduser.info.UploadImage api = new com.telberen.client.api.dclouduser.info.UploadImage();
        api.data.deviceId = deviceSn;
        api.data.pic = encoded;
        com.telberen.client.api.dclouduser.info.UploadImage.Response response =
                (com.telberen.client.api.dclouduser.info.UploadImage.Response) CivilClient.getInstance().request(api, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildUploadImageBean(response.data);
    }

    @Override
    public boolean verifyCode(String key, String token, String code, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public Boolean verifyDcloudPassword(String deviceSn, String userPassword, int timeout) throws BusinessException {
        // Forwarded to hub; the boxed result comes from hub.
        return hub.verifyDcloudPassword(deviceSn, userPassword, timeout);
    }

    @Override
    public void verifyVideoEncryption(final String sn, final String pwd, Handler handler) {
        // the key is checked off the main thread; the handler gets what 1 with the VerifyEncryptInfo
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs with a fixed timeout of 15000. When the handler is gone no message is sent,
                // and the result is dropped.
                VerifyEncryptInfo info = verifySecretKey(sn, pwd, 15000);
                if (getHander() != null) {
                    getHander().obtainMessage(1, info).sendToTarget();
                }
            }
        });
    }

    @Override
    public void initSaas(String countryCode, String clientType, String clientId, String token, String extra, String version, int protocol) throws BusinessException {
        // Delegates to reportEvent with its arguments in the same positions.
        reportEvent(countryCode, clientType, clientId, token, extra, version, protocol);
    }

    @Override
    public boolean getNetAccessPriority(String devUuid, String username, String password, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.getNetAccessPriority(devUuid, username, password, seq);
    }

    @Override
    public boolean setNetAccessPriority(String devUuid, String username, String password, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setNetAccessPriority(devUuid, username, password, enable, seq);
    }

    @Override
    public boolean setPartLedIndication(String devUuid, String username, String password, String curDeviceId, boolean isKeyLight, int seq) throws BusinessException {
        // Forwarded to hub; the key-light flag is passed as given.
        return hub.setPartLedIndication(devUuid, username, password, curDeviceId, isKeyLight, seq);
    }

    @Override
    public boolean setPartExPowerCheck(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartExPowerCheck(devUuid, username, password, curDeviceId, enable, seq);
    }

    @Override
    public boolean setPartAlarmLedIndication(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartAlarmLedIndication(devUuid, username, password, curDeviceId, enable, seq);
    }

    @Override
    public boolean setPartLedEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartLedEnable(devUuid, username, password, curDeviceId, enable, seq);
    }

    @Override
    public boolean setPartStatus(String devUuid, String username, String password, String curDeviceId, String action, int seq) throws BusinessException {
        // Forwarded to hub; action is the raw status text.
        return hub.setPartStatus(devUuid, username, password, curDeviceId, action, seq);
    }

    @Override
    public boolean setPartFullDayAlarm(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartFullDayAlarm(devUuid, username, password, curDeviceId, enable, seq);
    }

    @Override
    public boolean setPartArmProfile(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartArmProfile(devUuid, username, password, curDeviceId, enable, seq);
    }

    @Override
    public boolean setPartAlarmDelayEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartAlarmDelayEnable(devUuid, username, password, curDeviceId, enable, seq);
    }

    @Override
    public boolean setPartBellEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartBellEnable(devUuid, username, password, curDeviceId, enable, seq);
    }

    @Override
    public boolean setPartRecordEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartRecordEnable(devUuid, username, password, curDeviceId, enable, seq);
    }

    @Override
    public boolean setPartExtAlarmEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartExtAlarmEnable(devUuid, username, password, curDeviceId, enable, seq);
    }

    @Override
    public boolean setPartAlarmDelay(String devUuid, String username, String password, String curDeviceId, int disarmingDelay, int armingDelay, int seq) throws BusinessException {
        // Forwarded to hub with both delays unchanged.
        return hub.setPartAlarmDelay(devUuid, username, password, curDeviceId, disarmingDelay, armingDelay, seq);
    }

    @Override
    public boolean setPartSubSystem(String devUuid, String username, String password, String curDeviceId, int subs, int seq) throws BusinessException {
        // Forwarded to hub with the subsystem number unchanged.
        return hub.setPartSubSystem(devUuid, username, password, curDeviceId, subs, seq);
    }

    @Override
    public boolean setPartTestEnable(String devUuid, String username, String password, String curDeviceId, String type, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartTestEnable(devUuid, username, password, curDeviceId, type, enable, seq);
    }

    @Override
    public boolean setPartVolumeTest(String devUuid, String username, String password, String curDeviceId, String status, boolean enable, int seq) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.setPartVolumeTest(devUuid, username, password, curDeviceId, status, enable, seq);
    }

    @Override
    public boolean setUnbindOrder(String devUuid, String imageAndroidUrl, String imageIosUrl, String smallImageAndoidUrl, String smallImageIosUrl, String emailStr, int seq) throws BusinessException {
        return false;
    }

    @Override
    public DeviceAndChannelEntityList listVtoDevices(String type, int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public UpgradeStatusInfo queryUpgradeStatus(String deviceSn, int timeout) throws BusinessException {
        // Delegates to getUpgradeStatusById.
        return getUpgradeStatusById(deviceSn, timeout);
    }

    @Override
    public boolean setDeviceConfig(String deviceSn, String name, int value, int timeout) throws BusinessException {
        // Delegates to checkWithRange; the name is sent as the gear type.
        return checkWithRange(deviceSn, name, value, timeout);
    }

    @Override
    public boolean setPartAlarmDuration(String sn, String userName, String password, String partSn, int duration, int timeout) throws BusinessException {
        // Forwarded to hub's removeStringPair with the duration.
        return hub.removeStringPair(sn, userName, password, partSn, duration, timeout);
    }

    @Override
    public boolean setRelateRingstone(Device.RelateType relateType, String deviceId, String channelId, int ringtoneId, int timeout) throws BusinessException {
        // Delegates to setNamedOption with the relate type as its enum name().
        return setNamedOption(deviceId, channelId, ringtoneId, relateType.name(), timeout);
    }

    @Override
    public boolean setRingstoneConfig(String deviceId, String channelId, int ringtoneId, String relateType, int timeout) throws BusinessException {
        // Delegates to setNamedOption with its arguments reordered to match.
        return setNamedOption(deviceId, channelId, ringtoneId, relateType, timeout);
    }

    @Override
    public boolean deleteRingtone(String deviceId, String channelId, int ringIndex, int timeout) throws BusinessException {
        // Deletes at device relate type; a non-empty channel still adds sn and chan in
        // bindRelation.
        return bindRelation(Device.RelateType.device, deviceId, channelId, ringIndex, timeout);
    }

    @Override
    public void upload(UploadInfo.UploadType uploadType, byte[] data, Handler handler) {
        // the user provider's upload: a file token, then the stream upload to the address it names
        ProviderManager.getUserProvider().uploadUserFile(uploadType, data, handler);
    }

    @Override
    public boolean setSensitivityLevel(String sn, String userName, String password, int level, int timeout) throws BusinessException {
        SetDeviceSensitive request = new SetDeviceSensitive();
        request.data.deviceId = sn;
        request.data.MotionDetect = level;
        // its video analyse rule follows the level: 3 to 6 give 4, 6, 8 and 10
        request.data.VideoAnalyseRule = level >= 3 && level <= 6 ? 2 * level - 2 : level;
        try {
            // The login is encrypted as in getSensitivityLevel, and an encoding failure is
            // likewise only printed.
            request.data.devName = DCloudHelper.encryptDevicePassword(userName, sn);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(password, sn);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only a null reply throws; reply data is not required.
        if (CivilClient.getInstance().request(request, timeout) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setMotionRegionInfo(String sn, String channelId, MotionRegionInfo info, int timeout) throws BusinessException {
        // the region, the stall, and the sensitivity with its threshold, each by its own request
        if (info.getRegion() != null) {
            // A null region skips the region request, but the stall and sensitivity are still
            // sent.
            syncTriple(sn, channelId, info.getRegion(), timeout);
        }
        // These are separate requests: if one throws, the later ones are not sent and the earlier
        // ones stay applied.
        removeWithRange(sn, channelId, info.getStall(), timeout);
        MotionDetectSensitiveSet api = new MotionDetectSensitiveSet();
        api.data.deviceId = sn;
        api.data.channelId = channelId;
        // The info's raw sensitive and threshold values are sent directly, without setOption's
        // 1-to-5 table.
        api.data.content.sensitive = info.getSensitive();
        api.data.content.threshold = info.getThreshold();
        if (CivilClient.getInstance().request(api, timeout) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean startPairAlarmPart(String sn, String userName, String password, String operate, String func, String type, String model, int timeout) throws BusinessException {
        // Forwarded to hub with every argument unchanged.
        return hub.startPairAlarmPart(sn, userName, password, operate, func, type, model, timeout);
    }

    @Override
    public boolean relateDevice(String deviceId, String sv, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean replyReverseShareApply(String accountName, String status, String applyId, String messageId, int timeout) throws BusinessException {
        return false;
    }
}
