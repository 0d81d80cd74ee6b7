package com.lechange.opensdk;

// Open SDK stand-in: talk listener; callers override what they need.
public class LCOpenSDK_TalkerListener {
    public void onTalkResult(String code, int type) {
    }

    public void onStreamLogInfo(String info) {
    }

    public void onProgressStatus(String status) {
    }
}
