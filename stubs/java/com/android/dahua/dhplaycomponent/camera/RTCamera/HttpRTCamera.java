// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class HttpRTCamera extends Camera {
    private final HttpRTCameraParam cameraParam;

    public HttpRTCamera(HttpRTCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public HttpRTCameraParam getCameraParam() {
        return cameraParam;
    }
}
