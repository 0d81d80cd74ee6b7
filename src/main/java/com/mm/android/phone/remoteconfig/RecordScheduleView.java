/*
 * Draws a weekly recording schedule as a grid with one column per day and one row per time slot,
 * plus an hour-label column on the left and a day-title row on top. setTimes supplies a map from
 * day key to its RecordTime entries, and setTimeInterval sets how many hours each row covers.
 * Every helper recomputes the cell size from the current view size, day count and row count, and
 * onDraw calls them in a fixed order so that later layers paint over earlier ones. Recorded
 * periods are placed vertically by their time of day, in one of three lanes per day column.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.entity.Time;
import com.mm.logic.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecordScheduleView extends View {
	private int cornerColor = Color.rgb(101, 117, 135);

	private int gridBackgroundColor = Color.rgb(184, 199, 217);

	/**
	 * segmentColorA, B and C fill the first, second and third period lanes in drawRecords.
	 */
	private int segmentColorA = Color.rgb(64, 187, 113);

	private int segmentColorB = Color.rgb(255, 140, 21);

	private int segmentColorC = Color.rgb(234, 80, 80);

	private int gridLineColor = Color.rgb(177, 177, 148);

	private int brightLineColor = Color.rgb(255, 255, 255);

	private int headerTextColor = Color.rgb(255, 255, 255);

	private int headerColor = Color.rgb(67, 82, 100);

	private int labelTextColor = Color.rgb(82, 82, 70);

	private int labelBackgroundColor = Color.rgb(155, 173, 194);

	private int viewWidth;

	private int viewHeight;

	/**
	 * Hours covered by each row; rowCount is always recomputed as 24 / timeInterval.
	 */
	private int timeInterval = 2;

	private int rowCount = 0;

	private int dayCount = 0;

	private int headerTextSize = 0;

	private int labelTextSize = 0;

	/**
	 * Serve both as column titles and as lookup keys into recordTimes; the seven single-space
	 * defaults make the header draw blank titles until setTimes is called.
	 */
	private String[] dateKeys = { " ", " ", " ", " ", " ", " ", " " };

	/**
	 * Stays null until setTimes receives a non-empty map, and drawRecords draws nothing while it
	 * is null.
	 */
	private Map<String, List<RecordTime>> recordTimes = null;

	public RecordScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The raw layout attribute is read as an int with 250 as the fallback; onSizeChanged
		// replaces both values with the real size once the view is laid out.
		viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
		viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
		setBackgroundColor(gridBackgroundColor);
		// One day column is drawn per entry of the week string array, independent of how many keys
		// setTimes later supplies.
		dayCount = context.getResources().getStringArray(R.array.week).length;
		rowCount = 24 / timeInterval;
	}

	public void setTimes(Map<String, List<RecordTime>> recordTimes) {
		// A null or empty map is ignored, so the previously shown schedule stays on screen.
		if (recordTimes == null || recordTimes.isEmpty()) {
			return;
		}
		String[] keys = new String[recordTimes.size()];
		int i = 0;
		// Columns follow the map's iteration order, so the caller's map type decides which day
		// appears in which column.
		for (Map.Entry<String, List<RecordTime>> entry : recordTimes.entrySet()) {
			keys[i] = entry.getKey();
			i++;
		}
		dateKeys = keys;
		this.recordTimes = recordTimes;
		invalidate();
	}

	/**
	 * @param timeInterval
	 *            显示每timeInterval小时
	 */
	public void setTimeInterval(int timeInterval) {
		// Non-positive values are ignored; integer division truncates, so an interval of 5 gives
		// 24 / 5 = 4 rows.
		if (timeInterval <= 0)
			return;
		this.timeInterval = timeInterval;
		rowCount = 24 / this.timeInterval;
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
		// The order is a layering: the label column background spans the full height, the header
		// then covers the top row, the corner covers the top-left cell, and grid lines and record
		// bars are drawn over all of them.
		drawHourLabels(canvas);
		drawHeader(canvas);
		drawCorner(canvas);
		drawGrid(canvas);
		drawRecords(canvas);
	}

	private void drawGrid(Canvas canvas) {
		Paint drawPaint = new Paint();

		drawPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		drawPaint.setAntiAlias(true);
		drawPaint.setColor(gridLineColor);
		drawPaint.setStrokeWidth(1);
		drawPaint.setStyle(Paint.Style.STROKE);

		// The view holds dayCount + 1 columns and rowCount + 1 rows including the label column and
		// header row, so 800 x 650 pixels with 7 days and 12 rows gives 100 x 50 pixel cells.
		final float gridWidth = (float) viewWidth / (dayCount + 1);
		final float gridHeight = (float) viewHeight / (rowCount + 1);

		Paint linePaintA = new Paint();
		linePaintA.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaintA.setAntiAlias(true);
		linePaintA.setColor(Color.rgb(105, 128, 158));
		linePaintA.setStrokeWidth(1);
		linePaintA.setStyle(Paint.Style.STROKE);

		Paint linePaintB = new Paint();
		linePaintB.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaintB.setAntiAlias(true);
		linePaintB.setColor(Color.rgb(105, 128, 158));
		linePaintB.setStrokeWidth(1);
		linePaintB.setStyle(Paint.Style.STROKE);

		Paint fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(gridBackgroundColor);

		// Each day column is divided into thirds, matching the three period lanes used by
		// drawRecords.
		float nearOneStep = gridWidth / 3f;
		float nearTwoStep = 2 * nearOneStep;
		for (int i = 1; i <= dayCount; i++) {
			float currentX = i * gridWidth;
			canvas.drawLine(currentX, 0, currentX, gridHeight, linePaintA);
			canvas.drawLine(currentX, gridHeight, currentX, viewHeight,
					drawPaint);
			canvas.drawLine(currentX + nearOneStep, gridHeight, currentX
					+ nearOneStep, viewHeight, drawPaint);
			canvas.drawLine(currentX + nearTwoStep, gridHeight, currentX
					+ nearTwoStep, viewHeight, drawPaint);
			// Repaints the first lane of each day column with the grid background color.
			canvas.drawRect(currentX, gridHeight, currentX + nearOneStep,
					viewHeight, fillPaint);
		}

		for (int i = 1; i <= rowCount; i++) {
			float currentY = i * gridHeight;
			canvas.drawLine(0, currentY, gridWidth, currentY, linePaintB);
			canvas.drawLine(gridWidth, currentY, viewWidth, currentY, drawPaint);
		}

		// A second pass offset by one pixel right and down, using lighter colors, gives each grid
		// line a two-tone edge.
		drawPaint.setColor(brightLineColor);
		linePaintA.setColor(Color.rgb(113, 113, 108));
		linePaintB.setColor(Color.rgb(182, 182, 176));
		for (int i = 1; i <= dayCount; i++) {
			float currentX = i * gridWidth + 1;
			canvas.drawLine(currentX, 0, currentX, gridHeight, linePaintA);
			canvas.drawLine(currentX, gridHeight, currentX, viewHeight,
					drawPaint);
			canvas.drawLine(currentX + nearOneStep, gridHeight, currentX
					+ nearOneStep, viewHeight, drawPaint);
			canvas.drawLine(currentX + nearTwoStep, gridHeight, currentX
					+ nearTwoStep, viewHeight, drawPaint);
		}

		for (int i = 1; i <= rowCount; i++) {
			float currentY = i * gridHeight + 1;
			canvas.drawLine(0, currentY, gridWidth, currentY, linePaintB);
			canvas.drawLine(gridWidth, currentY, viewWidth, currentY, drawPaint);
		}
	}

	private void drawHeader(Canvas canvas) {
		final float gridWidth = (float) viewWidth / (dayCount + 1);
		final float gridHeight = (float) viewHeight / (rowCount + 1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(headerColor);
		canvas.drawRect(0, 0, viewWidth, gridHeight, paint);

		// Text size is a third of the row height, so 50-pixel rows give 16-pixel text after
		// truncation.
		headerTextSize = (int) (gridHeight / 3F);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(headerTextColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(headerTextSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float adjustY = fontMetrics.bottom - fontMetrics.top;
		// The baseline is set halfway between the row height and the full text height, which
		// places the text roughly in the middle of the header row.
		float offY = (gridHeight + adjustY) / 2;

		// Each day's title is centered in its column, which starts after the hour label column
		for (int i = 0; i < dayCount && i < dateKeys.length; i++) {
			String drawStr = dateKeys[i];
			// With 100-pixel columns, i = 0 gives (100 + 200) >> 1 = 150, the middle of the first
			// day column; the sum is cast to int before the shift.
			canvas.drawText(drawStr, (int) ((i + 1) * gridWidth + (i + 2)
					* gridWidth) >> 1, offY, paint);
		}
	}

	private void drawHourLabels(Canvas canvas) {
		final float gridWidth = (float) viewWidth / (dayCount + 1);
		final float gridHeight = (float) viewHeight / (rowCount + 1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(labelBackgroundColor);
		canvas.drawRect(0, 0, gridWidth, viewHeight, paint);

		labelTextSize = (int) (gridHeight / 3F);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(labelTextColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(labelTextSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Labels are pushed down by two thirds of the text height, so each one sits just below its
		// row line.
		float adjustY = (fontMetrics.bottom - fontMetrics.top) / 3 * 2;

		// Draws rowCount + 1 labels; label i is placed under the line at (i + 1) * gridHeight, so
		// "00:00" sits at the header's bottom edge, which is where drawRecords places midnight.
		for (int i = 0; i <= rowCount; i++) {
			canvas.drawText(formatHour(i), (int) gridWidth >> 1, (int) (i
					* gridHeight + gridHeight)
					+ adjustY, paint);
		}
	}

	private void drawCorner(Canvas canvas) {
		final float gridWidth = (float) viewWidth / (dayCount + 1);
		final float gridHeight = (float) viewHeight / (rowCount + 1);
		Paint fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(cornerColor);
		canvas.drawRect(0, 0, gridWidth, gridHeight, fillPaint);
	}

	private void drawRecords(Canvas canvas) {
		if (this.recordTimes == null)
			return;
		final float gridWidth = (float) viewWidth / (dayCount + 1);
		final float gridHeight = (float) viewHeight / (rowCount + 1);
		Paint drawPaint = new Paint();
		drawPaint.setAntiAlias(true);
		drawPaint.setStyle(Paint.Style.FILL);

		// Each day column is split into three lanes, one per period
		float gapWidth = gridWidth / 3;
		// Day key i is drawn in column i + 1, just right of the label column.
		for (int i = 0; i < dateKeys.length; i++) {
			if (dateKeys[i] != null) {
				List<RecordTime> todaySegments = this.recordTimes
						.get(dateKeys[i]);
				for (RecordTime recordTime : todaySegments) {
					if (recordTime.firstPeriod != null) {
						Time start = recordTime.firstPeriod.startTime;
						Time end = recordTime.firstPeriod.endTime;
						// Maps seconds since midnight linearly onto the area below the header:
						// with a 650-pixel view and 50-pixel rows, noon (43200 s) gives 600 * 0.5
						// + 50 = 350 and 86400 s reaches the bottom edge.
						float startY = (viewHeight - gridHeight)
								* start.toSeconds() / 86400.0F + gridHeight;
						float endY = (viewHeight - gridHeight) * end.toSeconds()
								/ 86400.0F + gridHeight;
						// The lane starts half a pixel inside the column line and ends half a
						// pixel before the next third, so bars do not cover the grid lines.
						float offsetX = gridWidth * (i + 1) + 0.5f;
						drawPaint.setColor(segmentColorA);
						canvas.drawRect(offsetX, startY, offsetX + gapWidth
								- 0.5f, endY, drawPaint);
					}
					if (recordTime.secondPeriod != null) {
						Time start = recordTime.secondPeriod.startTime;
						Time end = recordTime.secondPeriod.endTime;
						float startY = (viewHeight - gridHeight)
								* start.toSeconds() / 86400.0F + gridHeight;
						float endY = (viewHeight - gridHeight) * end.toSeconds()
								/ 86400.0F + gridHeight;
						// The second lane starts one third of a column to the right of the first.
						float offsetX = (gridWidth) * (i + 1.0f)
								+ 0.5f
								+ (gridWidth / 3);
						drawPaint.setColor(segmentColorB);
						canvas.drawRect(offsetX, startY, offsetX + gapWidth
								- 0.5f, endY, drawPaint);
					}
					if (recordTime.thirdPeriod != null) {
						Time start = recordTime.thirdPeriod.startTime;
						Time end = recordTime.thirdPeriod.endTime;
						float startY = (viewHeight - gridHeight)
								* start.toSeconds() / 86400.0F + gridHeight;
						float endY = (viewHeight - gridHeight) * end.toSeconds()
								/ 86400.0F + gridHeight;
						// The third lane starts two thirds of a column to the right of the first.
						float offsetX = (gridWidth) * (i + 1)
								+ 0.5f + (gridWidth / 3) * 2;
						drawPaint.setColor(segmentColorC);
						canvas.drawRect(offsetX, startY, offsetX + gapWidth
								- 0.5f, endY, drawPaint);
					}
				}
			}
		}
	}

	private String formatHour(int hour) {
		// The row index is multiplied by the hours each row spans, so index 3 with 12 rows gives
		// "06:00". Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%02d:00", hour * 24 / Math.max(rowCount, 1));
	}
}
