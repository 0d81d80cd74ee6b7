/*
 * Describes one accessory attached to a device in detail: identity and model, radio and battery
 * readings, lock, door, tamper and power states, alarm, LED and buzzer linkage switches, test
 * settings, arming delays, heartbeat settings, recording channels and area membership. Fields are
 * reached through getters and setters, and setters store values exactly as given, without range
 * checks or conversion, so the limits noted on fields are kept only by callers. Unset primitive
 * fields read 0, 0.0 or false, which for several fields is also a meaningful code. The class is
 * Serializable; its lists must hold serializable elements for writing an instance to succeed.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.List;

public class ArcPartInfo implements Serializable {
    //部件名称，用于前端显示
    private String name;
    //部件型号
    private String model;
    //部件序列号
    private String sn;
    //1-无效
    // 2-主机自动关联
    // 3-在诊断中手动关联
    // 4-专家模式中手动关联
    // 5-在角色添加流程中手动关联
    // 6-自动关联且自动发现rssi满足限制
    // 7-自动关联且自动关联为有效id
    // 8-在诊断中手动关联且rssi不低于限制
    // 9-在诊断中手动关联且关联地址为有效id
    // 10-添加配件时直接配置有效id
    // 11-类型一致情况下自动关联点击替换
    // 12-类型一致情况下自动关联手动发现替换
    // 13-类型一致情况下自动关联关联点击替换
    // 14-类型一致情况下自动关联关联手动发现替换
    // 15-sip
    private List<Integer> subSystems;
    //部件信号强度
    private int rssi;
    //部件是否使能
    private boolean enable;
    //部件类型
    private String type;
    //部件短地址
    private int shortAddr;
    //部件MAC地址
    private int mac;
    //部件电池电量百分比
    private int batteryPercent;
    //可选枚举值:Locked,BLReleased,Unlocked Pending
    private String lockStatus;
    //门磁状态 0-门磁关闭 1-门磁打开 2-未检测
    private String doorState;
    //0：在线；1：离线
    private int online;
    //部件内部探头信号强度
    private int intensity;
    //防拆开关状态 0-未防拆 1：已防拆
    private String tamper;
    //区域报警是否启用外部声光报警
    private boolean extAlarmEnable;
    //是否联动面板指示灯
    private boolean ledIndication;
    //指示灯使能开关
    private boolean ledEnable;
    //联动主机蜂鸣
    private boolean beepIndication;
    //灵敏度,范围：0-4
    private int sensitivity;
    //部件音量，范围：0-2
    private int volume;
    //是否开启音量测试,保留
    private boolean volumeTest;
    //环境温度
    private double temperature;
    //探测器探测的真实温度
    private double ambientTemperature;
    //部件是否支持sos求救功能,开启的话在24小时功能中SOS求助报警才会生效
    private boolean sosEnable;
    //防区类型
    private String defenceAreaType;
    //如果探测器窗工具使用，代表工具测试倒计时。窗语音文件对应区域的测试时长,单位：min；正常使用时硬编码为6；工具模式只可取1/2/3分钟
    //如果探测器用于语音配置功能，该字段为语音的id；
    //语音配置时： 17 通用名称，23 公寓1，24公寓2，25公寓3，26正门， 27后门，28车库，29紧急
    private int duration;
    //防区布防延时,单位：s
    private int enableDelay;
    //防区撤防延时,单位: s
    private int disableDelay;
    //是否全天报警，为true时，最后传的值就不再考虑，系统报警时直接报警
    private boolean fullDayAlarm;
    //部件版本号
    private String version;
    //玻璃破碎防区录音是否启用
    private boolean recordEnable;
    //玻璃破碎防区录音通道
    private List<Integer> recordChannels;
    //二次延时是否启用
    private boolean delayEnable;
    //部件测试功能是否使能
    private boolean testEnable;
    //功能测试类型,sensitivity：灵敏度测试， volume：音量强度测试
    private String testFunctionType;

    //部件布防模式，""-HOME模式，"Sleep"-AWAY模式
    private List<String> armProfile;
    //部件蜂鸣，第一个值：联动面板蜂鸣 第二个值：联动siren 第三个值：联动主机蜂鸣
    private List<Integer> bellEnable;
    //外部SOS指示灯开关 1：开启 0：关闭
    public int externalAlarm;
    //智能设备状态 Open Close Open_Abnormality Close_Abnormality Unknown Offline
    private String smartDevStatus;
    //外部供电状态 0：正常供电  1：断电
    private int exPowerState;
    //蜂鸣器音量 1~4 级
    private int beepVolume;
    //外部声光开关 true: 打开 false: 关闭
    private boolean alarmLedIndication;
    //外部供电检测时间，用于外部分钟/小时电池，大于此时间时上报电源断电
    //只有USPL类型无线板配置有效
    private int exPowerCheck;
    //继电器使能
    private int relayEnable;
    //继电器索引
    private int relayIndex;
    //是否独立报警：true、false
    private boolean viaTrace;

    //1:OPEN-CLOSED 2:END-OF-LINE 3:BALANCED 4:DOUBLE END-OF-LINE
    private String inputType;

    /**
     * Area numbers and area names are two separate lists; nothing in this class keeps them the
     * same length or in matching order, so code pairing areaNumber.get(i) with areaName.get(i)
     * must check both sizes first.
     */
    private List<Integer> areaNumber;
    private List<String> areaName;

    private String sensorType;
    //报警类型：0、panic：紧急报警，1、Fire:火灾报警，2、Intruder：非法入侵报警，3、GAS：气体泄露，4、waterLeakage 水浸
    private String alarmType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public List<Integer> getSubSystems() {
        return subSystems;
    }

    public void setSubSystems(List<Integer> subSystems) {
        this.subSystems = subSystems;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShortAddr() {
        return shortAddr;
    }

    public void setShortAddr(int shortAddr) {
        this.shortAddr = shortAddr;
    }

    public int getMac() {
        return mac;
    }

    public void setMac(int mac) {
        this.mac = mac;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    /**
     * Percent values are not clamped; 120 or -1 are kept as given.
     */
    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    /**
     * The state code is text; "2" means not detected, which differs from null, the result when no
     * state was ever set.
     */
    public String getDoorState() {
        return doorState;
    }

    public void setDoorState(String doorState) {
        this.doorState = doorState;
    }

    /**
     * 0 means online and 1 offline, so a part whose online value was never set reads 0 and looks
     * online; test the online case with getOnline() == 0.
     */
    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /**
     * Returns the tamper state as a string here, unlike the int tamper of ArcDeviceInfo, so
     * compare with "1".equals(getTamper()), which also handles null.
     */
    public String getTamper() {
        return tamper;
    }

    public void setTamper(String tamper) {
        this.tamper = tamper;
    }

    public boolean isExtAlarmEnable() {
        return extAlarmEnable;
    }

    public void setExtAlarmEnable(boolean extAlarmEnable) {
        this.extAlarmEnable = extAlarmEnable;
    }

    public boolean isLedIndication() {
        return ledIndication;
    }

    public void setLedIndication(boolean ledIndication) {
        this.ledIndication = ledIndication;
    }

    public boolean isBeepIndication() {
        return beepIndication;
    }

    public void setBeepIndication(boolean beepIndication) {
        this.beepIndication = beepIndication;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    /**
     * The 0 to 4 range from the field comment is not enforced; 5 or -1 is stored as given.
     */
    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Likewise accepts values outside 0 to 2 without complaint.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isVolumeTest() {
        return volumeTest;
    }

    public void setVolumeTest(boolean volumeTest) {
        this.volumeTest = volumeTest;
    }

    public double getTemperature() {
        return temperature;
    }

    /**
     * temperature and ambientTemperature are separate doubles; an unset one reads 0.0, which is
     * also a plausible reading, so 0.0 alone does not show that a value was reported.
     */
    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getAmbientTemperature() {
        return ambientTemperature;
    }

    public void setAmbientTemperature(double ambientTemperature) {
        this.ambientTemperature = ambientTemperature;
    }

    public boolean isSosEnable() {
        return sosEnable;
    }

    public void setSosEnable(boolean sosEnable) {
        this.sosEnable = sosEnable;
    }

    public String getDefenceAreaType() {
        return defenceAreaType;
    }

    public void setDefenceAreaType(String defenceAreaType) {
        this.defenceAreaType = defenceAreaType;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * One int serves two uses per the field comment: in tool test mode only 1, 2 or 3 minutes fit,
     * while for voice configuration the value is a voice id such as 17; this setter cannot tell
     * which use applies, so the caller must choose a value that matches the current flow.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEnableDelay() {
        return enableDelay;
    }

    /**
     * Takes seconds, so a two-minute arming delay is passed as 120; setDisableDelay below uses the
     * same unit.
     */
    public void setEnableDelay(int enableDelay) {
        this.enableDelay = enableDelay;
    }

    public int getDisableDelay() {
        return disableDelay;
    }

    public void setDisableDelay(int disableDelay) {
        this.disableDelay = disableDelay;
    }

    public boolean isFullDayAlarm() {
        return fullDayAlarm;
    }

    public void setFullDayAlarm(boolean fullDayAlarm) {
        this.fullDayAlarm = fullDayAlarm;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(boolean recordEnable) {
        this.recordEnable = recordEnable;
    }

    public List<Integer> getRecordChannels() {
        return recordChannels;
    }

    /**
     * recordEnable and the channel list are independent: the list may hold channels while
     * recordEnable is false, and nothing here clears one when the other changes.
     */
    public void setRecordChannels(List<Integer> recordChannels) {
        this.recordChannels = recordChannels;
    }

    public boolean isDelayEnable() {
        return delayEnable;
    }

    public boolean isTestEnable() {
        return testEnable;
    }

    /**
     * testEnable and testFunctionType are set separately; a type string such as "sensitivity" or
     * "volume" is kept even while testEnable is false.
     */
    public void setTestEnable(boolean testEnable) {
        this.testEnable = testEnable;
    }

    public String getTestFunctionType() {
        return testFunctionType;
    }

    public void setTestFunctionType(String testFunctionType) {
        this.testFunctionType = testFunctionType;
    }

    private int heartbeatInterval;//部件心跳时间间隔(s)

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    private int heartbeatOfflineTimes;//离线报警次数,0表示不报

    public int getHeartbeatOfflineTimes() {
        return heartbeatOfflineTimes;
    }

    public void setHeartbeatOfflineTimes(int heartbeatOfflineTimes) {
        this.heartbeatOfflineTimes = heartbeatOfflineTimes;
    }

    /**
     * Reads the same delayEnable field as isDelayEnable; setDelayEnable writes it for both.
     */
    public boolean getDelayEnable() {
        return delayEnable;
    }

    public void setDelayEnable(boolean delayEnable) {
        this.delayEnable = delayEnable;
    }

    public List<String> getArmProfile() {
        return armProfile;
    }

    public void setArmProfile(List<String> armProfile) {
        this.armProfile = armProfile;
    }

    /**
     * Meaning is by position as listed on the field, so read index 2 only after checking size() >=
     * 3; a shorter list throws IndexOutOfBoundsException and an unset one is null.
     */
    public List<Integer> getBellEnable() {
        return bellEnable;
    }

    public void setBellEnable(List<Integer> bellEnable) {
        this.bellEnable = bellEnable;
    }

    /**
     * 1 is on and 0 off, so an unset value reads as off.
     */
    public int getExternalAlarm() {
        return externalAlarm;
    }

    public void setExternalAlarm(int externalAlarm) {
        this.externalAlarm = externalAlarm;
    }

    public String getSmartDevStatus() {
        return smartDevStatus;
    }

    /**
     * Status names are exact strings compared with equals, which is case-sensitive;
     * "Open_Abnormality" is distinct from "Open".
     */
    public void setSmartDevStatus(String smartDevStatus) {
        this.smartDevStatus = smartDevStatus;
    }

    /**
     * 0 is normal supply, so a part never given a value also reads as powered normally.
     */
    public int getExPowerState() {
        return exPowerState;
    }

    public void setExPowerState(int exPowerState) {
        this.exPowerState = exPowerState;
    }

    public int getBeepVolume() {
        return beepVolume;
    }

    /**
     * Levels run 1 to 4 per the field comment, so 0, the value of an unset field, lies outside
     * that range; nothing here rejects it.
     */
    public void setBeepVolume(int beepVolume) {
        this.beepVolume = beepVolume;
    }

    public boolean getAlarmLedIndication() {
        return alarmLedIndication;
    }

    public void setAlarmLedIndication(boolean alarmLedIndication) {
        this.alarmLedIndication = alarmLedIndication;
    }

    public int getExPowerCheck() {
        return exPowerCheck;
    }

    public void setExPowerCheck(int exPowerCheck) {
        this.exPowerCheck = exPowerCheck;
    }

    /**
     * ledEnable and ledIndication are separate fields with separate accessors; setting one leaves
     * the other unchanged.
     */
    public boolean getLedEnable() {
        return ledEnable;
    }

    public void setLedEnable(boolean ledEnable) {
        this.ledEnable = ledEnable;
    }

    public int getRelayEnable() {
        return relayEnable;
    }

    /**
     * Takes an int, unlike most other switches in this class, which are booleans.
     */
    public void setRelayEnable(int relayEnable) {
        this.relayEnable = relayEnable;
    }

    public int getRelayIndex() {
        return relayIndex;
    }

    public void setRelayIndex(int relayIndex) {
        this.relayIndex = relayIndex;
    }

    public void setViaTrace(boolean viaTrace) {
        this.viaTrace = viaTrace;
    }

    public boolean getViaTrace() {
        return viaTrace;
    }

    /**
     * Stores the list reference, so later edits to the caller's list are seen through
     * getAreaNumber.
     */
    public void setAreaNumber(List<Integer> areaNumber) {
        this.areaNumber = areaNumber;
    }

    public List<Integer> getAreaNumber() {
        return areaNumber;
    }

    public void setAreaName(List<String> areaName) {
        this.areaName = areaName;
    }

    public List<String> getAreaName() {
        return areaName;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getInputType() {
        return inputType;
    }

    /**
     * Holds the code as text, so the END-OF-LINE case is "2", compared with equals rather than ==.
     */
    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }
}
