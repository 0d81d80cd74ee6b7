/*
 * Draws a bitmap into displayRect and lets the user pan it with one finger, pinch-zoom with two,
 * step with zoomIn and zoomOut, and tap for a click callback. resetState computes baseRect, the
 * rest position that fits or stretches the image into the view; zooming keeps displayRect covering
 * baseRect. savedRect snapshots displayRect at gesture start and after each committed zoom, and
 * every move recomputes displayRect from it so deltas never accumulate. scale records the
 * committed zoom factor, kept between 1 and maxScale.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Description 手势拉远拉近图片
 *
 */
public class GestureImageView extends View {

    private final int NONE = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;

    private Context context;
    private Paint paint;
    private Bitmap bitmap;
    private Rect bitmapRect;
    private RectF displayRect;

    /**
     * Committed zoom relative to baseRect; changed on pointer release and by the zoom buttons, not
     * during moves.
     */
    private float scale = 1.0f;
    private int viewWidth;
    private int viewHeight;

    private int touchMode = NONE;
    private float startDistance;
    private float currentDistance;
    /**
     * Last accepted pinch ratio, multiplied into scale when the fingers lift.
     */
    private float pinchRatio;
    private float downX, downY;
    private float midX, midY;
    private float dragDeltaX, dragDeltaY;
    private int maxScale = 8;
    private RectF savedRect;
    private RectF baseRect;
    private OnGestureClickListener clickListener;
    private ScaleType scaleType = ScaleType.center;

    public static enum ScaleType {
        center, full
    }

    public GestureImageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        paint = new Paint();
        paint.clearShadowLayer();
        paint.setFilterBitmap(true);
        String namespace = "http://schemas.android.com/apk/res/android";
        // The constructor reads the AttributeSet, so it serves XML inflation; these sizes default
        // to 250 and are replaced in onSizeChanged.
        viewWidth = attr.getAttributeIntValue(namespace, "layout_width", 250);
        viewHeight = attr.getAttributeIntValue(namespace, "layout_height", 250);
    }

    public void setOnGestureClickListener(OnGestureClickListener l) {
        clickListener = l;
    }

    /**
     * The first bitmap, or one of a different size, resets zoom and pan; a same-size bitmap keeps
     * them, and null just clears the drawing.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap == null) {
            this.bitmap = bitmap;
            resetState();
        } else {
            if (bitmap == null
                    || (bitmap.getWidth() == this.bitmap.getWidth() && bitmap.getHeight() == this.bitmap
                    .getHeight())) {
                this.bitmap = bitmap;
                invalidate();
            } else {
                this.bitmap = bitmap;
                resetState();
            }
        }
    }

    /**
     * Zoom and pan are reset when no bitmap was set before or the new image has a different size;
     * otherwise the new image is drawn into the current display rect.
     */
    public void setImageResource(int resId) {
        // With no bitmap yet, the resource is decoded and reset here, then decoded again below;
        // the second copy has the same size, so the state stays.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(this.context.getResources(), resId);
            resetState();
        }
        setBitmap(BitmapFactory.decodeResource(this.context.getResources(), resId));
    }

    public void setScaleType(ScaleType type) {
        this.scaleType = type;
        resetState();
    }

    public void setMaxScale(int max) {
        // Values of 1 or less are ignored.
        if (max <= 1) {
            return;
        } else {
            maxScale = max;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The real size replaces the attribute size, and the reset drops any zoom.
        viewWidth = w;
        viewHeight = h;
        resetState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }

        // Offset from the last down point, computed before the switch for every event.
        dragDeltaX = event.getX() - downX;
        dragDeltaY = event.getY() - downY;

        // The mask strips the pointer index bits so secondary pointer events match.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // 手指压下屏幕
                if (scale < 1.0f) {
                    scale = 1.0f;
                }
                // A second finger going down switches from drag to zoom.
                if (event.getPointerCount() <= 1) {
                    touchMode = DRAG;
                } else {
                    touchMode = ZOOM;
                }

                if (touchMode == DRAG) {
                    // 记录触点坐标
                    downX = event.getX();
                    downY = event.getY();
                } else if (touchMode == ZOOM) {
                    // 求开始两指的距离
                    startDistance = spacing(event);
                    pinchRatio = 1f;
                    // 求两指中点
                    updateMidPoint(event);
                }

                // Snapshot of the start position for this gesture.
                savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right,
                        displayRect.bottom);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // 手指离开屏幕
                if (touchMode == ZOOM) {
                    // 在ACTION_POINTER_UP时，保持缩放的状态
                    scale *= pinchRatio;
                    // Keeps scale within 1..maxScale.
                    if (scale > maxScale) {
                        scale = maxScale;
                    } else if (scale < 1f) {
                        scale = 1f;
                    }
                } else if (touchMode == DRAG) {
                    // Only horizontal travel under 10 px is checked, so a vertical swipe still
                    // counts as a click.
                    if (Math.abs(dragDeltaX) < 10) {
                        if (clickListener != null) {
                            clickListener.onClick(this);
                        }
                    }
                }

                // 保存当前位置，作为下一次Action的初始位置参照
                savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right,
                        displayRect.bottom);
                // Any pointer going up ends the gesture, so a remaining finger does nothing until
                // a new down.
                touchMode = NONE;
                break;

            /**
             * 每个ACTION_MOVE事件，先恢复到Action起始状态的位置savedRect，计算距离起始点的偏移量，
             * 然后对其尝试偏移。如果不成功，则不更新。
             */
            case MotionEvent.ACTION_MOVE:
                // 手指在屏幕上移动
                if (touchMode == DRAG) {

                    // Moves the start snapshot by the total offset since down.
                    translate(dragDeltaX, dragDeltaY);
                } else if (touchMode == ZOOM) {
                    currentDistance = spacing(event);
                    float deltaRatio = currentDistance / startDistance;

                    float testScale = scale * deltaRatio;

                    // Rejects growth that would reach maxScale while always allowing shrink: scale
                    // 4, max 8 and ratio 2.5 give 10 and are skipped; ratio 0.5 passes.
                    if (!(testScale < maxScale || deltaRatio < 1f)) {
                        break;
                    }

                    pinchRatio = deltaRatio;

                    // Scales the start snapshot around the midpoint of the fingers.
                    scaleAround(deltaRatio, midX, midY);

                }
                break;
        }

        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void updateMidPoint(MotionEvent event) {
        // Midpoint of the first two pointers.
        midX = event.getX(0) + event.getX(1);
        midY = event.getY(0) + event.getY(1);

        midX /= 2;
        midY /= 2;
    }

    private void resetState() {
        if (bitmap != null) {
            // The whole bitmap is the draw source.
            bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (scaleType == ScaleType.center) {
                // center fits the image with its aspect ratio kept; full stretches it to the view.
                displayRect = computeFitRect(bitmap.getWidth(), bitmap.getHeight(), viewWidth,
                        viewHeight);
            } else {
                displayRect = new RectF(0, 0, viewWidth, viewHeight);
            }
        } else {
            bitmapRect = new Rect(0, 0, viewWidth, viewHeight);
            displayRect = new RectF(0, 0, viewWidth, viewHeight);
        }

        baseRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
        savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);

        downX = 0;
        downY = 0;

        midX = 0;
        midY = 0;

        dragDeltaX = 0;
        dragDeltaY = 0;

        startDistance = 0;
        currentDistance = 0;
        // Reset to 0 here; a pinch start sets it to 1.
        pinchRatio = 0;

        scale = 1;

        touchMode = NONE;

        invalidate();

    }

    private RectF computeFitRect(int pictureWidth, int pictureHeight, int viewWidth, int viewHeight) {
        RectF rect = new RectF();

        // Height over width. A 1920x1080 bitmap in a 1000x1000 view gives 0.5625 and height 562.5,
        // so the rect is (0, 218, 1000, 781); a 1080x1920 bitmap is too tall and gives (218, 0,
        // 781, 1000).
        float width2height = pictureHeight / (float) pictureWidth;
        float heightAfterFit = viewWidth * width2height;

        if (viewHeight < heightAfterFit) {
            float widthAfterFit = viewHeight / width2height;
            rect.set((int) (viewWidth - widthAfterFit) / 2,
                    0,
                    (int) (viewWidth + widthAfterFit) / 2,
                    viewHeight);
        } else {
            rect.set(0,
                    (int) (viewHeight - heightAfterFit) / 2,
                    viewWidth,
                    (int) (viewHeight + heightAfterFit) / 2);
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The default Paint fills displayRect in black behind the bitmap.
            canvas.drawRect(displayRect, paint);
            canvas.drawBitmap(bitmap, bitmapRect, displayRect, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Halves the zoom around the centre of baseRect; when scaleAround refuses, the image snaps
     * back to baseRect at scale 1.
     */
    public void zoomOut() {
        float deltaRatio = 0.5f;
        boolean needSetOriginal = false;

        float centerX = (baseRect.left + baseRect.right) / 2f;
        float centerY = (baseRect.top + baseRect.bottom) / 2f;
        needSetOriginal = scaleAround(deltaRatio, centerX, centerY);

        if (needSetOriginal) {
            scale = scale * deltaRatio;
            savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right,
                    displayRect.bottom);
        } else {
            scale = 1;

            displayRect = new RectF(baseRect.left, baseRect.top, baseRect.right, baseRect.bottom);
            savedRect = new RectF(baseRect.left, baseRect.top, baseRect.right, baseRect.bottom);
            invalidate();

        }

    }

    /**
     * Doubles the zoom around the centre of baseRect. Already at maxScale nothing moves; when
     * doubling would pass the limit, baseRect is scaled to exactly maxScale around its centre,
     * dropping any pan, e.g. 6 with max 8 jumps to 8.
     */
    public void zoomIn() {
        float deltaRatio = 2f;
        float testScale;
        if (scale < 1.0f) {
            scale = 1.0f;
        }

        float centerX = (baseRect.left + baseRect.right) / 2f;
        float centerY = (baseRect.top + baseRect.bottom) / 2f;
        testScale = scale * deltaRatio;
        if (scale >= maxScale) {
            scale = maxScale;
        } else {
            if (testScale > maxScale) {
                scale = maxScale;
                float testLeft = baseRect.left * scale + centerX * (1 - scale);
                float testTop = baseRect.top * scale + centerY * (1 - scale);
                float testRight = baseRect.right * scale + centerX * (1 - scale);
                float testBottom = baseRect.bottom * scale + centerY * (1 - scale);
                displayRect = new RectF(testLeft, testTop, testRight, testBottom);
                savedRect = new RectF(testLeft, testTop, testRight, testBottom);
                invalidate();

            } else if (scaleAround(deltaRatio, centerX, centerY)) {
                scale = scale * deltaRatio;
                savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right,
                        displayRect.bottom);
            }
        }

    }

    /**
     * 以centerX，centerY为缩放中心，距离savedRect缩放deltaRatio倍。
     */
    private boolean scaleAround(float deltaRatio, float centerX, float centerY) {
        // Candidate rect is savedRect scaled by deltaRatio around the centre point.
        float testLeft = savedRect.left * deltaRatio + centerX * (1 - deltaRatio);
        float testTop = savedRect.top * deltaRatio + centerY * (1 - deltaRatio);
        float testRight = savedRect.right * deltaRatio + centerX * (1 - deltaRatio);
        float testBottom = savedRect.bottom * deltaRatio + centerY * (1 - deltaRatio);

        // Accepted only if the candidate reaches baseRect's edge on at least one side per axis;
        // otherwise it would sit inside baseRect and false is returned. Example: savedRect equal
        // to (0,0,100,100) with ratio 0.5 at (50,50) gives (25,25,75,75) and returns false.
        if (baseRect.left >= testLeft || baseRect.right <= testRight) {

            float deltaX = 0;
            // A gap on one side is closed by shifting toward it, then the edges are clamped so the
            // result covers baseRect.
            if (baseRect.left < testLeft && baseRect.right < testRight) {
                deltaX = baseRect.left - testLeft;
            } else if (baseRect.right > testRight && baseRect.left > testLeft) {
                deltaX = baseRect.right - testRight;
            }

            testLeft = testLeft + deltaX;
            if (testLeft > baseRect.left) {
                testLeft = baseRect.left;
            }
            testRight = testRight + deltaX;
            if (testRight < baseRect.right) {
                testRight = baseRect.right;
            }

            if (baseRect.top >= testTop || baseRect.bottom <= testBottom) {
                float deltaY = 0;
                if (baseRect.top < testTop && baseRect.bottom < testBottom) {
                    deltaY = baseRect.top - testTop;
                } else if (baseRect.bottom > testBottom && baseRect.top > testTop) {
                    deltaY = baseRect.bottom - testBottom;
                }

                testTop = testTop + deltaY;
                if (testTop > baseRect.top) {
                    testTop = baseRect.top;
                }
                testBottom = testBottom + deltaY;
                if (testBottom < baseRect.bottom) {
                    testBottom = baseRect.bottom;
                }

            } else {
                return false;
            }

            displayRect = new RectF(testLeft, testTop, testRight, testBottom);
            invalidate();
            return true;
        } else {
            return false;
        }

    }

    /**
     * 沿着dx,dy偏移
     */
    private void translate(float dx, float dy) {
        // Each axis is checked on its own: a shift that would open a gap inside baseRect keeps
        // that axis at the current displayRect, so at scale 1 the image cannot move.
        float testLeft = savedRect.left + dx;
        float testRight = savedRect.right + dx;
        float testTop = savedRect.top + dy;
        float testBottom = savedRect.bottom + dy;
        if (baseRect.left < testLeft || baseRect.right > testRight) {
            testLeft = displayRect.left;
            testRight = displayRect.right;
        }
        if (baseRect.top < testTop || baseRect.bottom > testBottom) {
            testTop = displayRect.top;
            testBottom = displayRect.bottom;
        }
        displayRect = new RectF(testLeft, testTop, testRight, testBottom);
        invalidate();
    }

    public interface OnGestureClickListener {
        void onClick(View v);
    }

}
