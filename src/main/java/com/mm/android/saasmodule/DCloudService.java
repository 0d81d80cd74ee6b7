package com.mm.android.saasmodule;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telberen.client.api.cloud.message.DeleteDCloudDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteDCloudDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.GetDCloudDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDCloudDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetDCloudSystemMessageDetail;
import com.telberen.client.api.cloud.message.GetDCloudSystemMessageList;
import com.telberen.client.api.cloud.message.GetDCloudUserLatestMessage;
import com.telberen.client.api.cloud.message.GetDCloudUserPushMessageList;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.lechange.opensdk.api.bean.AlarmMessageList;
import com.lechange.opensdk.api.bean.ControlMovePTZ;
import com.lechange.opensdk.api.bean.DeleteDeviceAlarmMessage;
import com.lechange.opensdk.api.bean.DeleteDeviceAlarmMessageByTime;
import com.lechange.opensdk.api.bean.GetDeviceCameraStatus;
import com.lechange.opensdk.api.bean.GetLatestAlarmMessage;
import com.lechange.opensdk.api.bean.QueryCloudRecordBitmap;
import com.lechange.opensdk.api.bean.QueryLocalRecordBitmap;
import com.lechange.opensdk.api.bean.QueryLocalRecords;
import com.lechange.opensdk.api.bean.SetZoomFocus;
import com.lechange.opensdk.api.bean.VerifyPassword;
import com.lechange.opensdk.api.client.ClientEnvironment;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.dclouduser.account.AccountUpGrade;
import com.telberen.client.api.dclouduser.account.CheckAccountOwner;
import com.telberen.client.api.dclouduser.account.CheckAccountState;
import com.telberen.client.api.dclouduser.account.GetTokenAndLogin;
import com.telberen.client.api.dclouduser.account.Login;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetToken;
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
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.lechange.opensdk.api.bean.DeviceAbilityEnableQuery;
import com.lechange.opensdk.api.bean.SetDeviceCameraStatus;
import com.lechange.opensdk.api.bean.SirenGet;
import com.lechange.opensdk.api.bean.SirenStart;
import com.lechange.opensdk.api.bean.SirenStop;
import com.mm.android.mobilecommon.cloud.bean.AccountState;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.login.LoginModule;
import java.util.Map;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.cloud.file.GetFileToken;
import com.lechange.opensdk.api.bean.ControlDeviceWifi;
import com.lechange.opensdk.api.bean.CurrentDeviceWifi;
import com.lechange.opensdk.api.bean.DeviceAbilityEnableConfig;
import com.lechange.opensdk.api.bean.DeviceAlarmGearSet;
import com.lechange.opensdk.api.bean.DeviceRingtoneDelete;
import com.lechange.opensdk.api.bean.DeviceRingtoneSet;
import com.lechange.opensdk.api.bean.GetDeviceAlarmParam;
import com.lechange.opensdk.api.bean.LightGearList;
import com.lechange.opensdk.api.bean.LightGearSet;
import com.lechange.opensdk.api.bean.LightTimeGet;
import com.lechange.opensdk.api.bean.LightTimeSet;
import com.lechange.opensdk.api.bean.LightWorkModeList;
import com.lechange.opensdk.api.bean.LightWorkModeSet;
import com.lechange.opensdk.api.bean.ListDoorbellMusic;
import com.lechange.opensdk.api.bean.PirSensitivityList;
import com.lechange.opensdk.api.bean.PirSensitivitySet;
import com.lechange.opensdk.api.bean.ResetRecordSecretKey;
import com.lechange.opensdk.api.bean.SetDeviceAlarmRegion;
import com.lechange.opensdk.api.bean.SetDeviceAlarmSensitivity;
import com.lechange.opensdk.api.bean.SetDoorbellMusic;
import com.lechange.opensdk.api.bean.SetRecordSecretKey;
import com.lechange.opensdk.api.bean.TimeZoneConfigByDay;
import com.lechange.opensdk.api.bean.TimeZoneConfigByWeek;
import com.lechange.opensdk.api.bean.TimeZoneQueryByDay;
import com.lechange.opensdk.api.bean.WifiAround;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.OpenApiResponse;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.telberen.client.api.dclouduser.share.DeleteShareDevice;
import com.telberen.client.api.dclouduser.share.GetDeviceSharedInfo;
import com.telberen.client.api.dclouduser.share.SetShareDevice;
import com.lechange.opensdk.api.bean.AlarmPushSwitchGet;
import com.lechange.opensdk.api.bean.AlarmPushSwitchSet;
import com.lechange.opensdk.api.bean.BellsLinkageList;
import com.lechange.opensdk.api.bean.BindDevice;
import com.lechange.opensdk.api.bean.BindDeviceInfo;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.api.bean.DeviceOpenDetailList;
import com.lechange.opensdk.api.bean.DeviceOpenList;
import com.lechange.opensdk.api.bean.DeviceVersionList;
import com.lechange.opensdk.api.bean.DoorbellLinkageAdd;
import com.lechange.opensdk.api.bean.DoorbellLinkageDelete;
import com.lechange.opensdk.api.bean.DoorbellsTestRing;
import com.lechange.opensdk.api.bean.DoorsLinkageList;
import com.lechange.opensdk.api.bean.GetDoorbellMusicVolume;
import com.lechange.opensdk.api.bean.ModifyDeviceName;
import com.lechange.opensdk.api.bean.ModifyDevicePwd;
import com.lechange.opensdk.api.bean.OtherRingTypeList;
import com.lechange.opensdk.api.bean.OtherRingTypeNotify;
import com.lechange.opensdk.api.bean.QueryOpenDeviceChannelInfo;
import com.lechange.opensdk.api.bean.RemoteDeviceUpgradeProgressGet;
import com.lechange.opensdk.api.bean.SetDoorbellMusicVolume;
import com.lechange.opensdk.api.bean.UnBindDevice;
import com.lechange.opensdk.api.bean.UnBindDeviceInfo;
import com.lechange.opensdk.api.bean.UpgradeDevice;
import com.lechange.opensdk.api.bean.UpgradeProcessDevice;
import com.lechange.opensdk.api.bean.WifiCheckAddrGet;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import java.io.UnsupportedEncodingException;
import com.telberen.client.api.dclouddms.alarmgateway.AddCommunicationList;
import com.telberen.client.api.dclouddms.alarmgateway.AddRoom;
import com.telberen.client.api.dclouddms.alarmgateway.AddSmartDev;
import com.telberen.client.api.dclouddms.alarmgateway.DeleteCommunicationList;
import com.telberen.client.api.dclouddms.alarmgateway.DeleteRoom;
import com.telberen.client.api.dclouddms.alarmgateway.DeleteSmartDev;
import com.telberen.client.api.dclouddms.alarmgateway.SetDisableBeepLinkage;
import com.telberen.client.api.dclouddms.alarmgateway.UpdateChassisIntrusion;
import com.telberen.client.api.dclouddms.alarmgateway.UpdateCommunicationList;
import com.telberen.client.api.dclouddms.alarmgateway.UpdateRoom;
import com.telberen.client.api.dclouddms.alarmgateway.UpdateSmartDev;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAllAreaRoomInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetChassisIntrusion;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetCommunicationList;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetDisableBeepLinkage;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetListInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetOneNetworkInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetSmartDevAndRoomInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetSmartDevInfo;
import com.lechange.opensdk.api.bean.DeviceStorage;
import com.lechange.opensdk.api.bean.RecoverSDCard;
import com.lechange.opensdk.api.bean.SearchLightTimeSectionGet;
import com.lechange.opensdk.api.bean.SearchLightTimeSectionSet;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.UpdateSmartDevReq;
import com.telberen.client.api.dclouddms.alarmgateway.AddScenseMode;
import com.telberen.client.api.dclouddms.alarmgateway.DeleteScenseMode;
import com.telberen.client.api.dclouddms.alarmgateway.GetCellular;
import com.telberen.client.api.dclouddms.alarmgateway.GetHeartbeatTime;
import com.telberen.client.api.dclouddms.alarmgateway.GetWiredNetwork;
import com.telberen.client.api.dclouddms.alarmgateway.SetAllAreaAlarmMode;
import com.telberen.client.api.dclouddms.alarmgateway.SetHeartbeatTime;
import com.telberen.client.api.dclouddms.alarmgateway.SetWiredNetwork;
import com.telberen.client.api.dclouddms.alarmgateway.TestPhone;
import com.telberen.client.api.dclouddms.alarmgateway.UpdateAreaArmMode;
import com.telberen.client.api.dclouddms.alarmgateway.UpdateGateway;
import com.telberen.client.api.dclouddms.alarmgateway.UpdateLightGlobal;
import com.telberen.client.api.dclouddms.alarmgateway.UpdateScenseMode;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAreaArmModeInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetLightGlobalInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetScenseMode;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.telberen.client.api.dclouddms.alarmgateway.GetWifiList;
import com.telberen.client.api.dclouddms.alarmgateway.SetCellular;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAccessoryStatus;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAddApInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetNetAccessPriority;
import com.telberen.client.api.dclouddms.alarmgatewayview.SetNetAccessPriority;
import com.telberen.client.api.dclouduser.info.SetUnbindOrder;
import com.telberen.client.api.dclouduser.info.UploadImage;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.telberen.client.api.dclouddms.alarmgateway.UpgradeAp;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetApUpgradeProgress;
import com.telberen.client.api.dclouduser.abnormal.AbnormalConfirmRepair;
import com.telberen.client.api.dclouduser.abnormal.AbnormalDetails;
import com.telberen.client.api.dclouduser.abnormal.AbnormalList;
import com.telberen.client.api.dclouduser.abnormal.AbnormalScore;
import com.telberen.client.api.dclouduser.device.GetAccessControlNum;
import com.telberen.client.api.dclouduser.device.GetConfigManager;
import com.telberen.client.api.dclouduser.device.GetFaceLibrary;
import com.telberen.client.api.dclouduser.device.GetInSlots;
import com.telberen.client.api.dclouduser.device.OpenAccessControl;
import com.telberen.client.api.dclouduser.device.SubscribeDeviceErrorCheck;
import com.telberen.client.api.dclouduser.devicemanager.GetStreamConfig;
import com.telberen.client.api.dclouduser.devicemanager.SetStreamConfig;
import com.telberen.client.api.dclouduser.help.AddFeedback;
import com.telberen.client.api.dclouduser.help.GetKeywordQueryNum;
import com.telberen.client.api.dclouduser.help.SetKeywordHighLight;
import com.telberen.client.api.dclouduser.info.CheckUserNickname;
import com.telberen.client.api.dclouduser.info.UpdatePhoneConfig;
import com.telberen.client.api.dclouduser.msgmanager.SubscriptionOperation;
import com.telberen.client.api.dclouduser.msgmanager.SubscriptionQuery;
import com.telberen.client.api.dclouduser.msgmanager.getBatchShareDeviceMessageDetail;
import com.telberen.client.api.dclouduser.share.GetCompanyInfoById;
import com.telberen.client.api.dclouduser.share.GetShareCompanyInfo;
import com.telberen.client.api.dclouduser.share.SetBatchShareDevice;
import com.telberen.client.api.dclouduser.share.getShareDeviceByOwnerEmail;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import android.content.Context;
import android.os.Handler;
import com.telberen.client.api.dclouddms.alarmgateway.GetSIAAlarmCenter;
import com.telberen.client.api.dclouddms.alarmgateway.SetSIAAlarmCenter;
import com.telberen.client.api.dclouduser.b2c.GetArcShareInfo;
import com.telberen.client.api.dclouduser.b2c.SetArcShareInfo;
import com.telberen.client.api.dclouduser.device.GetCrossRegionDetection;
import com.telberen.client.api.dclouduser.device.GetDeviceSensitive;
import com.telberen.client.api.dclouduser.device.GetLightingInfo;
import com.telberen.client.api.dclouduser.device.InitSmdRecordSearch;
import com.telberen.client.api.dclouduser.device.SearchSmdRecord;
import com.telberen.client.api.dclouduser.device.SetCrossRegionDetection;
import com.telberen.client.api.dclouduser.device.SetDeviceSensitive;
import com.telberen.client.api.dclouduser.device.SetLightingInfo;
import com.telberen.client.api.dclouduser.help.UploadImageForFeedback;
import com.telberen.client.api.dclouduser.info.DealWithUnbindMessage;
import com.telberen.client.api.dclouduser.info.GetDeviceInfo;
import com.telberen.client.api.dclouduser.info.GetUnbindDeviceInfo;
import com.telberen.client.api.dclouduser.info.ShowEngineerRanking;
import com.telberen.client.api.dclouduser.msgmanager.MsgStatusDeal;
import com.telberen.client.api.dclouduser.oms.GreyList;
import com.telberen.client.api.dclouduser.room.GetVTOList;
import com.telberen.client.api.dclouduser.room.UnBindVTO;
import com.telberen.client.api.dclouduser.share.RejectReverseShareDevice;
import com.lechange.opensdk.api.bean.RestartDevice;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.InitSmdResponse;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;

@Route(path = "/SaasModule/provider/DCloudProvider")
public class DCloudService implements ISaasService {
    private static final String TAG = "DCloudService";
    /**
     * Reads the current user token on every call; nothing is cached in this class.
     */
    private String getUserToken() {
        LogHelper.d("blue", "getToken", null);
        return ProviderManager.getUserProvider().getUserInfo().getOpenUserToken();
    }

    /**
     * Prefers the owner token stored on the local device record, so device-side queries carry the
     * owner's token. It falls back to the user token when the device is missing from the local
     * table or its owner token is empty. Only the device record queries (getEventFlags,
     * listRecords) use it.
     */
    private String getDeviceToken(String deviceId) {
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        if (deviceEntity != null && !TextUtils.isEmpty(deviceEntity.getOwnerToken())) {
            LogHelper.d("blue", "getOwnerToekn", null);
            return deviceEntity.getOwnerToken();
        } else {
            LogHelper.d("blue", "getOwnerToken = null, so return getToken", null);
            return getUserToken();
        }
    }


    @Override
    public void reportEvent(String DCLoudURl, String loginType, String protocol, String sn,
                            String phoneType, String version, int port) {
        // Client setup runs before the UA info is built, so it stays in effect even if building
        // the JSON fails.
        CivilClient.getInstance().initClient(DCLoudURl, loginType, protocol, sn, phoneType, version, port);
        DCloudHelper.setUp(ProviderManager.getAppProvider().getOpenApiAddress() + ":" + ProviderManager.getAppProvider().getOpenPort2(), ProviderManager.getAppProvider().getOpenApiAppId(), ProviderManager.getAppProvider().getOpenApiAppSecret());

        try {
            String clientVersion = version;
            // Ensures exactly one leading "V": "5.2.0" becomes "V5.2.0" and "V5.2.0" stays as is.
            // A null version throws NullPointerException, which the JSONException handler does not
            // catch.
            if (!version.startsWith("V")) {
                clientVersion = "V" + version;
            }

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("clientType", loginType);
            jsonObject.put("clientVersion", clientVersion);
            jsonObject.put("clientOV", "Android " + Build.VERSION.RELEASE);
            jsonObject.put("clientOS", "Android");
            jsonObject.put("terminalModel", Build.BRAND);
            jsonObject.put("terminalId", "");
            jsonObject.put("appid", ProviderManager.getAppProvider().getAppId());
            jsonObject.put("project", "Base");
            jsonObject.put("language", ProviderManager.getAppProvider().getLocaleTag());
            jsonObject.put("clientProtocolVersion", "V6.0.0");

            // The offset is sent as a string, not a number.
            jsonObject.put("timezoneOffset", String.valueOf(TimeUtils.getTimeZone()));

            LogHelper.d("blue", "ClientEnvironment ClientUaInfo = " + jsonObject.toString(), null);

            // If a JSONException is thrown, the stack trace is printed and the UA info is not set
            // for this call.
            ClientEnvironment.setClientUaInfo(jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendNotice(String username, String psw) {
        CivilClient.getInstance().setAuth(username, psw);
    }

    @Override
    public void notifyUpdate(String username, String token) {
        // Rewrites the slash-prefixed login name into the backslash form. For example, "token/abc"
        // becomes "uuid\abc" and "default/abc" becomes "default\abc". Any other name passes
        // through unchanged. replace() strips every occurrence of the prefix text, not only the
        // leading one. A null username throws here.
        if (username.startsWith("token/")) {
            username = "uuid\\" + username.replace("token/", "");
        } else if (username.startsWith("default/")) {
            username = "default\\" + username.replace("default/", "");
        }

        // CivilClient receives the raw token, while the environment below gets only its lowercase
        // MD5 hex digest. Both are set from the same rewritten username.
        CivilClient.getInstance().setAuth(username, token);

        LogHelper.d("blue", "ClientEnvironment userName = " + username, null);

        ClientEnvironment.setDcloudUser(username);

        ClientEnvironment.setDclouPwd(MD5Helper.encodeToLowerCase(token));


    }

    @Override
    public boolean[] getEventFlags(String deviceID, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int TimeOut) throws BusinessException {
        QueryLocalRecordBitmap localRecordBitmap = new QueryLocalRecordBitmap();

        // Records stored on the device are queried with the owner's token from getDeviceToken. The
        // cloud bitmap in queryEventFlags uses the user token instead.
        localRecordBitmap.data.token = getDeviceToken(deviceID);
        localRecordBitmap.data.deviceId = deviceID;
        localRecordBitmap.data.channelId = channelId;
        localRecordBitmap.data.year = year;
        localRecordBitmap.data.month = month;
        // A null event type is sent as an empty string.
        localRecordBitmap.data.type = eventType == null ? "" : eventType.getDescription();

        QueryLocalRecordBitmap.Response response = DCloudHelper.request(localRecordBitmap, TimeOut);
        // A missing response or missing data is reported as BusinessException(9), the same code
        // every method here uses for a failed call.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        String bitmap = response.data.bitmap;
        return EntityChangeHelper.toBoolArray(bitmap);
    }

    @Override
    public boolean[] queryEventFlags(String deviceID, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int TimeOut) throws BusinessException {
        QueryCloudRecordBitmap cloudRecordBitmap = new QueryCloudRecordBitmap();

        // Cloud records use the plain user token even when the device has an owner token.
        cloudRecordBitmap.data.token = getUserToken();
        cloudRecordBitmap.data.deviceId = deviceID;
        cloudRecordBitmap.data.channelId = channelId;
        cloudRecordBitmap.data.year = year;
        cloudRecordBitmap.data.month = month;

        QueryCloudRecordBitmap.Response response = DCloudHelper.request(cloudRecordBitmap, TimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        String bits = response.data.bitmap;
        return EntityChangeHelper.toBoolArray(bits);
    }

    @Override
    public List<RecordInfo> listRecords(RecReqParams params, int timeOut) throws BusinessException {
        String strType = params.getRecordEventType();
        // The logged range is start to start+limit-1. For example, start 1 and limit 30 log
        // "1-30".
        LogUtil.d(TAG, "getDeviceRecords is enter" + params.getStart() + "-" + (params.getStart() + params.getLimit() - 1) + "--strType:" + strType);
        if (TextUtils.isEmpty(strType)) {
            strType = "all";
        }

        // The type from getType() overrides getRecordEventType(). A matching description is mapped
        // to the keyword the query expects. An unmatched or null type keeps the event type, or
        // "all" when that was empty.
        if (TextUtils.equals(params.getType(), RecordInfo.RecordEventType.DeviceEvent.getDescription()))
            strType = "videomotion";
        else if (TextUtils.equals(params.getType(), RecordInfo.RecordEventType.DeviceManual.getDescription()))
            strType = "normal";
        else if (TextUtils.equals(params.getType(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription()))
            strType = "human";
        else if (TextUtils.equals(params.getType(), RecordInfo.RecordEventType.SmdTypeHuman.getDescription()))
            strType = "smdTypeHuman";
        else if (TextUtils.equals(params.getType(), RecordInfo.RecordEventType.SmdTypeVehicle.getDescription()))
            strType = "smdTypeVehicle";
        else if (TextUtils.equals(params.getType(), RecordInfo.RecordEventType.SmdTypeHumanAndVehicle.getDescription()))
            strType = "smdTypeHumanAndVehicle";

        QueryLocalRecords queryLocalRecords = new QueryLocalRecords();

        queryLocalRecords.data.token = getDeviceToken(params.getDeviceSn());
        queryLocalRecords.data.deviceId = params.getDeviceSn();
        queryLocalRecords.data.channelId = "" + params.getChannelNum();
        queryLocalRecords.data.type = strType;
        queryLocalRecords.data.beginTime = TimeUtils.long2String(params.getStartTime(), "yyyy-MM-dd HH:mm:ss");
        queryLocalRecords.data.endTime = TimeUtils.long2String(params.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        // Each request asks for a fixed range of 30 records. The sessionId sent here and the one
        // returned with the response are both handed on through buildRecordInfoList for the next
        // page.
        queryLocalRecords.data.queryRange = "1-30";
        queryLocalRecords.data.sessionId = params.getSessionId();

        QueryLocalRecords.Response response = DCloudHelper.request(queryLocalRecords, timeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<RecordInfo> recordInfos = DCloudEntityChangeHelper.buildRecordInfoList(response.data.records, params, response.data.sessionId);
        return recordInfos;
    }

    @Override
    public boolean saveLocation(String deviceId, String channelId, double latitude, double longitude, double altitude, long scrambleNO, String direction, int timeout) throws BusinessException {
        ControlMovePTZ controlMovePTZ = new ControlMovePTZ();

        controlMovePTZ.data.token = getUserToken();
        controlMovePTZ.data.deviceId = deviceId;
        controlMovePTZ.data.channelId = channelId + "";
        // Every move uses the same fixed duration of 500, sent as a string.
        controlMovePTZ.data.duration = String.valueOf(500);
        controlMovePTZ.data.operation = direction;

        ControlMovePTZ.Response response = DCloudHelper.request(controlMovePTZ, timeout);
        // Success requires the API return code "0". Any other outcome throws, so this method never
        // returns false.
        if (response != null && "0".equals(response.getApiRetCode())) {
            return true;
        }
        throw new BusinessException(9);

    }

    @Override
    public boolean setDeviceRatio(String deviceId, String channelId, String operation, double zoomFocus, int timeout) throws BusinessException {
        SetZoomFocus optZoomFocus = new SetZoomFocus();

        optZoomFocus.data.token = getUserToken();
        optZoomFocus.data.deviceId = deviceId;
        optZoomFocus.data.channelId = channelId + "";
        optZoomFocus.data.type = operation;
        optZoomFocus.data.zoomFocus = String.valueOf(zoomFocus);

        SetZoomFocus.Response response = DCloudHelper.request(optZoomFocus, timeout);
        // Any non-null response counts as success; the return code is not checked, unlike
        // saveLocation and setDeviceState.
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setDeviceState(String deviceId, String username, String password, int timeout) throws BusinessException {
        VerifyPassword checkPassword = new VerifyPassword();

        checkPassword.data.token = getUserToken();
        checkPassword.data.deviceId = deviceId;
        checkPassword.data.username = username;
        checkPassword.data.password = password;

        VerifyPassword.Response response = DCloudHelper.request(checkPassword, timeout);
        // Only return code "0" counts as a match. Anything else throws rather than returning
        // false.
        if (response != null && "0".equals(response.getApiRetCode())) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean checkTriple(String deviceSN, String channelId, String countDownType, int timeout) throws BusinessException {
        GetDeviceCameraStatus getCountDownAlarm = new GetDeviceCameraStatus();

        getCountDownAlarm.data.token = getUserToken();
        getCountDownAlarm.data.deviceId = deviceSN;
        getCountDownAlarm.data.channelId = channelId;
        getCountDownAlarm.data.enableType = countDownType;

        GetDeviceCameraStatus.Response response = DCloudHelper.request(getCountDownAlarm, timeout);
        // "on" returns true and any other non-empty status returns false. An empty or missing
        // status throws.
        if (response != null && response.data != null && !TextUtils.isEmpty(response.data.status)) {
            return "on".equals(response.data.status);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniChannelLatestMessageInfo> listChannelLatestMessages(List<UniChannelLatestMessageParams> params, int timeout) throws BusinessException {
        // The DCloudHelper branch puts the user token into the request. The other branch sends
        // none and relies on the auth given to CivilClient through sendNotice or notifyUpdate, so
        // one of those must have run first. -1L is passed because there is no message time to
        // test.
        if (DCloudHelper.isOldVersion(-1L)) {
            GetLatestAlarmMessage getLatestAlarmMessage = new GetLatestAlarmMessage();
            getLatestAlarmMessage.data.token = getUserToken();

            ArrayList<GetLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
            for (UniChannelLatestMessageParams param : params) {
                GetLatestAlarmMessage.RequestData.DeviceListElement deviceListElement = new GetLatestAlarmMessage.RequestData.DeviceListElement();
                deviceListElement.deviceId = param.getDeviceId();
                deviceListElement.channelIds = param.getChannelIds();
                deviceListElement.apIds = param.getApIds();
                deviceList.add(deviceListElement);
            }

            getLatestAlarmMessage.data.deviceList = deviceList;
            GetLatestAlarmMessage.Response response = DCloudHelper.request(getLatestAlarmMessage, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            List<UniChannelLatestMessageInfo> channelLatestMessageInfos = DCloudEntityChangeHelper.buildLatestAlarmMessageList(response.data);
            return channelLatestMessageInfos;
        } else {
            GetDCloudDeviceLatestAlarmMessage getLatestAlarmMessage = new GetDCloudDeviceLatestAlarmMessage();
            ArrayList<GetDCloudDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
            for (UniChannelLatestMessageParams param : params) {
                GetDCloudDeviceLatestAlarmMessage.RequestData.DeviceListElement deviceListElement = new GetDCloudDeviceLatestAlarmMessage.RequestData.DeviceListElement();
                deviceListElement.deviceId = param.getDeviceId();
                deviceListElement.channelIds = param.getChannelIds();
                deviceListElement.apIds = param.getApIds();
                deviceList.add(deviceListElement);
            }

            getLatestAlarmMessage.data.deviceList = deviceList;
            // No token goes into this request; CivilClient's stored auth is used instead.
            GetDCloudDeviceLatestAlarmMessage.Response response = (GetDCloudDeviceLatestAlarmMessage.Response) CivilClient.getInstance().request(getLatestAlarmMessage, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            List<UniChannelLatestMessageInfo> channelLatestMessageInfos = DCloudEntityChangeHelper.buildDeviceLatestAlarmMessageList(response);
            return channelLatestMessageInfos;
        }




    }

    @Override
    public List<UniAlarmMessageInfo> listAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        // Picks the backend from the parsed start of the queried range, not from the current time.
        // The CivilClient branch sends no token.
        if (DCloudHelper.isOldVersion(TimeUtils.getResponseTime(beginTime))) {
            AlarmMessageList alarmMessage = new AlarmMessageList();
            alarmMessage.data.token = getUserToken();
            alarmMessage.data.deviceId = deviceId;
            alarmMessage.data.channelId = channelId;
            alarmMessage.data.beginTime = beginTime;
            alarmMessage.data.endTime = endTime;
            alarmMessage.data.beginAlarmId = beginAlarmId;
            alarmMessage.data.endAlarmId = endAlarmId;
            alarmMessage.data.count = count;

            AlarmMessageList.Response response = DCloudHelper.request(alarmMessage, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            List<UniAlarmMessageInfo> messageInfos = DCloudEntityChangeHelper.buildAlarmMessageList(response);
            return messageInfos;
        } else {

            // Unlike the old branch, no token is set here.
            GetDCloudDeviceAlarmMessage getAlarmMessage = new GetDCloudDeviceAlarmMessage();

            getAlarmMessage.data.deviceId = deviceId;
            getAlarmMessage.data.channelId = channelId;
            getAlarmMessage.data.beginTime = beginTime;
            getAlarmMessage.data.endTime = endTime;
            getAlarmMessage.data.beginAlarmId = beginAlarmId;
            getAlarmMessage.data.endAlarmId = endAlarmId;
            getAlarmMessage.data.count = count;
            GetDCloudDeviceAlarmMessage.Response response = (GetDCloudDeviceAlarmMessage.Response) CivilClient.getInstance().request(getAlarmMessage, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            List<UniAlarmMessageInfo> messageInfos = DCloudEntityChangeHelper.buildDeviceAlarmMessageList(response);
            return messageInfos;

        }
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> type, int timeout) throws BusinessException {
        //不需要版本判断
        GetDCloudUserLatestMessage getUserLatestMessage = new GetDCloudUserLatestMessage();
        getUserLatestMessage.data.msgType = type;
        GetDCloudUserLatestMessage.Response response = (GetDCloudUserLatestMessage.Response) CivilClient.getInstance().request(getUserLatestMessage, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        HashMap<String, UniPushCenterMessageInfo> result = DCloudEntityChangeHelper.buildPushCenterMessageMap(response);
        return result;
    }

    @Override
    public List<UniUserPushMessageInfo> listUserPushMessages(long msgId, int count, int timeout) throws BusinessException {
        GetDCloudUserPushMessageList getUserPushMessageList = new GetDCloudUserPushMessageList();

        getUserPushMessageList.data.msgId = msgId;
        getUserPushMessageList.data.count = count;

        GetDCloudUserPushMessageList.Response response = (GetDCloudUserPushMessageList.Response) CivilClient.getInstance().request(getUserPushMessageList, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        List<UniUserPushMessageInfo> messageInfos = EntityChangeHelper.dcloudPushMessagesToInfos(response);
        return messageInfos;
    }

    @Override
    public List<UniSystemMessageInfo> listSystemMessagesSince(long msgId, int count, int timeout) throws BusinessException {
        GetDCloudSystemMessageList getSystemMessageList = new GetDCloudSystemMessageList();

        getSystemMessageList.data.count = count;
        getSystemMessageList.data.msgId = msgId;

        GetDCloudSystemMessageList.Response response = (GetDCloudSystemMessageList.Response) CivilClient.getInstance().request(getSystemMessageList, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        List<UniSystemMessageInfo> messageInfos = DCloudEntityChangeHelper.buildSystemMessageList(response);
        return messageInfos;
    }

    @Override
    public UniSystemMessageInfo getSystemMessage(long msgId, int timeout) throws BusinessException {
        GetDCloudSystemMessageDetail getSystemMessage = new GetDCloudSystemMessageDetail();

        getSystemMessage.data.msgId = msgId;
        GetDCloudSystemMessageDetail.Response response = (GetDCloudSystemMessageDetail.Response) CivilClient.getInstance().request(getSystemMessage, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        // The time string in the response is converted to a timestamp with getResponseStamp; the
        // other fields are copied as they are.
        UniSystemMessageInfo messageInfo = new UniSystemMessageInfo();
        messageInfo.setId(response.data.msgId);
        messageInfo.setTitle(response.data.title);
        messageInfo.setContent(response.data.content);
        messageInfo.setImgURL(response.data.imgUrl);
        messageInfo.setURL(response.data.url);
        messageInfo.setTime(TimeUtils.getResponseStamp(response.data.time));

        return messageInfo;
    }

    @Override
    public UniUserPushMessageInfo getUserPushMessage(long msgId, int timeout) throws BusinessException {

        GetUserPushMessageDetail userPushMessageDetail = new GetUserPushMessageDetail();
        userPushMessageDetail.data.msgId = msgId;

        GetUserPushMessageDetail.Response response = (GetUserPushMessageDetail.Response) CivilClient.getInstance().request(userPushMessageDetail, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        UniUserPushMessageInfo messageInfo = new UniUserPushMessageInfo();

        messageInfo.setId(response.data.msgId);
        messageInfo.setTitle(response.data.title);
        messageInfo.setContent(response.data.content);
        messageInfo.setType(response.data.type);
        // The time is converted the same way as in getSystemMessage.
        messageInfo.setTime(TimeUtils.getResponseStamp(response.data.time));
        return messageInfo;
    }

    @Override
    public boolean setIdListNamed(String deviceId, String channelId, List<Long> alarmIds, int timeout, String beginTime) throws BusinessException {
        // An empty beginTime is tested as -1L, the same value listChannelLatestMessages uses,
        // instead of being parsed. The new path also fails when the response has no data; the old
        // path fails only when there is no response at all.
        if (DCloudHelper.isOldVersion(TextUtils.isEmpty(beginTime) ? -1L : TimeUtils.getResponseTime(beginTime))) {
            DeleteDeviceAlarmMessage deleteDeviceAlarm = new DeleteDeviceAlarmMessage();

            deleteDeviceAlarm.data.token = getUserToken();
            deleteDeviceAlarm.data.alarmId = alarmIds;
            deleteDeviceAlarm.data.channelId = channelId;
            deleteDeviceAlarm.data.deviceId = deviceId;
            // A non-null response is enough for success; neither the return code nor the data is
            // checked.
            DeleteDeviceAlarmMessage.Response response = DCloudHelper.request(deleteDeviceAlarm, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            return true;
        } else {
            DeleteDCloudDeviceAlarmMessage deleteDeviceAlarm = new DeleteDCloudDeviceAlarmMessage();

            deleteDeviceAlarm.data.alarmIds = alarmIds;
            deleteDeviceAlarm.data.channelId = channelId;
            deleteDeviceAlarm.data.deviceId = deviceId;
            DeleteDCloudDeviceAlarmMessage.Response response = (DeleteDCloudDeviceAlarmMessage.Response) CivilClient.getInstance().request(deleteDeviceAlarm, timeout);
            if (response == null || response.data == null) {
                throw new BusinessException(9);
            }
            return true;
        }
    }

    @Override
    public boolean removeStringOption(String deviceId, String channelId, String beginTime, String endTime, int timeout) throws BusinessException {
        // Unlike setIdListNamed, there is no empty check here, so beginTime always goes straight
        // to getResponseTime.
        if (DCloudHelper.isOldVersion(TimeUtils.getResponseTime(beginTime))) {
            DeleteDeviceAlarmMessageByTime deleteDeviceAlarmMessage = new DeleteDeviceAlarmMessageByTime();

            deleteDeviceAlarmMessage.data.token = getUserToken();
            deleteDeviceAlarmMessage.data.beginTime = beginTime;
            deleteDeviceAlarmMessage.data.endTime = endTime;
            deleteDeviceAlarmMessage.data.channelId = channelId;
            deleteDeviceAlarmMessage.data.deviceId = deviceId;
            DeleteDeviceAlarmMessageByTime.Response response = DCloudHelper.request(deleteDeviceAlarmMessage, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            return true;
        } else {
            DeleteDCloudDeviceAlarmMessageByTime deleteDeviceAlarmMessage = new DeleteDCloudDeviceAlarmMessageByTime();

            deleteDeviceAlarmMessage.data.beginTime = beginTime;
            deleteDeviceAlarmMessage.data.endTime = endTime;
            deleteDeviceAlarmMessage.data.channelId = channelId;
            deleteDeviceAlarmMessage.data.deviceId = deviceId;
            DeleteDCloudDeviceAlarmMessageByTime.Response response = (DeleteDCloudDeviceAlarmMessageByTime.Response) CivilClient.getInstance().request(deleteDeviceAlarmMessage, timeout);
            if (response == null || response.data == null) {
                throw new BusinessException(9);
            }
            return true;
        }
    }

    @Override
    public UniPushConfigInfo getPushConfig(String appKey, String clientPushId, int timeout) throws BusinessException {
        GetClientPushConfig clientPushConfig = new GetClientPushConfig();


        clientPushConfig.data.appKey = appKey;
        clientPushConfig.data.clientPushId = clientPushId;
        GetClientPushConfig.Response response = (GetClientPushConfig.Response) CivilClient.getInstance().request(clientPushConfig, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Fields are copied unchanged from the response data.
        UniPushConfigInfo pushConfigInfo = new UniPushConfigInfo();
        pushConfigInfo.setStatus(response.data.status);
        pushConfigInfo.setLanguage(response.data.language);
        pushConfigInfo.setTimeFormat(response.data.timeFormat);
        pushConfigInfo.setSound(response.data.sound);
        pushConfigInfo.setTimezoneOffset(response.data.timezoneOffset);
        pushConfigInfo.setReceiveTime(response.data.receiveTime);

        return pushConfigInfo;
    }

    @Override
    public boolean setStringSeven(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException {
        SetClientPushConfig clientPushConfig = new SetClientPushConfig();

        clientPushConfig.data.appKey = appKey;
        clientPushConfig.data.clientPushId = clientPushId;
        clientPushConfig.data.language = language;
        clientPushConfig.data.timeFormat = timeFormat;
        clientPushConfig.data.sound = sound;
        clientPushConfig.data.timezoneOffset = timezoneOffset;
        SetClientPushConfig.Response response = (SetClientPushConfig.Response) CivilClient.getInstance().request(clientPushConfig, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Any non-null response counts as success; nothing in it is read.
        return true;
    }

/**
 * Implements ISaasService by building one request per call. Account calls go through CivilClient,
 * pre-login checks through VisitorClient, and device calls through DCloudHelper with the user
 * token. Unless noted otherwise, a null response becomes BusinessException(9).
 */



    /**
     * Copies push settings into UpdateClientPushConfig. Field names differ from the parameters:
     * timeVersion goes to timeFormat, switchVersion to sound, registrationSignalWays to status.
     * The requestTime list is assigned as given.
     */
    @Override
    public boolean setStringList(final String appkey, final String deviceToken, final String languageVersion, final String timeVersion,
                                 final String switchVersion, final int registrationSignalWays, final int timeZoneofDevice,
                                 List<String> requestTime, final int businessCode) throws BusinessException {
        UpdateClientPushConfig request = new UpdateClientPushConfig();
        request.data.appKey = appkey;
        request.data.clientPushId = deviceToken;
        request.data.language = languageVersion;
        request.data.timeFormat = timeVersion;
        request.data.sound = switchVersion;
        request.data.status = registrationSignalWays;
        request.data.timezoneOffset = timeZoneofDevice;
        request.data.receiveTime = requestTime;

        // The response body is not read; any non-null response counts as success.
        UpdateClientPushConfig.Response response = (UpdateClientPushConfig.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends BindEmailOrPhone with type, account and valid code.
     */
    @Override
    public boolean updateAccount(final UniAccountUniversalInfo requestAccountInfo, final int businessCode) throws BusinessException {
        BindEmailOrPhone request = new BindEmailOrPhone();
        request.data.type = requestAccountInfo.getAccountType().type;
        request.data.account = requestAccountInfo.getAccount();
        request.data.validCode = requestAccountInfo.getValideCode();
        BindEmailOrPhone.Response response = (BindEmailOrPhone.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ExchangeEmailOrPhone. For the source account, the getValideCode() value goes out as
     * accessToken, not as a valid code, so that field must hold a token. The target's value goes
     * out as newValidCode.
     */
    @Override
    public boolean mergeAccounts(final UniAccountUniversalInfo sourceAccountInfo, final UniAccountUniversalInfo
            targetAccountInfo, final int businessCode) throws BusinessException {
        ExchangeEmailOrPhone request = new ExchangeEmailOrPhone();
        request.data.oldType = sourceAccountInfo.getAccountType().type;
        request.data.oldAccount = sourceAccountInfo.getAccount();
        request.data.accessToken = sourceAccountInfo.getValideCode();

        request.data.newType = targetAccountInfo.getAccountType().type;
        request.data.newAccount = targetAccountInfo.getAccount();
        request.data.newValidCode = targetAccountInfo.getValideCode();
        ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ForgetPassword with account type, account, valid code and the new password.
     */
    @Override
    public boolean deleteAccount(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        ForgetPassword request = new ForgetPassword();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        request.data.password = accountInfo.getPassword();
        ForgetPassword.Response response = (ForgetPassword.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends GetToken. Both the response and its data must be non-null before conversion.
     */
    @Override
    public UniLoginInfo getLoginInfo(final int businessCode) throws BusinessException {
        GetToken request = new GetToken();
        GetToken.Response response = (GetToken.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.tokenToLoginInfo(response);
    }

    /**
     * Sends Login with the timezone offset. The reply is converted through
     * DCloudEntityChangeHelper.
     */
    @Override
    public UniUserInfo updateUserLocation(final int timezoneOffset, final double longitude, final double latitude, final int businessCode) throws BusinessException {
        Login request = new Login();
        request.data.timezoneOffset = timezoneOffset;
        Login.Response response = (Login.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildLoginUserInfo(response);
    }

    /**
     * Sends GetTokenAndLogin with no parameters. Null response or data throws.
     */
    @Override
    public UniUserInfo getUserInfoById(int businessCode) throws BusinessException {
        GetTokenAndLogin request = new GetTokenAndLogin();
        GetTokenAndLogin.Response response = (GetTokenAndLogin.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildTokenLoginUserInfo(response);
    }

    /**
     * Sends Logout with the push id. This is the only CivilClient method here that returns false
     * on a null response instead of throwing.
     */
    @Override
    public boolean deleteById(final String clientPushId, final int businessCode) throws BusinessException {
        Logout request = new Logout();
        request.data.clientPushId = clientPushId;
        Logout.Response response = (Logout.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            return false;
        }
        return true;
    }

    /**
     * Sends ModifyPassword with the old and new passwords.
     */
    @Override
    public boolean removePair(final String oldPassword, final String newPassword, final int businessCode) throws BusinessException {
        ModifyPassword request = new ModifyPassword();
        request.data.oldPassword = oldPassword;
        request.data.newPassword = newPassword;
        ModifyPassword.Response response = (ModifyPassword.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends Register with account details and the country code.
     */
    @Override
    public boolean verifyAccount(final UniAccountUniversalInfo registerAccount, final String country, final int businessCode) throws BusinessException {
        Register request = new Register();
        request.data.type = registerAccount.getAccountType().type;
        request.data.account = registerAccount.getAccount();
        request.data.validCode = registerAccount.getValideCode();
        request.data.password = registerAccount.getPassword();
        request.data.country = country;
        Register.Response response = (Register.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The third-party key is sent as authCode. Null response or data throws.
     */
    @Override
    public UniLoginInfo loginThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccountKey, final int businessCode) throws BusinessException {
        ThirdAccountAuth request = new ThirdAccountAuth();
        request.data.type = thirdAccountType.type;
        request.data.authCode = thirdAccountKey;
        ThirdAccountAuth.Response response = (ThirdAccountAuth.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.thirdAuthToLoginInfo(response);
    }


    /**
     * Sends ThirdAccountBindEmailOrPhone and converts the returned data into user info.
     */
    @Override
    public UniUserInfo getUserInfo(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        ThirdAccountBindEmailOrPhone request = new ThirdAccountBindEmailOrPhone();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        ThirdAccountBindEmailOrPhone.Response response = (ThirdAccountBindEmailOrPhone.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
           throw new BusinessException(9);
        }
        return EntityChangeHelper.boundAccountToUserInfo(response);
    }

    /**
     * Sends UnbindEmailOrPhone with type, account and valid code.
     */
    @Override
    public boolean refreshAccount(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        UnbindEmailOrPhone request = new UnbindEmailOrPhone();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The third-party key is sent as authCode, as in loginThirdAccount.
     */
    @Override
    public boolean unbindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccountKey, final int businessCode) throws BusinessException {
        UnbindThirdAccount request = new UnbindThirdAccount();
        request.data.type = thirdAccountType.type;
        request.data.authCode = thirdAccountKey;
        UnbindThirdAccount.Response response = (UnbindThirdAccount.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends GetUserInfo. Null response or data throws.
     */
    @Override
    public UniUserInfo getUserInfoByIndex(final int businessCode) throws BusinessException {
        GetUserInfo request = new GetUserInfo();
        GetUserInfo.Response response = (GetUserInfo.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        return EntityChangeHelper.userInfoOf(response);
    }

    /**
     * Sends ModifyUserNickname with the new nickname.
     */
    @Override
    public boolean removeEntry(final String newNickName, final int businessCode) throws BusinessException {
        ModifyUserNickname request = new ModifyUserNickname();
        request.data.nickname = newNickName;
        ModifyUserNickname.Response response = (ModifyUserNickname.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ModifyUserCountry with the new country code.
     */
    @Override
    public boolean checkFlag(final String newCountryCode, final int businessCode) throws BusinessException {
        ModifyUserCountry request = new ModifyUserCountry();
        request.data.country = newCountryCode;
        ModifyUserCountry.Response response = (ModifyUserCountry.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Uploads the picture value through UpdateUserIcon and returns the converted icon. Null data
     * throws.
     */
    @Override
    public UniUserInfo.UserIcon getUserIcon(final String userHeadImg, final int businessCode) throws BusinessException {
        UpdateUserIcon request = new UpdateUserIcon();
        request.data.pic = userHeadImg;
        UpdateUserIcon.Response response = (UpdateUserIcon.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        return EntityChangeHelper.updatedIconOf(response);
    }

    /**
     * Asks for a valid code through GetValidCode. Usage is sent as its name(), so the constant's
     * identifier is the string the server receives.
     */
    @Override
    public boolean bindAccount(final UniAccountUniversalInfo requestAccountInfo, final int businessCode) throws BusinessException {
        GetValidCode request = new GetValidCode();
        request.data.type = requestAccountInfo.getAccountType().type;
        request.data.account = requestAccountInfo.getAccount();
        request.data.usage = requestAccountInfo.getUsage().name();
        GetValidCode.Response response = (GetValidCode.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends CheckValidCode and returns the access token from the reply. Only the response itself
     * is null-checked here.
     */
    @Override
    public String getAccountToken(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        CheckValidCode request = new CheckValidCode();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        // Usage is sent as name(), as in bindAccount. It must match the usage the code was
        // requested with.
        request.data.usage = accountInfo.getUsage().name();
        CheckValidCode.Response response = (CheckValidCode.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return response.data.accessToken;
    }

    /**
     * Sends CheckCancellation and copies all three flags into a new AccountCancellationInfo.
     */
    @Override
    public AccountCancellationInfo getCancellationInfo(final int businessCode) throws BusinessException {
        CheckCancellation request = new CheckCancellation();
        CheckCancellation.Response response = (CheckCancellation.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        AccountCancellationInfo info = new AccountCancellationInfo();
        info.setHasBindDev(response.data.bHaveBindDev);
        info.setHasShareDev(response.data.bHaveShareDev);
        info.setOpenPlatformUser(response.data.bOpenUser);
        return info;
    }

    /**
     * Sends Cancellation. Only the bound-device and open-platform flags are copied. The
     * shared-device flag stays at AccountCancellationInfo's default.
     */
    @Override
    public AccountCancellationInfo getAccountCancellation(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        Cancellation request = new Cancellation();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        Cancellation.Response response = (Cancellation.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        AccountCancellationInfo info = new AccountCancellationInfo();
        info.setHasBindDev(response.data.bHaveBindDev);
        info.setOpenPlatformUser(response.data.bOpenUser);
        return info;
    }

    /**
     * Sends ExportAccountInfo. Any non-null response returns true.
     */
    @Override
    public boolean hasAccount(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        ExportAccountInfo request = new ExportAccountInfo();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        ExportAccountInfo.Response response = (ExportAccountInfo.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends AccountUpGrade with account, signature, password and country. The reply is converted
     * through DCloudEntityChangeHelper.
     */
    @Override
    public UniUserInfo getUserInfoByKey(final String account, final String signature, final String password, final String country, final int businessCode) throws BusinessException {
        AccountUpGrade request = new AccountUpGrade();
        request.data.account = account;
        request.data.signature = signature;
        request.data.password = password;
        request.data.country = country;
        AccountUpGrade.Response response = (AccountUpGrade.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAccountUpgradeUserInfo(response);
    }

    /**
     * Three outcomes callers must tell apart. A null response or null data returns null. A null
     * result list returns an empty list. Otherwise there is one AccountState per element, in
     * server order, with duplicates kept.
     */
    @Override
    public List<AccountState> listAccountStates(ArrayList<String> userName, String isoCountryCode, int businessCode) throws BusinessException {
        List<AccountState> stateList = null;

        CheckAccountState request = new CheckAccountState();
        request.data.accounts = userName;
        // VisitorClient is a shared instance, so client info and access keys are set again on
        // every call and must come before request(). These settings stay in place for any later
        // VisitorClient request.
        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigString(101), "phone", "", "", "", isoCountryCode, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        CheckAccountState.Response response = (CheckAccountState.Response) VisitorClient.getInstance().request(request, businessCode);

        if (response == null || response.data == null) {
            return stateList;
        }

        List<CheckAccountState.ResponseData.ResultElement> result = response.data.result;
        stateList = new ArrayList<AccountState>();

        if (result == null) {
            return stateList;
        }

        for (int i = 0; i < result.size(); i++) {
            AccountState accountState = new AccountState();
            accountState.setAccount(result.get(i).account);
            accountState.setState(result.get(i).state);
            stateList.add(accountState);
        }
        return stateList;
    }

    /**
     * Sends CheckAccountOwner. Returns false when the response or its data is null, otherwise the
     * server's upgradeable flag.
     */
    @Override
    public boolean checkPair(String userAccountNumber, String isoCountryCode, int businessCode) throws BusinessException {
        boolean canChange = false;
        CheckAccountOwner request = new CheckAccountOwner();
        request.data.account = userAccountNumber;
        // Same VisitorClient setup as listAccountStates; it has to run before the request below.
        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfigString(101), "phone", "", "", "", isoCountryCode, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        CheckAccountOwner.Response response = (CheckAccountOwner.Response) VisitorClient.getInstance().request(request, businessCode);
        if (response == null || response.data == null) {
            return canChange;
        }
        canChange = response.data.upgradeable;
        return canChange;
    }

    /**
     * Device-level SirenStart with no channels. The countdown comes from the top-level time field.
     * The echoed client local time string is converted with TimeUtils.changeTimeStrToStamp.
     */
    @Override
    public SoundCameraStatusInfo getSoundStatus(String deviceId, String nowTime, int toLong) throws BusinessException {
        SirenStart request = new SirenStart();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = nowTime;
        // toLong is passed straight through as DCloudHelper.request's second argument.
        SirenStart.Response response = DCloudHelper.request(request, toLong);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setCountDownTime(response.data.time);
        soundCameraStatusInfo.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        return soundCameraStatusInfo;
    }

    /**
     * Device-level SirenStop. Success needs a non-null response with API return code "0"; any
     * other code throws BusinessException(9).
     */
    @Override
    public boolean isReady(String deviceId, int toLong) throws BusinessException {
        SirenStop request = new SirenStop();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        SirenStop.Response response = DCloudHelper.request(request, toLong);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Channel form of SirenStart. Only the first returned channel's time is used, even when
     * several channels were requested. A missing or empty channel list in the reply throws.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String nowTime, List<Integer> channelId, int toLong) throws BusinessException {
        SirenStart request = new SirenStart();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channels = toChannelStrings(channelId);
        request.data.clientLocalTime = nowTime;
        SirenStart.Response response = DCloudHelper.request(request, toLong);
        if (response == null || response.data == null || response.data.channels == null || response.data.channels.isEmpty()) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setCountDownTime(response.data.channels.get(0).time);
        soundCameraStatusInfo.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        return soundCameraStatusInfo;
    }

    /**
     * Channel form of SirenStop. Unlike isReady, the API return code is not checked, so any
     * non-null response returns true.
     */
    @Override
    public boolean setIntList(String deviceId, List<Integer> channelId, int toLong) throws BusinessException {
        SirenStop request = new SirenStop();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channels = toChannelStrings(channelId);
        SirenStop.Response response = DCloudHelper.request(request, toLong);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Never returns null. A null or empty input gives an empty list. For example, [1, 12] becomes
     * ["1", "12"], and a null element becomes "null" through String.valueOf(Object).
     */
    private List<String> toChannelStrings(List<Integer> channelId) {List<String> channels = new ArrayList<String>();
        if (channelId != null && channelId.size() > 0) {
            for (Integer id : channelId) {
                channels.add(String.valueOf(id));
            }
        }
        return channels;
    }

    /**
     * The countdown time arrives as a string and goes through Integer.parseInt. A null or
     * non-numeric value throws NumberFormatException, not BusinessException.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraInfo(String deviceId, String nowTime, int toLong) throws BusinessException {
        SirenGet request = new SirenGet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = nowTime;
        SirenGet.Response response = DCloudHelper.request(request, toLong);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setDeviceId(deviceId);
        soundCameraStatusInfo.setCountDownTime(Integer.parseInt(response.data.time));
        soundCameraStatusInfo.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        // Only the exact, case-sensitive string "on" counts as on. Any other value, including
        // null, gives off.
        soundCameraStatusInfo.setWhiteLightOn("on".equals(response.data.whiteLight));
        soundCameraStatusInfo.setSearchLightOn("on".equals(response.data.searchLight));
        return soundCameraStatusInfo;
    }

    /**
     * Sends SetDeviceCameraStatus for one channel. As with isReady, a return code other than "0"
     * throws.
     */
    @Override
    public boolean setFlagThree(String deviceId, String channelId, String enableType, boolean enable, int toLong) throws BusinessException {
        SetDeviceCameraStatus request = new SetDeviceCameraStatus();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.enableType = enableType;
        request.data.enable = enable;
        SetDeviceCameraStatus.Response response = DCloudHelper.request(request, toLong);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Builds one device element per entry in deviceFeatures and one channel element per map key.
     * Null or empty inputs add no elements. Both the request and the response go to
     * buildAbilityStatusInfo.
     */
    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceId, List<String> deviceFeatures, Map<String, List<String>> cameraFeatures, int toLong) throws BusinessException {
        DeviceAbilityEnableQuery request = new DeviceAbilityEnableQuery();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        if (deviceFeatures != null && !deviceFeatures.isEmpty()) {
            for (String feature : deviceFeatures) {
                DeviceAbilityEnableQuery.RequestData.DeviceElement element = new DeviceAbilityEnableQuery.RequestData.DeviceElement();
                element.type = feature;
                request.data.device.add(element);
            }
        }
        if (cameraFeatures != null && !cameraFeatures.keySet().isEmpty()) {
            // Channel elements follow the map's keySet iteration order.
            for (String key : cameraFeatures.keySet()) {
                DeviceAbilityEnableQuery.RequestData.ChannelsElement element = new DeviceAbilityEnableQuery.RequestData.ChannelsElement();
                List<String> values = cameraFeatures.get(key);
                // Map keys must be decimal integer strings; "2" becomes channel 2. Any other key
                // makes Integer.valueOf throw NumberFormatException before the request is sent.
                element.channelId = Integer.valueOf(key);
                element.type = values;
                request.data.channels.add(element);
            }
        }
        DeviceAbilityEnableQuery.Response response = DCloudHelper.request(request, toLong);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAbilityStatusInfo(request, response);
    }

/**
 * Implements ISaasService over the device open API. Each method builds one request bean and sends
 * it through DCloudHelper with the caller's timeout. Apart from getUploadInfo, each request
 * carries the token from getUserToken() and the device id. A missing or rejected reply becomes
 * BusinessException(9), never a false return.
 */

    /**
     * The scope of the ability switches depends on channelId. Empty means device-level switches,
     * "-1" means one element per entry of the channel array, and any other value sends a single
     * channel element. A null abilityStatusInfo returns false before any request is made.
     */
    @Override
    public boolean setAbilityStatus(String deviceId, String channelId, AbilityStatusInfo abilityStatusInfo, int httpTimeOut) throws BusinessException {
        if (abilityStatusInfo == null) {
            return false;
        }
        DeviceAbilityEnableConfig setConfig = new DeviceAbilityEnableConfig();
        setConfig.data.token = getUserToken();
        setConfig.data.deviceId = deviceId;
        if (TextUtils.isEmpty(channelId)) {
            List<DeviceAbilityEnableConfig.RequestData.DeviceElement> devices = new ArrayList<>();
            HashMap<String, String> deviceMap = abilityStatusInfo.getDeviceMap();
            // A null device map still sends the request, with an empty device list.
            if (deviceMap != null) {
                for (String key : deviceMap.keySet()) {
                    DeviceAbilityEnableConfig.RequestData.DeviceElement device = new DeviceAbilityEnableConfig.RequestData.DeviceElement();
                    device.type = key;
                    device.enable = deviceMap.get(key);
                    devices.add(device);
                }
            }
            setConfig.data.device = devices;
        } else if ("-1".equals(channelId)) {
            // all channels: one element per channel
            List<DeviceAbilityEnableConfig.RequestData.ChannelsElement> channels = new ArrayList<>();
            SparseArray<HashMap<String, String>> array = abilityStatusInfo.getChannelArray();
            // SparseArray walks keys in ascending order, so channels go out by rising channel
            // number. Each channel gets one detail per map key.
            for (int i = 0; i < array.size(); i++) {
                DeviceAbilityEnableConfig.RequestData.ChannelsElement channelsElement = new DeviceAbilityEnableConfig.RequestData.ChannelsElement();
                List<DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement> details = new ArrayList<>();
                HashMap<String, String> detailMap = array.valueAt(i);
                for (String key : detailMap.keySet()) {
                    DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement detail = new DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detail.type = key;
                    detail.enable = detailMap.get(key);
                    details.add(detail);
                }
                channelsElement.channelId = array.keyAt(i);
                channelsElement.detail = details;
                channels.add(channelsElement);
            }
            setConfig.data.channels = channels;
        } else {
            // single channel: one element, filled from the channel array
            List<DeviceAbilityEnableConfig.RequestData.ChannelsElement> channels = new ArrayList<>();
            DeviceAbilityEnableConfig.RequestData.ChannelsElement channelsElement = new DeviceAbilityEnableConfig.RequestData.ChannelsElement();
            SparseArray<HashMap<String, String>> array = abilityStatusInfo.getChannelArray();
            // Every pass overwrites channelId and detail on the same element. The one element sent
            // therefore carries the last, highest-key entry of the array, and its channelId comes
            // from that key, not from the argument.
            for (int i = 0; i < array.size(); i++) {
                List<DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement> details = new ArrayList<>();
                HashMap<String, String> detailMap = array.valueAt(i);
                for (String key : detailMap.keySet()) {
                    DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement detail = new DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detail.type = key;
                    detail.enable = detailMap.get(key);
                    details.add(detail);
                }
                channelsElement.channelId = array.keyAt(i);
                channelsElement.detail = details;
            }
            channels.add(channelsElement);
            setConfig.data.channels = channels;
        }
        DeviceAbilityEnableConfig.Response response = DCloudHelper.request(setConfig, httpTimeOut);
        // Success needs a reply whose API return code is "0"; a reply with any other code is
        // treated as failure.
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * A reply without data throws; otherwise the data is mapped by DCloudEntityChangeHelper.
     */
    @Override
    public ResponseMapInfo getResponseMap(String deviceId, int httpTimeOut) throws BusinessException {
        LightWorkModeList workModeList = new LightWorkModeList();
        workModeList.data.token = getUserToken();
        workModeList.data.deviceId = deviceId;
        LightWorkModeList.Response response = DCloudHelper.request(workModeList, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildLightWorkModeMap(response.data);
    }

    /**
     * The mode is sent as its decimal string, e.g. 2 becomes "2". Only a null reply counts as
     * failure here; the return code is not checked, so any reply returns true.
     */
    @Override
    public boolean setIntValue(String deviceId, int mode, int httpTimeOut) throws BusinessException {
        LightWorkModeSet workModeSet = new LightWorkModeSet();
        workModeSet.data.token = getUserToken();
        workModeSet.data.deviceId = deviceId;
        workModeSet.data.index = String.valueOf(mode);
        if ((LightWorkModeSet.Response) DCloudHelper.request(workModeSet, httpTimeOut) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public ResponseMapInfo fetchResponseMap(String deviceId, int httpTimeOut) throws BusinessException {
        LightTimeGet lightTimeGet = new LightTimeGet();
        lightTimeGet.data.token = getUserToken();
        lightTimeGet.data.deviceId = deviceId;
        LightTimeGet.Response response = DCloudHelper.request(lightTimeGet, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildLightTimeMap(response.data);
    }

    /**
     * The index is sent as a decimal string. As in setIntValue, any non-null reply returns true
     * whatever its return code.
     */
    @Override
    public boolean clearValue(String deviceId, int index, int httpTimeOut) throws BusinessException {
        LightTimeSet lightTimeSet = new LightTimeSet();
        lightTimeSet.data.token = getUserToken();
        lightTimeSet.data.deviceId = deviceId;
        lightTimeSet.data.index = String.valueOf(index);
        if ((LightTimeSet.Response) DCloudHelper.request(lightTimeSet, httpTimeOut) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The region string is forwarded unchanged. Only a null reply fails.
     */
    @Override
    public boolean syncTriple(String deviceId, String channelId, String region, int httpTimeOut) throws BusinessException {
        SetDeviceAlarmRegion setRegion = new SetDeviceAlarmRegion();
        setRegion.data.token = getUserToken();
        setRegion.data.deviceId = deviceId;
        setRegion.data.channelId = channelId;
        setRegion.data.region = region;
        if ((SetDeviceAlarmRegion.Response) DCloudHelper.request(setRegion, httpTimeOut) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * relateType must not be null, since its enum name is sent. The index picks the entry to
     * delete, and "0" is the only success code.
     */
    @Override
    public boolean bindRelation(Device.RelateType relateType, String deviceId, String channelId, int index, int httpTimeOut)
            throws BusinessException {
        DeviceRingtoneDelete text = new DeviceRingtoneDelete();
        text.data.token = getUserToken();
        text.data.deviceId = deviceId;
        text.data.index = index;
        text.data.relateType = relateType.name();
        // An empty channelId leaves the field unset rather than sending an empty string.
        if (!TextUtils.isEmpty(channelId)) {
            text.data.channelId = channelId;
        }
        DeviceRingtoneDelete.Response response = DCloudHelper.request(text, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The type is sent as the relate type string. A null or empty channelId leaves the channel
     * field out.
     */
    @Override
    public RingstoneConfig getRingtoneConfig(String deviceId, String channelId, String type, int httpTimeOut) throws BusinessException {
        ListDoorbellMusic musicList = new ListDoorbellMusic();
        musicList.data.token = getUserToken();
        musicList.data.deviceId = deviceId;
        musicList.data.relateType = type;
        if (!TextUtils.isEmpty(channelId)) {
            musicList.data.channelId = channelId;
        }
        ListDoorbellMusic.Response response = DCloudHelper.request(musicList, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The conversion goes through JSON, so the reply data's field names must line up with
        // RingstoneConfig.
        return (RingstoneConfig) EntityChangeHelper.convertViaJson(response.data, new TypeToken<RingstoneConfig>() {
        }.getType());
    }

    /**
     * Sends deviceId, index and type as the relate type. Success requires return code "0".
     */
    @Override
    public boolean setNamedOption(String id, String channerlId, int index, String type, int httpTimeOut) throws BusinessException {
        SetDoorbellMusic setDoorbellMusic = new SetDoorbellMusic();
        setDoorbellMusic.data.token = getUserToken();
        setDoorbellMusic.data.deviceId = id;
        setDoorbellMusic.data.index = index;
        setDoorbellMusic.data.relateType = type;
        SetDoorbellMusic.Response response = DCloudHelper.request(setDoorbellMusic, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Goes through CivilClient instead of DCloudHelper and sets no token. businessType must not be
     * null, since its enum name is sent, and length goes out as the number field.
     */
    @Override
    public UploadInfo getUploadInfo(UploadInfo.UploadType businessType, int length, int httpTimeOut) throws BusinessException {
        GetFileToken getFileToken = new GetFileToken();
        getFileToken.data.businessType = businessType.name();
        getFileToken.data.number = length;
        GetFileToken.Response response = (GetFileToken.Response) CivilClient.getInstance().request(getFileToken, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (UploadInfo) EntityChangeHelper.convertViaJson(response.data, new TypeToken<UploadInfo>() {
        }.getType());
    }

    /**
     * request and its relate type must not be null; name, ring type and url are copied from it
     * unchanged.
     */
    @Override
    public boolean uploadRing(String deviceId, String channelId, UploadRingRequest request, int httpTimeOut) throws BusinessException {
        DeviceRingtoneSet setText = new DeviceRingtoneSet();
        setText.data.token = getUserToken();
        setText.data.deviceId = deviceId;
        setText.data.name = request.getName();
        setText.data.type = request.getRingType();
        setText.data.url = request.getUrl();
        setText.data.relateType = request.getRelateType().name();
        if (!TextUtils.isEmpty(channelId)) {
            setText.data.channelId = channelId;
        }
        DeviceRingtoneSet.Response response = DCloudHelper.request(setText, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Only a null reply or missing data throws. The six alarm fields are copied one to one into a
     * new MotionRegionInfo.
     */
    @Override
    public MotionRegionInfo getMotionRegion(String deviceId, String channelId, int httpTimeout) throws BusinessException {
        GetDeviceAlarmParam getAlarmParam = new GetDeviceAlarmParam();
        getAlarmParam.data.token = getUserToken();
        getAlarmParam.data.deviceId = deviceId;
        getAlarmParam.data.channelId = channelId;
        GetDeviceAlarmParam.Response response = DCloudHelper.request(getAlarmParam, httpTimeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        MotionRegionInfo info = new MotionRegionInfo();
        info.setColumn(response.data.column);
        info.setRegion(response.data.region);
        info.setRow(response.data.row);
        info.setSensitive(response.data.sensitive);
        info.setStall(response.data.stall);
        info.setThreshold(response.data.threshold);
        return info;
    }

    /**
     * Maps a level from 1 to 5 onto a sensitivity and threshold pair. Higher levels raise
     * sensitivity and lower the threshold, e.g. level 3 sends sensitive 60 and threshold 8. Only a
     * null reply counts as failure.
     */
    @Override
    public boolean setOption(String deviceId, String channelId, int level, int httpTimeout) throws BusinessException {
        int threshold;
        int sensitir;
        switch (level) {
            case 1:
                sensitir = 40;
                threshold = 20;
                break;
            case 2:
                sensitir = 40;
                threshold = 8;
                break;
            case 3:
                sensitir = 60;
                threshold = 8;
                break;
            case 4:
                sensitir = 70;
                threshold = 3;
                break;
            case 5:
                sensitir = 80;
                threshold = 1;
                break;
            // Any other level, including 0 or a negative value, sends sensitivity 0 and threshold
            // 0.
            default:
                sensitir = 0;
                threshold = 0;
                break;
        }
        SetDeviceAlarmSensitivity alarmSensitivity = new SetDeviceAlarmSensitivity();
        alarmSensitivity.data.token = getUserToken();
        alarmSensitivity.data.deviceId = deviceId;
        alarmSensitivity.data.channelId = channelId;
        alarmSensitivity.data.sensitive = sensitir;
        alarmSensitivity.data.threshold = threshold;
        if ((SetDeviceAlarmSensitivity.Response) DCloudHelper.request(alarmSensitivity, httpTimeout) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The gear is sent as its decimal string. Any non-null reply returns true.
     */
    @Override
    public boolean removeWithRange(String deviceId, String channelId, int gearSet, int httpTimeout) throws BusinessException {
        DeviceAlarmGearSet deviceAlarmGearSet = new DeviceAlarmGearSet();
        deviceAlarmGearSet.data.token = getUserToken();
        deviceAlarmGearSet.data.deviceId = deviceId;
        deviceAlarmGearSet.data.channelId = channelId;
        deviceAlarmGearSet.data.gear = String.valueOf(gearSet);
        if ((DeviceAlarmGearSet.Response) DCloudHelper.request(deviceAlarmGearSet, httpTimeout) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The type list is passed through as given. A reply without data throws.
     */
    @Override
    public List<GearInfo> listGears(String deviceId, List<String> types, int httpTimeout) throws BusinessException {
        LightGearList lightGearList = new LightGearList();
        lightGearList.data.token = getUserToken();
        lightGearList.data.deviceId = deviceId;
        lightGearList.data.type = types;
        LightGearList.Response response = DCloudHelper.request(lightGearList, httpTimeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildGearInfoList(response.data);
    }

    /**
     * The value goes out as a decimal string. Only a null reply fails.
     */
    @Override
    public boolean checkWithRange(String deviceId, String type, int value, int httpTimeout) throws BusinessException {
        LightGearSet lightGearSet = new LightGearSet();
        lightGearSet.data.deviceId = deviceId;
        lightGearSet.data.token = getUserToken();
        lightGearSet.data.type = type;
        lightGearSet.data.value = String.valueOf(value);
        if ((LightGearSet.Response) DCloudHelper.request(lightGearSet, httpTimeout) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public PIRAreaInfo getPirArea(String deviceId, int httpTimeout) throws BusinessException {
        PirSensitivityList pirSensitivityList = new PirSensitivityList();
        pirSensitivityList.data.token = getUserToken();
        pirSensitivityList.data.deviceId = deviceId;
        PirSensitivityList.Response response = DCloudHelper.request(pirSensitivityList, httpTimeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildPirAreaInfo(response);
    }

    /**
     * Each key of the array becomes a zone index, with true sent as "on" and false as "off". For
     * example, {0:true, 2:false} gives [{0,"on"}, {2,"off"}]. An empty array sends an empty list
     * alongside the sensitivity.
     */
    @Override
    public boolean setSwitchArray(String deviceId, int sensitivity, SparseBooleanArray array, int httpTimeout) throws BusinessException {
        PirSensitivitySet pirSensitivitySet = new PirSensitivitySet();
        pirSensitivitySet.data.token = getUserToken();
        List<PirSensitivitySet.RequestData.ShapedEnableElement> shapedEnables = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            PirSensitivitySet.RequestData.ShapedEnableElement shapedEnableElement = new PirSensitivitySet.RequestData.ShapedEnableElement();
            shapedEnableElement.index = array.keyAt(i);
            shapedEnableElement.enable = array.valueAt(i) ? "on" : "off";
            shapedEnables.add(shapedEnableElement);
        }
        pirSensitivitySet.data.deviceId = deviceId;
        pirSensitivitySet.data.sensitivity = sensitivity;
        pirSensitivitySet.data.shapedEnable = shapedEnables;
        PirSensitivitySet.Response response = DCloudHelper.request(pirSensitivitySet, httpTimeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public CurWifiInfo getCurrentWifi(String deviceId, int httpTimeout) throws BusinessException {
        CurrentDeviceWifi currentDeviceWifi = new CurrentDeviceWifi();
        currentDeviceWifi.data.token = getUserToken();
        currentDeviceWifi.data.deviceId = deviceId;
        CurrentDeviceWifi.Response response = DCloudHelper.request(currentDeviceWifi, httpTimeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildCurWifiInfo(response);
    }

    @Override
    public WifiConfig getWifiConfig(String deviceId, int httpTimeOut) throws BusinessException {
        WifiAround wifiAround = new WifiAround();
        wifiAround.data.token = getUserToken();
        wifiAround.data.deviceId = deviceId;
        WifiAround.Response response = DCloudHelper.request(wifiAround, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildWifiConfig(response);
    }

    @Override
    public boolean setStringSix(String deviceId, String ssid, String bssid, String linkStr, String password, int httpTimeOut)
            throws BusinessException {
        ControlDeviceWifi controlDeviceWifi = new ControlDeviceWifi();
        controlDeviceWifi.data.token = getUserToken();
        controlDeviceWifi.data.deviceId = deviceId;
        controlDeviceWifi.data.ssid = ssid;
        controlDeviceWifi.data.bssid = bssid;
        // The null/empty test runs first, so equalsIgnoreCase is never called on null. Any value
        // other than "connect" in any letter case sends false.
        controlDeviceWifi.data.linkEnable = StringUtils.notNullNorEmpty(linkStr) && linkStr.equalsIgnoreCase("connect");
        controlDeviceWifi.data.password = password;
        ControlDeviceWifi.Response response = DCloudHelper.request(controlDeviceWifi, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends only the new record key. The info returned is always marked valid, because a rejected
     * reply throws instead of producing an invalid result.
     */
    @Override
    public VerifyEncryptInfo getVerifyEncrypt(String deviceId, String secretKey, int httpTimeOut) throws BusinessException {
        SetRecordSecretKey setRecordSecretKey = new SetRecordSecretKey();
        setRecordSecretKey.data.token = getUserToken();
        setRecordSecretKey.data.deviceId = deviceId;
        setRecordSecretKey.data.secretKey = secretKey;
        SetRecordSecretKey.Response response = DCloudHelper.request(setRecordSecretKey, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(true);
        return info;
    }

    /**
     * Sends only the old key; "0" is the only success code.
     */
    @Override
    public boolean hasPair(String deviceId, String oldSecrete, int httpTimeOut) throws BusinessException {
        SetRecordSecretKey setRecordSecretKey = new SetRecordSecretKey();
        setRecordSecretKey.data.token = getUserToken();
        setRecordSecretKey.data.deviceId = deviceId;
        setRecordSecretKey.data.oldSecretKey = oldSecrete;
        SetRecordSecretKey.Response response = DCloudHelper.request(setRecordSecretKey, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends both the old and the new key. On rejection it tries to throw the server's own result
     * code instead of the generic 9.
     */
    @Override
    public boolean checkTripleFlag(String deviceId, String oldSecrete, String secretKey, int httpTimeOut) throws BusinessException {
        SetRecordSecretKey setRecordSecretKey = new SetRecordSecretKey();
        setRecordSecretKey.data.token = getUserToken();
        setRecordSecretKey.data.deviceId = deviceId;
        setRecordSecretKey.data.secretKey = secretKey;
        setRecordSecretKey.data.oldSecretKey = oldSecrete;
        SetRecordSecretKey.Response response = DCloudHelper.request(setRecordSecretKey, httpTimeOut);
        if (response != null && "0".equals(response.getApiRetCode())) {
            return true;
        }
        // With no reply body there is nothing to parse, so the generic code is used.
        if (response == null || response.getBody() == null) {
            throw new BusinessException(9);
        }
        // surface the server's own error code when the body carries one
        OpenApiResponse apiResponse = JsonUtil.parseJSON(response.getBody(), OpenApiResponse.class);
        // A body that does not parse into a result also falls back to 9.
        if (apiResponse == null || apiResponse.getResult() == null) {
            throw new BusinessException(9);
        }
        throw new BusinessException(apiResponse.getResult().getCode());
    }

    /**
     * Resets the record key using only the new key, without the old one.
     */
    @Override
    public boolean initPair(String deviceId, String secretKey, int httpTimeOut) throws BusinessException {
        ResetRecordSecretKey setRecordSecretKey = new ResetRecordSecretKey();
        setRecordSecretKey.data.token = getUserToken();
        setRecordSecretKey.data.deviceId = deviceId;
        setRecordSecretKey.data.secretKey = secretKey;
        ResetRecordSecretKey.Response response = DCloudHelper.request(setRecordSecretKey, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * A reply without data throws; otherwise the data is mapped by DCloudEntityChangeHelper.
     */
    @Override
    public SummerTimeInfo getSummerTime(String deviceId, int httpTimeOut) throws BusinessException {
        TimeZoneQueryByDay timeZoneQueryByDay = new TimeZoneQueryByDay();
        timeZoneQueryByDay.data.token = getUserToken();
        timeZoneQueryByDay.data.deviceId = deviceId;
        TimeZoneQueryByDay.Response response = DCloudHelper.request(timeZoneQueryByDay, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildSummerTimeInfo(response.data);
    }

    /**
     * Area and time zone are always sent. Only a null reply fails.
     */
    @Override
    public boolean removeStringSix(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int httpTimeOut)
            throws BusinessException {
        TimeZoneConfigByDay timeZoneConfigByDay = new TimeZoneConfigByDay();
        timeZoneConfigByDay.data.token = getUserToken();
        timeZoneConfigByDay.data.deviceId = deviceId;
        timeZoneConfigByDay.data.areaIndex = areaIndex;
        timeZoneConfigByDay.data.timeZone = timeZone;
        // The summer time bounds are sent only as a pair. If either one is empty, both stay unset.
        if (!TextUtils.isEmpty(beginSunTime) && !TextUtils.isEmpty(endSunTime)) {
            timeZoneConfigByDay.data.beginSunTime = beginSunTime;
            timeZoneConfigByDay.data.endSunTime = endSunTime;
        }
        if ((TimeZoneConfigByDay.Response) DCloudHelper.request(timeZoneConfigByDay, httpTimeOut) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Unlike the by-day variant, the begin and end times are sent as given, even when empty or
     * null.
     */
    @Override
    public boolean checkStringSix(String deviceId, String areaIndex, String timeZone, String beginTime, String endTime, int httpTimeOut)
            throws BusinessException {
        TimeZoneConfigByWeek timeZoneConfigByWeek = new TimeZoneConfigByWeek();
        timeZoneConfigByWeek.data.token = getUserToken();
        timeZoneConfigByWeek.data.deviceId = deviceId;
        timeZoneConfigByWeek.data.areaIndex = areaIndex;
        timeZoneConfigByWeek.data.timeZone = timeZone;
        timeZoneConfigByWeek.data.beginSunTime = beginTime;
        timeZoneConfigByWeek.data.endSunTime = endTime;
        if ((TimeZoneConfigByWeek.Response) DCloudHelper.request(timeZoneConfigByWeek, httpTimeOut) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

/**
 * Implements ISaasService on the cloud API. Each method fills a request bean, usually with the
 * current user token, sends it with the caller's version and converts the reply. A missing reply
 * always becomes BusinessException(9). Several methods also treat any return code other than "0"
 * the same way, so callers cannot tell the two failures apart by code.
 */


    /**
     * Returns the type from the OtherRingTypeList reply; only a missing reply counts as failure.
     */
    @Override
    public int getMode(String deviceId, int version) throws BusinessException{
        OtherRingTypeList req = new OtherRingTypeList();
        req.data.token = getUserToken();
        req.data.deviceId = deviceId;

        OtherRingTypeList.Response mResponse = DCloudHelper.request(req, version);
        if (null == mResponse) {
            throw new BusinessException(9);
        }

        return mResponse.data.type;
    }

    @Override
    public boolean checkRange(String deviceId, int type, int version) throws BusinessException {
        OtherRingTypeNotify req = new OtherRingTypeNotify();
        req.data.token = getUserToken();
        req.data.deviceId = deviceId;
        req.data.type = type;

        OtherRingTypeNotify.Response mResponse = DCloudHelper.request(req, version);
        if (null == mResponse) {
            throw new BusinessException(9);
        }

        // Success needs only a reply. The return code is not checked, so a rejected request still
        // returns true.
        return true;
    }

    @Override
    public DeviceBindResult bindDevice(String deviceId, String deviceCode, String devicePass, String productId, String account, String accountType, String deviceUserName, String devicePasswd, String sn, int version) throws BusinessException {
        BindDevice req = new BindDevice();
        req.data.token = getUserToken();
        req.data.deviceId = deviceId;
        req.data.code = deviceCode;
        req.data.deviceUserName = deviceUserName;
        // The request carries the device id, the code and the device user name.
        BindDevice.Response mResponse = DCloudHelper.request(req, version);
        if (mResponse == null) {
            throw new BusinessException(9);
        }

        // Besides "0", the two DV codes count as a completed lookup rather than an error, because
        // they report who already holds the device.
        if (!"0".equals(mResponse.getApiRetCode()) && !"DV1003".equals(mResponse.getApiRetCode()) && !"DV1001".equals(mResponse.getApiRetCode())) {
            throw new BusinessException(9);
        }

        DeviceBindResult result = new DeviceBindResult();
        // A "0" reply leaves the bind status unset; only the DV codes fill it.
        if ("DV1003".equals(mResponse.getApiRetCode())) {
            result.setBindStatus("bindByMe");
        } else if ("DV1001".equals(mResponse.getApiRetCode())) {
            result.setBindStatus("bindByOther");
        }
        // The remaining text fields are always empty strings here, never null.
        result.setDeviceName("");
        result.setUserAccount("");
        result.setRecordSaveDays("");
        result.setStreamType("");
        result.setServiceTime("");
        return result;
    }

    @Override
    public DeviceAddInfo getDeviceAddByName(String deviceId, int version) throws BusinessException {
        BindDeviceInfo mDeviceBindDevice = new BindDeviceInfo();
        mDeviceBindDevice.data.token = getUserToken();
        mDeviceBindDevice.data.deviceId = deviceId;

        BindDeviceInfo.Response mResponse = DCloudHelper.request(mDeviceBindDevice, version);
        if (mResponse == null) {
            throw new BusinessException(9);
        }

        return DCloudEntityChangeHelper.buildBindDeviceAddInfo(mResponse.data);
    }

    @Override
    public boolean checkList(String deviceid, List<String> bindDeviceIds, int version) throws BusinessException {
        DoorbellLinkageAdd mDoorbellAdd = new DoorbellLinkageAdd();
        mDoorbellAdd.data.token = getUserToken();
        mDoorbellAdd.data.doorId = deviceid;
        mDoorbellAdd.data.bellIds = bindDeviceIds;

        DoorbellLinkageAdd.Response mResponse = DCloudHelper.request(mDoorbellAdd, version);
        // Both doorbell linkage calls require return code "0"; a reply with any other code fails
        // like a missing one.
        if (mResponse == null || !"0".equals(mResponse.getApiRetCode())) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public boolean toggleList(String deviceId, List<String> bindDeviceIds, int version) throws BusinessException {
        DoorbellLinkageDelete mDoorbellDelete = new DoorbellLinkageDelete();
        mDoorbellDelete.data.token = getUserToken();
        mDoorbellDelete.data.doorId = deviceId;
        mDoorbellDelete.data.bellIds = bindDeviceIds;
        DoorbellLinkageDelete.Response mResponse = DCloudHelper.request(mDoorbellDelete, version);
        if(mResponse == null || !"0".equals(mResponse.getApiRetCode())){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<RelateChimeInfo> listRelateChimes(String deviceId, int version) throws BusinessException {
        BellsLinkageList mDoorbellList = new BellsLinkageList();
        mDoorbellList.data.token = getUserToken();
        mDoorbellList.data.doorId = deviceId;
        BellsLinkageList.Response mResponse = DCloudHelper.request(mDoorbellList, version);
        // data is checked before conversion, since the list builder is handed it directly.
        if (null == mResponse || null == mResponse.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildChimeInfoList(mResponse.data);
    }

    @Override
    public List<DoorInfo> listDoors(String deviceId, int version) throws BusinessException {
        DoorsLinkageList mDoorbellList = new DoorsLinkageList();
        mDoorbellList.data.token = getUserToken();
        mDoorbellList.data.bellId = deviceId;
        DoorsLinkageList.Response mResponse = DCloudHelper.request(mDoorbellList, version);
        if (null == mResponse || null == mResponse.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildDoorInfoList(mResponse.data);
    }

    @Override
    public List<RingsInfo> listRings(String deviceId, int version) throws BusinessException {
        ListDoorbellMusic mDoorbellList = new ListDoorbellMusic();
        mDoorbellList.data.token = getUserToken();
        mDoorbellList.data.deviceId = deviceId;
        ListDoorbellMusic.Response mResponse = DCloudHelper.request(mDoorbellList, version);
        if (null == mResponse || null == mResponse.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildRingsInfoList(mResponse.data);
    }

    @Override
    public boolean toggleRange(String deviceId, int type, int version) throws BusinessException {
        SetDoorbellMusic mDoorbellList = new SetDoorbellMusic();
        mDoorbellList.data.token = getUserToken();
        mDoorbellList.data.deviceId = deviceId;
        mDoorbellList.data.index = type;
        // The chosen ring is sent as an index with relate type "device".
        mDoorbellList.data.relateType = "device";
        SetDoorbellMusic.Response mResponse = DCloudHelper.request(mDoorbellList, version);
        if(mResponse == null || !"0".equals(mResponse.getApiRetCode())){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public int getRetryCount(String deviceId, int version) throws BusinessException {
        GetDoorbellMusicVolume mDoorbellList = new GetDoorbellMusicVolume();
        mDoorbellList.data.token = getUserToken();
        mDoorbellList.data.deviceId = deviceId;
        GetDoorbellMusicVolume.Response mResponse = DCloudHelper.request(mDoorbellList, version);
        if (null == mResponse || null == mResponse.data) {
            throw new BusinessException(9);
        }
        // The value returned is the volume percent from the reply.
        return mResponse.data.percent;
    }

    @Override
    public boolean syncRange(String deviceId, int value, int version) throws BusinessException {
        SetDoorbellMusicVolume volume = new SetDoorbellMusicVolume();
        volume.data.token = getUserToken();
        volume.data.deviceId = deviceId;
        // The value is passed through as the percent with no range check here.
        volume.data.percent = value;

        SetDoorbellMusicVolume.Response response = DCloudHelper.request(volume, version);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public boolean setChannelList(int type , List<String> deviceIds, int version) throws BusinessException {
        DoorbellsTestRing mDoorbellList = new DoorbellsTestRing();
        mDoorbellList.data.token = getUserToken();
        // The type is sent as a decimal string index, e.g. 2 becomes "2"; deviceIds go as the bell
        // list.
        mDoorbellList.data.index = String.valueOf(type);
        mDoorbellList.data.bellIds = deviceIds;

        DoorbellsTestRing.Response mResponse = DCloudHelper.request(mDoorbellList, version);
        if(mResponse == null || !"0".equals(mResponse.getApiRetCode())){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean toggleStringOption(String deviceId, String username, String oldPwd, String newPwd, int version) throws BusinessException {
        // Sends ModifyDevicePwd; the old and new passwords go in plain request fields alongside
        // the user name.
        ModifyDevicePwd req = new ModifyDevicePwd();
        req.data.token = getUserToken();
        req.data.deviceId = deviceId;
        req.data.username = username;
        req.data.newPwd = newPwd;
        req.data.oldPwd = oldPwd;

        ModifyDevicePwd.Response resp = DCloudHelper.request(req, version);
        if (null == resp || !"0".equals(resp.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean hasTriple(String account, String accountType, String deviceName, int version) throws BusinessException {
        ModifyDeviceName req = new ModifyDeviceName();

        req.data.token = getUserToken();
        // channelId is set only for a non-empty accountType and otherwise keeps the request's
        // default.
        if (!TextUtils.isEmpty(accountType)) {
            req.data.channelId = accountType;
        }
        req.data.name = deviceName;
        // Here account carries the device id.
        req.data.deviceId = account;

        ModifyDeviceName.Response resp = DCloudHelper.request(req, version);
        if (null == resp || !"0".equals(resp.getApiRetCode())) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public String createShareLink(String username, String password, String deviceId, String checkCode, List<ShareInfo> shareInfos, int version) throws BusinessException {
        // Only the first ShareInfo is read, so the list must hold at least one entry. This call
        // goes through CivilClient and sets no token, unlike the DCloudHelper calls.
        SetShareDevice mSetDeviceShare = new SetShareDevice();
        mSetDeviceShare.data.deviceCode = deviceId;
        mSetDeviceShare.data.account = shareInfos.get(0).getAccount();
        // Operate types "1", "2" and "3" also carry an end time. Any other value, including empty
        // or null, is sent as "0" with functions only.
        if (!TextUtils.isEmpty(shareInfos.get(0).getOperateType()) && ("1".equals(shareInfos.get(0).getOperateType()) || "2".equals(shareInfos.get(0).getOperateType()) || "3".equals(shareInfos.get(0).getOperateType()))) {
            mSetDeviceShare.data.operateType = shareInfos.get(0).getOperateType();
            mSetDeviceShare.data.endTime = shareInfos.get(0).getEndTime();
            mSetDeviceShare.data.functions = shareInfos.get(0).getFunctions();
        } else {
            mSetDeviceShare.data.operateType = "0";
            mSetDeviceShare.data.functions = shareInfos.get(0).getFunctions();
        }
        try {
            // User name and password are both encrypted with the device id before sending.
            mSetDeviceShare.data.devName = DCloudHelper.encryptDevicePassword(username, deviceId);
            mSetDeviceShare.data.devPassword = DCloudHelper.encryptDevicePassword(password, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SetShareDevice.Response cancelDeviceShareResponse = (SetShareDevice.Response) CivilClient.getInstance().request(mSetDeviceShare, version);
        if (cancelDeviceShareResponse == null) {
            throw new BusinessException(9);
        }
        // Returns the userId field of the reply.
        return cancelDeviceShareResponse.data.userId;
    }

    @Override
    public boolean shareWithList(String deviceId, String checkCode, List<ShareInfo> infoList, int version) throws BusinessException {
        DeleteShareDevice mCancelDeviceShare = new DeleteShareDevice();
        mCancelDeviceShare.data.deviceCode = deviceId;

        // Accounts to remove are identified by userId.
        mCancelDeviceShare.data.accountType = "userId";
        if (infoList != null && !infoList.isEmpty()) {
            // Comma-separated list of the accounts to remove
            String userId = "";
            // Example: accounts "a" and "b" give "a,b". While the string is still empty the next
            // account replaces it, so an empty or null first account leaves no leading comma.
            for (ShareInfo s : infoList) {
                if(TextUtils.isEmpty(userId)) {
                    userId = s.getAccount();
                } else {
                    userId = userId + "," + s.getAccount();
                }
            }
            mCancelDeviceShare.data.account = userId;
        }

        // Operate type and reason come from the first entry only, so a non-null list must hold at
        // least one entry. An empty operate type is sent as "0", and an empty reason is left out.
        if (infoList != null) {
            mCancelDeviceShare.data.operateType = TextUtils.isEmpty(infoList.get(0).getOperateType())?"0":infoList.get(0).getOperateType();
            if(!TextUtils.isEmpty(infoList.get(0).getCancelReason())) {
                mCancelDeviceShare.data.reason = infoList.get(0).getCancelReason();
            }
        } else {
            // With no list, no account is set and the operate type is "0".
            mCancelDeviceShare.data.operateType = "0";
        }

        DeleteShareDevice.Response cancelDeviceShareResponse = (DeleteShareDevice.Response) CivilClient.getInstance().request(mCancelDeviceShare, version);
        if (cancelDeviceShareResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public DeviceShareInfo getDeviceShare(String deviceId, String checkCode, int version) throws BusinessException {
        GetDeviceSharedInfo getDeviceSharedInfo = new GetDeviceSharedInfo();
        getDeviceSharedInfo.data.deviceCode = deviceId;

        // Share info is read through CivilClient by device code, without a token.
        GetDeviceSharedInfo.Response mResponse = (GetDeviceSharedInfo.Response) CivilClient.getInstance().request(getDeviceSharedInfo, version);

        if (mResponse == null) {
            throw new BusinessException(9);
        }

        return DCloudEntityChangeHelper.buildDeviceShareInfo(mResponse.data);
    }

    @Override
    public UpgradeInfo getUpgradeInfo(String deviceIdList, int version) throws BusinessException {
        DeviceVersionList req = new DeviceVersionList();
        req.data.token = getUserToken();
        // deviceIdList is passed on as one string, unsplit.
        req.data.deviceIds = deviceIdList;
        DeviceVersionList.Response resp = DCloudHelper.request(req, version);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildUpgradeInfo(resp.data);
    }

    @Override
    public boolean kickPair(String account, String accountType, int version) throws BusinessException {
        // Requests an upgrade of the device given as account; success needs return code "0".
        UpgradeDevice req = new UpgradeDevice();
        req.data.token = getUserToken();
        req.data.deviceId = account;
        UpgradeDevice.Response mResponse = DCloudHelper.request(req, version);
        if (mResponse == null || !"0".equals(mResponse.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public UpgradeStatusInfo getUpgradeStatusById(String account, int version) throws BusinessException {
        UpgradeProcessDevice req = new UpgradeProcessDevice();
        req.data.token = getUserToken();
        req.data.deviceId = account;
        UpgradeProcessDevice.Response mResponse = DCloudHelper.request(req, version);
        if (mResponse == null || mResponse.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo info = new UpgradeStatusInfo();
        info.setPercent(mResponse.data.percent);
        info.setStatus(mResponse.data.status);
        return info;
    }

    @Override
    public UpgradeStatusInfo getUpgradeStatus(String account, String accountType, int version) throws BusinessException {
        RemoteDeviceUpgradeProgressGet req = new RemoteDeviceUpgradeProgressGet();
        req.data.token = getUserToken();
        req.data.deviceId = account;
        // accountType is sent as the serial number.
        req.data.sn = accountType;
        RemoteDeviceUpgradeProgressGet.Response resp = DCloudHelper.request(req, version);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }

        UpgradeStatusInfo info = new UpgradeStatusInfo();
        info.setPercent(resp.data.percent);
        info.setStatus(resp.data.status);
        return info;
    }

    @Override
    public boolean modifyPair(String account, String accountType, int version) throws BusinessException {
        UnBindDevice req = new UnBindDevice();
        req.data.token = getUserToken();
        req.data.deviceId = account;
        UnBindDevice.Response resp = DCloudHelper.request(req, version);
        // Only a missing reply counts as failure; the return code is not checked.
        if (resp==null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<DHDeviceLite> listDeviceLites(ArrayList<Boolean> reqResult, long bindId, int limit, String type, String needApInfo, int version) throws BusinessException{
        DeviceOpenList req = new DeviceOpenList();
        req.data.token = getUserToken();
        // bindId and limit are sent as decimal strings, e.g. 0 and 20 become "0" and "20".
        req.data.bindId = String.valueOf(bindId);
        req.data.limit = String.valueOf(limit);
        req.data.type = type;
        req.data.needApInfo = needApInfo;
        DeviceOpenList.Response resp = DCloudHelper.request(req, version);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        // reqResult is an output. True is appended only for return code "0", and the list is never
        // cleared, so a reused list keeps results of earlier calls. A reply with data but another
        // code still returns the converted list.
        if ("0".equals(resp.getApiRetCode())) {
            LogHelper.d("blue", "DCloud deviceBasicListPageGet reqResult set true", null);
            reqResult.add(true);
        }

        return DCloudEntityChangeHelper.buildOpenDeviceLiteList(resp.data);
    }

    @Override
    public DeviceAndChannelEntityList getDeviceChannels(List<DHDeviceLite> lites, int version) throws BusinessException{
        DeviceOpenDetailList req = new DeviceOpenDetailList();
        req.data.token = getUserToken();

        // One element per lite, in the same order, each with the device id and its channel ids;
        // lites must not be null.
        List<DeviceOpenDetailList.RequestData.DeviceListElement> elements = new ArrayList<>();
        DeviceOpenDetailList.RequestData.DeviceListElement element;
        for (DHDeviceLite lite : lites) {
            element = new DeviceOpenDetailList.RequestData.DeviceListElement();
            element.deviceId = lite.getDeviceId();
            element.channelList = lite.getChannelIds();
            elements.add(element);
        }
        req.data.deviceList = elements;

        DeviceOpenDetailList.Response resp = DCloudHelper.request(req, version);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }


        // The token is read again and handed to the builder along with the reply data.
        return DCloudEntityChangeHelper.buildOpenDeviceEntityList(resp.data, getUserToken());
    }

    @Override
    public DeviceAddInfo getDeviceAddInfo(String account, String accountType, String accountPassword, String accountGroupId, String groupId, int version) throws BusinessException {
        UnBindDeviceInfo mDeviceUnBindDevice = new UnBindDeviceInfo();
        mDeviceUnBindDevice.data.token = getUserToken();
        mDeviceUnBindDevice.data.deviceId = account;
        UnBindDeviceInfo.Response mResponse = DCloudHelper.request(mDeviceUnBindDevice, version);
        if (mResponse == null) {
            throw new BusinessException(9);
        }

        // Both DV codes return without converting data. DV1003 gives an empty owner, while DV1001
        // reads the owner from the reply data.
        if ("DV1003".equals(mResponse.getApiRetCode()) || "DV1001".equals(mResponse.getApiRetCode())) {
            DeviceAddInfo result = new DeviceAddInfo();
            if ("DV1003".equals(mResponse.getApiRetCode())) {
                result.setBindStatus("bindByMe");
                result.setBindAcount("");
                result.setDeviceModel("");
            } else if ("DV1001".equals(mResponse.getApiRetCode())) {
                result.setBindStatus("bindByOther");
                result.setBindAcount(mResponse.data.owner);
                result.setDeviceModel("");
            }
            return result;
        }

        // data is needed only for the other return codes. Any code other than the two DV ones,
        // including "0", is converted from data.
        if (mResponse.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildUnbindDeviceAddInfo(mResponse.data);
    }

    @Override
    public DeviceAddInfo getDeviceAddById(String account, int version) throws BusinessException {
        DeviceOnline req = new DeviceOnline();
        req.data.token = getUserToken();
        req.data.deviceId = account;
        DeviceOnline.Response resp = DCloudHelper.request(req, version);

        if(resp == null || resp.data == null){
            throw new BusinessException(9);
        }

        DeviceAddInfo info = new DeviceAddInfo();
        // onLine "0" and "1" map to offline and online; any other value leaves the status unset.
        if ("0".equals(resp.data.onLine)) {
            info.setStatus("offline");
        } else if ("1".equals(resp.data.onLine)) {
            info.setStatus("online");
        }
        return info;
    }

    @Override
    public DeviceAddInfo getDeviceAddInfoByCode(String account, int version) throws BusinessException {
        QueryOpenDeviceChannelInfo req = new QueryOpenDeviceChannelInfo();
        req.data.token = getUserToken();
        req.data.deviceIds = account;
        QueryOpenDeviceChannelInfo.Response resp = DCloudHelper.request(req, version);

        if(null == resp || resp.data == null){
            throw new BusinessException(9);
        }
        DeviceAddInfo info = new DeviceAddInfo();
        // Starts offline. Only the first device's status is compared, ignoring case, so an empty
        // or missing list stays offline.
        info.setStatus("offline");
        //根据返回状态判断设备是否在线
        if (null != resp.data.devices && resp.data.devices.size() > 0
                && "online".equalsIgnoreCase(resp.data.devices.get(0).status)) {
            info.setStatus("online");
        }
        return info;
    }

    @Override
    public boolean notifyPair(String account, String accountType, int version) throws BusinessException {
        AlarmPushSwitchGet req = new AlarmPushSwitchGet();
        req.data.token = getUserToken();
        req.data.deviceId = account;
        // accountType is sent as the channel id.
        req.data.channelId = accountType;
        AlarmPushSwitchGet.Response resp = DCloudHelper.request(req, version);
        if (null == resp || resp.data == null) {
            throw new BusinessException(9);
        }

        // Returns the push switch state from the reply.
        return resp.data.enable;
    }

    @Override
    public boolean setFlag(String account, String accountType, boolean flag, int version) throws BusinessException {
        AlarmPushSwitchSet req = new AlarmPushSwitchSet();
        req.data.token = getUserToken();
        req.data.deviceId = account;
        req.data.channelId = accountType;
        req.data.enable = flag;
        AlarmPushSwitchSet.Response mResponse = DCloudHelper.request(req, version);
        // Only a missing reply counts as failure here; the return code is not checked.
        if (null == mResponse) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getStringById(int version) throws BusinessException {
        WifiCheckAddrGet req = new WifiCheckAddrGet();
        req.data.token = getUserToken();
        WifiCheckAddrGet.Response resp = DCloudHelper.request(req, version);
        if (null == resp || resp.data == null) {
            throw new BusinessException(9);
        }
        // Returns the address field from the WifiCheckAddrGet reply.
        return resp.data.addr;
    }

/**
 * ISaasService implementation exposed through ARouter. Each method builds one request, hands it to
 * DCloudHelper or CivilClient, and maps the returned response. Whenever the response (or, in some
 * methods, its data) is missing, the method throws BusinessException(9) rather than returning a
 * default.
 */


    @Override
    public String getStringByRange(String uid, int deviceCode, int sdcardProgress) throws BusinessException {
        // Unlike the alarm-gateway calls further down, the first four methods authenticate with
        // the user token and go through DCloudHelper, not CivilClient.
        RecoverSDCard arcDeviceReq = new RecoverSDCard();
        arcDeviceReq.data.token = getUserToken();
        arcDeviceReq.data.deviceId = uid;
        // The int code is sent as a string channel id, so 0 becomes "0".
        arcDeviceReq.data.channelId = String.valueOf(deviceCode);
        // sdcardProgress is passed unchanged as the second argument to DCloudHelper.request, in
        // the same place the other methods pass requestFlag.
        RecoverSDCard.Response response = DCloudHelper.request(arcDeviceReq, sdcardProgress);
        if (response != null && response.data != null) {
            return response.data.result;
        }
        throw new BusinessException(9);
    }

    @Override
    public List<Long> listLongIds(String uid, int longList) throws BusinessException {
        DeviceStorage deviceStorage = new DeviceStorage();
        deviceStorage.data.token = getUserToken();
        deviceStorage.data.deviceId = uid;
        DeviceStorage.Response response = DCloudHelper.request(deviceStorage, longList);
        if (response != null && response.data != null) {
            // The order of this two-element list is the contract: index 0 is total bytes and index
            // 1 is used bytes. For example, totalBytes 64000 and usedBytes 16000 give [64000,
            // 16000].
            List<Long> result = new ArrayList<>(2);
            result.add(Long.valueOf(response.data.totalBytes));
            result.add(Long.valueOf(response.data.usedBytes));
            return result;
        }
        throw new BusinessException(9);
    }

    @Override
    public LightTimeSectionInfo getLightTimeSection(String uid, List<Integer> deviceCodeList, int requestFlag) throws BusinessException {
        SearchLightTimeSectionGet req = new SearchLightTimeSectionGet();
        req.data.token = getUserToken();
        req.data.deviceId = uid;
        // The caller's list is assigned to the request as is. An empty list sends an empty channel
        // list.
        req.data.channels = deviceCodeList;
        SearchLightTimeSectionGet.Response response = DCloudHelper.request(req, requestFlag);
        if (response != null && response.data != null) {
            return DCloudEntityChangeHelper.buildLightTimeSectionInfo(response);
        }
        throw new BusinessException(9);

    }

    @Override
    public boolean setLightTimeSection(String uid, LightTimeSectionInfo info, int requestFlag) throws BusinessException {
        SearchLightTimeSectionSet req = new SearchLightTimeSectionSet();
        req.data.token = getUserToken();
        req.data.deviceId = uid;
        List<SearchLightTimeSectionSet.RequestData.ChannelsElement> channelsElements = new ArrayList<>();
        for (ChannelsElement channelsElement : info.getChannels()) {
            SearchLightTimeSectionSet.RequestData.ChannelsElement bean=new SearchLightTimeSectionSet.RequestData.ChannelsElement();
            bean.channelId = channelsElement.getChannelId();
            List<SearchLightTimeSectionSet.RequestData.ChannelsElement.RulesElement> rulesElements=new ArrayList<>();
            for(TimeSlice sliceBean:channelsElement.getRules()){
                SearchLightTimeSectionSet.RequestData.ChannelsElement.RulesElement rule=new SearchLightTimeSectionSet.RequestData.ChannelsElement.RulesElement();
                rule.beginTime = sliceBean.getBeginTime();
                rule.endTime = sliceBean.getEndTime();
                rule.period = sliceBean.getPeriod();
                rulesElements.add(rule);
            }
            bean.rules = rulesElements;
            channelsElements.add(bean);
        }
        req.data.channels = channelsElements;
        SearchLightTimeSectionSet.Response response = DCloudHelper.request(req, requestFlag);
        // Success only requires a non-null response. response.data is not inspected, so this never
        // returns false.
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }


    @Override
    public List<ArcDeviceInfo> listArcDevices(List<ArcDeviceReq> userDevices, int requestFlag) throws BusinessException {
        GetListInfo getListInfo = new GetListInfo();
        List<GetListInfo.RequestData.ParamElement> param = new ArrayList<>();
        for (ArcDeviceReq deviceReq : userDevices) {
            GetListInfo.RequestData.ParamElement element = new GetListInfo.RequestData.ParamElement();
            element.deviceId = deviceReq.getDeviceId();
            // The element is added only after both credentials are encoded. If encoding throws,
            // that device is left out, so fewer devices than userDevices may be sent.
            try {
                LogUtil.i("deviceReq.getDevUser(): " + deviceReq.getDevUser());
                // Device credentials are encrypted with the device id before being sent
                element.devUser = DCloudHelper.encryptDevicePassword(deviceReq.getDevUser(), deviceReq.getDeviceId());
                element.devPassword = DCloudHelper.encryptDevicePassword(deviceReq.getDevPassword(), deviceReq.getDeviceId());
                param.add(element);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        getListInfo.data.param = param;
        GetListInfo.Response Response = (GetListInfo.Response) CivilClient.getInstance().request(getListInfo, requestFlag);
        if (Response != null && Response.data != null) {
            return DCloudEntityChangeHelper.buildArcDeviceInfoList(Response.data.results);
        }
        throw new BusinessException(9);
    }

    @Override
    public ArcDeviceInfo getArcDeviceInfo(ArcDeviceReq arcDeviceReq, int requestFlag) throws BusinessException {
        GetOneNetworkInfo getListInfo = new GetOneNetworkInfo();
        getListInfo.data.deviceId = arcDeviceReq.getDeviceId();
        try {
            getListInfo.data.devUser = DCloudHelper.encryptDevicePassword(arcDeviceReq.getDevUser(), arcDeviceReq.getDeviceId());
            getListInfo.data.devPassword = DCloudHelper.encryptDevicePassword(arcDeviceReq.getDevPassword(), arcDeviceReq.getDeviceId());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetOneNetworkInfo.Response Response = (GetOneNetworkInfo.Response) CivilClient.getInstance().request(getListInfo, requestFlag);
        if (Response != null && Response.data != null) {
            return DCloudEntityChangeHelper.buildOneNetworkArcDeviceInfo(Response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public ArrayList<AreaRoomBean> listAreaRooms(String uid, String name, String pwd, int requestFlag) throws BusinessException {
        GetAllAreaRoomInfo getAllAreaRoomInfo = new GetAllAreaRoomInfo();
        getAllAreaRoomInfo.data.deviceId = uid;
        try {
            getAllAreaRoomInfo.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            getAllAreaRoomInfo.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetAllAreaRoomInfo.Response response = (GetAllAreaRoomInfo.Response) CivilClient.getInstance().request(getAllAreaRoomInfo, requestFlag);
        if (response != null && response.data != null) {
            return DCloudEntityChangeHelper.buildAreaRoomList(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public int getCountByKey(String uid, String name, String pwd, String arcPart, int requestFlag) throws BusinessException {
        AddRoom getAllAreaRoomInfo = new AddRoom();
        getAllAreaRoomInfo.data.deviceId = uid;
        try {
            getAllAreaRoomInfo.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            getAllAreaRoomInfo.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getAllAreaRoomInfo.data.roomName = arcPart;
        AddRoom.Response response = (AddRoom.Response) CivilClient.getInstance().request(getAllAreaRoomInfo, requestFlag);
        if (response != null && response.data != null) {
            return response.data.roomId;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setDevicePair(String uid, String name, String pwd, int arcPart, int requestFlag) throws BusinessException {
        DeleteRoom getAllAreaRoomInfo = new DeleteRoom();
        getAllAreaRoomInfo.data.deviceId = uid;
        try {
            getAllAreaRoomInfo.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            getAllAreaRoomInfo.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getAllAreaRoomInfo.data.roomId = arcPart;
        DeleteRoom.Response response = (DeleteRoom.Response) CivilClient.getInstance().request(getAllAreaRoomInfo, requestFlag);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setAreaRooms(String uid, String name, String pwd, List<AreaRoomBean> list, int requestFlag) throws BusinessException {
        UpdateRoom getAllAreaRoomInfo = new UpdateRoom();
        getAllAreaRoomInfo.data.deviceId = uid;
        try {
            getAllAreaRoomInfo.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            getAllAreaRoomInfo.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        List<UpdateRoom.RequestData.RoomsElement> param = new ArrayList<>();
        for (AreaRoomBean room : list) {
            UpdateRoom.RequestData.RoomsElement element = new UpdateRoom.RequestData.RoomsElement();
            element.enable = room.isEnable();
            element.roomId = room.getId();
            element.roomName = room.getName();
            element.zone = room.getZone();
            param.add(element);
        }
        getAllAreaRoomInfo.data.rooms = param;
        UpdateRoom.Response response = (UpdateRoom.Response) CivilClient.getInstance().request(getAllAreaRoomInfo, requestFlag);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setDeviceConfig(String deviceId, String devUser, String devPassword, String sn, String channelId, String type, String property, int requestFlag) throws BusinessException {
        AddSmartDev request = new AddSmartDev();
        request.data.deviceId = deviceId;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(devUser, deviceId);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.sn = sn;
        // channelId fills the request's type field.
        request.data.type = channelId;
        request.data.senseMethod = type;
        request.data.model = property;
        AddSmartDev.Response response = (AddSmartDev.Response) CivilClient.getInstance().request(request, requestFlag);
        // Only the response is null-checked before result is read.
        if (response != null) {
            return response.data.result;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean applyStringOption(String uid, String name, String pwd, String deviceCode, int requestFlag) throws BusinessException {
        DeleteSmartDev request = new DeleteSmartDev();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.sn = deviceCode;
        DeleteSmartDev.Response response = (DeleteSmartDev.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            return response.data.result;
        }
        throw new BusinessException(9);
    }

    @Override
    public ArrayList<ArcPhoneBean> listArcPhones(String uid, String name, String pwd, int requestFlag) throws BusinessException {
        GetCommunicationList request = new GetCommunicationList();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetCommunicationList.Response response = (GetCommunicationList.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            return DCloudEntityChangeHelper.buildArcPhoneList(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setListPair(String uid, String name, String pwd, String sms, List<String> send, List<String> allow, int requestFlag) throws BusinessException {
        AddCommunicationList request = new AddCommunicationList();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.mobile = sms;
        request.data.smsEventType = send;
        request.data.callEventType = allow;
        AddCommunicationList.Response response = (AddCommunicationList.Response) CivilClient.getInstance().request(request, requestFlag);
        // Any non-null response counts as success; response.data is not read.
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean removeTriple(String uid, String name, String pwd, int item, int requestFlag) throws BusinessException {
        DeleteCommunicationList request = new DeleteCommunicationList();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.index = item;
        DeleteCommunicationList.Response response = (DeleteCommunicationList.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setDeviceLists(String uid, String name, String pwd, int item, String sms, List<String> send, List<String> allow, int requestFlag) throws BusinessException {
        UpdateCommunicationList request = new UpdateCommunicationList();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.index = item;
        request.data.mobile = sms;
        request.data.smsEventType = send;
        request.data.callEventType = allow;
        UpdateCommunicationList.Response response = (UpdateCommunicationList.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public ArcPartInfo getArcPartInfo(String uid, String name, String pwd, String deviceCode, int requestFlag) throws BusinessException {
        GetSmartDevInfo request = new GetSmartDevInfo();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.sn = deviceCode;
        GetSmartDevInfo.Response response = (GetSmartDevInfo.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            return DCloudEntityChangeHelper.buildArcPartInfo(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<ArcPartInfo> listArcParts(String uid, String name, String pwd, int requestFlag) throws BusinessException {
        GetSmartDevAndRoomInfo request = new GetSmartDevAndRoomInfo();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        GetSmartDevAndRoomInfo.Response response = (GetSmartDevAndRoomInfo.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            return DCloudEntityChangeHelper.buildSmartDevAndRoomPartList(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setStringPair(String uid, String name, String pwd, String deviceCode, int item, int requestFlag) throws BusinessException {
        UpdateSmartDev request = new UpdateSmartDev();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.sn = deviceCode;
        // The relayEnable value is what separates this request from the one in hasStringOption,
        // which sends 2.
        request.data.relayEnable = 1;
        request.data.relayIndex = item;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            // A response without data reads as false, the same as a reported failure. Only a null
            // response throws.
            if (response.data != null) {
                return response.data.result;
            } else return false;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean hasStringOption(String uid, String name, String pwd, String deviceCode, int requestFlag) throws BusinessException {
        UpdateSmartDev request = new UpdateSmartDev();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.sn = deviceCode;
        request.data.relayEnable = 2;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            if (response.data != null) {
                return response.data.result;
            } else return false;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean updateSmartDevice(UpdateSmartDevReq updateSmartDevReq, int requestFlag) throws BusinessException {
        UpdateSmartDev request = new UpdateSmartDev();
        // The device id from the request object is both the deviceId and the encryption key.
        request.data.deviceId = updateSmartDevReq.getDeviceId();
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(updateSmartDevReq.getDevUser(), updateSmartDevReq.getDeviceId());
            request.data.devPassword = DCloudHelper.encryptDevicePassword(updateSmartDevReq.getDevPassword(), updateSmartDevReq.getDeviceId());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.sn = updateSmartDevReq.getSn();
        request.data.smartDevListSosEnable = updateSmartDevReq.isSmartDevListSosEnable();
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            if (response.data != null) {
                return response.data.result;
            } else return false;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean initStringOption(String uid, String name, String pwd, String deviceCode, int requestFlag) throws BusinessException {
        DeleteSmartDev request = new DeleteSmartDev();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.sn = deviceCode;
        DeleteSmartDev.Response response = (DeleteSmartDev.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            if (response.data != null) {
                return response.data.result;
            } else return false;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean leaveTriple(String uid, String name, String pwd, int requestFlag) throws BusinessException {
        GetChassisIntrusion request = new GetChassisIntrusion();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetChassisIntrusion.Response response = (GetChassisIntrusion.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            if (response.data != null) {
                return response.data.alarmBellEnable;
            } else return false;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean removeFlagThree(String uid, String name, String pwd, boolean enable, int requestFlag) throws BusinessException {
        UpdateChassisIntrusion request = new UpdateChassisIntrusion();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.alarmBellEnable = enable;
        UpdateChassisIntrusion.Response response = (UpdateChassisIntrusion.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean modifyTriple(String uid, String name, String pwd, int requestFlag) throws BusinessException {
        GetDisableBeepLinkage request = new GetDisableBeepLinkage();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetDisableBeepLinkage.Response response = (GetDisableBeepLinkage.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            if (response.data != null) {
                return response.data.enable;
            } else return false;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean checkFlagThree(String uid, String name, String pwd, boolean enable, int requestFlag) throws BusinessException {
        SetDisableBeepLinkage request = new SetDisableBeepLinkage();
        request.data.deviceId = uid;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(name, uid);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(pwd, uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.enable = enable;
        SetDisableBeepLinkage.Response response = (SetDisableBeepLinkage.Response) CivilClient.getInstance().request(request, requestFlag);
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }

/**
 * Registered through the ARouter Route annotation as the ISaasService implementation. Every method
 * builds one request for a single device, sends it through the CivilClient singleton, and passes
 * its last int argument straight to request, whatever that parameter is named.
 */

    @Override
    public boolean notifyTriple(String devId, String userName, String password, int securityMode) throws BusinessException {
        GetAreaArmModeInfo info = new GetAreaArmModeInfo();
        info.data.deviceId = devId;
        // Both device credentials are encrypted with the device id as the second argument, so the
        // same user name gives different ciphertext per device. If encoding fails, the exception
        // is only printed and the request is still sent with devUser and devPassword as the
        // request object held them.
        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(userName, devId);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, devId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A null response becomes BusinessException(9). With a response but no data, the result is
        // false instead of an exception.
        GetAreaArmModeInfo.Response response = (GetAreaArmModeInfo.Response) CivilClient.getInstance().request(info, securityMode);

        if (null == response) {
            throw new BusinessException(9);
        }
        // Returns false when the response has no data, so false can mean either disabled or
        // nothing reported.
        return (null != response.data) && response.data.systemStatusCheckEnable;
    }

    @Override
    public boolean toggleFlagThree(String tag, String userName, String password, boolean enable, int method) throws BusinessException {
        UpdateAreaArmMode info = new UpdateAreaArmMode();
        info.data.deviceId = tag;
        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(userName, tag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, tag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        info.data.systemStatusCheckEnable = enable;
        UpdateAreaArmMode.Response response = (UpdateAreaArmMode.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        // Only a null response counts as failure. Any non-null response returns true without its
        // contents being inspected.
        return true;
    }

    @Override
    public boolean openTriple(String tag, String userName, String password, int method) throws BusinessException {
        GetLightGlobalInfo info = new GetLightGlobalInfo();
        info.data.deviceId = tag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(userName, tag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, tag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetLightGlobalInfo.Response response = (GetLightGlobalInfo.Response) CivilClient.getInstance().request(info, method);

        if (null == response) {
            throw new BusinessException(9);
        }
        // Only the first entry of results is read. A null data gives false, but when data is
        // present, results must hold at least one entry.
        return (null != response.data) && response.data.results.get(0).lightGlobalEnable;
    }

    @Override
    public boolean syncFlagThree(String tag, String userName, String password, boolean listeninig, int method) throws BusinessException {
        UpdateLightGlobal info = new UpdateLightGlobal();
        info.data.deviceId = tag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(userName, tag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, tag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The single flag is sent as a one-element list, the shape the enables field takes.
        List<Boolean> flagArray = new ArrayList<Boolean>();
        flagArray.add(listeninig);
        info.data.enables = flagArray;
        UpdateLightGlobal.Response response = (UpdateLightGlobal.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getNameByKey(String devId, int method) throws BusinessException {
        GetHeartbeatTime info = new GetHeartbeatTime();
        info.data.deviceId = devId;
        GetHeartbeatTime.Response response = (GetHeartbeatTime.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        // This method sends no device credentials and reads response.data without a null check. A
        // response that carries no data ends in a NullPointerException rather than
        // BusinessException(9).
        return response.data.heartbeatTime;
    }

    @Override
    public boolean probePair(String tag, String timeout, int method) throws BusinessException {
        SetHeartbeatTime info = new SetHeartbeatTime();
        info.data.deviceId = tag;
        // The timeout string is sent unchanged as heartbeatTime, with no credentials, so it must
        // already be in the form the device expects.
        info.data.heartbeatTime = timeout;
        SetHeartbeatTime.Response response = (SetHeartbeatTime.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean syncStringSix(String tag, String userName, String password, String token, String transactionId, int method) throws BusinessException {
        // The UpdateSmartDev calls in this class all follow one shape: device id, encrypted
        // credentials, the sensor serial in sn, and exactly one changed attribute. Success is
        // response.data.result, which is false when data is null.
        UpdateSmartDev info = new UpdateSmartDev();
        info.data.deviceId = tag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(userName, tag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, tag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        info.data.sn = token;
        // The transactionId parameter is sent as sensorType.
        info.data.sensorType = transactionId;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return (null != response.data) && response.data.result;
    }

    @Override
    public boolean applyStringSix(String tag, String userName, String password, String token, String messages, int method) throws BusinessException {
        UpdateSmartDev info = new UpdateSmartDev();
        info.data.deviceId = tag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(userName, tag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, tag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        info.data.sn = token;
        // The messages parameter is sent as inputType.
        info.data.inputType = messages;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return (null != response.data) && response.data.result;

    }

    @Override
    public boolean checkStringSixFlag(String tag, String userName, String password, String token, String typhoon, int method) throws BusinessException {
        UpdateSmartDev info = new UpdateSmartDev();
        info.data.deviceId = tag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(userName, tag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, tag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        info.data.sn = token;
        // The alarm type string also decides wirelessDevConfigFullDayAlarm below, so both fields
        // change together.
        info.data.alarmType = typhoon;
        // every alarm type except intrusion alarms all day long
        if ("Intrusion".equals(typhoon)) {
            // The check is written with the literal first, so a null alarm type does not throw and
            // gets the full-day setting of true.
            info.data.wirelessDevConfigFullDayAlarm = false;
        } else {
            info.data.wirelessDevConfigFullDayAlarm = true;
        }

        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return (null != response.data) && response.data.result;

    }

    @Override
    public ArrayList<ArcTimeDefenceBean> listTimeDefences(String deviceId, String user, String sequence, int sensitivity) throws BusinessException {

        GetScenseMode info = new GetScenseMode();
        info.data.deviceId = deviceId;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, deviceId);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(sequence, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        GetScenseMode.Response response;
        response = (GetScenseMode.Response) CivilClient.getInstance().request(info, sensitivity);
        if (null == response) {
            throw new BusinessException(9);
        }

        // The raw response data is handed to the converter without a null check here.
        return DCloudEntityChangeHelper.buildArcTimeDefenceList(response.data);
    }


    @Override
    public boolean setTimeDefence(String deviceId, String user, String code, ArcTimeDefenceBean tDefence, int sensitivity) throws BusinessException {

        AddScenseMode info = new AddScenseMode();
        info.data.deviceId = deviceId;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, deviceId);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(code, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // tDefence must be non-null, since every scene field is copied from it before the request
        // is built.
        info.data.timeEnable = tDefence.isTimeEnable();
        info.data.timeName = tDefence.getTimeName();
        info.data.time = tDefence.getTime();
        info.data.timeProfileId = tDefence.getTimeProfileId();
        info.data.timeRepeatDay = tDefence.getTimeRepeatDay();
        info.data.profileSceneId = tDefence.getProfileSceneId();
        info.data.profileName = tDefence.getProfileName();
        info.data.profileAddress = tDefence.getProfileAddress();
        info.data.forceArming = tDefence.getForceArming();

        AddScenseMode.Response response;

        response = (AddScenseMode.Response) CivilClient.getInstance().request(info, sensitivity);

        if (null == response) {
            throw new BusinessException(9);
        }

        return true;
    }


    @Override
    public boolean checkTripleRange(String detTag, String user, String password, int number, int typhoon) throws BusinessException {

        DeleteScenseMode info = new DeleteScenseMode();
        info.data.deviceId = detTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, detTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, detTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The given number is sent as scenseId on a DeleteScenseMode request, so the device
        // removes that scene. The method returns true for any non-null response.
        info.data.scenseId = number;

        DeleteScenseMode.Response response = (DeleteScenseMode.Response) CivilClient.getInstance().request(info, typhoon);

        if (null == response) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public boolean removeTimeDefence(String devTag, String username, String password, ArcTimeDefenceBean timeDefence, int method) throws BusinessException {
        UpdateScenseMode info = new UpdateScenseMode();

        info.data.deviceId = devTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(username, devTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, devTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //update scene
        info.data.timeEnable = timeDefence.isTimeEnable();
        // The time profile id goes into profileId here, while AddScenseMode in setTimeDefence
        // takes it as timeProfileId. This update also sends no profileSceneId.
        info.data.profileId = timeDefence.getTimeProfileId();
        info.data.timeName = timeDefence.getTimeName();
        info.data.time = timeDefence.getTime();
        info.data.timeRepeatDay = timeDefence.getTimeRepeatDay();
        info.data.profileName = timeDefence.getProfileName();
        info.data.profileAddress = timeDefence.getProfileAddress();
        info.data.forceArming = timeDefence.getForceArming();

        UpdateScenseMode.Response response = (UpdateScenseMode.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean hasStringSix(String deviceTag, String user, String password, String token, String retroType, int method) throws BusinessException {

        UpdateSmartDev info = new UpdateSmartDev();
        info.data.deviceId = deviceTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, deviceTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, deviceTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        info.data.sn = token;
        // The retroType parameter is sent as the device name.
        info.data.name = retroType;

        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return (null != response.data) && response.data.result;

    }

    @Override
    public boolean setFlagOption(String deviceTag, String user, String password, String serialNo, int beepNumber, boolean beep, int cycleIndex) throws BusinessException {

        UpdateSmartDev info = new UpdateSmartDev();
        info.data.deviceId = deviceTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, deviceTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, deviceTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        info.data.sn = serialNo;
        // beepNumber becomes smartDevListVolume and beep becomes smartDevListBeepIndication. Both
        // go in one request.
        info.data.smartDevListVolume = beepNumber;
        info.data.smartDevListBeepIndication = beep;

        // cycleIndex is the value passed to request here.
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(info, cycleIndex);
        if (null == response) {
            throw new BusinessException(9);
        }
        return (null != response.data) && response.data.result;

    }

    @Override
    public boolean removeStringPair(String deviceTag, String user, String password, String serialNo, int keepAliveBrightness, int method) throws BusinessException {
        UpdateSmartDev info = new UpdateSmartDev();
        info.data.deviceId = deviceTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, deviceTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, deviceTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        info.data.sn = serialNo;
        // keepAliveBrightness is sent as smartDevListDuration.
        info.data.smartDevListDuration = keepAliveBrightness;

        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return (null != response.data) && response.data.result;

    }

    @Override
    public boolean checkStringPair(String deviceTag, String user, String password, String serialNo, int keepAliveInterval, int method) throws BusinessException {

        UpdateSmartDev info = new UpdateSmartDev();
        info.data.deviceId = deviceTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, deviceTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, deviceTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        info.data.sn = serialNo;
        // keepAliveInterval is sent as smartDevListRssi.
        info.data.smartDevListRssi = keepAliveInterval;

        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return (null != response.data) && response.data.result;
    }

    @Override
    public boolean toggleStringPair(String deviceTag, String user, String password, String mute3gFlow, int beepCount, int method) throws BusinessException {
        UpdateSmartDev info = new UpdateSmartDev();
        info.data.deviceId = deviceTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, deviceTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, deviceTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The mute3gFlow parameter is used as the sensor serial number, and beepCount as
        // smartDevBeepVolume.
        info.data.sn = mute3gFlow;
        info.data.smartDevBeepVolume = beepCount;

        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return (null != response.data) && response.data.result;

    }

    @Override
    public boolean setDeviceNamed(String devTag, String username, String value, int operation, String remainRecordDays, int method) throws BusinessException {

        TestPhone info = new TestPhone();
        info.data.deviceId = devTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(username, devTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(value, devTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // operation is sent as the TestPhone index, and remainRecordDays as testType. The value
        // parameter is the device password.
        info.data.index = operation;
        info.data.testType = remainRecordDays;

        TestPhone.Response response = (TestPhone.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public ArcSetModeBean setArcMode(String devTag, String userName, String password, String armOperate, String mode, String name, List<Integer> roomList, int method) throws BusinessException {

        SetAllAreaAlarmMode info = new SetAllAreaAlarmMode();
        info.data.deviceId = devTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(userName, devTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, devTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The armOperate parameter fills the request's profile field, and name fills the request's
        // armOperate field. Callers must order their arguments to match these fields, not the
        // parameter names.
        info.data.profile = armOperate;
        info.data.mode = mode;
        info.data.name = userName;
        info.data.pwd = password;
        info.data.armOperate = name;
        // The room list is copied only when non-null and non-empty. Otherwise roomIds keeps
        // whatever value the request object was created with.
        if (null != roomList && roomList.size() > 0) {
            info.data.roomIds = roomList;
        }

        SetAllAreaAlarmMode.Response response = (SetAllAreaAlarmMode.Response) CivilClient.getInstance().request(info, method);
        // A response with null data is treated the same as no response. That guarantees
        // toSetModeBean always receives non-null data.
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildArcSetModeBean(response.data);
    }

    @Override
    public ArcSetModeBean queryArcMode(String value, String key, String trigoclease, String roomList, String code, String armOperate, List<Integer> mode, int reset) throws BusinessException {

        SetAllAreaAlarmMode info = new SetAllAreaAlarmMode();
        info.data.deviceId = value;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(key, value);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(trigoclease, value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        info.data.profile = roomList;
        info.data.mode = code;
        // Unlike setArcMode, roomIds is assigned unconditionally here, so a null or empty list is
        // passed through as is.
        info.data.roomIds = mode;
        info.data.name = key;
        info.data.pwd = trigoclease;
        info.data.armOperate = armOperate;
        SetAllAreaAlarmMode.Response response = (SetAllAreaAlarmMode.Response) CivilClient.getInstance().request(info, reset);
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildArcSetModeBean(response.data);
    }

    @Override
    public boolean setDeviceTriple(String devTag, String user, String tripleGroup, int checkEveryTime, int scenseId, int method) throws BusinessException {
        UpdateGateway info = new UpdateGateway();
        info.data.deviceId = devTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, devTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(tripleGroup, devTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // checkEveryTime is sent as heartbeatInterval and scenseId as heartbeatOfflineTimes.
        // tripleGroup is encrypted as the device password.
        info.data.heartbeatInterval = checkEveryTime;
        info.data.heartbeatOfflineTimes = scenseId;

        UpdateGateway.Response response = (UpdateGateway.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public ArcWiredNetWorkBean getWiredNetwork(String devTag, String user, String password, int routingNumber) throws BusinessException {

        GetWiredNetwork info = new GetWiredNetwork();
        info.data.deviceId = devTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, devTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, devTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        GetWiredNetwork.Response response = (GetWiredNetwork.Response) CivilClient.getInstance().request(info, routingNumber);
        if (null == response) {
            throw new BusinessException(9);
        }

        // response.data goes to the converter unchecked, as in listTimeDefences.
        return DCloudEntityChangeHelper.buildWiredNetWorkBean(response.data);
    }

    @Override
    public boolean setWiredNetwork(String devTag, String user, String password, ArcWiredNetWorkBean wiredNet, int method) throws BusinessException {

        SetWiredNetwork info = new SetWiredNetwork();

        info.data.deviceId = devTag;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, devTag);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, devTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // wiredNet must be non-null. All five network fields, including the DHCP flag, are sent
        // together in one request.
        info.data.dhcpEnable = wiredNet.isDhcpEnable();
        info.data.ipAddress = wiredNet.getIpAddress();
        info.data.subnetMask = wiredNet.getSubnetMask();
        info.data.defaultGateway = wiredNet.getDefaultGateway();
        info.data.dnsServers = wiredNet.getDnsServers();

        SetWiredNetwork.Response response = (SetWiredNetwork.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public ArcSIMNetWorkBean getSimNetwork(String deviceId, String user, String password, int method) throws BusinessException {
        GetCellular info = new GetCellular();
        info.data.deviceId = deviceId;

        try {
            info.data.devUser = DCloudHelper.encryptDevicePassword(user, deviceId);
            info.data.devPassword = DCloudHelper.encryptDevicePassword(password, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetCellular.Response response = (GetCellular.Response) CivilClient.getInstance().request(info, method);
        if (null == response) {
            throw new BusinessException(9);
        }

        // The cellular data is converted without a null check here, as with the wired network.
        return DCloudEntityChangeHelper.buildSimNetWorkBean(response.data);
    }

/**
 * Routed implementation of ISaasService. Each method builds one fresh request, encrypts the device
 * credentials with the device UUID where the request takes them, and sends it through the shared
 * CivilClient with the caller's seq. A null response always becomes BusinessException(9).
 */


    /**
     * Pushes cellular settings for up to four slots. The returned true only means a response
     * arrived; the response body is not read.
     */
    @Override
    public boolean setSimNetwork(String devUuid, String username, String password, ArcSIMNetWorkBean mSIMNetWorkBean, int seq) throws BusinessException {
        SetCellular setCellular = new SetCellular();
        setCellular.data.deviceId = devUuid;
        try {
            // Both the username and the password go through the same helper, keyed by devUuid. If
            // encoding fails, the stack trace is printed and the request is still sent with
            // devUser and devPassword as the request object left them. Every method below that
            // sends credentials does the same.
            setCellular.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            setCellular.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A SIM slot is sent only when its bean is present. A null bean leaves that slot out of
        // the request rather than sending it as disabled. This first slot carries only the
        // activate flag, while the numbered slots carry the full APN, auth and flux settings.
        if (mSIMNetWorkBean.getSimBean() != null) {
            SetCellular.RequestData.W3g w3gSim = new SetCellular.RequestData.W3g();
            w3gSim.activate = mSIMNetWorkBean.getSimBean().isEnable();
            setCellular.data.w3g = w3gSim;
        }
        if (mSIMNetWorkBean.getSim1Bean() != null) {
            SetCellular.RequestData.W3g1 w3g1 = new SetCellular.RequestData.W3g1();
            w3g1.activate = mSIMNetWorkBean.getSim1Bean().isEnable();
            w3g1.apn = mSIMNetWorkBean.getSim1Bean().getApn();
            w3g1.authMode = mSIMNetWorkBean.getSim1Bean().getAuthMode();
            w3g1.userName = mSIMNetWorkBean.getSim1Bean().getUserName();
            w3g1.password = mSIMNetWorkBean.getSim1Bean().getPassword();
            w3g1.dailNumber = mSIMNetWorkBean.getSim1Bean().getDailNumber();
            w3g1.w3gflux = mSIMNetWorkBean.getSim1Bean().getW3gflux();
            setCellular.data.w3g1 = w3g1;
        }
        if (mSIMNetWorkBean.getSim2Bean() != null) {
            SetCellular.RequestData.W3g2 w3g2 = new SetCellular.RequestData.W3g2();
            w3g2.activate = mSIMNetWorkBean.getSim2Bean().isEnable();
            w3g2.apn = mSIMNetWorkBean.getSim2Bean().getApn();
            w3g2.authMode = mSIMNetWorkBean.getSim2Bean().getAuthMode();
            w3g2.userName = mSIMNetWorkBean.getSim2Bean().getUserName();
            w3g2.password = mSIMNetWorkBean.getSim2Bean().getPassword();
            w3g2.dailNumber = mSIMNetWorkBean.getSim2Bean().getDailNumber();
            w3g2.w3gflux = mSIMNetWorkBean.getSim2Bean().getW3gflux();
            setCellular.data.w3g2 = w3g2;
        }
        if (mSIMNetWorkBean.getSim3Bean() != null) {
            SetCellular.RequestData.W3g3 w3g3 = new SetCellular.RequestData.W3g3();
            w3g3.activate = mSIMNetWorkBean.getSim3Bean().isEnable();
            w3g3.apn = mSIMNetWorkBean.getSim3Bean().getApn();
            w3g3.authMode = mSIMNetWorkBean.getSim3Bean().getAuthMode();
            w3g3.userName = mSIMNetWorkBean.getSim3Bean().getUserName();
            w3g3.password = mSIMNetWorkBean.getSim3Bean().getPassword();
            w3g3.dailNumber = mSIMNetWorkBean.getSim3Bean().getDailNumber();
            w3g3.w3gflux = mSIMNetWorkBean.getSim3Bean().getW3gflux();
            setCellular.data.w3g3 = w3g3;
        }
        // Any non-null response counts as success, whatever it contains.
        SetCellular.Response response = (SetCellular.Response) CivilClient.getInstance().request(setCellular, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Despite the get prefix, this returns the enable flag itself. A response without data gives
     * false rather than an exception, so false can mean either disabled or no data.
     */
    @Override
    public boolean getNetAccessPriority(String devUuid, String username, String password, int seq) throws BusinessException {
        GetNetAccessPriority getNetAccessPriority = new GetNetAccessPriority();
        getNetAccessPriority.data.deviceId = devUuid;
        try {
            getNetAccessPriority.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            getNetAccessPriority.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetNetAccessPriority.Response response = (GetNetAccessPriority.Response) CivilClient.getInstance().request(getNetAccessPriority, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.enable;
        }
        return false;
    }

    /**
     * Returns true whenever a response arrives. The device's answer is not read.
     */
    @Override
    public boolean setNetAccessPriority(String devUuid, String username, String password, boolean enable, int seq) throws BusinessException {
        SetNetAccessPriority d = new SetNetAccessPriority();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.enable = enable;
        SetNetAccessPriority.Response response = (SetNetAccessPriority.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Lists Wi-Fi networks seen by the device.
     */
    @Override
    public List<ArcWifiNetWorkBean> listWifiNetworks(String devUuid, String username, String password, int seq) throws BusinessException {
        GetWifiList getWifiList = new GetWifiList();
        getWifiList.data.deviceId = devUuid;
        try {
            getWifiList.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            getWifiList.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The interface name and SSID value are fixed here and are not taken from the caller.
        getWifiList.data.name = "eth2";
        getWifiList.data.ssid = "*";
        GetWifiList.Response response = (GetWifiList.Response) CivilClient.getInstance().request(getWifiList, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        // response.data is handed to the converter as is, even when null. Only a null response
        // throws.
        return DCloudEntityChangeHelper.buildWifiNetWorkList(response.data);
    }

    /**
     * Sets only sn and the LED indication flag on a fresh UpdateSmartDev, so no other accessory
     * setting is sent with it. Returns the device's result flag. Missing data gives false, and a
     * missing response throws.
     */
    @Override
    public boolean setPartLedIndication(String devUuid, String username, String password, String curDeviceId, boolean isKeyLight, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.smartDevListLedIndication = isKeyLight;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * Same pattern as the LED setter, but the request takes the external power check as an int.
     */
    @Override
    public boolean setPartExPowerCheck(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        // true maps to 1 and false to 0.
        if (enable) {
            d.data.exPowerCheck = 1;
        } else {
            d.data.exPowerCheck = 0;
        }
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * Same pattern, for the alarm LED indication flag alone.
     */
    @Override
    public boolean setPartAlarmLedIndication(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.smartDevListAlarmLedIndication = enable;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * Same pattern, for the LED enable flag alone.
     */
    @Override
    public boolean setPartLedEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.ledEnable = enable;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * The action string is forwarded unchanged as the status field, with no check on its value.
     */
    @Override
    public boolean setPartStatus(String devUuid, String username, String password, String curDeviceId, String action, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.status = action;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * Same pattern, for the full-day alarm flag alone.
     */
    @Override
    public boolean setPartFullDayAlarm(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.wirelessDevConfigFullDayAlarm = enable;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * The boolean picks one of two fixed profile names rather than toggling a flag.
     */
    @Override
    public boolean setPartArmProfile(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        List<String> lists = new ArrayList<>();
        // The profile list always holds exactly one entry: "AtHome" when enable is true and
        // "Outdoor" otherwise.
        if (enable) {
            lists.add("AtHome");
            d.data.alarmArmProfile = lists;
        } else {
            lists.add("Outdoor");
            d.data.alarmArmProfile = lists;
        }
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * Same pattern, for the alarm delay enable flag.
     */
    @Override
    public boolean setPartAlarmDelayEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.alarmDelayEnable = enable;
        // This is the only setter here that explicitly nulls alarmArmProfile next to its own
        // field. The other UpdateSmartDev setters leave it as the new request holds it.
        d.data.alarmArmProfile = null;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * The bell setting is sent as a one-entry integer list, not as a boolean.
     */
    @Override
    public boolean setPartBellEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        // The list always holds exactly one entry: -1 when enabling and -2 when disabling.
        ArrayList<Integer> lists = new ArrayList<>();
        if (enable) {
            lists.add(-1);
        } else {
            lists.add(-2);
        }
        d.data.wirelessDevConfigBellEnable = lists;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    @Override
    public boolean setPartRecordEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.smartDevListRecordEnable = enable;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    @Override
    public boolean setPartExtAlarmEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.smartDevListExtAlarmEnable = enable;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * Both delays go in one request and are forwarded without any range check. disarmingDelay goes
     * to alarmDisableDelay, and armingDelay goes to alarmEnableDelay.
     */
    @Override
    public boolean setPartAlarmDelay(String devUuid, String username, String password, String curDeviceId, int disarmingDelay, int armingDelay, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.alarmDisableDelay = disarmingDelay;
        d.data.alarmEnableDelay = armingDelay;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    @Override
    public boolean setPartSubSystem(String devUuid, String username, String password, String curDeviceId, int subs, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        // The single subsystem is wrapped in a one-element list, so subs 2 is sent as [2].
        List<Integer> subSystems = new ArrayList<>();
        subSystems.add(subs);
        d.data.smartDevListSubSystems = subSystems;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * The sensitivity is forwarded without any range check.
     */
    @Override
    public boolean setPartSensitivity(String devUuid, String username, String password, String curDeviceId, int sensitivity, int timeout) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.smartDevListSensitivity = sensitivity;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * type is sent as testFunctionType in the same request as the enable flag.
     */
    @Override
    public boolean setPartTestEnable(String devUuid, String username, String password, String curDeviceId, String type, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.testEnable = enable;
        d.data.testFunctionType = type;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    @Override
    public boolean setPartVolumeTest(String devUuid, String username, String password, String curDeviceId, String status, boolean enable, int seq) throws BusinessException {
        UpdateSmartDev d = new UpdateSmartDev();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        d.data.smartDevListVolumeTest = enable;
        UpdateSmartDev.Response response = (UpdateSmartDev.Response) CivilClient.getInstance().request(d, seq);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data != null) {
            return response.data.result;
        }
        return false;
    }

    /**
     * Unlike the setters, a response without data throws BusinessException(9) here, so the
     * converter never receives null data.
     */
    @Override
    public ArcGetAccessoryStatus getAccessoryStatus(String devUuid, String username, String password, String curDeviceId, int seq) throws BusinessException {
        GetAccessoryStatus d = new GetAccessoryStatus();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.sn = curDeviceId;
        GetAccessoryStatus.Response response = (GetAccessoryStatus.Response) CivilClient.getInstance().request(d, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
    }

    /**
     * Id is forwarded unchanged as roomId, null included. A response without data throws.
     */
    @Override
    public List<AlarmPartEntity> listAlarmParts(String devUuid, String username, String password, Integer Id, int seq) throws BusinessException {
        GetSmartDevInfo d = new GetSmartDevInfo();
        d.data.deviceId = devUuid;
        try {
            d.data.devUser = DCloudHelper.encryptDevicePassword(username, devUuid);
            d.data.devPassword = DCloudHelper.encryptDevicePassword(password, devUuid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        d.data.roomId = Id;
        GetSmartDevInfo.Response response = (GetSmartDevInfo.Response) CivilClient.getInstance().request(d, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAlarmPartEntityList(response.data);
    }

    /**
     * This request carries no device credentials, only the device and accessory identifiers. A
     * response without data throws.
     */
    @Override
    public ArcPartUpgrade getPartUpgrade(String devUuid, String curDeviceId, int seq) throws BusinessException {
        GetAddApInfo d = new GetAddApInfo();
        d.data.deviceId = devUuid;
        d.data.sn = curDeviceId;
        GetAddApInfo.Response response = (GetAddApInfo.Response) CivilClient.getInstance().request(d, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildApUpgradeInfo(response.data);
    }

    /**
     * The image is sent as the caller's Base64 string; no encoding happens here. No credentials
     * are sent.
     */
    @Override
    public UploadImageBean getUploadImage(String devUuid, String imageBase64Str, int seq) throws BusinessException {
        UploadImage setUploadImage = new UploadImage();
        setUploadImage.data.deviceId = devUuid;
        setUploadImage.data.pic = imageBase64Str;
        UploadImage.Response response = (UploadImage.Response) CivilClient.getInstance().request(setUploadImage, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildUploadImageBean(response.data);
    }

    /**
     * The Android URLs map to deviceImageUrl and smallDeviceImageUrl, and the iOS URLs map to
     * buyImageUrl and smallBuyImageUrl.
     */
    @Override
    public boolean setUnbindOrder(String devUuid, String imageAndroidUrl, String imageIosUrl, String smallImageAndoidUrl,
                           String smallImageIosUrl, String emailStr, int seq) throws BusinessException {
        SetUnbindOrder setUnbindOrder = new SetUnbindOrder();
        setUnbindOrder.data.deviceId = devUuid;
        setUnbindOrder.data.deviceImageUrl = imageAndroidUrl;
        // Null iOS and small image URLs become empty strings. imageAndroidUrl and emailStr are
        // sent as given, null included.
        setUnbindOrder.data.buyImageUrl = (imageIosUrl == null) ? ("") : (imageIosUrl);
        setUnbindOrder.data.smallDeviceImageUrl = (smallImageAndoidUrl == null) ? ("") : (smallImageAndoidUrl);
        setUnbindOrder.data.smallBuyImageUrl = (smallImageIosUrl == null) ? ("") : (smallImageIosUrl);
        setUnbindOrder.data.applyEmail = emailStr;
        SetUnbindOrder.Response response = (SetUnbindOrder.Response) CivilClient.getInstance().request(setUnbindOrder, seq);
        // Returns true once data is present. Its contents are not inspected.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

/**
 * Implements ISaasService as a routed service. Every method builds one request, sends it with the
 * caller's timeout through CivilClient or VisitorClient, and throws BusinessException(9) when the
 * response or its data is null.
 */


    @Override
    public boolean updateTriple(String deviceId, String sn, String packageUrl, int timeout) throws BusinessException {
        /** 升级设备
          接口 UpgradeAp
          输入参数data
          deviceId 设备ID
          sn 设备序列号
          packageUrl 升级包url
        */
        UpgradeAp request = new UpgradeAp();
        request.data.deviceId = deviceId; // 设备id
        request.data.sn = sn; // 设备序列号
        request.data.packageUrl = packageUrl; // 升级包url
        UpgradeAp.Response response = (UpgradeAp.Response) CivilClient.getInstance().request(request, timeout);
        // Only a missing response or missing data is treated as failure. The fields inside data
        // are returned without further checks.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.result;
        }
    }

    @Override
    public UpgradeStatusInfo queryUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException {
        /** 查询升级进度
          接口 GetApUpgradeProgress
          输入参数data
          deviceId 设备ID
          sn 设备序列号
        */
        GetApUpgradeProgress request = new GetApUpgradeProgress();
        request.data.deviceId = deviceId; // 设备id
        request.data.sn = sn; // 设备序列号
        GetApUpgradeProgress.Response response = (GetApUpgradeProgress.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return DCloudEntityChangeHelper.buildUpgradeStatusInfo(response.data);
        }
    }

    @Override
    public String getStringTriple(String deviceId, String devName, String devPassword, int timeout) throws BusinessException {
        /** 获取门禁数量
         接口 GetAccessControlNum
         输入参数data
         deviceId 设备deviceId
         devName 设备用户名
         devPassword 设备密码
         */
        GetAccessControlNum request = new GetAccessControlNum();
        request.data.deviceId = deviceId;
        try {
            //加密用户名
            String encryDevName = DCloudHelper.encryptDevicePassword(devName, deviceId);
            //加密密码
            String encryDevPwd = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
            request.data.devName = encryDevName;
            request.data.devPassword = encryDevPwd;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        GetAccessControlNum.Response response = (GetAccessControlNum.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.accessControlNum;
        }
    }

    @Override
    public boolean toggleTripleRange(String deviceId, String devName, String devPassword, int doorIndex, int timeout) throws BusinessException {
        /** 打开门禁
         接口 OpenAccessControl
         输入参数data
         deviceId 设备deviceId
         devName 设备用户名
         devPassword 设备密码
         doorIndex 门索引
         */
        OpenAccessControl request = new OpenAccessControl();
        request.data.deviceId = deviceId;
        try {
            //加密用户名
            String encryDevName = DCloudHelper.encryptDevicePassword(devName, deviceId);
            //加密密码
            String encryDevPwd = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
            request.data.devName = encryDevName;
            request.data.devPassword = encryDevPwd;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The door index is sent as text, so 2 becomes "2".
        request.data.doorIndex = String.valueOf(doorIndex);   //门索引
        OpenAccessControl.Response response = (OpenAccessControl.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            // Returns true whenever any data comes back; the content of data is not inspected.
            return true;
        }
    }

    @Override
    public String getDeviceSecret(String configContent, int timeout) throws BusinessException {
        /** 更新手机配置
         接口 UpdatePhoneConfig
         输入参数data
         configContent 配置内容
         */
        UpdatePhoneConfig request = new UpdatePhoneConfig();
        request.data.configContent = configContent;
        UpdatePhoneConfig.Response response = (UpdatePhoneConfig.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.result;
        }
    }

    @Override
    public BreakMessageInfo getBreakMessageInfo(String pageSize, String pageNum, String userAccount, int timeout) throws BusinessException {
        /** 获取异常信息列表
         接口 AbnormalList
         输入参数data
         pageSize 一页多少消息
         pageNum 页数
         userAccount 登陆账号
         */
        AbnormalList request = new AbnormalList();
        request.data.pageSize = pageSize;
        request.data.pageNum = pageNum;
        request.data.userAccount = userAccount;
        AbnormalList.Response response = (AbnormalList.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return DCloudEntityChangeHelper.buildBreakMessageInfo(response.data);
        }
    }

    @Override
    public boolean kickStringOption(String id, String appraise, String userName, String userAccount, int timeout) throws BusinessException {
        /** 打分
         接口 AbnormalScore
         输入参数data
         id 信息Id
         appraise 评价
         userName 用户名
         userAccount 用户账号
         */
        AbnormalScore request = new AbnormalScore();
        request.data.id = id; // 信息Id
        request.data.appraise = appraise; // 评价
        request.data.userName = userName; // 用户名
        request.data.userAccount = userAccount; // 用户账号
        AbnormalScore.Response response = (AbnormalScore.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public boolean joinStringSix(String id, String reason, String userName, String userAccount, String solved, int timeout) throws BusinessException {
        /** 确认维修
         接口 AbnormalConfirmRepair
         输入参数data
         id 消息ID
         userName 用户名
         userAccount 用户账号
         solved 是否解决
         */
        AbnormalConfirmRepair request = new AbnormalConfirmRepair();
        request.data.id = id; // 消息ID
        request.data.userName = userName; // 用户名
        request.data.userAccount = userAccount; // 用户账号
        request.data.solved = solved; // 是否解决
        AbnormalConfirmRepair.Response response = (AbnormalConfirmRepair.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public BreakMsgBean getBreakMessage(String id, int timeout) throws BusinessException {
        /** 获取异常信息详情
         接口 AbnormalDetails
         输入参数data
         id 消息ID
         */
        AbnormalDetails request = new AbnormalDetails();
        request.data.id = id; // 消息ID
        AbnormalDetails.Response response = (AbnormalDetails.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return DCloudEntityChangeHelper.buildBreakMsgBean(response.data);
        }
    }

    @Override
    public String getLabelString(String language, String itemName, String keywordName, String version, int timeout) throws BusinessException {
        /** 设置关键字高亮
         接口 SetKeywordHighLight
         输入参数data
         itemName
         keywordName
         language
         */
        SetKeywordHighLight request = new SetKeywordHighLight();
        request.data.itemName = itemName;
        request.data.language = language;

        // keywordName is only copied when it is neither null nor empty. Otherwise the request
        // keeps the field's default value.
        if (StringUtils.notNullNorEmpty(keywordName)) {
            request.data.keywordName = keywordName;
        }

        // Client info and the access key are set before every visitor request, so the request
        // carries this call's version. The other arguments are the same fixed values in all three
        // visitor methods.
        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfig(101), "phone", "", "", "", version, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        SetKeywordHighLight.Response response = (SetKeywordHighLight.Response) VisitorClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.itemName;
        }
    }

    @Override
    public List<HelperSearchResultWrap> searchHelpers(String language, String keywordName, String version, int timeout) throws BusinessException {
        /** 搜索关键字
         接口 GetKeywordQueryNum
         输入参数data
         language
         keywordName 关键字
         */
        GetKeywordQueryNum request = new GetKeywordQueryNum();
        request.data.language = language;
        request.data.keywordName = keywordName;

        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfig(101), "phone", "", "", "", version, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        GetKeywordQueryNum.Response response = (GetKeywordQueryNum.Response) VisitorClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            // Only response.data.itemName is converted, not the whole data object.
            return DCloudEntityChangeHelper.buildHelperSearchResults(response.data.itemName);
        }
    }

    @Override
    public boolean verifyTriple(String deviceCode, String devName, String devPassword, int timeout) throws BusinessException {
        /** 设备报警订阅检查
         接口 SubscribeDeviceErrorCheck
         输入参数data
         deviceCode：设备Id
         devName：设备用户名
         devPassword：设备密码
         */
        SubscribeDeviceErrorCheck request = new SubscribeDeviceErrorCheck();
        request.data.deviceCode = deviceCode;
        try {
            //加密用户名
            String encryDevName = DCloudHelper.encryptDevicePassword(devName, deviceCode);
            //加密密码
            String encryDevPwd = DCloudHelper.encryptDevicePassword(devPassword, deviceCode);
            request.data.devName = encryDevName;
            request.data.devPassword = encryDevPwd;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SubscribeDeviceErrorCheck.Response response = (SubscribeDeviceErrorCheck.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public boolean setMappedConfig(String userId, String deviceId, String deviceMessageSwitch, String messageSwitch, String openApiMsgSwitch, String channelId, Map<String, List<Integer>> eventMap, Map<Integer, List<String>> groupsMap, int timeout) throws BusinessException {
        /** 设备报警订阅配置
         接口 SubscriptionOperation
         输入参数data
         userId
         deviceId：设备Id
         deviceMessageSwitch：设备消息开关
         messageSwitch：配置消息开关
         openApiMsgSwitch：apiId开关
         channelId：通道号
         events：报警配置列表，每项含 type 和 cids
         cids.cid / cids.groups
         */
        SubscriptionOperation request = new SubscriptionOperation();
        request.data.userId = userId;
        request.data.deviceId = deviceId;
        request.data.deviceMessageSwitch = deviceMessageSwitch;
        request.data.messageSwitch = messageSwitch;
        request.data.openApiMsgSwitch = openApiMsgSwitch;
        request.data.channelId = channelId;
        List<SubscriptionOperation.RequestData.EventsElement> eventsElementList = new ArrayList<>();

        // Events are built in eventMap's iteration order, one element per key with one cid element
        // per list item. A null eventMap, or a null list for a key, throws NullPointerException
        // before any request is sent. An empty map sends an empty events list.
        for (Map.Entry<String, List<Integer>> entry : eventMap.entrySet()) {
            SubscriptionOperation.RequestData.EventsElement eventsElement = new SubscriptionOperation.RequestData.EventsElement();
            eventsElement.type = entry.getKey();
            for (Integer item : entry.getValue()) {
                SubscriptionOperation.RequestData.EventsElement.CidsElement cidsElement = new SubscriptionOperation.RequestData.EventsElement.CidsElement();
                cidsElement.cid = item;
                // A cid with no entry in groupsMap gets null groups rather than an empty list. A
                // cid that appears under several event types reuses the same groups list each
                // time.
                List<String> groups = groupsMap.get(item);
                cidsElement.groups = groups;
                eventsElement.cids.add(cidsElement);
            }
            eventsElementList.add(eventsElement);
        }
        request.data.events = eventsElementList;
        // firstInvoke is always sent as 0 from this method, whatever the caller passes.
        request.data.firstInvoke = 0;
        SubscriptionOperation.Response response = (SubscriptionOperation.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public SubscribeFullBean getSubscribeFull(String userId, String deviceId, String channelId, int timeout) throws BusinessException {
        /** 查询报警订阅配置
         接口 SubscriptionQuery
         输入参数data
         userId
         deviceId：设备Id
         channelId：通道号
         */
        SubscriptionQuery request = new SubscriptionQuery();
        request.data.userId = userId;
        request.data.deviceId = deviceId;
        // Only the exact string "-1" is rewritten, so "-1" becomes "-9", "3" stays "3" and null
        // stays null.
        request.data.channelId = "-1".equals(channelId) ? "-9" : channelId; // "-1" 按 "-9" 查询

        SubscriptionQuery.Response response = (SubscriptionQuery.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return DCloudEntityChangeHelper.buildSubscribeFullBean(response.data);
        }
    }

    @Override
    public FaceDBCloudInfo queryFaceDbCloud(String deviceId, String devName, String devPassword, int timeout) throws BusinessException {
        /** 查询人脸库
         接口 GetFaceLibrary
         输入参数data
         deviceId：设备Id
         devName：设备用户名
         devPassword：设备密码
         */
        GetFaceLibrary request = new GetFaceLibrary();
        request.data.deviceId = deviceId;
        try {
            //加密用户名
            String encryDevName = DCloudHelper.encryptDevicePassword(devName, deviceId);
            //加密密码
            String encryDevPwd = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
            request.data.devName = encryDevName;
            request.data.devPassword = encryDevPwd;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetFaceLibrary.Response response = (GetFaceLibrary.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return DCloudEntityChangeHelper.buildFaceDBCloudInfo(response.data);
        }
    }

    @Override
    public List<MaintainServiceInfo> listMaintainServices(int timeout) throws BusinessException {
        /** 获取分享公司信息
         接口 GetShareCompanyInfo
         不需要输入参数
         */
        GetShareCompanyInfo request = new GetShareCompanyInfo();
        GetShareCompanyInfo.Response response = (GetShareCompanyInfo.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return DCloudEntityChangeHelper.buildMaintainServiceList(response.data);
        }
    }

    @Override
    public int getStatusCode(String userId, int timeout) throws BusinessException {
        /** 检查用户昵称
         接口 CheckUserNickname
         输入参数data
         userId 用户id
         */
        CheckUserNickname request = new CheckUserNickname();
        request.data.userId = userId;

        CheckUserNickname.Response response = (CheckUserNickname.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.result;
        }
    }

    @Override
    public CompanyInfo getCompanyInfo(String companyCode, int timeout) throws BusinessException {
        /** 根据id获取公司信息
         接口 GetCompanyInfoById
         输入参数data
         companyCode 公司id
         */
        GetCompanyInfoById request = new GetCompanyInfoById();
        request.data.companyCode = companyCode;

        GetCompanyInfoById.Response response = (GetCompanyInfoById.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return DCloudEntityChangeHelper.buildCompanyInfo(response.data);
        }
    }

    @Override
    public String getStreamUrl(DeviceStreamConfigReq deviceStreamConfigReq, int timeout) throws BusinessException {
        /** 云码流设置
         接口 SetStreamConfig
         输入参数data
         enable        设置开启 / 关闭云码流
         deviceId      设备 id
         channelId     通道号，为空时传 ""
         channelArray  通道 index，为空时传 ""
         */
        SetStreamConfig request = new SetStreamConfig();
        request.data.deviceId = deviceStreamConfigReq.getDeviceId();
        // A null channelArray or channelId is sent as "", while deviceId and enable are passed
        // unchanged. A null deviceStreamConfigReq throws NullPointerException here.
        String channelArray = (deviceStreamConfigReq.getChannelArray() == null) ? "" : deviceStreamConfigReq.getChannelArray();
        request.data.channelArray = channelArray;
        String channelId = (deviceStreamConfigReq.getChannelId() == null) ? "" : deviceStreamConfigReq.getChannelId();
        request.data.channelId = channelId;

        request.data.enable = deviceStreamConfigReq.getEnable();

        SetStreamConfig.Response response = (SetStreamConfig.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.result;
        }
    }


    @Override
    public List<DeviceStreamConfig> listStreamConfigs(String deviceIds, int timeout) throws BusinessException {
        /** 云码流设置查询
         接口 GetStreamConfig
         输入参数data
         deviceIds    设备 id
         */
        GetStreamConfig request = new GetStreamConfig();
        request.data.deviceIds = deviceIds;
        GetStreamConfig.Response response = (GetStreamConfig.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return DCloudEntityChangeHelper.buildDeviceStreamConfigList(response.data.info);
        }
    }

    @Override
    public String submitDeviceBatch(List<DeviceEntity> deviceList, String account, String operateType, String functions, String endTime, int hostingFlag, int timeout) throws BusinessException {
        /** 批量分享 / 托管设备
         接口 SetBatchShareDevice
         输入参数data
         account
         operateType
         functions
         endTime
         hostingFlag
         deviceList.deviceCode      设备序列号
         deviceList.deviceName      设备名称
         deviceList.devName         加密后的设备用户名
         deviceList.devPassword     加密后的设备密码
         */
        SetBatchShareDevice request = new SetBatchShareDevice();
        request.data.account = account;
        request.data.endTime = endTime;
        request.data.functions = functions;
        request.data.operateType = operateType;
        request.data.hostingFlag = hostingFlag;

        List<SetBatchShareDevice.RequestData.DeviceListElement> deviceListElements = new ArrayList<>();
        // A null deviceList throws NullPointerException. An empty one still sends the request with
        // an empty device list. Elements keep the input order.
        for (DeviceEntity item : deviceList) {
            SetBatchShareDevice.RequestData.DeviceListElement element = new SetBatchShareDevice.RequestData.DeviceListElement();
            element.deviceCode = item.getSN();
            element.deviceName = item.getDeviceName();

            // Credentials are encrypted against the item's serial number, not a device id. An
            // encoding failure on one item leaves that element without devName and devPassword,
            // and the loop carries on with the next item.
            try {
                //加密用户名
                String encryDevName = DCloudHelper.encryptDevicePassword(item.getUserName(), item.getSN());
                //加密密码
                String encryDevPwd = DCloudHelper.encryptDevicePassword(item.getRealPwd(), item.getSN());
                element.devName = encryDevName;
                element.devPassword = encryDevPwd;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            deviceListElements.add(element);
        }
        request.data.deviceList = deviceListElements;
        SetBatchShareDevice.Response response = (SetBatchShareDevice.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.userId;
        }
    }

    @Override
    public List<String> listDeviceIds(String ownerEmail, int timeout) throws BusinessException {
        /** 按所有者邮箱查询分享设备
         接口 getShareDeviceByOwnerEmail
         输入参数data
         ownerEmail 所有者邮箱
        */
        getShareDeviceByOwnerEmail request = new getShareDeviceByOwnerEmail();
        request.data.ownerEmail = ownerEmail;
        getShareDeviceByOwnerEmail.Response response = (getShareDeviceByOwnerEmail.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            // deviceCodeList is returned as received, with no null check of its own.
            return response.data.deviceCodeList;
        }
    }

    @Override
    public MultiDepositDetailBean getDepositDetail(String msgId, int timeout) throws BusinessException {
        /** 批量分享消息详情
         接口 getBatchShareDeviceMessageDetail
         输入参数data
         msgId  消息 id
        */
        getBatchShareDeviceMessageDetail request = new getBatchShareDeviceMessageDetail();
        request.data.msgId = msgId;
        getBatchShareDeviceMessageDetail.Response response = (getBatchShareDeviceMessageDetail.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return DCloudEntityChangeHelper.buildMultiDepositDetailBean(response.data);
        }
    }

    @Override
    public int getCount(String deviceId, String devName, String devPassword, int timeout) throws BusinessException {
        /** 获取报警输入通道数量
         接口 GetInSlots
         输入参数data
         deviceId 设备ID
         devName 设备用户名
         devPassword 设备密码
         */
        GetInSlots request = new GetInSlots();
        request.data.deviceId = deviceId;
        try {
            //加密用户名
            String encryDevName = DCloudHelper.encryptDevicePassword(devName, deviceId);
            //加密密码
            String encryDevPwd = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
            request.data.devName = encryDevName;
            request.data.devPassword = encryDevPwd;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetInSlots.Response response = (GetInSlots.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.inputs;
        }
    }

    @Override
    public List<Integer> listIntegers(String deviceId, String devName, String devPassword, int channel, int timeout) throws BusinessException {
        /** 录像通道配置查询
         接口 GetConfigManager
         输入参数data
         deviceId	设备 id
         devName	设备用户名
         devPassword	设备密码
         channel	设备通道
         返回参数data
         recordChannels	录像通道
         */
        GetConfigManager request = new GetConfigManager();
        request.data.deviceId = deviceId;
        request.data.channel = channel;
        try {
            //加密用户名
            String encryDevName = DCloudHelper.encryptDevicePassword(devName, deviceId);
            //加密密码
            String encryDevPwd = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
            request.data.devName = encryDevName;
            request.data.devPassword = encryDevPwd;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        GetConfigManager.Response response = (GetConfigManager.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.recordChannels;
        }
    }

    @Override
    public boolean updatePair(String deviceId, String code, int timeout) throws BusinessException {
        /** 绑定设备
         接口 BindDevice
         输入参数data
         deviceId 设备ID
         code
         */
        com.telberen.client.api.dclouduser.devicemanager.BindDevice request = new com.telberen.client.api.dclouduser.devicemanager.BindDevice();
        request.data.deviceId = deviceId;
        request.data.code = code;
        com.telberen.client.api.dclouduser.devicemanager.BindDevice.Response response = (com.telberen.client.api.dclouduser.devicemanager.BindDevice.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public boolean isSubscribed(String deviceId, int timeout) throws BusinessException {
        /** 解绑设备
         接口 UnBindDevice
         输入参数data
         deviceId 设备ID
         */
        com.telberen.client.api.dclouduser.devicemanager.UnBindDevice request = new com.telberen.client.api.dclouduser.devicemanager.UnBindDevice();
        request.data.deviceId = deviceId;
        com.telberen.client.api.dclouduser.devicemanager.UnBindDevice.Response response = (com.telberen.client.api.dclouduser.devicemanager.UnBindDevice.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public boolean checkPermission(String deviceId, String name, String channelId, int timeout) throws BusinessException {
        /** 修改设备名称
         接口 ModifyDeviceName
         输入参数data
         deviceId 设备ID
         name 设备名称
         channelId 通道号
         */
        com.telberen.client.api.dclouduser.devicemanager.ModifyDeviceName request = new com.telberen.client.api.dclouduser.devicemanager.ModifyDeviceName();
        request.data.deviceId = deviceId;
        request.data.name = name;
        request.data.channelId = channelId;
        com.telberen.client.api.dclouduser.devicemanager.ModifyDeviceName.Response response = (com.telberen.client.api.dclouduser.devicemanager.ModifyDeviceName.Response) CivilClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public int createDeviceRecord(String content, String createBy, String country, String email, String model, String picUrls, String system, String version, int timeout) throws BusinessException {
        /** 提交反馈信息，空字段不设置
         接口 AddFeedback
         输入参数data
         content        反馈内容
         createBy       创建者
         country        国家编号
         email          用户邮箱
         model          手机型号
         picUrls        图片地址
         system         系统版本
         version        APP 版本
         输出参数data
         result
         */
        AddFeedback request = new AddFeedback();
        // TextUtils.isEmpty is true for both null and "", so either one leaves the field at its
        // default and out of the request data.
        if (!TextUtils.isEmpty(content)) {
            request.data.content = content;
        }
        if (!TextUtils.isEmpty(createBy)) {
            request.data.createBy = createBy;
        }

        if (!TextUtils.isEmpty(country)) {
            request.data.country = country;
        }
        if (!TextUtils.isEmpty(email)) {
            request.data.email = email;
        }
        if (!TextUtils.isEmpty(model)) {
            request.data.model = model;
        }
        if (!TextUtils.isEmpty(picUrls)) {
            request.data.picUrls = picUrls;
        }
        if (!TextUtils.isEmpty(system)) {
            request.data.system = system;
        }
        if (!TextUtils.isEmpty(version)) {
            request.data.version = version;
        }

        // The raw version parameter is passed here even when empty, although request.data.version
        // was only set when non-empty.
        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getConfig(101), "phone", "", "", "", version, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        AddFeedback.Response response = (AddFeedback.Response) VisitorClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.result;
        }
    }

/**
 * Implements ISaasService by building one request per call, sending it with the caller's
 * requestCMD and turning the reply into a common entity. Methods sent through CivilClient throw
 * BusinessException(9) when the response or its data is missing. The two visitor calls return null
 * instead. init and uninit keep no state, so instances can be created through the router without
 * setup.
 */


    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public boolean isOnline(String deviceId, int requestCMD) throws BusinessException {
        RestartDevice request = new RestartDevice();
        // This call goes through DCloudHelper.request with the user token attached rather than
        // through CivilClient.
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        RestartDevice.Response response = DCloudHelper.request(request, requestCMD);
        // Only a null response is checked here. Any non-null response returns true.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }



    @Override
    public boolean isBound(String deviceId, int requestCMD) throws BusinessException {
        SetArcShareInfo request = new SetArcShareInfo();
        request.data.deviceId = deviceId;
        SetArcShareInfo.Response response = (SetArcShareInfo.Response) CivilClient.getInstance().request(request, requestCMD);
        // Only the presence of the response and its data is checked. The call returns true
        // whenever both are present.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public UpdateAndAdInfo getUpdateAndAd(int requestCmd) throws BusinessException {
        return null;
    }



    @Override
    public String getServerToken(String deviceId, int requestCMD) throws BusinessException {
        GetArcShareInfo request = new GetArcShareInfo();
        request.data.deviceId = deviceId;
        GetArcShareInfo.Response response = (GetArcShareInfo.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.configureTime;
    }



    @Override
    public boolean applyTripleRange(String deviceId, String devUser, String devPassword, int detectRegion, int requestCMD) throws BusinessException {
        SetDeviceSensitive request = new SetDeviceSensitive();
        request.data.deviceId = deviceId;
        // MotionDetect always carries the raw level. Only VideoAnalyseRule goes through the
        // mapping below.
        request.data.MotionDetect = detectRegion;
        // Map the sensitivity level to its video analyse rule value
        if (detectRegion == 3) {
            // Levels 3 to 6 map to rule values 4, 6, 8 and 10 (twice the level minus two), so
            // level 5 sends MotionDetect 5 with VideoAnalyseRule 8. Any other level, such as 1, 2
            // or 7, is sent unchanged in both fields.
            request.data.VideoAnalyseRule = 4;
        } else if (detectRegion == 4) {
            request.data.VideoAnalyseRule = 6;
        } else if (detectRegion == 5) {
            request.data.VideoAnalyseRule = 8;
        } else if (detectRegion == 6) {
            request.data.VideoAnalyseRule = 10;
        } else {
            request.data.VideoAnalyseRule = detectRegion;
        }
        try {
            // Both credentials are encoded with the same deviceId that goes into the request. An
            // UnsupportedEncodingException is only printed, so the call continues with these
            // fields left at their defaults.
            request.data.devName = DCloudHelper.encryptDevicePassword(devUser, deviceId);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SetDeviceSensitive.Response response = (SetDeviceSensitive.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public int submitCode(String deviceId, String devUser, String devPassword, int requestCMD) throws BusinessException {
        GetDeviceSensitive request = new GetDeviceSensitive();
        request.data.deviceId = deviceId;
        try {
            // Same encoding as the setter, keyed by deviceId. On an encoding failure the exception
            // is printed and the request is still sent.
            request.data.devName = DCloudHelper.encryptDevicePassword(devUser, deviceId);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetDeviceSensitive.Response response = (GetDeviceSensitive.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Returns the stored level, the same value applyTripleRange sends as MotionDetect.
        return response.data.MotionDetect;
    }

    @Override
    public List<ShowEngineerRankBean> listEngineerRanks(String engineerRankType, int requestCmd) throws BusinessException {
        ShowEngineerRanking request = new ShowEngineerRanking();
        ShowEngineerRanking.Response response = (ShowEngineerRanking.Response) CivilClient.getInstance().request(request, requestCmd);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildEngineerRankList(response.data);
    }

    @Override
    public String getStringCode(String deviceId, int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public boolean setEnabledFor(boolean enable, String uuid, int requestCMD) throws BusinessException {
        DealWithUnbindMessage request = new DealWithUnbindMessage();
        // The boolean goes out as the string "true" or "false".
        request.data.status = String.valueOf(enable);
        request.data.uuid = uuid;
        DealWithUnbindMessage.Response response = (DealWithUnbindMessage.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<GreyReleaseBean> listGreyReleases(String countryCode, String email, List<String> functionCodes, int requestCMD) throws BusinessException {
        GreyList request = new GreyList();
        request.data.countryCode = countryCode;
        request.data.functionCodes = functionCodes;
        // VisitorClient is a shared instance. Client info, including this email, and the access
        // key are set on it before every visitor request, so each call overwrites whatever the
        // previous caller set.
        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getAppParam(101), "phone", "", "", "", email, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        // Unlike the CivilClient calls, a missing response or body here returns null, so callers
        // must handle null as well as BusinessException.
        GreyList.Response response = (GreyList.Response) VisitorClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            return null;
        }
        return DCloudEntityChangeHelper.buildGreyReleaseList(response.data.result);
    }

    @Override
    public boolean setStringValue(String type, String ssid, String psk, String bssid, int requestCMD) throws BusinessException {
        return false;
    }

    @Override
    public void dispatchValue(String type, int requestCMD) throws BusinessException {

    }

    @Override
    public UniAlarmMessageInfo getAlarmMessage(String account, String platform, long decodePushInfo, String language, int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public List<UniLinkageMessageInfo> listLinkageMessages(String account, String platform, long lastMsgId, int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public List<UniAlarmMessageInfo> listAlarmMessagesRange(String account, String platform, String bindId, String language, long lastMsgId, long limit, int option, int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public List<VideoMessageInfo> listVideoMessages(long lastMsgId, String userId,  String userType, int limit, int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public List<UniSystemMessageInfo> listSystemMessages(int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public boolean setChannelOption(int msgId, String messageStatus, int requestCMD) throws BusinessException {
        MsgStatusDeal request = new MsgStatusDeal();
        request.data.msgId = msgId;
        request.data.messageStatus = messageStatus;
        MsgStatusDeal.Response response = (MsgStatusDeal.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean modifyStringOption(String ownerEmail, String messageStatus, String applyId, String msgId, int requestCMD) throws BusinessException {
        RejectReverseShareDevice request = new RejectReverseShareDevice();
        request.data.ownerEmail = ownerEmail;
        request.data.messageStatus = messageStatus;
        request.data.applyId = applyId;
        request.data.msgId = msgId;
        RejectReverseShareDevice.Response response = (RejectReverseShareDevice.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public UploadImageInfo getUploadImageInfo(String pic, String userId, int requestCMD) throws BusinessException {
        UploadImageForFeedback request = new UploadImageForFeedback();
        request.data.pic = pic;
        request.data.userId = userId;
        UploadImageForFeedback.Response response = (UploadImageForFeedback.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildUploadImageInfo(response.data);
    }

    @Override
    public boolean saveRecords(List<RecordInfo> crashInfo, String page, String createTime, String endTime, int requestCMD) throws BusinessException {
        return false;
    }

    @Override
    public InitSmdResponse initSmd(String deviceId, String devUser, String devPassword, int requestCMD) throws BusinessException {
        InitSmdRecordSearch request = new InitSmdRecordSearch();
        request.data.deviceId = deviceId;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(devUser, deviceId);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        InitSmdRecordSearch.Response response = (InitSmdRecordSearch.Response) CivilClient.getInstance().request(request, requestCMD);
        // A result of 0 counts as failure, just like a missing response or body. Any other result
        // is returned together with the session.
        if (response == null || response.data == null || response.data.result == 0) {
            throw new BusinessException(9);
        }
        InitSmdResponse result = new InitSmdResponse();
        result.setResult(response.data.result);
        result.setSession(response.data.session);
        return result;
    }

    @Override
    public RecordInfo getRecord(String startTime, String endTime, String uuid, int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public List<RecordInfo> listRecordsPaged(RecReqParams params, int searchType, int requestCMD) throws BusinessException {
        SearchSmdRecord request = new SearchSmdRecord();
        request.data.deviceId = params.getDeviceSn();
        try {
            // The device serial from params is used both as the request deviceId and as the
            // encoding input for the user and password. params must therefore be non-null with a
            // serial set.
            request.data.devUser = DCloudHelper.encryptDevicePassword(params.getDevUser(), params.getDeviceSn());
            request.data.devPassword = DCloudHelper.encryptDevicePassword(params.getDevPassword(), params.getDeviceSn());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.searchType = searchType;
        request.data.channel = params.getChannelNum();
        // Playback type 5 filters on human records and 4 on vehicle records. Any other type sends
        // an empty smdType list rather than null.
        List<String> smdType = new ArrayList<>();
        if (params.getPlaybackType() == 5) {
            smdType.add("smdTypeHuman");
        } else if (params.getPlaybackType() == 4) {
            smdType.add("smdTypeVehicle");
        }
        request.data.smdType = smdType;
        // Start and end are epoch values from params, rendered as "yyyy-MM-dd HH:mm:ss" by
        // TimeUtils.long2String.
        request.data.startTime = TimeUtils.long2String(params.getStartTime(), "yyyy-MM-dd HH:mm:ss");
        request.data.endTime = TimeUtils.long2String(params.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        request.data.count = params.getLimit();
        request.data.object = params.getObject();
        request.data.session = params.getSession();
        // The search always targets the main stream. No value from params selects the stream.
        request.data.videoStream = "Main";
        SearchSmdRecord.Response response = (SearchSmdRecord.Response) CivilClient.getInstance().request(request, requestCMD);
        // As with initSmd, a result of 0 is treated as failure and raises BusinessException(9).
        if (response == null || response.data == null || response.data.result == 0) {
            throw new BusinessException(9);
        }
        // params is passed to the builder along with recordList so the built RecordInfo entries
        // can draw on the request parameters.
        return DCloudEntityChangeHelper.buildRecordInfoListFromJson(response.data.recordList, params);
    }

    @Override
    public List<RecordInfo> listRecordsByParams(RecReqParams page, int reStartCount) throws BusinessException {
        return null;
    }

    @Override
    public List<RelateDeviceInfo> listRelatedDevices(int userId, int startTime, int endTime) {
        return null;
    }

    @Override
    public boolean checkIds(List<Long> callbackIdList, int requestCMD) throws BusinessException {
        return false;
    }

    @Override
    public void dispatchPair(String oset, String recordDetailList, int requestCMD) throws BusinessException {

    }

    @Override
    public DetectRegion getDetectRegion(String deviceId, String devName, String devPassword, int requestCMD) throws BusinessException {
        GetCrossRegionDetection request = new GetCrossRegionDetection();
        request.data.deviceId = deviceId;
        try {
            request.data.devName = DCloudHelper.encryptDevicePassword(devName, deviceId);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetCrossRegionDetection.Response response = (GetCrossRegionDetection.Response) CivilClient.getInstance().request(request, requestCMD);
        // DetectRegion is checked as well, so a response without region data also raises
        // BusinessException(9).
        if (response == null || response.data == null || response.data.DetectRegion == null) {
            throw new BusinessException(9);
        }
        // The response region is converted to the common DetectRegion entity by a JSON round trip.
        // Fields present in both types carry over by name.
        return (DetectRegion) EntityChangeHelper.convertViaJson(response.data.DetectRegion, new TypeToken<DetectRegion>() {
        }.getType());
    }

    @Override
    public boolean setDetectRegion(String deviceId, String devUser, String devPassword, DetectRegion detectRegion, int requestCMD) throws BusinessException {
        SetCrossRegionDetection request = new SetCrossRegionDetection();
        request.data.deviceId = deviceId;
        try {
            request.data.devName = DCloudHelper.encryptDevicePassword(devUser, deviceId);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.DetectRegion.IVS1 = detectRegion.getIVS1();
        request.data.DetectRegion.IVS2 = detectRegion.getIVS2();
        request.data.DetectRegion.IVS3 = detectRegion.getIVS3();
        SetCrossRegionDetection.Response response = (SetCrossRegionDetection.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public UniImageValidCodeInfo getImageValidCode(int height, int imageWidth, int
            requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public boolean removeSiaProtocols(String deviceId, String devUser, String devPassword, List<ArcSIAProtocolBean> siaCenter, int requestCMD) throws BusinessException {
        SetSIAAlarmCenter request = new SetSIAAlarmCenter();
        request.data.deviceId = deviceId;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(devUser, deviceId);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // siaCenter must hold at least two entries. Only indexes 0 and 1 are read, so a shorter
        // list throws IndexOutOfBoundsException before any request is built, and entries past the
        // second are never sent.
        SetSIAAlarmCenter.RequestData.SiaAlarmCenterListElement siaAlarmCenterListElement1 = new SetSIAAlarmCenter.RequestData.SiaAlarmCenterListElement();
        siaAlarmCenterListElement1.enable = siaCenter.get(0).getEnable();
        siaAlarmCenterListElement1.ip = siaCenter.get(0).getIp();
        siaAlarmCenterListElement1.port = siaCenter.get(0).getPort();
        siaAlarmCenterListElement1.account = siaCenter.get(0).getAccount();
        siaAlarmCenterListElement1.heart = siaCenter.get(0).getHeart();
        siaAlarmCenterListElement1.encryption = siaCenter.get(0).getEncryption();
        siaAlarmCenterListElement1.key = siaCenter.get(0).getKey();
        siaAlarmCenterListElement1.connectType = siaCenter.get(0).getConnectType();
        siaAlarmCenterListElement1.reportEvents = siaCenter.get(0).getReportEvents();

        // The second entry is copied field by field in the same way as the first. If a field is
        // added to one element, add it to both or the two centers will go out with different
        // settings.
        SetSIAAlarmCenter.RequestData.SiaAlarmCenterListElement siaAlarmCenterListElement2 = new SetSIAAlarmCenter.RequestData.SiaAlarmCenterListElement();
        siaAlarmCenterListElement2.enable = siaCenter.get(1).getEnable();
        siaAlarmCenterListElement2.ip = siaCenter.get(1).getIp();
        siaAlarmCenterListElement2.port = siaCenter.get(1).getPort();
        siaAlarmCenterListElement2.account = siaCenter.get(1).getAccount();
        siaAlarmCenterListElement2.heart = siaCenter.get(1).getHeart();
        siaAlarmCenterListElement2.encryption = siaCenter.get(1).getEncryption();
        siaAlarmCenterListElement2.key = siaCenter.get(1).getKey();
        siaAlarmCenterListElement2.connectType = siaCenter.get(1).getConnectType();
        siaAlarmCenterListElement2.reportEvents = siaCenter.get(1).getReportEvents();

        // List order is kept: siaCenter.get(0) is sent first and siaCenter.get(1) second.
        List<SetSIAAlarmCenter.RequestData.SiaAlarmCenterListElement> siaAlarmCenterList = new ArrayList<>();
        siaAlarmCenterList.add(siaAlarmCenterListElement1);
        siaAlarmCenterList.add(siaAlarmCenterListElement2);

        request.data.siaAlarmCenterList = siaAlarmCenterList;
        SetSIAAlarmCenter.Response response = (SetSIAAlarmCenter.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<ArcSIAProtocolBean> listSiaProtocols(String deviceId, String devUser, String devPassword, int requestCMD) throws BusinessException {
        GetSIAAlarmCenter request = new GetSIAAlarmCenter();
        request.data.deviceId = deviceId;
        try {
            request.data.devUser = DCloudHelper.encryptDevicePassword(devUser, deviceId);
            request.data.devPassword = DCloudHelper.encryptDevicePassword(devPassword, deviceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetSIAAlarmCenter.Response response = (GetSIAAlarmCenter.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildSiaProtocolList(response.data);
    }

    @Override
    public boolean scheduleTask(String page, long endTime, long userId, String startTime, String switchType, int requestCMD) throws BusinessException {
        return false;
    }

    @Override
    public boolean uploadLocalDevice(LocalDeviceToCloudEntity deviceInfo, int requestCMD) throws BusinessException {
        return false;
    }

    @Override
    public boolean updateLocalDevice(LocalDeviceToCloudEntity deviceInfo, int requestCMD) throws BusinessException {
        return false;
    }

    @Override
    public List<LocalDeviceToCloudEntity> listLocalDevices(int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public boolean syncValue(String deviceId, int requestCMD) throws BusinessException {
        return false;
    }

    /**
     * mode and operateMode are sent unchanged. A missing response or body raises
     * BusinessException(9).
     */
    @Override
    public boolean setRangeValue(String deviceId, int mode, int operateMode, int requestCMD) throws BusinessException {
        SetLightingInfo request = new SetLightingInfo();
        request.data.deviceId = deviceId;
        request.data.mode = mode;
        request.data.operateMode = operateMode;
        SetLightingInfo.Response response = (SetLightingInfo.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public FillLightLightConfigModel getFillLightConfig(String deviceId, int requestCMD) throws BusinessException {
        GetLightingInfo request = new GetLightingInfo();
        request.data.deviceId = deviceId;
        GetLightingInfo.Response response = (GetLightingInfo.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildFillLightConfigModel(response.data);
    }

    @Override
    public DeviceAndChannelEntityList getDeviceAndChannels(String bindId, int requestCMD) throws BusinessException {
        GetDeviceInfo request = new GetDeviceInfo();
        request.data.bindId = bindId;
        GetDeviceInfo.Response response = (GetDeviceInfo.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The user token is passed to the builder along with the response data.
        return DCloudEntityChangeHelper.buildDeviceAndChannelList(response.data, getUserToken());
    }

    @Override
    public DeviceAndChannelEntityList listVtoDevices(String type, int requestCMD) throws BusinessException {
        GetVTOList request = new GetVTOList();
        request.data.type = type;
        GetVTOList.Response response = (GetVTOList.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildVtoEntityList(response.data);
    }

    @Override
    public boolean toggleTriple(String type, String uuid, String deviceId, int requestCMD) throws BusinessException {
        return false;
    }

    @Override
    public boolean updateDeviceFlag(String deviceId, String userEmail, String type, int requestCMD) throws BusinessException {
        UnBindVTO request = new UnBindVTO();
        request.data.deviceId = deviceId;
        request.data.userEmail = userEmail;
        request.data.type = type;
        UnBindVTO.Response response = (UnBindVTO.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setIdList(String oset, String deleteMessageIdsMap, List<Long> deleteMessageIdList, int requestCMD) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeListOption(String messageId, String remindFlag, String uuid, String msgIds, List<String> userList, int requestCMD) throws BusinessException {
        return false;
    }

    @Override
    public DeviceAddInfo getDeviceAddPair(String deviceSn, String email, int requestCMD) throws BusinessException {
        GetUnbindDeviceInfo request = new GetUnbindDeviceInfo();
        request.data.deviceId = deviceSn;
        // The same visitor setup as listGreyReleases. The email and keys have to be set before the
        // request because the request goes through that shared instance.
        VisitorClient.getInstance().initClient(ProviderManager.getAppProvider().getAppParam(101), "phone", "", "", "", email, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        GetUnbindDeviceInfo.Response response = (GetUnbindDeviceInfo.Response) VisitorClient.getInstance().request(request, requestCMD);
        // A missing response yields null rather than an exception.
        if (response == null || response.data == null) {
            return null;
        }
        return DCloudEntityChangeHelper.buildUnbindDeviceInfo(response.data);
    }

    @Override
    public UpdatePlatformInfo getPlatformUpdate(String language, String platform, int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public List<ServerInfo> listServers(int requestCMD) throws BusinessException {
        return null;
    }

    @Override
    public List<UniClientLoginInfo> listClientLogins(int offset, int requestCMD) throws BusinessException {
        return null;
    }

    // ---- ISaasService members the callers use under other names: the same call as a method above
    // delegates to it; the others are not offered by this cloud and answer as its other unsupported
    // members do.

    @Override
    public DeviceAndChannelEntityList getChannelList(String deviceId, int requestCode) throws BusinessException {
        return null;
    }

    @Override
    public boolean setStringTriple(String deviceId, String channelId, String productId, String title, int first, int second, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean setBoolOption(String taskId, String bsname, String sign, String type, String value, boolean isOnline, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean setFlagFour(String deviceId, String channelId, String productId, String params, boolean homeMode, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeStringSeven(String type, String deviceId, String channelId, String productId, String name, String value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeBoolOption(String deviceId, String channelId, String status, String type, String value, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean removeFlagFour(String deviceId, String bsname, String msgStr, String token, boolean quit, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkFlagFour(String key, String category, String serverVersion, String value, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean toggleBoolOption(String deviceId, String channelId, String productId, String value, boolean hasNext, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean syncStringPair(String cellName, String platform, String deviceId, String type, int value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean syncFlagFour(String cellName, String type, String deviceId, String value, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean applyStringPair(String versionId, String deviceId, String bsname, String sign, int value, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean applyFlagFour(String cellName, String type, String deviceId, String value, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean applyFlagThree(String cellName, String type, String deviceId, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkFlagFourAlt(String deviceId, String serverVersion, String value, String type, boolean enable, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean hasFlagFour(String bsname, String type, String deviceId, String value, boolean enable, int requestCode) throws BusinessException {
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
    public boolean joinFlagFour(String cellName, String type, String deviceId, String value, boolean isEnabled, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean stopTriple(String taskId, String bsname, String sign, int requestCode) throws BusinessException {
        return false;
    }

    @Override
    public boolean addArcPhone(String deviceId, String userName, String password, String phone, List<String> smsMsgList, List<String> callMsgList, int timeout) throws BusinessException {
        return setListPair(deviceId, userName, password, phone, smsMsgList, callMsgList, timeout);
    }

    @Override
    public int addAreaRoom(String sn, String userName, String pwd, String areaName, int timeout) throws BusinessException {
        return getCountByKey(sn, userName, pwd, areaName, timeout);
    }

    @Override
    public boolean cancelPairAlarmPart(String displaySn, String deviceName, String password, String sn, int timeout) throws BusinessException {
        return applyStringOption(displaySn, deviceName, password, sn, timeout);
    }

    @Override
    public boolean checkAlarmPartSingle(String deviceId, String user, String psw, String sn, String type, boolean start, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkPartIntensity(String deviceId, String user, String psw, String sn, String type, boolean start, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean checkState(String deviceSN, String startTimeStr, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public String configDeviceStream(DeviceStreamConfigReq deviceStreamConfigReq, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean controlDeviceWifi(String sN, String ssid, String bssid, String name, String wifiPassword, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public int createArcArea(String deviceSerialId, String userName, String pwd, String name, int timeout) throws BusinessException {
        return getCountByKey(deviceSerialId, userName, pwd, name, timeout);
    }

    @Override
    public boolean deleteArcAlarmPart(String deviceId, String devUser, String devPassword, String alarmPartSn, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean deleteArcPhone(String sn, String username, String password, int index, int timeout) throws BusinessException {
        return removeTriple(sn, username, password, index, timeout);
    }

    @Override
    public boolean deleteAreaRoom(String sn, String userName, String pwd, int id, int timeout) throws BusinessException {
        return setDevicePair(sn, userName, pwd, id, timeout);
    }

    @Override
    public void deleteCloudDevice(String sn, int timeout) throws BusinessException {
        dispatchValue(sn, timeout);
    }

    @Override
    public boolean deleteRecords(List list, String token, String recSn, Object description, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean deleteRelatedChimes(String sN, List<String> bellSNs, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean deleteSyncDevice(String deviceKey, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean deleteSynchronizedDevice(String deviceKey, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean deleteTimeDefence(String deviceSn, String userName, String userPwd, int timeProfileId, int timeout) throws BusinessException {
        return checkTripleRange(deviceSn, userName, userPwd, timeProfileId, timeout);
    }

    @Override
    public boolean deleteVideoMessages(List<Long> messageId, int requestTimeout) throws BusinessException {
        return checkIds(messageId, requestTimeout);
    }

    @Override
    public boolean executeUpgrade(String deviceSN, String version, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public List<AccountState> getAccountStates(ArrayList<String> friendAccounts, String text, int timeout) throws BusinessException {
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
        return getAbilityStatus(sN, alarmConfigs, channelAlarmConfigs, timeout);
    }

    @Override
    public ArrayList<AreaRoomBean> getArcAreaRooms(String deviceSn, String userName, String password, int timeout) throws BusinessException {
        return listAreaRooms(deviceSn, userName, password, timeout);
    }

    @Override
    public boolean getArcCellularEnable(String sn, String userName, String password, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public ArcPartInfo getArcHeartbeatPartInfo(String sn, String userName, String password, String partSN, int timeout) throws BusinessException {
        return getArcPartInfo(sn, userName, password, partSN, timeout);
    }

    @Override
    public UpgradeStatusInfo getArcPartUpgradeProgress(String sN, String sn, int timeout) throws BusinessException {
        return null;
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
        return listAlarmParts(deviceId, devUser, devPassword, roomId, timeout);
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
        return 0;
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
        return getCurrentWifi(deviceSN, timeout);
    }

    @Override
    public String getDcloudStatus(String deviceSn, int timeout) throws BusinessException {
        return getNameByKey(deviceSn, timeout);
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
    public DeviceAddInfo getDeviceAddInfoBySn(String sn, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public List<DHDeviceLite> getDeviceBaseList(ArrayList<Boolean> reqResults, long startBindId, int limit, String type, String needApInfo, int timeout) throws BusinessException {
        return listDeviceLites(reqResults, startBindId, limit, type, needApInfo, timeout);
    }

    @Override
    public DeviceAndChannelEntityList getDeviceChannelList(List<DHDeviceLite> subTempLites, int timeout) throws BusinessException {
        return getDeviceChannels(subTempLites, timeout);
    }

    @Override
    public DeviceAddInfo getDeviceInfoToBind(String sN, int defaultTimeout) throws BusinessException {
        return null;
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
        return null;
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
        return listGreyReleases(version, app, codes, timeout);
    }

    @Override
    public List getLinkAlarmChannels(String sn, String userName, String password, int channelNum, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean getLinkEnable(String deviceId, String channelId, String linkType, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public List<UniLinkageMessageInfo> getLinkageMessages(String deviceCode, String channelNo, long deviceId, int requestTimeout) throws BusinessException {
        return listLinkageMessages(deviceCode, channelNo, deviceId, requestTimeout);
    }

    @Override
    public List<MaintainServiceInfo> getMaintainServiceList(int timeout) throws BusinessException {
        return listMaintainServices(timeout);
    }

    @Override
    public MotionRegionInfo getMotionRegionInfo(String ip, String channelId, int timeout) throws BusinessException {
        return getMotionRegion(ip, channelId, timeout);
    }

    @Override
    public int getMotionSensitivity(String sN, String user, String pwd, int timeout) throws BusinessException {
        return 0;
    }

    @Override
    public PIRAreaInfo getPIRAreaInfo(String sN, int timeout) throws BusinessException {
        return getPirArea(sN, timeout);
    }

    @Override
    public List<RelateDeviceInfo> getRelateDeviceList(int start, int count, int timeout) throws BusinessException {
        return listRelatedDevices(start, count, timeout);
    }

    @Override
    public List<RelateChimeInfo> getRelatedChimes(String deviceId, int timeout) throws BusinessException {
        return listRelateChimes(deviceId, timeout);
    }

    @Override
    public List<String> getRelatedDoorbells(String channel, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public String getResetToken(String qrCode, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public List<RingsInfo> getRingsInfoList(String deviceSn, int timeout) throws BusinessException {
        return listRings(deviceSn, timeout);
    }

    @Override
    public RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String type, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public ResponseMapInfo getSearchlightIndexInfo(String ip, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public ResponseMapInfo getSearchlightInfo(String ip, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public int getSensitivityLevel(String sN, String userName, String realPwd, int timeout) throws BusinessException {
        return 0;
    }

    @Override
    public Context getServerAddress() throws BusinessException {
        return null;
    }

    @Override
    public List<ServerInfo> getServerList(int timeout) throws BusinessException {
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
        return getSummerTime(sn, timeout);
    }

    @Override
    public String getSupportedAbilities() throws BusinessException {
        return null;
    }

    @Override
    public boolean getSwitchStatus(String deviceSn, String flagKey, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public List<UniSystemMessageInfo> getSystemMessages(long begin, int pageSize, int requestTimeout) throws BusinessException {
        return listSystemMessagesSince(begin, pageSize, requestTimeout);
    }

    @Override
    public ArrayList<ArcTimeDefenceBean> getTimeDefenceList(String deviceSn, String userName, String userPwd, int timeout) throws BusinessException {
        return listTimeDefences(deviceSn, userName, userPwd, timeout);
    }

    @Override
    public UpdateAndAdInfo getUpdateAndAdInfo(int timeout) throws BusinessException {
        return getUpdateAndAd(timeout);
    }

    @Override
    public UpdatePlatformInfo getUpdatePlatformInfo(String version, String app, int timeout) throws BusinessException {
        return getPlatformUpdate(version, app, timeout);
    }

    @Override
    public List<UniUserPushMessageInfo> getUserPushMessages(long begin, int pageSize, int requestTimeout) throws BusinessException {
        return listUserPushMessages(begin, pageSize, requestTimeout);
    }

    @Override
    public List<VideoMessageInfo> getVideoMessages(long begin, String beginTime, String endTime, int pageSize, int requestTimeout) throws BusinessException {
        return listVideoMessages(begin, beginTime, endTime, pageSize, requestTimeout);
    }

    @Override
    public String getWifiCheckResult(int timeout) throws BusinessException {
        return null;
    }

    @Override
    public ArcWiredNetWorkBean getWiredNetWork(String deviceSn, String userName, String userPwd, int timeout) throws BusinessException {
        return getWiredNetwork(deviceSn, userName, userPwd, timeout);
    }

    @Override
    public void initClient(String appID, String clientType, String clientMac, String clientPushId, String project, String appVersion, int apiVersion) throws BusinessException {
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
        return modifyTriple(deviceId, name, psw, timeout);
    }

    @Override
    public boolean isNightMode(String deviceId, String name, String psw, int timeout) throws BusinessException {
        return leaveTriple(deviceId, name, psw, timeout);
    }

    @Override
    public boolean isPushEnabled(String deviceId, String name, String psw, int timeout) throws BusinessException {
        return openTriple(deviceId, name, psw, timeout);
    }

    @Override
    public boolean isVoiceEnabled(String deviceId, String name, String psw, int timeout) throws BusinessException {
        return notifyTriple(deviceId, name, psw, timeout);
    }

    @Override
    public UniUserInfo login(String account, String password, String appKey, String devName, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean modifyArcPhone(String deviceId, String userName, String password, int index, String phone, List<String> smsMsgList, List<String> callMsgList, int timeout) throws BusinessException {
        return setDeviceLists(deviceId, userName, password, index, phone, smsMsgList, callMsgList, timeout);
    }

    @Override
    public boolean modifyChannelName(String sn, String channelNum, String channelName, int timeout) throws BusinessException {
        return hasTriple(sn, channelNum, channelName, timeout);
    }

    @Override
    public boolean modifyDevice(LocalDeviceToCloudEntity localDeviceToCloudEntity, int timeout) throws BusinessException {
        return updateLocalDevice(localDeviceToCloudEntity, timeout);
    }

    @Override
    public void modifyDeviceName(String deviceSN, String title, String devName, int timeout) throws BusinessException {
    }

    @Override
    public boolean modifyDeviceShare(String deviceSN, String devicePwd, List<ShareInfo> shareList, int timeout) throws BusinessException {
        return false;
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
        // ends the granted access: its time goes to "0"
        return probePair(deviceSn, "0", timeout);
    }

    @Override
    public List<ArcDeviceInfo> queryArcDeviceInfos(List<ArcDeviceReq> arcDeviceReqList, int timeout) throws BusinessException {
        return listArcDevices(arcDeviceReqList, timeout);
    }

    @Override
    public String queryArcDeviceStatus(String deviceSn, int timeout) throws BusinessException {
        return getNameByKey(deviceSn, timeout);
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
    public List queryChannelLatestMessages(List<UniChannelLatestMessageParams> params, int requestTimeout) throws BusinessException {
        return null;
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
    public RecordInfo queryRecordByToken(String deviceSn, String recordToken, Object description, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean[] queryRecordDayStates(String ip, String channelId, int year, int month, RecordInfo.RecordEventType saasDeviceAll, int timeout) throws BusinessException {
        return getEventFlags(ip, channelId, year, month, saasDeviceAll, timeout);
    }

    @Override
    public List<RecordInfo> queryRecordList(RecReqParams params, int timeout) throws BusinessException {
        return listRecordsByParams(params, timeout);
    }

    @Override
    public List<RecordInfo> queryRecords(RecReqParams recReqParams, int timeout) throws BusinessException {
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
        return listRings(deviceSn, timeout);
    }

    @Override
    public int queryRingVolume(String deviceSn, int timeout) throws BusinessException {
        return 0;
    }

    @Override
    public List<RecordInfo> querySmdRecords(RecReqParams recReqParams, int searchTypeCloud, int timeout) throws BusinessException {
        return listRecordsPaged(recReqParams, searchTypeCloud, timeout);
    }

    @Override
    public List<UniSystemMessageInfo> querySystemMessages(int requestTimeout) throws BusinessException {
        return listSystemMessages(requestTimeout);
    }

    @Override
    public String queryUniAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return getAccountToken(account, timeout);
    }

    @Override
    public UpgradeInfo queryUpgradeInfo(String deviceSN, int timeout) throws BusinessException {
        return getUpgradeInfo(deviceSN, timeout);
    }

    @Override
    public UpgradeStatusInfo queryUpgradeStatusByUser(String sN, String userName, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public void recordDeviceBind(String deviceSN, String pwd, int timeout) throws BusinessException {
    }

    @Override
    public boolean removeUniAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean renameAlarmPart(String displaySn, String deviceName, String password, String sn, String name, int timeout) throws BusinessException {
        return hasStringSix(displaySn, deviceName, password, sn, name, timeout);
    }

    @Override
    public void reportClientInfo(String sub, String clientType, String clientMac, String clientPushId, String project, String version, int apiVersion) throws BusinessException {
        reportEvent(sub, clientType, clientMac, clientPushId, project, version, apiVersion);
    }

    @Override
    public String requestUrl(String token, String url, String type, String path, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean resetCloudDeviceEncryptPassword(String deviceSn, String userId, int timeout) throws BusinessException {
        return initPair(deviceSn, userId, timeout);
    }

    @Override
    public boolean resetDeviceEncryptPasswordByCode(String deviceSn, String userId, String challengeCode, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void resetDevicePassword(String deviceSN, int timeout) throws BusinessException {
    }

    @Override
    public boolean restartDevice(String deviceSn, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void saveCredentials(String username, String password) throws BusinessException {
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
        reportEvent(countryCode, clientType, clientMac, clientPushId, project, appVersion, apiVersion);
    }

    @Override
    public boolean saveSummerTimeInfo(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public List<HelperSearchResultWrap> searchHelperList(String url, String title, String keyword, int timeout) throws BusinessException {
        return searchHelpers(url, title, keyword, timeout);
    }

    @Override
    public ArcSetModeBean setArcAreaMode(String deviceId, String devUser, String devPassword, String profile, String mode, String armOperate, List<Integer> roomIds, int timeout) throws BusinessException {
        return setArcMode(deviceId, devUser, devPassword, profile, mode, armOperate, roomIds, timeout);
    }

    @Override
    public boolean setArcDataRoaming(String sn, String userName, String password, boolean isEnable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setArcHeartInterval(String sn, String userName, String password, int timeTemp, int timeOut, int requestTimeout) throws BusinessException {
        return setDeviceTriple(sn, userName, password, timeTemp, timeOut, requestTimeout);
    }

    @Override
    public Object setArcPartConfig(String sn, String userName, String pwd, String partSn, String key, String value, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public String setArcPartConfig(String sn, String user, String pwd, String partSn, String key, Object object, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean setArcPartSubsystem(String deviceSn, String userName, String password, String sn, int subsystemId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setArcPartVolume(String deviceSn, String deviceUserName, String devicePassword, String sensorUid, int volumeLevel, boolean selected, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setArcSIAProtocols(String deviceSN, String username, String password, List<ArcSIAProtocolBean> list, int timeout) throws BusinessException {
        return removeSiaProtocols(deviceSN, username, password, list, timeout);
    }

    @Override
    public boolean setArcSimNetwork(String sn, String userName, String password, ArcSIMNetWorkBean simNetWork, int timeout) throws BusinessException {
        return setSimNetwork(sn, userName, password, simNetWork, timeout);
    }

    @Override
    public boolean setArcWifiPassword(String sn, String userName, String pwd, String ssid, List<String> pwds, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setAreaRoomList(String displaySn, String deviceName, String password, List<AreaRoomBean> areaRoomBeans, int timeout) throws BusinessException {
        return setAreaRooms(displaySn, deviceName, password, areaRoomBeans, timeout);
    }

    @Override
    public boolean setBellIndex(String deviceId, int ringId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setChimeEnabled(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException {
        return checkFlagThree(deviceId, name, psw, enabled, timeout);
    }

    @Override
    public void setClientInfo(String des, String clientType, String clientMac, String clientPushId, String mDesc, String mVersion, int apiVersion) throws BusinessException {
        reportEvent(des, clientType, clientMac, clientPushId, mDesc, mVersion, apiVersion);
    }

    @Override
    public boolean setDeviceAboutDsList(String deviceSN, List<String> dsSNList, int value) throws BusinessException {
        return false;
    }

    @Override
    public boolean setDeviceAboutRing(String deviceSN, int ringIndex, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setDeviceRing(String deviceSn, int channelNo, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setDeviceStrategy(String sN, int strategy, SparseBooleanArray set, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setEncryptionPassword(String deviceId, String password, String code, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setLightTimeSectionInfo(String sN, LightTimeSectionInfo timeSectionInfo, int timeout) throws BusinessException {
        return setLightTimeSection(sN, timeSectionInfo, timeout);
    }

    @Override
    public boolean setLinkEnable(String deviceId, String channelId, String linkType, boolean enabled, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setMsgReceive(String sn, String from, int timeout) throws BusinessException {
        return notifyPair(sn, from, timeout);
    }

    @Override
    public boolean setMsgReceiveEnabled(String sn, String from, boolean enabled, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setMsgReceiveEnabled(String ip, int progress, SparseBooleanArray states, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setNightMode(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException {
        return removeFlagThree(deviceId, name, psw, enabled, timeout);
    }

    @Override
    public boolean setPartBeepVolume(String devSn, String userName, String passWord, String sn, int volume, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setPartPowerLaunch(String devSn, String userName, String passWord, String sn, int powerLaunch, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setPushEnabled(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException {
        return syncFlagThree(deviceId, name, psw, enabled, timeout);
    }

    @Override
    public boolean setRelatedChimes(String deviceId, List<String> sns, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setRingIndex(String serialNumber, String text, int selectedPosition, String text2, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void setSearchlightIndex(String ip, int brightness, int timeout) throws BusinessException {
    }

    @Override
    public void setSearchlightValue(String ip, int lightMode, int timeout) throws BusinessException {
    }

    @Override
    public void setSubscribeStatus(String userId, String deviceSN, String deviceMessageSwitch, String messageSwitch, String openApiMsgSwitch, String channelId, HashMap eventMap, HashMap groupsMap, int timeout) throws BusinessException {
        setMappedConfig(userId, deviceSN, deviceMessageSwitch, messageSwitch, openApiMsgSwitch, channelId, eventMap, groupsMap, timeout);
    }

    @Override
    public boolean setSummerTimeByDate(String baseDeviceSn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setSummerTimeByWeek(String baseDeviceSn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setSwitchStatus(String deviceSn, String flagKey, boolean enabledSwitch, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setTimeZoneByDay(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setTimeZoneByWeek(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void setUserToken(String username, String laczToken) throws BusinessException {
        notifyUpdate(username, laczToken);
    }

    @Override
    public boolean setVideoEncryption(String sn, String pwd, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setVoiceEnabled(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException {
        return toggleFlagThree(deviceId, name, psw, enabled, timeout);
    }

    @Override
    public boolean setWiredNetWork(String deviceSn, String userName, String userPwd, ArcWiredNetWorkBean netWork, int timeout) throws BusinessException {
        return setWiredNetwork(deviceSn, userName, userPwd, netWork, timeout);
    }

    @Override
    public String shareDevice(String accountFrom, String pwd, String deviceSN, String text, List<ShareInfo> list, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public String shareDevices(List<DeviceEntity> shareList, String functions, String operateType, String endTime, String deviceName, int timestamp, int timeout) throws BusinessException {
        return submitDeviceBatch(shareList, functions, operateType, endTime, deviceName, timestamp, timeout);
    }

    @Override
    public int submitFeedback(String feedbackText, String userName, String country, String email, String clientInfo, String toString, String systemInfo, String deviceUuid, int timeout) throws BusinessException {
        return 0;
    }

    @Override
    public boolean submitUnbindAppeal(String deviceSn, String firstAvatarUrl, Object secondAvatarUrl, String firstSmallPicUrl, Object secondSmallPicUrl, String email, int timeout) throws BusinessException {
        return setUnbindOrder(deviceSn, firstAvatarUrl, secondAvatarUrl == null ? null : secondAvatarUrl.toString(), firstSmallPicUrl,
                secondSmallPicUrl == null ? null : secondSmallPicUrl.toString(), email, timeout);
    }

    @Override
    public int subscribeDeviceErrorCheck(String deviceSN, String devUser, String devPwd, int timeout) throws BusinessException {
        return verifyTriple(deviceSN, devUser, devPwd, timeout) ? 1 : 0;
    }

    @Override
    public boolean testArcPhone(String sn, String username, String password, int index, String type, int timeout) throws BusinessException {
        return setDeviceNamed(sn, username, password, index, type, timeout);
    }

    @Override
    public SoundCameraStatusInfo triggerSiren(String deviceId, String clientLocalTime, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean updateAreaZones(String sn, String userName, String pwd, List<AreaRoomBean> areaList, int timeout) throws BusinessException {
        return setAreaRooms(sn, userName, pwd, areaList, timeout);
    }

    @Override
    public void updateClientInfo(String deviceId, String clientType, String clientMac, String clientPushId, String project, String versionName, int apiVersion) {
        reportEvent(deviceId, clientType, clientMac, clientPushId, project, versionName, apiVersion);
    }

    @Override
    public void updateMessageStatus(int msgId, String status, int timeout) throws BusinessException {
    }

    @Override
    public void updatePhoneConfig(String config, int timeout) throws BusinessException {
        getDeviceSecret(config, timeout);
    }

    @Override
    public boolean updateRingSound(String deviceSn, int id, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void updateRingSoundBatch(int id, List<String> deviceSn, int timeout) throws BusinessException {
    }

    @Override
    public boolean updateRingVolume(String deviceSn, int volume, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean updateSummerTimeInfo(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean upgradeArcPart(String sN, String sn, String vision, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public UploadImageBean uploadAppealImage(String deviceSn, String encoded, int timeout) throws BusinessException {
        return getUploadImage(deviceSn, encoded, timeout);
    }

    @Override
    public UploadImageInfo uploadImage(String img, String userId, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean verifyCode(String key, String token, String code, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public Boolean verifyDcloudPassword(String deviceSn, String userPassword, int timeout) throws BusinessException {
        return probePair(deviceSn, userPassword, timeout);
    }

    @Override
    public void verifyVideoEncryption(String sn, String pwd, Handler handler) {
    }

    @Override
    public void initSaas(String countryCode, String clientType, String clientId, String token, String extra, String version, int protocol) throws BusinessException {
        reportEvent(countryCode, clientType, clientId, token, extra, version, protocol);
    }

    @Override
    public boolean checkImageCode(String sessionId, String verifyCode, String usage, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setPirArea(String deviceId, int radius, SparseBooleanArray array, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean operateWifi(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public VerifyEncryptInfo verifySecretKey(String deviceId, String secretKey, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean deleteSecretKey(String deviceId, String accessToken, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean addSecretKey(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public int getThirdRingType(String deviceId, int timeout) throws BusinessException {
        return 0;
    }

    @Override
    public boolean setThirdRingType(String deviceId, int type, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public DeviceAddInfo getDeviceAddBySn(String deviceId, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean addLinkage(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public UpgradeStatusInfo getRemoteUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean setPushRemind(String deviceId, String channelId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void setDeviceInfo(String sn, String sv, int timeout) throws BusinessException {
    }

    @Override
    public boolean setDeviceRange(String deviceId, int start, int end, int timeout) throws BusinessException {
        return setRangeValue(deviceId, start, end, timeout);
    }

    @Override
    public boolean setDeviceRatioRegion(String unionId, String deviceId, String companyName, DetectRegion region, int timeout) throws BusinessException {
        return setDetectRegion(unionId, deviceId, companyName, region, timeout);
    }

    @Override
    public boolean setIndexedFlag(String deviceId, String token, String deviceSn, String partId, int index, boolean enable, int timeout) throws BusinessException {
        return setFlagOption(deviceId, token, deviceSn, partId, index, enable, timeout);
    }

    @Override
    public boolean setTwoLists(String deviceId, String token, String deviceSn, String partId, List<String> first, List<String> second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setEnabledFlag(boolean enable, String deviceId, int timeout) throws BusinessException {
        return setEnabledFor(enable, deviceId, timeout);
    }

    @Override
    public boolean clearDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean clearBoolOption(String deviceId, String token, String deviceSn, String first, String second, boolean enable, int timeout) throws BusinessException {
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

    @Override
    public boolean applyDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException {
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

    @Override
    public List<ArcDeviceInfo> listArcDeviceInfos(List<ArcDeviceReq> reqs, int timeout) throws BusinessException {
        return listArcDevices(reqs, timeout);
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
    public boolean pushStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean pushFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean pushStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean modifyStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean verifyPair(String deviceId, String token, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public DeviceAddInfo getDeviceAddByCode(String deviceId, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public boolean confirmTriple(String deviceId, String token, String deviceSn, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public String getStringValue(String key, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public UpgradeStatusInfo queryUpgradeStatus(String deviceSn, int timeout) throws BusinessException {
        return getUpgradeStatusById(deviceSn, timeout);
    }

    @Override
    public boolean setDeviceConfig(String deviceSn, String name, int value, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setPartAlarmDuration(String sn, String userName, String password, String partSn, int duration, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setRelateRingstone(Device.RelateType relateType, String deviceId, String channelId, int ringtoneId, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setRingstoneConfig(String deviceId, String channelId, int ringtoneId, String relateType, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean deleteRingtone(String deviceId, String channelId, int ringIndex, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public void upload(UploadInfo.UploadType uploadType, byte[] data, Handler handler) {
    }

    @Override
    public boolean setSensitivityLevel(String sn, String userName, String password, int level, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean setMotionRegionInfo(String sn, String channelId, MotionRegionInfo info, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean startPairAlarmPart(String sn, String userName, String password, String operate, String func, String type, String model, int timeout) throws BusinessException {
        return setDeviceConfig(sn, userName, password, operate, func, type, model, timeout);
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
