/*
 * Holds the geometry helpers that thin GPS tracks, plus the mutable filter state shared through
 * static fields. simplify calls distanceToLine for each middle point against the last point it
 * kept and the next original point.
 */
package app.geo;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹滤波：点到直线的距离、垂距抽稀，以及 MeasureOverlays 平滑轨迹时共用的卡尔曼滤波状态
 * （上一点与当前点的经纬度、经纬度估计值、噪声、估计误差、预测误差）。
 */
public final class TrackFilter {

    /** 抽稀阈值：离前后两点连线不足此距离（米）的中间点被去掉 */
    public static final double VERTICAL_THRESHOLD = 0.1;

    /**
     * These are static and non-final, so there is one set for the whole process; every caller that
     * smooths a track reads and overwrites the same values.
     */
    public static double lastLongitude, longitude, lastLatitude, latitude,
            estimatedLongitude, estimatedLatitude, longitudeNoise, latitudeNoise,
            longitudeError, latitudeError, longitudePredictedError, latitudePredictedError;

    /**
     * 点 p 到直线 lineBegin–lineEnd 的距离（米）
     */
    public static double distanceToLine(LatLng p, LatLng lineBegin, LatLng lineEnd) {
        double a = AMapUtils.calculateLineDistance(p, lineBegin);
        double b = AMapUtils.calculateLineDistance(p, lineEnd);
        double c = AMapUtils.calculateLineDistance(lineBegin, lineEnd);
        // When both ends of the line coincide there is no line, so the plain distance to that
        // point is returned.
        if (c == 0) {
            return a;
        }
        // Heron's formula gives the triangle's area, and height = 2·area/base. For sides 3, 4 and
        // 5 m, s = 6 and area = √(6·3·2·1) = 6, so the distance is 12/5 = 2.4 m.
        double s = (a + b + c) / 2;
        // The clamp to zero keeps rounding error from taking the root of a small negative product.
        double area = Math.sqrt(Math.max(0, s * (s - a) * (s - b) * (s - c)));
        return 2 * area / c;
    }

    /**
     * 垂距抽稀：保留首尾点，中间点离上一个保留点与下一点连线不小于阈值时保留。返回新的列表。
     */
    public static List<LatLng> simplify(List<LatLng> points) {
        List<LatLng> result = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);
            // Empty input gives an empty list, and a single point is kept. A middle point is
            // measured against the last kept point, not its original neighbour, so dropping one
            // point changes the test for the next.
            if (i == 0 || i == points.size() - 1
                    || distanceToLine(point, result.get(result.size() - 1), points.get(i + 1)) >= VERTICAL_THRESHOLD) {
                result.add(point);
            }
        }
        return result;
    }
}
