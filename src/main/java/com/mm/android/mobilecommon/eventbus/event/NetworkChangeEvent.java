/*
 * Event with the fixed code network_change that reports a domain name, a reason text and whether
 * the network is available, all fixed at construction with no setters.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class NetworkChangeEvent extends BaseEvent {
    /** Whether the download screen still has to warn about a mobile network. */
    public static boolean mIsShowDownloadNetworkTip = true;

    private String domainName;
    private String reason;
    private boolean netAvailable;

    public NetworkChangeEvent(String domainName, String reason, boolean netAvailable) {
        super("network_change");
        this.domainName = domainName;
        this.reason = reason;
        this.netAvailable = netAvailable;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getReason() {
        return reason;
    }

    public boolean isNetAvailable() {
        return netAvailable;
    }
}
