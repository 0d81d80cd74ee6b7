/*
 * Serves device questions and actions for the rest of the app from two sources. One is the local
 * device and channel tables of the current account, whose user name comes from getUsername(3). The
 * other is cloud calls on the SaaS service. Table reads return entities, or wrap them in
 * StoredDeviceInfo views. Many interface members just call another one, such as getDevicePassword
 * over getProperty or isNetworkDevice over isOnline. Remote members pass their timeout straight
 * through, and two of them call a different SaaS method when the app type is 101. fetchDeviceInfo
 * is the only member that uses the RxThread that init creates and uninit releases.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.device.IDevice;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/apiModule/provider/DeviceProvider")
public class  DeviceProvider implements IDevice<UniDeviceInfo> {
    /**
     * Created by init, released and set to null by uninit. fetchDeviceInfo creates it again when
     * it is null.
     */
    private RxThread rxThread;

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
        rxThread.uninit();
        rxThread = null;
    }


    @Override
    public boolean isOnline(String deviceId) {
        DeviceEntity deviceInfo = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // true only for a known device whose type is 5 or 12. An unknown serial gives false.
        boolean result = deviceInfo != null && (deviceInfo.getDeviceType() == 5 || deviceInfo.getDeviceType() == 12);
        return result;
    }

    @Override
    public boolean isShared(String deviceId) {
        DeviceEntity deviceInfo = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // Only an isShared value of 1 counts. Any other value, or no row, gives false.
        return deviceInfo != null && deviceInfo.getIsShared() == 1;
    }

    @Override
    public void updateProperty(String deviceSN, String onlineStatus) {
        List<ChannelEntity> list = ChannelDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceSN);
        // For a null or empty list nothing is updated.
        if (list != null && list.size() > 0) {
            for (ChannelEntity channelEntity : list) {
                // Only the exact string "true" maps to 1. Values such as "TRUE", "1" or null map
                // to 0.
                channelEntity.setOnlineStatus("true".equals(onlineStatus) ? 1 : 0);
                // Each channel is written back one row at a time, and the DAO is fetched again for
                // each row.
                ChannelDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannel(channelEntity);
            }
        }
    }

    @Override
    public void updatePropertyRemote(String deviceSN, boolean noTip, Handler handler) {

    }

    @Override
    public boolean isReady() throws BusinessException {
        // Always false, so isLoggedIn is false as well.
        return false;
    }

    @Override
    public void setPropertyRemote(String name, boolean value, Handler handleRes) {

    }

    @Override
    public String getProperty(String deviceSN) {
        DeviceEntity deviceInfo = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
        if (deviceInfo != null){
            return deviceInfo.getCloudFreePwd();
        }
        // An unknown serial gives the empty string, not null.
        return "";
    }

    @Override
    public void setProperty(String deviceSN, String resetPasswordContext) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity deviceInfo = deviceDao.getDeviceBySN(deviceSN);
        if (deviceInfo == null) {
            return;
        }
        // The string is stored unchanged in the device's online field, then the row is saved. An
        // unknown serial changes nothing.
        deviceInfo.setIsOnline(resetPasswordContext);
        deviceDao.updateDevice(deviceInfo);
    }

    @Override
    public DeviceEntity getDeviceEntity(String deviceId) {
        return DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
    }

    @Override
    public int getStatus(String deviceId) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity deviceInfo = deviceDao.getDeviceBySN(deviceId);
        // Returns the row id offset by 1000000. For example, id 42 gives 1000042. An unknown device gives -1.
        return deviceInfo == null ? -1 : deviceInfo.getId() + DeviceEntity.CLOUD_DEVICE_BASE;
    }

    @Override
    public boolean isDeviceSupported(UniDeviceInfo info) {
        // Always false, which also makes canIgnoreAlarm false.
        return false;
    }


    /** The ring settings of a door device's relate type (e.g. reply), from the cloud. */
    @Override
    public RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String relateType, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getRingstoneConfig(deviceId, channelId, relateType, timeout);
    }

    @Override
    public boolean setRingstone(String deviceId, String channelId, int ringtoneId, String relateType, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().setRingstoneConfig(deviceId, channelId, ringtoneId, relateType, timeout);
    }

    @Override
    public VerifyEncryptInfo verifyEncryptionPassword(String deviceId, String pwd, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().verifySecretKey(deviceId, pwd, timeout);
    }

    // ---- Members as the callers use them: the local ones read the device table above, the
    // remote ones are the cloud calls of the SaaS service (ProviderManager.getSaasService()).

    private DeviceDao deviceDao() {
        // Fetched on each call with the user name current at that moment.
        return DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
    }

    private static ISaasService saas() {
        return ProviderManager.getSaasService();
    }

    /** The platform of app type 101 (DCloudService) names a few cloud calls otherwise than SaasService. */
    private static boolean isDCloud() {
        return ProviderManager.getAppProvider().getAppType() == 101;
    }

    /** A device of the table as the device-info callers read it. */
    static class StoredDeviceInfo extends UniDeviceInfo {
        /**
         * The wrapped row. The getters below read it each time they are called.
         */
        private final DeviceEntity entity;

        StoredDeviceInfo(DeviceEntity entity) {
            this.entity = entity;
            // Channel count is the one value copied at construction, so later changes to the
            // entity's count are not seen.
            setChannelCount(entity.getChannelCount());
        }

        @Override
        public String getSnCode() {
            return entity.getSN();
        }

        @Override
        public String getUuid() {
            // The uuid is also the serial.
            return entity.getSN();
        }

        /** 1 shared with this account, 4 its own (as EnitiyChangeUtil gives a channel). */
        @Override
        public int getShareState() {
            return entity.getIsShared() == 1 ? 1 : 4;
        }

        @Override
        public DeviceType getType() {
            // null for any module other than the alarm box.
            return entity.getBelongModule() == DeviceEntity.BELONG_ALARMBOX ? DeviceType.BOX : null;
        }
    }

    /**
     * Keeps the input order, and an empty list gives an empty list. entities must not be null.
     */
    private static List<UniDeviceInfo> toInfos(List<DeviceEntity> entities) {
        List<UniDeviceInfo> infos = new ArrayList<>();
        for (DeviceEntity entity : entities) {
            infos.add(new StoredDeviceInfo(entity));
        }
        return infos;
    }

    @Override
    public List<UniDeviceInfo> getAllDevices(boolean isLocal, boolean checkIpcLimit) {
        // isLocal and checkIpcLimit are not read, here or in the two list methods below. Each row
        // of the full list is wrapped.
        return toInfos(deviceDao().getALLDeviceList());
    }

    @Override
    public List<UniDeviceInfo> getCCTVDevices(boolean isLocal, boolean checkIpcLimit) {
        return toInfos(deviceDao().getDeviceList());
    }

    @Override
    public List<UniDeviceInfo> getDBDevices(boolean isLocal, boolean checkIpcLimit) {
        return toInfos(deviceDao().getDoorDeviceList());
    }

    @Override
    public List<UniDeviceInfo> getBoxDevices(boolean isLocal, boolean checkIpcLimit) {
        // Filters the full list by module rather than asking the DAO. For example, three devices
        // of which one is an alarm box give one info.
        List<DeviceEntity> boxes = new ArrayList<>();
        for (DeviceEntity entity : deviceDao().getALLDeviceList()) {
            if (entity.getBelongModule() == DeviceEntity.BELONG_ALARMBOX) {
                boxes.add(entity);
            }
        }
        return toInfos(boxes);
    }

    /** null when the device is not in the table. */
    @Override
    public UniDeviceInfo getDeviceInfoBySnCode(String deviceId) throws BusinessException {
        DeviceEntity entity = getDeviceEntity(deviceId);
        return entity == null ? null : new StoredDeviceInfo(entity);
    }

    @Override
    public UniDeviceInfo getDevice(String deviceId) {
        DeviceEntity entity = getDeviceEntity(deviceId);
        // Same lookup as getDeviceInfoBySnCode, but it declares no checked exception.
        return entity == null ? null : new StoredDeviceInfo(entity);
    }

    @Override
    public String getDeviceName(String deviceId) {
        DeviceEntity entity = getDeviceEntity(deviceId);
        // The empty string for an unknown serial.
        return entity == null ? "" : entity.getDeviceName();
    }

    /** The key a message picture of the device is opened with: the stored cloud free password. */
    @Override
    public String getDevicePassword(String deviceId) {
        return getProperty(deviceId);
    }

    /** The device's id as the play pages read it from a message: the row id offset by 1000000. */
    @Override
    public String getDeviceIndex(String deviceId) {
        return String.valueOf(getStatus(deviceId));
    }

    @Override
    public boolean isDeviceTypeOne(String deviceId) {
        // Both this and isNetworkDevice use isOnline's type 5 or 12 test.
        return isOnline(deviceId);
    }

    @Override
    public boolean isNetworkDevice(String deviceId) {
        return isOnline(deviceId);
    }

    @Override
    public boolean isSharedDevice(String deviceId) {
        return isShared(deviceId);
    }

    /** A device shared with this account keeps its messages. */
    @Override
    public boolean isMessageDeleteDisabled(String deviceId) {
        return isShared(deviceId);
    }

    /** Devices of type 11 have alarm parts (APs), as the channel cache lists them. */
    @Override
    public boolean isCanLinkAp(UniDeviceInfo deviceInfo) {
        // A null info counts as not linkable. Otherwise the info's serial is looked up again in
        // the table.
        DeviceEntity entity = deviceInfo == null ? null : getDeviceEntity(deviceInfo.getSnCode());
        return entity != null && entity.getDeviceType() == 11;
    }

    @Override
    public boolean canIgnoreAlarm(UniDeviceInfo deviceInfo) {
        return isDeviceSupported(deviceInfo);
    }

    /**
     * A message child "deviceId$childId$childType": its device is in the table and, for a channel,
     * the channel cache knows the channel (or "-1", the device itself).
     */
    @Override
    public boolean isChildExist(String uuid) {
        // Splits on the literal dollar sign, and null gives no parts. For example, "SN1$3$<Channel
        // ordinal>" gives three parts.
        String[] parts = uuid == null ? new String[0] : uuid.split("\\$");
        // With fewer than two parts, or a serial not in the table, the child does not exist.
        if (parts.length < 2 || getDeviceEntity(parts[0]) == null) {
            return false;
        }
        // A third part other than the Channel ordinal needs only the device row. A two-part id is
        // checked as a channel.
        if (parts.length > 2 && !String.valueOf(UniChannelLatestMessageInfo.ChildType.Channel.ordinal()).equals(parts[2])) {
            return true;
        }
        try {
            // The channel cache parses parts[1] as an integer, so a non-numeric id ends in the
            // NumberFormatException branch. "-1" succeeds for a known device that has no channel
            // row.
            return ProviderManager.getChannelCacheProvider().getChannelInfo(parts[0], parts[1]) != null;
        } catch (BusinessException | NumberFormatException e) {
            return false;
        }
    }

    /** The device's own online state, from a push message. */
    @Override
    public void updateDeviceOnlineStatus(String deviceId, String isOnline) {
        setProperty(deviceId, isOnline);
    }

    /** The online state of the device's channels. */
    @Override
    public void syncDeviceOnlineStatus(String deviceId, String isOnline) {
        updateProperty(deviceId, isOnline);
    }

    /** The alarm state of a device of the local store (0 off). */
    @Override
    public void updateDeviceState(long id, int state) {
        // The long id is narrowed to int, so ids outside the int range wrap. Any non-zero state
        // counts as on.
        DeviceManager.instance().updateDeviceAlarm((int) id, state != 0);
    }

    @Override
    public boolean isLoggedIn() throws BusinessException {
        return isReady();
    }

    @Override
    public void setAlarmSound(String snCode, boolean enabled, LCBusinessHandler handler) {
        // Forwards to setPropertyRemote, which is empty, so the handler gets no message.
        setPropertyRemote(snCode, enabled, handler);
    }

    /** Posts 1 with the device read from the table (null when it is not there). */
    @Override
    public void fetchDeviceInfo(final String snCode, boolean enabled, final LCBusinessHandler handler) {
        // Created here so the call also works after uninit or before init.
        if (rxThread == null) {
            rxThread = new RxThread();
        }
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The table read runs on the worker thread, not the caller's. enabled is not read.
                handler.obtainMessage(1, getDeviceInfoBySnCode(snCode)).sendToTarget();
            }
        });
    }

    /** Nothing in the program keeps or reads a current device. */
    @Override
    public void setCurrentDevice(String ip) {
    }

    /** Nothing in the program registers a device with this provider. */
    @Override
    public void unregisterDevice(String devId) {
    }

    @Override
    public boolean shouldHideScanTip() {
        return false;
    }

    @Override
    public List<LocalDeviceToCloudEntity> getLocalDeviceToCloudList(int timeout) throws BusinessException {
        return saas().listLocalDevices(timeout);
    }

    @Override
    public boolean modifyDevice(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException {
        return saas().modifyDevice(entity, timeout);
    }

    @Override
    public boolean unbindDevice(String sn, String deleteCloudRecords, int timeout) throws BusinessException {
        // App type 101 uses modifyPair and any other type uses updatePair, with the same
        // arguments.
        return isDCloud() ? saas().modifyPair(sn, deleteCloudRecords, timeout) : saas().updatePair(sn, deleteCloudRecords, timeout);
    }

    @Override
    public boolean unbindDeviceByAccount(String sn, String mailName, String deviceName, int timeout) throws BusinessException {
        return saas().updateDeviceFlag(sn, mailName, deviceName, timeout);
    }

    @Override
    public boolean modifyDevicePassword(String sn, String encodeAccount, String encodeOldPwd, String encodeNewPwd, int timeout) throws BusinessException {
        // Same split on app type 101 as unbindDevice. The account and both passwords are passed as
        // the caller gives them.
        return isDCloud() ? saas().toggleStringOption(sn, encodeAccount, encodeOldPwd, encodeNewPwd, timeout)
                : saas().applyStringOption(sn, encodeAccount, encodeOldPwd, encodeNewPwd, timeout);
    }

    /** The account's password. */
    @Override
    public boolean modifyPassword(String oldPwd, String newPwd, String confirmPwd, int timeout) throws BusinessException {
        // confirmPwd is not passed on; only the old and new passwords reach the service.
        return saas().removePair(oldPwd, newPwd, timeout);
    }

    @Override
    public boolean setDeviceName(String sn, Object channelId, String devName, int timeout) throws BusinessException {
        // A null channel id stays null. Any other object becomes String.valueOf of it, so Integer
        // 2 gives "2".
        return saas().hasTriple(sn, channelId == null ? null : String.valueOf(channelId), devName, timeout);
    }

    @Override
    public void setDeviceShareInfo(String sn, String pwd, List<ShareInfo> sharingInfo, int timeout) throws BusinessException {
        saas().shareWithList(sn, pwd, sharingInfo, timeout);
    }

    @Override
    public void updatePushInfo(String appKey, String clientId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException {
        saas().setStringSeven(appKey, clientId, language, timeFormat, sound, timezoneOffset, timeout);
    }

    @Override
    public void updatePushInfo(Object appKey, String clientId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException {
        // String.valueOf turns a null appKey into the text "null" before the String overload runs.
        updatePushInfo(String.valueOf(appKey), clientId, language, timeFormat, sound, timezoneOffset, timeout);
    }

    /** Checks the device's user and password through the cloud. */
    @Override
    public boolean loginDevice(String deviceSn, String userName, String passWord, int timeout) throws BusinessException {
        return saas().setDeviceState(deviceSn, userName, passWord, timeout);
    }

    @Override
    public Object controlPtz(String deviceSN, String channelId, double hStep, double vStep, double zoomStep, long stopTime, String cmd, int timeout) throws BusinessException {
        return saas().saveLocation(deviceSN, channelId, hStep, vStep, zoomStep, stopTime, cmd, timeout);
    }

    @Override
    public void controlZoomFocus(String deviceSN, String channelId, String mode, double number, int timeout) throws BusinessException {
        saas().setDeviceRatio(deviceSN, channelId, mode, number, timeout);
    }

    @Override
    public String getAccessControlGroups(String sn, String userName, String passWord, int timeout) throws BusinessException {
        return saas().getStringTriple(sn, userName, passWord, timeout);
    }

    @Override
    public boolean openDoor(String sn, String userName, String passWord, int entranceOrExitId, int timeout) throws BusinessException {
        return saas().toggleTripleRange(sn, userName, passWord, entranceOrExitId, timeout);
    }

    @Override
    public DetectRegion getDetectRegion(String sn, String name, String pwd, int timeout) throws BusinessException {
        return saas().getDetectRegion(sn, name, pwd, timeout);
    }

    @Override
    public boolean setDetectRegion(String sn, String userName, String pwd, DetectRegion region, int timeout) throws BusinessException {
        return saas().setDetectRegion(sn, userName, pwd, region, timeout);
    }

    @Override
    public boolean addArcTimeDefence(String sn, String username, String psd, ArcTimeDefenceBean arcTimeDefenceBean, int timeout) throws BusinessException {
        return saas().setTimeDefence(sn, username, psd, arcTimeDefenceBean, timeout);
    }

    @Override
    public boolean modifyArcTimeDefence(String sn, String username, String psd, ArcTimeDefenceBean arcTimeDefence, int timeout) throws BusinessException {
        return saas().removeTimeDefence(sn, username, psd, arcTimeDefence, timeout);
    }

    @Override
    public FillLightLightConfigModel getFillLightConfig(String deviceId, int timeout) throws BusinessException {
        return saas().getFillLightConfig(deviceId, timeout);
    }

    @Override
    public boolean setFillLightConfig(String deviceId, int mode, int lightType, int timeout) throws BusinessException {
        return saas().setRangeValue(deviceId, mode, lightType, timeout);
    }

    @Override
    public MotionRegionInfo getMotionRegion(String sn, String channelId, int timeout) throws BusinessException {
        return saas().getMotionRegion(sn, channelId, timeout);
    }

    @Override
    public ResponseMapInfo getSearchLightTime(String deviceSN, int timeout) throws BusinessException {
        return saas().fetchResponseMap(deviceSN, timeout);
    }

    @Override
    public boolean setLightEnable(String deviceSN, String channelId, String ability, boolean enable, int timeout) throws BusinessException {
        return saas().setFlagThree(deviceSN, channelId, ability, enable, timeout);
    }

    @Override
    public SoundCameraStatusInfo setLightStatus(String deviceSN, String localTime, int timeout) throws BusinessException {
        return saas().getSoundCameraInfo(deviceSN, localTime, timeout);
    }

    @Override
    public SoundCameraStatusInfo setSiren(String deviceSN, String localTime, int timeout) throws BusinessException {
        return saas().getSoundStatus(deviceSN, localTime, timeout);
    }

    @Override
    public SoundCameraStatusInfo setChannelSiren(String deviceSN, String localTime, List<Integer> idList, int timeout) throws BusinessException {
        return saas().getSoundCameraStatus(deviceSN, localTime, idList, timeout);
    }

    @Override
    public boolean stopSiren(String deviceSN, int timeout) throws BusinessException {
        // Returns the service's isReady result for the serial.
        return saas().isReady(deviceSN, timeout);
    }

    @Override
    public boolean stopChannelSiren(String deviceSN, List<Integer> idList, int timeout) throws BusinessException {
        return saas().setIntList(deviceSN, idList, timeout);
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbilityStatusInfo queryAbilityStatus(String sn, List<String> abilities, Object channelAbilities, int timeout) throws BusinessException {
        // channelAbilities must be null or a Map. Any other type throws ClassCastException here,
        // and the map's key and list element types are not checked.
        return saas().getAbilityStatus(sn, abilities, (Map<String, List<String>>) channelAbilities, timeout);
    }

    @Override
    public boolean setAbilityStatus(String sn, String channelId, AbilityStatusInfo abilityStatusInfo, int timeout) throws BusinessException {
        return saas().setAbilityStatus(sn, channelId, abilityStatusInfo, timeout);
    }

    @Override
    public List<GearInfo> queryGearInfos(String sn, List<String> types, int timeout) throws BusinessException {
        return saas().listGears(sn, types, timeout);
    }

    @Override
    public List<Long> queryChannelIds(String deviceId, int timeout) throws BusinessException {
        return saas().listLongIds(deviceId, timeout);
    }
}
