/*
 * Turns numeric error codes into localized message strings from the app's string resources.
 * getErrorMessage maps general and login codes, often several codes to one message, and falls back
 * to the connection-failed text for any code it does not list. getTalkErrorMessage does the same
 * for talk sessions, with its own generic failure text. Both methods keep no state and use the
 * Context only to resolve resource ids.
 */
package com.mm.android.base.utils;

import android.content.Context;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.logic.R;

public class ErrorHelper
{

    /**
     * Returns "" when context is null, because no resource can be resolved without it. Otherwise
     * it always returns a resource string, with -1 serving as the marker for an unmapped code.
     */
    public static String getErrorMessage(int iError, Context context)
    {
        int errMsg = -1;
        if (context == null)
        {
            return "";
        }
        // Codes that share a case share one message, so 8001 and -2147483624 both give the
        // no-record text. Adding a code to an existing group only changes which text that code
        // shows.
        switch (iError)
        {
            case -2147483624:
            case 8001:
                errMsg = R.string.pb_no_record;
                break;
            case -2147483623:
            case -2147483269:
            case -2147483136:
            case 8003:
                errMsg = R.string.common_msg_no_permission;
                break;
            case -2147483569:
            case 3001:
                errMsg = R.string.common_msg_dev_not_supported;
                break;
            case -2147483562:
                errMsg = R.string.common_msg_pwd_modify_exceed_times;
                break;
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 217:
                errMsg = R.string.common_msg_pwd_modify_login_error;
                break;
            case -2147483546:
            case -2147483541:
                errMsg = R.string.login_timeout;
                break;
            case -2147483545:
                errMsg = R.string.login_user_logined;
                break;
            case -2147483544:
            case 205:
            case 13031:
                errMsg = R.string.device_add_lock_tag;
                break;
            case -2147483543:
                errMsg = R.string.login_user_in_black_list;
                break;
            case -2147483542:
                errMsg = R.string.login_system_busy;
                break;
            case -2147483540:
                errMsg = R.string.common_connect_failed;
                break;
            case -2147483538:
            case 210:
                errMsg = R.string.login_out_of_max_con;
                break;
            case -2147483499:
                errMsg = R.string.common_msg_pwd_modify_not_allowed;
                break;
            case -2147483498:
                errMsg = R.string.common_msg_pwd_modify_pwd_error;
                break;
            case -2147483497:
                errMsg = R.string.common_msg_pwd_modify_dif_pwd;
                break;
            case -2147483135:
                errMsg = R.string.common_msg_pwd_modify_low_safe;
                break;
            case 199:
                errMsg = R.string.gx_play_with_safe_mode_fail;
                break;
            case 220:
                errMsg = R.string.gx_play_with_compatible_mode_fail;
                break;
            case 1008:
                errMsg = R.string.play_error_camera_offline;
                break;
            case 1009:
                errMsg = R.string.play_error_no_camera;
                break;
            case 20001:
                errMsg = R.string.common_msg_unknow_error;
                break;
            case 20003:
                errMsg = R.string.common_msg_get_cfg_failed;
                break;
            case 20004:
                errMsg = R.string.common_msg_save_cfg_failed;
                break;
            case 20005:
                errMsg = R.string.remote_no_alarm_out;
                break;
            // Unlisted codes are logged twice, in full and as their low 16 bits (for 70000, 70000
            // & 0xFFFF = 4464), and then get the fallback below.
            default:
                LogHelper.d("errorcode", "" + iError, null);
                LogHelper.d("errorcode", "" + (iError & 0xFFFF), null);
                errMsg = -1;
                break;
        }
        // The fallback is the same string that code -2147483540 maps to, so a caller cannot tell
        // an unmapped code from that one by its message.
        if (errMsg == -1)
        {
            return context.getString(R.string.common_connect_failed);
        }
        else
        {
            return context.getString(errMsg);
        }
    }

    /**
     * Starts from the generic talk-failure text and overrides it only for codes 2, 3 and 4, so 0,
     * negative numbers and every other value show the generic text. Unlike getErrorMessage, there
     * is no null check, so context must not be null.
     */
    public static String getTalkErrorMessage(int errorCode, Context context)
    {
        int resId = R.string.preview_talk_failed;

        switch (errorCode)
        {
            case 2:
                resId = R.string.preview_talk_not_supportd;
                break;
            case 3:
                resId = R.string.preview_talk_format_not_support;
                break;
            case 4:
                resId = R.string.talk_session_existed;
                break;
            default:
                break;
        }

        return context.getString(resId);
    }

}
