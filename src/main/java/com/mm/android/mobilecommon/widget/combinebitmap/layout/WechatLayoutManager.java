package com.mm.android.mobilecommon.widget.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Lays up to four pictures out in a square: one fills it, two sit side by side, three or four form a 2x2 grid,
 * with gap pixels between them.
 */
public class WechatLayoutManager {

    public Bitmap combine(int size, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        int count = Math.min(4, bitmaps == null ? 0 : bitmaps.length);
        if (count == 0) {
            return result;
        }
        int columns = count == 1 ? 1 : 2;
        int rows = count <= 2 ? 1 : 2;
        int cell = (size - gap * (columns + 1)) / columns;
        int top = rows == 1 ? (size - cell) / 2 : gap;
        for (int i = 0; i < count; i++) {
            if (bitmaps[i] == null) {
                continue;
            }
            int col = i % columns;
            int row = i / columns;
            int left = gap + col * (cell + gap);
            int y = top + row * (cell + gap);
            canvas.drawBitmap(bitmaps[i], null, new Rect(left, y, left + cell, y + cell), null);
        }
        return result;
    }
}
