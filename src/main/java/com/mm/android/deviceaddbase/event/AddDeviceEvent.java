/*
 * An EventBus event for the device-add flow, made of a string action passed to BaseEvent and
 * optional Bundle extras. The public static strings are the action names that posters and
 * subscribers compare. postToEventBus sends the event through the default EventBus, so subscribers
 * registered there for this type receive it.
 */
package com.mm.android.deviceaddbase.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class AddDeviceEvent extends BaseEvent {
    /**
     * Each action constant holds a distinct string; a subscriber tells events apart by comparing
     * the action against these fields.
     */
    public static String changeToWirelessAction = "change_to_wireless_action";
    public static String changeToWiredAction = "change_to_wired_action";
    public static String changeToApAction = "change_to_ap_action";
    public static String changeToRestartAction = "change_to_restart_action";
    public static String softApStep2ErrorTryAgain = "softap_step2_error_try_again";
    public static String SHOW_HELP_ACTION = "show_help_action";
    public static String SHOW_RETRY_ACTION = "show_retry_action";
    public static String SHOW_CONTACT_ACTION = "show_contact_action";
    public static String goToApAction = "go_to_ap_action";
    public static String goToWirelessAction = "go_to_wireless_action";
    public static String goToWiredAction = "go_to_wired_action";

    public static String deviceAddModeAction = "device_add_mode_action";

    public static String smartconfigStep2Back = "smartconfig_step2_back";
    public static String deviceDetailBack = "device_detail_back";
    public static String aboutDsBack = "about_ds_back";

    public static String addAreaRoomAction = "add_area_room_action";
    public static String deleteAreaRoomAction = "delete_area_room_action";
    public static String selectConfirmAreaRoomAction = "select_confirm_area_room_action";

    public static String detectorStep3UnpairBack = "detector_step3_unpair_back";
    public static String detectorStep4PairingBack = "detector_step4_pairing_back";
    public static String detectorStep5SuccessBack = "detector_step5_success_back";
    public static String detectorStep5FailedBack = "detector_step5_failed_back";

    /**
     * Stays null when the one-argument constructor is used, so subscribers must check getExtras
     * for null.
     */
    private Bundle extras;

    public AddDeviceEvent(String action) {
        super(action);
    }

    public AddDeviceEvent(String action, Bundle extras) {
        super(action);
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Uses EventBus.getDefault, so subscribers registered on any other EventBus instance do not
     * receive the event.
     */
    public void postToEventBus() {
        EventBus.getDefault().post(this);
    }
}
