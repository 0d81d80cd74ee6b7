/*
 * A custom view that draws one polygon and lets the user drag a single vertex or move the whole
 * shape by touch. setRegion copies the given points and rebuilds the closed ring of edge index
 * pairs in lines. onTouchEvent clamps each touch to the inset bounds. On press it picks a vertex
 * within 80 px or reports area selection to the listener. On move it either translates every point
 * or moves the active vertex, unless the move makes too many edges cross. onDraw fills the
 * polygon, dashes its outline and marks each vertex. width and height come from onSizeChanged and
 * must be set before touches clamp correctly.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.entity.Line;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.PointLine;
import com.mm.android.mobilecommon.entity.SegmentsIntersect;
import com.mm.android.mobilecommon.utils.DistanceUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseArea extends View {
    /**
     * Upper clamp bounds: the view size minus margin. The lower bound is the same 25dp, so every
     * edge is inset. Example: w = 1000 px at 3x density gives margin 75, so x is kept in [75,
     * 925].
     */
    private int width;
    private int height;
    /**
     * Computed once per instance from the system display metrics, not from the view's own context.
     */
    private float margin = dpToPx(25);
    /**
     * Chooses between pressedFillPaint and normalFillPaint in onDraw.
     */
    private boolean isSelected = false;
    /**
     * Sent to AreaSelectedListener when a press lands inside the polygon.
     */
    private int areaIndex = -1;
    List<Point> points = new ArrayList<>();
    /**
     * Static, so every instance shares these paints; the static block configures them once when
     * the class loads.
     */
    private static Paint normalFillPaint = new Paint();
    private static Paint pressedFillPaint;
    private static Paint circleStrokePaint;
    private static Paint circleFillPaint;
    private static Paint linePaint;
    private AreaSelectedListener selectedListener;
    private MotionAreaChangedListener motionChangedListener;
    public FingerUpListener fingerUpListener;
    /**
     * -1 means no vertex is being dragged. It is set on a press near a vertex and cleared on up,
     * cancel or a second finger.
     */
    private int activePointIndex = -1;// 选择的节点下标
    private List<Point> pointList = new ArrayList<>();
    /**
     * Holds index pairs only, rebuilt by setRegion. The intersection check loops over its size
     * while indexing badLines, so it must stay as long as pointList.
     */
    private List<Line> lines = new ArrayList<Line>();
    /**
     * Anchor for translation deltas, set on press and moved only after a translation step is
     * applied.
     */
    private float lastX;
    private float lastY;

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setMotionAreaSelectedListener(AreaSelectedListener listener) {
        selectedListener = listener;
    }

    public void setMotionAreaChangedListener(MotionAreaChangedListener listener) {
        motionChangedListener = listener;
    }

    public void setOnFingerUpListener(FingerUpListener listener) {
        fingerUpListener = listener;
    }

    static {
        normalFillPaint.setStyle(Paint.Style.FILL);
        normalFillPaint.setStrokeWidth(10);
        normalFillPaint.setARGB(0x32, 0x6a, 0xa0, 0xff);
        pressedFillPaint = new Paint();
        pressedFillPaint.setStyle(Paint.Style.FILL);
        pressedFillPaint.setStrokeWidth(10);
        pressedFillPaint.setARGB(0x32, 0xff, 0x8a, 0x46);
        circleStrokePaint = new Paint();
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(8);
        circleStrokePaint.setAntiAlias(true);// 抗锯齿
        circleStrokePaint.setColor(Color.rgb(255, 255, 255));

        circleFillPaint = new Paint();
        circleFillPaint.setStyle(Paint.Style.FILL);
        circleFillPaint.setStrokeWidth(8);
        circleFillPaint.setAntiAlias(true);// 抗锯齿
        circleFillPaint.setColor(Color.rgb(79, 120, 255));

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.rgb(255, 255, 255));
        linePaint.setPathEffect(new DashPathEffect(new float[]{25, 8}, 0));
    }

    public ChooseArea(Context context) {
        super(context);
    }

    public ChooseArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = (int) (w - margin * 1.0f);
        height = (int) (h - margin * 1.0f);
        LogUtil.e("ChooseArea", "w: " + w + ",h: " + h + ",oldw: " + oldw + ",oldh: " + oldh);
    }

    public List<Point> getPointList() {
        // Returns the live list, so changes made by the caller show on the next draw.
        return pointList;
    }

    public void setRegion(List<Point> points) {
        // A null list is ignored and the current region stays. Otherwise each point is copied into
        // a new Point, so later edits here do not touch the caller's objects.
        if (points == null) {
            return;
        }
        pointList.clear();
        for (int i = 0; i < points.size(); i++) {
            Point point = new Point();
            point.setX(points.get(i).getX());
            point.setY(points.get(i).getY());
            LogUtil.e("wwww", "points.get(i).getX()" + points.get(i).getX() + ",points.get(i).getY()" + points.get(i).getY());
            pointList.add(point);
        }

        //初始化线段
        lines.clear();
        // Edge i runs from point i to i+1, and the last edge closes back to 0. Example: 4 points
        // give edges 0-1, 1-2, 2-3 and 3-0.
        for (int i = 0; i < pointList.size(); i++) {
            int startIndex = 0;
            int endIndex = 0;
            if (i == pointList.size() - 1) {
                startIndex = pointList.size() - 1;
                endIndex = 0;
            } else {
                startIndex = i;
                endIndex = i + 1;
            }

            // 设置当前线段的坐标
            Line line = new Line();
            line.setNumber(i);
            line.setStart(startIndex);
            line.setEnd(endIndex);
            lines.add(line);
        }
        this.invalidate();
    }

    /**
     * Rewrites the event's own location, so every later getX and getY in onTouchEvent sees the
     * clamped values.
     */
    private void clampToBounds(MotionEvent event, int width, int height) {
        float x = event.getX();
        float y = event.getY();
        if (x < dpToPx(25)) {
            x = dpToPx(25);
        } else if (x > width) {
            x = width;
        }

        if (y < dpToPx(25)) {
            y = dpToPx(25);
        } else if (y > height) {
            y = height;
        }
        event.setLocation(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping comes before the action switch, so vertex picking on press also uses clamped
        // coordinates.
        clampToBounds(event, width, height);
        Point pointFinger = new Point();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 如果移动的时候在点的里面，则对多边形做一个平移的动作
                boolean isInPolygon = DistanceUtils.containsPoint(new Point(event.getX(), event.getY()), pointList);
                // Fires on every move, including moves below the jitter threshold and moves
                // rejected for crossing edges.
                if (motionChangedListener != null) {
                    motionChangedListener.onMotionAreaChanged();
                }
                // The whole shape moves only when no vertex is active and the finger is inside the
                // polygon.
                if (activePointIndex == -1 && isInPolygon) {
                    float xDistance = event.getX() - lastX;
                    float yDistance = event.getY() - lastY;
                    //加入防抖动
                    LogUtil.e("32752", "onTouchEvent + ACTION_MOVE xDistance->" + xDistance + " yDistance->" + yDistance);
                    // Moves of 5 px or less on both axes leave lastX and lastY unchanged, so small
                    // steps add up. Example: two 3 px moves give a 6 px delta on the second one,
                    // which is applied.
                    if (Math.abs(xDistance) > 5 || Math.abs(yDistance) > 5) {
                        List<Point> temp = new ArrayList<>();
                        for (int i = 0; i < pointList.size(); i++) {
                            float newX = pointList.get(i).getX(),
                                    newY = pointList.get(i).getY();
                            newX += xDistance;
                            newY += yDistance;
                            // Each vertex is clamped on its own, so a point stopped at an edge
                            // stays put while the others keep moving, which changes the shape.
                            if (newX < dpToPx(25)) {
                                newX = dpToPx(25);
                            } else if (newX > width) {
                                newX = width;
                            }
                            if (newY < dpToPx(25)) {
                                newY = dpToPx(25);
                            } else if (newY > height) {
                                newY = height;
                            }
                            LogUtil.e("32752", "newX->" + newX + " newY->" + newY);
                            Point point = new Point(newX, newY);
                            temp.add(point);
                        }
                        pointList.clear();
                        pointList.addAll(temp);
                        ChooseArea.this.invalidate();
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    // This branch consumes nothing, while an accepted vertex drag falls through
                    // and returns true.
                    return false;
                } else {
                    int indexFrom = -1;
                    int indexTo = -1;
                    float indexX = FileUtils.getDoubleDigitFloat(event.getX());
                    float indexY = FileUtils.getDoubleDigitFloat(event.getY());
                    LogUtil.e("32752 ChooseArea", "acton move -> X:+" + indexX + " Y:" + indexY);
                    pointFinger.setX(indexX);
                    pointFinger.setY(indexY);
                    // Neighbours wrap around the ring. Example: with 5 points and vertex 4 active,
                    // indexFrom is 3 and indexTo is 0.
                    if (activePointIndex == 0) {
                        indexFrom = pointList.size() - 1;
                        indexTo = activePointIndex + 1;
                    } else if (activePointIndex == pointList.size() - 1) {
                        indexFrom = activePointIndex - 1;
                        indexTo = 0;
                    } else {
                        indexFrom = activePointIndex - 1;
                        indexTo = activePointIndex + 1;
                    }
                    // Moves with no active vertex are rejected here. Example: activePointIndex -1
                    // gives indexFrom -2.
                    if (indexFrom < 0 || indexTo < 0 || activePointIndex < 0) {
                        return false;
                    }
                    // 待判断的数组
                    List<PointLine> badLines = new ArrayList<PointLine>();
                    // 动态监测
                    for (int i = 0; i < pointList.size(); i++) {

                        int startIndex = 0;
                        int endIndex = 0;
                        if (i == pointList.size() - 1) {
                            startIndex = pointList.size() - 1;
                            endIndex = 0;
                        } else {
                            startIndex = i;
                            endIndex = i + 1;
                        }

                        // 设置当前线段的坐标
                        PointLine currentItem = new PointLine();
                        currentItem.setNumber(i);

                        // 如果是当前拖动的点，则直接更新
                        if (i == activePointIndex) {
                            currentItem.setStart(DistanceUtils.getOverLinePoint(pointList.get(endIndex), pointFinger));
                            currentItem.setEnd(DistanceUtils.getOverLinePoint(pointFinger, pointList.get(endIndex)));
                        }
                        // 如果是与当前点相关的点，则重新设置
                        else if (i == indexFrom) {
                            currentItem.setEnd(DistanceUtils.getOverLinePoint(pointList.get(startIndex), pointFinger));
                            currentItem.setStart(DistanceUtils.getOverLinePoint(pointFinger, pointList.get(startIndex)));
                        }
                        // 否则，直接设置
                        else {
                            currentItem.setStart(DistanceUtils.getOverLinePoint(pointList.get(endIndex), pointList
                                    .get(startIndex)));
                            currentItem.setEnd(DistanceUtils.getOverLinePoint(pointList.get(startIndex), pointList
                                    .get(endIndex)));
                        }
                        badLines.add(currentItem);
                    }

                    int num = 0;
                    // 具体检测每一个线转的变化，是否和其它线段有交点
                    for (int i = 0; i < lines.size(); i++) {
                        for (int j = i + 1; j < lines.size(); j++) {
                            SegmentsIntersect segmentsIntersect = new SegmentsIntersect(badLines.get(i),
                                    badLines.get(j));
                            if (segmentsIntersect.isSegmentsIntersect()) {
                                num++;
                            }
                        }
                    }

                    num -= 6;
                    // The drag is refused when more than 6 pairs cross. Example: a count of 7
                    // gives 1 after the subtraction, so the vertex stays where it was.
                    if (num > 0) {
                        break;
                    } else {
                        if (activePointIndex != -1) {// 表示选中一个点拖动后
                            float x = FileUtils.getDoubleDigitFloat(event.getX());
                            float y = FileUtils.getDoubleDigitFloat(event.getY());
                            // Accepted drags set the vertex to the converted finger position,
                            // using the same FileUtils conversion as the check above.
                            pointList.get(activePointIndex).setX(x);
                            pointList.get(activePointIndex).setY(y);

                            this.invalidate();

                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Stored on every press so a following translation measures from here.
                lastX = event.getX();
                lastY = event.getY();
                int pointIdx = -1;
                pointIdx = findPointIndex(event.getX(), event.getY());
                // Not near a vertex. Inside the polygon, this area is reported and the gesture is
                // consumed, with activePointIndex kept at -1 so moves translate. Outside, -1 is
                // reported and false is returned, so this view gets no more events from the
                // gesture.
                if (pointIdx == -1) {// 当手指按下的时候位置不在lines的点上
                    if (DistanceUtils.containsPoint(new Point(event.getX(), event.getY()), pointList)) {
                        if (selectedListener != null) {
                            selectedListener.onAreaSelected(areaIndex);
                            LogUtil.e("32752", "onTouchEvent ACTION_DOWN + areaIndex" + areaIndex);
                        }
                        return true;
                    } else {
                        if (selectedListener != null) {
                            selectedListener.onAreaSelected(-1);
                            LogUtil.e("32752", "onTouchEvent ACTION_DOWN + areaIndex" + areaIndex);
                        }
                        return false;
                    }
                } else {
                    activePointIndex = pointIdx;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointIndex = -1;
                break;
            // A second finger ends any vertex drag, and the event is not consumed.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                activePointIndex = -1;
                return false;
            default:
                return false;
        }
        return true;
    }

    /**
     * Returns the first vertex in list order within 80 raw pixels, not the nearest one. Example:
     * vertex 0 at 70 px and vertex 1 at 10 px returns 0.
     */
    private int findPointIndex(float x, float y) {
        if (pointList.size() == 0)
            return -1;
        int index = -1;
        for (int i = 0; i < pointList.size(); i++) {
            double distance = Math.sqrt(((pointList.get(i).x - x) * (pointList.get(i).x - x)
                    + (pointList.get(i).y - y) * (pointList.get(i).y - y)));
            if (distance - 80 <= 0) {
                index = i;
                break;
            }
        }

        return index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = buildPath(pointList);
        canvas.drawPath(path, isSelected ? pressedFillPaint : normalFillPaint);
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < pointList.size(); i++) {
            canvas.drawCircle(pointList.get(i).x, pointList.get(i).y, 15, circleStrokePaint);
            canvas.drawCircle(pointList.get(i).x, pointList.get(i).y, 15, circleFillPaint);
        }
    }

    /**
     * An empty list gives an empty path, so nothing is drawn; otherwise the path is closed back to
     * the first point.
     */
    private Path buildPath(List<Point> pointList) {
        Path path = new Path();
        if (pointList.size() > 0) {
            path.moveTo(pointList.get(0).x, pointList.get(0).y);
            for (int i = 1; i < pointList.size(); i++) {
                path.lineTo(pointList.get(i).x, pointList.get(i).y);
            }
            path.close();
        }
        return path;
    }

    public void setAreaSelected(boolean isSelected) {
        this.isSelected = isSelected;
        // Invalidates so the fill colour changes on the next draw.
        invalidate();
    }

    public static float dpToPx(float dp) {
        // Uses the system display metrics, so the result does not depend on this view's context.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        return px;
    }

    public interface AreaSelectedListener {
        void onAreaSelected(int areaIndex);
    }

    public interface MotionAreaChangedListener {
        void onMotionAreaChanged();
    }

    public interface FingerUpListener {
    }
}
