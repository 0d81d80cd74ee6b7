package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.entity.Point;

import java.util.List;

public class DistanceUtils {
    /**
     * 根据切线点 sp ep 扩展点EPoint 延长40像素
     *
     * @param SPoint
     * @param EPoint
     */
    public static Point getOverLinePoint(Point SPoint, Point EPoint) {
        // Moves 40 units past EPoint along the S-to-E direction. Example: S(0,0) and E(30,40) give
        // distance 50 and result (54,72). If the points coincide, the offset is NaN and the cast
        // gives (0,0).
        float distance = (float) Math.sqrt((EPoint.getX() - SPoint.getX()) * (EPoint.getX() - SPoint.getX()) + (EPoint.getY() - SPoint.getY()) * (EPoint.getY() - SPoint.getY()));
        float targetX = EPoint.getX() + (40 / distance) * (EPoint.getX() - SPoint.getX());
        float targetY = EPoint.getY() + (40 / distance) * (EPoint.getY() - SPoint.getY());
        return new Point((int) targetX, (int) targetY);
    }

    /**
     * Even-odd ray cast to the right of the point. An empty list returns false.
     */
    public static boolean containsPoint(Point point, List<Point> pts) {
        int N = pts.size();
        int intersectCount = 0;//cross points count of x
        Point p1, p2;//neighbour bound vertices
        Point p = point; //当前点

        for (int i = 0; i < N; i++) {//check all rays
            p1 = pts.get(i);//left vertex
            p2 = pts.get((i + 1) % N);//right vertex
            // Skipping horizontal edges also avoids dividing by zero below.
            if (p1.getY() == p2.getY()) {//horizontal ray is skipped
                continue;
            }
            // The half-open [min, max) y range counts a vertex shared by two edges only once.
            if (p.getY() < Math.min(p1.getY(), p2.getY()) || p.getY() >= Math.max(p1.getY(), p2.getY())) {//ray is outside of our interests
                continue;
            }
            if ((p.getY() - p1.getY()) * (p2.getX() - p1.getX()) / (p2.getY() - p1.getY()) + p1.getX() > p.getX()) {//cross point lies right of p
                ++intersectCount;
            }
        }

        if (intersectCount % 2 == 0) {//偶数在多边形外
            return false;
        } else { //奇数在多边形内
            return true;
        }

    }


}
