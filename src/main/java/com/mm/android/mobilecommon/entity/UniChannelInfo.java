/*
 * Describes a channel: name, identifiers, sharing, state, ability, encryption, cloud-storage state
 * and a free map of extra attributes. Most fields have setters only; name, uuid and shareState
 * also have getters.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UniChannelInfo implements Serializable {
    private String name;
    private String uuid;
    /**
     * shareState and share are separate fields. Setting one never updates the other, so callers
     * must keep them consistent.
     */
    private int shareState;
    private boolean share;
    private String state;
    private String backgroudImgURL;
    private String deviceSnCode;
    private int index;
    private String deviceUuid;
    private String ability;
    private int encrypt;

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public int getShareState() {
        return shareState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setBackgroudImgURL(String backgroudImgURL) {
        this.backgroudImgURL = backgroudImgURL;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public enum CloudStorageState {
        NoneOpen, Useing, Fail
    }
    /**
     * Stays null until setCloudStorageState is called; nothing infers it from other fields.
     */
    private CloudStorageState cloudStorageState;

    public void setCloudStorageState(CloudStorageState cloudStorageState) {
        this.cloudStorageState = cloudStorageState;
    }

    /** Extra attributes by name (e.g. Share.ShareFunctions). */
    private final java.util.HashMap<String, Object> extandAttributes = new java.util.HashMap<>();

    /**
     * Replaces any earlier value under the same key; HashMap accepts null keys and values. For the
     * object to serialize, each stored value must itself be serializable.
     */
    public void setExtandAttributeValue(String key, Object value) {
        extandAttributes.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a stored null. The caller casts the Object to
     * the type it stored.
     */
    public Object getExtandAttributeValue(String key) {
        return extandAttributes.get(key);
    }
}
