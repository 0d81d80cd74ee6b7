/*
 * Renders text as a square QR code bitmap, using ZXing to build the module matrix and painting
 * each cell in one of two colours.
 */
package com.mm.android.dhqrscanner.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mm.android.dhqrscanner.api.IEncode;
import com.mm.android.dhqrscanner.utils.QRScannerHelper;

public class DHQREncoder implements IEncode {
    @Override
    public Bitmap encode2(String content, int minSize, int darkColor, int lightColor) {
        Bitmap bitmap;
        try {
            // The shared hints ask for UTF-8, level H error correction and no quiet-zone margin.
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, minSize, minSize, QRScannerHelper.encodeHints);
            int[] pixels = new int[minSize * minSize];
            for (int y = 0; y < minSize; y++) {
                // Pixels are row-major: (x, y) lands at y * minSize + x, matching the stride given
                // to setPixels.
                int offset = y * minSize;
                for (int x = 0; x < minSize; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? darkColor : lightColor;
                }
            }
            bitmap = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, minSize, 0, 0, minSize, minSize);

        } catch (Exception e) {
            // Any writer or bitmap failure returns null.
            return null;
        }
        return bitmap;
    }
}
