/*
 * Defines a single event class for the message screens. It passes a type string to BaseEvent,
 * which tells which of the constants below the event stands for, plus an optional payload. Each
 * constructor fills only its own payload (a Bundle, two ints, or an Object), so the other payload
 * fields keep their defaults of null or 0. Whoever handles the event has to know which constructor
 * the sender used for that type, because nothing here records which payload is set.
 */
package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class UniMessageEvent extends BaseEvent {
    /**
     * All the values below are distinct strings; if two constants shared a value, their events
     * could not be told apart by type.
     */
    public final static String EVENT_MESSAGE_NEW_ALARM_MESSAGE_REFRESH = "event_message_new_alarm_message_refresh";
    public final static String EVENT_MESSAGE_PERSONAL_INNER_MESSAGE = "event_message_personal_inner_message";
    public final static String EVENT_MESSAGE_TITLE_CHANGE = "event_message_title_change";
    public final static String EVENT_MESSAGE_TITLE_VISIBILITY_CHANGE = "event_message_title_visibility_change";
    public final static String EVENT_MESSAGE_SELECTCOUNT_CHANGE = "event_message_selectcount_change";
    public final static String EVENT_MESSAGE_DELETE_CHANGE = "event_message_delete_change";
    public final static String EVENT_MESSAGE_EDITMODE = "event_message_editmode";
    public final static String EVENT_MESSAGE_FORBID_EDITMODE = "event_message_forbid_editmode";
    public final static String EVENT_MESSAGE_EXIT_EDITMODE = "event_message_exit_editmode";
    public final static String EVENT_MESSAGE_ALLOW_EDITMODE = "event_message_allow_editmode";
    public final static String EVENT_MESSAGE_RENAME_SUCCESS = "event_message_rename_success";
    public final static String EVENT_MESSAGE_NEW_UNBIND_MESSAGE = "event_message_new_unbind_message";
    public final static String EVENT_MESSAGE_PUSHCENTER_UNREAD_CHANGE = "event_message_pushcenter_unread_change";
    public final static String EVENT_MESSAGE_HIDE_SYSTEM_MESSAGE_DIALOG = "event_message_hide_system_message_dialog";
    public final static String EVENT_MESSAGE_ALARM_MESSAGE_RESULT = "event_message_alarm_message_result";
    public final static String EVENT_MESSAGE_PERSONAL_UNBIND_DEVICE = "event_message_personal_unbind_device";
    public final static String EVENT_MESSAGE_PERSONAL_REVERSE_SHARE_DEVICE = "event_message_personal_reverse_share_device";
    public static final String EVENT_POPUPWINDOW_DISMISS = "event_popupwindow_dismiss";
    /**
     * 推送中心刷新
     */
    public final static String EVENT_MESSAGE_PUSH_CENTER_REFRESH = "event_message_push_center_refresh";

    /**
     * 消息清零
     */
    public final static String EVENT_MESSAGE_CLEAR = "event_message_clear";

    /**
     * LeChat消息已读
     */
    public final static String EVENT_MESSAGE_ALREADY_READ_LECHAT = "event_message_already_read_lechat";

    /**
     * 声音方案账号接收到报警信息
     */
    public final static String EVENT_MESSAGE_SOUND_CAMERA_RECEIVED = "event_message_sound_camera_received";

    /**
     * 声音方案设备是否在线状态变更
     */
    public final static String EVENT_MESSAGE_DEVICE_STATUS_CHANGED = "event_message_device_status_changed";

    /**
     * 通知报警推送开关开启
     */
    public static final String EVENT_MESSAGE_SWEEP_ENABLE = "event_message_sweep_enable";

    /**
     * "新消息"
     */
    public static final String EVENT_MESSAGE_NEW_VIDEO_MESSAGE = "event_message_new_video_message";

    /**
     * "清除缓存"
     */
    public static final String EVENT_MESSAGE_CLEAR_CACHE = "event_message_clear_cache";
    /**
     * 检测设备的亮度
     */
    public static final String EVENT_MESSAGE_BRIGHTNESS_CHANGE = "event_message_brightness_change";
    /**
     * 显示无录像的通知消息
     */
    public static final String EVENT_MESSAGE_NO_VIDEO_MESSAGE = "event_message_no_video_message";

    /**
     * 通知用户删除设备
     */
    public static final String EVENT_MESSAGE_DEVICE_DELETE = "event_message_device_deleted";
    /**
     * 明天美好的一天
     */
    public static final String EVENT_MESSAGE_NEW_NICE_DAY = "event_message_new_nice_day";

    /**
     * 通知消息
     */
    public static final String EVENT_MESSAGE_NEW_SYSTEM_MESSAGE = "event_message_new_system_message";
    /**
     * 报警消息
     */
    public static final String EVENT_MESSAGE_NEW_ALARM_MESSAGE = "event_message_new_alarm_message";
    public static final String EVENT_MESSAGE_NEW_BREAK_MESSAGE = "event_message_new_break_message";

    /**
     * 个人消息主界面 message
     */
    public static final String EVENT_MESSAGE_NEW_PERSONAL_MESSAGE = "event_message_new_personal_message";
    /**
     * 乐橙消息
     */
    public static final String EVENT_MESSAGE_NEW_LECHANGE_MESSAGE = "event_message_new_lechange_message";
    /**
     * 未读变化
     */
    public static final String EVENT_MESSAGE_UNREAD_CHANGE = "event_message_unread_change";
    /**
     * 删除消息
     */
    public static final String EVENT_MESSAGE_DELETE = "event_message_delete";
    /**
     * 标记已读
     */
    public static final String EVENT_MESSAGE_MARK = "event_message_mark";
    public static final String EVENT_MESSAGE_READTYPE = "event_message_readtype";
    public static final String EVENT_MESSAGE_SELECT_ALL = "event_message_select_all";

    /**
     * These payload fields are package-private, so classes in this package can read or overwrite
     * them directly, bypassing the getters.
     */
    Bundle bundle;
    int arg1;
    int arg2;
    Object object;

    /**
     * A type-only event: bundle and object stay null, and arg1 and arg2 stay 0.
     */
    public UniMessageEvent(String type) {
        super(type);
    }

    /**
     * Stores the Bundle reference itself, so changes the sender makes to it after construction
     * show through getBundle. A literal null as the second argument matches both this and the
     * Object constructor, so such a call does not compile without a cast.
     */
    public UniMessageEvent(String type, Bundle bundle) {
        super(type);
        this.bundle = bundle;
    }


    /**
     * For example, new UniMessageEvent(EVENT_MESSAGE_SELECTCOUNT_CHANGE, 3, 10) gives getArg1() 3
     * and getArg2() 10, while bundle and object stay null.
     */
    public UniMessageEvent(String type, int arg1, int arg2) {
        super(type);
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * The payload is typed only as Object, so a reader must cast it to the type the sender used,
     * and a wrong cast throws ClassCastException.
     */
    public UniMessageEvent(String type, Object object) {
        super(type);
        this.object = object;
    }


    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Returns 0 for events built by any constructor other than the two-int one.
     */
    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObject() {
        return object;
    }

}
