package com.mm.android.playmodule.talker;

/**
 * A talk through the cloud (RTSP).
 */
public class RTSPTalker extends BaseTalker {

    private final RTSPTalkerParam param;

    public RTSPTalker(RTSPTalkerParam param) {
        this.param = param;
    }
}
