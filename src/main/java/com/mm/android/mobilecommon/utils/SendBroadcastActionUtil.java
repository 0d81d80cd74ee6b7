/*
 * Tells the rest of the app about logout, network and cloud record events. Logout requests go out
 * as in-process LocalBroadcastManager broadcasts with the action logout_by_auth_error. Network
 * changes and record cache removals are posted as EventBus events instead. The public logout
 * overloads fill in defaults and pass everything to the private four-argument method, except the
 * mustRegisterDcloud overload, which builds its own intent. The string constants are the extra
 * keys set on that intent.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class SendBroadcastActionUtil {

    /**
     * Extra keys on the logout intent: an int error code and an optional text message.
     */
    public static final String ERROR_CODE_INT = "ERROR_CODE_INT";
    public static final String ERROR_CODE_STRING = "ERROR_CODE_STRING";
    public static final String TAG = "SendBroadcastActionUtil";

    /**
     * These are used as boolean extra keys on the logout intent, not as intent actions.
     */
    public final static String ACTION_FORCE_LOGIN = "action_force_login";
    public final static String ACTION_MUST_REGISTER_DCLOUD = "action_must_register_dcloud";
    public final static String ACTION_AUTH_ERROR_LOGOUT = "logout_by_auth_error";
    /**
     * 发送需要退出登录的广播
     *
     * @param context
     * @param errorCode
     */
    public static void sendLoginOutAction(Context context, int errorCode) {
        // Only this overload also posts an AuthErrorEvent with a null argument, after the
        // broadcast; the string overloads do not.
        sendLoginOutAction(context, errorCode, null,false);
        EventBus.getDefault().post(new AuthErrorEvent(null));
    }

    /**
     * 发送需要退出登录的广播
     *
     * @param context
     * @param errorMessage
     */
    public static void sendLoginOutAction(Context context, String errorMessage) {
        // Passes -1 as the code so the private method attaches the message. For example,
        // sendLoginOutAction(ctx, "expired") sends ERROR_CODE_INT -1 and ERROR_CODE_STRING
        // "expired".
        sendLoginOutAction(context, -1, errorMessage,false);
    }

    /**
     * 发送需要退出登录的广播
     *
     * @param context
     * @param errorMessage
     */
    public static void sendLoginOutAction(Context context, String errorMessage, boolean isNeedForceLogin) {
        sendLoginOutAction(context, -1, errorMessage,isNeedForceLogin);
    }

    public static void sendLoginOutAction(Context context,boolean mustRegisterDcloud) {
        LocalBroadcastManager localBroadcastmgr = LocalBroadcastManager.getInstance(context);
        // Builds its own intent carrying code -1 and the dcloud flag; it sets no force-login or
        // message extras.
        Intent info = new Intent(ACTION_AUTH_ERROR_LOGOUT);
        try {
            info.putExtra(ERROR_CODE_INT, -1);
            info.putExtra(ACTION_MUST_REGISTER_DCLOUD,mustRegisterDcloud);
        } catch (NumberFormatException e) {
        }
        localBroadcastmgr.sendBroadcast(info);
    }

    /**
     * 发送需要退出登录的广播
     *
     * @param context
     * @param errorCode
     * @param errorMessage
     */
    private static void sendLoginOutAction(Context context, int errorCode,
                                        String errorMessage, boolean isNeedForceLogin) {
        LocalBroadcastManager localBroadcastmgr = LocalBroadcastManager
                .getInstance(context);
        Intent info = new Intent(ACTION_AUTH_ERROR_LOGOUT);
        try {
            info.putExtra(ACTION_FORCE_LOGIN, isNeedForceLogin);
            // The message is attached only when the code is -1. A real code such as 401 is sent
            // alone and any message is dropped. A null message with code -1 sends just the code.
            if (errorCode == -1 && errorMessage != null) {
                info.putExtra(ERROR_CODE_STRING, errorMessage);
                info.putExtra(ERROR_CODE_INT, -1);
            } else {
                info.putExtra(ERROR_CODE_INT, errorCode);
            }
        } catch (NumberFormatException e) {
        }
        // Delivered only to receivers registered with LocalBroadcastManager in this process.
        localBroadcastmgr.sendBroadcast(info);
    }

    /**
     * 发送网络变化通知广播
     *
     * @param isNetAvailable 是否有网络
     */
    public static void sendNetworkChangeNotifyAction(boolean isNetAvailable,
                                                     String strReason, String domainName) {
        // The event's argument order differs from this method's: it takes domain, then reason,
        // then availability.
        NetworkChangeEvent event = new NetworkChangeEvent(domainName, strReason, isNetAvailable);
        EventBus.getDefault().post(event);
    }

    public static void sendRemovePublicRecordAction(Calendar calendar) {
        RemoveCloudRecordCacheEvent removeCloudRecordCacheEvent = new RemoveCloudRecordCacheEvent(calendar);
        EventBus.getDefault().post(removeCloudRecordCacheEvent);
    }
}
