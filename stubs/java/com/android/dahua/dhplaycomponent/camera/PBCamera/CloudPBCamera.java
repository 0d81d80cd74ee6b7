// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class CloudPBCamera extends Camera {
    private final CloudPBCameraParam cameraParam;

    public CloudPBCamera(CloudPBCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public CloudPBCameraParam getCameraParam() {
        return cameraParam;
    }
}
