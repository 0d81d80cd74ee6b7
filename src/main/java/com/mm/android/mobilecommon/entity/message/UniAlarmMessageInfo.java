/*
 * Carries one alarm message: device and child ids, names, sensor and area details, image info and
 * picture URLs, on top of the fields inherited from UniMessageInfo. Identity rests only on the
 * inherited getId(): equals compares ids, and hashCode is built from the id alone, so two messages
 * with the same id count as equal whatever their other fields hold. The alarm type getter turns
 * null or empty into "". clone() copies the object through super.clone() and then gives the copy
 * its own picture-URL list, so adding or removing URLs on one side does not affect the other.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UniAlarmMessageInfo extends UniMessageInfo{

    private String mUniAlarmMessageType;
	private String deviceId;
    private String childId;
    private String name;
    private boolean mHasLinkage;
    private String mDescription;
    private int queryFlag;
    private String childType;
    private String region;
    private long recordId;
    private String remark;
    private String nickName;
    private String sensorName;
    private String areaName;
    private String sensorSN;
    private String talkTime;
    private String imageInfo;
    private String srcImageArray;
    private String imageDescOffset;
    private String endState;
    /**设备的CloudDevice对象的类型*/
    private int cloudDeviceType;

    /**
     * Starts as an empty ArrayList; the setter stores the caller's list by reference and does not
     * copy it.
     */
    private List<String> picurlArray = new ArrayList<>();

    public List<String> getPicurlArray() {
    	return picurlArray;
    }

    public void setPicurlArray(List<String> picArrayObj) {
    	picurlArray = picArrayObj;
    }
    
    public String getDeviceId() {
    	return deviceId;
    }
    
    public void setDeviceId(String deviceId) {
    	this.deviceId = deviceId;
    }
    
    public String getChildId() {
    	return childId;
    }
    
    public void setChildId(String channelId) {
    	this.childId = channelId;
    }
    
    public String getName() {
    	return name;
    }
    
    public void setName(String name) {
    	this.name = name;
    }
    
    public String getAlarmMessageType() {
		// Both null and "" come back as "", so callers can compare the result without a null
		// check.
		return TextUtils.isEmpty(mUniAlarmMessageType)?"":mUniAlarmMessageType;
    }
    
    public void setAlarmMessageType(String alarmMessageType) {
    	this.mUniAlarmMessageType = alarmMessageType;
    }

    public boolean hasLinkage() {
    	return mHasLinkage;
    }

    public void setHasLinkage(boolean linAage) {
    	this.mHasLinkage = linAage;
    }

    public String getDescription() {
    	return mDescription;
    }

    public void setDescription(String desc) {
    	this.mDescription = desc;
    }

    public int getQueryFlag() {
    	return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
    	this.queryFlag = queryFlag;
    }
    
    public String getChildType() {
    	return childType;
    }
    
    public void setChildType(String channelType) {
    	this.childType = channelType;
    }
    
    public String getRegion() {
    	return region;
    }
    
    public void setRegion(String region) {
    	this.region = region;
    }
    
    public long getRecordId() {
    	return recordId;
    }
    
    public void setRecordId(long recordId) {
    	this.recordId = recordId;
    }
    
    public String getRemark() {
    	return remark;
    }
    
    public void setRemark(String remark) {
    	this.remark = remark;
    }
    
    public String getNickName() {
    	return nickName;
    }
    
    public void setNickName(String nickName) {
    	this.nickName = nickName;
    }
    
    public String getSensorName() {
    	return sensorName;
    }
    
    public void setSensorName(String sensorName) {
    	this.sensorName = sensorName;
    }
    
    public String getAreaName() {
    	return areaName;
    }
    
    public void setAreaName(String areaName) {
    	this.areaName = areaName;
    }

    public String getSensorSN() {
    	return sensorSN;
    }

    public void setSensorSN(String sensorSN) {
    	this.sensorSN = sensorSN;
    }

    public String getTalkTime() {
    	return talkTime;
    }

    public void setTalkTime(String talkTime) {
    	this.talkTime = talkTime;
    }

    public String getEndState() {
    	return endState;
    }

    public void setEndState(String endState) {
    	this.endState = endState;
    }

    public String getImageInfo() {
    	return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
    	this.imageInfo = imageInfo;
    }
    
    public String getSrcImageArray() {
    	return srcImageArray;
    }
    
    public void setSrcImageArray(String srcImageArray) {
    	this.srcImageArray = srcImageArray;
    }
    
    public String getImageDescOffset() {
    	return imageDescOffset;
    }
    
    public void setImageDescOffset(String imageDescOffset) {
    	this.imageDescOffset = imageDescOffset;
    }

    public int getCloudDeviceType() {
    	return cloudDeviceType;
    }
    
    public void setCloudDeviceType(int cloudDeviceType) {
    	this.cloudDeviceType = cloudDeviceType;
    }
    
    @Override
    public int hashCode() {
    	// Over the id alone, as equals compares only the id, so equal messages hash alike.
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + (int) (getId() ^ (getId() >>> 32));
    	return result;
    }

    @Override
    public boolean equals(Object obj) {
    	if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means an instance of a subclass never equals an instance of this
		// class, even when the ids match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		UniAlarmMessageInfo other = (UniAlarmMessageInfo) obj;
		// Same as other.getId() == this.getId(); no other field takes part.
		return!(other.getId() != this.getId());
    }

    @Override
	public Object clone() {
		UniAlarmMessageInfo o = null;
		try {
			// If super.clone() throws, o stays null and null is returned.
			o = (UniAlarmMessageInfo) super.clone();
			if(picurlArray != null){
				// The cast assumes the stored list is an ArrayList. If the setter stored some
				// other List, the cast throws, the catch below swallows it, and the copy still
				// shares the original list. The clone is shallow: the URL strings themselves are
				// shared.
				List<String> picUrlList = (List<String>) ((ArrayList<String>) picurlArray).clone();
				o.setPicurlArray(picUrlList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o;
	}

}
