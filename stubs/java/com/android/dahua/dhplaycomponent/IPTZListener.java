// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;

/** Gestures on a window in PTZ mode, turned into PTZ operations. */
public abstract class IPTZListener {
    public void onPTZZooming(int winIndex, float value, PtzOperation operation, PtzZoomState state) {
    }

    public void onPTZControl(int winIndex, PtzOperation operation, boolean isStop, boolean isLongPress) {
    }
}
