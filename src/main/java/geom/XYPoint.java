/*
 * Mutable x/y pair in the plane units that Projection produces and ConcaveHull consumes.
 */
package geom;

/**
 * 平面坐标点（投影坐标）
 */
public final class XYPoint {
    public double x;
    public double y;

    public XYPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
