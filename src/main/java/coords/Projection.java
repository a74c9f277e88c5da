/*
 * Converts between latitude/longitude and world pixel coordinates at the fixed zoom ZOOM. toXY and
 * toLatLng invert each other up to rounding. metersToUnits turns a ground distance into the same
 * kind of units for any zoom.
 */
package coords;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import geom.XYPoint;

/**
 * 墨卡托投影：经纬度与平面坐标互换。
 * 平面坐标为 13 级（256 像素瓦片）下的世界像素坐标。
 */
public final class Projection {
    /** 平面坐标所在的缩放级别 */
    public static final float ZOOM = 13.0F;
    private static final double EARTH_RADIUS = 6378137.0;

    public static XYPoint toXY(LatLng p) {
        // At zoom 13 the world is 256 × 8192 = 2,097,152 units wide and tall.
        double size = worldSize(ZOOM);
        double sin = Math.sin(Math.toRadians(p.latitude));
        // x grows eastward from 0 at longitude -180; longitude 0 gives 1,048,576.
        double x = (p.longitude + 180.0) / 360.0 * size;
        // y grows southward. Latitude 0 gives the middle value, 1,048,576, while latitude ±90
        // makes the log infinite.
        double y = (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * size;
        return new XYPoint(x, y);
    }

    public static LatLng toLatLng(XYPoint p) {
        double size = worldSize(ZOOM);
        double lng = p.x / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2.0 * Math.PI * p.y / size)));
        return new LatLng(lat, lng);
    }

    public static ArrayList<LatLng> toLatLngList(List<XYPoint> points) {
        ArrayList<LatLng> result = new ArrayList<>();
        for (XYPoint p : points) {
            result.add(toLatLng(p));
        }
        return result;
    }

    /**
     * 米 → 给定缩放级别下的像素（按给定纬度上的地面分辨率）
     */
    public static double metersToUnits(double meters, float zoom, double latitude) {
        // The divisor is metres per unit at that latitude: about 19.11 at the equator at zoom 13.
        // So 100 m is about 5.23 units there, and about 10.47 at latitude 60.
        return meters / (2.0 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude)) / worldSize(zoom));
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2.0, zoom);
    }
}
