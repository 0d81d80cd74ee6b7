/*
 * Draws a circular joystick as a View: a background wheel, a rotated highlight overlay while a
 * direction is active, and a knob bitmap at knobPoint. onSizeChanged derives center, wheelRadius
 * and buttonRadius from the view size and the knob bitmap height, and onTouchEvent uses them to
 * decide whether a press grabbed the knob. While the knob is dragged it is held inside the wheel,
 * the finger angle becomes one of eight directions through radianToDegrees and angleToDirection,
 * and the direction goes to RudderListener; releasing recenters the knob and reports unknow.
 * onDraw reads the pressed, angle and knobPoint fields that these touch handlers update.
 */
package com.mm.android.playmodule.views.rudder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.MathUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher.PtzOperationType;

import java.io.IOException;
import java.io.InputStream;

/**
 * 摇杆控件
 */
@SuppressLint("DrawAllocation")
public class Rudder extends View {

    /**
     * Set while the knob has been dragged at least buttonRadius from where it was pressed; onDraw
     * then draws the rotated highlight overlay.
     */
    private boolean pressed;

    // 控件坐标以及宽高 width height
    private int viewWidth;
    private int viewHeight;

    // 父控件尺寸
    private int maxWidth;
    private int maxHeight;

    // 点按下的坐标
    private int downX;
    /**
     * Coordinates of the press that grabbed the knob, in view space; zeroed again when the touch
     * ends.
     */
    private int downY;

    // 当前的状态 state * define  默认为 RUDDERSTATE_NOTHING
    private int touchState;

    /**
     * Values for touchState: a press on the knob sets DRAG_BUTTON, a press well away from it sets
     * DRAG_NULL, which the move and release branches do not act on, and the end of each touch
     * returns it to NOTHING.
     */
    private final static int RUDDERSTATE_NOTHING = 0;
    private final static int RUDDERSTATE_DRAG_BUTTON = 1;
    private final static int RUDDERSTATE_DRAG_DEFAULT = 2;
    private final static int RUDDERSTATE_DRAG_NULL = 3;

    // 上次移动的x坐标
    private int lastX;
    // 上次移动的y坐标
    private int lastY;

    // 按下坐标与圆心的偏差
    private int offsetX;
    /**
     * Offset of the press from center; later finger positions are shifted by it, so the knob moves
     * by the finger's displacement instead of snapping under the finger.
     */
    private int offsetY;

    // 圆点的坐标
    private Point knobPoint;

    // 绘制控件
    private Paint paint;

    // 中心圆心坐标
    private Point center = new Point(100, 100);

    // 可拖动button的半径
    private float buttonRadius = 60;

    /**
     * Replaced in initRudder by half the knob bitmap height; onSizeChanged and onDraw inset the
     * wheel by half of this value.
     */
    private float margin = 60;

    // 滑轮的半径
    private int wheelRadius = 100;

    // 图片资源
    private Bitmap backgroundBitmap;
    private Bitmap backgroundPressedBitmap;
    private Bitmap buttonBitmap;

    // 监听接口
    private RudderListener listener = null;

    // 是否启用
    private boolean enabled = true;

    // 旋转角度
    private float angle;


    /* 对外接口 BEGIN */
    public void setRudderListener(RudderListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for joystick output; this class always passes 1 as type, with a direction while the
     * knob is pushed and unknow when it is near the center or released.
     */
    public interface RudderListener {
        void onOperation(int type, PtzOperationType operationType);
    }

    /* 对外接口 END */

    public Rudder(Context context) {
        super(context);
        initRudder(context);
    }

    public Rudder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRudder(context);
    }

    // 控件初始化
    private void initRudder(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        // 设置常亮
        setKeepScreenOn(true);
        this.enabled = true;
        this.paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        // knobPoint is a separate copy, so moving the knob never moves center; both are reset in
        // onSizeChanged.
        knobPoint = new Point(center);

        setFocusable(true);
        this.setFocusableInTouchMode(true);
        // layout 在设置宽高后，适应rudder初始化
        if (viewHeight != 0)
            this.layout(layoutLeft, layoutTop, layoutLeft + viewWidth, layoutTop + viewHeight);

        if (backgroundBitmap == null) {
            backgroundBitmap = loadBitmap(context, R.drawable.livepreview_body_preview_ptzbg_n);
        }

        if (backgroundPressedBitmap == null) {
            backgroundPressedBitmap = loadBitmap(context, R.drawable.livepreview_body_preview_ptzbg_h);
        }

        if (buttonBitmap == null) {
            buttonBitmap = loadBitmap(context, R.drawable.livepreview_body_preview_ptzbutton_n);
        }

        // margin depends on the knob bitmap, so that bitmap must be loaded before this line;
        // onSizeChanged then uses margin to size the wheel.
        margin = buttonBitmap.getHeight() / 2f;
    }

    /**
     * 根据资源ID 加载图片
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        // The raw stream is opened only so the TypedValue receives the resource density; it is
        // closed after decoding.
        InputStream is = context.getResources().openRawResource(resId, value);
        options.inTargetDensity = value.density;
        // With inScaled false the decoder keeps the bitmap at its stored pixel size instead of
        // scaling it to the screen density.
        options.inScaled = false;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId,
                options);

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void finalize() throws Throwable {
        // Recycles the three bitmaps when the view is finalized; onDraw checks the background
        // bitmap for this and then draws nothing.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        if (backgroundPressedBitmap != null) {
            backgroundPressedBitmap.recycle();
        }
        if (buttonBitmap != null) {
            buttonBitmap.recycle();
        }
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }

        try {
            // Filter flags smooth the stretched bitmaps; each is drawn into a destination
            // rectangle sized from wheelRadius or buttonRadius.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect src = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            // The wheel square starts margin/2 in from the top-left corner and spans
            // 2*wheelRadius, so its middle lands on center; e.g. margin 30 and wheelRadius 135
            // give 15..285 with middle 150.
            RectF dst = new RectF(margin / 2, margin / 2, margin / 2 + wheelRadius * 2, margin / 2 + wheelRadius
                    * 2);
            canvas.drawBitmap(backgroundBitmap, src, dst, paint);

            if (pressed) {
                canvas.save();
                // Rotating about center by angle, which angleToDirection sets in steps of 45
                // degrees, turns the highlight toward the active direction.
                canvas.translate(center.x, center.y);
                canvas.rotate(angle);
                Rect rudderSrc = new Rect(0, 0, backgroundPressedBitmap.getWidth(), backgroundPressedBitmap.getHeight());
                // The overlay fills a square of radius wheelRadius around the translated origin,
                // that is, around center.
                RectF rudderDst = new RectF(-wheelRadius, -wheelRadius, wheelRadius, wheelRadius);
                canvas.drawBitmap(backgroundPressedBitmap, rudderSrc, rudderDst, paint);

                canvas.restore();
            }

            Rect buttonSrc = new Rect(0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight());
            // The knob is drawn as a square of side 2*buttonRadius centered on knobPoint.
            RectF buttonDst = new RectF(knobPoint.x - buttonRadius, knobPoint.y - buttonRadius, knobPoint.x
                    + buttonRadius, knobPoint.y + buttonRadius);
            canvas.drawBitmap(buttonBitmap, buttonSrc, buttonDst, paint);
        } catch (Exception e) {
            // Any exception while drawing is printed and the frame keeps whatever was drawn before
            // it.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.enabled) {
            // Touches are still consumed while disabled, so they are not passed on to other views.
            return true;
        }

        //判断触摸到的区域
        int length = MathUtils.getLength(center.x, center.y, event.getX(), event.getY());

        // length, the distance from the finger to center, is computed once per event before
        // dispatching on the masked action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Only a press inside the knob circle starts a knob drag and records its offset;
                // presses beyond buttonRadius+5 set DRAG_NULL, and a press at a distance from
                // buttonRadius to buttonRadius+5 leaves touchState unchanged.
                if (length < buttonRadius) {
                    touchState = RUDDERSTATE_DRAG_BUTTON;
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    offsetX = downX - center.x;
                    offsetY = downY - center.y;
                    lastX = downX;
                    lastY = downY;
                } else if (length <= wheelRadius && length > buttonRadius + 5) {
                    touchState = RUDDERSTATE_DRAG_NULL;
                } else if (length > wheelRadius) {
                    touchState = RUDDERSTATE_DRAG_NULL;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing or cancelling a knob drag recenters the knob, clears the highlight and
                // tells the listener unknow.
                if (touchState == RUDDERSTATE_DRAG_BUTTON) {
                    pressed = false;
                    knobPoint = new Point(center);
                    if (listener != null)
                        listener.onOperation(1, PtzOperationType.unknow);
                } else if (touchState == RUDDERSTATE_DRAG_DEFAULT) {
                    // 视图移动位置 修改记录坐标以及长宽
                    int moveX = (int) (event.getRawX() - lastX);
                    int moveY = (int) (event.getRawY() - lastY);

                    int left = getLeft() + moveX;
                    int top = getTop() + moveY;
                    int extraWidth = (int) (((viewWidth * 1.1) - viewWidth) / 2);
                    int extraHeight = (int) (((viewHeight * 1.1) - viewHeight) / 2);
                    layoutLeft = left + extraWidth;
                    layoutTop = top + extraHeight;
                    this.layout(layoutLeft, layoutTop, layoutLeft + viewWidth, layoutTop + viewHeight);
                }

                // Each touch end clears the press data and state and redraws, whatever state it
                // ended in.
                downX = 0;
                downY = 0;
                lastX = 0;
                lastY = 0;
                touchState = RUDDERSTATE_NOTHING;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (touchState == RUDDERSTATE_DRAG_BUTTON) {
                    // length1 is measured from the original press point, not from center, so it is
                    // how far the finger has travelled.
                    float length1 = MathUtils.getLength(downX, downY, event.getX(), event.getY());
                    // Within wheelRadius - buttonRadius/2 the knob follows the finger directly;
                    // e.g. wheelRadius 135 and buttonRadius 57 give a limit of 106.5. Past it, the
                    // finger point shifted by the press offset is passed to
                    // MathUtils.getBorderPoint with that limit cast to int.
                    if (length1 <= wheelRadius - buttonRadius / 2) {
                        knobPoint.set((int) event.getX() - offsetX, (int) event.getY() - offsetY);
                    } else {
                        knobPoint = MathUtils.getBorderPoint(center, new Point((int) event.getX() - (downX - center.x), (int) event.getY() - (downY - center.y)),
                                (int) (wheelRadius - buttonRadius / 2));
                    }
                    if (listener != null) {
                        // A drag of at least buttonRadius counts as a direction and lights the
                        // overlay; shorter drags send unknow. Both happen only when a listener is
                        // set.
                        if (length1 >= buttonRadius) {
                            pressed = true;
                            // The direction comes from the finger position relative to center, not
                            // from the knob position.
                            float radian = MathUtils.getRadian(center, new Point((int) event.getX(), (int) event.getY()));
                            int degrees = radianToDegrees(radian);
                            PtzOperationType operationType = angleToDirection(degrees);
                            listener.onOperation(1, operationType);
                        } else {
                            pressed = false;
                            listener.onOperation(1, PtzOperationType.unknow);
                        }
                    }
                    // lastX and lastY keep the latest finger position in view coordinates.
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                } else if (touchState == RUDDERSTATE_DRAG_DEFAULT) {
                    // 视图移动位置 修改记录坐标以及长宽
                    int moveX = (int) (event.getRawX() - lastX);
                    int moveY = (int) (event.getRawY() - lastY);

                    int left = getLeft() + moveX;
                    int bottom = getBottom() + moveY;
                    int right = getRight() + moveX;
                    int top = getTop() + moveY;
                    if (left < 0) {
                        left = 0;
                        right = getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + getHeight();
                    }
                    if (maxHeight > 0) {
                        if (right > maxWidth) {
                            right = maxWidth;
                            left = right - getWidth();
                        }
                        if (bottom > maxHeight) {
                            bottom = maxHeight;
                            top = bottom - getHeight();
                        }
                    }
                    this.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                }
                invalidate();
                break;
            }

            default:
                break;
        }
        // Every event is reported as handled.
        return true;
    }


    /**
     * 通过角度，计算出旋转方向
     */
    private PtzOperationType angleToDirection(int angle) {
        // Splits the circle into eight 45-degree sectors around 0, 45, 90 and so on, and stores
        // the matching overlay rotation in the angle field; e.g. 100 falls in (67.5, 112.5] and
        // yields up with rotation 0, while 200 yields left with rotation 270.
        PtzOperationType direction = PtzOperationType.left;
        // Values up to 22.5, negative ones included, and values above 337.5 both map to right.
        if (angle <= 22.5 || angle > (337.5)) { //右
            direction = PtzOperationType.right;
            this.angle = 90;
        } else if (angle > 22.5 && angle <= (67.5)) { //右上
            direction = PtzOperationType.rightUp;
            this.angle = 45;
        } else if (angle > 67.5 && angle <= (112.5)) { //上
            direction = PtzOperationType.up;
            this.angle = 0;
        } else if (angle > 112.5 && angle <= (157.5)) { //左上
            direction = PtzOperationType.leftUp;
            this.angle = 360 - 45;
        } else if (angle > 157.5 && angle <= (202.5)) { //左
            direction = PtzOperationType.left;
            this.angle = 360 - 90;
        } else if (angle > 202.5 && angle <= (247.5)) { //左下
            direction = PtzOperationType.leftDown;
            this.angle = 360 - 135;
        } else if (angle > 247.5 && angle <= (292.5)) { //下
            direction = PtzOperationType.down;
            this.angle = 360 - 180;
        } else if (angle > 292.5 && angle <= (337.5)) { //右下
            direction = PtzOperationType.rightDown;
            this.angle = 360 - 225;
        }
        return direction;
    }

    /**
     * 将弧度转化成角度
     */
    private int radianToDegrees(float angrad) {
        // Rounds the radian value to whole degrees, then maps a negative result to its absolute
        // value and d >= 0 to 360 - d; e.g. -90 gives 90, 45 gives 315 and 0 gives 360, which
        // angleToDirection treats as right.
        int degrees = (int) Math.round(angrad / Math.PI * 180);
        if (degrees < 0) {
            return -degrees;
        } else {
            return (180 - degrees) + 180;
        }
    }


    // width height 改变时调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry follows the shorter side: e.g. w 400, h 300 and margin 30 give smallDimen 150,
        // wheelRadius 135, buttonRadius 135*17/40 = 57 by integer division, and center (150,150).
        int smallDimen = Math.min(w, h);
        smallDimen = smallDimen / 2;
        wheelRadius = (int) (smallDimen - margin / 2);
        buttonRadius = wheelRadius * 17 / 40;
        // Both center and knobPoint are reset, so a resize returns the knob to the middle of the
        // wheel.
        center.set(smallDimen, smallDimen);
        knobPoint.set(smallDimen, smallDimen);
        LogHelper.d("rudder", "mWheelRadius:" + wheelRadius, null);
        postInvalidate();
    }

    // *********** 移动相关 ***************
    private int layoutLeft;
    private int layoutTop;
}
