package com.mm.audiotalk.target;

// Audio talk stand-in: the device end of a talk.
public class DeviceTalkTarget {
    long loginHandle;
    boolean autoDecideParam;
    int packType;
    boolean talkWithChannel;
    int talkChannel;

    public void setLoginHandle(long handle) {
        loginHandle = handle;
    }

    public void setAutoDecideParam(boolean auto) {
        autoDecideParam = auto;
    }

    public void setPackType(int type) {
        packType = type;
    }

    public void setTalkWithChannel(boolean withChannel) {
        talkWithChannel = withChannel;
    }

    public void setTalkChannel(int channel) {
        talkChannel = channel;
    }

    public long getLoginHandle() {
        return loginHandle;
    }
}
