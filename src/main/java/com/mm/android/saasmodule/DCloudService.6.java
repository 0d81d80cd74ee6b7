package com.mm.android.saasmodule;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.telberen.client.api.dclouddms.alarmgateway.UpdateSmartDev;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAreaArmModeInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetLightGlobalInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetScenseMode;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered through the ARouter Route annotation as the ISaasService implementation. Every method
 * builds one request for a single device, sends it through the CivilClient singleton, and passes
 * its last int argument straight to request, whatever that parameter is named.
 */
@Route
public class DCloudService implements ISaasService {
    private static final String TAG = DCloudService.class.getSimpleName();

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
        return DCloudEntityChangeHelper.toTimeDefenceBeans(response.data);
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
        return DCloudEntityChangeHelper.toSetModeBean(response.data);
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
        return DCloudEntityChangeHelper.toSetModeBean(response.data);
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
        return DCloudEntityChangeHelper.toWiredNetWorkBean(response.data);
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
        return DCloudEntityChangeHelper.toSimNetWorkBean(response.data);
    }


}
