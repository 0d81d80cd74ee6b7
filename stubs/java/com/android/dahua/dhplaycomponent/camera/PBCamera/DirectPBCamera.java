// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DirectPBCamera extends Camera {
    private final DirectPBCameraParam cameraParam;

    public DirectPBCamera(DirectPBCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public DirectPBCameraParam getCameraParam() {
        return cameraParam;
    }
}
