package com.mm.android.saasmodule;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * ISaasService implementation exposed through ARouter. Each method builds one request, hands it to
 * DCloudHelper or CivilClient, and maps the returned response. Whenever the response (or, in some
 * methods, its data) is missing, the method throws BusinessException(9) rather than returning a
 * default.
 */
@Route
public class DCloudService implements ISaasService {

    private static final String TAG = DCloudService.class.getSimpleName();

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
        RecoverSDCard.Response response = (RecoverSDCard.Response) DCloudHelper.request(arcDeviceReq, sdcardProgress);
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
        DeviceStorage.Response response = (DeviceStorage.Response) DCloudHelper.request(deviceStorage, longList);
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
        SearchLightTimeSectionGet.Response response = (SearchLightTimeSectionGet.Response) DCloudHelper.request(req, requestFlag);
        if (response != null && response.data != null) {
            return DCloudEntityChangeHelper.toLightTimeSectionInfo(response);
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
        SearchLightTimeSectionSet.Response response = (SearchLightTimeSectionSet.Response) DCloudHelper.request(req, requestFlag);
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
            return DCloudEntityChangeHelper.toArcDeviceInfoList(Response.data.results);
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
            return DCloudEntityChangeHelper.toArcDeviceInfo(Response.data);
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
            return DCloudEntityChangeHelper.toAreaRoomBeans(response.data);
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
            return DCloudEntityChangeHelper.toArcPhoneBeans(response.data);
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
            return DCloudEntityChangeHelper.toArcPartInfo(response.data);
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
            return DCloudEntityChangeHelper.toArcPartInfoList(response.data);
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
}
