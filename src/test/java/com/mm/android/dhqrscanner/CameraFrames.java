package com.mm.android.dhqrscanner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import com.mm.android.dhqrscanner.encode.DHQREncoder;

import java.util.Arrays;

/** For tests: the back camera, and a camera frame showing a QR code, as Robolectric's camera shadow hands them over. */
public final class CameraFrames {

    private static final int SIZE = 320;

    private CameraFrames() {
    }

    /** Gives the phone a back camera (before a scanner opens it). */
    public static void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.clearCameraInfo();
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
    }

    /** Hands the scanner's open camera one preview frame (NV21) that shows the code of text. */
    public static void show(DHScannerView view, String text) {
        Camera camera = view.camera;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        int side = SIZE - 40;
        Bitmap code = new DHQREncoder().encode2(text, side, Color.BLACK, Color.WHITE);
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[(y + 20) * SIZE + x + 20] = (byte) (code.getPixel(x, y) == Color.BLACK ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
