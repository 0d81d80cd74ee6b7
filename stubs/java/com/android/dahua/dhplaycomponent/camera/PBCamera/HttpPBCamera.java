// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class HttpPBCamera extends Camera {
    private final HttpPBCameraParam cameraParam;

    public HttpPBCamera(HttpPBCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public HttpPBCameraParam getCameraParam() {
        return cameraParam;
    }
}
