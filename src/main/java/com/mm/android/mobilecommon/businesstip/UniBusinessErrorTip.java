package com.mm.android.mobilecommon.businesstip;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * The text shown for a failed business call, chosen by the app's error code.
 */
public class UniBusinessErrorTip {

    /** Wrong device password (device login). */
    public static final int DEVICE_PASSWORD_ERROR = 3;
    /** No network or the network failed. */
    public static final int NETWORK_ERROR = 11;
    /** Wrong or expired verification code. */
    public static final int VALID_CODE_ERROR = 2026;
    /** Wrong account password. */
    public static final int ACCOUNT_PASSWORD_ERROR = 2027;

    private UniBusinessErrorTip() {
    }

    /** String resource of an error code. */
    public static int getErrorTipInt(int errorCode) {
        switch (errorCode) {
            case DEVICE_PASSWORD_ERROR:
            case ACCOUNT_PASSWORD_ERROR:
                return R.string.mobile_common_bec_account_password_error;
            case NETWORK_ERROR:
                return R.string.mobile_common_bec_common_network_unusual;
            case VALID_CODE_ERROR:
                return R.string.mobile_common_bec_user_valid_error;
            default:
                return R.string.mobile_common_bec_operate_fail;
        }
    }

    public static String getErrorTip(int errorCode, Context context, int... codesByNumber) {
        return context.getString(getErrorTipInt(errorCode));
    }

    /**
     * The text of a business exception: the description it carries when its code is unknown (and not listed in
     * codesByNumber), else the text of its code.
     */
    public static String getErrorTip(BusinessException e, Context context, int... codesByNumber) {
        if (e == null) {
            return context.getString(R.string.mobile_common_bec_operate_fail);
        }
        boolean byNumber = false;
        if (codesByNumber != null) {
            for (int code : codesByNumber) {
                byNumber |= code == e.errorCode;
            }
        }
        if (!byNumber && e.errorCode == BusinessException.UNKNOWN_ERROR && !TextUtils.isEmpty(e.errorDescription)) {
            return e.errorDescription;
        }
        return getErrorTip(e.errorCode, context);
    }
}
