// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DirectRTCamera extends Camera {
    private final DirectRTCameraParam cameraParam;

    public DirectRTCamera(DirectRTCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public DirectRTCameraParam getCameraParam() {
        return cameraParam;
    }
}
