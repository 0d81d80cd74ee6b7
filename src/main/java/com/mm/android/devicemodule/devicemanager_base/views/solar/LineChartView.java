/*
 * Plots two parallel lists. xValues are drawn as labels and yValues as a polyline, both at the
 * same evenly spaced x positions, with one highlighted point and its value at beginPoint. Setters
 * copy their lists and invalidate. onDraw recomputes the layout from padding and text size each
 * time and scales y so that the largest value reaches the top of the plot area.
 */
package com.mm.android.devicemodule.devicemanager_base.views.solar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of the solar energy statistics: x labels along the bottom, one point per y value
 * scaled to the largest value, and a marker on the begin point (the current hour, day or month).
 */
public class LineChartView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> xValues = new ArrayList<>();
    private List<Float> yValues = new ArrayList<>();
    private int beginPoint = -1;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        // These default colours can be replaced later through setColors.
        setColors("#FF1E2C3C", "#FFFFA200");
    }

    /** The background and the line colour, as "#AARRGGBB". */
    public void setColors(String backgroundColor, String lineColor) {
        setBackgroundColor(Color.parseColor(backgroundColor));
        linePaint.setColor(Color.parseColor(lineColor));
        // The begin-point marker is filled with the line colour.
        fillPaint.setColor(Color.parseColor(lineColor));
        invalidate();
    }

    public void setXValues(List<String> xValues) {
        // The list is copied, so later changes to the caller's list don't show until it is set
        // again.
        this.xValues = xValues == null ? new ArrayList<String>() : new ArrayList<>(xValues);
        invalidate();
    }

    /** null clears the line. */
    public void setYValues(List<Float> yValues) {
        this.yValues = yValues == null ? new ArrayList<Float>() : new ArrayList<>(yValues);
        invalidate();
    }

    /**
     * The default of -1 matches no index and draws no marker.
     */
    public void setBeginPoint(int beginPoint) {
        this.beginPoint = beginPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Spacing uses the longer list, so labels and points still share x positions when the
        // lists differ in length.
        int count = Math.max(xValues.size(), yValues.size());
        if (count == 0) {
            return;
        }
        float textHeight = textPaint.getTextSize() * 1.5f;
        // A margin of one text size on each side keeps the first and last labels from being
        // clipped.
        float left = getPaddingLeft() + textPaint.getTextSize();
        float right = getWidth() - getPaddingRight() - textPaint.getTextSize();
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        // A single point gets a step of 0 and sits at the left edge, which avoids a division by
        // zero.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        for (int i = 0; i < xValues.size(); i++) {
            canvas.drawText(xValues.get(i), left + i * step, getHeight() - getPaddingBottom() - textHeight / 4, textPaint);
        }
        // Starts at 0 and skips nulls, so an all-zero or all-negative series has a max of 0 and is
        // drawn flat along the bottom.
        float max = 0;
        for (Float v : yValues) {
            if (v != null && v > max) {
                max = v;
            }
        }
        Path path = new Path();
        for (int i = 0; i < yValues.size(); i++) {
            float v = yValues.get(i) == null ? 0 : yValues.get(i);
            float x = left + i * step;
            // Linear scale: with top 20, bottom 220 and max 50, a value of 25 lands at y 120; a
            // negative value falls below bottom.
            float y = max > 0 ? bottom - (bottom - top) * v / max : bottom;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            if (i == beginPoint) {
                canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, fillPaint);
                // The value is printed as Float text, such as 12.5, half a text height above the
                // point.
                canvas.drawText(String.valueOf(v), x, y - textHeight / 2, textPaint);
            }
        }
        // The line is drawn after the markers, so it passes over them.
        canvas.drawPath(path, linePaint);
    }
}
