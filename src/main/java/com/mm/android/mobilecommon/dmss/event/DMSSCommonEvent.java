/*
 * Carries an action string and an optional Android Bundle as a greenrobot EventBus event. A sender
 * constructs it with one of the static action strings, optionally attaches a bundle, then calls
 * notifyEvent to post it on the default bus to subscribers of this class. There is no sticky
 * variant, so only subscribers registered at that moment receive it.
 */
package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class DMSSCommonEvent extends BaseEvent{
    /**
     * These action fields are static but not final, so their values are whatever was last
     * assigned, and the strings shown are only their initial values.
     */
    public static String SHARE_DEPOSIT_CONTINUE = "share_deposit_continue";

    public static String SHARE_DEPOSIT_REPEAT = "share_deposit_repeat";

    public static String SHARE_DEPOSIT_DELETE = "share_deposit_delete";

    public static String SHARE_DEPOSIT_CANCEL = "share_deposit_cancel";

    public static String PERSONAL_DETAIL_ACTION = "personal_detail_action";

    public static String SHARE_UPDATE_DATA = "share_list_update_data";

    public static String GO_MAIN_PAGE_ACTION = "go_main_page_action";

    public static String GO_MAIN_PAGE_ACTION_FROM_PLAYACTIVITY = "go_main_page_action_from_playactivity";

    public static String LIST_REFRESH_ACTION = "list_refresh_action";

    public static String OTHER_DOORACCESS_PAGE_START = "other_dooraccess_page_start";

    public static String OTHER_PLAY_PAGE_START = "other_play_page_start";

    public static String OTHER_ALARMBOX_PAGE_START = "other_alarbox_page_start";

    public static String OTHER_GO_DEVICE_MANAGER_START = "other_go_device_manager_start";

    public static String DEVICE_ONLINE_OFFLINE_ACTION = "device_online_offline_action";

    public static String CHECKUPGRADERESULT_ACTION = "checkUpgradeResult_action";

    /**
     * The value is the mixed-case upgradeComplete rather than a string matching the field name, so
     * search by that value, not by the name.
     */
    public static String DEVICE_CLOUD_UPGRAD = "upgradeComplete";


    public static String UPDATE_PLATFORM_ACTION = "update_platform_action";

    public static String CHANGE_DARK_THEME_ACTION = "change_dark_theme_action";

    public static String HOME_DEVICE_SHARE = "home_device_share";

    /**
     * 个人中心  自定义拍照上传图片
     */

    public static String POPWINDOW_FROM_PHOTOGRAPH = "popwindow_from_photofraph";

    public static String POPWINDOW_FROM_PICTUIRES = "popwindow_from_pictuires";

    public static String USER_HEAD_IMG_UPDATE = "user_head_img_update";

    /**
     * 视频加密密码操作
     */
    public static String VIDEO_ENCRY_PASSWORD_OPEN_ACTION = "video_encry_password_open_action";
    public static String VIDEO_ENCRY_PASSWORD_CLOSE_ACTION = "video_encry_password_close_action";
    public static String VIDEO_ENCRY_PASSWORD_MODIFY_ACTION = "video_encry_password_modify_action";
    // 修改设备密码
    public static String DEVICE_PWD_MODIFY = "device_pwd_modify";

    // 修改设备名称
    public static String DEVICE_NAME_MODITY = "device_name_modify";

    public static String DEVICE_PREVIEW_STREAM_MODITY = "device_preview_stream_modify";

    /**
     * This value differs from CHECKUPGRADERESULT_ACTION only by the trailing 2, so the two remain
     * distinct actions.
     */
    public static String CHECKUPGRADERESULT_ACTION2= "checkUpgradeResult_action2";

    /**
     * 三页面创建设备卡片
     */
    public static String CREATE_DEVICE_CARD = "create_device_card";

    public static String ADD_GO_CLOSE_LIST = "add_go_close_list";

    /**
     * 删除设备
     */
    public static String DEVICE_DELETED = "device_deleted";

    /**
     * 设备存在多个云服务
     */
    public static String MULTI_DEPOSIT = "multi_deposit";

    /**
     * 分享给其它用户或公司
     */
    public static String SHARE_TO_OTHER_USER = "share_to_other_user";
    public static String SHARE_TO_OTHER_COMPANY = "share_to_other_company";
    public static String SHARE_MODIFY_PERMISSION = "share_mofify_permission";

    public static String CALLING_HUNGUP_MSG_RECEIVED = "calling_hungup_received";

    /**
     * 警告灯钳响广播
     */
    public static String SIREN_LIGHT_MSG_RECEIVED = "siren_light_msg_received";


    /**
     * The value starts with a capital A, unlike the other actions here. String comparison is
     * case-sensitive, so alarm_message_item_click would be a different action.
     */
    public static String ALARM_MESSAGE_ITEM_CLICK = "Alarm_message_item_click";
    /**
     * Package-private, so classes in the same package can read or set it directly as well as
     * through getBundle and setBundle. It is null when the action-only constructor is used.
     */
    Bundle bundle ;

    public DMSSCommonEvent(String eventAction) {
        super(eventAction);
    }

    public DMSSCommonEvent(String eventAction , Bundle bundle) {
        super(eventAction);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 发送事件
     */
    public void notifyEvent(){
        // Plain post only. Nothing stays on the bus, so a screen that registers after this call
        // never receives the event.
        EventBus.getDefault().post(this);
    }
}
