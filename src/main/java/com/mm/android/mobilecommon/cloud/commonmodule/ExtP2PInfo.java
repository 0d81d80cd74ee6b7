package com.mm.android.mobilecommon.cloud.commonmodule;

/** An extra port of the device to reach through the P2P tunnel (e.g. its RTSP port). */
public class ExtP2PInfo {
    private int dstPort;

    public int getDstPort() {
        return dstPort;
    }

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }
}
