package com.mm.android.saasmodule;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.lechange.opensdk.api.bean.ListDoorbellMusic;
import com.lechange.opensdk.api.bean.ModifyDeviceName;
import com.lechange.opensdk.api.bean.ModifyDevicePwd;
import com.lechange.opensdk.api.bean.OtherRingTypeList;
import com.lechange.opensdk.api.bean.OtherRingTypeNotify;
import com.lechange.opensdk.api.bean.QueryOpenDeviceChannelInfo;
import com.lechange.opensdk.api.bean.RemoteDeviceUpgradeProgressGet;
import com.lechange.opensdk.api.bean.SetDoorbellMusic;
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
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ISaasService on the cloud API. Each method fills a request bean, usually with the
 * current user token, sends it with the caller's version and converts the reply. A missing reply
 * always becomes BusinessException(9). Several methods also treat any return code other than "0"
 * the same way, so callers cannot tell the two failures apart by code.
 */
@Route
public class DCloudService implements ISaasService{

    private static final String TAG = "DCloudService";

    /**
     * Returns the type from the OtherRingTypeList reply; only a missing reply counts as failure.
     */
    @Override
    public int getMode(String deviceId, int version) throws BusinessException{
        OtherRingTypeList req = new OtherRingTypeList();
        req.data.token = getUserToken();
        req.data.deviceId = deviceId;

        OtherRingTypeList.Response mResponse = (OtherRingTypeList.Response) DCloudHelper.request(req, version);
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

        OtherRingTypeNotify.Response mResponse = (OtherRingTypeNotify.Response) DCloudHelper.request(req, version);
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
        BindDevice.Response mResponse = (BindDevice.Response) DCloudHelper.request(req, version);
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

        BindDeviceInfo.Response mResponse = (BindDeviceInfo.Response) DCloudHelper.request(mDeviceBindDevice, version);
        if (mResponse == null) {
            throw new BusinessException(9);
        }

        return DCloudEntityChangeHelper.buildAccessoryStatus(mResponse.data);
    }

    @Override
    public boolean checkList(String deviceid, List<String> bindDeviceIds, int version) throws BusinessException {
        DoorbellLinkageAdd mDoorbellAdd = new DoorbellLinkageAdd();
        mDoorbellAdd.data.token = getUserToken();
        mDoorbellAdd.data.doorId = deviceid;
        mDoorbellAdd.data.bellIds = bindDeviceIds;

        DoorbellLinkageAdd.Response mResponse = (DoorbellLinkageAdd.Response) DCloudHelper.request(mDoorbellAdd, version);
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
        DoorbellLinkageDelete.Response mResponse = (DoorbellLinkageDelete.Response)DCloudHelper.request(mDoorbellDelete, version);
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
        BellsLinkageList.Response mResponse = (BellsLinkageList.Response) DCloudHelper.request(mDoorbellList, version);
        // data is checked before conversion, since the list builder is handed it directly.
        if (null == mResponse || null == mResponse.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildArcDeviceInfoList(mResponse.data);
    }

    @Override
    public List<DoorInfo> listDoors(String deviceId, int version) throws BusinessException {
        DoorsLinkageList mDoorbellList = new DoorsLinkageList();
        mDoorbellList.data.token = getUserToken();
        mDoorbellList.data.bellId = deviceId;
        DoorsLinkageList.Response mResponse = (DoorsLinkageList.Response) DCloudHelper.request(mDoorbellList, version);
        if (null == mResponse || null == mResponse.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildArcDeviceInfoList(mResponse.data);
    }

    @Override
    public List<RingsInfo> listRings(String deviceId, int version) throws BusinessException {
        ListDoorbellMusic mDoorbellList = new ListDoorbellMusic();
        mDoorbellList.data.token = getUserToken();
        mDoorbellList.data.deviceId = deviceId;
        ListDoorbellMusic.Response mResponse = (ListDoorbellMusic.Response) DCloudHelper.request(mDoorbellList, version);
        if (null == mResponse || null == mResponse.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildArcDeviceInfoList(mResponse.data);
    }

    @Override
    public boolean toggleRange(String deviceId, int type, int version) throws BusinessException {
        SetDoorbellMusic mDoorbellList = new SetDoorbellMusic();
        mDoorbellList.data.token = getUserToken();
        mDoorbellList.data.deviceId = deviceId;
        mDoorbellList.data.index = type;
        // The chosen ring is sent as an index with relate type "device".
        mDoorbellList.data.relateType = "device";
        SetDoorbellMusic.Response mResponse = (SetDoorbellMusic.Response)DCloudHelper.request(mDoorbellList, version);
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
        GetDoorbellMusicVolume.Response mResponse = (GetDoorbellMusicVolume.Response)DCloudHelper.request(mDoorbellList, version);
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

        SetDoorbellMusicVolume.Response response = (SetDoorbellMusicVolume.Response) DCloudHelper.request(volume, version);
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

        DoorbellsTestRing.Response mResponse = (DoorbellsTestRing.Response)DCloudHelper.request(mDoorbellList, version);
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

        ModifyDevicePwd.Response resp = (ModifyDevicePwd.Response) DCloudHelper.request(req, version);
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

        ModifyDeviceName.Response resp = (ModifyDeviceName.Response) DCloudHelper.request(req, version);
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

        return DCloudEntityChangeHelper.buildAccessoryStatus(mResponse.data);
    }

    @Override
    public UpgradeInfo getUpgradeInfo(String deviceIdList, int version) throws BusinessException {
        DeviceVersionList req = new DeviceVersionList();
        req.data.token = getUserToken();
        // deviceIdList is passed on as one string, unsplit.
        req.data.deviceIds = deviceIdList;
        DeviceVersionList.Response resp = (DeviceVersionList.Response) DCloudHelper.request(req, version);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAccessoryStatus(resp.data);
    }

    @Override
    public boolean kickPair(String account, String accountType, int version) throws BusinessException {
        // Requests an upgrade of the device given as account; success needs return code "0".
        UpgradeDevice req = new UpgradeDevice();
        req.data.token = getUserToken();
        req.data.deviceId = account;
        UpgradeDevice.Response mResponse = (UpgradeDevice.Response) DCloudHelper.request(req, version);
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
        UpgradeProcessDevice.Response mResponse = (UpgradeProcessDevice.Response) DCloudHelper.request(req, version);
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
        RemoteDeviceUpgradeProgressGet.Response resp = (RemoteDeviceUpgradeProgressGet.Response) DCloudHelper.request(req, version);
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
        UnBindDevice.Response resp = (UnBindDevice.Response) DCloudHelper.request(req, version);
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
        DeviceOpenList.Response resp = (DeviceOpenList.Response) DCloudHelper.request(req, version);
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

        return DCloudEntityChangeHelper.buildAccessoryStatus(resp.data);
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

        DeviceOpenDetailList.Response resp = (DeviceOpenDetailList.Response) DCloudHelper.request(req, version);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }


        // The token is read again and handed to the builder along with the reply data.
        return DCloudEntityChangeHelper.buildDeviceEntityList(resp.data, getUserToken());
    }

    @Override
    public DeviceAddInfo getDeviceAddInfo(String account, String accountType, String accountPassword, String accountGroupId, String groupId, int version) throws BusinessException {
        UnBindDeviceInfo mDeviceUnBindDevice = new UnBindDeviceInfo();
        mDeviceUnBindDevice.data.token = getUserToken();
        mDeviceUnBindDevice.data.deviceId = account;
        UnBindDeviceInfo.Response mResponse = (UnBindDeviceInfo.Response) DCloudHelper.request(mDeviceUnBindDevice, version);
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
        return DCloudEntityChangeHelper.buildAccessoryStatus(mResponse.data);
    }

    @Override
    public DeviceAddInfo getDeviceAddById(String account, int version) throws BusinessException {
        DeviceOnline req = new DeviceOnline();
        req.data.token = getUserToken();
        req.data.deviceId = account;
        DeviceOnline.Response resp = (DeviceOnline.Response) DCloudHelper.request(req, version);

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
        QueryOpenDeviceChannelInfo.Response resp = (QueryOpenDeviceChannelInfo.Response) DCloudHelper.request(req, version);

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
        AlarmPushSwitchGet.Response resp = (AlarmPushSwitchGet.Response) DCloudHelper.request(req, version);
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
        AlarmPushSwitchSet.Response mResponse = (AlarmPushSwitchSet.Response)DCloudHelper.request(req, version);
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
        WifiCheckAddrGet.Response resp = (WifiCheckAddrGet.Response) DCloudHelper.request(req, version);
        if (null == resp || resp.data == null) {
            throw new BusinessException(9);
        }
        // Returns the address field from the WifiCheckAddrGet reply.
        return resp.data.addr;
    }

}
