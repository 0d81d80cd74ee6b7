/*
 * Draws a pill-shaped two-state toggle: a rounded background, a filled circle that slides along
 * it, and a label naming the current state. A click runs a 300 ms animation that moves the circle
 * from one end to the other through circleOffset and redraws on each frame. Only when the
 * animation ends is areaSelected flipped and the registered listener told. onDraw derives every
 * position from the view's current width and height, so the circle spans the full height and
 * travels width minus height pixels.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.LogUtil;

public class SwitchTextView extends View implements View.OnClickListener {

    private RectF backgroundRect;
    private Paint circlePaint;
    private Paint textPaint;
    private Paint backgroundPaint;

    /**
     * Starts true with circleOffset 0, so the circle sits at the left end and the label to its
     * right; false pairs with the circle at the right end and the label on the left.
     */
    private boolean areaSelected; // true:区域（文字） false：探测器（文字）
    /**
     * Horizontal shift of the circle from the left end, in pixels; after construction only the
     * animators change it, within 0 to getWidth() minus getHeight().
     */
    private float circleOffset;
    /**
     * Kept so that a click arriving while an animation runs can be detected and ignored.
     */
    private ValueAnimator animator;
    private int circleColor; // 内嵌小圆的背景色
    private int backgroundColor; // view的背景色
    private float textPadding; // 文字padding
    private float textSize;
    private int textColor;
    private float textStart;
    private float textBaseline;

    private OnSelectedStatusListener selectedStatusListener;

    public SwitchTextView(Context context) {
        this(context, null);
    }

    public SwitchTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults must be set before the paints are built, because initPaints copies the colours
        // and text size into them.
        initDefaults();
        initPaints();
        initClickListener();
    }

    private void initClickListener() {
        setOnClickListener(this);
    }

    private void initDefaults() {
        areaSelected = true;
        circleOffset = 0f;
        textSize = spToPx(12);
        textColor = this.getResources().getColor(R.color.color_common_button_text);
        circleColor = this.getResources().getColor(R.color.color_common_button_text);
        backgroundColor = this.getResources().getColor(R.color.color_common_default_main_bg);
        textPadding = dpToPx(13);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec, true);
        int height = measureSize(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the parent's size. Otherwise the base is padding plus the minimum size, and
     * AT_MOST then widens the width to the full offered size but caps the height at it. For
     * example, with AT_MOST 300 px offered, no padding and minimums of 0 and 40, the width becomes
     * 300 and the height 40.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int padding = isWidth ? (getPaddingLeft() + getPaddingRight())
                : (getPaddingTop() + getPaddingBottom());
        if (mode == MeasureSpec.EXACTLY) {
            //父view希望自己的大小是测量到的大小
            result = size;
        } else {
            result = padding + (isWidth ? getMinimumWidth() : getMinimumHeight());
            if (mode == MeasureSpec.AT_MOST) {
                // 宽度取较大值，高度不超过最大空间值
                result = isWidth ? Math.max(result, size): Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景rect
        backgroundRect = new RectF(0, 0, getWidth(), getHeight());
        // A corner radius of half the height rounds both ends fully. The circle drawn next is
        // centred half a height from the left edge plus circleOffset, with a radius 2 dp smaller
        // than half the height, leaving a rim of background around it.
        canvas.drawRoundRect(backgroundRect, getHeight() / 2, getHeight() / 2, backgroundPaint);
        //绘制内部的小圆形
        canvas.drawCircle(circleOffset + getHeight() / 2f
                , getHeight() / 2
                , getHeight() / 2f - dpToPx(2)
                , circlePaint); // 半径减去2就能减小内部小圆

        // In the area state the label starts after the circle, at the height plus 13 dp of
        // padding; otherwise it starts 7 dp from the left, since the circle then sits at the right
        // end.
        textStart = getTextStart();
        // Centres the text vertically. Ascent is negative, so with a height of 30, an ascent of
        // -11 and a descent of 3, the baseline is 15 + 4 = 19.
        textBaseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(getStatusText(areaSelected), textStart, textBaseline, textPaint);
    }

    private float getTextStart() {
        float start = areaSelected ? (getHeight() + textPadding) : dpToPx(7);
        return start;
    }

    private void initPaints() {
        //圆形
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);

        //文本
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        //背景
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
    }

    /**
     * Covert dp to px
     */
    public float dpToPx(float dp) {
        // The 0.5 is added to the float result, so at density 2.0, 2 dp yields 4.5 px rather than
        // 4.
        return (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Covert sp to px
     */
    public float spToPx(float sp) {
        // Uses scaledDensity so text follows the user's font scale; unlike dpToPx, no 0.5 is
        // added.
        return (sp * getResources().getDisplayMetrics().scaledDensity);
    }

    public String getStatusText(boolean areaSelected) {
        if (areaSelected) {
            return getContext().getResources().getString(R.string.gate_area);
        }
        return getContext().getResources().getString(R.string.gate_detector);
    }

    @Override
    public void onClick(View v) {
        startToggleAnimation();
    }

    private void startToggleAnimation() {
        // Clicks that arrive while an animation runs are dropped, so the state cannot flip twice
        // in mid-slide.
        if (animator != null && animator.isRunning()) {
            return;
        }
        if (areaSelected) {
            // The offset travels from 0 to width minus height, so the circle's centre stops half a
            // height from the right edge; for a 100x30 view it runs from 0 to 70.
            animator = ValueAnimator.ofFloat(0, getWidth() - getHeight());
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    circleOffset = (float) animation.getAnimatedValue();
                    LogUtil.i("mCircleOffset-Area: " + circleOffset);
                    invalidate();
                }
            });
        } else {
            animator = ValueAnimator.ofFloat(getWidth() - getHeight(), 0);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    circleOffset = (float) animation.getAnimatedValue();
                    LogUtil.i("mCircleOffset-Sensor: " + circleOffset);
                    invalidate();
                }
            });
        }
        // The flag flips only here, after the slide, so during the animation the label still shows
        // the old state.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                areaSelected = !areaSelected;
                if (selectedStatusListener != null) {
                    selectedStatusListener.onSelectedStatusChanged(areaSelected); // status 改变
                }
            }
        });
        animator.start();
    }

    public interface OnSelectedStatusListener {
        void onSelectedStatusChanged(boolean areaSelected);
    }

    public void setOnSelectedStatusListener(OnSelectedStatusListener selectedStatusListener) {
        this.selectedStatusListener = selectedStatusListener;
    }

    // 返回当前是否选中区域
    public boolean isAreaSelected() {
        return areaSelected;
    }

    /**
     * The flag is assigned first, so the animation slides away from the given state and the end
     * listener then stores its opposite. For example, passing true animates the circle to the
     * right and leaves isAreaSelected() false afterwards.
     */
    public void setAreaStatus(boolean areaSelected) {
        this.areaSelected = areaSelected;
        startToggleAnimation();
    }
}
