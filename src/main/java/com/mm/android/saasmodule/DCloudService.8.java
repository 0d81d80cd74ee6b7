package com.mm.android.saasmodule;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ISaasService as a routed service. Every method builds one request, sends it with the
 * caller's timeout through CivilClient or VisitorClient, and throws BusinessException(9) when the
 * response or its data is null.
 */
@Route
public class DCloudService implements ISaasService {

    private static final String TAG = DCloudService.class.getSimpleName();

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
            return DCloudEntityChangeHelper.toUpgradeStatusInfo(response.data);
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
            return DCloudEntityChangeHelper.toBreakMessageInfo(response.data);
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
            return DCloudEntityChangeHelper.toBreakMsgBean(response.data);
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
        VisitorClient.getInstance().setClientInfo(ProviderManager.getAppProvider().getConfig(101), "phone", "", "", "", version, 1);
        VisitorClient.getInstance().setAccessKey(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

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

        VisitorClient.getInstance().setClientInfo(ProviderManager.getAppProvider().getConfig(101), "phone", "", "", "", version, 1);
        VisitorClient.getInstance().setAccessKey(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        GetKeywordQueryNum.Response response = (GetKeywordQueryNum.Response) VisitorClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            // Only response.data.itemName is converted, not the whole data object.
            return DCloudEntityChangeHelper.toHelperSearchResultWraps(response.data.itemName);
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
            return DCloudEntityChangeHelper.toSubscribeFullBean(response.data);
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
            return DCloudEntityChangeHelper.toFaceDBCloudInfo(response.data);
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
            return DCloudEntityChangeHelper.toMaintainServiceInfoList(response.data);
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
            return DCloudEntityChangeHelper.toCompanyInfo(response.data);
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
            return DCloudEntityChangeHelper.toDeviceStreamConfigs(response.data.info);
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
            return DCloudEntityChangeHelper.toMultiDepositDetailBean(response.data);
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
        VisitorClient.getInstance().setClientInfo(ProviderManager.getAppProvider().getConfig(101), "phone", "", "", "", version, 1);
        VisitorClient.getInstance().setAccessKey(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

        AddFeedback.Response response = (AddFeedback.Response) VisitorClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.result;
        }
    }
}
