/*
 * Implements decode with ZXing: each frame is wrapped as a luminance source, binarized and read by
 * a MultiFormatReader that is configured once with shared hints. By default the whole frame is
 * searched. When scanInRect is on, the source is cropped to the scan rectangle from the style
 * view, falling back to the full frame when that rectangle does not fit. The text of a found code
 * is returned, and null otherwise.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.dhqrscanner.utils.QRScannerHelper;

public class DHScannerView extends BaseScannerView {

    /**
     * One reader per view, reused for every frame and reset after each decode.
     */
    private MultiFormatReader reader;
    private boolean scanInRect = false;    //默认全屏扫描

    public DHScannerView(Context context) {
        super(context);
        initReader();
    }


    public DHScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initReader();
    }

    public DHScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initReader();
    }

    //初始化reader
    private void initReader() {
        reader = new MultiFormatReader();
        reader.setHints(QRScannerHelper.decodeHints);
    }

    @Override
    public String decode(byte[] data, int width, int height, boolean isTryHarderDecode) {
        Result rawResult = null;
        try {
            PlanarYUVLuminanceSource source;
            if (scanInRect) {
                // The style view is looked up among this view's descendants on first use and then
                // cached; if it is absent, the full frame is decoded.
                if (scannerStyleView == null) {
                    scannerStyleView = findViewById(R.id.dh_scannerstyle_view);
                }
                Rect rect = null;
                if (scannerStyleView != null) {
                    rect = scannerStyleView.getScanRect(
                            cameraPreview.getCameraConfigurationManager().getPreviewWidth(),
                            cameraPreview.getCameraConfigurationManager().getPreviewHeight());
                }
                // The crop is used only if its right and bottom edges fit inside the frame. With a
                // 720x1280 frame, a rect at left 100 with width 520 ends at 620 and is accepted,
                // while one ending at 800 falls back to the full frame.
                source = rect != null
                        ? ((rect.left + rect.width()) <= width
                                && (rect.top + rect.height()) <= height)
                            ? new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false)
                            : new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
                        : new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            } else {
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            }
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            // decodeWithState uses the hints set in initReader. When no code is found ZXing
            // throws; the exception is printed here and rawResult stays null.
            rawResult = reader.decodeWithState(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Resetting in finally keeps state from this frame from carrying into the next,
            // whether or not decoding succeeded.
            reader.reset();
        }
        return rawResult != null ? rawResult.getText() : null;
    }

    /**
     * 设置是否进行自动截取后的 「中间框扫描」
     *
     * @param scanInRect 扫描框
     */
    public void setScanInRect(boolean scanInRect) {
        this.scanInRect = scanInRect;
    }
}
