package com.mm.android.mobilecommon.eventbus.event.account;

/** Result of a third-party sign-in: action tells the step, code the authorisation code. */
public class FacebookAuthResultEvent {
    private String action;
    private String code;

    public FacebookAuthResultEvent(String action, String code) {
        this.action = action;
        this.code = code;
    }

    public String getAction() {
        return action;
    }

    public String getCode() {
        return code;
    }
}
