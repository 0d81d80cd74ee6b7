/*
 * Decides at construction whether two line segments touch or cross, and stores the answer for
 * isSegmentsIntersect.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class SegmentsIntersect implements Serializable {
    private boolean segmentsIntersect;

    public boolean isSegmentsIntersect() {
        return segmentsIntersect;
    }

    public SegmentsIntersect() {
    }

    /** Whether segments a and b touch or cross (orientation test on their end points). */
    public SegmentsIntersect(PointLine a, PointLine b) {
        // Segment a runs from p1 to p2, and segment b from p3 to p4.
        Point p1 = a.getStart(), p2 = a.getEnd(), p3 = b.getStart(), p4 = b.getEnd();
        // d1 and d2 give the side of line p3→p4 on which each end of a lies; d3 and d4 do the same
        // for b against a.
        double d1 = cross(p3, p4, p1), d2 = cross(p3, p4, p2), d3 = cross(p1, p2, p3), d4 = cross(p1, p2, p4);
        // Proper crossing needs strict opposite signs on both lines. For a from (0,0) to (2,2) and
        // b from (0,2) to (2,0): d1=-4, d2=4, d3=4, d4=-4, so the result is true.
        segmentsIntersect = ((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))
                || (d1 == 0 && onSegment(p3, p4, p1)) || (d2 == 0 && onSegment(p3, p4, p2))
                || (d3 == 0 && onSegment(p1, p2, p3)) || (d4 == 0 && onSegment(p1, p2, p4));
    }

    /**
     * Z component of (e−o)×(p−o), with the products taken in double; the sign gives the side, and
     * zero means collinear.
     */
    private static double cross(Point o, Point e, Point p) {
        return (double) (e.x - o.x) * (p.y - o.y) - (double) (e.y - o.y) * (p.x - o.x);
    }

    /**
     * Bounding-box test, meaningful only after a zero cross product shows p lies on the line.
     */
    private static boolean onSegment(Point s, Point e, Point p) {
        return Math.min(s.x, e.x) <= p.x && p.x <= Math.max(s.x, e.x) && Math.min(s.y, e.y) <= p.y && p.y <= Math.max(s.y, e.y);
    }
}
