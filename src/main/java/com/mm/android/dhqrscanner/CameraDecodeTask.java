/*
 * Runs the same portrait rotation and two-step decode as CameraDecodeHandler inside an AsyncTask,
 * takes the preview size from the camera, and returns the decoded text as the task result.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.mm.android.dhqrscanner.utils.QRScannerHelper;

public class CameraDecodeTask extends AsyncTask {
    /**
     * decodeFrame reads frameData, context and camera without null checks, so they must be
     * assigned before the task executes.
     */
    byte[] frameData;
    Context context;
    Camera camera;
    DecodeListener decodeListener;

    @Override
    protected Object doInBackground(Object[] params) {
        // decode
        return decodeFrame();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Dropping the listener makes any later decodeFrame call return null instead of decoding.
        decodeListener = null;
    }

    protected String decodeFrame(Void... voids) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        int width = size.width;
        int height = size.height;
        byte[] rotatedData = frameData;
        if (QRScannerHelper.isPortrait(context)) {
            // 竖屏时将帧数据顺时针旋转90度
            rotatedData = new byte[frameData.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = frameData[x + y * width];
                }
            }
            // The dimensions are swapped from the camera's preview size to match the rotated
            // layout.
            width = size.height;
            height = size.width;
        }
        String result = null;

        try {
            if (decodeListener == null) {
                return null;
            }
            // null is returned if both the plain and the try-harder decode throw.
            result = decodeListener.decode(rotatedData, width, height, false);
        } catch (Exception e) {
            try {
                result = decodeListener.decode(rotatedData, width, height, true);
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    public interface DecodeListener {
        String decode(byte[] data, int width, int height, boolean isTryHarder);
    }
}
