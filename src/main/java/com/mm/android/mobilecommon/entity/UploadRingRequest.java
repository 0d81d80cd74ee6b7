/*
 * Describes a ringtone upload: name, URL, relate type and an audio type. Name, URL and relate type
 * can be both set and read.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UploadRingRequest implements Serializable {
    private String name;
    /**
     * Has a getter but no setter, so it reads 0 unless filled from outside. setType sets the
     * separate type field and does not change this value.
     */
    private int ringType;
    private String url;
    private com.mm.android.mobilecommon.entity.db.Device.RelateType relateType;

    public String getName() {
        return name;
    }

    public int getRingType() {
        return ringType;
    }

    public String getUrl() {
        return url;
    }

    public com.mm.android.mobilecommon.entity.db.Device.RelateType getRelateType() {
        return relateType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRelateType(com.mm.android.mobilecommon.entity.db.Device.RelateType relateType) {
        this.relateType = relateType;
    }

    public enum RingType {
        aac
    }
    /**
     * Independent of ringType: setting it leaves getRingType unchanged.
     */
    private RingType type;

    public void setType(RingType type) {
        this.type = type;
    }
}
