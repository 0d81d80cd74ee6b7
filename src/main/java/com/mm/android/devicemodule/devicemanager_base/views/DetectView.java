/*
 * Draws a weekly schedule as columns. The map's entry order sets the column order, and each key is
 * drawn as its column title. Each SetTime becomes a bar whose top and bottom are its start and end
 * as fractions of a day, and all geometry is recomputed from the view size on every draw.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The week view of a detect schedule: one column per day (named in the header row), the day
 * running from top (00:00) to bottom (24:00), and a bar for each enabled period.
 */
public class DetectView extends View {

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinkedHashMap<String, List<SetTime>> times = new LinkedHashMap<>();

    public DetectView(Context context) {
        this(context, null);
    }

    public DetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and scaled by display density.
        float density = context.getResources().getDisplayMetrics().density;
        gridPaint.setColor(Color.parseColor("#DDDDDD"));
        gridPaint.setStrokeWidth(density);
        barPaint.setColor(Color.parseColor("#1C83FC"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Day name to its periods, in the order the days are shown. */
    public void setTimes(LinkedHashMap<String, List<SetTime>> times) {
        // The map is kept as given, not copied; null becomes an empty map, which draws nothing.
        this.times = times == null ? new LinkedHashMap<String, List<SetTime>>() : times;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int days = times.size();
        if (days == 0) {
            return;
        }
        // The header takes two text heights, and the rest of the height holds the 24 hours.
        float headerHeight = textPaint.getTextSize() * 2;
        // Example: a view 700 px wide with 7 days gives 100 px columns.
        float columnWidth = (float) getWidth() / days;
        float dayHeight = getHeight() - headerHeight;
        int column = 0;
        for (Map.Entry<String, List<SetTime>> entry : times.entrySet()) {
            float left = column * columnWidth;
            canvas.drawText(entry.getKey(), left + columnWidth / 2, headerHeight * 0.7f, textPaint);
            // Only each column's left edge gets a line; no line follows the last column.
            canvas.drawLine(left, headerHeight, left, getHeight(), gridPaint);
            if (entry.getValue() != null) {
                for (SetTime time : entry.getValue()) {
                    // toSeconds divided by 86400 places the time within the day, so 06:00 (21600
                    // s) lands a quarter of dayHeight below the header.
                    float top = headerHeight + dayHeight * time.startTime.toSeconds() / 86400f;
                    float bottom = headerHeight + dayHeight * time.endTime.toSeconds() / 86400f;
                    // Bars are inset 2 px on each side so that bars in neighbouring columns don't
                    // touch.
                    canvas.drawRect(left + 2, top, left + columnWidth - 2, bottom, barPaint);
                }
            }
            column++;
        }
        canvas.drawLine(0, headerHeight, getWidth(), headerHeight, gridPaint);
    }
}
