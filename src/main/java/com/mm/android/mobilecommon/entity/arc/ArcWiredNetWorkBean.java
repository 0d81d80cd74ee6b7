/*
 * Holds a wired network setup: the DHCP switch, the address, mask and gateway as strings, and a
 * list of DNS server strings, each with a setter and getter.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

import java.util.List;

public class ArcWiredNetWorkBean implements Serializable {
    private boolean dhcpEnable;
    /**
     * No format check is made on any address string, so whatever text is set is returned
     * unchanged.
     */
    private String ipAddress;
    private String subnetMask;
    private String defaultGateway;
    private List<String> dnsServers;

    public void setDhcpEnable(boolean dhcpEnable) {
        this.dhcpEnable = dhcpEnable;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    public void setDnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
    }

    /**
     * getDhcpEnable and isDhcpEnable both read the same field, so they always agree.
     */
    public boolean getDhcpEnable() {
        return dhcpEnable;
    }

    public boolean isDhcpEnable() {
        return dhcpEnable;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public List<String> getDnsServers() {
        return dnsServers;
    }
}
