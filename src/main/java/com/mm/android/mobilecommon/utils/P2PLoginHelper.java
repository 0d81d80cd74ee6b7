package com.mm.android.mobilecommon.utils;

/**
 * Reads the device login error codes of a P2P login.
 */
public class P2PLoginHelper {

    /** Wrong password; the device still accepts tries (the codes ErrorHelper shows as a login error). */
    public static final int DEV_PWD_ERROR = 201;
    /** Unknown user name. */
    public static final int DEV_USER_ERROR = 217;
    /** Wrong password, and the device has locked the account for a while. */
    public static final int DEV_PWD_ERROR_LOCKED = 205;

    private P2PLoginHelper() {
    }

    public static boolean isDevPwdError(int errorCode) {
        // the device SDK's own code for a locked account, as ErrorHelper reads it
        return isDevPwdErrorWithoutUnlock(errorCode) || errorCode == DEV_PWD_ERROR_LOCKED || errorCode == -2147483544;
    }

    /** A password error that has not (yet) locked the account. */
    public static boolean isDevPwdErrorWithoutUnlock(int errorCode) {
        // also the device SDK's own wrong password and unknown user codes (a direct login)
        return errorCode == DEV_PWD_ERROR || errorCode == DEV_USER_ERROR || errorCode == -2147483548 || errorCode == -2147483547;
    }
}
