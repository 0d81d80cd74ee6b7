package com.mm.android.mobilecommon.dmss.event;

/** Result of reading a device's video key: did the device, cid the channel, vk the key. */
public class VKEvent {
    private int did;
    private int cid;
    private String vk;

    public VKEvent(int did, String vk) {
        this(did, -1, vk);
    }

    public VKEvent(int did, int cid, String vk) {
        this.did = did;
        this.cid = cid;
        this.vk = vk;
    }

    public int getDid() {
        return did;
    }

    public int getCid() {
        return cid;
    }

    public String getVk() {
        return vk;
    }

    @Override
    public String toString() {
        return "VKEvent{did=" + did + ", cid=" + cid + ", vk=" + vk + "}";
    }
}
