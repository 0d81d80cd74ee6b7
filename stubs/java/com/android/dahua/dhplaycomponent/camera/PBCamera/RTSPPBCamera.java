// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class RTSPPBCamera extends Camera {
    private final RTSPPBCameraParam cameraParam;

    public RTSPPBCamera(RTSPPBCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public RTSPPBCameraParam getCameraParam() {
        return cameraParam;
    }
}
