/*
 * Holds one cloud-account device as an ORMLite row in the CloudDevices table, plus extra status
 * fields that stay in memory and are never written as columns. Fields with @DatabaseField are
 * loaded and saved by ORMLite; the others are filled by callers, for example from network
 * responses. toDevice copies the stored fields into a Device, marks it as coming from the cloud
 * and keeps a link back to this entity. equals and hashCode use only the serial number. Two
 * password getters decrypt stored ciphertext through the component API, and the comma-separated
 * ability string is split into a cached list on first use.
 */
package com.mm.android.mobilecommon.entity.cloud;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ORMLite maps this class to the same table name that TAB_NAME holds, so code that builds queries
 * from TAB_NAME targets this table.
 */
@DatabaseTable(tableName = "CloudDevices")
public class DeviceEntity implements Serializable {
    /**
     * Fixed so that serialized instances still read back after fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Offset that toDevice adds to the row id so cloud devices get their own id range in Device;
     * id 7 becomes 1000007.
     */
    public static final int CLOUD_DEVICE_BASE = 1000000;

    /**
     * Type codes given to Device by toDevice: BELONG_DOOR for the door device types and
     * BELONG_CCTV for all others.
     */
    public static final int BELONG_CCTV = 0;
    public static final int BELONG_DOOR = 1;
    public static final int BELONG_ALARMBOX = 2;

    public static final String TAB_NAME = "CloudDevices";

    public static final String COL_ID = "id";
    public static final String COL_SN = "sn";
    public static final String COL_PORT = "port";
    public static final String COL_UNAME = "username";
    public static final String COL_PWD = "password";
    public static final String COL_DEV_NAME = "devicename";
    public static final String COL_CHN_COUNT = "channelcount";
    public static final String COL_PREVIEW_TYPE = "previewType";
    public static final String COL_PLAYBACK_TYPE = "playbackType";
    public static final String COL_CAPACITY = "capacity";
    public static final String COL_ALARMSUNSCRIPTION = "alarmSubscription";
    public static final String COL_SORT = "sort";
    public static final String COL_DEV_IS_SHARED = "devcieIsShared";
    public static final String COL_DEV_HAS_ACCOUNTS = "deviceHasAccounts";
    public static final String COL_DEV_FROM_ACCOUT = "deviceFromAccount";
    public static final String COL_DEV_VER = "devver";
    public static final String COL_DEV_COVER_MODE = "devCoverMode";
    public static final String COL_DEV_COVER_MD5 = "devCoverMd5";
    public static final String COL_IS_ONLINE = "isOnline";
    public static final String COL_DEV_PLATFORM = "devPlatform";
    public static final String COL_IS_COVER_NEED_DOWN = "isCoverNeedDown";
    public static final String COL_DEV_COVER_PATH = "devCoverPath";
    public static final String COL_CLASS = "classtype";

    public static final String COL_RTSP_PORT = "rtspPort";
    public static final String COL_PANOURL = "panoUrl";
    public static final String COL_ENCRYPTMODE = "encryptmode";

    public static final String COL_DEV_TYPE = "devType";
    public static final String COL_CHN_ALL_COUNT = "channelAllCount";

    public static final String COL_ABILITY = "ability";

    public static final String COL_CLASS_OF_DEVICE = "classOfDevice";
    public static final String COL_BELONG_MODULE = "belongModule";

    public static final String COL_DEV_ENCRYPT_PWD = "devEncryptMode";
    public static final String COL_ALARM_LOCAL_COUNT = "alarmLocalCount";
    public static final String COL_VIDEOPLAYSTREAM_SIZE = "videoPlayStreamSize";


    public static final String COL_SHARE_STATE = "shareState";
    public static final String COL_OWNER_TOKEN = "ownerToken";
    public static final String COL_CLOUD_FREE_PWD = "cloudFreePwd";
    public static final String COL_DECODE_AES256_TOKEN = "dA2T";
    public static final String COL_ALL_DEFENCE = "allDefence";

    public static final String COL_DEVICE_MODEL = "deviceModel";
    public static final String COL_DEVICE_CAPS = "deviceCaps";


    /**
     * 设备Id
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    /**
     * 设备序列号
     */
    @DatabaseField(columnName = COL_SN, canBeNull = false)
    private String sn;

    /**
     * port
     */
    @DatabaseField(columnName = COL_PORT)
    private String port;

    /**
     * 登录用户名
     */
    @DatabaseField(columnName = COL_UNAME)
    private String userName;

    /**
     * 登录密码
     */
    @DatabaseField(columnName = COL_PWD)
    private String passWord;

    /**
     * 设备名称
     */
    @DatabaseField(columnName = COL_DEV_NAME)
    private String deviceName;


    /**
     * 该设备用户名下的通道数
     */
    @DatabaseField(columnName = COL_CHN_COUNT)
    private int channelCount;

    /**
     * 视频预览流类型
     */
    @DatabaseField(columnName = COL_PREVIEW_TYPE)
    private int previewType;

    /**
     * 视频回放流类型
     */
    @DatabaseField(columnName = COL_PLAYBACK_TYPE)
    private int playbackType;

    /**
     * 云存储的容量
     */
    @DatabaseField(columnName = COL_CAPACITY)
    private String capacity;

    /**
     * Raw device type code, exposed as getDeviceType; toDevice treats 5, 6, 12 and 15 as door
     * devices.
     */
    @DatabaseField(columnName = COL_DEV_TYPE)
    private int devType;

    /**
     * Online flag stored as text, not as a boolean.
     */
    @DatabaseField(columnName = COL_IS_ONLINE)
    private String isOnline;

    @DatabaseField(columnName = COL_DEV_VER)
    private String devVer;

    /**
     * Cover fields, stored as plain columns; this class does not read them.
     */
    @DatabaseField(columnName = COL_DEV_COVER_MODE)
    private int devCoverMode;

    @DatabaseField(columnName = COL_DEV_COVER_MD5)
    private String devCoverMd5;

    @DatabaseField(columnName = COL_IS_COVER_NEED_DOWN)
    private int isCoverNeedDown;

    @DatabaseField(columnName = COL_DEV_PLATFORM)
    private int devPlatform;

    @DatabaseField(columnName = COL_DEV_COVER_PATH)
    private String devCoverPath;

    @DatabaseField(columnName = COL_DEV_HAS_ACCOUNTS)
    private int hasAccounts;//是否有帐号与之分享

    @DatabaseField(columnName = COL_DEV_IS_SHARED)
    private int isShared;//是否有分享

    @DatabaseField(columnName = COL_DEV_FROM_ACCOUT)
    private String fromAccount;//分享的账号

    @DatabaseField(columnName = COL_SHARE_STATE)
    private String shareState;//分享状态

    /**
     * Persisted as a plain column; this class does not read or change its value.
     */
    @DatabaseField(columnName = COL_OWNER_TOKEN)
    private String ownerToken;



    /**
     * 云订阅，alarm字段
     */
    @DatabaseField(columnName = COL_ALARMSUNSCRIPTION)
    private String alarmSunscription;//0未订购，1已订购

    /**
     * 排序
     */
    @DatabaseField(columnName = COL_SORT)
    private int sort;


    /**
     * Persisted text column read and written only through getClassType and setClassType.
     */
    @DatabaseField(columnName = COL_CLASS)
    private String classType;


    @DatabaseField(columnName = COL_ENCRYPTMODE)
    private int encryptMode; // 0:关闭加密模式 1：开启加密模式

    @DatabaseField(columnName = COL_DEV_ENCRYPT_PWD)
    private String deviceEncryptPwd; // 设备加密密码

    /**
     * Held as int, so a row without a value reads back as 0.
     */
    @DatabaseField(columnName = COL_RTSP_PORT)
    private int rtspPort; //云存储设备rtspPort

    /**
     * Persisted text column with no logic attached in this class.
     */
    @DatabaseField(columnName = COL_PANOURL)
    private String panoUrl;

    /**
     * 通道名称列表
     */
    private List<String> channelNames;

    /**
     * 分享的帐号
     */
    private List<SharedAccountEntity> shareAccounts;

    private String beginSunTime;
    private String endSumTime;
    private int timeZone;
    private int areaIndex;

    /**
     * Persisted count with no logic attached in this class.
     */
    @DatabaseField(columnName = COL_ALARM_LOCAL_COUNT)
    private int alarmLocalCount;

    /**
     * 设备所属的模块
     */
    @DatabaseField(columnName = COL_BELONG_MODULE)
    private int belongModule;


    /**
     * Cache of ability split on commas, not persisted. getAbilityArray fills it on first call and
     * keeps it, so it shows ability as it was at that moment.
     */
    private List<String> abilityArray;

    /**
     * In-memory only, like the status fields further down.
     */
    private String openChannelsArray;
    private int storageState;
    /**
     * Comma-separated ability tokens, the source for getAbilityArray and hasAbility.
     */
    @DatabaseField(columnName = COL_ABILITY)// 能力集，中间用逗号隔开
    private String ability;

    @DatabaseField(columnName = COL_VIDEOPLAYSTREAM_SIZE)// 实况播放取流码流
    private int videoPlayStreamSize;

    /**
     * Boxed types, so getBatteryPercent and getPowerType can return null; callers that unbox must
     * check for it first.
     */
    private Integer batteryPercent; //电量
    private Integer powerType;//供电模式

    /**
     * Network link state and signal strengths, in memory only and never stored.
     */
    private String ethState;
    private String wifiState;
    private String cellularState;
    private int wifiIntensity;
    private int cellulIntensity;
    @DatabaseField(columnName = COL_ALL_DEFENCE)
    private int allDefence;

    /**
     * Persisted token value. getRealPwd does not read this field; it gets its key from
     * DeviceManager by serial number instead.
     */
    @DatabaseField(columnName = COL_DECODE_AES256_TOKEN)
    private String decodeAes256Token;

    /**
     * Always holds the encrypted form, because setCloudFreePwd encrypts before storing and
     * getCloudFreePwd decrypts on read. ORMLite reads and writes the field directly, so the column
     * holds ciphertext.
     */
    @DatabaseField(columnName = COL_CLOUD_FREE_PWD)
    private String cloudFreePwd;

    /**
     * 当前入网方式
     */
    private String currIntoNet;

    /**
     * Not persisted; only the accessors read or write it.
     */
    private long bindId;

    @DatabaseField(columnName = COL_DEVICE_MODEL)
    private String deviceModel;
    @DatabaseField(columnName = COL_DEVICE_CAPS)
    private String caps;

    /**
     * Total channels on the device, kept apart from channelCount, which toDevice copies and which
     * counts only the channels under this user name.
     */
    @DatabaseField(columnName = COL_CHN_ALL_COUNT)
    private int channelAllCount;//设备总通道数目

    /**
     * Getter and setter for devType use the name DeviceType rather than the field name.
     */
    public int getDeviceType() {
        return devType;
    }

    public void setDeviceType(int devType) {
        this.devType = devType;
    }

    public int getDevCoverMode() {
        return devCoverMode;
    }

    public void setDevCoverMode(int devCoverMode) {
        this.devCoverMode = devCoverMode;
    }

    public int getIsCoverNeedDown() {
        return isCoverNeedDown;
    }

    public void setIsCoverNeedDown (int isCoverNeedDown) {
        this.isCoverNeedDown = isCoverNeedDown;
    }

    public String getDevCoverMd5() {
        return devCoverMd5;
    }

    public void setDevCoverMd5 (String devCoverMd5) {
        this.devCoverMd5 = devCoverMd5;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public String getDevCoverPath() {
        return devCoverPath;
    }

    public void setDevCoverPath (String devCoverPath) {
        this.devCoverPath = devCoverPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Serial number, which also serves as the identity in equals and hashCode and as the lookup
     * key in getRealPwd.
     */
    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored value as it is; getRealPwd gives the decrypted form.
     */
    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getAlarmSunscription() {
        return alarmSunscription;
    }

    public void setAlarmSunscription(String alarmSunscription) {
        this.alarmSunscription = alarmSunscription;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Not persisted, so it is null after a load from the table until a caller sets it.
     */
    public List<String> getChannelNames() {
        return channelNames;
    }

    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }

    public int getHasAccounts() {
        return hasAccounts;
    }

    public void setHasAccounts(int hasAccounts) {
        this.hasAccounts = hasAccounts;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    /**
     * Not persisted; holds whatever list the caller set, or null.
     */
    public List<SharedAccountEntity> getShareAccounts() {
        return shareAccounts;
    }

    public void setShareAccounts(List<SharedAccountEntity> shareAccounts) {
        this.shareAccounts = shareAccounts;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    /**
     * Decrypts the stored ciphertext with a key made from the MD5 of the user name that is logged
     * in now. The result therefore depends on the current session, not on the row. An empty or
     * null stored value gives "" and skips decryption.
     */
    public String getCloudFreePwd() {
        return !TextUtils.isEmpty(cloudFreePwd) ? Easy4IpComponentApi.instance().AesDecrypt256(MD5Helper.encode(GlobalCommonProviderData.getInstance().getUsername()), cloudFreePwd) : "";
    }

    /**
     * Encrypts with the same user-name MD5 key before storing. Null or empty input is stored as
     * "", which the getter returns as "" again.
     */
    public void setCloudFreePwd(String cloudFreePwd) {
        this.cloudFreePwd = !TextUtils.isEmpty(cloudFreePwd) ? Easy4IpComponentApi.instance().AesEncrypt256(MD5Helper.encode(GlobalCommonProviderData.getInstance().getUsername()), cloudFreePwd) : "";
    }

    public String getBeginSunTime() {
        return beginSunTime;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setOpenChannelsArray(String openChannelsArray) {
        this.openChannelsArray = openChannelsArray;
    }

    public void setStorageState(int storageState) {
        this.storageState = storageState;
    }

    public String getOpenChannelsArray() {
        return openChannelsArray;
    }

    public int getStorageState() {
        return storageState;
    }

    /**
     * Returns the raw comma string; setAbility does not reset the cached list that getAbilityArray
     * builds.
     */
    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public String getPanoUrl() {
        return panoUrl;
    }

    public void setPanoUrl(String panoUrl) {
        this.panoUrl = panoUrl;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getDeviceEncryptPwd() {
        return deviceEncryptPwd;
    }

    public void setDeviceEncryptPwd(String deviceEncryptPwd) {
        this.deviceEncryptPwd = deviceEncryptPwd;
    }

    public int getAlarmLocalCount() {
        return alarmLocalCount;
    }

    public void setAlarmLocalCount(int alarmLocalCount) {
        this.alarmLocalCount = alarmLocalCount;
    }

    public int getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(int belongModule) {
        this.belongModule = belongModule;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public Integer getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(Integer batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public String getEthState() {
        return ethState;
    }

    public void setEthState(String ethState) {
        this.ethState = ethState;
    }

    public String getWifiState() {
        return wifiState;
    }

    public void setWifiState(String wifiState) {
        this.wifiState = wifiState;
    }

    public String getCellularState() {
        return cellularState;
    }

    public void setCellularState(String cellularState) {
        this.cellularState = cellularState;
    }

    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public int getCellulIntensity() {
        return cellulIntensity;
    }

    public void setCellulIntensity(int cellulIntensity) {
        this.cellulIntensity = cellulIntensity;
    }

    public Integer getPowerType() {
        return powerType;
    }

    public void setPowerType(Integer powerType) {
        this.powerType = powerType;
    }

    public int getAllDefence() {
        return allDefence;
    }

    public void setAllDefence(int allDefence) {
        this.allDefence = allDefence;
    }

    public String getDecodeAes256Token() {
        return decodeAes256Token;
    }

    public void setDecodeAes256Token(String decodeAes256Token) {
        this.decodeAes256Token = decodeAes256Token;
    }

    public int getVideoPlayStreamSize() {
        return videoPlayStreamSize;
    }

    public void setVideoPlayStreamSize(int videoPlayStreamSize) {
        this.videoPlayStreamSize = videoPlayStreamSize;
    }

    public String getOwnerToken() {
        return ownerToken;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownerToken = ownerToken;
    }

    public String getShareState() {
        return shareState;
    }

    public void setShareState(String shareState) {
        this.shareState = shareState;
    }

    public void setCurrIntoNet(String currIntoNet) {
        this.currIntoNet = currIntoNet;
    }

    public String getCurrIntoNet() {
        return currIntoNet;
    }

    public long getBindId() {
        return bindId;
    }

    public void setBindId(long bindId) {
        this.bindId = bindId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }



    public void setCaps(String caps) {
        this.caps = caps;
    }

    public String getCaps() {
        return caps;
    }

    public int getChannelAllCount() {
        return channelAllCount;
    }

    public void setChannelAllCount(int channelAllCount) {
        this.channelAllCount = channelAllCount;
    }

    /**
     * Decrypts the stored passWord with the token DeviceManager returns for this serial number. If
     * passWord is stored in plain text, this call does not return it as it is.
     */
    public String getRealPwd(){
        return Easy4IpComponentApi.instance().AesDecrypt256(DeviceManager.instance().getDeviceDecodeAes256Token(getSN()), getPassWord());
    }

    /**
     * Builds a new Device each call. The serial number fills both the IP and the UID, and the
     * password is copied in its stored form, not decrypted.
     */
    public Device toDevice() {
        Device cam = new Device();
        // The offset keeps cloud ids apart from other Device ids; row id 42 becomes 1000042.
        cam.setId(id + CLOUD_DEVICE_BASE);
        cam.setIp(sn);
        cam.setPort(port);
        cam.setUserName(userName);
        cam.setPassWord(passWord);
        cam.setDeviceName(deviceName);
        cam.setPreviewType(previewType);
        cam.setPlaybackType(playbackType);
        cam.setVideoPlayStreamSize(videoPlayStreamSize);
        cam.setChannelCount(channelCount);
        // Picks the Device type from devType. For example, 12 gives BELONG_DOOR, while 3 or 0
        // gives BELONG_CCTV.
        if (devType == 5 || devType == 6 || devType == 12 || devType == 15){
            cam.setType(DeviceEntity.BELONG_DOOR);
        }else{
            cam.setType(DeviceEntity.BELONG_CCTV);
        }
        // Always 0 here, whatever devType holds.
        cam.setDeviceType(0);
        // Alarm is on only when the subscription text is exactly "1"; null, "0" or anything else
        // turns it off.
        cam.setAlarm("1".equals(this.alarmSunscription));
        cam.setUid(sn);
        cam.setHasVTO(false);
        // Back link so Device users can reach this cloud entity.
        cam.setCloudDevice(this);
        cam.setFromCloud(true);
        return cam;
    }
    /**
     * Two entities are equal when their serial numbers match, even if their row ids differ. Before
     * calling this, sn must be non-null on the receiver.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEntity that = (DeviceEntity) o;

        return sn.equals(that.sn);
    }

    /**
     * Uses only sn, in step with equals, so equal entities give the same hash in hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        return  CommonHelper.strToHash(sn);
    }

    /**
     * Matches one whole token, case-sensitive, with no trimming. With ability "PTZ,AudioTalk",
     * "PTZ" returns true, "Audio" returns false, and an empty or null query returns false without
     * reading the list.
     */
    public boolean hasAbility(String ability) {
        return !TextUtils.isEmpty(ability) && getAbilityArray().contains(ability);
    }

    /**
     * Builds the list once when the cache is null, then returns the same mutable list each time.
     * Changes made by a caller persist in later calls.
     */
    public List<String> getAbilityArray() {
        if(null == abilityArray) {
            abilityArray = transferAbilityArrayByStr(ability);
        }
        return abilityArray;
    }
    /**
     * An empty or null string gives an empty list. Otherwise the string is split on commas, and
     * String.split drops trailing empty pieces: "a,b," gives [a, b], while "a,,b" keeps an empty
     * middle entry.
     */
    private List<String> transferAbilityArrayByStr(String ability) {
        List<String> abilityList = new ArrayList<>();
        if(TextUtils.isEmpty(ability)) {
            return abilityList;
        }
        Collections.addAll(abilityList, ability.split(","));
        return abilityList;
    }

    public enum AbilitysSwitch {
        smartLocate,
        smartTrack,
        autoZoomFocus,
        localRecord,
        regularCruise,      //基本巡航定时巡航
        motionDetect,       //运动侦测
        headerDetect,       //车头识别
        hoveringAlarm,      //车辆悬停告警
        beOpenedDoor,       //入侵防区告警
        closeCamera,        //关闭摄像机
        humanDetect,        //人形侦测
        mobileDetect,       //车形侦测
        alarmPIR,           //PIR报警
        linkageWhiteLight,  //关联白光灯
        localStorageEnable, //存储计划
        breathingLight,     //呼吸灯
        linkageSiren,       //联动警笛
        aiHuman,            //人型检测
        openDoorByFace,      //人脸解锁
        openDoorByTouch,     //指纹解锁
        wideDynamic,         //wide dynamic
        linkDevAlarm,        //channel关联本地设备告警
        linkAccDevAlarm,     //channel关联拾音器告警
        abAlarmSound,        //channel联动音频输出
        playSound,           //喇叭控制
        audioEncodeControl,   //喇叭编码选项
        infraredLight,
        instantDisAlarm,
        whiteLight,//白光灯开关
        searchLight,//警戒灯开关
        aiCar,//机动车检测
        smdHuman,//人类智能侦测
        smdVehicle//车辆智能侦测
    }




    /**
     * Constant names are case-sensitive, so smartTrack and SmartTrack are two different constants.
     */
    public enum Ability {
        smartTrack,
        SmartTrack,
        PTZ,
        AudioTalk,
        AudioTalkV1,
        whiteLight,
        searchLight
    }
}
