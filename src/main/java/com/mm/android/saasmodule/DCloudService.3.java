package com.mm.android.saasmodule;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ISaasService over the device open API. Each method builds one request bean and sends
 * it through DCloudHelper with the caller's timeout. Apart from getUploadInfo, each request
 * carries the token from getToken() and the device id. A missing or rejected reply becomes
 * BusinessException(9), never a false return.
 */
@Route
public class DCloudService implements ISaasService {
    private static final String TAG;

    /**
     * The scope of the ability switches depends on channelId. Empty means device-level switches,
     * "-1" means one element per entry of the channel array, and any other value sends a single
     * channel element. A null abilityStatusInfo returns false before any request is made.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean setAbilityStatus(String deviceId, String channelId, AbilityStatusInfo abilityStatusInfo, int httpTimeOut) throws BusinessException {
        if (abilityStatusInfo == null) {
            return false;
        }
        DeviceAbilityEnableConfig setConfig = new DeviceAbilityEnableConfig();
        setConfig.data.token = getToken();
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
                for (String key2 : detailMap.keySet()) {
                    DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement detail = new DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detail.type = key2;
                    detail.enable = detailMap.get(key2);
                    details.add(detail);
                }
                channelsElement.channelId = array.keyAt(i);
                channelsElement.detail = details;
                channels.add(channelsElement);
            }
            setConfig.data.channels = channels;
        } else {
            // single channel: one element, filled from the channel array
            List<DeviceAbilityEnableConfig.RequestData.ChannelsElement> channels2 = new ArrayList<>();
            DeviceAbilityEnableConfig.RequestData.ChannelsElement channelsElement2 = new DeviceAbilityEnableConfig.RequestData.ChannelsElement();
            SparseArray<HashMap<String, String>> array2 = abilityStatusInfo.getChannelArray();
            // Every pass overwrites channelId and detail on the same element. The one element sent
            // therefore carries the last, highest-key entry of the array, and its channelId comes
            // from that key, not from the argument.
            for (int i2 = 0; i2 < array2.size(); i2++) {
                List<DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement> details2 = new ArrayList<>();
                HashMap<String, String> detailMap2 = array2.valueAt(i2);
                for (String key3 : detailMap2.keySet()) {
                    DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement detail2 = new DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detail2.type = key3;
                    detail2.enable = detailMap2.get(key3);
                    details2.add(detail2);
                }
                channelsElement2.channelId = array2.keyAt(i2);
                channelsElement2.detail = details2;
            }
            channels2.add(channelsElement2);
            setConfig.data.channels = channels2;
        }
        DeviceAbilityEnableConfig.Response response = (DeviceAbilityEnableConfig.Response) DCloudHelper.request(setConfig, httpTimeOut);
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public ResponseMapInfo getResponseMap(String deviceId, int httpTimeOut) throws BusinessException {
        LightWorkModeList workModeList = new LightWorkModeList();
        workModeList.data.token = getToken();
        workModeList.data.deviceId = deviceId;
        LightWorkModeList.Response response = (LightWorkModeList.Response) DCloudHelper.request(workModeList, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
    }

    /**
     * The mode is sent as its decimal string, e.g. 2 becomes "2". Only a null reply counts as
     * failure here; the return code is not checked, so any reply returns true.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean setIntValue(String deviceId, int mode, int httpTimeOut) throws BusinessException {
        LightWorkModeSet workModeSet = new LightWorkModeSet();
        workModeSet.data.token = getToken();
        workModeSet.data.deviceId = deviceId;
        workModeSet.data.index = String.valueOf(mode);
        if ((LightWorkModeSet.Response) DCloudHelper.request(workModeSet, httpTimeOut) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public ResponseMapInfo fetchResponseMap(String deviceId, int httpTimeOut) throws BusinessException {
        LightTimeGet lightTimeGet = new LightTimeGet();
        lightTimeGet.data.token = getToken();
        lightTimeGet.data.deviceId = deviceId;
        LightTimeGet.Response response = (LightTimeGet.Response) DCloudHelper.request(lightTimeGet, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
    }

    /**
     * The index is sent as a decimal string. As in setIntValue, any non-null reply returns true
     * whatever its return code.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean clearValue(String deviceId, int index, int httpTimeOut) throws BusinessException {
        LightTimeSet lightTimeSet = new LightTimeSet();
        lightTimeSet.data.token = getToken();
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean syncTriple(String deviceId, String channelId, String region, int httpTimeOut) throws BusinessException {
        SetDeviceAlarmRegion setRegion = new SetDeviceAlarmRegion();
        setRegion.data.token = getToken();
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean bindRelation(Device.RelateType relateType, String deviceId, String channelId, int index, int httpTimeOut)
            throws BusinessException {
        DeviceRingtoneDelete text = new DeviceRingtoneDelete();
        text.data.token = getToken();
        text.data.deviceId = deviceId;
        text.data.index = index;
        text.data.relateType = relateType.name();
        // An empty channelId leaves the field unset rather than sending an empty string.
        if (!TextUtils.isEmpty(channelId)) {
            text.data.channelId = channelId;
        }
        DeviceRingtoneDelete.Response response = (DeviceRingtoneDelete.Response) DCloudHelper.request(text, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The type is sent as the relate type string. A null or empty channelId leaves the channel
     * field out.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public RingstoneConfig getRingtoneConfig(String deviceId, String channelId, String type, int httpTimeOut) throws BusinessException {
        ListDoorbellMusic musicList = new ListDoorbellMusic();
        musicList.data.token = getToken();
        musicList.data.deviceId = deviceId;
        musicList.data.relateType = type;
        if (!TextUtils.isEmpty(channelId)) {
            musicList.data.channelId = channelId;
        }
        ListDoorbellMusic.Response response = (ListDoorbellMusic.Response) DCloudHelper.request(musicList, httpTimeOut);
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean setNamedOption(String id, String channerlId, int index, String type, int httpTimeOut) throws BusinessException {
        SetDoorbellMusic setDoorbellMusic = new SetDoorbellMusic();
        setDoorbellMusic.data.token = getToken();
        setDoorbellMusic.data.deviceId = id;
        setDoorbellMusic.data.index = index;
        setDoorbellMusic.data.relateType = type;
        SetDoorbellMusic.Response response = (SetDoorbellMusic.Response) DCloudHelper.request(setDoorbellMusic, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Goes through CivilClient instead of DCloudHelper and sets no token. businessType must not be
     * null, since its enum name is sent, and length goes out as the number field.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean uploadRing(String deviceId, String channelId, UploadRingRequest request, int httpTimeOut) throws BusinessException {
        DeviceRingtoneSet setText = new DeviceRingtoneSet();
        setText.data.token = getToken();
        setText.data.deviceId = deviceId;
        setText.data.name = request.getName();
        setText.data.type = request.getRingType();
        setText.data.url = request.getUrl();
        setText.data.relateType = request.getRelateType().name();
        if (!TextUtils.isEmpty(channelId)) {
            setText.data.channelId = channelId;
        }
        DeviceRingtoneSet.Response response = (DeviceRingtoneSet.Response) DCloudHelper.request(setText, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Only a null reply or missing data throws. The six alarm fields are copied one to one into a
     * new MotionRegionInfo.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public MotionRegionInfo getMotionRegion(String deviceId, String channelId, int httpTimeout) throws BusinessException {
        GetDeviceAlarmParam getAlarmParam = new GetDeviceAlarmParam();
        getAlarmParam.data.token = getToken();
        getAlarmParam.data.deviceId = deviceId;
        getAlarmParam.data.channelId = channelId;
        GetDeviceAlarmParam.Response response = (GetDeviceAlarmParam.Response) DCloudHelper.request(getAlarmParam, httpTimeout);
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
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
        alarmSensitivity.data.token = getToken();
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean removeWithRange(String deviceId, String channelId, int gearSet, int httpTimeout) throws BusinessException {
        DeviceAlarmGearSet deviceAlarmGearSet = new DeviceAlarmGearSet();
        deviceAlarmGearSet.data.token = getToken();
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public List<GearInfo> listGears(String deviceId, List<String> types, int httpTimeout) throws BusinessException {
        LightGearList lightGearList = new LightGearList();
        lightGearList.data.token = getToken();
        lightGearList.data.deviceId = deviceId;
        lightGearList.data.type = types;
        LightGearList.Response response = (LightGearList.Response) DCloudHelper.request(lightGearList, httpTimeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
    }

    /**
     * The value goes out as a decimal string. Only a null reply fails.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean checkWithRange(String deviceId, String type, int value, int httpTimeout) throws BusinessException {
        LightGearSet lightGearSet = new LightGearSet();
        lightGearSet.data.deviceId = deviceId;
        lightGearSet.data.token = getToken();
        lightGearSet.data.type = type;
        lightGearSet.data.value = String.valueOf(value);
        if ((LightGearSet.Response) DCloudHelper.request(lightGearSet, httpTimeout) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public PIRAreaInfo getPirArea(String deviceId, int httpTimeout) throws BusinessException {
        PirSensitivityList pirSensitivityList = new PirSensitivityList();
        pirSensitivityList.data.token = getToken();
        pirSensitivityList.data.deviceId = deviceId;
        PirSensitivityList.Response response = (PirSensitivityList.Response) DCloudHelper.request(pirSensitivityList, httpTimeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAlarmMessageList(response);
    }

    /**
     * Each key of the array becomes a zone index, with true sent as "on" and false as "off". For
     * example, {0:true, 2:false} gives [{0,"on"}, {2,"off"}]. An empty array sends an empty list
     * alongside the sensitivity.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean setSwitchArray(String deviceId, int sensitivity, SparseBooleanArray array, int httpTimeout) throws BusinessException {
        PirSensitivitySet pirSensitivitySet = new PirSensitivitySet();
        pirSensitivitySet.data.token = getToken();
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
        PirSensitivitySet.Response response = (PirSensitivitySet.Response) DCloudHelper.request(pirSensitivitySet, httpTimeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public CurWifiInfo getCurrentWifi(String deviceId, int httpTimeout) throws BusinessException {
        CurrentDeviceWifi currentDeviceWifi = new CurrentDeviceWifi();
        currentDeviceWifi.data.token = getToken();
        currentDeviceWifi.data.deviceId = deviceId;
        CurrentDeviceWifi.Response response = (CurrentDeviceWifi.Response) DCloudHelper.request(currentDeviceWifi, httpTimeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAlarmMessageList(response);
    }

    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public WifiConfig getWifiConfig(String deviceId, int httpTimeOut) throws BusinessException {
        WifiAround wifiAround = new WifiAround();
        wifiAround.data.token = getToken();
        wifiAround.data.deviceId = deviceId;
        WifiAround.Response response = (WifiAround.Response) DCloudHelper.request(wifiAround, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAlarmMessageList(response);
    }

    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean setStringSix(String deviceId, String ssid, String bssid, String linkStr, String password, int httpTimeOut)
            throws BusinessException {
        ControlDeviceWifi controlDeviceWifi = new ControlDeviceWifi();
        controlDeviceWifi.data.token = getToken();
        controlDeviceWifi.data.deviceId = deviceId;
        controlDeviceWifi.data.ssid = ssid;
        controlDeviceWifi.data.bssid = bssid;
        // The null/empty test runs first, so equalsIgnoreCase is never called on null. Any value
        // other than "connect" in any letter case sends false.
        controlDeviceWifi.data.linkEnable = StringUtils.notNullNorEmpty(linkStr) && linkStr.equalsIgnoreCase("connect");
        controlDeviceWifi.data.password = password;
        ControlDeviceWifi.Response response = (ControlDeviceWifi.Response) DCloudHelper.request(controlDeviceWifi, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends only the new record key. The info returned is always marked valid, because a rejected
     * reply throws instead of producing an invalid result.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public VerifyEncryptInfo getVerifyEncrypt(String deviceId, String secretKey, int httpTimeOut) throws BusinessException {
        SetRecordSecretKey setRecordSecretKey = new SetRecordSecretKey();
        setRecordSecretKey.data.token = getToken();
        setRecordSecretKey.data.deviceId = deviceId;
        setRecordSecretKey.data.secretKey = secretKey;
        SetRecordSecretKey.Response response = (SetRecordSecretKey.Response) DCloudHelper.request(setRecordSecretKey, httpTimeOut);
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean hasPair(String deviceId, String oldSecrete, int httpTimeOut) throws BusinessException {
        SetRecordSecretKey setRecordSecretKey = new SetRecordSecretKey();
        setRecordSecretKey.data.token = getToken();
        setRecordSecretKey.data.deviceId = deviceId;
        setRecordSecretKey.data.oldSecretKey = oldSecrete;
        SetRecordSecretKey.Response response = (SetRecordSecretKey.Response) DCloudHelper.request(setRecordSecretKey, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends both the old and the new key. On rejection it tries to throw the server's own result
     * code instead of the generic 9.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean checkTripleFlag(String deviceId, String oldSecrete, String secretKey, int httpTimeOut) throws BusinessException {
        SetRecordSecretKey setRecordSecretKey = new SetRecordSecretKey();
        setRecordSecretKey.data.token = getToken();
        setRecordSecretKey.data.deviceId = deviceId;
        setRecordSecretKey.data.secretKey = secretKey;
        setRecordSecretKey.data.oldSecretKey = oldSecrete;
        SetRecordSecretKey.Response response = (SetRecordSecretKey.Response) DCloudHelper.request(setRecordSecretKey, httpTimeOut);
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean initPair(String deviceId, String secretKey, int httpTimeOut) throws BusinessException {
        ResetRecordSecretKey setRecordSecretKey = new ResetRecordSecretKey();
        setRecordSecretKey.data.token = getToken();
        setRecordSecretKey.data.deviceId = deviceId;
        setRecordSecretKey.data.secretKey = secretKey;
        ResetRecordSecretKey.Response response = (ResetRecordSecretKey.Response) DCloudHelper.request(setRecordSecretKey, httpTimeOut);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * A reply without data throws; otherwise the data is mapped by DCloudEntityChangeHelper.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public SummerTimeInfo getSummerTime(String deviceId, int httpTimeOut) throws BusinessException {
        TimeZoneQueryByDay timeZoneQueryByDay = new TimeZoneQueryByDay();
        timeZoneQueryByDay.data.token = getToken();
        timeZoneQueryByDay.data.deviceId = deviceId;
        TimeZoneQueryByDay.Response response = (TimeZoneQueryByDay.Response) DCloudHelper.request(timeZoneQueryByDay, httpTimeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAccessoryStatus(response.data);
    }

    /**
     * Area and time zone are always sent. Only a null reply fails.
     */
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean removeStringSix(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int httpTimeOut)
            throws BusinessException {
        TimeZoneConfigByDay timeZoneConfigByDay = new TimeZoneConfigByDay();
        timeZoneConfigByDay.data.token = getToken();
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
    @Override // com.mm.android.unifiedapimodule.saas.ISaasService
    public boolean checkStringSix(String deviceId, String areaIndex, String timeZone, String beginTime, String endTime, int httpTimeOut)
            throws BusinessException {
        TimeZoneConfigByWeek timeZoneConfigByWeek = new TimeZoneConfigByWeek();
        timeZoneConfigByWeek.data.token = getToken();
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
}
