package com.mm.android.saasmodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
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
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ISaasService by building one request per call, sending it with the caller's
 * requestCMD and turning the reply into a common entity. Methods sent through CivilClient throw
 * BusinessException(9) when the response or its data is missing. The two visitor calls return null
 * instead. init and uninit keep no state, so instances can be created through the router without
 * setup.
 */
@Route
public class DCloudService implements ISaasService {

    private static final String TAG = "DCloudService";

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
        RestartDevice.Response response = (RestartDevice.Response) DCloudHelper.request(request, requestCMD);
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
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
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
        VisitorClient.getInstance().setClientInfo(ProviderManager.getAppProvider().getAppParam(101), "phone", "", "", "", email, 1);
        VisitorClient.getInstance().setAccessKey(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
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
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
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
        return DCloudEntityChangeHelper.buildRecordInfoList(response.data.recordList, params);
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
        request.data.devName = devName;
        request.data.devPassword = devPassword;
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
        com.mm.android.mobilecommon.entity.DetectRegion.IVS1 = detectRegion.getIVS1();
        com.mm.android.mobilecommon.entity.DetectRegion.IVS2 = detectRegion.getIVS2();
        com.mm.android.mobilecommon.entity.DetectRegion.IVS3 = detectRegion.getIVS3();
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
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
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
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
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
        return DCloudEntityChangeHelper.buildDeviceEntityList(response.data, getUserToken());
    }

    @Override
    public DeviceAndChannelEntityList listVtoDevices(String type, int requestCMD) throws BusinessException {
        GetVTOList request = new GetVTOList();
        request.data.type = type;
        GetVTOList.Response response = (GetVTOList.Response) CivilClient.getInstance().request(request, requestCMD);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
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
        VisitorClient.getInstance().setClientInfo(ProviderManager.getAppProvider().getAppParam(101), "phone", "", "", "", email, 1);
        VisitorClient.getInstance().setAccessKey(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        GetUnbindDeviceInfo.Response response = (GetUnbindDeviceInfo.Response) VisitorClient.getInstance().request(request, requestCMD);
        // A missing response yields null rather than an exception.
        if (response == null || response.data == null) {
            return null;
        }
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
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
}
