package com.mm.android.base.devicemain;

import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the main screen to open one of its functions: the mode goes under "seria_param" in a
 * GO_MAIN_PAGE_ACTION event (or an intent's bundle), as BaseCCTVMainActivity reads it. A mode also
 * travels as its ordinal (the "position" extra).
 */
public class MainNativationHelper {

    public enum FunctionMode {
        preivew, playback, message, alarmbox, door, camera, cloud, devicemanager, favorite, localfile, user,
        cloud_playback, file_play, message_playback, settings
    }

    /** Puts the mode into bundle, for a screen that is started with it. */
    public static void prepareFunctionMode(FunctionMode mode, Bundle bundle) {
        bundle.putSerializable("seria_param", mode);
    }

    public static void switchMode(FunctionMode mode) {
        switchModeWithArgs(mode, new Bundle());
    }

    public static void switchModeWithArgs(FunctionMode mode, Bundle bundle) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        prepareFunctionMode(mode, args);
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.GO_MAIN_PAGE_ACTION, args));
    }
}
