/*
 * Holds a rectangular grid of 0/1 cells, draws it stretched over the view, and edits it by touch.
 * Each touch event maps its point to one cell and sets it to 1 in MODE_DRAW or 0 in MODE_ERASE. On
 * ACTION_UP, and after clearAreas or reverseAreas, changed repaints and passes the listener a copy
 * of the grid. setGridSize must come before setAreas, which only fills cells that fit the current
 * size.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The motion-detection grid over the video: a cell is on (1) or off (0). In mode 0 a touch
 * switches the cells it passes on, in mode 1 it switches them off; the listener gets the grid
 * after each stroke.
 */
public class NewMotionAreaView extends View {

    public interface MotionAreaChangedListener {
        void onAreasLoaded(byte[][] areas);
    }

    public static final int MODE_DRAW = 0;
    public static final int MODE_ERASE = 1;

    /**
     * Indexed by row, then column; starts empty, so drawing and touch do nothing until
     * setGridSize.
     */
    protected byte[][] areas = new byte[0][0];
    protected int mode = MODE_DRAW;
    private MotionAreaChangedListener listener;
    private final Paint cellPaint = new Paint();
    private final Paint gridPaint = new Paint();

    public NewMotionAreaView(Context context) {
        this(context, null);
    }

    public NewMotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellPaint.setColor(Color.argb(96, 255, 0, 0));
        gridPaint.setColor(Color.argb(128, 255, 255, 255));
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMotionAreaChangedListener(MotionAreaChangedListener listener) {
        this.listener = listener;
    }

    public void setDraggingAnimation(boolean animate) {
    }

    public void setGridSize(int rows, int columns) {
        // Replaces the grid with all cells off, discarding earlier contents; negative sizes become
        // 0.
        areas = new byte[Math.max(0, rows)][Math.max(0, columns)];
        invalidate();
    }

    /** Copies the cells that fit the grid. */
    public void setAreas(byte[][] cells) {
        for (int r = 0; cells != null && r < Math.min(cells.length, areas.length); r++) {
            for (int c = 0; c < Math.min(cells[r].length, areas[r].length); c++) {
                // Any nonzero byte becomes 1. A 3x2 input on a 2x3 grid fills only the 2x2 overlap
                // and leaves the other cells as they were.
                areas[r][c] = cells[r][c] != 0 ? (byte) 1 : (byte) 0;
            }
        }
        invalidate();
    }

    public byte[][] getAreas() {
        // Row-by-row copy, so callers and listeners cannot change the grid through the result.
        byte[][] copy = new byte[areas.length][];
        for (int r = 0; r < areas.length; r++) {
            copy[r] = areas[r].clone();
        }
        return copy;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void clearAreas() {
        for (byte[] row : areas) {
            java.util.Arrays.fill(row, (byte) 0);
        }
        changed();
    }

    public void reverseAreas() {
        for (byte[] row : areas) {
            for (int c = 0; c < row.length; c++) {
                row[c] = row[c] == 0 ? (byte) 1 : (byte) 0;
            }
        }
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onAreasLoaded(getAreas());
        }
    }

    /** Whether touches edit the grid in the current mode. */
    protected boolean isEditing() {
        return mode == MODE_DRAW || mode == MODE_ERASE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (areas.length == 0 || areas[0].length == 0) {
            return;
        }
        // Cell size follows the view size, so the grid stretches; the column count comes from row
        // 0, since setGridSize makes every row the same length.
        float cellH = (float) getHeight() / areas.length;
        float cellW = (float) getWidth() / areas[0].length;
        for (int r = 0; r < areas.length; r++) {
            for (int c = 0; c < areas[r].length; c++) {
                if (areas[r][c] != 0) {
                    canvas.drawRect(c * cellW, r * cellH, (c + 1) * cellW, (r + 1) * cellH, cellPaint);
                }
                canvas.drawRect(c * cellW, r * cellH, (c + 1) * cellW, (r + 1) * cellH, gridPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEditing() || areas.length == 0 || areas[0].length == 0 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Point to cell by proportion: in a 440x360 view with 18 rows and 22 columns, (100,50)
        // gives row 2 and column 5. The cast truncates toward zero, so a point just above or left
        // of the view lands in row or column 0; points further out fail the check below.
        int r = (int) (event.getY() * areas.length / getHeight());
        int c = (int) (event.getX() * areas[0].length / getWidth());
        if (r >= 0 && r < areas.length && c >= 0 && c < areas[0].length) {
            areas[r][c] = mode == MODE_DRAW ? (byte) 1 : (byte) 0;
            invalidate();
        }
        // Only the lift reports the grid, once per stroke rather than once per cell.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            changed();
        }
        return true;
    }
}
