/*
 * Collects client details (OS and OS version, type, version, mode, network, ISP, country) and a
 * list of device ids into one serializable record. Every field has a setter and none has a getter,
 * so the shown code cannot read them back.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class P2PPolicy implements Serializable {
    /**
     * Field names use snake_case; a serializer that writes fields by name emits them exactly as
     * written here.
     */
    private String client_os;
    private String client_type;
    private String client_version;
    private String net;
    private String[] did;

    public void setClient_os(String client_os) {
        this.client_os = client_os;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setNet(String net) {
        this.net = net;
    }

    /**
     * Stores the array reference, not a copy, so later changes to the caller's array show up here.
     */
    public void setDid(String[] did) {
        this.did = did;
    }
    private String country;

    public void setCountry(String country) {
        this.country = country;
    }
    private String client_os_version;
    private String client_mode;
    private String isp;

    public void setClient_os_version(String client_os_version) {
        this.client_os_version = client_os_version;
    }

    public void setClient_mode(String client_mode) {
        this.client_mode = client_mode;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }
}
