/*
 * Carries a status snapshot of one device: identity, battery and power source, tamper flag, Wi-Fi
 * and cellular signal levels, link states for Ethernet, Wi-Fi and cellular, 3G usage totals,
 * per-module AlarmPartEntity entries, SIM entries and a software version. Values go in and out
 * through plain getters and setters that store whatever they are given, and toString joins most
 * fields into one line for logging. The class is Serializable, so both lists and their elements
 * must be serializable at runtime for writing an instance to succeed.
 */
package com.mm.android.mobilecommon.entity.arc;

import com.mm.android.mobilecommon.entity.alarmbox.SimInfoBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;

import java.io.Serializable;
import java.util.List;

public class ArcDeviceInfo implements Serializable {
    //设备id
    private String deviceId;
    //设备名称
    private String name;
    //电池电量百分比
    private int batteryPercent;
    //供电方式：0：直流供电
    //1：交流供电
    private int powerType;
    //防拆报警 0-防拆报警未触发
    //1-防拆报警被触发
    private int tamper;

    //WiFi信号强度，范围0-5
    //0：无效 -1 ~ -35
    //1：极差 -35以下 小于35以下
    //2：较差 -35到45 大于等于35小于45
    //3：一般 -40到55 大于等于45小于55
    //4：良好 -40到70 大于等于55小于70
    //5：极好 -70以上 大于等于70
    private int wifiIntensity;
    //wify信号强度
    private int wifiSignal;
    //3G信号强度，范围0-5
    //0：无效
    //1：极差
    //2：较差
    //3：一般
    //4：良好
    //5：极好
    private int cellulSignal;
    //范围：[0,100]
    private int cellulIntensity;
    //0：未检测 1：连接 2：未连接
    private String ethState;
    //0：未检测 1：连接 2：未连接
    private String wifiState;
    //0：未检测 1：连接 2：未连接
    private String cellularState;
    //当前设备3G模块使用的总流量，单位：kb
    private int thirdGFlux;
    //当前设备3G模块使用的总时长，单位：分钟
    private int thirdGfluxByTime;

    //设备各模块信息
    private List<AlarmPartEntity> systemInfoList;
    //SIM卡信息列表,保留
    private List<SimInfoBean> simInfo;
    //软件版本号
    private String version;

    /**
     * Read and written only through getCurrIntoNet and setCurrIntoNet; no other member of this
     * class uses it.
     */
    private String currIntoNet;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public int getPowerType() {
        return powerType;
    }

    /**
     * Any int is stored; only 0 and 1 are described, and since an unset int field reads 0, a
     * freshly built object reports DC power before any value has been set.
     */
    public void setPowerType(int powerType) {
        this.powerType = powerType;
    }

    public int getWifiIntensity() {
        return wifiIntensity;
    }

    /**
     * No range check: the field comment allows 0 to 5, yet a value such as 7 is stored and
     * returned unchanged, so code that maps the level to a display needs its own bounds check.
     */
    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public int getWifiSignal() {
        return wifiSignal;
    }

    public void setWifiSignal(int wifiSignal) {
        this.wifiSignal = wifiSignal;
    }

    public int getCellulSignal() {
        return cellulSignal;
    }

    public void setCellulSignal(int cellulSignal) {
        this.cellulSignal = cellulSignal;
    }

    public int getCellulIntensity() {
        return cellulIntensity;
    }

    public void setCellulIntensity(int cellulIntensity) {
        this.cellulIntensity = cellulIntensity;
    }

    /**
     * Returns the state as text, so the connected case is tested as "1".equals(getEthState()),
     * which also gives false rather than throwing when the state was never set; the Wi-Fi and
     * cellular state getters below work the same way.
     */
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

    public int getThirdGFlux() {
        return thirdGFlux;
    }

    public void setThirdGFlux(int thirdGFlux) {
        this.thirdGFlux = thirdGFlux;
    }

    public int getThirdGfluxByTime() {
        return thirdGfluxByTime;
    }

    public void setThirdGfluxByTime(int thirdGfluxByTime) {
        this.thirdGfluxByTime = thirdGfluxByTime;
    }

    public List<AlarmPartEntity> getSystemInfoList() {
        return systemInfoList;
    }

    public void setSystemInfoList(List<AlarmPartEntity> systemInfoList) {
        this.systemInfoList = systemInfoList;
    }

    public List<SimInfoBean> getSimInfo() {
        return simInfo;
    }

    public void setSimInfo(List<SimInfoBean> simInfo) {
        this.simInfo = simInfo;
    }

    public int getTamper() {
        return tamper;
    }

    /**
     * Tamper is an int here, 0 or 1 per the field comment, and an unset object reads 0.
     */
    public void setTamper(int tamper) {
        this.tamper = tamper;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCurrIntoNet() {
        return currIntoNet;
    }

    public void setCurrIntoNet(String currIntoNet) {
        this.currIntoNet = currIntoNet;
    }

    /**
     * Builds the text by string concatenation in field declaration order, wrapping string fields
     * in single quotes; a null field prints as null and the two lists print through their own
     * toString, so a device with no systemInfoList shows systemInfoList=null.
     */
    @Override
    public String toString() {
        return "ArcDeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", batteryPercent=" + batteryPercent +
                ", powerType=" + powerType +
                ", tamper=" + tamper +
                ", wifiIntensity=" + wifiIntensity +
                ", wifiSignal=" + wifiSignal +
                ", cellulSignal=" + cellulSignal +
                ", cellulIntensity=" + cellulIntensity +
                ", ethState='" + ethState + '\'' +
                ", wifiState='" + wifiState + '\'' +
                ", cellularState='" + cellularState + '\'' +
                ", thirdGFlux=" + thirdGFlux +
                ", thirdGfluxByTime=" + thirdGfluxByTime +
                ", systemInfoList=" + systemInfoList +
                ", simInfo=" + simInfo +
                ", version='" + version + '\'' +
                '}';
    }
}
