/*
 * Defines one EventBus event type for device-management screens, made of an action string taken
 * from the constants below plus an optional Android Bundle. A sender builds an instance with an
 * action and, if needed, a bundle, then calls notifyEvent to deliver it through the default
 * greenrobot EventBus. Subscribers registered for this class receive that same instance and tell
 * actions apart by its string. The bundle is the only per-instance state, and it stays on the
 * object after posting, so a sticky post keeps it reachable on the bus until it is replaced.
 */
package com.mm.android.mobilecommon.dmss.devicemanager;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceManagerCommonEvent extends BaseEvent{

    /**
     * Action values are plain lowercase strings and no two constants here share a value. A new
     * constant needs a value not already used, or two actions would carry identical strings.
     */
    public final static String DEVICE_MODIFY_NICK_NAME_SUCCESS = "device_modify_nick_name_success";

    public final static String MODIFY_CHANNEL_NAME_ACTION = "mofify_channel_name_action";

    public final static String DEVICE_SNAPSHOT_ACTION = "device_snapshot_action";

    public final static String DEVICE_REFRESH_HOME = "device_refresh_home";

    public final static String DEVICE_REFRESH_HOME_LIST = "device_refresh_home_list";

    public final static String DEVICE_MODIFY_DEFERENCE_SENSITIVITY = "device_modify_deference_sensitivity";

    public final static String DEVICE_MODIFY_ALARM_RING = "device_modify_alarm_ring";

    public final static String DEVICE_ADD_OVER_REFRESH_ACTION = "device_add_over_refresh_action";

    public final static String DEVICE_ARC_PART_DELETE = "device_arc_part_delete";

    public final static String UPDATE_ARC_DEVICE_NAME = "update_arc_device_name";

    public final static String REFRESH_ARC_AREA_ACTION = "refresh_arc_area_action";

    public final static String DEVICE_ARC_PART_DELETE_ONLY_REFRESH_HOME = "device_arc_part_delete_only_refresh_home";

    public final static String DEVICE_ARC_PART_MODIFYNAME = "device_arc_part_modifyname";

    public final static String UPDATE_ARC_ALL_DEFENCE_SHOW_STATUS = "update_arc_all_defence_show_status";

    public final static String REFRESH_ARC_DETAIL_ALARM_PART_LIST_ACTION = "refresh_arc_detail_alarm_part_list_action";

    /**
     * The DEVICE_ARC_PART_MODIFY_* actions differ only by their string. The event has no typed
     * field for the changed value, so a sender that needs to pass one must put it in the bundle.
     */
    public final static String DEVICE_ARC_PART_MODIFY_SENSITIVITY = "device_arc_part_modify_sensitivity";

    public final static String DEVICE_ARC_PART_MODIFY_BEEPVOLUME = "device_arc_part_modify_beepvolume";

    public final static String DEVICE_ARC_PART_MODIFY_SOSALARM = "device_arc_part_modify_sosalarm";

    public final static String DEVICE_ARC_PART_MODIFY_HOMEMODESWITCH = "device_arc_part_modify_homemodeswitch";

    public final static String DEVICE_ARC_PART_MODIFY_HOMEMODESTARTSWITCH = "device_arc_part_modify_homemodestartswitch";

    public final static String DEVICE_ARC_PART_MODIFY_DEFENCESWITCH24H = "device_arc_part_modify_defenceswitch24h";

    public final static String DEVICE_ARC_PART_MODIFY_LEDINDICATION = "device_arc_part_modify_ledindication";

    public final static String DEVICE_ARC_PART_MODIFY_POWERLAUNCH = "device_arc_part_modify_powerlaunch";

    public final static String DEVICE_ARC_PART_MODIFY_EXTERNALDETECTORACCESS = "device_arc_part_modify_externaldetectoraccess";

    public final static String DEVICE_ARC_PART_MODIFY_ALARMLINKAGESINGLE = "device_arc_part_modify_alarmlinkagesingle";

    public final static String DEVICE_ARC_PART_MODIFY_ALARMLINKAGEVIDEO = "device_arc_part_modify_alarmlinkagevideo";

    public final static String DEVICE_ARC_PART_MODIFY_ENTEREXITDELAYTIME = "device_arc_part_modify_enterexitdelaytime";

    public final static String DEVICE_ARC_PART_MODIFY_ALARMDURATION = "device_arc_part_modify_alarmduration";

    public final static String DEVICE_ARC_PART_MODIFY_SUBSYSTEM = "device_arc_part_modify_subsystem";

    public final static String DEVICE_ARC_PART_MODIFY_ALARM_TYPE = "device_arc_part_modify_alarm_type";

    public final static String DEVICE_ARC_PART_MODIFY_SENSOR_TYPE = "device_arc_part_modify_sensor_type";

    public final static String DEVICE_ARC_PART_UPGRADE_SUCCESS = "device_arc_part_upgrade_success";

    public final static String DEVICE_ARC_PART_MODIFY_INPUT_TYPE = "device_arc_part_modify_input_type";

    public final static String DEVICE_ARC_PART_MODIFY_RELAY_ENABLE = "device_arc_part_modify_relay_enable";

    public final static String DEVICE_ARC_PART_MODIFY_VOLUME_STATE = "device_arc_part_modify_volume_state";

    public final static String DEVICE_ARC_PART_MODIFY_ENABLE_CONFIG = "device_arc_part_modify_enable_config";


    /**
     * The _FLAG_KEY constants are named as keys rather than actions. Nothing in this class reads
     * the bundle, so how they are used is settled only between sender and subscriber.
     */
    public final static String DEVICE_MANAGER_3PAGE_ACTION = "device_manager_3page_action";//三页面广播
    public final static String DEVICE_MANAGER_3PAGE_FLAG_KEY = "device_manager_3page_flag_key";//三页面

    public final static String DEVICE_MANAGER_RESULT_ACTION = "device_manager_result_action";
    public final static String DEVICE_MANAGER_RESULT_FLAG_KEY = "device_manager_result_flag_key";


    /**
     * From here to the modify-password flag, names take _RESULT_FLAG and _FRAGMENT_FLAG forms but
     * do not always pair up. PGM, gateway, security-zones and modify-password have only a fragment
     * flag, and the link-device result flag has no fragment flag of the same name.
     */
    public final static String DEVICE_MANAGER_ALARM_SOUND_LIST_RESULT_FLAG = "device_manager_alarm_sound_list_result_flag";
    public final static String DEVICE_MANAGER_ALARM_SOUND_LIST_FRAGMENT_FLAG = "device_manager_alarm_sound_list_fragment_flag";


    public final static String DEVICE_MANAGER_PGM_MODIFY_CONFIG_FRAGMENT_FLAG = "device_manager_pgm_modify_config_fragment_flag";
    public final static String DEVICE_MANAGER_LINKED_DEVICE_LIST_FRAGMENT_FLAG = "device_manager_linked_device_list_fragment_flag";
    public final static String DEVICE_MANAGER_LINK_DEVICE_LIST_RESULT_FLAG = "device_manager_link_device_list_result_flag";

    public final static String DEVICE_MANAGER_ABOUT_GATEWAY_PART_FRAGMENT_FLAG = "device_manager_about_gateway_part_fragment_flag";
    public final static String DEVICE_MANAGER_DETECTION_SENSITIVITY_RESULT_FLAG = "device_manager_detection_sensitivity_result_flag";
    public final static String DEVICE_MANAGER_DETECTION_SENSITIVITY_FRAGMENT_FLAG = "device_manager_detection_sensitivity_fragment_flag";
    public final static String DEVICE_MANAGER_WHITE_LIGHT_VALUE_RESULT_FLAG = "device_manager_white_light_vale_result_flag";
    public final static String DEVICE_MANAGER_WHITE_LIGHT_VALUE_FRAGMENT_FLAG = "device_manager_white_light_vale_fragment_flag";

    public final static String DEVICE_MANAGER_MODIFY_AREA_NAME_RESULT_FLAG = "device_manager_modify_area_name_result_flag";
    public final static String DEVICE_MANAGER_MODIFY_AREA_NAME_FRAGMENT_FLAG = "device_manager_modify_area_name_fragment_flag";
    public final static String DEVICE_MANAGER_MODIFY_AREA_CONFIG_RESULT_FLAG = "device_manager_modify_area_config_result_flag";
    public final static String DEVICE_MANAGER_MODIFY_AREA_CONFIG_FRAGMENT_FLAG = "device_manager_modify_area_config_fragment_flag";

    public final static String DEVICE_MANAGER_MODIFY_ZONE_NAME_RESULT_FLAG = "device_manager_modify_zone_name_result_flag";
    public final static String DEVICE_MANAGER_MODIFY_ZONE_NAME_FRAGMENT_FLAG = "device_manager_modify_zone_name_fragment_flag";
    public final static String DEVICE_MANAGER_MODIFY_ZONE_CONFIG_RESULT_FLAG = "device_manager_modify_zone_config_result_flag";
    public final static String DEVICE_MANAGER_MODIFY_ZONE_CONFIG_FRAGMENT_FLAG = "device_manager_modify_zone_config_fragment_flag";

    public final static String DEVICE_MANAGER_SECURITY_ZONES_ABOUT_FRAGMENT_FLAG = "device_manager_security_zones_about_fragment_flag";

    public final static String DEVICE_MANAGER_MODIFY_PWD_FRAGMENT_FLAG = "device_manager_modify_pwd_fragment_flag";
    public final static String MODIFY_WIRED_ALARM_DEVICE_AREA_NAME = "modify_wired_alarm_device_area_name";
    public final static String MODIFY_WIRED_ALARM_DEVICE_ZONE_NAME = "modify_wired_alarm_device_zone_name";


    public final static String ADD_ALARM_PART_ACTION = "add_alarm_part_action";

    public final static String IMPORT_DEVICE_CARD_ACTION = "import_device_card_action";

    public final static String DEVICE_DELETE_LOCAL_ACTION = "device_delete_local_action";

    public final static String DEVICE_DELETE_CLOUD_ACTION = "device_delete_cloud_action";

    public final static String CLOUD_IMPORT_ACTION = "cloud_import_action";


    public final static String DEVICE_UPDATE_DEPOSIT_STATE = "device_update_deposit_state";

    public static final String ACCOUNT_UPGRADE_TIPS_ACTION = "account_upgrade_tips_action";

    public final static String BELL_CONFIG_ABOUT_SELECT_ACTION = "bell_config_about_select_action";
    public final static String BELL_CONFIG_SOUND_INDEX_SELECT_ACTION = "bell_config_sound_index_select_action";

    /**
     * 获取单通道能力级是否支持usb录像能力级
     */
    public final static String DEVICE_MANAGER_GET_USB_CAP_ACTION = "device_manager_get_usb_cap_action";

    /**
     * 获取摄像头能力级
     */
    public final static String DEVICE_MANAGER_GET_CAMERA_CAP_ACTION = "device_manager_get_camera_cap_action";

    public final static String LEAVE_WORD_IMG_UPDATE = "leave_word_img_update";

    /**
     *  设备列表平滑滚动到顶部
     */
    public final static String DEVICE_LIST_SMOOTH_SCROLL_TOP = "device_list_smooth_scroll_top";

    public final static String DEVICE_MANAGER_SOLAR_SETTING = "device_manager_solar_setting";
    public final static String DEVICE_MANAGER_SOLAR_DETAIL = "device_manager_solar_detail";
    /**
     * The value uses the shorter device_mgr_ prefix while the name spells DEVICE_MANAGER_, so a
     * search by value needs the short form.
     */
    public final static String DEVICE_MANAGER_GOTO_SOLAR_LIST_WITH_NEW_NAME = "device_mgr_goto_solar_list_with_new_name";

    /**
     * With the action-only constructor the bundle stays null, so getBundle returns null and
     * subscribers must check before reading extras.
     */
    public DeviceManagerCommonEvent(String eventAction) {
        super(eventAction);
    }

    private Bundle bundle ;

    public DeviceManagerCommonEvent(String eventAction,Bundle bundle) {
        super(eventAction);
        // Stores the caller's Bundle reference as is, so later edits by the sender show through to
        // subscribers.
        this.bundle = bundle;
    }

    /**
     * Returns the stored reference itself, so a subscriber that changes it also changes what later
     * subscribers, or a later sticky receiver, see.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Can swap the payload after posting. After a sticky post the bus still holds this object, so
     * the swap reaches subscribers that register afterwards.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 发送事件
     */
    public void notifyEvent(){
        // post hands this instance to subscribers currently registered on the process-wide default
        // bus and retains nothing, so a screen that registers afterwards never sees it.
        EventBus.getDefault().post(this);
    }

    /**
     * 发送粘性事件
     */
    public void notifyEvent(boolean stickyEvent){
        // Passing false posts nothing at all, not even a plain post. Callers that want delivery
        // without stickiness must use notifyEvent() instead.
        if(stickyEvent) {
            // postSticky delivers to current subscribers and keeps this instance as the one sticky
            // event of this class, replacing any earlier one whatever its action. For example,
            // posting DEVICE_REFRESH_HOME sticky and then DEVICE_SNAPSHOT_ACTION sticky leaves
            // only the snapshot event for late subscribers.
            EventBus.getDefault().postSticky(this);
        }
    }


}
