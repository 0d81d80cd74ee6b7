package com.mm.android.dhqrscanner.camera;

import android.hardware.Camera;

/**
 * Holds the preview size the camera was set to, which the scan rectangle is measured against.
 */
public class CameraConfigurationManager {
    private int previewWidth;
    private int previewHeight;

    void setCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            previewWidth = size.width;
            previewHeight = size.height;
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
