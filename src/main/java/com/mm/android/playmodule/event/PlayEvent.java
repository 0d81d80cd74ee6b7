/*
 * Defines the event type this play module sends over the default EventBus. Each event carries a
 * string action, taken from the constants below, and an optional Bundle payload. The actions are
 * grouped by feature: device and cloud passwords, landscape controls, the floating window,
 * favourites, control views and playback. A sender builds an event with an action, and a Bundle if
 * needed, and then calls post().
 */
package com.mm.android.playmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放所有的事件
 */
public class PlayEvent extends BaseEvent{
    /**
     * The optional payload. It stays null when the single-argument constructor is used and
     * setBundle is never called.
     */
    Bundle bundle;

    public static String showDevPwdDialogAction = "show_dev_pwd_dialog_action";
    public static String devPwdConfirmAction = "dev_pwd_confim_action";
    /**
     * Each FloatWindow-suffixed action has its own string, distinct from its plain counterpart, so
     * the two are separate events.
     */
    public static String devPwdConfirmActionFloatWindow = "dev_pwd_confim_action_floatwindow";
    public static String cloudPwdConfirmResultAction = "cloud_pwd_confim_result_action";
    public static String cloudPwdConfirmResultActionFloatWindow = "cloud_pwd_confim_result_action_floatwindow";
    public static String changePlayPskAction = "change_play_psk_action";
    public static String changePlayPwdAction = "change_play_pwd_action";

    public static String doorDevListStateAction = "door_dev_list_state_action";

    //横屏操作栏广播
    public static String controlLandSmoothAction = "control_land_smooth_action";
    public static String controlLandPicFlipAction = "control_land_picflip_action";
    public static String controlLandImgAdjustAction = "control_land_imgadjust_action";
    public static String controlLandNetAdaptAction = "control_land_netadapt_action";
    public static String landAddGroup = "land_add_group";

    public static String playSpeedSetAction = "play_speed_set_action";

    public static String closeFloatWindow = "close_float_window";
    public static String deviceWindowEnableAction = "device_window_enable_action";

    public static String sharedLinStop = "shared_lin_stop";

    //屏幕角度变化广播
    public static String orientationChangedEvent = "Orientation_Changed_Event";
    public static String changeLoginModeEvent = "change_login_mode_event";

    public static String controlOperateAction = "control_operate_action";
    public static String controlStreamAction = "control_stream_action";
    public static String controlSplitAction = "control_split_action";
    public static String controlFavAction = "control_fav_action";

    public static String favAddAction = "fav_add_action";
    public static String favAddDoorAction = "fav_add_door_action";
    public static String favItemClickAction = "fav_item_click_action";
    public static String favDoorItemClickAction = "fav_door_item_click_action";
    public static String refreshTopControlAction = "refresh_top_control_action";
    public static String openTalkListAction = "open_talk_list_action";

    public static String ptzOpenAction = "ptz_open_action";
    public static String addPreviewChildControlAction = "add_preview_child_control_action";
    public static String addPtzControlViewAction = "add_ptz_control_view_action";
    public static String addColorControlViewAction = "add_color_control_view_action";
    public static String addFishEyeViewAction = "add_fish_eye_view_action";
    public static String exitFishEyeViewAction ="exit_fish_eye_view_action";
    public static String removeControlViewAction = "remove_control_view_action";
    public static String restoreDefaultViewAction = "restore_default_view_action";

    public static String configOpenAction = "config_open_action";
    public static String rainbrushOpenAction = "rainbrush_open_action";
    public static String pirOpenAction = "pir_open_action";

    //录像回放相关action
    public static String pbCloseCloseAction  ="pb_close_close_action";
    public static String pbOpenDeviceListAction = "pb_open_device_list_action";
    public static String showCloudPwdDialogAction = "show_cloud_pwd_dialog_action";
    public static String cloudPwdConfirmAction = "cloud_pwd_confim_action";
    public static String cloudPwdConfirmActionFloatWindow = "cloud_pwd_confim_action_floatwindow";


    /**
     * Creates an event with no payload; getBundle returns null until setBundle is called.
     */
    public PlayEvent(String action) {
        super(action);
    }

    /**
     * Keeps the given Bundle reference as the payload.
     */
    public PlayEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
       return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posts this instance to the process-wide default EventBus, so only subscribers registered on
     * that default bus receive it. Each subscriber's own settings decide which thread it runs on.
     */
    public void post(){
        EventBus.getDefault().post(this);
    }

}
