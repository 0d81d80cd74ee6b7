// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class FileCamera extends Camera {
    private final FileCameraParam cameraParam;

    public FileCamera(FileCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public FileCameraParam getCameraParam() {
        return cameraParam;
    }
}
