/*
 * Turns raw orientation-sensor angles into one of four screen orientations and, when the system
 * auto-rotate setting is on and the orientation has changed, posts a PlayEvent carrying that
 * orientation under "requestedOrientation" on the default EventBus.
 */
package com.mm.android.playmodule.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;

public class MediaPlayOrientationEventListener extends OrientationEventListener {

    /**
     * -1 means nothing has been posted yet, so the first recognised orientation always gets
     * posted.
     */
    private int lastOrientation = -1;

    public MediaPlayOrientationEventListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int targetOrientation = toScreenOrientation(orientation);
        if (targetOrientation != -1 && lastOrientation != targetOrientation && OSHelper.isScreenAutoRotate(ProviderManager.getAppProvider().getAppContext())) {
            try {
                // Blocks the sensor callback thread for 200 ms before posting; if interrupted,
                // nothing is posted and lastOrientation keeps its old value, so the next reading
                // tries again.
                Thread.sleep(200);
                Bundle bundle = new Bundle();
                bundle.putInt("requestedOrientation", targetOrientation);
                EventBus.getDefault().post(new PlayEvent(PlayEvent.orientationChangedEvent, bundle));
                lastOrientation = targetOrientation;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only angles strictly within 10 degrees of 0, 90, 180 or 270 map to an orientation, for
     * example 85 gives reverse landscape and 265 gives landscape; angles between those bands, such
     * as 45, return -1 and are ignored.
     */
    private int toScreenOrientation(int rotation) {
        int orientation = -1;
        if (rotation == ORIENTATION_UNKNOWN) {
            return orientation;
        }
        if ((rotation < 10) || (rotation > 350)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (rotation < 100 && rotation > 80) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (rotation < 190 && rotation > 170) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (rotation < 280 && rotation > 260) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }

}
