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

@Route
public class DCloudService implements ISaasService {
    private static final String TAG = "DCloudService";
    /**
     * Reads the current user token on every call; nothing is cached in this class.
     */
    private String getUserToken() {
        LogHelper.d("blue", "getToken", null);
        return ProviderManager.j().b().getOpenUserToken();
    }

    /**
     * Prefers the owner token stored on the local device record, so device-side queries carry the
     * owner's token. It falls back to the user token when the device is missing from the local
     * table or its owner token is empty. Only the device record queries (getEventFlags,
     * listRecords) use it.
     */
    private String getDeviceToken(String deviceId) {
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.f().b(), ProviderManager.k().getUsername(3)).getDeviceBySN(deviceId);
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
        CivilClient.getInstance().init(DCLoudURl, loginType, protocol, sn, phoneType, version, port);
        DCloudHelper.setup(ProviderManager.f().e() + ":" + ProviderManager.f().f(), ProviderManager.f().g(), ProviderManager.f().h());

        try {
            String version1 = version;
            // Ensures exactly one leading "V": "5.2.0" becomes "V5.2.0" and "V5.2.0" stays as is.
            // A null version throws NullPointerException, which the JSONException handler does not
            // catch.
            if (!version.startsWith("V")) {
                version1 = "V" + version;
            }

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("clientType", loginType);
            jsonObject.put("clientVersion", version1);
            jsonObject.put("clientOV", "Android " + Build.VERSION.RELEASE);
            jsonObject.put("clientOS", "Android");
            jsonObject.put("terminalModel", Build.BRAND);
            jsonObject.put("terminalId", "");
            jsonObject.put("appid", ProviderManager.f().p());
            jsonObject.put("project", "Base");
            jsonObject.put("language", ProviderManager.f().o());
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

        QueryLocalRecordBitmap.Response response = (QueryLocalRecordBitmap.Response) DCloudHelper.request(localRecordBitmap, TimeOut);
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

        QueryCloudRecordBitmap.Response response = (QueryCloudRecordBitmap.Response) DCloudHelper.request(cloudRecordBitmap, TimeOut);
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

        QueryLocalRecords.Response response = (QueryLocalRecords.Response) DCloudHelper.request(queryLocalRecords, timeOut);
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

        ControlMovePTZ.Response response = (ControlMovePTZ.Response) DCloudHelper.request(controlMovePTZ, timeout);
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

        SetZoomFocus.Response response = (SetZoomFocus.Response) DCloudHelper.request(optZoomFocus, timeout);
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

        VerifyPassword.Response response = (VerifyPassword.Response) DCloudHelper.request(checkPassword, timeout);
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

        GetDeviceCameraStatus.Response response = (GetDeviceCameraStatus.Response) DCloudHelper.request(getCountDownAlarm, timeout);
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
            GetLatestAlarmMessage.Response response = (GetLatestAlarmMessage.Response) DCloudHelper.request(getLatestAlarmMessage, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            List<UniChannelLatestMessageInfo> channelLatestMessageInfos = DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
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
            List<UniChannelLatestMessageInfo> channelLatestMessageInfos = DCloudEntityChangeHelper.buildChannelLatestMessageList(response);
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

            AlarmMessageList.Response response = (AlarmMessageList.Response) DCloudHelper.request(alarmMessage, timeout);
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
            List<UniAlarmMessageInfo> messageInfos = DCloudEntityChangeHelper.buildDCloudAlarmMessageList(response);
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
        List<UniUserPushMessageInfo> messageInfos = EntityChangeHelper.alarmMessageToInfo(response);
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
            DeleteDeviceAlarmMessage.Response response = (DeleteDeviceAlarmMessage.Response) DCloudHelper.request(deleteDeviceAlarm, timeout);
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
            DeleteDeviceAlarmMessageByTime.Response response = (DeleteDeviceAlarmMessageByTime.Response) DCloudHelper.request(deleteDeviceAlarmMessage, timeout);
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
}
