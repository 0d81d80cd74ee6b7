package com.company.NetSDK;

import java.io.Serializable;

/**
 * Plain field holder. Serialization depends on serialVersionUID, so changing it makes previously
 * serialized instances fail to deserialize.
 */
public class NET_CFG_TELESCOPE_OPTIONS_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	//////////////OSD设置/////////////////
	// OSD设置
	public boolean bOsdSet;
	// 冷暖热点
	public int emHotColdPoint;
	// 单位
	public int emRangeUnit;
	// 屏幕开关
	public int emScreenSwitch;
	// 目标检索
	public int emTargetChk;
	// 起火点检索
	public int emFireChk;
	// 场景模式
	public int emSceneMode;
	// 蜂鸣器控制
	public int emBuzzerCtrl;
	// 测距模式
	public	int emRangeMode;

	public int nAutoSleep;
	public int nAutoShutdown;
	//////////////远程控制/////////////////
	//激光控制
	public boolean bLaserCtrl;
	//测距控制
	public boolean bRangeCtrl;
	//WIFI控制
	public boolean bWIFICtrl;
}
