/*
 * Defines an EventBus event made of a string action, held by BaseEvent, and an optional Bundle
 * payload, along with the action and flag strings that senders and subscribers share. A sender
 * builds the event with one of these constants, optionally attaches a Bundle through the
 * two-argument constructor or setBundle, then calls notifyEvent to post it. The Bundle is the only
 * state added on top of the base class. No code here ties a flag to a particular action, so
 * pairing them is left to the callers.
 */
package com.mm.android.mobilecommon.dmss.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterEvent extends BaseEvent {

    /**
     * Optional payload; it stays null when the one-argument constructor is used and setBundle is
     * never called, so a receiver must check it before reading extras.
     */
    private Bundle bundle;

    public MessageCenterEvent(String action) {
        super(action);
    }

    /**
     * Keeps the Bundle reference the caller passes, so later edits the sender makes to that same
     * Bundle are seen by receivers.
     */
    public MessageCenterEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Attach or replace the payload before notifyEvent; a Bundle swapped in after posting reaches
     * only subscribers that read it later.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    // 通过EventBus发送本事件
    public void notifyEvent() {
        // Posts to the process-wide default EventBus, so only subscribers registered on that
        // instance get this event.
        EventBus.getDefault().post(this);
    }

    /**
     * The string value, not the field name, is what the event carries, so renaming a field leaves
     * the event unchanged while editing its text changes what subscribers see.
     */
    public static final String MESSAGE_CENTER_REFRESH_ACTION = "message_center_refresh_action";

    public static final String MESSAGE_LINK_CAMERA_ACTION = "message_link_camera_action";

    public static final String MESSAGE_NOTIFY_BAR_ACTION = "message_notify_bar_action";

    //列表编辑操作接收
    public static final String DELETE_MESSAGE_ACTION = "delete_message_action";

    //收藏点击操作接收
    public static final String MESSAGE_STAR_SET_ACTION = "message_star_set_action";

    //点击监听过来的
    public static final String MESSAGE_ITEM_CLICK_ACTION = "message_item_click_action";

    //信息点击过来的
    public static final String MESSAGE_ITEM_CLICK_FLAG = "message_item_click_flag";

    //信息删除flag
    public static final String MESSAGE_ITEM_DELETE_FLAG = "message_item_delete_flag";

    //选择条件的flag
    public static final String MESSAGE_PUSH_SELECT_FLAG = "message_push_select_flag";

    //初始化完成
    public static final String MESSAGE_INIT_OVER_ACTION = "message_init_over_action";

    //删除
    public static final String MESSAGE_DELETE_ACTION = "message_delete_action";

    /**
     * Differs in text from MESSAGE_SUBSCRIBE_SUCCESS and SUBSCRIBE_SUCCESS_ACTION, so a subscriber
     * checking for one of these will not match the others.
     */
    public static final String MESSAGE_SUBSCRIBE_FLAG = "message_subscribe_flag";

    //局域网推送配置flag
    public static final String MESSAGE_LOCAL_PUSH_CONFIG_FLAG = "message_local_push_config_flag";

    //云消息推送配置flag
    public static final String MESSAGE_CLOUD_PUSH_CONFIG_FLAG = "message_cloud_push_config_flag";

    //局域网空界面flag
    public static final String MESSAGE_LOCAL_PUSH_EMPTY_FRAGMENT_FLAG = "message_local_push_empty_fragment_flag";

    //云消息空界面flag
    public static final String MESSAGE_CLOUD_PUSH_EMPTY_FRAGMENT_FLAG = "message_cloud_push_empty_fragment_flag";

    //局域网详情界面flag
    public static final String MESSAGE_LOCAL_PUSH_DETAIL_FRAGMENT_FLAG = "message_local_push_detail_fragment_flag";

    //人脸消息详情界面flag
    public static final String MESSAGE_FACE_PUSH_DETAIL_FRAGMENT_FLAG = "message_face_push_detail_fragment_flag";

    //特征人脸信息详情界面flag
    public static final String MESSAGE_IVS_PUSH_DETAIL_FRAGMENT_FLAG = "message_ivs_push_detail_fragment_flag";

    //云消息刷新action
    public static final String MESSAGE_CENTER_REFRESH_CLOUD_ACTOIN = "message_center_refresh_cloud_action";

    //局域网通道选择界面
    public static final String MESSAGE_LOCAL_CHANNEL_FRAGMENT_FLAG = "message_local_channel_fragment_flag";

    //订阅成功提示
    public static final String MESSAGE_SUBSCRIBE_SUCCESS = "message_subscribe_success";

    //门禁订阅成功提示
    public static final String MESSAGE_DOORACCESS_SUBSCRIBE_SUCCESS = "message_dooraccess_subscribe_success";

    //订阅失败提示
    public static final String MESSAGE_SUBSCRIBE_FAILED = "message_subscribe_failed";

    //门禁订阅失败提示
    public static final String MESSAGE_DOORACCESS_SUBSCRIBE_FAILED = "message_dooraccess_subscribe_failed";

    //取消订阅成功提示
    public static final String MESSAGE_CANCEL_SUBSCRIBE_SUCCESS = "message_cancel_subscribe_success";

    //门禁取消订阅成功提示
    public static final String MESSAGE_DOORACCESS_CANCEL_SUBSCRIBE_SUCCESS = "message_dooraccess_cancel_subscribe_success";

    //取消订阅失败提示
    public static final String MESSAGE_CANCEL_SUBSCRIBE_FAILED = "message_cancel_subscribe_failed";

    //门禁取消订阅失败提示
    public static final String MESSAGE_DOORACCESS_CANCEL_SUBSCRIBE_FAILED = "message_dooraccess_cancel_subscribe_failed";

    //添加设备密码错误
    public static final String MESSAGE_ADD_DEVICE_PASSWORD_ERROR = "message_add_device_password_error";

    //打开下拉消息中心
    public static final String SHOW_SUBSCRIBE_ACTION = "show_subscribe_action";

    //订阅成功
    public static final String SUBSCRIBE_SUCCESS_ACTION = "subscribe_success_action";

    public static final String MESSAGE_COMMONSPINEER_FLAG = "message_commonspinner_flag";

    public static final String MESSAGE_DELETE_DEVICE_ACTION = "message_delete_device_action";

    //通知消息tab有新的推送消息
    public static final String MESSAGE_TAB_RED_POINT_ACTION = "messag_tab_point_action";

    public static final String MESSAGE_CLOUD_ALARM_MESSAGE_FLAG = "message_cloud_alarm_message_flag";

    public static final String MESSAGE_NOT_FIX_ACTION = "message_not_fix_action";

    /**
     * Declared as a pair whose values differ, so one can be the action and the other a Bundle key
     * on the same event without clashing.
     */
    public static final String MESSAGE_3PAGE_ACTION = "message_3page_action";
    public static final String MESSAGE_3PAGE_FLAG_KEY = "message_3page_flag_key";

    /**
     * Local, cloud and local-select config changes are three separate strings; a subscriber that
     * handles all of them must test each one.
     */
    public static final String MODIFY_LOCAL_PUSH_CONFIG_ACTION = "modify_local_push_config_action";

    public static final String MODIFY_CLOUD_PUSH_CONFIG_ACTION = "modify_cloud_push_config_action";

    public static final String MODIFY_LOCAL_PUSH_SELECT_CONFIG_ACTION = "modify_local_push_select_config_action";

    /**
     * 收到消息，通知打开URL界面
     */
    public static final String MESSAGE_CENTER_RECEIVE_ACTION = "message_center_receive_action";

    public static final String MESSAGE_DOOR_CLOSE_FLIR_LIGHT = "message_door_close_flir_light";

    public static final String MESSAGE_DOOR_LIGHTING_FLIR_LIGHT = "message_door_lighting_flir_light";
}
