/*
 * Runs a camera preview on a SurfaceView. setCamera records the preview size in the configuration
 * manager and tries to start the preview, while the surface callbacks set surfaceReady and restart
 * or stop it. startCameraPreview acts only when a camera is set, the surface exists and no preview
 * runs, so whichever of camera and surface arrives last starts it. The previewing flag, shared by
 * start and stop, makes repeated calls harmless. Torch changes read, modify and write back the
 * camera parameters.
 */
package com.mm.android.dhqrscanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the preview of the camera it is given, and switches its torch. The preview starts when
 * both the camera and the surface are there, and stops when either goes away.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Kept for the view's life; callers read the preview size from it after setCamera.
     */
    private final CameraConfigurationManager configurationManager = new CameraConfigurationManager();
    private Camera camera;
    private boolean surfaceReady;
    private boolean previewing;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        // A null camera is stored but neither configures nor starts anything.
        if (camera != null) {
            configurationManager.setCamera(camera);
            startCameraPreview();
        }
    }

    public CameraConfigurationManager getCameraConfigurationManager() {
        return configurationManager;
    }

    private void startCameraPreview() {
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // Set only after startPreview returns, so on an exception it stays false and a later
            // surface callback can try again.
            previewing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopCameraPreview() {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when stopPreview threw, so the next start is not blocked by the guard.
        previewing = false;
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without the stop, the previewing guard would turn the start into a no-op and the preview
        // would keep the old surface size.
        stopCameraPreview();
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that no start can run on a surface that is going away.
        surfaceReady = false;
        stopCameraPreview();
    }
}
