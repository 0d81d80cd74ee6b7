package com.mm.android.dhqrscanner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class QRScannerHelper {

    /**
     * Built once and shared by every caller that passes them to ZXing, so changing an entry
     * affects all of them.
     */
    public static final Map<DecodeHintType, Object> decodeHints;
    public static final Map<EncodeHintType, Object> encodeHints;

    static {
        decodeHints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> allFormats = new ArrayList<>();
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        // Decoding considers only PDF417 and QR, with TRY_HARDER trading speed for accuracy.
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        encodeHints = new EnumMap<>(EncodeHintType.class);
        encodeHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H keeps the most redundancy, so the code still reads when part of it is covered.
        encodeHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        encodeHints.put(EncodeHintType.MARGIN, 0);
    }

    /**
     * The result is truncated, not rounded, e.g. 1.5 dp at density 3.0 gives 4 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The size follows the current rotation, so width and height swap when the device turns.
     */
    public static Point getScreenSize(final Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point rotatedSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            rotatedSize = new Point();
            display.getSize(rotatedSize);
        }
        else {
            rotatedSize = new Point(display.getWidth(), display.getHeight());
        }
        return rotatedSize;
    }

    /**
     * A square screen counts as landscape.
     */
    public static boolean isPortrait(final Context ctx) {
        Point point = getScreenSize(ctx);
        return point.x < point.y;
    }

    private static final Pattern commaPattern = Pattern.compile(",");

    /**
     * Picks a value from a comma separated list of numbers and returns it
     * multiplied by ten.
     *
     * @param commaSeparatedList the list of values as a comma separated string
     * @param target             the value to compare against
     * @return ten times the chosen value, or the target if an entry is not a number
     */
    public static int findClosestValue(final CharSequence commaSeparatedList,
                                       final int target) {
        // The first entry that does not parse makes the whole call return target unchanged,
        // dropping earlier matches.
        final String[] strings = commaPattern.split(commaSeparatedList);
        int closestValue = 0;
        for (final String string : strings) {
            final String trimmed = string.trim();
            final double df;
            try {
                df = Double.parseDouble(trimmed);
            } catch (final NumberFormatException e) {
                return target;
            }
            // Entries are scaled by ten and truncated, e.g. "15.5" gives 155.
            final int value = (int) (10.0 * df);
            if (Math.abs(target - value) < Math.abs(target - closestValue)) {
                closestValue = value;
            }
        }
        return closestValue;
    }

    /**
     * Given the preferred camera preview size and the list of available
     * preview sizes, returns the available size closest to it, or null if
     * none is usable.
     */
    public static Point findClosestSize(final List<Camera.Size> previewSizes,
                                  final Point preferredPreviewSizeInVideo) {
        // Distance is the sum of width and height differences, e.g. 1280x720 against 1920x1080
        // gives 640 + 360 = 1000.
        int minDiff = Integer.MAX_VALUE;
        int bestX = 0;
        int bestY = 0;
        for (final Camera.Size size : previewSizes) {

            final int newX = size.width;
            final int newY = size.height;
            final int newDiff = Math.abs(newX - preferredPreviewSizeInVideo.x)
                    + Math.abs(newY - preferredPreviewSizeInVideo.y);

            // An exact match ends the scan; on equal distances the earlier size wins, since only a
            // strictly smaller one replaces it.
            if (newDiff == 0) {
                bestX = newX;
                bestY = newY;
                break;
            } else if (newDiff < minDiff) {
                bestX = newX;
                bestY = newY;
                minDiff = newDiff;
            }
        }

        // An empty list leaves both at zero, so null comes back and callers must handle it.
        if (bestX > 0 && bestY > 0) {
            return new Point(bestX, bestY);
        } else {
            return null;
        }
    }

    /**
     * Decodes the picture at the given path, downsampled by a power of two
     * when its longer side exceeds 800 pixels.
     *
     * @param pathName The file path of picture
     * @return The bitmap after scaled, or null on failure.
     */
    public static Bitmap decodeSampledBitmap(String pathName) {
        int preferredPixelMin = 800;
        Bitmap bm = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            bm = BitmapFactory.decodeFile(pathName, options);
            options.inJustDecodeBounds = false;

            int originSize=Math.max(options.outHeight,options.outWidth);
            double realSample = 1;
            int sample;
            if (originSize > preferredPixelMin) {
                // The division is on ints, e.g. 900 gives 900 / 800 = 1, sqrt 1, ceil 1, sample 2,
                // so the longer side becomes 450.
                realSample = Math.sqrt(originSize / preferredPixelMin);
                sample = (int)Math.pow(2, Math.ceil(realSample));
                Log.i("QRScannerHelper",realSample+"  "+Math.ceil(realSample)+"  realSample:"+sample);
                if(sample<1){
                    sample=1;
                }
            }else{
                sample=1;
            }

            options.inSampleSize = sample;
            // Second pass decodes the pixels at the chosen sample; bm is null if the file cannot
            // be decoded.
            bm = BitmapFactory.decodeFile(pathName, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
}
