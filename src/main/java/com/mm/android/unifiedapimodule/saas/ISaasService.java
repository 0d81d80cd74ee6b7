/*
 * Declares one wide service contract whose parameter and return types come from the common entity
 * packages: user, message, arc, doorbell, stream, things, share, wifi and others. Each member
 * hands its result back as the return value. A few take an Android Handler and return nothing.
 * Most members end with an int, named requestCode, timeout, requestTimeout, seq or similar, and
 * most declare BusinessException. Some outputs match later inputs by type: the DHDeviceLite lists
 * from listDeviceLites and getDeviceBaseList fit getDeviceChannels and getDeviceChannelList. Many
 * members share identical parameter shapes, so the compiler cannot catch a call sent to the wrong
 * sibling.
 */
package com.mm.android.unifiedapimodule.saas;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.cloud.bean.AccountState;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.entity.InitSmdResponse;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.UpdateSmartDevReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.os.Handler;

/**
 * Every member is abstract and has no default body, so an implementing class must supply all of
 * them, including each overload, plus whatever IBaseProvider requires. Interface methods are
 * implicitly public and abstract. The members written without the public modifier, such as
 * getDetectRegion or getServerToken, are just as visible and binding as the rest.
 */
public interface ISaasService extends IBaseProvider {


    /**
     * Shows the common shape: String inputs, a trailing int requestCode, and BusinessException
     * declared in the throws clause. Because a FaceDBCloudInfo is the return value, the caller's
     * thread gets it only when the call returns.
     */
    public FaceDBCloudInfo queryFaceDbCloud(String taskId,String bsname, String sign,int requestCode) throws BusinessException;

    public String getDeviceSecret(String deviceId, int requestCode) throws BusinessException;

    /**
     * The result is a primitive int, so there is no null. An absent or failed count can only be
     * reported through the number itself or through BusinessException.
     */
    public int getCount(String deviceId, String deviceName, String uuid, int requestCode) throws BusinessException;

    public BreakMsgBean getBreakMessage(String searchTaskId, int requestCode) throws BusinessException;

    /**
     * Returns a primitive int status. How any particular number should be read is left to the
     * implementation and its callers.
     */
    public int getStatusCode(String taskId, int requestCode) throws BusinessException;

    /**
     * Three consecutive String parameters come before the int. Passing deviceId, password and
     * account in the wrong order still compiles, so argument order must be checked by eye.
     */
    public boolean checkPermission(String deviceId, String password, String account, int requestCode) throws BusinessException;

    public InitSmdResponse initSmd(String deviceId, String deviceName, String account, int requestCode) throws BusinessException;

    public CompanyInfo getCompanyInfo(String deviceSN, int requestCode) throws BusinessException;

    /**
     * Same parameter shape and return type as queryDeviceStreamConfigs further down: a String, an
     * int, and List<DeviceStreamConfig>. Either can be called where the other fits, and the
     * compiler will not flag a mix-up.
     */
    public List<DeviceStreamConfig> listStreamConfigs(String deviceId, int requestCode) throws BusinessException;

    public boolean updateDeviceFlag(String deviceId, String newValue, String language, int requestCode) throws BusinessException;

    public List<String> listDeviceIds(String key, int requestCode) throws BusinessException;

    public List<ArcSIAProtocolBean> listSiaProtocols(String taskId,String status, String bsname, int requestCode) throws BusinessException;

    /**
     * No public modifier is written, but as an interface member it is public and abstract anyway.
     * Its taskId, bsname, sign, requestCode parameters match those of submitCode and several other
     * members.
     */
    DetectRegion getDetectRegion(String taskId,String bsname, String sign,int requestCode) throws BusinessException;

    public MultiDepositDetailBean getDepositDetail(String depositRequestId, int requestCode) throws BusinessException;

    public int submitCode(String taskId,String bsname, String sign,int requestCode) throws BusinessException;

    public boolean isSubscribed(String taskId, int requestCode) throws BusinessException;

    /**
     * getChannelList below has exactly the same signature apart from its name: String deviceId,
     * int requestCode, and DeviceAndChannelEntityList returned. A caller switching between them
     * gets no help from the compiler.
     */
    public DeviceAndChannelEntityList getDeviceAndChannels(String deviceId, int requestCode) throws BusinessException;

    String getServerToken(String deviceId,int requestCode) throws BusinessException;

    public boolean isBound(String deviceId, int requestCode) throws BusinessException;

    public boolean isOnline(String accountID, int requestCode) throws BusinessException;

    public List<ShowEngineerRankBean> listEngineerRanks(String appName, int requestCode) throws BusinessException;

    public DeviceAndChannelEntityList getChannelList(String deviceId, int requestCode) throws BusinessException;

    public FillLightLightConfigModel getFillLightConfig(String deviceId, int requestCode) throws BusinessException;

    /**
     * Takes eight String parameters in a row, then the int. Any two of them can be swapped without
     * a compile error, so named local variables at the call site are the main guard against
     * mixed-up arguments.
     */
    public int createDeviceRecord(String deviceId, String productId, String channelId, String name, String type, String bsname, String sign, String extra, int requestCode) throws BusinessException;

    /**
     * Takes the nested enum UploadInfo.UploadType plus a count. The Handler-based upload method
     * near the end takes the same enum, so both are keyed by one set of upload types.
     */
    public UploadInfo getUploadInfo(UploadInfo.UploadType uploadType, int count, int requestCode) throws BusinessException;

    /**
     * Takes a single ArcDeviceReq and returns a single ArcDeviceInfo. The list forms are
     * listArcDevices, queryArcDeviceInfos and listArcDeviceInfos, and all three take
     * List<ArcDeviceReq> and return List<ArcDeviceInfo>.
     */
    public ArcDeviceInfo getArcDeviceInfo(ArcDeviceReq arcDevieReq, int requestCode) throws BusinessException;

    /**
     * Has exactly the same parameter list and return type as queryArcMode. The only difference in
     * the declaration is the name of the final List<Integer>: operateModes here, onLine there.
     * Picking the wrong one still compiles.
     */
    public ArcSetModeBean setArcMode(String taskId,String bsname, String partID,String scene, String mode, String modeScene, List<Integer> operateModes, int requestCode) throws BusinessException;

    /**
     * Ten parameters, nine of them Strings. Only the last int separates requestCode from the rest,
     * so the order of deviceId, bsname, sign, code, query, source, name, eventId and configId must
     * match the declaration exactly.
     */
    public DeviceBindResult bindDevice(String deviceId, String bsname, String sign, String code, String query, String source, String name, String eventId, String configId, int requestCode) throws BusinessException;

    /**
     * Message ids are long here and in getSystemMessage, listLinkageMessages and
     * getUserPushMessage. updateMessageStatus, however, takes an int msgId, so an id above
     * Integer.MAX_VALUE would not fit there without narrowing.
     */
    public UniAlarmMessageInfo getAlarmMessage(String deviceId, String channelId, long msgId, String scene, int requestCode) throws BusinessException;

    public UniPushConfigInfo getPushConfig(String deviceId, String channelId, int requestCode) throws BusinessException;

    public UniSystemMessageInfo getSystemMessage(long msgId, int requestCode) throws BusinessException;

    /**
     * Takes both a flat List<String> of abilities and a Map from String to List<String>. The
     * getAlarmStatus overloads later use the same map type for channel-level configuration.
     */
    public AbilityStatusInfo getAbilityStatus(String type, List<String> abilities, Map<String, List<String>> abilityMap, int requestCode) throws BusinessException;

    public UniImageValidCodeInfo getImageValidCode(int width, int height, int requestCode) throws BusinessException;

    /**
     * Uses the nested enum UniAccountUniversalInfo.ThirdAccountType. unbindThirdAccount takes the
     * same enum, so one third-party account type value can drive both login and unbinding.
     */
    public UniLoginInfo loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String thirdAccountToken, int requestCode) throws BusinessException;

    /**
     * Latitude and longitude are doubles. Swapping lat and lon compiles and type-checks, so the
     * order shown (lat, then lon) is the contract callers must keep.
     */
    public UniUserInfo updateUserLocation(int auto, double lat, double lon, int requestCode) throws BusinessException;

    public String getStreamUrl(DeviceStreamConfigReq req, int requestCode) throws BusinessException;

    public String createShareLink(String taskId,String bsname, String sign, String visionid, List<ShareInfo> shareInfos, int requestCode) throws BusinessException;

    /**
     * Declared as throwing BusinessException with no space before throws. The list is of
     * DeviceEntity, the same element type shareDevices accepts.
     */
    public String submitDeviceBatch(List<DeviceEntity> deviceEntityList, String versionId, String areaID, String partName, String deviceId,int mode, int requestCode)throws BusinessException;

    public List<ServerInfo> listServers(int requestCode) throws BusinessException;

    public List<UniClientLoginInfo> listClientLogins(int showMine, int requestCode) throws BusinessException;

    public List<UniUserPushMessageInfo> listUserPushMessages(long lastPushTime, int auto, int requestCode) throws BusinessException;

    /**
     * lastMsgId is a long and direction an int. Both are plain values, so paging state lives with
     * the caller, who passes the last id it already holds.
     */
    public List<VideoMessageInfo> listVideoMessages(long lastMsgId, String bsname, String sign, int direction, int requestCode) throws BusinessException;

    public List<RecordInfo> listRecords(RecReqParams paramsInfo, int requestCode) throws BusinessException;

    /**
     * Unlike nearly every other member, requestCode is not last: maxCount follows it. Both are
     * int, so reversing them at a call site compiles silently. For example, (params, 50, 10)
     * passes 50 as requestCode and 10 as maxCount.
     */
    public List<RecordInfo> listRecordsPaged(RecReqParams paramsInfo, int requestCode, int maxCount) throws BusinessException;

    public List<UniLinkageMessageInfo> listLinkageMessages(String deviceId, String channelId, long msgId, int requestCode) throws BusinessException;

    public List<AlarmPartEntity> listAlarmParts(String bsname, String sign,String areaId, Integer partType, int requestCode) throws BusinessException;

    /**
     * Shares startTime, endTime and count with listAlarmMessagesRange. The two differ only in the
     * first String parameters, so the choice between them rests on which identifiers the caller
     * holds.
     */
    public List<UniAlarmMessageInfo> listAlarmMessages(String taskId,String bsname, String sn, String scene, long startTime, long endTime, int count, int requestCode) throws BusinessException;

    /**
     * The first parameter is declared as ArrayList<Boolean>, not List. A List built another way
     * must be copied into an ArrayList before the call. getDeviceBaseList has the same constraint.
     */
    public List<DHDeviceLite> listDeviceLites(ArrayList<Boolean> role, long msgId, int count, String msgType, String msgStatus, int requestCode) throws BusinessException;

    /**
     * Requires an ArrayList<String> of accounts, as getAccountStates does. Both return
     * List<AccountState>, and their parameter lists match in type and order.
     */
    public List<AccountState> listAccountStates(ArrayList<String> accounts, String type, int requestCode) throws BusinessException;

    /**
     * getChannelLatestMessages has the same typed signature. queryChannelLatestMessages takes the
     * same input but returns a raw List, so its elements must be cast by the caller.
     */
    public List<UniChannelLatestMessageInfo> listChannelLatestMessages(List<UniChannelLatestMessageParams> paramsInfoList, int requestCode) throws BusinessException;

    /**
     * One of the few members with neither an int parameter nor a throws clause. Callers need no
     * try block, and nothing comes back.
     */
    public void sendNotice(String noticeStatus, String typeDetail);

    /**
     * Void and declares no BusinessException even though it carries a requestCode. A caller gets
     * no result or declared failure back from the call itself.
     */
    public void reportEvent(String event, String bsname, String sign, String time, String eventId, String content, int requestCode);

    public boolean setChannelOption(int mode, String versionId, int requestCode) throws BusinessException;

    public boolean setChannelList(int type, List<String> ids, int requestCode)  throws BusinessException;

    public boolean uploadLocalDevice(LocalDeviceToCloudEntity localDeviceSendCloud, int requestCode) throws BusinessException;

    public boolean updateSmartDevice(UpdateSmartDevReq updateSmartDevReq, int requestCode) throws BusinessException;

    /**
     * Takes the enum Device.RelateType. By contrast, setRingstoneConfig takes its relateType as a
     * String, while setRelateRingstone takes the same enum as here.
     */
    public boolean bindRelation(Device.RelateType permitRelation, String loginName, String accountID, int type, int requestCode) throws BusinessException;

    public boolean updateAccount(UniAccountUniversalInfo accountInfo, int requestCode) throws BusinessException;

    public boolean mergeAccounts(UniAccountUniversalInfo account, UniAccountUniversalInfo subAccount, int requestCode) throws BusinessException;

    public boolean verifyAccount(UniAccountUniversalInfo account, String password, int requestCode) throws BusinessException;

    /**
     * Takes only a taskId and the int, and reports the outcome as a boolean.
     */
    public boolean deleteById(String taskId, int requestCode) throws BusinessException;

    /**
     * clearValue has exactly the same parameters (String paramName, int paramValue, int
     * requestCode) and also returns boolean. Only the method name tells the two apart.
     */
    public boolean setIntValue(String paramName, int paramValue, int requestCode)  throws BusinessException;

    public boolean setRangeValue(String paramName, int startValue, int endValue, int requestCode) throws BusinessException;

    /**
     * SparseBooleanArray maps int keys to booleans, and its get(key) yields false for any key
     * never put. Only the indices the caller sets to true are distinguishable from unset ones. For
     * example, an array holding only 3→true reads false at 0, 1 and 2.
     */
    public boolean setSwitchArray(String paramName, int switchType, SparseBooleanArray switchArray, int requestCode) throws BusinessException;

    /**
     * startTime and endTime are longs. Swapping them compiles, so a range given as (end, start)
     * reaches the implementation reversed.
     */
    public boolean scheduleTask(String cellName, long startTime, long endTime, String description, String newTitle, int requestCode) throws BusinessException;

    public boolean setLightTimeSection(String name, LightTimeSectionInfo timeSection, int requestCode) throws BusinessException;

    /**
     * Latitude, longitude and altitude are three consecutive doubles, then a long timestamp. Any
     * reordering of the doubles still compiles, so the declared order is the only guard.
     */
    public boolean saveLocation(String versionId, String platform, double latitude, double longitude, double altitude, long timestamp, String status, int requestCode) throws BusinessException;

    public boolean setOption(String deviceId, String channelId, int value, int requestCode) throws BusinessException;

    public boolean setNamedOption(String type, String deviceId, int newValue, String versionId, int requestCode) throws BusinessException;

    public boolean uploadRing(String areaID, String versionId, UploadRingRequest uploadRingRequest,int requestCode) throws BusinessException;

    public boolean setAbilityStatus(String deviceId, String type, AbilityStatusInfo abilityStatusInfo, int requestCode) throws BusinessException;

    public boolean setDeviceRatio(String type, String accountID, String cellName, double newRatio, int requestCode) throws BusinessException;

    public boolean setDeviceState(String deviceId, String channelId, String newSetting, int requestCode) throws BusinessException;

    public boolean setDevicePair(String deviceId, String channelId, String productId, int value, int requestCode) throws BusinessException;

    public boolean setDeviceTriple(String paramName, String deviceId, String channelId, int value, int state, int requestCode) throws BusinessException;

    public boolean setDeviceNamed(String deviceId, String channelId, String productId, int value, String name,int requestCode) throws BusinessException;

    /**
     * Takes an add list and a remove list side by side, both List<String>. Passing them in swapped
     * positions compiles and inverts the change.
     */
    public boolean setDeviceLists(String deviceId, String channelId, String productId, int type,
                                  String name, List<String> addList,List<String> removeList, int requestCode) throws BusinessException;

    /**
     * The DetectRegion taken here is the same type getDetectRegion returns. A value read with that
     * call can be edited and passed straight back.
     */
    public boolean setDetectRegion(String deviceId, String channelId, String productId, DetectRegion region, int requestCode)throws BusinessException;

    public boolean setSimNetwork(String taskId,String bsname, String sign, ArcSIMNetWorkBean arcSIMNetWorkBean, int requestCode) throws BusinessException;

    public boolean setTimeDefence(String deviceId, String channelId, String productId,ArcTimeDefenceBean arcTimeDefenceBean,  int requestCode) throws BusinessException;

    public boolean setWiredNetwork(String deviceId, String channelId, String productId, ArcWiredNetWorkBean arcWiredNetWorkBean, int requestCode) throws BusinessException;

    public boolean setStringValue(String taskId,String cellName, String msgStr,String value, int requestCode) throws BusinessException;

    public boolean setStringPair(String cellName, String deviceId, String channelId, String value, int number,  int requestCode) throws BusinessException;

    public boolean setStringTriple(String deviceId, String channelId,String productId,String title, int first, int second,int requestCode) throws BusinessException;

    public boolean setFlagOption(String deviceId, String bsname,String msgStr,String value,  int type, boolean enable,int requestCode)throws BusinessException;

    public boolean setStringSix(String taskId,String bsname, String sign,String type, String value, int requestCode) throws BusinessException;

    public boolean setStringSeven(String taskId,String bsname, String sign, String type, String value, int first, int requestCode) throws BusinessException;

    public boolean setStringList(String taskId,String bsname, String sign, String type, String value, int first, int second, List<String> imgData, int requestCode) throws BusinessException;

    public boolean setDeviceConfig(String type,String platform, String deviceId,String channelId, String productId, String name, String value, int requestCode) throws BusinessException;

    /**
     * The two maps mirror each other's types: String to List<Integer> and Integer to List<String>.
     * Because the key types differ, passing them in the wrong positions does not compile.
     */
    public boolean setMappedConfig(String taskId,String bsname, String sign,String type, String value, String extra, Map<String,List<Integer>> stringMap,Map<Integer,List<String>> intMap, int requestCode) throws BusinessException;

    public boolean setBoolOption(String taskId,String bsname, String sign,String type, String value,boolean isOnline, int requestCode) throws BusinessException;

    public boolean setListPair(String taskId,String bsname, String sign,String path, List<String> newMList, List<String> logTypes, int requestCode) throws BusinessException;

    public boolean setFlagFour(String deviceId,String channelId, String productId,String params,boolean homeMode, int requestCode) throws BusinessException;

    public boolean setAreaRooms(String deviceId, String channelId, String productId,List<AreaRoomBean> areaRooms, int requestCode) throws BusinessException;

    public boolean setFlagThree(String origin,String errInfo,  String token,boolean enable, int requestCode) throws BusinessException;

    public boolean setIdList(String deviceId, String channelId,List<Long> ids, int requestCode) throws BusinessException;

    /**
     * requestCode is the second-to-last parameter here, followed by String name. This breaks the
     * int-last pattern, so calls must follow this exact order.
     */
    public boolean setIdListNamed(String taskId,String cellName, List<Long> ids,int requestCode,String name)throws BusinessException;

    public boolean setFlag(String cellName, String msgStr,boolean isOnline , int requestCode) throws BusinessException;

    public boolean setIntList(String cellName, List<Integer> values, int requestCode) throws BusinessException;

    /**
     * Takes a List<RecordInfo>, the element type listRecords and related queries return. Fetched
     * records can be passed back in without conversion.
     */
    public boolean saveRecords(List<RecordInfo> records, String versionId,String deviceId, String channelId, int requestCode) throws BusinessException;

    public boolean setEnabledFor(boolean enable, String offset, int requestCode) throws BusinessException;

    /**
     * Returns a primitive boolean array for a given year and month instead of a list. The
     * implementation decides its length and what each index stands for; callers should check the
     * length before indexing.
     */
    boolean[] getEventFlags(String cellName, String msgStr,int year,int month, RecordInfo.RecordEventType eventType, int requestCode) throws BusinessException;

    RecordInfo getRecord(String taskName, String androidServer, String sImageDates,int requestCode) throws BusinessException;

    SoundCameraStatusInfo getSoundCameraStatus(String deviceId,String channelId, List<Integer> userData, int requestCode)throws BusinessException;

    /**
     * See setArcMode. Both declare the same types in the same order and return ArcSetModeBean.
     */
    ArcSetModeBean queryArcMode(String taskId,String bsname, String partID,String scene, String mode, String modeScene, List<Integer> onLine, int requestCode) throws BusinessException;

    public UniUserPushMessageInfo getUserPushMessage(long currJson, int requestCode) throws BusinessException;

    /**
     * Returns a concrete HashMap keyed by String. Callers can rely on HashMap methods, but not on
     * any iteration order.
     */
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> userIds, int requestCode) throws BusinessException;

    /**
     * Takes a single int, with no separate requestCode. querySystemMessages later has the same
     * int-only shape and return type.
     */
    public List<UniSystemMessageInfo> listSystemMessages(int captureType) throws BusinessException;

    public List<RelateDeviceInfo> listRelatedDevices(int isRelated, int ops, int requestCode) throws BusinessException;

    public List<UniSystemMessageInfo> listSystemMessagesSince(long lastMsgId, int number, int requestCode) throws BusinessException;

    public List<RecordInfo> listRecordsByParams(RecReqParams paramsInfo, int requestCode) throws BusinessException;

    public List<UniAlarmMessageInfo> listAlarmMessagesRange(String deviceId, String channelId, String di, String scene, long startTime, long endTime, int count, int requestCode) throws BusinessException;

    /**
     * Has no trailing requestCode or timeout. Its last int, lightingState, is a plain argument.
     */
    public List<GearInfo> listGears(String lightingDeviceNum, List<String> lightingMode, int lightingState) throws BusinessException;

    /**
     * Void and declares no exception, like sendNotice.
     */
    public void notifyUpdate(String className, String bsname);

    public boolean updateLocalDevice(LocalDeviceToCloudEntity localDeviceSendCloud, int requestCode) throws BusinessException;

    public boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String openid, int requestCode) throws BusinessException;

    public boolean deleteAccount(UniAccountUniversalInfo accountInfo, int requestCode) throws BusinessException;

    /**
     * Takes only taskId and an int named oldName. Any failure surfaces as BusinessException, not
     * as a missing result.
     */
    public boolean removeEntry(String taskId,int oldName) throws BusinessException;

    public boolean clearValue(String paramName, int paramValue, int requestCode) throws BusinessException;

    public boolean removePair(String cellName, String deviceId, int requestCode) throws BusinessException;

    public boolean removeWithRange(String deviceId, String bsname, int logToLocal, int requestCode) throws BusinessException;

    /**
     * Ends with an int named logToLocal and has no requestCode. The three Strings before it can be
     * swapped without a compile error.
     */
    public boolean removeTriple(String paramName, String cellName, String msgStr, int value, int logToLocal) throws BusinessException;

    public boolean removeTimeDefence(String cellName, String deviceId, String msgStr, ArcTimeDefenceBean arcTimeDefenceBean,int requestCode) throws BusinessException;

    public boolean removeStringOption(String cellName, String msgStr,  String deviceId, String type, int requestCode) throws BusinessException;

    public boolean removeStringPair(String cellName, String deviceId, String key, String value, int type, int requestCode) throws BusinessException;

    public boolean removeStringSix(String cellName, String deviceId, String channelId, String value, String msgStr, int requestCode) throws BusinessException;

    public boolean removeStringSeven(String type,String deviceId, String channelId, String productId, String name, String value, int requestCode) throws BusinessException;

    public boolean removeBoolOption(String deviceId, String channelId,  String status, String type, String value, boolean enable, int requestCode) throws BusinessException;

    public boolean removeListOption(String deviceId, String channelId, String type, String value, List<String> ids, int requestCode) throws BusinessException;

    public boolean removeFlagFour(String deviceId,String bsname, String msgStr,String token,  boolean quit, int requestCode) throws BusinessException;

    public boolean removeSiaProtocols(String cellName, String deviceId, String msgStr,List<ArcSIAProtocolBean> arcSIAProtocolBeans, int requestCode) throws BusinessException;

    public boolean removeFlagThree(String originIP, String bsname, String deviceId, boolean needSync,  int requestCode) throws BusinessException;

    /**
     * Same trailing shape as getEventFlags: year, month, RecordInfo.RecordEventType, int. It also
     * returns boolean[]. queryRecordDayStates matches it parameter for parameter.
     */
    boolean[] queryEventFlags(String deviceId,String channelId, int year,int month, RecordInfo.RecordEventType eventType, int requestCode) throws BusinessException;

    /**
     * Takes only the int and returns UniLoginInfo, the same type loginThirdAccount returns.
     */
    public UniLoginInfo getLoginInfo(int requestCode) throws BusinessException;

    public UniUserInfo getUserInfo(UniAccountUniversalInfo accountInfo, int requestCode) throws BusinessException;

    public UniUserInfo getUserInfoByKey(String versionId, String mType, String bsname, String prefix,  int requestCode) throws BusinessException;

    /**
     * checkFlag, checkRange, checkPair and checkWithRange have no requestCode. Every int they take
     * is a plain argument.
     */
    public boolean checkFlag(String deviceId,  int configtype) throws BusinessException;

    public boolean checkRange(String startValue, int endValue, int type1) throws BusinessException;

    public boolean checkPair(String cellName, String errInfo, int appIconId) throws BusinessException;

    public boolean checkWithRange(String type, String startTime, int newStatus, int length) throws BusinessException;

    public boolean checkTriple(String deviceId, String channelId, String array, int requestCode) throws BusinessException;

    public boolean checkTripleRange(String taskId,String bsname, String sign, int formattedDefinition,  int requestCode) throws BusinessException;

    /**
     * Ends with two ints, flag then format. Reversing them compiles.
     */
    public boolean checkStringPair(String versionId,String platform, String serverVersion, String wapName, int flag, int format) throws BusinessException;

    public boolean checkStringSix(String deviceId,String serverVersion, String type,String channelId, String types,  int requestCode) throws BusinessException;

    public boolean checkFlagFour(String key,String category, String serverVersion,String value,  boolean enable,  int requestCode) throws BusinessException;

    public boolean checkFlagThree(String deviceId, String channelId, String productId,boolean isDownload,  int requestCode) throws BusinessException;

    public boolean shareWithList(String taskId,String line1Number, List<ShareInfo> shareInfos, int requestCode) throws BusinessException;

    public boolean checkList(String deviceId, List<String> ids,  int requestCode) throws BusinessException;

    public boolean checkIds(List<Long> ids, int requestCode) throws BusinessException;

    public SoundCameraStatusInfo getSoundStatus(String deviceId,  String channelId, int requestCode) throws BusinessException;

    /**
     * Takes List<DHDeviceLite>, exactly what listDeviceLites returns. A page of lite devices can
     * be passed straight in to expand it into a DeviceAndChannelEntityList.
     */
    public DeviceAndChannelEntityList getDeviceChannels(List<DHDeviceLite> result, int requestCode) throws BusinessException;

    public DeviceAddInfo getDeviceAddInfo(String deviceId, String cellName, String infoType, String msgId, String productId, int requestCode) throws BusinessException;

    /**
     * Returns the nested type UniUserInfo.UserIcon, not a whole UniUserInfo.
     */
    public UniUserInfo.UserIcon getUserIcon(String transactionType,  int requestCode) throws BusinessException;

    public UniUserInfo getUserInfoById( int requestCode) throws BusinessException;

    public List<GreyReleaseBean> listGreyReleases(String platform, String deviceId, List<String> ids, int requestCode) throws BusinessException;

    public boolean refreshAccount(UniAccountUniversalInfo account, int requestCode) throws BusinessException;

    /**
     * The two ints are logicType and maxModulus. There is no requestCode, and syncRange later has
     * the same String, int, int shape.
     */
    public boolean toggleRange(String taskId, int logicType,  int maxModulus) throws BusinessException;

    public boolean toggleTriple(String taskId,String bsname, String sign,  int requestCode) throws BusinessException;

    public boolean toggleTripleRange(String deviceId, String type, String channelId, int topTime,  int requestCode) throws BusinessException;

    public boolean toggleStringOption(String taskId,String bsname, String type,  String value,  int requestCode) throws BusinessException;

    public boolean toggleStringPair(String cellName, String msgStr,String deviceId, String status,  int value, int requestCode) throws BusinessException;

    public boolean toggleBoolOption(String deviceId, String channelId, String productId, String value, boolean hasNext, int requestCode) throws BusinessException;

    public boolean toggleFlagThree(String cellName, String msgStr, String type, boolean isSelected,  int requestCode) throws BusinessException;

    public boolean toggleList(String taskId, List<String> ids,  int requestCode) throws BusinessException;

    /**
     * Returns a primitive int, so a missing value cannot be null; it comes back as a number or as
     * BusinessException.
     */
    public int getCountByKey(String deviceId,String channelId,  String productId, String key, int requestCode) throws BusinessException;

    public LightTimeSectionInfo getLightTimeSection(String taskId, List<Integer> indexes, int requestCode) throws BusinessException;

    public SoundCameraStatusInfo getSoundCameraInfo(String deviceId, String cloudId, int requestCode) throws BusinessException;

    public UniUserInfo getUserInfoByIndex(int requestCode) throws BusinessException;

    public List<Integer> listIntegers(String taskId,String bsname, String sign, int bufferLength,  int requestCode) throws BusinessException;

    /**
     * One of three members taking List<ArcDeviceReq> and an int and returning List<ArcDeviceInfo>.
     * The others are queryArcDeviceInfos and listArcDeviceInfos.
     */
    public List<ArcDeviceInfo> listArcDevices(List<ArcDeviceReq> arcDeviceReqs, int requestCode) throws BusinessException;

    public boolean bindAccount(UniAccountUniversalInfo accountInfo, int requestCode) throws BusinessException;

    public boolean syncValue(String deviceId, int requestCode) throws BusinessException;

    public boolean syncRange(String type, int accountMask,  int maxModulus) throws BusinessException;

    public boolean syncTriple(String versionId, String platform,  String bsname, int requestCode) throws BusinessException;

    public boolean syncStringPair(String cellName, String platform, String deviceId, String type,  int value, int requestCode) throws BusinessException;

    public boolean syncStringSix(String deviceId, String type, String channelId, String oid, String value,  int requestCode) throws BusinessException;

    public boolean syncFlagFour(String cellName, String type, String deviceId, String value, boolean enable,  int requestCode) throws BusinessException;

    public boolean syncFlagThree(String cellName, String type, String deviceId,boolean enable,  int requestCode) throws BusinessException;

    /**
     * Returns RingstoneConfig. getRingstoneConfig further down returns the same type but takes
     * (deviceId, channelId, type, timeout). The two names differ by one letter, so autocomplete
     * can pick the wrong one.
     */
    RingstoneConfig getRingtoneConfig(String type, String deviceId, String sign, int requestCode) throws BusinessException;

    MotionRegionInfo getMotionRegion(String deviceId, String channelId, int requestCode) throws BusinessException;

    public AccountCancellationInfo getCancellationInfo(int requestCode) throws BusinessException;

    public String getAccountToken(UniAccountUniversalInfo accountInfo, int requestCode) throws BusinessException;

    /**
     * Takes two ints as a start and end value with no requestCode. Swapping them compiles.
     */
    public String getStringByRange(String versionId, int startValue, int endValue) throws BusinessException;

    public boolean isReady(String deviceId, int requestCode) throws BusinessException;

    public boolean applyTripleRange(String taskId,String bsname, String sign, int formattedDefinition,  int requestCode) throws BusinessException;

    public boolean applyStringOption(String deviceId, String type, String versionId,  String status,  int requestCode) throws BusinessException;

    public boolean applyStringPair(String versionId,String deviceId, String bsname, String sign,  int value,  int requestCode) throws BusinessException;

    public boolean applyStringSix(String channelId, String deviceId, String bsname, String sign,  String types,  int requestCode) throws BusinessException;

    public boolean applyFlagFour(String cellName, String type, String deviceId, String value,  boolean enable,  int requestCode) throws BusinessException;

    public boolean applyFlagThree(String cellName, String type, String deviceId, boolean enable,  int requestCode) throws BusinessException;

    /**
     * fetchResponseMap has an identical signature and return type. Nothing in the declarations
     * distinguishes the two beyond their names.
     */
    public ResponseMapInfo getResponseMap(String deviceId, int requestCode) throws BusinessException;

    public VerifyEncryptInfo getVerifyEncrypt(String type, String deviceId,  int requestCode) throws BusinessException;

    public ArcPartInfo getArcPartInfo(String taskId,String bsname, String sign, String versionId,  int requestCode) throws BusinessException;

    public AccountCancellationInfo getAccountCancellation(UniAccountUniversalInfo accountInfo, int requestCode) throws BusinessException;

    /**
     * Returns List<LocalDeviceToCloudEntity>. uploadLocalDevice, updateLocalDevice and
     * modifyDevice each take a single element of that type.
     */
    public List<LocalDeviceToCloudEntity> listLocalDevices(int requestCode) throws BusinessException;

    public boolean checkTripleFlag(String deviceId, String channelId,  String index,  int requestCode) throws BusinessException;

    public boolean checkStringSixFlag(String deviceId, String channelId, String type, String productId,  String userName,  int requestCode) throws BusinessException;

    public boolean checkFlagFourAlt(String deviceId, String serverVersion, String value, String type,  boolean enable,  int requestCode) throws BusinessException;

    public ResponseMapInfo fetchResponseMap(String deviceId, int requestCode) throws BusinessException;

    public UpdateAndAdInfo getUpdateAndAd(int requestCode) throws BusinessException;

    /**
     * hasAccount, refreshAccount, bindAccount, deleteAccount and updateAccount all take one
     * UniAccountUniversalInfo and the int, and return boolean.
     */
    public boolean hasAccount(UniAccountUniversalInfo accountInfo, int requestCode) throws BusinessException;

    public boolean hasPair(String deviceId, String bsname, int requestCode) throws BusinessException;

    public boolean hasTriple(String deviceId, String channelId, String type,  int requestCode) throws BusinessException;

    public boolean hasStringOption(String deviceId, String string, String type,  String oid,  int requestCode) throws BusinessException;

    public boolean hasStringSix(String deviceId, String channelId, String type, String productId,  String types, int requestCode) throws BusinessException;

    public boolean hasFlagFour(String bsname, String type, String deviceId, String value,  boolean enable, int requestCode) throws BusinessException;

    public PIRAreaInfo getPirArea(String deviceId,  int requestCode) throws BusinessException;

    /**
     * The only parameter is the int. The whole request is identified by that value alone.
     */
    public String getStringById(int requestCode) throws BusinessException;

    /**
     * Returns a concrete ArrayList<AreaRoomBean>, like getArcAreaRooms, getAreaRoomList,
     * getAreaRooms and queryAreaRooms.
     */
    public ArrayList<AreaRoomBean> listAreaRooms(String deviceId, String room, String roomWidth, int requestCode) throws BusinessException;

    public boolean initPair(String cellName, String msgStr,  int appIconId) throws BusinessException;

    public boolean initStringOption(String androidServer, String prefix, String type, String value,  int requestCode) throws BusinessException;

    public boolean initStringSix(String data, String type, String channelId, String subType, String interval, int requestCode) throws BusinessException;

    public boolean initFlagFour(String deviceId, String type, String channelId,String value,  boolean enable,  int requestCode) throws BusinessException;

    public ArcGetAccessoryStatus getAccessoryStatus(String taskId,String bsname, String sign, String deviceId,  int requestCode) throws BusinessException;

    public DeviceShareInfo getDeviceShare(String accountID, String query,int requestCode) throws BusinessException;

    public CurWifiInfo getCurrentWifi(String cloudId,  int requestCode) throws BusinessException;

    public ArrayList<ArcPhoneBean> listArcPhones(String deviceId, String type,  String channelId,  int requestCode) throws BusinessException;

    public List<MaintainServiceInfo> listMaintainServices(int requestCode) throws BusinessException;

    public boolean joinStringSix(String deviceId, String string, String type, String productId,  String length,  int requestCode) throws BusinessException;

    public boolean joinFlagFour(String cellName, String type, String deviceId, String value,  boolean isEnabled,  int requestCode) throws BusinessException;

    public WifiConfig getWifiConfig(String versionId,  int requestCode) throws BusinessException;

    public List<ArcPartInfo> listArcParts(String taskId,String bsname, String sign,  int requestCode) throws BusinessException;

    public boolean kickPair(String cellName, String msgStr,  int requestCode) throws BusinessException;

    public boolean kickStringOption(String bsname, String albumId, String source, String oid,  int requestCode) throws BusinessException;

    public SummerTimeInfo getSummerTime(String deviceId, int requestCode) throws BusinessException;

    public UpgradeStatusInfo getUpgradeStatus(String type, String sign,  int requestCode) throws BusinessException;

    public String getLabelString(String taskId,String deviceId, String type, String channelId,  int requestCode) throws BusinessException;

    public boolean leaveTriple(String deviceId, String channelId, String type, int requestCode) throws BusinessException;

    /**
     * The mode comes back as a primitive int.
     */
    public int getMode(String deviceId,  int requestCode) throws BusinessException;

    public boolean modifyPair(String deviceId, String paramName,  int requestCode) throws BusinessException;

    public boolean modifyTriple(String taskId,String deviceId, String type,  int requestCode) throws BusinessException;

    public boolean modifyStringOption(String taskId, String deviceId, String channelId,  String value, int requestCode) throws BusinessException;

    public DeviceAddInfo getDeviceAddByName(String deviceName, int requestCode) throws BusinessException;

    public boolean notifyPair(String deviceId, String notice,  int requestCode) throws BusinessException;

    public boolean notifyTriple(String cellName, String msgStr, String type, int requestCode) throws BusinessException;

    public List<RelateChimeInfo> listRelateChimes(String cellName, int requestCode) throws BusinessException;

    /**
     * Void yet declares BusinessException. Success is simply the call returning; failure must
     * arrive as the exception.
     */
    public void dispatchPair(String deviceId, String bsname, int requestCode) throws BusinessException;

    public boolean openTriple(String taskId,String bsname, String sign,  int requestCode) throws BusinessException;

    public ArrayList<ArcTimeDefenceBean> listTimeDefences(String cellName, String deviceId, String msgStr, int requestCode) throws BusinessException;

    public List<DoorInfo> listDoors(String platform, int requestCode) throws BusinessException;

    /**
     * Takes an int named num and has no requestCode.
     */
    public boolean probePair(String accountID, String bsname, int num) throws BusinessException;

    public ArcPartUpgrade getPartUpgrade(String cellName, String msgStr, int requestCode) throws BusinessException;

    public ArcWiredNetWorkBean getWiredNetwork(String deviceId, String channelId,  String type,  int requestCode) throws BusinessException;

    public List<RingsInfo> listRings(String accountID,  int requestCode) throws BusinessException;

    /**
     * Takes configId and an int named retryDelay, and returns an int count. It has no requestCode.
     */
    public int getRetryCount(String configId, int retryDelay) throws BusinessException;

    public ArcSIMNetWorkBean getSimNetwork(String deviceId, String channelId, String type, int requestCode) throws BusinessException;

    public UploadImageBean getUploadImage(String taskId,String accountID, int requestCode) throws BusinessException;

    public UpgradeInfo getUpgradeInfo(String deviceId, int requestCode) throws BusinessException;

    /**
     * Overloaded with the later queryUpgradeStatus(String deviceSn, int timeout). The arity
     * differs (three parameters here, two there), so Java resolves each call by argument count.
     */
    public UpgradeStatusInfo queryUpgradeStatus(String taskId,String bsname, int requestCode) throws BusinessException;

    public boolean stopTriple(String taskId,String bsname,String sign,  int requestCode) throws BusinessException;

    public UpdatePlatformInfo getPlatformUpdate(String deviceId, String msgStr, int requestCode) throws BusinessException;

    public UpgradeStatusInfo getUpgradeStatusById(String versionId, int requestCode) throws BusinessException;

    public List<ArcWifiNetWorkBean> listWifiNetworks(String color, String format,  String channelId, int requestCode) throws BusinessException;

    public DeviceAddInfo getDeviceAddById(String accountID,  int requestCode) throws BusinessException;

    public boolean updatePair(String deviceId, String paramName,  int requestCode) throws BusinessException;

    public boolean updateTriple(String color, String format,  String value,  int requestCode) throws BusinessException;

    public UploadImageInfo getUploadImageInfo(String message,  String accountID, int requestCode) throws BusinessException;

    public DeviceAddInfo getDeviceAddInfoByCode(String code,  int requestCode) throws BusinessException;

    public String getStringTriple(String versionId, String platform,  String cellName, int requestCode) throws BusinessException;

    public DeviceAddInfo getDeviceAddPair(String deviceId, String paramName,  int requestCode) throws BusinessException;

    public BreakMessageInfo getBreakMessageInfo(String bsname,  String language,  String uuid,  int requestCode) throws BusinessException;

    /**
     * Returns List<Long>, boxed. Unboxing a null element into a long would throw
     * NullPointerException.
     */
    public List<Long> listLongIds(String cellName, int bucketId) throws BusinessException;

    public String getStringCode(String key, int requestCode) throws BusinessException;

    public List<HelperSearchResultWrap> searchHelpers(String cellName, String msgStr, String cmd, int requestCode) throws BusinessException;

    /**
     * Void but declares BusinessException, like dispatchPair.
     */
    public void dispatchValue(String deviceId, int requestCode) throws BusinessException;

    public boolean verifyTriple(String deviceId, String bsname, String channelId, int requestCode) throws BusinessException;

    public SubscribeFullBean getSubscribeFull(String deviceId, String type, String channelId, int requestCode) throws BusinessException;

    public String getNameByKey(String key, int requestCode) throws BusinessException;

    // Members as the callers use them.
    boolean addArcPhone(String deviceId, String userName, String password, String phone, List<String> smsMsgList, List<String> callMsgList, int timeout) throws BusinessException;

    /**
     * Returns a primitive int, as createArcArea does. A created entry is reported as a number, not
     * as an object.
     */
    int addAreaRoom(String sn, String userName, String pwd, String areaName, int timeout) throws BusinessException;

    /**
     * startPairAlarmPart, near the end, takes the same leading device credentials plus operate,
     * func, type and model strings.
     */
    boolean cancelPairAlarmPart(String displaySn, String deviceName, String password, String sn, int timeout) throws BusinessException;

    boolean checkAlarmPartSingle(String deviceId, String user, String psw, String sn, String type, boolean start, int timeout) throws BusinessException;

    boolean checkPartIntensity(String deviceId, String user, String psw, String sn, String type, boolean start, int timeout) throws BusinessException;

    boolean checkState(String deviceSN, String startTimeStr, int timeout) throws BusinessException;

    String configDeviceStream(DeviceStreamConfigReq deviceStreamConfigReq, int timeout) throws BusinessException;

    boolean controlDeviceWifi(String sN, String ssid, String bssid, String name, String wifiPassword, int timeout) throws BusinessException;

    int createArcArea(String deviceSerialId, String userName, String pwd, String name, int timeout) throws BusinessException;

    boolean deleteArcAlarmPart(String deviceId, String devUser, String devPassword, String alarmPartSn, int timeout) throws BusinessException;

    boolean deleteArcPhone(String sn, String username, String password, int index, int timeout) throws BusinessException;

    boolean deleteAreaRoom(String sn, String userName, String pwd, int id, int timeout) throws BusinessException;

    /**
     * Void and declares BusinessException. Completion means the call returned without throwing.
     */
    void deleteCloudDevice(String sn, int timeout) throws BusinessException;

    /**
     * The list is a raw List and description an Object, so any element type and any object
     * compile. queryRecordByToken and queryRecordsByTimeRange also take an Object description.
     */
    boolean deleteRecords(List list, String token, String recSn, Object description, int timeout) throws BusinessException;

    boolean deleteRelatedChimes(String sN, List<String> bellSNs, int timeout) throws BusinessException;

    boolean deleteSyncDevice(String deviceKey, int timeout) throws BusinessException;

    boolean deleteSynchronizedDevice(String deviceKey, int timeout) throws BusinessException;

    boolean deleteTimeDefence(String deviceSn, String userName, String userPwd, int timeProfileId, int timeout) throws BusinessException;

    /**
     * Takes List<Long> ids and an int named requestTimeout.
     */
    boolean deleteVideoMessages(List<Long> messageId, int requestTimeout) throws BusinessException;

    boolean executeUpgrade(String deviceSN, String version, int timeout) throws BusinessException;

    List<AccountState> getAccountStates(ArrayList<String> friendAccounts, String text, int timeout) throws BusinessException;

    int getAlarmInputCount(String loginName, String userName, String pwd, int timeout) throws BusinessException;

    /**
     * Overloaded with the form below that takes List<String>. Java picks the most specific
     * applicable overload, so a literal null second argument resolves to the List<String> form.
     * Only an argument whose static type is not a List reaches this Object form.
     */
    AbilityStatusInfo getAlarmStatus(String sN, Object object, Map<String,List<String>> channelAlarmConfigs, int timeout) throws BusinessException;

    AbilityStatusInfo getAlarmStatus(String sN, List<String> alarmConfigs, Map<String,List<String>> channelAlarmConfigs, int timeout) throws BusinessException;

    ArrayList<AreaRoomBean> getArcAreaRooms(String deviceSn, String userName, String password, int timeout) throws BusinessException;

    boolean getArcCellularEnable(String sn, String userName, String password, int timeout) throws BusinessException;

    ArcPartInfo getArcHeartbeatPartInfo(String sn, String userName, String password, String partSN, int timeout) throws BusinessException;

    /**
     * The first two parameters are named sN and sn and are both String. Only their position tells
     * them apart, and the same pair appears in queryArcPartUpgrade and upgradeArcPart.
     */
    UpgradeStatusInfo getArcPartUpgradeProgress(String sN, String sn, int timeout) throws BusinessException;

    ArrayList<ArcPhoneBean> getArcPhoneList(String sn, String username, String password, int timeout) throws BusinessException;

    List<ArcSIAProtocolBean> getArcSIAProtocols(String deviceSN, String username, String password, int timeout) throws BusinessException;

    ArcSIMNetWorkBean getArcSimNetwork(String sn, String userName, String password, int timeout) throws BusinessException;

    List<ArcWifiNetWorkBean> getArcWifiList(String sn, String userName, String pwd, int timeout) throws BusinessException;

    List<AlarmPartEntity> getAreaAlarmPartList(String deviceId, String devUser, String devPassword, int roomId, int timeout) throws BusinessException;

    ArrayList<AreaRoomBean> getAreaRoomList(String sN, String userName, String passWord, int timeout) throws BusinessException;

    ArrayList<AreaRoomBean> getAreaRooms(String sN, String userName, String realPwd, int timeout) throws BusinessException;

    int getBellIndex(String deviceId, int timeout) throws BusinessException;

    BreakMessageInfo getBreakMessages(String pageSize, String pageNum, String userId, int timeout) throws BusinessException;

    List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> params, int requestTimeout) throws BusinessException;

    CurWifiInfo getCurWifiInfo(String deviceSN, int timeout) throws BusinessException;

    String getDcloudStatus(String deviceSn, int timeout) throws BusinessException;

    List<String> getDepositDeviceList(String account, int timeout) throws BusinessException;

    int getDepositState(String userId, int timeout) throws BusinessException;

    DeviceAddInfo getDeviceAccessInfo(String deviceSn, String appVersion, int timeout) throws BusinessException;

    DeviceAddInfo getDeviceAddInfoBySn(String sn, int timeout) throws BusinessException;

    List<DHDeviceLite> getDeviceBaseList(ArrayList<Boolean> reqResults, long startBindId, int limit, String type, String needApInfo, int timeout) throws BusinessException;

    DeviceAndChannelEntityList getDeviceChannelList(List<DHDeviceLite> subTempLites, int timeout) throws BusinessException;

    DeviceAddInfo getDeviceInfoToBind(String sN, int defaultTimeout) throws BusinessException;

    DeviceAndChannelEntityList getDeviceListByPage(String lastDeviceId, int timeout) throws BusinessException;

    DeviceAndChannelEntityList getDeviceListByType(String type, int timeout) throws BusinessException;

    List<Long> getDeviceServerIps(String sn, int timeout) throws BusinessException;

    DeviceShareInfo getDeviceShareInfo(String deviceSN, String time, int timeout) throws BusinessException;

    List<ShowEngineerRankBean> getEngineerRanks(String unique_id, int timeout) throws BusinessException;

    FaceDBCloudInfo getFaceDBInfo(String loginName, String userName, String pwd, int timeout) throws BusinessException;

    List<GreyReleaseBean> getGreyReleaseList(String version, String app, List<String> codes, int timeout) throws BusinessException;

    /**
     * Returns a raw List, so elements come back as Object and need a cast at the call site.
     */
    List getLinkAlarmChannels(String sn, String userName, String password, int channelNum, int timeout) throws BusinessException;

    /**
     * setLinkEnable pairs with this: same deviceId, channelId and linkType, plus a boolean enabled
     * before the timeout.
     */
    boolean getLinkEnable(String deviceId, String channelId, String linkType, int timeout) throws BusinessException;

    List<UniLinkageMessageInfo> getLinkageMessages(String deviceCode, String channelNo, long deviceId, int requestTimeout) throws BusinessException;

    List<MaintainServiceInfo> getMaintainServiceList(int timeout) throws BusinessException;

    MotionRegionInfo getMotionRegionInfo(String ip, String channelId, int timeout) throws BusinessException;

    int getMotionSensitivity(String sN, String user, String pwd, int timeout) throws BusinessException;

    PIRAreaInfo getPIRAreaInfo(String sN, int timeout) throws BusinessException;

    List<RelateDeviceInfo> getRelateDeviceList(int start, int count, int timeout) throws BusinessException;

    List<RelateChimeInfo> getRelatedChimes(String deviceId, int timeout) throws BusinessException;

    List<String> getRelatedDoorbells(String channel, int timeout) throws BusinessException;

    String getResetToken(String qrCode, int timeout) throws BusinessException;

    List<RingsInfo> getRingsInfoList(String deviceSn, int timeout) throws BusinessException;

    RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String type, int timeout) throws BusinessException;

    ResponseMapInfo getSearchlightIndexInfo(String ip, int timeout) throws BusinessException;

    ResponseMapInfo getSearchlightInfo(String ip, int timeout) throws BusinessException;

    int getSensitivityLevel(String sN, String userName, String realPwd, int timeout) throws BusinessException;

    /**
     * Takes no arguments, returns an android.content.Context, and declares BusinessException.
     */
    Context getServerAddress() throws BusinessException;

    List<ServerInfo> getServerList(int timeout) throws BusinessException;

    DeviceAddInfo getSharedDeviceAddInfo(String sN, int timeout) throws BusinessException;

    /**
     * Takes nothing and declares no exception. getEngineerRanks takes an id and a timeout, and
     * saveEngineerRanks stores such lists.
     */
    List<ShowEngineerRankBean> getShowEngineerRankList();

    SubscribeFullBean getSubscribeInfo(String userId, String sN, String channelId, int timeout) throws BusinessException;

    SummerTimeInfo getSummerTimeInfo(String sn, int timeout) throws BusinessException;

    String getSupportedAbilities() throws BusinessException;

    /**
     * setSwitchStatus takes the same deviceSn and flagKey plus a boolean, making the pair a typed
     * read and write of one switch.
     */
    boolean getSwitchStatus(String deviceSn, String flagKey, int timeout) throws BusinessException;

    /**
     * getUserPushMessages shares this exact shape: long begin, int pageSize, int requestTimeout.
     * Both ints are adjacent, so pageSize and requestTimeout can be swapped unnoticed.
     */
    List<UniSystemMessageInfo> getSystemMessages(long begin, int pageSize, int requestTimeout) throws BusinessException;

    ArrayList<ArcTimeDefenceBean> getTimeDefenceList(String deviceSn, String userName, String userPwd, int timeout) throws BusinessException;

    UpdateAndAdInfo getUpdateAndAdInfo(int timeout) throws BusinessException;

    UpdatePlatformInfo getUpdatePlatformInfo(String version, String app, int timeout) throws BusinessException;

    List<UniUserPushMessageInfo> getUserPushMessages(long begin, int pageSize, int requestTimeout) throws BusinessException;

    /**
     * beginTime and endTime are Strings, not longs. Any parsing or formatting is the caller's and
     * implementation's business.
     */
    List<VideoMessageInfo> getVideoMessages(long begin, String beginTime, String endTime, int pageSize, int requestTimeout) throws BusinessException;

    String getWifiCheckResult(int timeout) throws BusinessException;

    ArcWiredNetWorkBean getWiredNetWork(String deviceSn, String userName, String userPwd, int timeout) throws BusinessException;

    /**
     * Takes six Strings and one int. initClientInfo, initEnvironment, initLoginParams,
     * reportClientInfo, saveLoginInfo, setClientInfo, updateClientInfo and initSaas share that
     * shape. A call routed to the wrong one compiles without complaint.
     */
    void initClient(String appID, String clientType, String clientMac, String clientPushId, String project, String appVersion, int apiVersion) throws BusinessException;

    void initClientInfo(String camplateId, String clientType, String clientMac, String clientPushId, String project, String clientVersion, int apiVersion) throws BusinessException;

    /**
     * Unlike initClient and initClientInfo, declares no BusinessException. initLoginParams and
     * updateClientInfo are the same.
     */
    void initEnvironment(String platformHost, String clientType, String clientMac, String clientPushId, String project, String clientVersion, int apiVersion);

    void initLoginParams(String phoneNum, String phoneType, String areaNum, String account, String country, String uuid, int clientType);

    /**
     * isChimeEnabled, isNightMode, isPushEnabled and isVoiceEnabled take the same four parameters.
     * Each has a setter that adds a boolean enabled before the timeout.
     */
    boolean isChimeEnabled(String deviceId, String name, String psw, int timeout) throws BusinessException;

    boolean isNightMode(String deviceId, String name, String psw, int timeout) throws BusinessException;

    boolean isPushEnabled(String deviceId, String name, String psw, int timeout) throws BusinessException;

    boolean isVoiceEnabled(String deviceId, String name, String psw, int timeout) throws BusinessException;

    /**
     * Returns UniUserInfo directly from account, password, appKey and device name.
     */
    UniUserInfo login(String account, String password, String appKey, String devName, int timeout) throws BusinessException;

    /**
     * Same layout as addArcPhone with an int index inserted after password. deleteArcPhone and
     * testArcPhone also address an entry by that index.
     */
    boolean modifyArcPhone(String deviceId, String userName, String password, int index, String phone, List<String> smsMsgList, List<String> callMsgList, int timeout) throws BusinessException;

    boolean modifyChannelName(String sn, String channelNum, String channelName, int timeout) throws BusinessException;

    boolean modifyDevice(LocalDeviceToCloudEntity localDeviceToCloudEntity, int timeout) throws BusinessException;

    void modifyDeviceName(String deviceSN, String title, String devName, int timeout) throws BusinessException;

    boolean modifyDeviceShare(String deviceSN, String devicePwd, List<ShareInfo> shareList, int timeout) throws BusinessException;

    /**
     * Ends with String text after requestTimeout, breaking the int-last pattern. The
     * ArrayList<Object> parameter accepts elements of any type.
     */
    boolean queryAlarmMessages(String deviceId, String devSN, ArrayList<Object> arrayList, int requestTimeout, String text) throws BusinessException;

    boolean queryApAlarmMessages(String deviceId, String devSN, ArrayList<Object> arrayList, int requestTimeout) throws BusinessException;

    boolean queryArcDeviceInfo(String deviceSn, int timeout) throws BusinessException;

    List<ArcDeviceInfo> queryArcDeviceInfos(List<ArcDeviceReq> arcDeviceReqList, int timeout) throws BusinessException;

    String queryArcDeviceStatus(String deviceSn, int timeout) throws BusinessException;

    ArcPartUpgrade queryArcPartUpgrade(String sN, String sn, int timeout) throws BusinessException;

    ArrayList<AreaRoomBean> queryAreaRooms(String sn, String userName, String pwd, int timeout) throws BusinessException;

    /**
     * Returns a raw List although its input matches getChannelLatestMessages. Callers must cast
     * the elements themselves.
     */
    List queryChannelLatestMessages(List<UniChannelLatestMessageParams> params, int requestTimeout) throws BusinessException;

    DeviceAddInfo queryDeviceAddInfo(String sN, String deviceCodeModel, String deviceModelName, String imeiCode, String requestId, int timeout) throws BusinessException;

    List<DeviceStreamConfig> queryDeviceStreamConfigs(String toString, int timeout) throws BusinessException;

    /**
     * The int before the timeout is diskno, and the timeout here is named timeoutMillis.
     */
    String queryDiskState(String devicesn, int diskno, int timeoutMillis) throws BusinessException;

    RecordInfo queryRecordByToken(String deviceSn, String recordToken, Object description, int timeout) throws BusinessException;

    /**
     * Same parameter types and order as queryEventFlags and getEventFlags, and returns boolean[].
     */
    boolean[] queryRecordDayStates(String ip, String channelId, int year, int month, RecordInfo.RecordEventType saasDeviceAll, int timeout) throws BusinessException;

    List<RecordInfo> queryRecordList(RecReqParams params, int timeout) throws BusinessException;

    List<RecordInfo> queryRecords(RecReqParams recReqParams, int timeout) throws BusinessException;

    /**
     * queryRecordsByEvent has an identical signature. countOnetime and positionTime are adjacent
     * ints and can be swapped without a compile error.
     */
    boolean[] queryRecordsByDevice(String recSn, String token, int countOnetime, int positionTime, RecordInfo.RecordEventType saasDeviceAll, int timeout) throws BusinessException;

    boolean[] queryRecordsByEvent(String recSn, String token, int countOnetime, int positionTime, RecordInfo.RecordEventType evenType, int timeout) throws BusinessException;

    boolean queryRecordsByTimeRange(String recSn, long st, long et, String token, Object description, int timeout) throws BusinessException;

    List<RingsInfo> queryRingSounds(String deviceSn, int timeout) throws BusinessException;

    int queryRingVolume(String deviceSn, int timeout) throws BusinessException;

    /**
     * searchTypeCloud and timeout are adjacent ints. The search type must come first.
     */
    List<RecordInfo> querySmdRecords(RecReqParams recReqParams, int searchTypeCloud, int timeout) throws BusinessException;

    List<UniSystemMessageInfo> querySystemMessages(int requestTimeout) throws BusinessException;

    String queryUniAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;

    UpgradeInfo queryUpgradeInfo(String deviceSN, int timeout) throws BusinessException;

    UpgradeStatusInfo queryUpgradeStatusByUser(String sN, String userName, int timeout) throws BusinessException;

    void recordDeviceBind(String deviceSN, String pwd, int timeout) throws BusinessException;

    boolean removeUniAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;

    boolean renameAlarmPart(String displaySn, String deviceName, String password, String sn, String name, int timeout) throws BusinessException;

    void reportClientInfo(String sub, String clientType, String clientMac, String clientPushId, String project, String version, int apiVersion) throws BusinessException;

    /**
     * Four Strings before the timeout: token, url, type, path. The result is a String.
     */
    String requestUrl(String token, String url, String type, String path, int timeout) throws BusinessException;

    boolean resetCloudDeviceEncryptPassword(String deviceSn, String userId, int timeout) throws BusinessException;

    boolean resetDeviceEncryptPasswordByCode(String deviceSn, String userId, String challengeCode, int timeout) throws BusinessException;

    void resetDevicePassword(String deviceSN, int timeout) throws BusinessException;

    boolean restartDevice(String deviceSn, int timeout) throws BusinessException;

    /**
     * Takes only username and password with no int. setUserToken later has a similar two-String
     * shape.
     */
    void saveCredentials(String username, String password) throws BusinessException;

    /**
     * Overloaded with the List form below. An argument with static type ArrayList picks this one,
     * while any other List picks the other. The choice is made at compile time from the declared
     * type, not the runtime class.
     */
    void saveEngineerRanks(ArrayList<ShowEngineerRankBean> arrayList) throws BusinessException;

    void saveEngineerRanks(List<ShowEngineerRankBean> list) throws BusinessException;

    void saveLoginInfo(String countryCode, String clientType, String clientMac, String clientPushId, String project, String appVersion, int apiVersion) throws BusinessException;

    /**
     * saveSummerTimeInfo, setSummerTimeByDate, setSummerTimeByWeek, setTimeZoneByDay,
     * setTimeZoneByWeek and updateSummerTimeInfo all take five Strings and an int and return
     * boolean. Begin and end times travel as Strings in the caller's format.
     */
    boolean saveSummerTimeInfo(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException;

    List<HelperSearchResultWrap> searchHelperList(String url, String title, String keyword, int timeout) throws BusinessException;

    ArcSetModeBean setArcAreaMode(String deviceId, String devUser, String devPassword, String profile, String mode, String armOperate, List<Integer> roomIds, int timeout) throws BusinessException;

    boolean setArcDataRoaming(String sn, String userName, String password, boolean isEnable, int timeout) throws BusinessException;

    /**
     * Ends with three ints: timeTemp, timeOut, requestTimeout. Any pair can be swapped at a call
     * site without a compile error.
     */
    boolean setArcHeartInterval(String sn, String userName, String password, int timeTemp, int timeOut, int requestTimeout) throws BusinessException;

    /**
     * Overloaded with the form taking Object as the sixth argument; note the return types differ.
     * A String argument, or a literal null, selects this more specific form and yields Object. Any
     * other type selects the Object form and yields String.
     */
    Object setArcPartConfig(String sn, String userName, String pwd, String partSn, String key, String value, int timeout) throws BusinessException;

    String setArcPartConfig(String sn, String user, String pwd, String partSn, String key, Object object, int timeout) throws BusinessException;

    boolean setArcPartSubsystem(String deviceSn, String userName, String password, String sn, int subsystemId, int timeout) throws BusinessException;

    boolean setArcPartVolume(String deviceSn, String deviceUserName, String devicePassword, String sensorUid, int volumeLevel, boolean selected, int timeout) throws BusinessException;

    boolean setArcSIAProtocols(String deviceSN, String username, String password, List<ArcSIAProtocolBean> list, int timeout) throws BusinessException;

    boolean setArcSimNetwork(String sn, String userName, String password, ArcSIMNetWorkBean simNetWork, int timeout) throws BusinessException;

    boolean setArcWifiPassword(String sn, String userName, String pwd, String ssid, List<String> pwds, int timeout) throws BusinessException;

    boolean setAreaRoomList(String displaySn, String deviceName, String password, List<AreaRoomBean> areaRoomBeans, int timeout) throws BusinessException;

    boolean setBellIndex(String deviceId, int ringId, int timeout) throws BusinessException;

    boolean setChimeEnabled(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException;

    void setClientInfo(String des, String clientType, String clientMac, String clientPushId, String mDesc, String mVersion, int apiVersion) throws BusinessException;

    boolean setDeviceAboutDsList(String deviceSN, List<String> dsSNList, int value) throws BusinessException;

    boolean setDeviceAboutRing(String deviceSN, int ringIndex, int timeout) throws BusinessException;

    boolean setDeviceRing(String deviceSn, int channelNo, int timeout) throws BusinessException;

    /**
     * The SparseBooleanArray returns false for every index never set, so only explicitly set
     * entries carry a meaningful true.
     */
    boolean setDeviceStrategy(String sN, int strategy, SparseBooleanArray set, int timeout) throws BusinessException;

    boolean setEncryptionPassword(String deviceId, String password, String code, int timeout) throws BusinessException;

    boolean setLightTimeSectionInfo(String sN, LightTimeSectionInfo timeSectionInfo, int timeout) throws BusinessException;

    boolean setLinkEnable(String deviceId, String channelId, String linkType, boolean enabled, int timeout) throws BusinessException;

    boolean setMsgReceive(String sn, String from, int timeout) throws BusinessException;

    boolean setMsgReceiveEnabled(String sn, String from, boolean enabled, int timeout) throws BusinessException;

    /**
     * Overloads setMsgReceiveEnabled(String, String, boolean, int). The second argument's type,
     * String versus int, decides which one a call binds to.
     */
    boolean setMsgReceiveEnabled(String ip, int progress, SparseBooleanArray states, int timeout) throws BusinessException;

    boolean setNightMode(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException;

    boolean setPartBeepVolume(String devSn, String userName, String passWord, String sn, int volume, int timeout) throws BusinessException;

    boolean setPartPowerLaunch(String devSn, String userName, String passWord, String sn, int powerLaunch, int timeout) throws BusinessException;

    boolean setPartSensitivity(String deviceId, String user, String psw, String sn, int sensitivity, int timeout) throws BusinessException;

    boolean setPushEnabled(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException;

    boolean setRelatedChimes(String deviceId, List<String> sns, int timeout) throws BusinessException;

    boolean setRingIndex(String serialNumber, String text, int selectedPosition, String text2, int timeout) throws BusinessException;

    void setSearchlightIndex(String ip, int brightness, int timeout) throws BusinessException;

    void setSearchlightValue(String ip, int lightMode, int timeout) throws BusinessException;

    /**
     * The two maps are raw HashMaps, so any key and value types compile. Four switch Strings sit
     * between deviceSN and channelId, all swappable.
     */
    void setSubscribeStatus(String userId, String deviceSN, String deviceMessageSwitch, String messageSwitch, String openApiMsgSwitch, String channelId, HashMap eventMap, HashMap groupsMap, int timeout) throws BusinessException;

    boolean setSummerTimeByDate(String baseDeviceSn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException;

    boolean setSummerTimeByWeek(String baseDeviceSn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException;

    boolean setSwitchStatus(String deviceSn, String flagKey, boolean enabledSwitch, int timeout) throws BusinessException;

    boolean setTimeZoneByDay(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException;

    boolean setTimeZoneByWeek(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException;

    void setUserToken(String username, String laczToken) throws BusinessException;

    boolean setVideoEncryption(String sn, String pwd, int timeout) throws BusinessException;

    boolean setVoiceEnabled(String deviceId, String name, String psw, boolean enabled, int timeout) throws BusinessException;

    boolean setWiredNetWork(String deviceSn, String userName, String userPwd, ArcWiredNetWorkBean netWork, int timeout) throws BusinessException;

    String shareDevice(String accountFrom, String pwd, String deviceSN, String text, List<ShareInfo> list, int timeout) throws BusinessException;

    /**
     * Takes an int timestamp next to the int timeout. endTime, however, is a String, so a time
     * value can arrive in two different forms in one call.
     */
    String shareDevices(List<DeviceEntity> shareList, String functions, String operateType, String endTime, String deviceName, int timestamp, int timeout) throws BusinessException;

    /**
     * Eight Strings precede the timeout. Parameter order is the only thing distinguishing, for
     * example, userName from email.
     */
    int submitFeedback(String feedbackText, String userName, String country, String email, String clientInfo, String toString, String systemInfo, String deviceUuid, int timeout) throws BusinessException;

    /**
     * The second avatar and second small picture are Object while the first ones are String.
     * setUnbindOrder takes all of them as Strings.
     */
    boolean submitUnbindAppeal(String deviceSn, String firstAvatarUrl, Object secondAvatarUrl, String firstSmallPicUrl, Object secondSmallPicUrl, String email, int timeout) throws BusinessException;

    /**
     * Returns a primitive int.
     */
    int subscribeDeviceErrorCheck(String deviceSN, String devUser, String devPwd, int timeout) throws BusinessException;

    boolean testArcPhone(String sn, String username, String password, int index, String type, int timeout) throws BusinessException;

    /** Starts the siren of a cloud device; the status it reports, null when it did not start. */
    SoundCameraStatusInfo triggerSiren(String deviceId, String clientLocalTime, int timeout) throws BusinessException;

    /**
     * updateAreaZones, setAreaRoomList and setAreaRooms each take a List<AreaRoomBean>, the
     * element type of the room-listing queries.
     */
    boolean updateAreaZones(String sn, String userName, String pwd, List<AreaRoomBean> areaList, int timeout) throws BusinessException;

    void updateClientInfo(String deviceId, String clientType, String clientMac, String clientPushId, String project, String versionName, int apiVersion);

    /**
     * The message id is an int here but a long in the message queries. Ids read as long need
     * narrowing, which loses the high bits above Integer.MAX_VALUE.
     */
    void updateMessageStatus(int msgId, String status, int timeout) throws BusinessException;

    void updatePhoneConfig(String config, int timeout) throws BusinessException;

    boolean updateRingSound(String deviceSn, int id, int timeout) throws BusinessException;

    /**
     * The int id comes first and the list of device serials second, the reverse of
     * updateRingSound's (String, int) order.
     */
    void updateRingSoundBatch(int id, List<String> deviceSn, int timeout) throws BusinessException;

    boolean updateRingVolume(String deviceSn, int volume, int timeout) throws BusinessException;

    boolean updateSummerTimeInfo(String sn, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException;

    boolean upgradeArcPart(String sN, String sn, String vision, int timeout) throws BusinessException;

    UploadImageBean uploadAppealImage(String deviceSn, String encoded, int timeout) throws BusinessException;

    UploadImageInfo uploadImage(String img, String userId, int timeout) throws BusinessException;

    boolean verifyCode(String key, String token, String code, int timeout) throws BusinessException;

    /**
     * Returns a boxed Boolean, so it may be null. Assigning a null result to a primitive boolean
     * throws NullPointerException on unboxing.
     */
    Boolean verifyDcloudPassword(String deviceSn, String userPassword, int timeout) throws BusinessException;

    /**
     * Returns nothing and declares no exception. The Handler is the only parameter through which
     * an outcome could come back to the caller.
     */
    void verifyVideoEncryption(String sn, String pwd, Handler handler);

    // Members as the Kotlin callers use them.
    void initSaas(String countryCode, String clientType, String clientId, String token, String extra, String version, int protocol) throws BusinessException;

    // Members the implementation provides.
    boolean checkImageCode(String sessionId, String verifyCode, String usage, int timeout) throws BusinessException;

    /**
     * getPirArea and getPIRAreaInfo both return PIRAreaInfo. This setter instead takes an int
     * radius and a SparseBooleanArray whose unset indices read as false.
     */
    boolean setPirArea(String deviceId, int radius, SparseBooleanArray array, int timeout) throws BusinessException;

    boolean operateWifi(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException;

    /**
     * Together with deleteSecretKey and addSecretKey, these operate on one device's key. The add
     * and delete forms take an accessToken, while verification takes only the key.
     */
    VerifyEncryptInfo verifySecretKey(String deviceId, String secretKey, int timeout) throws BusinessException;

    boolean deleteSecretKey(String deviceId, String accessToken, int timeout) throws BusinessException;

    boolean addSecretKey(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException;

    /**
     * getThirdRingType returns the type as an int, and setThirdRingType writes one back with the
     * same deviceId.
     */
    int getThirdRingType(String deviceId, int timeout) throws BusinessException;

    boolean setThirdRingType(String deviceId, int type, int timeout) throws BusinessException;

    DeviceAddInfo getDeviceAddBySn(String deviceId, int timeout) throws BusinessException;

    boolean addLinkage(String doorId, List<String> bellIds, int timeout) throws BusinessException;

    UpgradeStatusInfo getRemoteUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException;

    boolean setPushRemind(String deviceId, String channelId, boolean enable, int timeout) throws BusinessException;

    void setDeviceInfo(String sn, String sv, int timeout) throws BusinessException;

    boolean setDeviceRange(String deviceId, int start, int end, int timeout) throws BusinessException;

    boolean setDeviceRatioRegion(String unionId, String deviceId, String companyName, DetectRegion region, int timeout) throws BusinessException;

    /**
     * From here on, many members start with (String deviceId, String token, String deviceSn) and
     * differ only in the trailing values and the name.
     */
    boolean setIndexedFlag(String deviceId, String token, String deviceSn, String partId, int index, boolean enable, int timeout) throws BusinessException;

    boolean setTwoLists(String deviceId, String token, String deviceSn, String partId, List<String> first, List<String> second, int timeout) throws BusinessException;

    boolean setEnabledFlag(boolean enable, String deviceId, int timeout) throws BusinessException;

    boolean clearDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException;

    boolean clearBoolOption(String deviceId, String token, String deviceSn, String first, String second, boolean enable, int timeout) throws BusinessException;

    boolean resetDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException;

    boolean resetStringPair(String deviceId, String token, String deviceSn, String partId, int value, int timeout) throws BusinessException;

    boolean updateFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException;

    boolean updateFlagThree(String deviceId, String token, String deviceSn, boolean enable, int timeout) throws BusinessException;

    boolean applyDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException;

    int countEntries(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException;

    List<Integer> listIntValues(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException;

    List<ArcDeviceInfo> listArcDeviceInfos(List<ArcDeviceReq> reqs, int timeout) throws BusinessException;

    boolean changeStringPair(String deviceId, String token, String deviceSn, String partId, int value, int timeout) throws BusinessException;

    boolean changeStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException;

    /**
     * changeFlagFour, updateFlagFour, saveFlagFour, commitFlagFour, configFlagFour, storeFlagFour
     * and pushFlagFour all take four Strings, a boolean and an int, and return boolean. Nothing in
     * the types separates them.
     */
    boolean changeFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException;

    boolean changeFlagThree(String deviceId, String token, String deviceSn, boolean enable, int timeout) throws BusinessException;

    boolean saveDevicePair(String deviceId, String token, String deviceSn, int first, int timeout) throws BusinessException;

    boolean saveStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException;

    boolean saveStringPair(String deviceId, String token, String deviceSn, String partId, int value, int timeout) throws BusinessException;

    /**
     * saveStringFive, changeStringFive, commitStringFive, configStringFive, storeStringFive and
     * pushStringFive share five Strings and an int.
     */
    boolean saveStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException;

    boolean saveFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException;

    boolean saveFlagThree(String deviceId, String token, String deviceSn, boolean enable, int timeout) throws BusinessException;

    boolean commitStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException;

    boolean commitFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException;

    boolean configStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException;

    boolean configStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException;

    boolean configFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException;

    boolean removeFlag(String unionId, String name, int amsApiSn) throws BusinessException;

    /**
     * Unlike the matching saveStringFour, configStringFour, pushStringFour and modifyStringFour,
     * declares no BusinessException.
     */
    boolean storeStringFour(String deviceId, String token, String deviceSn, String partId, int timeout);

    boolean storeStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException;

    boolean storeFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException;

    boolean pushStringFive(String deviceId, String token, String deviceSn, String first, String second, int timeout) throws BusinessException;

    boolean pushFlagFour(String deviceId, String token, String deviceSn, String partId, boolean enable, int timeout) throws BusinessException;

    boolean pushStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException;

    boolean modifyStringFour(String deviceId, String token, String deviceSn, String partId, int timeout) throws BusinessException;

    boolean verifyPair(String deviceId, String token, int timeout) throws BusinessException;

    DeviceAddInfo getDeviceAddByCode(String deviceId, int timeout) throws BusinessException;

    boolean confirmTriple(String deviceId, String token, String deviceSn, int timeout) throws BusinessException;

    String getStringValue(String key, int timeout) throws BusinessException;

    // Members the implementation provides.
    boolean getNetAccessPriority(String devUuid, String username, String password, int seq) throws BusinessException;

    boolean setNetAccessPriority(String devUuid, String username, String password, boolean enable, int seq) throws BusinessException;

    boolean setPartLedIndication(String devUuid, String username, String password, String curDeviceId, boolean isKeyLight, int seq) throws BusinessException;

    boolean setPartExPowerCheck(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException;

    boolean setPartAlarmLedIndication(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException;

    boolean setPartLedEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException;

    boolean setPartStatus(String devUuid, String username, String password, String curDeviceId, String action, int seq) throws BusinessException;

    boolean setPartFullDayAlarm(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException;

    boolean setPartArmProfile(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException;

    boolean setPartAlarmDelayEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException;

    boolean setPartBellEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException;

    boolean setPartRecordEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException;

    boolean setPartExtAlarmEnable(String devUuid, String username, String password, String curDeviceId, boolean enable, int seq) throws BusinessException;

    /**
     * Ends with three ints: disarmingDelay, armingDelay, seq. The two delays are easy to swap
     * unnoticed.
     */
    boolean setPartAlarmDelay(String devUuid, String username, String password, String curDeviceId, int disarmingDelay, int armingDelay, int seq) throws BusinessException;

    boolean setPartSubSystem(String devUuid, String username, String password, String curDeviceId, int subs, int seq) throws BusinessException;

    boolean setPartTestEnable(String devUuid, String username, String password, String curDeviceId, String type, boolean enable, int seq) throws BusinessException;

    boolean setPartVolumeTest(String devUuid, String username, String password, String curDeviceId, String status, boolean enable, int seq) throws BusinessException;

    boolean setUnbindOrder(String devUuid, String imageAndroidUrl, String imageIosUrl, String smallImageAndoidUrl, String smallImageIosUrl, String emailStr, int seq) throws BusinessException;

    DeviceAndChannelEntityList listVtoDevices(String type, int requestCMD) throws BusinessException;

    /**
     * Overload of queryUpgradeStatus with two parameters instead of three; arity selects it.
     */
    UpgradeStatusInfo queryUpgradeStatus(String deviceSn, int timeout) throws BusinessException;

    /**
     * Overloads the eight-parameter setDeviceConfig, which returns boolean too. Argument count and
     * types pick one.
     */
    boolean setDeviceConfig(String deviceSn, String name, int value, int timeout) throws BusinessException;

    boolean setPartAlarmDuration(String sn, String userName, String password, String partSn, int duration, int timeout) throws BusinessException;

    /**
     * Takes the Device.RelateType enum, whereas setRingstoneConfig takes relateType as a String,
     * with the int ringtoneId before it here and after channelId there.
     */
    boolean setRelateRingstone(Device.RelateType relateType, String deviceId, String channelId, int ringtoneId, int timeout) throws BusinessException;

    boolean setRingstoneConfig(String deviceId, String channelId, int ringtoneId, String relateType, int timeout) throws BusinessException;

    boolean deleteRingtone(String deviceId, String channelId, int ringIndex, int timeout) throws BusinessException;

    /**
     * Void and declares no exception. The byte array and the Handler are all that cross the call,
     * so any result can only come back through that Handler.
     */
    void upload(UploadInfo.UploadType uploadType, byte[] data, Handler handler);

    boolean setSensitivityLevel(String sn, String userName, String password, int level, int timeout) throws BusinessException;

    boolean setMotionRegionInfo(String sn, String channelId, MotionRegionInfo info, int timeout) throws BusinessException;

    boolean startPairAlarmPart(String sn, String userName, String password, String operate, String func, String type, String model, int timeout) throws BusinessException;

    boolean relateDevice(String deviceId, String sv, int timeout) throws BusinessException;

    /**
     * Four Strings identify the reply: accountName, status, applyId, messageId.
     */
    boolean replyReverseShareApply(String accountName, String status, String applyId, String messageId, int timeout) throws BusinessException;
}
