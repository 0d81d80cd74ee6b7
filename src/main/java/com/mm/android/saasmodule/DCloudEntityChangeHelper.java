/*
 * Converts response objects from the cloud, device-open and alarm-gateway APIs into the app's own
 * entity and bean types. Each public static builder takes one response, or its data part, and
 * returns a freshly built result; the private builders fill nested lists for the public ones. Most
 * builders copy fields one to one. Where there is more to it, the code maps status and type
 * strings to codes, parses numeric strings, and joins or pairs lists by position. The three
 * device-list builders decrypt a play code per device with LCOpenSDK_Api, encrypt the device
 * password with a token from the user provider, and emit device entities plus channel entities in
 * one container. A few builders also read from or write to ProviderManager or OEMMoudle, and these
 * are the only shared state involved.
 */
package com.mm.android.saasmodule;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.telberen.client.api.cloud.message.GetDCloudDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDCloudDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetDCloudSystemMessageList;
import com.telberen.client.api.cloud.message.GetDCloudUserLatestMessage;
import com.telberen.client.api.dclouddms.alarmgateway.GetCellular;
import com.telberen.client.api.dclouddms.alarmgateway.GetSIAAlarmCenter;
import com.telberen.client.api.dclouddms.alarmgateway.GetWifiList;
import com.telberen.client.api.dclouddms.alarmgateway.GetWiredNetwork;
import com.telberen.client.api.dclouddms.alarmgateway.SetAllAreaAlarmMode;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAccessoryStatus;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAddApInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAllAreaRoomInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetApUpgradeProgress;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetCommunicationList;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetListInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetOneNetworkInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetScenseMode;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetSmartDevAndRoomInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetSmartDevInfo;
import com.telberen.client.api.dclouduser.abnormal.AbnormalDetails;
import com.telberen.client.api.dclouduser.abnormal.AbnormalList;
import com.telberen.client.api.dclouduser.account.AccountUpGrade;
import com.telberen.client.api.dclouduser.account.GetTokenAndLogin;
import com.telberen.client.api.dclouduser.account.Login;
import com.telberen.client.api.dclouduser.device.GetFaceLibrary;
import com.telberen.client.api.dclouduser.device.GetLightingInfo;
import com.telberen.client.api.dclouduser.devicemanager.GetStreamConfig;
import com.telberen.client.api.dclouduser.help.GetKeywordQueryNum;
import com.telberen.client.api.dclouduser.help.UploadImageForFeedback;
import com.telberen.client.api.dclouduser.info.GetDeviceInfo;
import com.telberen.client.api.dclouduser.info.GetUnbindDeviceInfo;
import com.telberen.client.api.dclouduser.info.ShowEngineerRanking;
import com.telberen.client.api.dclouduser.info.UploadImage;
import com.telberen.client.api.dclouduser.msgmanager.SubscriptionQuery;
import com.telberen.client.api.dclouduser.msgmanager.getBatchShareDeviceMessageDetail;
import com.telberen.client.api.dclouduser.oms.GreyList;
import com.telberen.client.api.dclouduser.room.GetVTOList;
import com.telberen.client.api.dclouduser.share.GetCompanyInfoById;
import com.telberen.client.api.dclouduser.share.GetDeviceSharedInfo;
import com.telberen.client.api.dclouduser.share.GetShareCompanyInfo;
import com.telberen.client.api.dclouduseroperate.reminder.MessagePush;
import com.lechange.opensdk.LCOpenSDK_Api;
import com.lechange.opensdk.api.bean.AlarmMessageList;
import com.lechange.opensdk.api.bean.BellsLinkageList;
import com.lechange.opensdk.api.bean.BindDeviceInfo;
import com.lechange.opensdk.api.bean.CurrentDeviceWifi;
import com.lechange.opensdk.api.bean.DeviceAbilityEnableQuery;
import com.lechange.opensdk.api.bean.DeviceOpenDetailList;
import com.lechange.opensdk.api.bean.DeviceOpenList;
import com.lechange.opensdk.api.bean.DeviceVersionList;
import com.lechange.opensdk.api.bean.DoorsLinkageList;
import com.lechange.opensdk.api.bean.GetLatestAlarmMessage;
import com.lechange.opensdk.api.bean.LightGearList;
import com.lechange.opensdk.api.bean.LightTimeGet;
import com.lechange.opensdk.api.bean.LightWorkModeList;
import com.lechange.opensdk.api.bean.ListDoorbellMusic;
import com.lechange.opensdk.api.bean.PirSensitivityList;
import com.lechange.opensdk.api.bean.QueryLocalRecords;
import com.lechange.opensdk.api.bean.SearchLightTimeSectionGet;
import com.lechange.opensdk.api.bean.TimeZoneQueryByDay;
import com.lechange.opensdk.api.bean.UnBindDeviceInfo;
import com.lechange.opensdk.api.bean.WifiAround;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.SMDRecordResponse;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.alarmbox.SimInfoBean;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.entity.arc.mode.DeviceFaultElement;
import com.mm.android.mobilecommon.entity.arc.mode.ZoneAbnormalElement;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.Channel;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.stream.ChannelStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so the builders keep no state between calls and need no call order among
 * themselves; only the ProviderManager and OEMMoudle calls inside some builders reach shared
 * state.
 */
public class DCloudEntityChangeHelper {

    /**
     * Maps a password-login response onto a UniUserInfo; the user type starts at 0 and is changed
     * only by the third-account loop below. Expects response.data and its thirdAccounts list to be
     * non-null, as neither is checked.
     */
    public static UniUserInfo buildLoginUserInfo(Login.Response response) {
        UniUserInfo userInfo = new UniUserInfo();
        // 0 stays the final type when thirdAccounts is empty; each third account overwrites it, so
        // the last element decides.
        userInfo.setUserType(0);

        userInfo.setUserId(response.data.userId);
        userInfo.setPhone(response.data.phone);
        userInfo.setEntryUrl(response.data.entryUrl);
        userInfo.setCountry(response.data.country);
        userInfo.setEmail(response.data.email);
        userInfo.setNickName(response.data.nickname);
        userInfo.setOpenUserId(response.data.openUserId);
        userInfo.setOpenUserToken(response.data.openUserToken);
        UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
        icon.avatarUrl = response.data.avatarUrl;
        icon.avatarMD5 = response.data.avatarMD5;
        userInfo.setUserIcon(icon);
        userInfo.setConfig(response.data.config);

        // Each element writes either the Weixin name with type 2 or the Facebook name with type 1,
        // depending only on whether its type string equals the Weixin type. Example: accounts
        // [Weixin, other] set both names and end with type 1, while [other, Weixin] end with type
        // 2.
        for (Login.ResponseData.ThirdAccountsElement thirdAccountsElement : response.data.thirdAccounts) {
            if (TextUtils.equals(thirdAccountsElement.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                userInfo.setWeixinName(thirdAccountsElement.nickname);
                userInfo.setUserType(2);
            } else {
                userInfo.setFacebookName(thirdAccountsElement.nickname);
                userInfo.setUserType(1);
            }
        }
        return userInfo;
    }

    /**
     * Same mapping as buildLoginUserInfo but reads the nested loginInfo, and also copies the
     * username, token and session id that sit at the top level of data. A non-empty failNum aborts
     * before any object is built.
     */
    public static UniUserInfo buildTokenLoginUserInfo(GetTokenAndLogin.Response response) throws BusinessException {
        // Any non-empty failNum is treated as a failed login and is thrown as a BusinessException
        // with code 22001, with failNum as the message; null and "" both pass through.
        if (!TextUtils.isEmpty(response.data.failNum)) {
            throw new BusinessException(22001, response.data.failNum);
        }
        UniUserInfo userInfo = new UniUserInfo();
        userInfo.setUserType(0);

        userInfo.setUserId(response.data.loginInfo.userId);
        userInfo.setPhone(response.data.loginInfo.phone);
        userInfo.setEntryUrl(response.data.loginInfo.entryUrl);
        userInfo.setCountry(response.data.loginInfo.country);
        userInfo.setEmail(response.data.loginInfo.email);
        userInfo.setNickName(response.data.loginInfo.nickname);
        userInfo.setOpenUserId(response.data.loginInfo.openUserId);
        userInfo.setOpenUserToken(response.data.loginInfo.openUserToken);
        UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
        icon.avatarUrl = response.data.loginInfo.avatarUrl;
        icon.avatarMD5 = response.data.loginInfo.avatarMD5;
        userInfo.setUserIcon(icon);
        userInfo.setConfig(response.data.loginInfo.config);

        // These three values come from data itself, not from loginInfo, so they are filled even
        // though the rest comes from the nested object.
        userInfo.setUsername(response.data.username);
        userInfo.setToken(response.data.token);
        userInfo.setSessionId(response.data.sessionId);

        // Same last-element-wins rule for the user type as in buildLoginUserInfo.
        for (GetTokenAndLogin.ResponseData.LoginInfo.ThirdAccountsElement thirdAccountsElement : response.data.loginInfo.thirdAccounts) {
            if (TextUtils.equals(thirdAccountsElement.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                userInfo.setWeixinName(thirdAccountsElement.nickname);
                userInfo.setUserType(2);
            } else {
                userInfo.setFacebookName(thirdAccountsElement.nickname);
                userInfo.setUserType(1);
            }
        }

        return userInfo;
    }

    /**
     * Builds the user info from an account-upgrade response and also stores the new token, session
     * id and user info through the user and app providers before returning. Unlike the other login
     * builders, it sets no config and reads no third accounts, so the type stays 0.
     */
    public static UniUserInfo buildAccountUpgradeUserInfo(AccountUpGrade.Response response) {
        UniUserInfo userInfo = new UniUserInfo();
        userInfo.setUserType(0);

        userInfo.setUserId(response.data.userId);
        userInfo.setPhone(response.data.phone);
        userInfo.setEntryUrl(response.data.entryUrl);
        userInfo.setCountry(response.data.country);
        userInfo.setEmail(response.data.email);
        userInfo.setNickName(response.data.nickname);
        userInfo.setOpenUserId(response.data.openUserId);
        userInfo.setOpenUserToken(response.data.openUserToken);

        UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
        icon.avatarUrl = response.data.avatarUrl;
        icon.avatarMD5 = response.data.avatarMD5;
        userInfo.setUserIcon(icon);

        // The stored account key is the username with "token/" in front. Example: username "abc"
        // becomes the key "token/abc", and that key is used for both the save and the set calls
        // below.
        String AUI_TOKEN_USERNAME = "token/" + response.data.username;
        String AUI_TOKEN = response.data.token;
        String AUI_SESSION_ID = response.data.sessionId;

        // The user provider's sp key is copied from the app provider before any token is saved.
        // Then the token is saved and set under the same key, and the session id and user info are
        // stored last. The app provider records the same key and token pair as the login account.
        ProviderManager.getUserProvider().setSpKey(ProviderManager.getAppProvider().getSpKey());
        ProviderManager.getUserProvider().saveAccountToken(AUI_TOKEN_USERNAME, AUI_TOKEN);
        ProviderManager.getUserProvider().setAccountToken(AUI_TOKEN_USERNAME, AUI_TOKEN);
        ProviderManager.getUserProvider().setSessionId(AUI_SESSION_ID);
        ProviderManager.getUserProvider().setUserInfo(userInfo);
        ProviderManager.getAppProvider().saveLoginAccount(AUI_TOKEN_USERNAME, AUI_TOKEN);
        return userInfo;
    }

    /**
     * Converts the pre-bind query for a device that is not yet bound into a DeviceAddInfo. Ability
     * brackets are stripped, and the channel count falls back to 0 when it is missing or not
     * numeric.
     */
    public static DeviceAddInfo buildUnbindDeviceAddInfo(UnBindDeviceInfo.ResponseData data) {
        DeviceAddInfo ws = new DeviceAddInfo();
        ws.setDeviceExist(data.deviceExist);
        ws.setBindStatus(data.bindStatus);
        ws.setAccessType(data.accessType);
        ws.setStatus(data.status);
        ws.setDeviceModel(data.deviceModel);
        ws.setModelName(data.modelName);
        ws.setCatalog(data.catalog);
        // Removes every '[' and ']' from the ability string. Example: "[WLAN,PTZ]" becomes
        // "WLAN,PTZ". A null or empty ability becomes "".
        ws.setAbility(!TextUtils.isEmpty(data.ability) ? data.ability.replaceAll("[\\[\\]]", "") : "");
        ws.setType(data.type);
        int channelNum = 0;

        // channelNum arrives as a string. Empty or null leaves 0, and a parse failure is printed
        // and also leaves 0, so the method never throws here.
        if (!TextUtils.isEmpty(data.channelNum)) {

            try {
                channelNum = Integer.parseInt(data.channelNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ws.setChannelNum(channelNum);
        ws.setPort(data.port);
        return ws;
    }

    /**
     * Converts a bind response into a DeviceAddInfo carrying the stripped ability, the per-channel
     * id, name and ability, and the channel count. A null data returns an empty DeviceAddInfo
     * instead of failing.
     */
    public static DeviceAddInfo buildBindDeviceAddInfo(BindDeviceInfo.ResponseData data) {
        DeviceAddInfo bindDeviceInfo = new DeviceAddInfo();
        if (data == null)
            return bindDeviceInfo;
        bindDeviceInfo.setAbility(!TextUtils.isEmpty(data.ability) ? data.ability.replaceAll("[\\[\\]]", "") : "");
        ArrayList<Channel> channels;
        // The channels field is assigned only when the response has at least one channel;
        // otherwise it keeps whatever DeviceAddInfo starts with.
        if (data.channels != null && data.channels.size() > 0) {
            channels = new ArrayList<>();
            for (int i = 0; i < data.channels.size(); i++) {
                Channel channel = new Channel();
                channel.ability = data.channels.get(i).channelAbility;
                channel.channelId = data.channels.get(i).channelId;
                channel.channelName = data.channels.get(i).channelName;
                channels.add(channel);
            }
            bindDeviceInfo.channels = channels;
        }
        bindDeviceInfo.setChannelNum(data.channelNum);
        return bindDeviceInfo;
    }

    /**
     * Builds one DHDeviceLite per device, holding its bind id, its device id, and its channel ids
     * and AP ids as comma-separated strings. Null or empty input yields an empty list. Each
     * device's channels and aplist must be non-null, since both loops iterate them directly.
     */
    public static List<DHDeviceLite> buildOpenDeviceLiteList(DeviceOpenList.ResponseData data) {
        List<DHDeviceLite> deviceEntities = new ArrayList<>();

        if (data == null || data.deviceList == null || data.deviceList.size() == 0) {
            return deviceEntities;
        }

        for (DeviceOpenList.ResponseData.DeviceListElement deviceDetail : data.deviceList) {
            DHDeviceLite entity = new DHDeviceLite();
            entity.setBindId(deviceDetail.bindId);
            entity.setDeviceId(deviceDetail.deviceId);
            //渠道
            int i = 0;
            StringBuilder sb1 = new StringBuilder();
            // The counter i tells the last element apart, so a comma follows every id except the
            // last. Example: channel ids 0, 1, 2 give "0,1,2"; an empty channel list gives "".
            for (DeviceOpenList.ResponseData.DeviceListElement.ChannelsElement channel : deviceDetail.channels) {
                i++;
                String channelId = String.valueOf(channel.channelId);

                sb1.append(channelId);
                if (i < deviceDetail.channels.size()) {
                    sb1.append(",");
                }
            }
            //ap
            i = 0;
            StringBuilder sb2 = new StringBuilder();
            // Same joining rule for AP ids, with i reset to 0 before the loop. Example: AP ids
            // "a1" and "b2" give "a1,b2".
            for (DeviceOpenList.ResponseData.DeviceListElement.AplistElement ap : deviceDetail.aplist) {
                i++;
                String apId = ap.apId;

                sb2.append(apId);
                if (i < deviceDetail.aplist.size()) {
                    sb2.append(",");
                }
            }
            entity.setChannelIds(sb1.toString());
            entity.setApIds(sb2.toString());
            deviceEntities.add(entity);
        }

        return deviceEntities;
    }

    /**
     * Turns a device-open detail list into device entities and channel entities in one container.
     * For each device it decrypts the play code with openUserToken, reads login name, password,
     * port and encrypt mode from the JSON, encrypts the password with the AES-256 token, and
     * derives the online flag, platform code and device type. It then emits channel entities,
     * using real ids for platform code 2 and synthetic indexes otherwise.
     */
    public static DeviceAndChannelEntityList buildOpenDeviceEntityList(DeviceOpenDetailList.ResponseData data,
                                                                       String openUserToken) {
        DeviceAndChannelEntityList deviceAndChannelEntityList = new DeviceAndChannelEntityList();
        if (data == null || data.deviceList == null || data.deviceList.size() == 0) {
            return deviceAndChannelEntityList;
        }
        for (DeviceOpenDetailList.ResponseData.DeviceListElement deviceDetail : data.deviceList) {
            // Entities are appended to the lists returned by the container's getters. The device
            // entity is appended only after all of its channels, at the end of each iteration.
            LinkedList<DeviceEntity> deviceEntities = deviceAndChannelEntityList.getDeviceEntities();
            LinkedList<ChannelEntity> channelEntities = deviceAndChannelEntityList.getChannelEntities();
            DeviceEntity entity = new DeviceEntity();
            //IPCSerial序列号
            String ipcSerial = deviceDetail.deviceId;
            String deviceName = deviceDetail.name;
            String username = "";
            int encryptMode = 0;
            String password = "";
            String streamPort = "";
            LogHelper.d("blue", "deviceId = " + deviceDetail.deviceId, null);
            // Decrypts the device's play token with the open-user token into a JSON string; 5000
            // is passed through unchanged to the SDK call.
            String playJson = LCOpenSDK_Api.decryptPlayCode(openUserToken, deviceDetail.deviceId, deviceDetail.playToken, 5000);
            // Only JSONException is caught. If a key is missing, the fields read before it keep
            // their values and the rest stay at their defaults; for example, a missing
            // "streamPort" leaves the name and password set and the port at "". A non-numeric
            // encryptMode throws NumberFormatException out of this method.
            try {
                JSONObject object = new JSONObject(playJson);
                username = object.getString("devLoginName");
                password = object.getString("devLoginPassword");
                streamPort = object.getString("streamPort");
                encryptMode = Integer.parseInt(object.getString("encryptMode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty or null port from the play code is replaced by the fixed default "37777".
            if (streamPort == null || "".equals(streamPort))
                streamPort = "37777";
            String capacity = deviceDetail.ability;
            int channelCount = 0;
            if (deviceDetail.channels != null) {
                channelCount = deviceDetail.channels.size();
            }
            // Only the exact share status "share", in any case, marks the entity as shared;
            // otherwise setIsShared is not called.
            if ("share".equalsIgnoreCase(deviceDetail.shareStatus)) {
                entity.setIsShared(1);
            }
            String isOnline = "false";
            if ("online".equalsIgnoreCase(deviceDetail.status)) {
                isOnline = "true";
            }
            // Platform code: "P2P" gives 0 and also forces the online flag to "true" whatever the
            // status said; "Easy4IP" gives 1; "PaaS" gives 2; any other or null access type keeps
            // the default 1. Comparisons ignore case.
            int devPlatform = 1;
            if ("P2P".equalsIgnoreCase(deviceDetail.accessType)) {
                isOnline = "true";
                devPlatform = 0;
            } else if ("Easy4IP".equalsIgnoreCase(deviceDetail.accessType)) {
                devPlatform = 1;
            } else if ("PaaS".equalsIgnoreCase(deviceDetail.accessType)) {
                devPlatform = 2;
            }

            // The catalog upper-cased, or "IPC" when the catalog is null or empty, feeds the
            // type-code lookup below together with the device model.
            String deviceType = "IPC";
            if (deviceDetail.catalog != null && !deviceDetail.catalog.isEmpty()) {
                deviceType = deviceDetail.catalog.toUpperCase();
            }
            int devTypeCodeBySerial = CommonHelper.getDevTypeCodeBySerial(deviceType, deviceDetail.deviceModel);
            // 设备名称
            entity.setSN(ipcSerial);
            entity.setDeviceName(deviceName);
            // 用户名
            entity.setUserName(username);
            // 密码
            //密码用token加密
            String deviceToken = ProviderManager.getUserProvider().getAes256Token();
            // If the user provider has no AES-256 token, the method returns at once. The container
            // then holds only the devices and channels finished before this device, and this
            // device and all later ones are left out.
            if (deviceToken == null || deviceToken.length() == 0) {
                return deviceAndChannelEntityList;
            }
            // The plain device password from the play code is encrypted with the AES-256 token,
            // and that result is what setPassWord receives. The token itself is stored on the
            // entity as well.
            String decodePassword = Easy4IpComponentApi.instance().AesEncrypt256(deviceToken, password);
            entity.setDecodeAes256Token(deviceToken);
            LogUtil.i("check token DeviceTaskList");
            entity.setPassWord(decodePassword);
            // 通道个数
            entity.setChannelCount(channelCount);
            //加密模式
            entity.setEncryptMode(encryptMode);
            // 端口
            entity.setCapacity(capacity);
            entity.setPort(streamPort);
            // Alarm subscription, playback type 2 and preview type 3 are set to the same fixed
            // values for every device built here.
            entity.setAlarmSunscription("true");
            entity.setPlaybackType(2);
            entity.setPreviewType(3);

            List<String> channelNames = new LinkedList<>();
            // A device that reports no channels is still shown with one channel. Its count becomes
            // 1 and its only name is the OEM default name plus " 1", but no ChannelEntity is
            // created for it below. Example: 3 channels give names "<default> 1", "<default> 2"
            // and "<default> 3".
            if (channelCount == 0) {
                entity.setChannelCount(1);
                channelNames.add(OEMMoudle.instance().getDefaultChnName() + " 1");
            } else {
                for (int i = 0; i < channelCount; i++) {
                    channelNames.add(OEMMoudle.instance().getDefaultChnName() + " " + (i + 1));
                }
            }
            entity.setAbility(deviceDetail.ability);
            entity.setChannelNames(channelNames);

            entity.setIsOnline(isOnline);
            entity.setDevPlatform(devPlatform);
            entity.setDeviceType(devTypeCodeBySerial);

            // Only platform code 2 takes this branch, because the code is never set above 2 here.
            // Channel entities then use the numeric ids, names, statuses and abilities reported by
            // the server.
            if (devPlatform >= 2) {
                int i = 0, j = 0;
                List<DeviceOpenDetailList.ResponseData.DeviceListElement.ChannelsElement> pchannels = deviceDetail.channels;
                if (pchannels != null) {
                    for (i = 0; i < pchannels.size(); i++) {
                        DeviceOpenDetailList.ResponseData.DeviceListElement.ChannelsElement detail = pchannels.get(i);
                        String strMaxChnId = detail.channelId;
                        // The channel id string is trimmed and parsed; a non-numeric id throws
                        // NumberFormatException out of the method.
                        Integer intMaxChnIdId = Integer.valueOf(strMaxChnId.trim());

                        j = intMaxChnIdId.intValue();//通道号
                        ChannelEntity channelEntity = new ChannelEntity();
                        channelEntity.setDeviceSN(ipcSerial);
                        channelEntity.setNum(j);
                        String subCapacity = "";
                        // Looks up the name of the first channel in the list whose id equals j.
                        // Because the current channel is itself in the list, this finds it unless
                        // an earlier entry shares the same id, in which case the earlier entry's
                        // name wins.
                        for (int k = 0; k < pchannels.size(); k++) {
                            DeviceOpenDetailList.ResponseData.DeviceListElement.ChannelsElement sub = pchannels.get(k);
                            Integer sId = Integer.valueOf(sub.channelId.trim());
                            if (j == sId) {
                                subCapacity = sub.channelName;
                                break;
                            }
                        }
                        // Only an empty-string name gets a generated one. It is formatted with a
                        // two-digit, one-based number, so j = 4 gives "<default> 05". A null
                        // channelName is kept as null.
                        if ("".equals(subCapacity)) {
                            subCapacity = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), j + 1);
                        }

                        channelEntity.setName(subCapacity);

                        // Status codes: online 0, offline 1, upgrading 2, sleep 3. Any other
                        // value, including null, is treated as offline (1). Case is ignored.
                        if ("online".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(0);
                        else if ("offline".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(1);
                        else if ("upgrading".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(2);
                        else if ("sleep".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(3);
                        else
                            channelEntity.setOnlineStatus(1);

                        channelEntity.setShareFunctions(detail.shareFunctions);
                        channelEntity.setAbility(detail.ability);
                        channelEntities.add(channelEntity);
                    }
                }

            } else {
                // 通道列表
                for (int i = 0; i < channelCount; i++) {
                    // For non-PaaS devices the channels are synthesized with numbers 0 to
                    // channelCount-1, names "<default> 01", "<default> 02" and so on, and a fixed
                    // "PTZ,AudioTalk" ability. The channel ids and statuses the server sent are
                    // not used. With channelCount 0 no channel entity is made.
                    ChannelEntity channelEntity = new ChannelEntity();
                    channelEntity.setDeviceSN(ipcSerial);
                    channelEntity.setNum(i);

                    //设置默认名称
                    channelEntity.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1));
                    channelEntity.setAbility("PTZ,AudioTalk");
                    List<DeviceOpenDetailList.ResponseData.DeviceListElement.ChannelsElement> channels = deviceDetail.channels;
                    // Every synthetic channel takes the share functions of the first reported
                    // channel.
                    if (channels != null && channels.size() > 0)
                        channelEntity.setShareFunctions(channels.get(0).shareFunctions);

                    channelEntities.add(channelEntity);
                }
            }
            deviceEntities.add(entity);
        }

        return deviceAndChannelEntityList;
    }

    /**
     * Same conversion as buildOpenDeviceEntityList, applied to the VTO list. The differences are
     * that each device's own ownerToken, rather than a shared token, decrypts its play code, and
     * that the ownerToken is stored on the entity.
     */
    public static DeviceAndChannelEntityList buildVtoEntityList(GetVTOList.ResponseData data) {
        DeviceAndChannelEntityList deviceAndChannelEntityList = new DeviceAndChannelEntityList();
        if (data == null || data.result == null || data.result.size() == 0) {
            return deviceAndChannelEntityList;
        }
        for (GetVTOList.ResponseData.ResultElement deviceDetail : data.result) {
            LinkedList<DeviceEntity> deviceEntities = deviceAndChannelEntityList.getDeviceEntities();
            LinkedList<ChannelEntity> channelEntities = deviceAndChannelEntityList.getChannelEntities();
            DeviceEntity entity = new DeviceEntity();
            entity.setOwnerToken(deviceDetail.ownerToken);
            //IPCSerial序列号
            String ipcSerial = deviceDetail.deviceId;
            String deviceName = deviceDetail.name;
            String username = "";
            int encryptMode = 0;
            String password = "";
            String streamPort = "";
            LogHelper.d("blue", "deviceId = " + deviceDetail.deviceId, null);
            // A null or empty ownerToken is passed through unchanged here. Only
            // buildDeviceAndChannelList substitutes a fallback token.
            String playJson = LCOpenSDK_Api.decryptPlayCode(deviceDetail.ownerToken, deviceDetail.deviceId,
                    deviceDetail.playToken, 5000);
            try {
                JSONObject object = new JSONObject(playJson);
                username = object.getString("devLoginName");
                password = object.getString("devLoginPassword");
                streamPort = object.getString("streamPort");
                encryptMode = Integer.parseInt(object.getString("encryptMode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (streamPort == null || "".equals(streamPort))
                streamPort = "37777";
            String capacity = deviceDetail.ability;
            int channelCount = 0;
            if (deviceDetail.channels != null) {
                channelCount = deviceDetail.channels.size();
            }
            if ("share".equalsIgnoreCase(deviceDetail.shareStatus)) {
                entity.setIsShared(1);
            }
            String isOnline = "false";
            if ("online".equalsIgnoreCase(deviceDetail.status)) {
                isOnline = "true";
            }
            int devPlatform = 1;
            if ("P2P".equalsIgnoreCase(deviceDetail.accessType)) {
                isOnline = "true";
                devPlatform = 0;
            } else if ("Easy4IP".equalsIgnoreCase(deviceDetail.accessType)) {
                devPlatform = 1;
            } else if ("PaaS".equalsIgnoreCase(deviceDetail.accessType)) {
                devPlatform = 2;
            }

            String deviceType = "IPC";
            if (deviceDetail.catalog != null && !deviceDetail.catalog.isEmpty()) {
                deviceType = deviceDetail.catalog.toUpperCase();
            }
            int devTypeCodeBySerial = CommonHelper.getDevTypeCodeBySerial(deviceType, deviceDetail.deviceModel);
            // 设备名称
            entity.setSN(ipcSerial);
            entity.setDeviceName(deviceName);
            // 用户名
            entity.setUserName(username);
            // 密码
            //密码用token加密
            String deviceToken = ProviderManager.getUserProvider().getAes256Token();
            // Same early return as in the open-device list: without an AES-256 token, the
            // remaining devices are dropped and the partial container is returned.
            if (deviceToken == null || deviceToken.length() == 0) {
                return deviceAndChannelEntityList;
            }
            String decodePassword = Easy4IpComponentApi.instance().AesEncrypt256(deviceToken, password);
            entity.setDecodeAes256Token(deviceToken);
            LogUtil.i("check token DeviceTaskList");
            entity.setPassWord(decodePassword);
            // 通道个数
            entity.setChannelCount(channelCount);
            //加密模式
            entity.setEncryptMode(encryptMode);
            // 端口
            entity.setCapacity(capacity);
            entity.setPort(streamPort);
            entity.setAlarmSunscription("true");
            entity.setPlaybackType(2);
            entity.setPreviewType(3);

            List<String> channelNames = new LinkedList<>();
            if (channelCount == 0) {
                entity.setChannelCount(1);
                channelNames.add(OEMMoudle.instance().getDefaultChnName() + " 1");
            } else {
                for (int i = 0; i < channelCount; i++) {
                    channelNames.add(OEMMoudle.instance().getDefaultChnName() + " " + (i + 1));
                }
            }
            entity.setAbility(deviceDetail.ability);
            entity.setChannelNames(channelNames);

            entity.setIsOnline(isOnline);
            entity.setDevPlatform(devPlatform);
            entity.setDeviceType(devTypeCodeBySerial);

            // Same PaaS-only branch with real channel ids, and the same status mapping as in
            // buildOpenDeviceEntityList.
            if (devPlatform >= 2) {
                int i = 0, j = 0;
                List<GetVTOList.ResponseData.ResultElement.ChannelsElement> pchannels = deviceDetail.channels;
                if (pchannels != null) {
                    for (i = 0; i < pchannels.size(); i++) {
                        GetVTOList.ResponseData.ResultElement.ChannelsElement detail = pchannels.get(i);
                        String strMaxChnId = detail.channelId;
                        Integer intMaxChnIdId = Integer.valueOf(strMaxChnId.trim());

                        j = intMaxChnIdId.intValue();//通道号
                        ChannelEntity channelEntity = new ChannelEntity();
                        channelEntity.setDeviceSN(ipcSerial);
                        channelEntity.setNum(j);
                        String subCapacity = "";
                        for (int k = 0; k < pchannels.size(); k++) {
                            GetVTOList.ResponseData.ResultElement.ChannelsElement sub = pchannels.get(k);
                            Integer sId = Integer.valueOf(sub.channelId.trim());
                            if (j == sId) {
                                subCapacity = sub.channelName;
                                break;
                            }
                        }
                        if ("".equals(subCapacity)) {
                            subCapacity = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), j + 1);
                        }

                        channelEntity.setName(subCapacity);

                        if ("online".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(0);
                        else if ("offline".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(1);
                        else if ("upgrading".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(2);
                        else if ("sleep".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(3);
                        else
                            channelEntity.setOnlineStatus(1);

                        channelEntity.setShareFunctions(detail.shareFunctions);
                        channelEntity.setAbility(detail.ability);
                        channelEntities.add(channelEntity);
                    }
                }

            } else {
                // 通道列表
                for (int i = 0; i < channelCount; i++) {
                    ChannelEntity channelEntity = new ChannelEntity();
                    channelEntity.setDeviceSN(ipcSerial);
                    channelEntity.setNum(i);

                    //设置默认名称
                    channelEntity.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1));
                    channelEntity.setAbility("PTZ,AudioTalk");
                    List<GetVTOList.ResponseData.ResultElement.ChannelsElement> channels = deviceDetail.channels;
                    if (channels != null && channels.size() > 0)
                        channelEntity.setShareFunctions(channels.get(0).shareFunctions);

                    channelEntities.add(channelEntity);
                }
            }
            deviceEntities.add(entity);
        }
        return deviceAndChannelEntityList;
    }

    /**
     * Lists the doorbell ring tones and marks the one whose index equals data.ringIndex as
     * checked. A null data gives an empty list, but data.list itself is expected to be non-null.
     */
    public static List<RingsInfo> buildRingsInfoList(ListDoorbellMusic.ResponseData data) {
        List<RingsInfo> ringsInfos = new ArrayList<>();
        if (data == null) {
            return ringsInfos;
        }
        // Example: ringIndex 2 with tones of index 1, 2 and 3 checks only the second tone. If no
        // index matches, none is checked, and if two tones share the index, both are checked.
        int currentRing = data.ringIndex;
        for (ListDoorbellMusic.ResponseData.ListElement ring : data.list) {
            RingsInfo ringsInfo = new RingsInfo();
            int index = ring.index;
            ringsInfo.setIndex(index);
            ringsInfo.setRingsName(ring.name);
            ringsInfo.setChecked(currentRing == index);
            ringsInfos.add(ringsInfo);
        }
        return ringsInfos;
    }

    /**
     * Copies the time-zone and daylight-saving fields. The *SunTime response fields go into the
     * *SumTime setters.
     */
    public static SummerTimeInfo buildSummerTimeInfo(TimeZoneQueryByDay.ResponseData data) {
        SummerTimeInfo summerTimeInfo = new SummerTimeInfo();
        summerTimeInfo.setAreaIndex(data.areaIndex);
        // timeZone is a string that must parse as an int; otherwise NumberFormatException escapes
        // to the caller.
        summerTimeInfo.setTimeZone(Integer.parseInt(data.timeZone));
        summerTimeInfo.setMode(data.mode);
        summerTimeInfo.setBeginSumTime(data.beginSunTime);
        summerTimeInfo.setEndSumTime(data.endSunTime);
        summerTimeInfo.setBeginWeekSumTime(data.beginWeekSunTime);
        summerTimeInfo.setEndWeekSumTime(data.endWeekSunTime);
        return summerTimeInfo;
    }

    /**
     * Converts device-local record elements one by one with buildRecordInfo. A null input list
     * returns null rather than an empty list.
     */
    public static List<RecordInfo> buildRecordInfoList(List<QueryLocalRecords.ResponseData.RecordsElement> records,
                                                        RecReqParams recReqParams,
                                                        String sessionId) {
        if (null == records) {
            return null;
        }
        List<RecordInfo> qrySdDetailList = new ArrayList<RecordInfo>();
        for (QueryLocalRecords.ResponseData.RecordsElement record : records) {
            // A null element ends the loop, so elements after it are not converted and the list
            // built so far is returned.
            if (null == record) {
                break;
            }

            RecordInfo info = buildRecordInfo(record, recReqParams, sessionId);
            qrySdDetailList.add(info);
        }
        return qrySdDetailList;
    }

    /**
     * Builds one device-local record. The device serial and channel come from the request
     * parameters, the times are parsed from the record's "yyyy-MM-dd HH:mm:ss" strings, and the
     * record type string chooses the event type.
     */
    public static RecordInfo buildRecordInfo(QueryLocalRecords.ResponseData.RecordsElement record,
                                       RecReqParams recReqParams,
                                       String sessionId) {
        RecordInfo info = new RecordInfo();

        info.setDeviceSnCode(recReqParams.getDeviceSn());
        info.setChannelIndex(recReqParams.getChannelNum() + "");
        info.setType(RecordInfo.RecordType.DeviceLocal);

        long beginTime = TimeUtils.changeTimeStrToStamp(record.beginTime, "yyyy-MM-dd HH:mm:ss");
        long endTime = TimeUtils.changeTimeStrToStamp(record.endTime, "yyyy-MM-dd HH:mm:ss");
        // When the parsed end is earlier than the start, 6000 is added to the end value once. The
        // result is not checked again, so it can still be earlier than the start.
        if (endTime < beginTime) {
            endTime += 6000l;
        }
        info.setStartTime(beginTime);
        info.setEndTime(endTime);
        info.setFileName(record.recordId);
        info.setSize(record.fileLength);
        info.setSessionId(sessionId);
        RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.SaasDeviceAll;

        // Exact, case-sensitive matches only: "normal", "videomotion" and "human" map to their
        // event types, and anything else stays SaasDeviceAll. record.type must be non-null because
        // equals is called on it.
        if (record.type.equals("normal")) {
            eventType = RecordInfo.RecordEventType.DeviceNormal;
        } else if (record.type.equals("videomotion")) {
            eventType = RecordInfo.RecordEventType.DeviceDetect;
        } else if (record.type.equals("human")) {
            eventType = RecordInfo.RecordEventType.DeviceHuman;

        }
        info.setEventType(eventType);
        info.setDevPlatform(recReqParams.getPlatform());
        return info;
    }

    /**
     * Pairs the enable values in the response with the ability type names from the request rep, by
     * position. Responses carry only values, so the request supplies the keys. A null response or
     * null data gives an empty AbilityStatusInfo.
     */
    public static AbilityStatusInfo buildAbilityStatusInfo(DeviceAbilityEnableQuery rep, DeviceAbilityEnableQuery.Response response) {
        AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
        if (response == null || response.data == null)
            return abilityStatusInfo;
        // The device map is built only when the response has exactly as many device entries as the
        // request. With a size mismatch the map is not set at all.
        if (response.data.device != null && response.data.device.size() == rep.data.device.size()) {
            HashMap<String, String> device = new HashMap<String, String>();
            int index = 0;
            for (DeviceAbilityEnableQuery.ResponseData.DeviceElement dev : response.data.device) {
                // Example: request device types [A, B] and response enables ["on", "off"] give {A:
                // "on", B: "off"}. A repeated type keeps the later value.
                device.put(rep.data.device.get(index++).type, dev.enable);
            }
            abilityStatusInfo.setDeviceMap(device);
        }
        // Channels are paired the same way, and only when the counts match. Response channel
        // number index uses the type list of request channel number index.
        if (response.data.channels != null && response.data.channels.size() == rep.data.channels.size()) {
            SparseArray<HashMap<String, String>> channels = new SparseArray<HashMap<String, String>>();
            int index = 0;
            for (DeviceAbilityEnableQuery.ResponseData.ChannelsElement chn : response.data.channels) {
                HashMap<String, String> detail = new HashMap<String, String>();
                int id = chn.channelId;
                int j = 0;
                for (DeviceAbilityEnableQuery.ResponseData.ChannelsElement.DetailElement test : chn.detail) {
                    // Within a channel, detail number j takes type number j of the matching
                    // request channel. The result is stored under the response channelId, so a
                    // repeated channelId replaces the earlier map.
                    detail.put(rep.data.channels.get(index).type.get(j++), test.enable);
                }
                channels.put(id, detail);
                index++;
            }
            abilityStatusInfo.setChannelArray(channels);
        }
        return abilityStatusInfo;
    }

    /**
     * Converts each alarm into a UniAlarmMessageInfo. response.data must be non-null; a null
     * alarms list gives an empty result.
     */
    public static List<UniAlarmMessageInfo> buildAlarmMessageList(AlarmMessageList.Response response) {
        List<UniAlarmMessageInfo> list = new ArrayList<>();

        if (response.data.alarms != null) {
            for (AlarmMessageList.ResponseData.AlarmsElement item : response.data.alarms) {
                UniAlarmMessageInfo message = new UniAlarmMessageInfo();
                message.setId(item.alarmId);
                message.setAlarmMessageType(item.type);
                message.setPicurlArray(item.picUrl);
                message.setThumbUrl(item.thumbUrl);
                message.setToken(item.token);
                // The same raw time string feeds two forms: a value from
                // TimeUtils.getResponseTime, and a display string from changeTimeFormat2Standard.
                message.setTime(TimeUtils.getResponseTime(item.time));
                message.setTimeStr(TimeUtils.changeTimeFormat2Standard(item.time));
                message.setRemark(item.remark);
                list.add(message);
            }
        }

        return list;
    }

    /**
     * Same conversion as buildAlarmMessageList, plus the sensor, area, talk-time, end-state and
     * image fields that this response type carries.
     */
    public static List<UniAlarmMessageInfo> buildDeviceAlarmMessageList(GetDCloudDeviceAlarmMessage.Response response) {
        List<UniAlarmMessageInfo> list = new ArrayList<>();

        if (response.data.alarms != null) {
            for (GetDCloudDeviceAlarmMessage.ResponseData.AlarmsElement item : response.data.alarms) {
                UniAlarmMessageInfo message = new UniAlarmMessageInfo();
                message.setId(item.alarmId);
                message.setAlarmMessageType(item.type);
                message.setPicurlArray(item.picUrl);
                message.setThumbUrl(item.thumbUrl);
                message.setToken(item.token);
                message.setTime(TimeUtils.getResponseTime(item.time));
                message.setTimeStr(TimeUtils.changeTimeFormat2Standard(item.time));
                message.setRemark(item.remark);
                message.setNickName(item.nickName);
                message.setSensorName(item.sensorName);
                message.setAreaName(item.areaName);
                message.setSensorSN(item.sensorSn);
                message.setTalkTime(item.talkTime);
                message.setEndState(item.endState);
                message.setImageInfo(item.imageInfo);
                message.setSrcImageArray(item.srcImageArray);
                message.setImageDescOffset(item.imageDescOffset);

                list.add(message);
            }
        }

        return list;
    }

    /**
     * Flattens each device's latest channel alarms and AP alarms into one list; channel entries
     * come before AP entries for each device. The child type stores the ordinal of Channel or Ap,
     * so reordering that enum changes the stored values.
     */
    public static List<UniChannelLatestMessageInfo> buildLatestAlarmMessageList(GetLatestAlarmMessage.ResponseData data) {
        List<UniChannelLatestMessageInfo> list = new ArrayList<>();

        if (data.alarmList != null) {
            for (GetLatestAlarmMessage.ResponseData.AlarmListElement alarmListElement : data.alarmList) {
                if (alarmListElement.channelAlarms != null && alarmListElement.channelAlarms.size() > 0) {
                    for (GetLatestAlarmMessage.ResponseData.AlarmListElement.ChannelAlarmsElement channelAlarmsElement : alarmListElement.channelAlarms) {
                        UniChannelLatestMessageInfo messageInfo = new UniChannelLatestMessageInfo();
                        messageInfo.setDeviceId(alarmListElement.deviceId);
                        messageInfo.setChildId(channelAlarmsElement.channelId);
                        messageInfo.setId(channelAlarmsElement.alarmId);

                        // Channel alarms carry no name, so the name is looked up in the channel
                        // cache by device id and channel id. A BusinessException from the cache is
                        // printed and swallowed, leaving the name "".
                        String name = "";
                        try {
                            UniChannelInfo channelInfo = (UniChannelInfo) ProviderManager.getChannelCacheProvider()
                                    .getChannel(alarmListElement.deviceId, channelAlarmsElement.channelId);
                            if (channelInfo != null) name = channelInfo.getName();
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        // A null name from the cache becomes "" so the message never gets a null
                        // name from this path.
                        if (TextUtils.isEmpty(name)) name = "";
                        messageInfo.setName(name);
                        messageInfo.setAlarmMessageType(channelAlarmsElement.type);
                        messageInfo.setUnReadCount(channelAlarmsElement.unread);
                        messageInfo.setToken(channelAlarmsElement.token);
                        messageInfo.setTime(TimeUtils.getResponseTime(channelAlarmsElement.time));
                        messageInfo.setThumbUrl(channelAlarmsElement.thumbUrl);
                        messageInfo.setPicurlArray(channelAlarmsElement.picUrl);
                        messageInfo.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());

                        list.add(messageInfo);
                    }
                }
                // AP alarms carry their own name, linkage flag and AP type, so no cache lookup is
                // needed. Token, thumbnail and picture URLs are not set for AP entries.
                if (alarmListElement.apAlarms != null && alarmListElement.apAlarms.size() > 0) {
                    for (GetLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement apAlarmsElement : alarmListElement.apAlarms) {
                        UniChannelLatestMessageInfo messageInfo = new UniChannelLatestMessageInfo();
                        messageInfo.setDeviceId(alarmListElement.deviceId);
                        messageInfo.setChildId(apAlarmsElement.apId);
                        messageInfo.setId(apAlarmsElement.alarmId);
                        messageInfo.setName(apAlarmsElement.name);
                        messageInfo.setAlarmMessageType(apAlarmsElement.type);
                        messageInfo.setUnReadCount(apAlarmsElement.unread);
                        messageInfo.setTime(TimeUtils.getResponseTime(apAlarmsElement.time));
                        messageInfo.setHasLinkage(apAlarmsElement.hasLinkage);
                        messageInfo.setApType(apAlarmsElement.apType);
                        messageInfo.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.ordinal());

                        list.add(messageInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Same flattening as buildLatestAlarmMessageList, reading chnAlarms instead of channelAlarms.
     * Channel entries here also copy the nickname, sensor, area and sensor serial fields.
     */
    public static List<UniChannelLatestMessageInfo> buildDeviceLatestAlarmMessageList(GetDCloudDeviceLatestAlarmMessage.Response response) {
        List<UniChannelLatestMessageInfo> list = new ArrayList<>();

        if (response.data.alarmList != null) {
            for (GetDCloudDeviceLatestAlarmMessage.ResponseData.AlarmListElement item : response.data.alarmList) {
                if (item.chnAlarms != null && item.chnAlarms.size() > 0) {
                    for (GetDCloudDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ChnAlarmsElement child : item.chnAlarms) {
                        UniChannelLatestMessageInfo messageInfo = new UniChannelLatestMessageInfo();
                        messageInfo.setDeviceId(item.deviceId);
                        messageInfo.setChildId(child.channelId);
                        messageInfo.setId(child.alarmId);

                        String name = "";
                        try {
                            UniChannelInfo channelInfo = (UniChannelInfo) ProviderManager.getChannelCacheProvider()
                                    .getChannel(item.deviceId, child.channelId);
                            if (channelInfo != null) name = channelInfo.getName();
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(name)) name = "";
                        messageInfo.setName(name);
                        messageInfo.setAlarmMessageType(child.type);
                        messageInfo.setUnReadCount(child.unread);
                        messageInfo.setToken(child.token);
                        messageInfo.setTime(TimeUtils.getResponseTime(child.time));
                        messageInfo.setThumbUrl(child.thumbUrl);
                        messageInfo.setPicurlArray(child.picUrl);
                        messageInfo.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());

                        messageInfo.setNickName(child.nickName);
                        messageInfo.setSensorName(child.sensorName);
                        messageInfo.setAreaName(child.areaName);
                        messageInfo.setSensorSN(child.sensorSn);

                        list.add(messageInfo);
                    }
                }
                if (item.apAlarms != null && item.apAlarms.size() > 0) {
                    for (GetDCloudDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement child : item.apAlarms) {
                        UniChannelLatestMessageInfo messageInfo = new UniChannelLatestMessageInfo();
                        messageInfo.setDeviceId(item.deviceId);
                        messageInfo.setChildId(child.apId);
                        messageInfo.setId(child.alarmId);
                        messageInfo.setName(child.name);
                        messageInfo.setAlarmMessageType(child.type);
                        messageInfo.setUnReadCount(child.unread);
                        messageInfo.setTime(TimeUtils.getResponseTime(child.time));
                        messageInfo.setHasLinkage(child.hasLinkage);
                        messageInfo.setApType(child.apType);
                        messageInfo.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.ordinal());

                        list.add(messageInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Maps linked doors to DoorInfo id and name pairs; data.infos must be non-null.
     */
    public static List<DoorInfo> buildDoorInfoList(DoorsLinkageList.ResponseData data) {
        List<DoorInfo> list = new ArrayList<>();

        for (DoorsLinkageList.ResponseData.InfosElement item : data.infos) {
            DoorInfo doorInfo = new DoorInfo();
            doorInfo.setDoorId(item.doorId);
            doorInfo.setDoorName(item.doorName);
            list.add(doorInfo);
        }
        return list;
    }

    /**
     * Keeps only the bell id of each linked chime, stored as its bell serial; data.infos must be
     * non-null.
     */
    public static List<RelateChimeInfo> buildChimeInfoList(BellsLinkageList.ResponseData data) {
        List<RelateChimeInfo> list = new ArrayList<>();

        for (BellsLinkageList.ResponseData.InfosElement item : data.infos) {
            RelateChimeInfo doorInfo = new RelateChimeInfo();
            doorInfo.setBellSN(item.bellId);
            list.add(doorInfo);
        }
        return list;
    }

    /**
     * Reads only the first entry of the version list. An empty list returns an UpgradeInfo with
     * nothing set, while a null list is not guarded.
     */
    public static UpgradeInfo buildUpgradeInfo(DeviceVersionList.ResponseData data) {
        UpgradeInfo info = new UpgradeInfo();
        if (data.deviceVersionList.size() <= 0)
            return info;
        DeviceVersionList.ResponseData.DeviceVersionListElement deviceVersionListElement = data.deviceVersionList.get(0);
        info.setCurrentVersion(deviceVersionListElement.version);
        info.setCanBeUpgrade(deviceVersionListElement.canBeUpgrade);
        // The upgrade description, URL and target version are read only when canBeUpgrade is true,
        // so upgradeInfo may be null for devices that cannot upgrade.
        if (deviceVersionListElement.canBeUpgrade) {
            info.setUpgradeDescription(deviceVersionListElement.upgradeInfo.description);
            info.setUpgradeUrl(deviceVersionListElement.upgradeInfo.packageUrl);
            info.setUpgradeVersion(deviceVersionListElement.upgradeInfo.version);
        }
        return info;
    }

    /**
     * A null response or null data gives an empty CurWifiInfo; otherwise the intensity is
     * converted and the link, signal and SSID fields are copied.
     */
    public static CurWifiInfo buildCurWifiInfo(CurrentDeviceWifi.Response response) {
        CurWifiInfo wifiInfo = new CurWifiInfo();
        if (response == null || response.data == null)
            return wifiInfo;
        try {
            wifiInfo.setIntensity(Integer.valueOf(response.data.intensity));
        } catch (Exception e) {
            // an unparsable intensity is left unset
        }
        wifiInfo.setLinkEnable(response.data.linkEnable);
        wifiInfo.setSigStrength(response.data.sigStrength);
        wifiInfo.setSSID(response.data.ssid);
        return wifiInfo;
    }

    /**
     * Builds the Wi-Fi scan result: the enable flag plus one WifiInfo per scanned network, in
     * response order. response.data.wLan must be non-null.
     */
    public static WifiConfig buildWifiConfig(WifiAround.Response response) {
        WifiConfig wifiConfig = new WifiConfig();
        if (response == null || response.data == null)
            return wifiConfig;
        wifiConfig.setEnable(Boolean.valueOf(response.data.enable));
        List<WifiInfo> infos = new ArrayList<>();
        for (WifiAround.ResponseData.WLanElement ele : response.data.wLan) {
            WifiInfo info = new WifiInfo();
            info.setSSID(ele.ssid);
            info.setBSSID(ele.bssid);
            info.setIntensity(ele.intensity);
            info.setAuth(ele.auth);
            // The link status is stored as its String.valueOf text rather than in its original
            // type.
            info.setStatus(String.valueOf(ele.linkStatus));
            infos.add(info);
        }
        wifiConfig.setWifiInfos(infos);

        return wifiConfig;
    }

    /**
     * Each channel's rules become TimeSlice objects, built from period, begin and end in that
     * order, and are kept in response order. response.data.channels and each rules list must be
     * non-null.
     */
    public static LightTimeSectionInfo buildLightTimeSectionInfo(SearchLightTimeSectionGet.Response response) {
        LightTimeSectionInfo sectionInfo = new LightTimeSectionInfo();
        if (response == null || response.data == null)
            return sectionInfo;
        for (SearchLightTimeSectionGet.ResponseData.ChannelsElement ele : response.data.channels) {
            ChannelsElement elements = new ChannelsElement();
            elements.setChannelId(ele.channelId);
            List<TimeSlice> timeSlices = new ArrayList<>();
            for (SearchLightTimeSectionGet.ResponseData.ChannelsElement.RulesElement rule : ele.rules) {
                TimeSlice timeSlice = new TimeSlice(rule.period, rule.beginTime, rule.endTime);
                timeSlices.add(timeSlice);
            }
            elements.setRules(timeSlices);
            sectionInfo.getChannels().add(elements);
        }
        return sectionInfo;
    }

    /**
     * Sorts the work modes into a TreeMap keyed by their integer index, so iteration follows
     * ascending index whatever the response order. A repeated index keeps the later mode.
     */
    public static ResponseMapInfo buildLightWorkModeMap(LightWorkModeList.ResponseData data) {
        ResponseMapInfo responseMapInfo = new ResponseMapInfo();
        responseMapInfo.setIndex(Integer.valueOf(data.index));
        // Example: values [(2, "b"), (0, "a")] give the map {0: "a", 2: "b"} with the selected
        // index set from data.index.
        TreeMap<Integer, String> treeMap = new TreeMap<>();
        for (int i = 0; i < data.values.size(); i++) {
            treeMap.put(Integer.valueOf(data.values.get(i).index), data.values.get(i).mode);
        }
        responseMapInfo.setResponseMap(treeMap);
        return responseMapInfo;
    }

    /**
     * Same TreeMap layout as buildLightWorkModeMap, but each value is the time divided by 60 and
     * stored as a string.
     */
    public static ResponseMapInfo buildLightTimeMap(LightTimeGet.ResponseData data) {
        ResponseMapInfo responseMapInfo = new ResponseMapInfo();
        responseMapInfo.setIndex(Integer.valueOf(data.index));
        TreeMap<Integer, String> treeMap = new TreeMap<>();
        for (int i = 0; i < data.values.size(); i++) {
            Integer timeValue = Integer.valueOf(data.values.get(i).time);
            // Integer division truncates: 600 gives "10", 90 gives "1", and 59 gives "0".
            timeValue = timeValue / 60;
            treeMap.put(Integer.valueOf(data.values.get(i).index), String.valueOf(timeValue));
        }
        responseMapInfo.setResponseMap(treeMap);
        return responseMapInfo;
    }

    /**
     * One GearInfo per gear entry. The value string must parse as an int, or NumberFormatException
     * escapes.
     */
    public static List<GearInfo> buildGearInfoList(LightGearList.ResponseData data) {
        List<GearInfo> gearInfos = new ArrayList<>();
        for (int i = 0; i < data.gear.size(); i++) {
            GearInfo gearInfo = new GearInfo();
            gearInfo.setType(data.gear.get(i).type);
            gearInfo.setValue(Integer.parseInt(data.gear.get(i).value));
            gearInfos.add(gearInfo);
        }
        return gearInfos;
    }

    /**
     * Copies the sensitivity as the radius and turns each shaped-area entry into a boolean keyed
     * by its index. A null response or null data gives an empty PIRAreaInfo.
     */
    public static PIRAreaInfo buildPirAreaInfo(PirSensitivityList.Response response) {
        PIRAreaInfo areaInfo = new PIRAreaInfo();
        if (response == null || response.data == null)
            return areaInfo;
        areaInfo.setRadius(response.data.sensitivity);
        if (response.data.shapedEnable != null) {
            SparseBooleanArray boolArray = new SparseBooleanArray();
            for (PirSensitivityList.ResponseData.ShapedEnableElement ele : response.data.shapedEnable) {
                // Only "on", in any case, yields true; "off", null and any other text yield false.
                // A repeated index keeps the last value.
                boolArray.put(ele.index, "on".equalsIgnoreCase(ele.enable));
            }
            areaInfo.setBoolArray(boolArray);
        }
        return areaInfo;
    }

    /**
     * Builds the share summary for a device: the allowed and remaining counts, the share count,
     * and one ShareFriendInfo per shared account, including the company and deposit fields.
     * shareInfoList must be non-null.
     */
    public static DeviceShareInfo buildDeviceShareInfo(GetDeviceSharedInfo.ResponseData data) {
        DeviceShareInfo deviceShareInfo = new DeviceShareInfo();
        int allowCount = 0;
        // Both counts are strings. A null or non-numeric value is caught and printed and leaves
        // the count at 0, so a bad count never aborts the build.
        try {
            allowCount = Integer.parseInt(data.allowShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceShareInfo.setAllowShareCount(allowCount);
        int left = 0;
        try {
            left = Integer.parseInt(data.leftShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceShareInfo.setLeftShareCount(left);
        deviceShareInfo.setShareCount(data.shareCount);
        ArrayList<ShareFriendInfo> friendInfos = new ArrayList<>();
        for (GetDeviceSharedInfo.ResponseData.ShareInfoListElement ele : data.shareInfoList) {
            ShareFriendInfo friendInfo = new ShareFriendInfo();
            friendInfo.setUserId(ele.userId);
            friendInfo.setAccount(ele.account);
            friendInfo.setAccountStatus(ele.accountStatus);
            friendInfo.setShareTime(ele.shareTime);
            // The functions string is converted by RestApiUtil.StringToFunction before it is
            // stored.
            friendInfo.setFunction(RestApiUtil.StringToFunction(ele.functions));
            friendInfo.setShareType(ele.shareType);
            friendInfo.setCompanyName(ele.companyName);
            friendInfo.setCompanyId(ele.companyId);
            friendInfo.setDepositStatus(ele.status);
            friendInfo.setDepositEndDate(ele.date);
            friendInfo.setRefuseReason(ele.reason);
            friendInfo.setPicPath(ele.picPath);
            friendInfos.add(friendInfo);
        }
        deviceShareInfo.setShareFriendInfolist(friendInfos);
        return deviceShareInfo;
    }

    /**
     * One ArcDeviceInfo per alarm-gateway result, with its network, power and tamper state and its
     * attached accessories. Null or empty input gives an empty list.
     */
    public static List<ArcDeviceInfo> buildArcDeviceInfoList(List<GetListInfo.ResponseData.ResultsElement> data) {
        List<ArcDeviceInfo> list = new ArrayList<>();

        if (data == null || data.size() <= 0)
            return list;

        for (GetListInfo.ResponseData.ResultsElement ele : data) {
            ArcDeviceInfo arcDeviceInfo = new ArcDeviceInfo();
            arcDeviceInfo.setDeviceId(ele.deviceId);
            arcDeviceInfo.setName(ele.name);
            arcDeviceInfo.setBatteryPercent(ele.batteryPercent);
            arcDeviceInfo.setPowerType(ele.powerType);
            arcDeviceInfo.setTamper(ele.tamper);
            arcDeviceInfo.setWifiIntensity(ele.wifiIntensity);
            arcDeviceInfo.setWifiSignal(ele.wifiSignal);
            arcDeviceInfo.setCellulSignal(ele.cellulSignal);
            arcDeviceInfo.setCellulIntensity(ele.cellulIntensity);
            arcDeviceInfo.setEthState(ele.ethState);
            arcDeviceInfo.setWifiState(ele.wifiState);

            arcDeviceInfo.setCellularState(ele.cellularState);
            arcDeviceInfo.setCurrIntoNet(ele.currIntoNet);
            // Each accessory is stamped with the gateway's device id as its device serial by
            // buildAlarmPartList.
            arcDeviceInfo.setSystemInfoList(buildAlarmPartList(ele.deviceId, ele.systemInfoList));
            list.add(arcDeviceInfo);
        }
        return list;
    }

    /**
     * Copies each accessory entry into an AlarmPartEntity and records sn, the owning gateway's id,
     * on each one. Null or empty input gives an empty list.
     */
    private static List<AlarmPartEntity> buildAlarmPartList(String sn,
                                                            List<GetListInfo.ResponseData.ResultsElement.SystemInfoListElement> data) {
        List<AlarmPartEntity> list = new ArrayList<>();

        if (data == null || data.size() <= 0)
            return list;

        for (GetListInfo.ResponseData.ResultsElement.SystemInfoListElement ele : data) {
            AlarmPartEntity info = new AlarmPartEntity();
            info.setName(ele.name);
            info.setModel(ele.model);
            info.setSn(ele.sn);
            info.setShortAddr(ele.shortAddr);
            info.setMac(ele.mac);
            info.setBatteryPercent(ele.batteryPercent);
            info.setLockStatus(ele.lockStatus);
            info.setDoorState(ele.doorState);
            info.setOnline(ele.online);
            info.setIntensity(ele.intensity);
            info.setSensitivity(ele.sensitivity);
            info.setTamper(ele.tamper);
            info.setTemperature(ele.temperature);
            info.setSosEnable(ele.sosEnable);
            info.setDefenceAreaType(ele.defenceAreaType);
            info.setEnableDelay(ele.enableDelay);
            info.setDisableDelay(ele.disableDelay);
            info.setFullDayAlarm(ele.fullDayAlarm);
            info.setVersion(ele.version);
            info.setType(ele.type);
            info.setDeviceSn(sn);

            info.setAlarmState(ele.alarmState);
            info.setSmartDevStatus(ele.smartDevStatus);
            info.setRelayEnable(ele.relayEnable);
            // The boolean viaTrace is stored as 1 for true and 0 for false.
            info.setViaTrace(ele.viaTrace ? 1 : 0);
            info.setExPowerState(ele.exPowerState);
            info.setExPowerCheck(ele.exPowerCheck);

            list.add(info);
        }
        return list;
    }

    /**
     * Copies one gateway's network state, traffic counters and version, and its SIM slot list
     * through buildSimInfoList. data must be non-null.
     */
    public static ArcDeviceInfo buildOneNetworkArcDeviceInfo(GetOneNetworkInfo.ResponseData data) {
        ArcDeviceInfo arcDeviceInfo = new ArcDeviceInfo();
        arcDeviceInfo.setDeviceId(data.deviceId);
        arcDeviceInfo.setName(data.name);
        arcDeviceInfo.setBatteryPercent(data.batteryPercent);
        arcDeviceInfo.setPowerType(data.powerType);
        arcDeviceInfo.setTamper(data.tamper);
        arcDeviceInfo.setWifiIntensity(data.wifiIntensity);
        arcDeviceInfo.setWifiSignal(data.wifiSignal);
        arcDeviceInfo.setCellulSignal(data.cellulSignal);
        arcDeviceInfo.setCellulIntensity(data.cellulIntensity);
        arcDeviceInfo.setEthState(data.ethState);
        arcDeviceInfo.setWifiState(data.wifiState);

        arcDeviceInfo.setCellularState(data.cellularState);
        arcDeviceInfo.setThirdGFlux(data.thirdGFlux);
        arcDeviceInfo.setThirdGfluxByTime(data.thirdGfluxByTime);
        arcDeviceInfo.setVersion(data.version);
        arcDeviceInfo.setSimInfo(buildSimInfoList(data.simInfo));
        return arcDeviceInfo;
    }

    /**
     * Keeps only the index and status of each SIM slot; null or empty input gives an empty list.
     */
    private static List<SimInfoBean> buildSimInfoList(List<GetOneNetworkInfo.ResponseData.SimInfoElement> data) {
        List<SimInfoBean> list = new ArrayList<>();

        if (data == null || data.size() <= 0)
            return list;

        for (GetOneNetworkInfo.ResponseData.SimInfoElement ele : data) {
            SimInfoBean info = new SimInfoBean();
            info.setIndex(ele.index);
            info.setStatus(ele.status);
            list.add(info);
        }
        return list;
    }

    /**
     * One AreaRoomBean per area result, in response order; data.results must be non-null.
     */
    public static ArrayList<AreaRoomBean> buildAreaRoomList(GetAllAreaRoomInfo.ResponseData data) {
        ArrayList<AreaRoomBean> list = new ArrayList<>();

        for (int i = 0; i < data.results.size(); i++) {
            AreaRoomBean info = new AreaRoomBean();
            info.setId(data.results.get(i).id);
            info.setName(data.results.get(i).name);
            info.setMode(data.results.get(i).mode);
            info.setEnable(data.results.get(i).enable);
            info.setZone(data.results.get(i).zone);

            list.add(info);
        }
        return list;
    }

    /**
     * Converts smart-device results into ArcPartInfo objects but returns just the first converted
     * one. It returns null when results are null or empty, or when every entry is skipped.
     */
    public static ArcPartInfo buildArcPartInfo(GetSmartDevInfo.ResponseData data) {
        List<ArcPartInfo> list = new ArrayList<>();

        if (data.results == null || data.results.size() <= 0)
            return null;

        for (int i = 0; i < data.results.size(); i++) {
            GetSmartDevInfo.ResponseData.ResultsElement ele = data.results.get(i);
            ArcPartInfo info = new ArcPartInfo();
            info.setName(ele.name);

            // Entries whose model is "ARK30K-W2", in any case, are skipped even though their name
            // was already set on the discarded object.
            if ("ARK30K-W2".equalsIgnoreCase(ele.model))
                continue;

            info.setModel(ele.model);
            info.setSn(ele.sn);
            info.setSubSystems(ele.subSystems);
            info.setRssi(ele.rssi);
            info.setEnable(ele.enable);
            info.setType(ele.type);
            info.setShortAddr(ele.shortAddr);
            info.setMac(ele.mac);
            info.setBatteryPercent(ele.batteryPercent);
            info.setLockStatus(ele.lockStatus);
            info.setDoorState(ele.doorState);
            info.setOnline(ele.online);
            info.setIntensity(ele.intensity);
            info.setTamper(ele.tamper);
            info.setExtAlarmEnable(ele.extAlarmEnable);
            info.setExternalAlarm(ele.externalAlarm);
            info.setLedIndication(ele.ledIndication);
            info.setBeepIndication(ele.beepIndication);
            info.setSensitivity(ele.sensitivity);
            info.setVolume(ele.volume);
            info.setVolumeTest(ele.volumeTest);
            info.setTemperature(ele.temperature);
            info.setAmbientTemperature(ele.ambientTemperature);
            info.setSosEnable(ele.sosEnable);
            info.setDefenceAreaType(ele.defenceAreaType);
            info.setDuration(ele.duration);
            info.setEnableDelay(ele.enableDelay);
            info.setDisableDelay(ele.disableDelay);
            info.setFullDayAlarm(ele.fullDayAlarm);
            info.setBellEnable(ele.bellEnable);
            info.setVersion(ele.version);
            info.setRecordEnable(ele.recordEnable);
            info.setRecordChannels(ele.recordChannels);
            info.setTestEnable(ele.testEnable);
            info.setTestFunctionType(ele.testFunctionType);
            info.setHeartbeatInterval(ele.heartbeatInterval);
            info.setHeartbeatOfflineTimes(ele.heartbeatOfflineTimes);
            info.setDelayEnable(ele.delayEnable);
            info.setArmProfile(ele.armProfile);
            info.setSmartDevStatus(ele.smartDevStatus);

            info.setExPowerState(ele.exPowerState);
            info.setBeepVolume(ele.beepVolume);
            info.setAlarmLedIndication(ele.alarmLedIndication);
            info.setExPowerCheck(ele.exPowerCheck);

            info.setLedEnable(ele.ledEnable);
            info.setRelayEnable(ele.relayEnable);
            info.setRelayIndex(ele.relayIndex);
            info.setViaTrace(ele.viaTrace);
            info.setSensorType(ele.sensorType);
            info.setAlarmType(ele.alarmType);
            info.setInputType(ele.inputType);

            list.add(info);
        }
        // Example: results [ARK30K-W2, M1, M2] give the M1 entry, because the first is skipped and
        // the later ones are ignored.
        if (list.size() > 0)
            return list.get(0);
        else
            return null;
    }

    /**
     * Builds the gateway's phone list; data.mobiles must be non-null.
     */
    public static ArrayList<ArcPhoneBean> buildArcPhoneList(GetCommunicationList.ResponseData data) {
        ArrayList<ArcPhoneBean> list = new ArrayList<>();

        for (int i = 0; i < data.mobiles.size(); i++) {
            ArcPhoneBean info = new ArcPhoneBean();
            // The index is the entry's 0-based position in the response, not a value sent by the
            // server.
            info.setIndex(i);
            info.setPhoneNum(data.mobiles.get(i).mobile);
            info.setSmsEventType(data.mobiles.get(i).smsEventType);
            info.setCallEventType(data.mobiles.get(i).callEventType);

            list.add(info);
        }
        return list;
    }

    /**
     * Copies each scheduled arming profile into an ArcTimeDefenceBean, in response order;
     * data.results must be non-null.
     */
    public static ArrayList<ArcTimeDefenceBean> buildArcTimeDefenceList(GetScenseMode.ResponseData data) {
        ArrayList<ArcTimeDefenceBean> list = new ArrayList<>();

        for (GetScenseMode.ResponseData.ResultsElement mode : data.results) {
            ArcTimeDefenceBean info = new ArcTimeDefenceBean();
            info.setTimeEnable(mode.timeEnable);
            info.setTimeName(mode.timeName);
            info.setTime(mode.time);
            info.setTimeProfileId(mode.timeProfileId);
            info.setTimeRepeatDay(mode.timeRepeatDay);

            info.setProfileSceneId(mode.profileSceneId);
            info.setProfileName(mode.profileName);
            info.setProfileAddress(mode.profileAddress);
            info.setProfileAddressName(mode.profileAddressName);
            // forceArming is stored as its String.valueOf text.
            info.setForceArming(String.valueOf(mode.forceArming));

            list.add(info);
        }
        return list;
    }

    /**
     * Copies the wired network's DHCP flag, addresses and DNS servers; data must be non-null.
     */
    public static ArcWiredNetWorkBean buildWiredNetWorkBean(GetWiredNetwork.ResponseData data) {
        ArcWiredNetWorkBean info = new ArcWiredNetWorkBean();

        info.setDhcpEnable(data.dhcpEnable);
        info.setIpAddress(data.ipAddress);
        info.setSubnetMask(data.subnetMask);
        info.setDefaultGateway(data.defaultGateway);
        info.setDnsServers(data.dnsServers);
        return info;
    }

    /**
     * Copies the overall cellular enable flag and builds a per-SIM settings bean for each SIM
     * block that is present.
     */
    public static ArcSIMNetWorkBean buildSimNetWorkBean(GetCellular.ResponseData data) {
        ArcSIMNetWorkBean info = new ArcSIMNetWorkBean();
        info.setAllEnable(data.enable);

        // The w3g block goes into simBean, w3g1 into sim1Bean and w3g2 into sim2Bean, each only
        // when non-null; an absent block leaves its bean unset.
        if (data.w3g != null) {
            ArcSIMNetWorkBean.ArcSIMBean bean = new ArcSIMNetWorkBean.ArcSIMBean();
            bean.setEnable(data.w3g.activate);
            bean.setApn(data.w3g.apn);
            bean.setAuthMode(data.w3g.authMode);
            bean.setUserName(data.w3g.userName);
            bean.setPassword(data.w3g.password);
            bean.setDailNumber(data.w3g.dailNumber);
            bean.setW3gflux(data.w3g.w3gflux);
            info.setSimBean(bean);
        }

        if (data.w3g1 != null) {
            ArcSIMNetWorkBean.ArcSIMBean bean = new ArcSIMNetWorkBean.ArcSIMBean();
            bean.setEnable(data.w3g1.activate);
            bean.setApn(data.w3g1.apn);
            bean.setAuthMode(data.w3g1.authMode);
            bean.setUserName(data.w3g1.userName);
            bean.setPassword(data.w3g1.password);
            bean.setDailNumber(data.w3g1.dailNumber);
            bean.setW3gflux(data.w3g1.w3gflux);
            info.setSim1Bean(bean);
        }
        if (data.w3g2 != null) {
            ArcSIMNetWorkBean.ArcSIMBean bean = new ArcSIMNetWorkBean.ArcSIMBean();
            bean.setEnable(data.w3g2.activate);
            bean.setApn(data.w3g2.apn);
            bean.setAuthMode(data.w3g2.authMode);
            bean.setUserName(data.w3g2.userName);
            bean.setPassword(data.w3g2.password);
            bean.setDailNumber(data.w3g2.dailNumber);
            bean.setW3gflux(data.w3g2.w3gflux);
            info.setSim2Bean(bean);
        }

        if (data.w3g3 != null) {
            ArcSIMNetWorkBean.ArcSIMBean bean = new ArcSIMNetWorkBean.ArcSIMBean();
            bean.setEnable(data.w3g3.activate);
            bean.setApn(data.w3g3.apn);
            bean.setAuthMode(data.w3g3.authMode);
            bean.setUserName(data.w3g3.userName);
            bean.setPassword(data.w3g3.password);
            bean.setDailNumber(data.w3g3.dailNumber);
            bean.setW3gflux(data.w3g3.w3gflux);
        }
        return info;
    }

    /**
     * One ArcWifiNetWorkBean per scanned network with SSID, encryption and strength; data.results
     * must be non-null.
     */
    public static List<ArcWifiNetWorkBean> buildWifiNetWorkList(GetWifiList.ResponseData data) {
        List<ArcWifiNetWorkBean> list = new ArrayList<>();

        for (GetWifiList.ResponseData.ResultsElement ele : data.results) {
            ArcWifiNetWorkBean info = new ArcWifiNetWorkBean();
            info.setSsid(ele.ssid);
            info.setEncryption(ele.encryption);
            info.setStrength(ele.strength);
            list.add(info);
        }
        return list;
    }

    /**
     * Like buildArcPartInfo but returns every converted entry as an AlarmPartEntity list. Null or
     * empty results give an empty list, not null.
     */
    public static List<AlarmPartEntity> buildAlarmPartEntityList(GetSmartDevInfo.ResponseData data) {
        List<AlarmPartEntity> list = new ArrayList<>();

        if (data.results == null || data.results.size() <= 0)
            return list;

        for (GetSmartDevInfo.ResponseData.ResultsElement ele : data.results) {
            AlarmPartEntity info = new AlarmPartEntity();
            info.setName(ele.name);

            // Same "ARK30K-W2" model skip as buildArcPartInfo. Example: [ARK30K-W2, M1, M2] give a
            // list with M1 and M2.
            if ("ARK30K-W2".equalsIgnoreCase(ele.model))
                continue;

            info.setModel(ele.model);
            info.setSn(ele.sn);
            info.setShortAddr(ele.shortAddr);
            info.setMac(ele.mac);
            info.setBatteryPercent(ele.batteryPercent);
            info.setLockStatus(ele.lockStatus);
            info.setDoorState(ele.doorState);
            info.setOnline(ele.online);
            info.setIntensity(ele.intensity);
            info.setSensitivity(ele.sensitivity);
            info.setTamper(ele.tamper);
            info.setTemperature(ele.temperature);
            info.setSosEnable(ele.sosEnable);
            info.setDefenceAreaType(ele.defenceAreaType);
            info.setEnableDelay(ele.enableDelay);
            info.setDisableDelay(ele.disableDelay);
            info.setFullDayAlarm(ele.fullDayAlarm);
            info.setVersion(ele.version);
            // The boolean viaTrace becomes 1 or 0, as in buildAlarmPartList.
            info.setViaTrace(ele.viaTrace ? 1 : 0);

            info.setRelayEnable(ele.relayEnable);
            info.setType(ele.type);
            info.setSmartDevStatus(ele.smartDevStatus);

            info.setExPowerState(ele.exPowerState);
            info.setExPowerCheck(ele.exPowerCheck);

            info.setSensorType(ele.sensorType);
            info.setInputType(ele.inputType);
            info.setAlarmType(ele.alarmType);

            list.add(info);
        }
        return list;
    }

    /**
     * A null data gives an ArcGetAccessoryStatus with its fields untouched; otherwise the status
     * fields are copied straight into its public fields.
     */
    public static ArcGetAccessoryStatus buildAccessoryStatus(GetAccessoryStatus.ResponseData data) {
        ArcGetAccessoryStatus info = new ArcGetAccessoryStatus();
        if (data != null) {
            info.ambientTemperature = data.ambientTemperature;
            info.sn = data.sn;
            info.tamper = data.tamper;
            info.doorState = data.doorState;
            info.online = data.online;
            info.name = data.name;
            info.model = data.model;
            info.lockStatus = data.lockStatus;
            info.batteryPercent = data.batteryPercent;
            info.intensity = data.intensity;
        }

        return info;
    }

    /**
     * Copies AP upgrade availability and target details; a null data gives an empty
     * ArcPartUpgrade.
     */
    public static ArcPartUpgrade buildApUpgradeInfo(GetAddApInfo.ResponseData data) {
        ArcPartUpgrade info = new ArcPartUpgrade();
        if (data != null) {
            info.setAppId(data.appId);
            info.setApStatus(data.apStatus);
            info.setApVersion(data.apVersion);
            info.setCanBeUpgrade(data.canBeUpgrade);
            info.setExist(data.isExist);
            info.setUpgradeDescription(data.upgradeDescription);
            info.setUpgradeUrl(data.upgradeUrl);
            info.setUpgradeVersion(data.upgradeVersion);
        }

        return info;
    }

    /**
     * Copies upgrade progress percent, status and version; a null data gives an empty
     * UpgradeStatusInfo.
     */
    public static UpgradeStatusInfo buildUpgradeStatusInfo(GetApUpgradeProgress.ResponseData data) {
        UpgradeStatusInfo info = new UpgradeStatusInfo();
        if (data != null) {
            info.setPercent(data.percent);
            info.setStatus(data.status);
            info.setVersion(data.version);
        }

        return info;
    }

    /**
     * Builds the result of setting the alarm mode on all areas: the arm result, the per-area
     * details and the device faults, each list through its own builder. A null data gives an empty
     * bean.
     */
    public static ArcSetModeBean buildArcSetModeBean(SetAllAreaAlarmMode.ResponseData data) {
        ArcSetModeBean info = new ArcSetModeBean();
        if (data != null) {
            info.setArmResult(data.armResult);
            info.setDetail(buildDetailList(data.detail));
            info.setDeviceFault(buildDeviceFaultList(data.deviceFault));
        }

        return info;
    }

    /**
     * Name and reason for each faulty device; null or empty input gives an empty list.
     */
    private static List<DeviceFaultElement> buildDeviceFaultList(List<SetAllAreaAlarmMode.ResponseData.DeviceFaultElement> data) {
        List<DeviceFaultElement> list = new ArrayList<>();

        if (data == null || data.size() <= 0)
            return list;

        for (SetAllAreaAlarmMode.ResponseData.DeviceFaultElement ele : data) {
            DeviceFaultElement info = new DeviceFaultElement();
            info.setName(ele.name);
            info.setReason(ele.reason);
            list.add(info);
        }
        return list;
    }

    /**
     * Per-area arming detail, with its zone abnormalities built by buildZoneAbnormalList; null or
     * empty input gives an empty list.
     */
    private static List<DetailElement> buildDetailList(List<SetAllAreaAlarmMode.ResponseData.DetailElement> data) {
        List<DetailElement> list = new ArrayList<>();

        if (data == null || data.size() <= 0)
            return list;

        for (SetAllAreaAlarmMode.ResponseData.DetailElement ele : data) {
            DetailElement info = new DetailElement();
            info.setArea(ele.area);
            info.setAlarmSource(ele.alarmSource);
            info.setZoneAbnormal(buildZoneAbnormalList(ele.zoneAbnormal));
            info.setState(ele.state);
            info.setDelayTime(ele.delayTime);

            list.add(info);
        }
        return list;
    }

    /**
     * Index, name and reason of each abnormal zone; null or empty input gives an empty list.
     */
    private static List<ZoneAbnormalElement> buildZoneAbnormalList(List<SetAllAreaAlarmMode.ResponseData.DetailElement.ZoneAbnormalElement> data) {
        List<ZoneAbnormalElement> list = new ArrayList<>();

        if (data == null || data.size() <= 0)
            return list;

        for (SetAllAreaAlarmMode.ResponseData.DetailElement.ZoneAbnormalElement ele : data) {
            ZoneAbnormalElement info = new ZoneAbnormalElement();
            info.setIndex(ele.index);
            info.setName(ele.name);
            info.setReason(ele.reason);

            list.add(info);
        }
        return list;
    }

    /**
     * Copies the uploaded image's URLs and MD5 values for both the full picture and the small one;
     * data must be non-null.
     */
    public static UploadImageBean buildUploadImageBean(UploadImage.ResponseData data) {
        UploadImageBean info = new UploadImageBean();
        info.setAvatarMD5(data.avatarMD5);
        info.setAvatarUrl(data.avatarUrl);
        info.setSmallPicMD5(data.smallPicMD5);
        info.setSmallPicUrl(data.smallPicUrl);
        return info;
    }

    /**
     * Copies the paging fields and converts each page row with the same field set as
     * buildBreakMsgBean. abnormalData and its pageData must be non-null.
     */
    public static BreakMessageInfo buildBreakMessageInfo(AbnormalList.ResponseData abnormalData) {
        BreakMessageInfo breakMessageInfo = new BreakMessageInfo();
        breakMessageInfo.setCurrentPage(abnormalData.currentPage);
        breakMessageInfo.setPageSize(abnormalData.pageSize);
        breakMessageInfo.setTotalPage(abnormalData.totalPage);
        breakMessageInfo.setTotalRows(abnormalData.totalRows);

        List<BreakMsgBean> list = new ArrayList<>();

        for (AbnormalList.ResponseData.PageDataElement pageData : abnormalData.pageData) {
            BreakMsgBean msgBean = new BreakMsgBean();
            msgBean.setId(pageData.id);
            msgBean.setAbnormalType(pageData.abnormalType);
            msgBean.setDeviceId(pageData.deviceId);
            msgBean.setSolved(pageData.solved);
            msgBean.setDeviceType(pageData.deviceType);
            msgBean.setHandleUser(pageData.handleUser);
            msgBean.setAbnormalBeginTime(pageData.abnormalBeginTime);
            msgBean.setAbnormalHandleTime(pageData.abnormalHandleTime);
            msgBean.setHandlingTime(pageData.handlingTime);
            msgBean.setUserName(pageData.userName);
            msgBean.setAppraise(pageData.appraise);
            msgBean.setExceptionType(pageData.exceptionType);
            list.add(msgBean);
        }
        breakMessageInfo.setBreakMsgBeans(list);
        return breakMessageInfo;
    }

    /**
     * Copies one abnormal-event detail into a BreakMsgBean; body must be non-null.
     */
    public static BreakMsgBean buildBreakMsgBean(AbnormalDetails.ResponseData body) {
        BreakMsgBean bean = new BreakMsgBean();
        bean.setId(body.id);
        bean.setAbnormalType(body.abnormalType);
        bean.setDeviceId(body.deviceId);
        bean.setSolved(body.solved);
        bean.setDeviceType(body.deviceType);
        bean.setHandleUser(body.handleUser);
        bean.setAbnormalBeginTime(body.abnormalBeginTime);
        bean.setAbnormalHandleTime(body.abnormalHandleTime);
        bean.setHandlingTime(body.handlingTime);
        bean.setUserName(body.userName);
        bean.setAppraise(body.appraise);
        bean.setExceptionType(body.exceptionType);
        return bean;
    }

    /**
     * One result wrapper per matched help item, holding its count and item; null or empty input
     * gives an empty list.
     */
    public static List<HelperSearchResultWrap> buildHelperSearchResults(List<GetKeywordQueryNum.ResponseData.ItemNameElement> data) {
        List<HelperSearchResultWrap> list = new ArrayList<>();

        if (data == null || data.size() <= 0)
            return list;

        for (GetKeywordQueryNum.ResponseData.ItemNameElement itemNameElement : data) {
            HelperSearchResultWrap info = new HelperSearchResultWrap();
            info.setCount(itemNameElement.count);
            info.setHelperTyep(itemNameElement.item);
            list.add(info);
        }
        return list;
    }

    /**
     * Copies the message mark and uuid when data is present; a null data gives an empty
     * UpdatePlatformInfo.
     */
    public static UpdatePlatformInfo buildUpdatePlatformInfo(MessagePush.ResponseData data) {
        UpdatePlatformInfo updatePlatformInfo = new UpdatePlatformInfo();

        if (data != null) {
            updatePlatformInfo.setMessageMark(data.messageMark);
            updatePlatformInfo.setUuid(data.uuid);
        }
        return updatePlatformInfo;
    }

    /**
     * Converts system messages into UniSystemMessageInfo objects; a null message list gives an
     * empty list, but response.data must be non-null.
     */
    public static List<UniSystemMessageInfo> buildSystemMessageList(GetDCloudSystemMessageList.Response response) {
        List<UniSystemMessageInfo> list = new ArrayList<>();

        if (response.data.messages != null) {
            for (GetDCloudSystemMessageList.ResponseData.MessagesElement item : response.data.messages) {
                UniSystemMessageInfo message = new UniSystemMessageInfo();
                message.setId(item.msgId);
                message.setTitle(item.title);
                message.setURL(item.url);
                // The time goes through TimeUtils.getResponseStamp here, while the alarm builders
                // use getResponseTime.
                message.setTime(TimeUtils.getResponseStamp(item.time));
                list.add(message);
            }
        }

        return list;
    }

    /**
     * Indexes the latest push-center messages by message type, keyed by the name of the enum
     * returned from convertStrToType.
     */
    public static HashMap<String, UniPushCenterMessageInfo> buildPushCenterMessageMap(GetDCloudUserLatestMessage.Response response) {
        HashMap<String, UniPushCenterMessageInfo> map = new HashMap<>();

        if (response.data.messages != null) {
            for (GetDCloudUserLatestMessage.ResponseData.MessagesElement item : response.data.messages) {
                UniPushCenterMessageInfo message = new UniPushCenterMessageInfo();
                message.setId(item.msgId);
                message.mMsgType = UniPushCenterMessageInfo.convertStrToType(item.msgType);
                // A second message of the same type replaces the first, so the map holds at most
                // one message per type, the last one in response order.
                map.put(message.mMsgType.name(), message);
            }
        }

        return map;
    }

    /**
     * Copies the subscription switches and converts each subscribed event type into an alarm id,
     * with its channel ids and face groups per channel. data.events and each event's cids must be
     * non-null.
     */
    public static SubscribeFullBean buildSubscribeFullBean(SubscriptionQuery.ResponseData data) {
        SubscribeFullBean subscribeFullBean = new SubscribeFullBean();
        subscribeFullBean.setFirstInvoke(data.firstInvoke);
        subscribeFullBean.setDeviceMessageSwitch(data.deviceMessageSwitch);
        subscribeFullBean.setMessageSwitch(data.messageSwitch);
        subscribeFullBean.setOpenApiMsgSwitch(data.openApiMsgSwitch);

        List<SubscribeBean> events = new ArrayList<>();
        for (SubscriptionQuery.ResponseData.EventsElement event : data.events) {
            SubscribeBean subscribeBean = new SubscribeBean();
            // The event type string becomes an AppDefine alarm id through mapEventTypeToCode;
            // unknown types give -1.
            int code = mapEventTypeToCode(event.type);
            subscribeBean.setAlarmId(code);
            Map<Integer, List<String>> faceDBs = new HashMap<>();
            List<Integer> nums = new ArrayList<>();
            // nums keeps every cid in order, duplicates included, while faceDBs keeps one group
            // list per cid, the last one given. Example: cids [(1, g1), (1, g2)] give nums [1, 1]
            // and faceDBs {1: g2}.
            for (SubscriptionQuery.ResponseData.EventsElement.CidsElement id : event.cids) {
                nums.add(id.cid);
                faceDBs.put(id.cid, id.groups);
            }
            subscribeBean.setNums(nums);
            subscribeBean.setFaceDBs(faceDBs);
            events.add(subscribeBean);
        }
        subscribeFullBean.setEvents(events);
        return subscribeFullBean;
    }

    /**
     * Maps an event type string to an AppDefine alarm id with exact, case-sensitive matches. A
     * null eventType throws NullPointerException, because the switch is on a String.
     */
    private static int mapEventTypeToCode(String eventType) {
        // The starting value matters only for "transfer_StorageNotExist", whose case just breaks
        // and so returns NO_DISK_ID.
        int value = AppDefine.AlarmId.NO_DISK_ID;
        switch (eventType) {
            case "videoMotion":
                value = AppDefine.AlarmId.VIDEO_MOTION_ID;
                break;
            case "smdHuman":
                value = AppDefine.AlarmId.SMART_HUMAN_ID;
                break;
            case "smdVehicle":
                value = AppDefine.AlarmId.SMART_VEHICLE_ID;
                break;
            case "videoBlind":
                value = AppDefine.AlarmId.VIDEO_BLIND_ID;
                break;
            case "transfer_VideoUnFocus":
                value = AppDefine.AlarmId.UN_FOCUS_ID;
                break;
            case "transfer_FaceDetection":
                value = AppDefine.AlarmId.FACE_EVENT_ID;
                break;
            case "transfer_TrafficJunction":
                value = AppDefine.AlarmId.TRAFFIC_JUNCTION_ID;
                break;
            case "transfer_NetMonitorAbort":
                value = AppDefine.AlarmId.CHANNEL_OFFLINE_ID;
                break;
            case "crossLineDetection":
                value = AppDefine.AlarmId.CROSS_LINE_ID;
                break;
            case "crossRegionDetection":
                value = AppDefine.AlarmId.CROSS_REGION_ID;
                break;
            case "transfer_SceneChange":
                value = AppDefine.AlarmId.SCENE_CHANGE_ID;
                break;
            case "transfer_LeftDetection":
                value = AppDefine.AlarmId.THING_LEFT_ID;
                break;
            case "transfer_TakenAwayDetection":
                value = AppDefine.AlarmId.THING_MISS_ID;
                break;
            case "transfer_StorageNotExist":
                break;
            case "transfer_StorageLowSpace":
                value = AppDefine.AlarmId.DISK_FULL_ID;
                break;
            case "transfer_StorageFailure":
                value = AppDefine.AlarmId.DISK_FAILURE_ID;
                break;
            case "transfer_AlarmIPC":
                value = AppDefine.AlarmId.IPC_OUT_ALARM_ID;
                break;
            case "transfer_AnatomyTempDetect":
                value = AppDefine.AlarmId.TEMP_EXCEPTION_ID;
                break;
            case "transfer_MoveDetection":
                value = AppDefine.AlarmId.FAST_MOVE_ID;
                break;
            case "transfer_AlarmNet":
                value = AppDefine.AlarmId.ALARM_NET_ID;
                break;
            case "transfer_WanderDetection":
                value = AppDefine.AlarmId.WANDER_DETECTION_ID;
                break;
            case "hoveringAlarm":
                value = AppDefine.AlarmId.HOVER_ALARM_ID;
                break;
            case "alarmLocal":
                value = AppDefine.AlarmId.ALARM_LOCAL_ID;
                break;
            case "fireAlarm":
                value = AppDefine.AlarmId.FIRE_ALARM_ID;
                break;
            case "smokingDetect":
                value = AppDefine.AlarmId.SMOKING_DETECT_ID;
                break;
            case "phoneCallDetect":
                value = AppDefine.AlarmId.PHONE_CALL_DETECT_ID;
                break;
            case "transfer_CrowdDetection_Limit":
                value = AppDefine.AlarmId.HUMAN_NUM_LIMIT_ID;
                break;
            case "transfer_CrowdDetection_Density":
                value = AppDefine.AlarmId.HUMAN_DENSITY_ID;
                break;
            case "transfer_SCADADevAlarm":
                value = AppDefine.AlarmId.SOLAR_ALARM_ID;
                break;
            case "transfer_CrowdDetection":
                value = AppDefine.AlarmId.HUMAN_LIMIT_DENSITY_ID;
                break;
            // Any unlisted type, including one that differs only by case, gives -1.
            default:
                value = -1;
                break;
        }
        return value;
    }

    /**
     * One MaintainServiceInfo per company with its contact details and logo. Null data, a null
     * company list or an empty one gives an empty list.
     */
    public static List<MaintainServiceInfo> buildMaintainServiceList(GetShareCompanyInfo.ResponseData data) {
        List<MaintainServiceInfo> list = new ArrayList<>();
        if (data == null || data.companyInfos == null || data.companyInfos.size() <= 0)
            return list;
        for (GetShareCompanyInfo.ResponseData.CompanyInfosElement ele : data.companyInfos) {
            MaintainServiceInfo info = new MaintainServiceInfo();
            info.setCompanyAddress(ele.companyAddress);
            info.setCompanyEmail(ele.companyEmail);
            info.setCompanyId(ele.companyId);
            info.setCompanyLogo(ele.companyLogo);
            info.setCompanyName(ele.companyName);
            info.setCompanyTelephone(ele.companyTelephone);
            // Every entry built here has openDetail set to true.
            info.setOpenDetail(true);
            list.add(info);
        }
        return list;
    }

    /**
     * Copies a single company's contact details and logo; data must be non-null.
     */
    public static CompanyInfo buildCompanyInfo(GetCompanyInfoById.ResponseData data) {
        CompanyInfo info = new CompanyInfo();
        info.setCompanyEmail(data.companyEmail);
        info.setCompanyTelephone(data.companyTelephone);
        info.setCompanyId(data.companyId);
        info.setCompanyName(data.companyName);
        info.setCompanyAddress(data.companyAddress);
        info.setCompanyLogo(data.companyLogo);
        return info;
    }

    /**
     * Copies the group-push support flag and one FaceDBInfo per face group, in response order;
     * body.groupList must be non-null.
     */
    public static FaceDBCloudInfo buildFaceDBCloudInfo(GetFaceLibrary.ResponseData body) {
        FaceDBCloudInfo faceDBCloudInfo = new FaceDBCloudInfo();
        faceDBCloudInfo.setSupportPushByGroup(body.supportPushByGroup);
        ArrayList<FaceDBInfo> list = new ArrayList<>();
        for (GetFaceLibrary.ResponseData.GroupListElement group : body.groupList) {
            FaceDBInfo faceDBInfo = new FaceDBInfo();
            faceDBInfo.setGroupId(group.groupId);
            faceDBInfo.setGroupName(group.groupName);
            list.add(faceDBInfo);
        }
        faceDBCloudInfo.setFaceDBInfos(list);
        return faceDBCloudInfo;
    }

    /**
     * Keeps only the uploaded image URL.
     */
    public static UploadImageInfo buildUploadImageInfo(UploadImageForFeedback.ResponseData data) {
        UploadImageInfo info = new UploadImageInfo();
        info.setAvatarUrl(data.avatarUrl);
        return info;
    }

    /**
     * One DeviceStreamConfig per device with its enable flag and its per-channel enable flags.
     * Null or empty input gives an empty list.
     */
    public static List<DeviceStreamConfig> buildDeviceStreamConfigList(List<GetStreamConfig.ResponseData.InfoElement> data) {
        List<DeviceStreamConfig> list = new ArrayList<>();
        if (data == null || data.size() <= 0)
            return list;

        for (GetStreamConfig.ResponseData.InfoElement ele : data) {
            DeviceStreamConfig info = new DeviceStreamConfig();
            info.setDeviceId(ele.deviceId);
            info.setEnable(ele.enable);
            // Channels are set only when the device reports at least one; otherwise the channel
            // list keeps its initial value.
            if (ele.channels != null && ele.channels.size() > 0) {
                List<ChannelStreamConfig> channels = new ArrayList<>();
                for (GetStreamConfig.ResponseData.InfoElement.ChannelsElement channel : ele.channels) {
                    ChannelStreamConfig channelInfo = new ChannelStreamConfig();
                    channelInfo.setChannelId(channel.channelId);
                    channelInfo.setEnable(channel.enable);
                    channels.add(channelInfo);
                }
                info.setChannels(channels);
            }
            list.add(info);
        }
        return list;

    }

    /**
     * Copies the email and end time, then converts the failed and the succeeded devices of a batch
     * share with the same four fields each. failList and successList must be non-null.
     */
    public static MultiDepositDetailBean buildMultiDepositDetailBean(getBatchShareDeviceMessageDetail.ResponseData data) {
        MultiDepositDetailBean bean = new MultiDepositDetailBean();
        bean.setEmail(data.email);
        bean.setEndTime(data.endTime);

        List<MultiDepositBean> failList = new ArrayList<>();
        for (getBatchShareDeviceMessageDetail.ResponseData.FailListElement ele : data.failList) {
            MultiDepositBean depositBean = new MultiDepositBean();
            depositBean.setDeviceSN(ele.deviceId);
            depositBean.setDeviceName(ele.deviceName);
            depositBean.setDeviceCatalog(ele.deviceCatalog);
            depositBean.setDeviceModel(ele.deviceModel);
            failList.add(depositBean);
        }

        bean.setFailList(failList);

        List<MultiDepositBean> successList = new ArrayList<>();
        for (getBatchShareDeviceMessageDetail.ResponseData.SuccessListElement ele : data.successList) {
            MultiDepositBean depositBean = new MultiDepositBean();
            depositBean.setDeviceSN(ele.deviceId);
            depositBean.setDeviceName(ele.deviceName);
            depositBean.setDeviceCatalog(ele.deviceCatalog);
            depositBean.setDeviceModel(ele.deviceModel);
            successList.add(depositBean);
        }

        bean.setSuccessList(successList);

        return bean;
    }

    /**
     * Parses a JSON array of smart-detection records with Gsoner and converts each one into a
     * device-local RecordInfo. The serial, channel and platform come from the request parameters.
     * Empty or unparsable-to-null input gives an empty list.
     */
    public static List<RecordInfo> buildRecordInfoListFromJson(String pos, RecReqParams recReqParams) {
        List<RecordInfo> list = new ArrayList<>();
        SMDRecordResponse[] infos = Gsoner.getInstance().fromJson(pos, SMDRecordResponse[].class);
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setDeviceSnCode(recReqParams.getDeviceSn());
                recordInfo.setChannelIndex(recReqParams.getChannelNum() + "");
                recordInfo.setType(RecordInfo.RecordType.DeviceLocal);
                long beginTime = TimeUtils.changeTimeStrToStamp(infos[i].getStartTime(), "yyyy-MM-dd HH:mm:ss");
                long endTime = TimeUtils.changeTimeStrToStamp(infos[i].getEndTime(), "yyyy-MM-dd HH:mm:ss");
                // Same rule as buildRecordInfo: an end earlier than the start gets 6000 added
                // once.
                if (endTime < beginTime) {
                    endTime += 6000l;
                }
                recordInfo.setStartTime(beginTime);
                recordInfo.setEndTime(endTime);
                recordInfo.setFileName(infos[i].getFilePath());
                recordInfo.setSize(infos[i].getLength());
                RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.SaasDeviceAll;
                // The event type follows the requested playback type, not the record: 5 gives
                // SmdTypeHuman, 4 gives SmdTypeVehicle, and any other value keeps SaasDeviceAll.
                // Every record in one call therefore gets the same type.
                if (recReqParams.getPlaybackType() == 5) {
                    eventType = RecordInfo.RecordEventType.SmdTypeHuman;
                } else if (recReqParams.getPlaybackType() == 4) {
                    eventType = RecordInfo.RecordEventType.SmdTypeVehicle;
                }
                recordInfo.setEventType(eventType);
                recordInfo.setDevPlatform(recReqParams.getPlatform());
                list.add(recordInfo);
            }
        }
        return list;
    }

    /**
     * Converts each alarm-center entry into an ArcSIAProtocolBean; data.results must be non-null.
     */
    public static List<ArcSIAProtocolBean> buildSiaProtocolList(GetSIAAlarmCenter.ResponseData data) {
        List<ArcSIAProtocolBean> list = new ArrayList<>();
        for (GetSIAAlarmCenter.ResponseData.ResultsElement ele : data.results) {
            ArcSIAProtocolBean siaProtocolBean = new ArcSIAProtocolBean();
            // A null enable is treated as false.
            siaProtocolBean.setEnable(ele.enable == null ? false : ele.enable);
            siaProtocolBean.setIp(ele.ip);
            siaProtocolBean.setPort(ele.port);
            siaProtocolBean.setKey(ele.key);
            siaProtocolBean.setHeart(ele.heart);
            siaProtocolBean.setEncryption(ele.encryption);
            siaProtocolBean.setAccount(ele.account);
            siaProtocolBean.setReportEvents(ele.reportEvents);
            siaProtocolBean.setConnectType(ele.connectType);
            list.add(siaProtocolBean);
        }
        return list;
    }

    /**
     * Same device and channel conversion as buildOpenDeviceEntityList, with the token chosen per
     * device and more fields copied: bind id, owner token, share state, caps as JSON, device model
     * and the total channel number. The same early return applies when the AES-256 token is
     * missing.
     */
    public static DeviceAndChannelEntityList buildDeviceAndChannelList(GetDeviceInfo.ResponseData data, String tempToken) {
        DeviceAndChannelEntityList deviceAndChannelEntityList = new DeviceAndChannelEntityList();
        if (data == null || data.result == null || data.result.size() == 0) {
            return deviceAndChannelEntityList;
        }
        for (GetDeviceInfo.ResponseData.ResultElement deviceDetail : data.result) {
            LinkedList<DeviceEntity> deviceEntities = deviceAndChannelEntityList.getDeviceEntities();
            LinkedList<ChannelEntity> channelEntities = deviceAndChannelEntityList.getChannelEntities();
            DeviceEntity entity = new DeviceEntity();
            entity.setBindId(deviceDetail.bindId);
            //IPCSerial序列号
            String ipcSerial = deviceDetail.deviceId;
            String deviceName = deviceDetail.name;
            String username = "";
            int encryptMode = 0;
            String password = "";
            String streamPort = "";
            entity.setOwnerToken(deviceDetail.ownerToken);
            LogHelper.d("blue", "deviceId = " + deviceDetail.deviceId, null);
            // Each device's own ownerToken decrypts its play code; only when that token is null or
            // empty is tempToken used instead.
            String token = deviceDetail.ownerToken;
            if (TextUtils.isEmpty(token)) {
                token = tempToken;
            }
            String playJson = LCOpenSDK_Api.decryptPlayCode(token, deviceDetail.deviceId,
                    deviceDetail.playToken, 5000);
            try {
                JSONObject object = new JSONObject(playJson);
                username = object.getString("devLoginName");
                password = object.getString("devLoginPassword");
                streamPort = object.getString("streamPort");
                encryptMode = Integer.parseInt(object.getString("encryptMode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (streamPort == null || "".equals(streamPort))
                streamPort = "37777";
            // caps is serialized back to a JSON string with Gsoner before it is stored on the
            // entity.
            entity.setShareState(deviceDetail.shareState);
            entity.setCaps(Gsoner.getInstance().toJson(deviceDetail.caps));
            String capacity = deviceDetail.ability;
            int channelCount = 0;
            if (deviceDetail.channels != null) {
                channelCount = deviceDetail.channels.size();
            }
            if ("share".equalsIgnoreCase(deviceDetail.shareStatus)) {
                entity.setIsShared(1);
            }
            String isOnline = "false";
            if ("online".equalsIgnoreCase(deviceDetail.status)) {
                isOnline = "true";
            }
            int devPlatform = 1;
            if ("P2P".equalsIgnoreCase(deviceDetail.accessType)) {
                isOnline = "true";
                devPlatform = 0;
            } else if ("Easy4IP".equalsIgnoreCase(deviceDetail.accessType)) {
                devPlatform = 1;
            } else if ("PaaS".equalsIgnoreCase(deviceDetail.accessType)) {
                devPlatform = 2;
            }

            String deviceType = "IPC";
            if (deviceDetail.catalog != null && !deviceDetail.catalog.isEmpty()) {
                deviceType = deviceDetail.catalog.toUpperCase();
            }
            entity.setDeviceModel(deviceDetail.deviceModel);
            int devTypeCodeBySerial = CommonHelper.getDevTypeCodeBySerial(deviceType, deviceDetail.deviceModel);
            // 设备名称
            entity.setSN(ipcSerial);
            entity.setDeviceName(deviceName);
            // 用户名
            entity.setUserName(username);
            // 密码
            //密码用token加密
            String deviceToken = ProviderManager.getUserProvider().getAes256Token();
            // Without an AES-256 token, devices from this one onward are dropped and the partial
            // container is returned.
            if (deviceToken == null || deviceToken.length() == 0) {
                return deviceAndChannelEntityList;
            }
            String decodePassword = Easy4IpComponentApi.instance().AesEncrypt256(deviceToken, password);
            entity.setDecodeAes256Token(deviceToken);
            LogUtil.i("check token DeviceTaskList");
            entity.setPassWord(decodePassword);
            // 通道个数
            entity.setChannelCount(channelCount);
            // The total channel number is set only when channelNum is non-empty. It can differ
            // from the channel count above, which is the length of the channel list. A non-numeric
            // value throws NumberFormatException, as it is not caught here.
            if (!TextUtils.isEmpty(deviceDetail.channelNum)) {
                entity.setChannelAllCount(Integer.parseInt(deviceDetail.channelNum));
            }
            //加密模式
            entity.setEncryptMode(encryptMode);
            // 端口
            entity.setCapacity(capacity);
            entity.setPort(streamPort);
            entity.setAlarmSunscription("true");
            entity.setPlaybackType(2);
            entity.setPreviewType(3);

            List<String> channelNames = new LinkedList<>();
            if (channelCount == 0) {
                entity.setChannelCount(1);
                channelNames.add(OEMMoudle.instance().getDefaultChnName() + " 1");
            } else {
                for (int i = 0; i < channelCount; i++) {
                    channelNames.add(OEMMoudle.instance().getDefaultChnName() + " " + (i + 1));
                }
            }
            entity.setAbility(deviceDetail.ability);
            entity.setChannelNames(channelNames);

            entity.setIsOnline(isOnline);
            entity.setDevPlatform(devPlatform);
            entity.setDeviceType(devTypeCodeBySerial);

            // Only platform code 2 ("PaaS") builds channels from the reported ids; the channel
            // status mapping is the same as in the other device builders.
            if (devPlatform >= 2) {
                int i = 0, j = 0;
                List<GetDeviceInfo.ResponseData.ResultElement.ChannelsElement> pchannels = deviceDetail.channels;
                if (pchannels != null) {
                    for (i = 0; i < pchannels.size(); i++) {
                        GetDeviceInfo.ResponseData.ResultElement.ChannelsElement detail = pchannels.get(i);
                        String strMaxChnId = detail.channelId;
                        Integer intMaxChnIdId = Integer.valueOf(strMaxChnId.trim());

                        j = intMaxChnIdId.intValue();//通道号
                        ChannelEntity channelEntity = new ChannelEntity();
                        channelEntity.setDeviceSN(ipcSerial);
                        channelEntity.setNum(j);
                        String subCapacity = "";
                        for (int k = 0; k < pchannels.size(); k++) {
                            GetDeviceInfo.ResponseData.ResultElement.ChannelsElement sub = pchannels.get(k);
                            Integer sId = Integer.valueOf(sub.channelId.trim());
                            if (j == sId) {
                                subCapacity = sub.channelName;
                                break;
                            }
                        }
                        if ("".equals(subCapacity)) {
                            subCapacity = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), j + 1);
                        }

                        channelEntity.setName(subCapacity);

                        if ("online".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(0);
                        else if ("offline".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(1);
                        else if ("upgrading".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(2);
                        else if ("sleep".equalsIgnoreCase(detail.status))
                            channelEntity.setOnlineStatus(3);
                        else
                            channelEntity.setOnlineStatus(1);

                        channelEntity.setShareFunctions(detail.shareFunctions);
                        channelEntity.setAbility(detail.ability);
                        channelEntities.add(channelEntity);
                    }
                }

            } else {
                // 通道列表
                for (int i = 0; i < channelCount; i++) {
                    ChannelEntity channelEntity = new ChannelEntity();
                    channelEntity.setDeviceSN(ipcSerial);
                    channelEntity.setNum(i);

                    //设置默认名称
                    channelEntity.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1));
                    channelEntity.setAbility("PTZ,AudioTalk");
                    List<GetDeviceInfo.ResponseData.ResultElement.ChannelsElement> channels = deviceDetail.channels;
                    if (channels != null && channels.size() > 0)
                        channelEntity.setShareFunctions(channels.get(0).shareFunctions);

                    channelEntities.add(channelEntity);
                }
            }
            deviceEntities.add(entity);
        }

        return deviceAndChannelEntityList;
    }

    /**
     * One GreyReleaseBean per entry with id, code, grey flag and URL; null or empty input gives an
     * empty list.
     */
    public static List<GreyReleaseBean> buildGreyReleaseList(List<GreyList.ResponseData.ResultElement> data) {
        List<GreyReleaseBean> list = new ArrayList<>();

        if (data == null || data.size() <= 0)
            return list;

        for (GreyList.ResponseData.ResultElement ele : data) {
            GreyReleaseBean info = new GreyReleaseBean();
            info.setId(ele.id);
            info.setCode(ele.code);
            info.setGrey(ele.grey);
            info.setUrl(ele.url);
            list.add(info);
        }
        return list;
    }

    /**
     * Same mapping as buildUnbindDeviceAddInfo, applied to the unbound-device info response:
     * brackets are stripped from the ability, and channelNum falls back to 0 when empty or
     * unparsable.
     */
    public static DeviceAddInfo buildUnbindDeviceInfo(GetUnbindDeviceInfo.ResponseData data) {
        DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
        deviceAddInfo.setDeviceExist(data.deviceExist);
        deviceAddInfo.setBindStatus(data.bindStatus);
        deviceAddInfo.setAccessType(data.accessType);
        deviceAddInfo.setStatus(data.status);
        deviceAddInfo.setDeviceModel(data.deviceModel);
        deviceAddInfo.setModelName(data.modelName);
        deviceAddInfo.setCatalog(data.catalog);
        deviceAddInfo.setAbility(!TextUtils.isEmpty(data.ability) ? data.ability.replaceAll("[\\[\\]]", "") : "");
        deviceAddInfo.setType(data.type);
        int channelNum = 0;
        if (!TextUtils.isEmpty(data.channelNum)) {
            try {
                channelNum = Integer.parseInt(data.channelNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        deviceAddInfo.setChannelNum(channelNum);
        deviceAddInfo.setPort(data.port);
        return deviceAddInfo;
    }


    /**
     * One ShowEngineerRankBean per ranked entry, in response order; data.data must be non-null.
     */
    public static List<ShowEngineerRankBean> buildEngineerRankList(ShowEngineerRanking.ResponseData data) {
        List<ShowEngineerRankBean> list = new ArrayList<>();
        for (ShowEngineerRanking.ResponseData.DataElement ele : data.data) {
            ShowEngineerRankBean bean = new ShowEngineerRankBean();
            bean.setId(ele.id);
            bean.setCompanyName(ele.companyName);
            bean.setPicPath(ele.picPath);
            bean.setCoBranding(ele.coBranding);
            list.add(bean);
        }
        return list;
    }

    /**
     * Like buildArcPartInfo, but keeps every result, skips no model and adds the area name and
     * number. Null or empty results give an empty list.
     */
    public static List<ArcPartInfo> buildSmartDevAndRoomPartList(GetSmartDevAndRoomInfo.ResponseData data) {
        List<ArcPartInfo> list = new ArrayList<>();

        if (data.results == null || data.results.size() <= 0)
            return list;

        for (int i = 0; i < data.results.size(); i++) {
            GetSmartDevAndRoomInfo.ResponseData.ResultsElement ele = data.results.get(i);
            ArcPartInfo info = new ArcPartInfo();
            info.setName(ele.name);
            info.setModel(ele.model);
            info.setSn(ele.sn);
            info.setSubSystems(ele.subSystems);
            info.setRssi(ele.rssi);
            info.setEnable(ele.enable);
            info.setType(ele.type);
            info.setShortAddr(ele.shortAddr);
            info.setMac(ele.mac);
            info.setBatteryPercent(ele.batteryPercent);
            info.setLockStatus(ele.lockStatus);
            info.setDoorState(ele.doorState);
            info.setOnline(ele.online);
            info.setIntensity(ele.intensity);
            info.setTamper(ele.tamper);
            info.setExtAlarmEnable(ele.extAlarmEnable);
            info.setExternalAlarm(ele.externalAlarm);
            info.setLedIndication(ele.ledIndication);
            info.setBeepIndication(ele.beepIndication);
            info.setSensitivity(ele.sensitivity);
            info.setVolume(ele.volume);
            info.setVolumeTest(ele.volumeTest);
            info.setTemperature(ele.temperature);
            info.setAmbientTemperature(ele.ambientTemperature);
            info.setSosEnable(ele.sosEnable);
            info.setDefenceAreaType(ele.defenceAreaType);
            info.setDuration(ele.duration);
            info.setEnableDelay(ele.enableDelay);
            info.setDisableDelay(ele.disableDelay);
            info.setFullDayAlarm(ele.fullDayAlarm);
            info.setBellEnable(ele.bellEnable);
            info.setVersion(ele.version);
            info.setRecordEnable(ele.recordEnable);
            info.setRecordChannels(ele.recordChannels);
            info.setTestEnable(ele.testEnable);
            info.setTestFunctionType(ele.testFunctionType);
            info.setHeartbeatInterval(ele.heartbeatInterval);
            info.setHeartbeatOfflineTimes(ele.heartbeatOfflineTimes);
            info.setDelayEnable(ele.delayEnable);
            info.setArmProfile(ele.armProfile);
            info.setSmartDevStatus(ele.smartDevStatus);

            info.setExPowerState(ele.exPowerState);
            info.setBeepVolume(ele.beepVolume);
            info.setAlarmLedIndication(ele.alarmLedIndication);
            info.setExPowerCheck(ele.exPowerCheck);

            info.setLedEnable(ele.ledEnable);
            info.setRelayEnable(ele.relayEnable);
            info.setRelayIndex(ele.relayIndex);
            info.setViaTrace(ele.viaTrace);

            // The area name and number exist only on this response type, which is why the other
            // accessory builders do not set them.
            info.setAreaName(ele.areaName);
            info.setAreaNumber(ele.areaNumber);
            list.add(info);
        }
        return list;
    }

    /**
     * Copies the current mode and operation and the three light-mode lists; a null responseData
     * gives an empty FillLightLightConfigModel.
     */
    public static FillLightLightConfigModel buildFillLightConfigModel(GetLightingInfo.ResponseData responseData) {
        FillLightLightConfigModel lightConfigModel = new FillLightLightConfigModel();
        if (responseData != null) {
            lightConfigModel.setCurrentSelectMode(responseData.currentSelectMode);
            lightConfigModel.setCurrentSelectOperation(responseData.currentSelectOperation);
            lightConfigModel.setAIMixLightModeList(responseData.AIMixLightModeList);
            lightConfigModel.setInfraredLightModeList(responseData.InfraredLightModeList);
            lightConfigModel.setWhiteLightModeList(responseData.WhiteLightModeList);
        }
        return lightConfigModel;
    }
}
