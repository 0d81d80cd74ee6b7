/*
 * Event for the fingerprint sign-in flow, where the constants are the codes passed to the
 * constructor. Each constant's value equals its own name, so a code read from a log matches the
 * constant name directly.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Fingerprint sign-in step, told by its code. */
public class FingerAuthEvent extends BaseEvent {
    public static final String FP_STOP_AUTH = "FP_STOP_AUTH";
    public static final String FP_FORBIT_FP = "FP_FORBIT_FP";
    /**
     * FP_ACT_ codes come as SUCCESS, FAILED and ERROR plus one dialog-close-back code; the FP_LG_
     * codes below follow the same pattern.
     */
    public static final String FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK = "FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK";
    public static final String FP_ACT_PWD_SUCCESS = "FP_ACT_PWD_SUCCESS";
    public static final String FP_ACT_PWD_FAILED = "FP_ACT_PWD_FAILED";
    public static final String FP_ACT_PWD_ERROR = "FP_ACT_PWD_ERROR";
    public static final String FP_DEVICE_LOCKED = "FP_DEVICE_LOCKED";
    public static final String FP_TO_CANCEL_DIALOG = "FP_TO_CANCEL_DIALOG";
    public static final String FP_FIRST_OPEN_DIALOG_FINISH = "FP_FIRST_OPEN_DIALOG_FINISH";
    public static final String FP_FIRST_OPEN_DIALOG = "FP_FIRST_OPEN_DIALOG";
    public static final String FP_TO_LOGIN_ACTIVITY = "FP_TO_LOGIN_ACTIVITY";
    public static final String FP_LG_SUCCESS_DIALOG_CLOSE_BACK = "FP_LG_SUCCESS_DIALOG_CLOSE_BACK";
    public static final String FP_LG_ERROR_DIALOG_CLOSE_BACK = "FP_LG_ERROR_DIALOG_CLOSE_BACK";
    public static final String FP_LG_SUCCESS = "FP_LG_SUCCESS";
    public static final String FP_LG_FAILED = "FP_LG_FAILED";
    public static final String FP_LG_ERROR = "FP_LG_ERROR";
    public static final String FP_IDENTITY_CANCEL = "FP_IDENTITY_CANCEL";

    /**
     * Any string is accepted; nothing checks that the code is one of the constants above.
     */
    public FingerAuthEvent(String code) {
        super(code);
    }
}
