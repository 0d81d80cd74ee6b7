/*
 * Fits the picture of an ImageView into the view and zooms it by mScale about a chosen point,
 * through the view's image matrix. The constructor switches the view to MATRIX scale type so that
 * matrix is used, and it hooks a GestureDetector whose tap callbacks are passed to the current
 * double-tap listener. update rebuilds the matrix from scratch each time, so only the latest scale
 * and point count.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Zoom of a PhotoView: the picture is fitted to the view, then scaled about a point; double taps go to the
 * listener set with setOnDoubleTapListener.
 */
public class PhotoViewAttacher {

    public static final float MIN_SCALE = 1f;
    public static final float MID_SCALE = 2f;
    public static final float MAX_SCALE = 3f;

    private final ImageView mView;
    private final Matrix mMatrix = new Matrix();
    private final GestureDetector mGestures;
    private GestureDetector.OnDoubleTapListener mDoubleTapListener;
    private float mScale = MIN_SCALE;

    public PhotoViewAttacher(ImageView view) {
        mView = view;
        mView.setScaleType(ImageView.ScaleType.MATRIX);
        // The plain SimpleOnGestureListener ignores scrolls and flings; only the tap callbacks set
        // below do anything.
        mGestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener());
        mGestures.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no listener set, each tap callback returns false, so the event counts as
                // not used.
                return mDoubleTapListener != null && mDoubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onDoubleTapEvent(e);
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    /**
     * Package-private, so only classes in this package, such as PhotoView, pass touches in.
     */
    boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event);
    }

    public float getScale() {
        return mScale;
    }

    /** Scales the fitted picture to scale (clamped to MIN..MAX) about the view point (x, y). */
    public void setScale(float scale, float x, float y) {
        // Out-of-range values are clamped, e.g. 5 becomes 3 and 0.5 becomes 1.
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        update(x, y);
    }

    void update(float x, float y) {
        Drawable d = mView.getDrawable();
        int vw = mView.getWidth();
        int vh = mView.getHeight();
        mMatrix.reset();
        // With no drawable, a zero view size or a drawable without intrinsic size, the matrix
        // stays identity after the reset.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // For a 1000x500 view and a 2000x2000 picture, fit = min(0.5, 0.25) = 0.25, giving
            // 500x500, which is moved right by 250 to centre it.
            float fit = Math.min(vw / (float) d.getIntrinsicWidth(), vh / (float) d.getIntrinsicHeight());
            mMatrix.postScale(fit, fit);
            mMatrix.postTranslate((vw - d.getIntrinsicWidth() * fit) / 2, (vh - d.getIntrinsicHeight() * fit) / 2);
            // The zoom is applied last, after the fit, so the point (x, y) is in view coordinates
            // and stays fixed on screen.
            mMatrix.postScale(mScale, mScale, x, y);
        }
        mView.setImageMatrix(mMatrix);
    }
}
