/*
 * Draws a fixed-size circular record button with three layers: a filled centre disc, a blurred
 * glow just outside it, and a progress arc that sweeps clockwise from the top. setProgress takes a
 * fraction, where 1 means a full circle, and reaching 1 recolours the disc through showCompleted.
 * reset returns the button to an empty arc and a red disc. Each of these calls invalidate, and
 * onDraw repaints everything from the current fields.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;

public class RingtoneRecordButton extends View {
    private Paint centerPaint;
    private Paint progressPaint;
    private float strokeWidth;
    private float centerRadius;
    private Paint glowPaint;
    private RectF arcRect = new RectF();
    private final float minProgress = 0f;
    private final float maxProgress = 360.0f;
    private int size = 0;
    private float progress = 0.0f;
    private static Handler uiHandler = new Handler();

    public RingtoneRecordButton(Context context) {
        this(context, null);
    }

    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Software layering is needed because BlurMaskFilter is not applied on
        // hardware-accelerated canvases, and the glow depends on it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        centerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        centerPaint = new Paint();
        centerPaint.setColor(Color.RED);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);
        glowPaint = new Paint();
        glowPaint.setColor(getResources().getColor(R.color.color_common_level2_text));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(R.color.color_common_btn_delete_bg_h));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so the view is always 120dp square. onDraw relies on this
        // when it builds the arc bounds from the width alone.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, centerRadius, centerPaint);
        // Drawn after the disc with an OUTER blur, so only the blur outside the slightly larger
        // circle shows, forming a glow around the disc.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, centerRadius + strokeWidth, glowPaint);
        float drawStartAngle = -90f;
        // Maps the progress fraction to degrees. For example, 0.25 gives 0.25 × 360 = 90, so
        // starting at -90 (twelve o'clock) the arc ends at three o'clock.
        float arcLength = progress * (maxProgress - minProgress) + minProgress;
        // The arc radius is centerRadius plus half the stroke, so the stroke's inner edge meets
        // the edge of the disc. At density 1, a 120-pixel view gives 60 − (40 + 2.5) = 17.5 for
        // left and top and 102.5 for right and bottom.
        float arcLeftTopPointLen = (getWidth() / 2.0f - (centerRadius + strokeWidth / 2));
        arcRect.set(arcLeftTopPointLen, arcLeftTopPointLen, getWidth() / 2.0f + (centerRadius + strokeWidth / 2),
                getWidth() / 2.0f + (centerRadius + strokeWidth / 2));
        canvas.drawArc(arcRect, drawStartAngle, arcLength, false, progressPaint);
    }

    public void reset() {
        // Clears the arc and restores the starting disc colour that showCompleted may have
        // changed.
        progress = 0.0f;
        centerPaint.setColor(Color.RED);
        invalidate();
    }

    public void showCompleted() {
        centerPaint.setColor(getResources().getColor(R.color.color_common_menu_playall_bg_n));
        invalidate();
    }

    public void setProgress(float progress) {
        // Values of 1 or more switch the disc to the completed colour; the stored value itself is
        // not clamped.
        if (progress >= 1) {
            showCompleted();
        }
        this.progress = progress;
        invalidate();
    }
}
