/*
 * The displayer wraps each loaded bitmap in a FlexibleRoundedDrawable, which paints the bitmap
 * through a BitmapShader inside a path whose chosen corners are rounded. The shader's scaling
 * matrix and the path are both rebuilt in onBoundsChange, so draw only fills the prepared path;
 * until bounds are set the path is empty and nothing is drawn.
 */
package com.mm.android.messagemodule.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded picture with rounded corners, only at the corners that the flags name
 * (CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT; 15 rounds all four).
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    /**
     * Bit flags combined with OR, e.g. CORNER_TOP_LEFT | CORNER_TOP_RIGHT = 3 rounds only the top
     * edge.
     */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_LEFT = 4;
    public static final int CORNER_BOTTOM_RIGHT = 8;

    private final int cornerRadius;
    private final int corners;

    public FlexibleRoundedBitmapDisplayer(int cornerRadius, int corners) {
        this.cornerRadius = cornerRadius;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // A new drawable is made per display, so views never share path or shader state.
        imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, cornerRadius, corners));
    }

    public static class FlexibleRoundedDrawable extends Drawable {

        private final float radius;
        private final int corners;
        /**
         * Anti-aliasing smooths the curved edges of the clipped corners.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bitmapRect;
        private final RectF rect = new RectF();
        private final Path path = new Path();
        private final BitmapShader shader;

        public FlexibleRoundedDrawable(Bitmap bitmap, int cornerRadius, int corners) {
            this.radius = cornerRadius;
            this.corners = corners;
            // CLAMP would repeat edge pixels past the bitmap, but the bounds matrix maps the
            // bitmap exactly onto the bounds.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            rect.set(bounds);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // FILL scales width and height separately, so aspect ratio is not kept: a 200x100
            // bitmap in 100x100 bounds is squeezed to half its width.
            matrix.setRectToRect(bitmapRect, rect, android.graphics.Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            // Each corner gets the full radius or 0; e.g. corners = 5 (1|4) gives tl = bl = radius
            // and tr = br = 0.
            float tl = (corners & CORNER_TOP_LEFT) != 0 ? radius : 0;
            float tr = (corners & CORNER_TOP_RIGHT) != 0 ? radius : 0;
            float bl = (corners & CORNER_BOTTOM_LEFT) != 0 ? radius : 0;
            float br = (corners & CORNER_BOTTOM_RIGHT) != 0 ? radius : 0;
            // Without reset, each bounds change would append another shape to the same path.
            path.reset();
            // addRoundRect takes x/y radius pairs clockwise from top-left: top-left, top-right,
            // bottom-right, bottom-left, hence br before bl.
            path.addRoundRect(rect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha goes through the paint, so it fades the whole bitmap.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
