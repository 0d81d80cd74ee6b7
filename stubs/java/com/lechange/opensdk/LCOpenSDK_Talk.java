package com.lechange.opensdk;

import com.company.NetSDK.INetSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Open SDK stand-in: talk session; it talks to a device logged in through the device SDK stand-in.
/**
 * playTalkWithJsonString takes the talker as JSON; a talker whose login handle ("...andle": n)
 * belongs to a logged-in device starts (the listener hears "4", type 0), any other fails ("1",
 * type 0). Sampling and sound only change state here: the machine has no audio device.
 */
public class LCOpenSDK_Talk {
    private LCOpenSDK_TalkerListener listener;
    private boolean talking;
    private boolean sampling;
    private boolean sound;
    private int enhanceMode;

    public void setListener(LCOpenSDK_TalkerListener talkerListener) {
        listener = talkerListener;
    }

    public void setSEnhanceMode(int mode) {
        enhanceMode = mode;
    }

    public int playTalkWithJsonString(String json) {
        Matcher m = Pattern.compile("\"\\w*andle\"\\s*:\\s*\"?(\\d+)").matcher(json == null ? "" : json);
        talking = m.find() && INetSDK.isLoggedIn(Long.parseLong(m.group(1)));
        LCOpenSDK_TalkerListener l = listener;
        if (l != null) {
            l.onTalkResult(talking ? "4" : "1", 0);
        }
        return talking ? 0 : -1;
    }

    public int stopTalk() {
        talking = false;
        sampling = false;
        return 0;
    }

    public boolean startSampleAudio() {
        sampling = talking;
        return sampling;
    }

    public boolean stopSampleAudio() {
        sampling = false;
        return true;
    }

    public boolean playSound() {
        sound = true;
        return true;
    }

    public boolean stopSound() {
        sound = false;
        return true;
    }
}
