/*
 * Describes a gateway entry: type, serial, name, associated xvrSN and capability type.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class GatewayInfo implements Serializable {
    private int type;
    private String sn;
    private String name;
    private String xvrSN;
    private String capType;

    public int getType() {
        return type;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getXvrSN() {
        return xvrSN;
    }

    public String getCapType() {
        return capType;
    }

    public GatewayInfo() {
    }

    /**
     * The argument order is sn, name, type, capType, xvrSN, which differs from the field order.
     * Keep it when adding callers.
     */
    public GatewayInfo(String sn, String name, int type, String capType, String xvrSN) {
        this.sn = sn;
        this.name = name;
        this.type = type;
        this.capType = capType;
        this.xvrSN = xvrSN;
    }

    /** A group header row (sn null, type -1). */
    public GatewayInfo(String sn, String name, int type) {
        // Delegates with capType and xvrSN null. Nothing here forces sn to be null or type to be
        // -1.
        this(sn, name, type, null, null);
    }

    public void setXvrSN(String xvrSN) {
        this.xvrSN = xvrSN;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setCapType(String capType) {
        this.capType = capType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
