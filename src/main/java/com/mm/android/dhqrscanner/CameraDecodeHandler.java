/*
 * Decodes camera frames on the looper it is given. Each message with code 1 carries a frame and
 * its preview size; the frame is rotated when the screen is portrait and passed to the
 * DecodeListener. The resulting text is then posted to the result handler as message code 2.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.dhqrscanner.utils.QRScannerHelper;

public class CameraDecodeHandler extends Handler {

    Context context;
    Handler resultHandler;
    DecodeListener decodeListener;
    /**
     * The frame as received, before rotation, kept for getLastFrame so that a result can be
     * delivered with the full image.
     */
    byte[] lastFrame;

    public CameraDecodeHandler(Context context, Looper looper, Handler handler, DecodeListener decodeListener) {
        super(looper);
        this.context = context;
        this.decodeListener = decodeListener;
        this.resultHandler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            byte[] frameData = (byte[]) msg.obj;
            if (frameData == null) {
                return;
            }
            lastFrame = frameData;
            int previewWidth = msg.arg1;
            int previewHeight = msg.arg2;

            int width = previewWidth;
            int height = previewHeight;
            byte[] rotatedData = lastFrame;
            if (QRScannerHelper.isPortrait(context)) {
                // 竖屏时将帧数据顺时针旋转90度
                rotatedData = new byte[lastFrame.length];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotatedData[x * height + height - y - 1] = lastFrame[x + y * width];
                    }
                }
                width = previewHeight;
                height = previewWidth;
            }
            String result = "";
            // Without a listener nothing is posted back, so the result handler never requests
            // another frame.
            if (decodeListener == null) {
                return;
            }
            // A plain decode is tried first, and a try-harder decode only if it throws. If both
            // throw, the result stays the empty string, which the result handler treats as no code
            // found.
            try {
                result = decodeListener.decode(rotatedData, width, height, false);
            } catch (Exception e) {
                try {
                    result = decodeListener.decode(rotatedData, width, height, true);
                } catch (Exception ignored) {

                }
            }
            resultHandler.sendMessage(resultHandler.obtainMessage(2, result));
        }
    }

    public byte[] getLastFrame() {
        return lastFrame;
    }

    public interface DecodeListener {
        String decode(byte[] frameData, int width, int height, boolean isTryHarderDecode);
    }
}
