/*
 * Draws a weekly recording schedule as a grid on a custom view: a left column of hour labels, a
 * top row of day keys, and one column per day split into three sub-columns for three record types.
 * Every draw pass recomputes the geometry from viewWidth/viewHeight, dayCount and rowCount, adding
 * one header column and one header row to the divisions. setTimes replaces the day keys and the
 * record map, setTimeInterval changes how many hour rows exist, and both request a redraw. onDraw
 * paints the headers, then the corner, then the grid lines, then the record bars, so later layers
 * cover earlier ones.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.Time;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 录制计划表：左上角为表头，第一行为星期，第一列为时刻，
 * 每天一列再分三小列，分别绘制三类录像时段
 */
public class RecordScheduleView extends View {
    /**
     * Corner fill, the view background (drawGrid also uses it to blank the first sub-column of
     * each day), and the colours of the first and second grid-line passes.
     */
    private int cornerColor = Color.rgb(101, 117, 135);
    private int backgroundColor = Color.rgb(184, 199, 217);
    private int gridLineColor = Color.rgb(177, 177, 148);
    private int lineColor = Color.rgb(255, 255, 255);

    private int headerTextColor = Color.rgb(255, 255, 255);
    private int weekHeaderColor = Color.rgb(67, 82, 100);

    private int hourTextColor = Color.rgb(255, 255, 255);
    private int hourHeaderColor = Color.rgb(155, 173, 194);

    /**
     * Both counts are set in the constructor. Each draw splits the width into dayCount + 1 columns
     * and the height into rowCount + 1 rows; the extra column and row are the headers.
     */
    private int rowCount = 0;
    private int dayCount = 0;

    /**
     * Recomputed on every draw as a third of the row height.
     */
    private int weekTextSize = 0;
    private int hourTextSize = 0;

    /**
     * Bar colours for the first, second and third sub-column of a day in drawRecords.
     */
    private int firstTypeColor = Color.rgb(64, 187, 113);
    private int secondTypeColor = Color.rgb(255, 140, 21);
    private int thirdTypeColor = Color.rgb(234, 80, 80);


    /**
     * drawWeekHeader reads timeKeys[0] through timeKeys[dayCount - 1], stopping early when this
     * array is shorter. Until setTimes supplies real keys, blank entries keep the header row
     * empty.
     */
    private String[] timeKeys = new String[] {" ", " ", " ", " ", " ", " ", " "};
    /**
     * Stays null until setTimes receives a non-empty map; drawRecords draws nothing while it is
     * null.
     */
    private Map<String, List<com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordTime>> recordTimes = null;

    /**
     * Hours covered by one grid row; the default 2 gives 24 / 2 = 12 rows.
     */
    private int timeInterval = 2;

    /**
     * Every draw method divides these sizes; onSizeChanged keeps them current.
     */
    private int viewWidth;
    private int viewHeight;

    public RecordScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the raw integer value of the android layout_width and layout_height attributes,
        // falling back to 250 when it cannot be read as an int; onSizeChanged later overwrites
        // both.
        viewWidth = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "layout_width",
                250);

        viewHeight = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "layout_height",
                250);

        setBackgroundColor(backgroundColor);
        // One day column per entry in the week string array, independent of how many keys setTimes
        // later supplies.
        dayCount = context.getResources().getStringArray(R.array.week).length;
        rowCount = 24 / timeInterval;
    }

    public void setTimes(Map<String, List<com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordTime>> recordTimes) {
        // A null or empty map is ignored, so the previous keys and records stay on screen.
        if (null == recordTimes || recordTimes.isEmpty()) {
            return;
        }
        // Column order follows the map's entry-set iteration order: key i is drawn in column i +
        // 1, so the map type the caller passes decides the left-to-right order of days.
        String[] keys = new String[recordTimes.size()];
        int i = 0;
        for (Map.Entry<String, List<com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordTime>> entry : recordTimes.entrySet()) {
            keys[i] = entry.getKey();
            i++;
        }

        // Keys and map are replaced together, so every key drawRecords looks up comes from the
        // current map.
        this.timeKeys = keys;
        this.recordTimes = recordTimes;
        invalidate();
    }

    public void setTimeInterval(int timeInterval) {
        // Zero or negative intervals are ignored, which also keeps the division below from
        // dividing by zero.
        if (timeInterval <= 0) {
            return;
        }

        this.timeInterval = timeInterval;
        // Integer division: an interval of 5 gives 24 / 5 = 4 rows, labelled 00:00, 05:00 … 20:00,
        // and any interval above 24 gives 0 rows.
        this.rowCount = 24 / this.timeInterval;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHourHeader(canvas);
        drawWeekHeader(canvas);
        drawCorner(canvas);

        drawGrid(canvas);
        drawRecords(canvas);
    }

    /**
     * Draws every grid line twice. The second pass sits 1 pixel right of or below the first and
     * uses lighter colours, so each line shows as a dark/light pair. With viewWidth 800 and
     * dayCount 7, columnWidth is 800 / 8 = 100, and the first day's sub-columns start at 100,
     * 133.3 and 166.7.
     */
    private void drawGrid(Canvas canvas) {
        Paint grayPaint = new Paint();
        grayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setAntiAlias(true);
        grayPaint.setColor(gridLineColor);
        grayPaint.setStrokeWidth(1);
        grayPaint.setStyle(Paint.Style.STROKE);

        float columnWidth = (float) viewWidth / (float)(dayCount + 1);
        float rowHeight = (float) viewHeight / (float)(rowCount + 1);

        Paint darkGrayPaint = new Paint();
        darkGrayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        darkGrayPaint.setAntiAlias(true);
        darkGrayPaint.setColor(Color.rgb(105, 128, 158));
        darkGrayPaint.setStrokeWidth(1);
        darkGrayPaint.setStyle(Paint.Style.STROKE);

        Paint darkGrayTimePaint = new Paint();
        darkGrayTimePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        darkGrayTimePaint.setAntiAlias(true);
        darkGrayTimePaint.setColor(Color.rgb(105, 128, 158));
        darkGrayTimePaint.setStrokeWidth(1);
        darkGrayTimePaint.setStyle(Paint.Style.STROKE);

        Paint bg = new Paint();
        bg.setAntiAlias(true);
        bg.setStyle(Paint.Style.FILL);
        bg.setColor(backgroundColor);


        float w1 = columnWidth / 3.0f;
        float w2 = w1 * 2.0f;
        for (int i = 1; i <= dayCount; i++) {
            float columLeft = i * columnWidth;
            // Inside the header row the day divider uses the darker paint; below it the grid
            // paint.
            canvas.drawLine(columLeft, 0, columLeft, rowHeight, darkGrayPaint);
            canvas.drawLine(columLeft, rowHeight, columLeft, viewHeight, grayPaint);
            float col2 = columLeft + w1;
            canvas.drawLine(col2, rowHeight, col2, viewHeight, grayPaint);
            float col3 = columLeft + w2;
            canvas.drawLine(col3, rowHeight, col3, viewHeight, grayPaint);
            // Fills the first third of each day below the header with the background colour, after
            // that day's vertical lines are drawn.
            canvas.drawRect(columLeft, rowHeight, col2, viewHeight, bg);
        }

        for (int i = 1; i <= rowCount; i++) {
            float rowTop = i * rowHeight;
            // Inside the hour column the row line uses its own paint; across the day columns it
            // uses the grid paint.
            canvas.drawLine(0, rowTop, columnWidth, rowTop, darkGrayTimePaint);
            canvas.drawLine(columnWidth, rowTop, viewWidth, rowTop, grayPaint);
        }

        // For the second pass the same paints are recoloured instead of new ones being created.
        grayPaint.setColor(lineColor);
        darkGrayPaint.setColor(Color.rgb(113, 113, 108));
        darkGrayTimePaint.setColor(Color.rgb(182, 182, 176));
        for (int i = 1; i <= dayCount; i++) {
            float columLeft = i * columnWidth + 1.0f;
            canvas.drawLine(columLeft, 0, columLeft, rowHeight, darkGrayPaint);
            canvas.drawLine(columLeft, rowHeight, columLeft, viewHeight, grayPaint);
            float col2 = columLeft + w1;
            canvas.drawLine(col2, rowHeight, col2, viewHeight, grayPaint);
            float col3 = columLeft + w2;
            canvas.drawLine(col3, rowHeight, col3, viewHeight, grayPaint);
        }

        for (int i = 1; i <= rowCount; i++) {
            float rowTop = i * rowHeight + 1.0f;
            canvas.drawLine(0, rowTop, columnWidth, rowTop, darkGrayTimePaint);
            canvas.drawLine(columnWidth, rowTop, viewWidth, rowTop, grayPaint);
        }
    }

    /**
     * Fills the top row and centres one key per day column, starting at column 1.
     */
    private void drawWeekHeader(Canvas canvas) {
        float columnWidth = viewWidth / (float)(dayCount + 1);
        float rowHeight = viewHeight / (float)(rowCount + 1);

        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(weekHeaderColor);
        canvas.drawRect(0, 0, viewWidth, rowHeight, fillPaint);

        // Text height is a third of the row. The baseline sits half a text height below the middle
        // of the row, which roughly centres the text vertically.
        weekTextSize = (int) (rowHeight / 3.0f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(headerTextColor);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setTextSize(weekTextSize);
        Paint.FontMetrics fm = fillPaint.getFontMetrics();
        float y = (rowHeight + (fm.bottom - fm.top)) / 2.0f;
        //左边留出时刻表头的宽度，所以从第1列开始绘制
        for (int i = 0; i < dayCount && i < timeKeys.length; i++) {
            String text = timeKeys[i];
            // This is twice the column centre. For i = 0 and columnWidth 100 it is 100 + 200 =
            // 300, and the shift by 1 halves it to x = 150, the middle of column 1.
            float centerX = (i + 1) * columnWidth + (i + 2) * columnWidth;
            canvas.drawText(text, ((int) centerX) >> 1, y, fillPaint);
        }
    }

    /**
     * Fills the whole left column, then prints rowCount + 1 labels; the week header and corner
     * drawn afterwards cover its top cell.
     */
    private void drawHourHeader(Canvas canvas) {
        float columnWidth = (float) viewWidth / (dayCount + 1);
        float rowHeight = (float) viewHeight / (rowCount + 1);

        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(hourHeaderColor);
        canvas.drawRect(0, 0, columnWidth, viewHeight, fillPaint);

        hourTextSize = (int) (rowHeight / 3.0f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(hourTextColor);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setTextSize(hourTextSize);
        Paint.FontMetrics fm = fillPaint.getFontMetrics();
        // The offset of each baseline below its grid line: two thirds of the full text height.
        float y = (fm.bottom - fm.top) / 3.0f * 2.0f;
        // Label i names hour i * timeInterval and sits just below the line at (i + 1) * rowHeight.
        // When timeInterval divides 24, drawRecords places that hour at the same line; with
        // interval 2, i = 3 prints 06:00.
        for (int i = 0; i <= rowCount; i++) {
            canvas.drawText(formatHour(i), ((int)columnWidth) >> 1, (int) (i * rowHeight + rowHeight) + y, fillPaint);
        }
    }

    /**
     * Painted after both headers, so the top-left cell shows the corner colour instead of either
     * header fill.
     */
    private void drawCorner(Canvas canvas) {
        float columnWidth = (float) viewWidth / (dayCount + 1);
        float rowHeight = (float) viewHeight / (rowCount + 1);

        Paint cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(cornerColor);
        canvas.drawRect(0, 0, columnWidth, rowHeight, cornerPaint);
    }

    /**
     * Turns each period into a vertical bar; the data area below the header row (rowH) stands for
     * 86400 seconds. With rowH 600 and rowHeight 50, a period from 21600 s to 43200 s spans y =
     * 150 + 50 = 200 to 300 + 50 = 350.
     */
    private void drawRecords(Canvas canvas) {
        if (recordTimes == null) {
            return;
        }

        float columnWidth = (float) viewWidth / (dayCount + 1);
        float rowHeight = (float) viewHeight / (rowCount + 1);
        float rowH = viewHeight - rowHeight;

        Paint recordPaint = new Paint();
        recordPaint.setAntiAlias(true);
        recordPaint.setStyle(Paint.Style.FILL);
        float w1 = columnWidth / 3.0f;
        float w2 = w1 * 2.0f;
        // Walks all keys, not only the first dayCount, and skips null keys; key i goes in column i
        // + 1, as in drawWeekHeader.
        for (int i = 0; i < timeKeys.length; i++) {
            String key = timeKeys[i];
            if (key == null) {
                continue;
            }

            // 按一天86400秒换算为纵向位置
            List<com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordTime> times = recordTimes.get(key);
            // Each element can fill up to three sub-columns; a null period leaves its sub-column
            // empty.
            for (com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordTime rt : times) {
                // 1
                if (rt.firstTime != null) {
                    Time start = rt.firstTime.startTime;
                    Time end = rt.firstTime.endTime;
                    float top = (start.toSeconds() * rowH) / 86400.0f + rowHeight;
                    float bottom = (end.toSeconds() * rowH) / 86400.0f + rowHeight;
                    // The left edge is 0.5 px right of the day's line; the right edge, startX + w1
                    // - 0.5, lands exactly on the next sub-column line.
                    float startX = (i + 1) * columnWidth + 0.5f;
                    recordPaint.setColor(firstTypeColor);
                    canvas.drawRect(startX, top, startX + w1 - 0.5f, bottom, recordPaint);
                }

                // 2
                if (rt.secondTime != null) {
                    Time start = rt.secondTime.startTime;
                    Time end = rt.secondTime.endTime;
                    float top = (start.toSeconds() * rowH) / 86400.0f + rowHeight;
                    float bottom = (end.toSeconds() * rowH) / 86400.0f + rowHeight;
                    // Same geometry, shifted one sub-column (w1) to the right.
                    float startX = (i + 1) * columnWidth + w1 + 0.5f;
                    recordPaint.setColor(secondTypeColor);
                    canvas.drawRect(startX, top, startX + w1 - 0.5f, bottom, recordPaint);
                }

                // 3
                if (rt.thirdTime != null) {
                    Time start = rt.thirdTime.startTime;
                    Time end = rt.thirdTime.endTime;
                    float top = (start.toSeconds() * rowH) / 86400.0f + rowHeight;
                    float bottom = (end.toSeconds() * rowH) / 86400.0f + rowHeight;
                    // Same geometry, shifted two sub-columns (w2) to the right.
                    float startX = (i + 1) * columnWidth + w2 + 0.5f;
                    recordPaint.setColor(thirdTypeColor);
                    canvas.drawRect(startX, top, startX + w1 - 0.5f, bottom, recordPaint);
                }
            }
        }
    }

    /**
     * Locale.US keeps ASCII digits whatever the device locale; row 5 with interval 2 gives 10:00.
     */
    private String formatHour(int row) {
        return String.format(Locale.US, "%02d:00", row * timeInterval);
    }
}
