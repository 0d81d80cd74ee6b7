package com.mm.audiotalk;

import com.company.NetSDK.INetSDK;
import com.mm.audiotalk.target.DeviceTalkTarget;

// Audio talk stand-in: a talk to a device logged in through the device SDK stand-in.
/** startTalk and stopTalk return 1 on success and 0 on failure. */
public class AudioTalker {
    private final DeviceTalkTarget target;
    private boolean talking;
    private boolean sampling;
    private int enhanceMode;

    public AudioTalker(DeviceTalkTarget target) {
        this.target = target;
    }

    public void setSEnhanceMode(int mode) {
        enhanceMode = mode;
    }

    public int startTalk() {
        talking = INetSDK.isLoggedIn(target.getLoginHandle());
        return talking ? 1 : 0;
    }

    public int stopTalk() {
        if (!talking) {
            return 0;
        }
        talking = false;
        sampling = false;
        return 1;
    }

    public boolean startSampleAudio() {
        sampling = talking;
        return sampling;
    }

    public boolean stopSampleAudio() {
        sampling = false;
        return true;
    }
}
