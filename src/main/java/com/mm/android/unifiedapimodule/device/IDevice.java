/*
 * Declares the device provider contract, registered through IBaseProvider and generic over a
 * device-info type T that must extend UniDeviceInfo. Its members fall into three groups by
 * signature: lookups keyed by a device id that return plain values and declare no checked
 * exception; calls that take an int timeout and report failure through BusinessException; and
 * calls that take a Handler or LCBusinessHandler and return void. The interface itself states no
 * required call order. isReady and isLoggedIn are the only no-timeout checks that can throw.
 */
package com.mm.android.unifiedapimodule.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import java.util.List;

public interface IDevice<T extends UniDeviceInfo> extends IBaseProvider {

    /**
     * setProperty below takes the same String key plus a String value, and neither member declares
     * a checked exception.
     */
    String getProperty(String key);

    void setProperty(String key, String property);

    /**
     * Unlike setProperty it takes no value, only the key, a config-item flag and a Handler, and
     * returns void, so nothing comes back to the caller directly.
     */
    void setPropertyRemote(String key, boolean isConfigItem,Handler handler);

    /**
     * Declares BusinessException, so callers must handle a failure of the check itself and not
     * only a false result.
     */
    boolean isReady()throws BusinessException;

    /**
     * Takes the whole UniDeviceInfo rather than an id string, as canIgnoreAlarm and isCanLinkAp
     * also do.
     */
    boolean isDeviceSupported(UniDeviceInfo data);

    /**
     * Returns a plain int for the device; the interface defines no named values for it.
     */
    int getStatus(String deviceId);

    void updateProperty(String id, String content);

    /**
     * Has the same parameter shape as setPropertyRemote: a key, a config-item flag and a Handler,
     * with no return value.
     */
    void updatePropertyRemote(String key, boolean isConfigItem,Handler handler);

    boolean isOnline(String deviceId);

    /**
     * isSharedDevice further down takes the same deviceId argument; they are separate members,
     * each implemented on its own.
     */
    boolean isShared(String deviceId);

    DeviceEntity getDeviceEntity(String deviceId);

    // Members as the callers use them.
    boolean addArcTimeDefence(String sN, String username, String psd, ArcTimeDefenceBean arcTimeDefenceBean, int timeout) throws BusinessException;

    boolean canIgnoreAlarm(UniDeviceInfo deviceInfo);

    /**
     * Returns a bare Object, so callers must cast the result; the three step values are doubles
     * and stopTime is a long.
     */
    Object controlPtz(String deviceSN, String channelId, double hStep, double vStep, double zoomStep, long stopTime, String cmd, int timeout) throws BusinessException;

    void controlZoomFocus(String deviceSN, String channelId, String mode, double number, int timeout) throws BusinessException;

    /**
     * fetchDeviceInfo and setAlarmSound take an LCBusinessHandler and return void, unlike the
     * timeout-taking members that return their result and throw.
     */
    void fetchDeviceInfo(String snCode, boolean enabled, LCBusinessHandler deviceHandler);

    String getAccessControlGroups(String ip, String userName, String passWord, int timeout) throws BusinessException;

    /**
     * Both flags are unnamed here; the matching IDeviceCache methods call them isLocal and
     * checkIpcLimit. getBoxDevices, getCCTVDevices and getDBDevices share this shape and also
     * return List<T>.
     */
    List<T> getAllDevices(boolean enabled, boolean enabled2);

    List<T> getBoxDevices(boolean enabled, boolean enabled2);

    List<T> getCCTVDevices(boolean enabled, boolean enabled2);

    List<T> getDBDevices(boolean enabled, boolean enabled2);

    DetectRegion getDetectRegion(String sn, String name, String pwd, int tiemout) throws BusinessException;

    /**
     * Returns the generic T, whereas getDeviceInfoBySnCode returns the base UniDeviceInfo and can
     * throw BusinessException.
     */
    T getDevice(String deviceId);

    String getDeviceIndex(String deviceId);

    UniDeviceInfo getDeviceInfoBySnCode(String deviceId) throws BusinessException;

    String getDeviceName(String deviceId);

    String getDevicePassword(String deviceId);

    FillLightLightConfigModel getFillLightConfig(String deviceId, int timeout) throws BusinessException;

    /**
     * The entities listed here are the same type that modifyDevice accepts.
     */
    List<LocalDeviceToCloudEntity> getLocalDeviceToCloudList(int timeout) throws BusinessException;

    MotionRegionInfo getMotionRegion(String sn, String channelNumber, int timeout) throws BusinessException;

    ResponseMapInfo getSearchLightTime(String deviceSN, int timeout) throws BusinessException;

    boolean isCanLinkAp(UniDeviceInfo deviceInfo);

    boolean isChildExist(String uuid);

    boolean isDeviceTypeOne(String deviceId);

    /**
     * Unlike loginDevice it takes no credentials and no timeout, yet it still declares
     * BusinessException.
     */
    boolean isLoggedIn() throws BusinessException;

    boolean isMessageDeleteDisabled(String deviceId);

    boolean isNetworkDevice(String deviceId);

    boolean isSharedDevice(String deviceId);

    boolean loginDevice(String deviceSn, String userName, String passWord, int timeout) throws BusinessException;

    boolean modifyArcTimeDefence(String sN, String username, String psd, ArcTimeDefenceBean arcTimeDefence, int timeout) throws BusinessException;

    boolean modifyDevice(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException;

    boolean modifyDevicePassword(String sn, String encodeAccount, String encodeOldPwd, String encodeNewPwd, int timeOut) throws BusinessException;

    boolean modifyPassword(String oldPsdI, String newPsd, String confirmPsd, int timeout) throws BusinessException;

    boolean openDoor(String ip, String userName, String passWord, int entranceOrExitId, int timeout) throws BusinessException;

    /**
     * channelAbilities is typed Object. The result is an AbilityStatusInfo, the same type that
     * setAbilityStatus accepts.
     */
    AbilityStatusInfo queryAbilityStatus(String ip, List<String> status, Object channelAbilities, int timeout) throws BusinessException;

    /**
     * Returns channel ids as Long, while other members take a channel id as a String or, in
     * setDeviceName, as an Object.
     */
    List<Long> queryChannelIds(String deviceId, int timeout) throws BusinessException;

    List<GearInfo> queryGearInfos(String ip, List<String> bright, int timeout) throws BusinessException;

    boolean setAbilityStatus(String ip, String channelId, AbilityStatusInfo abilityStatusInfo, int timeout) throws BusinessException;

    void setAlarmSound(String snCode, boolean enabled, LCBusinessHandler ignoreHandler);

    /**
     * setChannelSiren, setLightStatus and setSiren all return SoundCameraStatusInfo; only the
     * channel variant takes a List<Integer> of ids, and stopChannelSiren takes the same kind of
     * list.
     */
    SoundCameraStatusInfo setChannelSiren(String deviceSN, String searchLightOverTime, List<Integer> idList, int timeout) throws BusinessException;

    void setCurrentDevice(String ip);

    boolean setDetectRegion(String sn, String userName, String pwd, DetectRegion region, int timeout) throws BusinessException;

    boolean setDeviceName(String sn, Object channelId, String devName, int timeOut) throws BusinessException;

    void setDeviceShareInfo(String sN, String pwd, List<ShareInfo> sharingInfo, int timeout) throws BusinessException;

    boolean setFillLightConfig(String deviceId, int channelCount, int lightTypee, int timeout) throws BusinessException;

    boolean setLightEnable(String deviceSN, String channelId, String ability, boolean isHasSound, int timeout) throws BusinessException;

    SoundCameraStatusInfo setLightStatus(String deviceSN, String searchLightOverTime, int timeout) throws BusinessException;

    SoundCameraStatusInfo setSiren(String deviceSN, String searchLightOverTime, int timeout) throws BusinessException;

    boolean shouldHideScanTip();

    boolean stopChannelSiren(String deviceSN, List<Integer> idList, int timeout) throws BusinessException;

    boolean stopSiren(String deviceSN, int timeout) throws BusinessException;

    /**
     * syncDeviceOnlineStatus and updateDeviceOnlineStatus have exactly the same signature, with
     * the online flag passed as a String rather than a boolean.
     */
    void syncDeviceOnlineStatus(String deviceId, String isOnline);

    boolean unbindDevice(String sn, String deleteCloudRecords, int timeout) throws BusinessException;

    boolean unbindDeviceByAccount(String sN, String mailName, String deviceName, int timeout) throws BusinessException;

    void unregisterDevice(String devId);

    void updateDeviceOnlineStatus(String deviceId, String isOnline);

    /**
     * This is the only member keyed by a long id instead of a String deviceId.
     */
    void updateDeviceState(long id, int state);

    void updatePushInfo(String senderID, String clientId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException;

    /**
     * Overloads the method above by the first parameter alone. A String argument, including a null
     * literal, binds to the String overload because String is the more specific type, so reaching
     * this one needs an argument of another static type.
     */
    void updatePushInfo(Object huaweiID, String clientId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException;

    RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String relateType, int timeout) throws BusinessException;

    boolean setRingstone(String deviceId, String channelId, int ringtoneId, String relateType, int timeout) throws BusinessException;

    VerifyEncryptInfo verifyEncryptionPassword(String deviceId, String pwd, int timeout) throws BusinessException;
}
