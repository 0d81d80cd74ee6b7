/*
 * Keeps up to three polygons in view pixels, draws them as outlines, and lets the user pick one
 * and drag it inside a box inset by padding on every side. addArea adds either loaded points or a
 * default centred rectangle. Loaded areas are also copied into loadedAreas, so resetAreas can undo
 * drags. ACTION_DOWN sets selected by hit-testing, ACTION_MOVE shifts that polygon, and onDraw
 * paints it yellow. Drags, removals and default areas are announced through
 * MotionAreaChangedListener.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mm.android.mobilecommon.entity.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to three polygon detection areas drawn over the video, inset by a 25 dp padding. A touch
 * inside an area selects it; dragging moves the selected area.
 */
public class ChooseAreaFrameLayout extends FrameLayout {

    public interface AreaSelectedListener {
        void onAreaSelected(int index);
    }

    public interface MotionAreaChangedListener {
        void onMotionAreaChanged();
    }

    /**
     * addArea silently ignores calls once this many areas exist.
     */
    private static final int MAX_AREAS = 3;

    /**
     * Live polygons in view pixels, drawn in list order so later entries lie on top; a loaded area
     * holds the caller's own Point objects, which drags move in place.
     */
    private final List<List<Point>> areas = new ArrayList<>();
    /**
     * Deep copies of the loaded areas, untouched by drags and used by resetAreas; only clearAreas
     * empties it.
     */
    private final List<List<Point>> loadedAreas = new ArrayList<>();
    private AreaSelectedListener selectedListener;
    private MotionAreaChangedListener changedListener;
    private int selected = -1;
    /**
     * Pointer position of the previous touch event, so each ACTION_MOVE shifts by the step since
     * the last event rather than since the touch began.
     */
    private float lastX;
    private float lastY;
    private final int padding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChooseAreaFrameLayout(Context context) {
        this(context, null);
    }

    public ChooseAreaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // 25 dp converted to pixels, e.g. 50 px at density 2; the usable box runs from padding to
        // the size minus padding.
        padding = (int) (25 * context.getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setSelectedListener(AreaSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setMotionAreaChangedListener(MotionAreaChangedListener listener) {
        this.changedListener = listener;
    }

    public int getAreaWidth() {
        return Math.max(0, getWidth() - 2 * padding);
    }

    public int getAreaHeight() {
        return Math.max(0, getHeight() - 2 * padding);
    }

    /** Adds the area given, or with null a centred rectangle of half the area size. */
    public void addArea(List<Point> points) {
        if (areas.size() >= MAX_AREAS) {
            return;
        }
        List<Point> area = new ArrayList<>();
        if (points != null) {
            area.addAll(points);
            // Only loaded areas are remembered for resetAreas, and no change callback fires for
            // them.
            loadedAreas.add(copy(points));
        } else {
            // The default rectangle covers the middle half of the box: with padding 50 and an area
            // of 400 by 200, its corners are (150,100) and (350,200).
            float left = padding + getAreaWidth() / 4f;
            float top = padding + getAreaHeight() / 4f;
            float right = left + getAreaWidth() / 2f;
            float bottom = top + getAreaHeight() / 2f;
            area.add(new Point(left, top));
            area.add(new Point(right, top));
            area.add(new Point(right, bottom));
            area.add(new Point(left, bottom));
            if (changedListener != null) {
                changedListener.onMotionAreaChanged();
            }
        }
        areas.add(area);
        selected = areas.size() - 1;
        invalidate();
    }

    public void removeArea(int index) {
        if (index >= 0 && index < areas.size()) {
            areas.remove(index);
            // Indices after the removed one shift down, so the selection is dropped rather than
            // pointing at another area.
            selected = -1;
            invalidate();
            if (changedListener != null) {
                changedListener.onMotionAreaChanged();
            }
        }
    }

    public void clearAreas() {
        areas.clear();
        // Clearing loadedAreas as well means a later resetAreas gives no areas; no change callback
        // fires here.
        loadedAreas.clear();
        selected = -1;
        invalidate();
    }

    /** Back to the areas as they were loaded. */
    public void resetAreas() {
        areas.clear();
        for (List<Point> area : loadedAreas) {
            areas.add(copy(area));
        }
        selected = -1;
        invalidate();
    }

    public boolean isMotionActive() {
        return !areas.isEmpty();
    }

    public int getShowingViewSize() {
        return areas.size();
    }

    public List<List<Point>> getConfigPointList() {
        List<List<Point>> list = new ArrayList<>();
        for (List<Point> area : areas) {
            list.add(copy(area));
        }
        return list;
    }

    private static List<Point> copy(List<Point> area) {
        List<Point> copy = new ArrayList<>();
        for (Point p : area) {
            copy.add(new Point(p.getX(), p.getY()));
        }
        return copy;
    }

    /**
     * Even-odd ray test: counts polygon edges crossed by a ray going right from (x, y), and an odd
     * count means inside. The first condition keeps only edges that straddle y, which skips
     * horizontal edges and avoids dividing by zero. Square (0,0),(10,0),(10,10),(0,10) with point
     * (5,5): only the vertical edges straddle y, and only the one at x=10 lies to the right, so
     * the point is inside.
     */
    private static boolean contains(List<Point> polygon, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Point a = polygon.get(i);
            Point b = polygon.get(j);
            if ((a.getY() > y) != (b.getY() > y)
                    && x < (b.getX() - a.getX()) * (y - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < areas.size(); i++) {
            List<Point> area = areas.get(i);
            if (area.isEmpty()) {
                continue;
            }
            Path path = new Path();
            path.moveTo(area.get(0).getX(), area.get(0).getY());
            for (Point p : area) {
                path.lineTo(p.getX(), p.getY());
            }
            path.close();
            paint.setColor(i == selected ? Color.YELLOW : Color.GREEN);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected = -1;
                // Searching from the end picks the polygon drawn on top where areas overlap; a
                // touch outside all of them leaves nothing selected.
                for (int i = areas.size() - 1; i >= 0; i--) {
                    if (contains(areas.get(i), event.getX(), event.getY())) {
                        selected = i;
                        break;
                    }
                }
                if (selected >= 0 && selectedListener != null) {
                    selectedListener.onAreaSelected(selected);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected >= 0) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
                    float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
                    for (Point p : areas.get(selected)) {
                        minX = Math.min(minX, p.getX());
                        maxX = Math.max(maxX, p.getX());
                        minY = Math.min(minY, p.getY());
                        maxY = Math.max(maxY, p.getY());
                    }
                    // Clamps the step so the polygon's bounding box stays in the padded box: with
                    // padding 50 and area width 300 (box 50..350), minX 60 and dx -30, the lower
                    // bound 50-60=-10 wins and the area stops at the edge.
                    dx = Math.max(padding - minX, Math.min(padding + getAreaWidth() - maxX, dx));
                    dy = Math.max(padding - minY, Math.min(padding + getAreaHeight() - maxY, dy));
                    for (Point p : areas.get(selected)) {
                        p.setX(p.getX() + dx);
                        p.setY(p.getY() + dy);
                    }
                    if (changedListener != null) {
                        changedListener.onMotionAreaChanged();
                    }
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        // Always claims the event, so the view keeps getting the rest of the gesture even when the
        // touch missed every area.
        return true;
    }
}
