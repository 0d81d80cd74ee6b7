package com.mm.android.saasmodule;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telberen.client.api.dclouddms.alarmgateway.GetWifiList;
import com.telberen.client.api.dclouddms.alarmgateway.SetCellular;
import com.telberen.client.api.dclouddms.alarmgateway.UpdateSmartDev;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAccessoryStatus;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetAddApInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetNetAccessPriority;
import com.telberen.client.api.dclouddms.alarmgatewayview.GetSmartDevInfo;
import com.telberen.client.api.dclouddms.alarmgatewayview.SetNetAccessPriority;
import com.telberen.client.api.dclouduser.info.SetUnbindOrder;
import com.telberen.client.api.dclouduser.info.UploadImage;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Routed implementation of ISaasService. Each method builds one fresh request, encrypts the device
 * credentials with the device UUID where the request takes them, and sends it through the shared
 * CivilClient with the caller's seq. A null response always becomes BusinessException(9).
 */
@Route
public class DCloudService implements ISaasService {

    private final static String TAG = DCloudService.class.getSimpleName();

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
    public boolean setPartSensitivity(String devUuid, String username, String password, String curDeviceId, int sensitivity, int seq) throws BusinessException {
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
        return DCloudEntityChangeHelper.buildPartUpgrade(response.data);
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
}
