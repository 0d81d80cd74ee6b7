package com.mm.android.devicemodule.devicebase.helper;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shared helpers of the device lists: the slide-in and slide-out of a tip bar at the top.
 */
public class DeviceCommonHelper {

    private static final long TIP_ANIMATION_DURATION = 300;

    /** Slides a view down from above its own top into place. */
    public static TranslateAnimation getShowAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(TIP_ANIMATION_DURATION);
        return animation;
    }

    /** Slides a view up out of its place. */
    public static TranslateAnimation getHideAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(TIP_ANIMATION_DURATION);
        return animation;
    }
}
