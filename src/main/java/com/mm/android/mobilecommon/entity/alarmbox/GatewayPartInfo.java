/*
 * Describes a part attached to a gateway: serial, type, name and online flag as an int.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class GatewayPartInfo implements Serializable {
    private String sn;
    private int type;
    private String name;
    private int online;

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getOnline() {
        return online;
    }

    public GatewayPartInfo() {
    }

    /**
     * The argument order is sn, name, type, online.
     */
    public GatewayPartInfo(String sn, String name, int type, int online) {
        this.sn = sn;
        this.name = name;
        this.type = type;
        this.online = online;
    }

    /**
     * The only setter, so online status can be refreshed without rebuilding the object.
     */
    public void setOnline(int online) {
        this.online = online;
    }
}
