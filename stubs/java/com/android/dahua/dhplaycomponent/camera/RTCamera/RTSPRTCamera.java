// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class RTSPRTCamera extends Camera {
    private final RTSPRTCameraParam cameraParam;

    public RTSPRTCamera(RTSPRTCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public RTSPRTCameraParam getCameraParam() {
        return cameraParam;
    }
}
