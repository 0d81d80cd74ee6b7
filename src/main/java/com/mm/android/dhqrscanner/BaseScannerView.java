/*
 * Hosts a camera preview and runs barcode decoding on a dedicated thread, one frame at a time.
 * restartPreviewDelayed opens the back camera and, after 500 ms, requests a single preview frame.
 * onPreviewFrame forwards that frame and the preview size to the decode handler, which calls the
 * subclass's decode and posts the text back to resultHandler. An empty result, or no result
 * listener, re-arms the one-shot callback for the next frame; a non-empty result goes to the
 * listener and ends the loop until scanning is resumed. stopScanning clears pending messages and
 * releases the camera.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mm.android.dhqrscanner.api.IDHScanner;
import com.mm.android.dhqrscanner.camera.CameraPreview;

public abstract class BaseScannerView extends RelativeLayout implements Camera.PreviewCallback, CameraDecodeHandler.DecodeListener, IDHScanner {


    CameraPreview cameraPreview;
    Camera camera;
    HandlerThread decodeThread;
    CameraDecodeHandler decodeHandler;
    Handler mainHandler;
    HandleDecodeResultListener decodeResultListener;
    ScannerStyleView scannerStyleView;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the view. Message code 2 carries the decoded text from the decode thread.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                String result = (String) msg.obj;
                if (decodeResultListener == null || TextUtils.isEmpty(result)) {
                    try {
                        camera.setOneShotPreviewCallback(BaseScannerView.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The preview size is read again from the camera and passed with the
                        // stored, unrotated frame; any exception is printed and the result is
                        // dropped.
                        Camera.Parameters p = camera.getParameters();
                        Camera.Size size = p.getPreviewSize();
                        int previewWidth = size.width;
                        int previewHeight = size.height;

                        decodeResultListener.onDecodeResult(result, decodeHandler.getLastFrame(), previewWidth, previewHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public BaseScannerView(Context context) {
        super(context);
        initView(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The decode handler runs on this thread's looper, so frame rotation and decoding stay off the
     * view's own thread.
     */
    private void startDecodeThread(Context context) {
        decodeThread = new HandlerThread("Camera_decode");
        decodeThread.start();
        decodeHandler = new CameraDecodeHandler(context, decodeThread.getLooper(), resultHandler, this);
    }

    public void setHandleDecodeResuleListener(HandleDecodeResultListener decodeResultListener) {
        this.decodeResultListener = decodeResultListener;
    }

    private void initView(Context context) {
        cameraPreview = new CameraPreview(context);
        mainHandler = new Handler();
        addView(cameraPreview);
        startDecodeThread(context);
    }

    /**
     * Does nothing if a camera is already open; otherwise it opens the first camera whose facing
     * matches. If none matches, no camera opens and no error is reported.
     */
    public void openCameraByFacing(int facingCamera) {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facingCamera) {
                openCamera(i);
                break;
            }
        }
    }

    /**
     * A failure to open reaches the listener through onCameraError only if a listener has already
     * been set.
     */
    private void openCamera(int cameraId) {
        try {
            camera = Camera.open(cameraId);
            cameraPreview.setCamera(camera);
        } catch (Exception e) {
            if (decodeResultListener != null) {
                decodeResultListener.onCameraError();
            }
        }
    }

    /**
     * 释放camera可能崩溃
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                // The preview is stopped and detached before the camera is released, and the field
                // is cleared so openCameraByFacing can open a camera again.
                cameraPreview.stopCameraPreview();
                cameraPreview.setCamera(null);
                camera.release();
                camera = null;
            }
        } catch (Exception e) {

        }
    }

    public void restartPreviewDelayed() {
        openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        mainHandler.removeCallbacks(previewCallbackRunnable);
        // Removing the pending request first keeps at most one queued, so repeated calls within
        // 500 ms push the frame request later instead of stacking several.
        mainHandler.postDelayed(previewCallbackRunnable, 500);
    }

    private Runnable previewCallbackRunnable = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                try {
                    camera.setOneShotPreviewCallback(BaseScannerView.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setFlashEnabled(boolean isFlashEnabled) {
        if (isFlashEnabled) {
            cameraPreview.openFlashlight();
        } else {
            cameraPreview.closeFlashlight();
        }
    }

    public void resumeScanning() {
        restartPreviewDelayed();
    }

    /**
     * Clearing both handlers' queues drops frames still waiting to be decoded and results not yet
     * delivered, so nothing reaches the listener after stopping; the camera is released last.
     */
    public void stopScanning() {
        if (decodeHandler != null) {
            decodeHandler.removeCallbacksAndMessages(null);
        }
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);//防止残留数据返回
            } catch (Exception e) {

            }
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(previewCallbackRunnable);
        }
        releaseCamera();
    }

    /**
     * After the thread quits, frames sent to the decode handler are no longer processed, so a
     * later resumeScanning produces no results.
     */
    public void quitDecodeThread() {
        if (decodeThread != null) {
            decodeThread.quit();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        // Width and height travel as arg1 and arg2, with the raw frame as obj, under message code
        // 1, the code CameraDecodeHandler acts on.
        Camera.Parameters p = camera.getParameters();
        Camera.Size size = p.getPreviewSize();
        int previewWidth = size.width;
        int previewHeight = size.height;
        decodeHandler.sendMessage(decodeHandler.obtainMessage(1, previewWidth, previewHeight, data));
    }

    /**
     * onDecodeResult receives the text, the last frame as captured (unrotated) and the camera
     * preview size; onCameraError reports a failure to open the camera.
     */
    public interface HandleDecodeResultListener {
        void onDecodeResult(String result, byte[] fullData, int previewWidth, int previewHeight);

        void onCameraError();
    }
}
