/*
 * Maps a numeric error code from device or login operations to a localized message string for
 * display. Each known code, or group of codes that share a meaning, selects one string resource;
 * anything unrecognized is logged and shown with the generic connection-failure text.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.LogHelper;

public class ErrorHelper {
    public ErrorHelper() {
    }

    /**
     * Needs a non-null Context to resolve string resources; with null it returns an empty string
     * instead of throwing, so callers may get "" back. err_index stays -1 unless a case matches,
     * and that -1 is what selects the fallback message at the end.
     */
    public static String getErrorMessage(int errorCode, Context context) {
        String message = "";
        if (context == null) {
            return message;
        } else {
            int err_index = -1;
            // Java tests every case label before taking default, so placing default first does not
            // hide the cases below it. Several codes share one message: for example 101, 201 and
            // 217 all give the same password-modify login error as the three large negative codes
            // listed with them.
            switch (errorCode) {
                default:
                    LogHelper.d("errorcode", errorCode + "", (StackTraceElement)null);
                    // Logs the code a second time cut down to its low 16 bits, e.g. 65537 becomes
                    // 1 and -1 becomes 65535, so wide codes can be compared with the small codes
                    // in the table.
                    LogHelper.d("errorcode", (errorCode & '\uffff') + "", (StackTraceElement)null);
                    break;
                case -2147483623:
                case -2147483269:
                case -2147483136:
                    err_index = R.string.common_msg_no_permission;
                    break;
                case -2147483624:
                case 8001:
                    err_index = R.string.pb_no_record;
                    break;
                case -2147483569:
                case 3001:
                    err_index = R.string.common_msg_dev_not_supported;
                    break;
                case -2147483562:
                    err_index = R.string.common_msg_pwd_modify_exceed_times;
                    break;
                case -2147483548:
                case -2147483547:
                case -2147483531:
                case 101:
                case 201:
                case 217:
                    err_index = R.string.common_msg_pwd_modify_login_error;
                    break;
                case -2147483546:
                case -2147483541:
                    err_index = R.string.login_timeout;
                    break;
                case -2147483545:
                    err_index = R.string.login_user_logined;
                    break;
                case -2147483544:
                    err_index = R.string.login_user_locked;
                    break;
                case -2147483543:
                    err_index = R.string.login_user_in_black_list;
                    break;
                case -2147483542:
                    err_index = R.string.login_system_busy;
                    break;
                case -2147483540:
                    err_index = R.string.common_connect_failed;
                    break;
                case -2147483538:
                case 210:
                    err_index = R.string.login_out_of_max_con;
                    break;
                case -2147483499:
                    err_index = R.string.common_msg_pwd_modify_not_allowed;
                    break;
                case -2147483498:
                    err_index = R.string.common_msg_pwd_modify_pwd_error;
                    break;
                case -2147483497:
                    err_index = R.string.common_msg_pwd_modify_dif_pwd;
                    break;
                case -2147483135:
                    err_index = R.string.common_msg_pwd_modify_low_safe;
                    break;
                case 20003:
                    err_index = R.string.common_msg_get_cfg_failed;
                    break;
                case 20004:
                    err_index = R.string.common_msg_save_cfg_failed;
                    break;
                case 20005:
                    err_index = R.string.remote_no_alarm_out;
                    break;
                case 20001:
                    err_index = R.string.common_msg_unknow_error;
                    break;
            }

            // Every unmatched code, including those that were only logged in default, resolves to
            // common_connect_failed; 20001 maps to the explicit unknown-error text instead.
            return err_index == -1 ? context.getString(R.string.common_connect_failed) : context.getString(err_index);
        }
    }
}
