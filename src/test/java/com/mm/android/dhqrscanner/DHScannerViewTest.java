/*
 * Checks that the scanner view decodes a QR code in one camera preview frame and hands the text to
 * its result listener. The test adds a back camera, registers a listener that stores the result,
 * opens the camera and sets its preview size. It then builds an NV21 frame with the code drawn in,
 * feeds it to the view and polls the main looper until the text arrives or the wait runs out.
 */
package com.mm.android.dhqrscanner;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import com.mm.android.dhqrscanner.encode.DHQREncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DHScannerViewTest {

    @Test
    public void cameraFrameWithADeviceCodeIsDecodedForTheListener() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric's camera shadow knows no camera until one is added here, so this must run
        // before openCameraByFacing.
        ShadowCamera.addCameraInfo(0, info);
        // A one-element array lets the anonymous listener store the result for the test to read.
        final String[] decoded = new String[1];
        DHScannerView view = new DHScannerView(RuntimeEnvironment.getApplication());
        view.setHandleDecodeResuleListener(new BaseScannerView.HandleDecodeResultListener() {
            @Override
            public void onDecodeResult(String result, byte[] fullData, int previewWidth, int previewHeight) {
                decoded[0] = result;
            }

            @Override
            public void onCameraError() {
            }
        });
        view.openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera camera = view.camera;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);

        // a camera frame (NV21: luminance first) showing the code that a device label carries
        Bitmap code = new DHQREncoder().encode2("{SN:ABC0123456789,DT:IPC-X1,SC:L2A7C5}", 200, Color.BLACK, Color.WHITE);
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes:
        // 240*240*3/2 = 86400. Filling with 255 starts a white frame.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // The 200-pixel code sits 20 pixels in from the top and left edges, written only into the
        // luminance plane at row offset (y+20)*240.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame[(y + 20) * 240 + x + 20] = (byte) (code.getPixel(x, y) == Color.BLACK ? 0 : 255);
            }
        }
        view.onPreviewFrame(frame, camera);
        // Each round sleeps, then runs the main looper's queued tasks, so a result posted there
        // reaches the listener. 50 rounds of 50 ms wait up to about 2.5 s.
        for (int i = 0; i < 50 && decoded[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("{SN:ABC0123456789,DT:IPC-X1,SC:L2A7C5}", decoded[0]);
        view.stopScanning();
        view.quitDecodeThread();
    }
}
