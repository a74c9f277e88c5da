/*
 * Geometry helpers over map LatLng points: averaging, path and perimeter lengths from AMapUtils
 * distances, bearings, metre offsets, rectangles built from a centreline or from three corners,
 * filtering of duplicate and nearby points, and concave hulls. Planar work goes through
 * Projection.toXY and comes back with Projection.toLatLng or toLatLngList, and metre lengths
 * become projection units through Projection.metersToUnits at the first point's latitude.
 * autoConcaveHull derives an alpha from uniquePoints and perimeterLength before it calls
 * concaveHull. clockwiseRectangle orders its corners with centroid, bearing and AngledPoint. Every
 * method is static and no mutable state is shared.
 */
package app.geo;

import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.CollectionUtils;
import coords.CoordTransform;
import coords.Projection;
import geom.XYPoint;
import hull.ConcaveHull;

/**
 * 几何工具类
 * <p>
 * Geometric helpers for lists of map points
 * </p>
 *
 */
public final class GeoUtils {

    public static final int ZERO;

    static {
        ZERO = 0;
    }

    /**
     * 计算给定点集的几何重心
     * Get a centroid for a list of geom points
     */
    public static LatLng centroid(List<LatLng> points) {
        // Returns null when CollectionUtils.isEmpty reports the list empty; otherwise returns the
        // plain arithmetic mean of latitudes and longitudes, e.g. (0,0) and (2,4) give (1,2).
        if (CollectionUtils.isEmpty(points)) {
            return null;
        }
        double x = 0, y = 0;
        final int amount = points.size();
        for (LatLng p : points) {
            x += p.latitude;
            y += p.longitude;
        }
        return new LatLng(x / amount, y / amount);
    }

    /**
     * 根据点集计算路径的长度
     *
     * @param points 点集
     * @return 路径的长度 m
     */
    public static float pathLength(List<LatLng> points) {
        // Sums the AMapUtils straight-line distance of each consecutive pair; a null, empty or
        // one-point list gives 0 because the loop starts at index 1.
        float length = 0.0f;
        if (points != null && points.size() >= 1) {
            LatLng prePoint = points.get(0);
            for (int i = 1; i < points.size(); i++) {
                length += AMapUtils.calculateLineDistance(prePoint, points.get(i));
                prePoint = points.get(i);
            }
        }
        return length;
    }

    /**
     * 计算多边形周长,也可用于计算闭合路径长度
     *
     * @param points 多边形或闭合路径的端点
     * @return 周长 m
     */
    public static float perimeterLength(ArrayList<LatLng> points) {
        // The closing edge from the last point back to the first is added only for more than two
        // points, since with two points it would repeat the single path segment; the list must be
        // non-null because size() is read after pathLength.
        float length = pathLength(points);
        if (points.size() <= 2) {
            return length;
        }
        return length + AMapUtils.calculateLineDistance(points.get(0), points.get(points.size() - 1));
    }

    /**
     * 自动计算凹包
     *
     * @param gp 原始点坐标
     * @return 凹包地理坐标集合 List<LatLng>
     */
    public static ArrayList autoConcaveHull(List<LatLng> gp) {
        // Alpha stays at 100 m when gp is null or has no unique points; the do-while(false) is a
        // block that break leaves early.
        double alpha = 100;
        do {
            if (gp == null) {
                break;
            }
            ArrayList<LatLng> uniques = uniquePoints(gp);
            if (uniques.size() < 1) {
                break;
            }
            // Alpha is 1.5 times the average closed-perimeter edge of the de-duplicated points,
            // e.g. a 400 m perimeter over 8 points gives 75 m.
            alpha = (double) perimeterLength(uniques) / uniques.size() * 1.5;
        } while (false);
        return concaveHull(gp, alpha);
    }

    /**
     * 凹包算法,根据临界距离alpha计算边界
     *
     * @param gp    地理坐标数据
     * @param alpha 临界边界长度 单位：m
     * @return 凹包地理坐标集合
     */
    public static ArrayList concaveHull(List<LatLng> gp, double alpha) {
        // A null list yields an empty result.
        if (gp == null) {
            return new ArrayList<>();
        }
        // 去除重复点
        final ArrayList<LatLng> points = uniquePoints(gp);
        // 转投影数据
        final ArrayList<XYPoint> xy = new ArrayList<>();
        for (LatLng p : (ArrayList<LatLng>) points) {
            xy.add(Projection.toXY(p));
        }

        // Only more than three unique points go to ConcaveHull.compute, with alpha turned into
        // projection units at the first input point's latitude; otherwise a copy of gp is
        // returned, duplicates included.
        if (xy.size() > 3) {
            Log.w("c", "计算多边形：" + xy.size() + " 点;" + " alpha = " + alpha + " 米");

            // An AssertionError triggers one identical retry; any other Exception, or a failed
            // retry, is logged and falls through to the empty list returned at the end.
            try {
                // 投影坐标转为经纬度
                return Projection.toLatLngList(ConcaveHull.compute(xy, Projection.metersToUnits(alpha, 13.0F, gp.get(0).latitude)));
            } catch (AssertionError ex) {
                Log.w("c", ex);
                try {
                    // 重新计算一次
                    return Projection.toLatLngList(ConcaveHull.compute(xy, Projection.metersToUnits(alpha, 13.0F, gp.get(0).latitude)));
                } catch (AssertionError | Exception ee) {
                    Log.e("c", "尝试重新计算失败！");
                }
            } catch (Exception e) {
                Log.w("c", e);
            }
            Log.e("c", "计算多边形失败！返回空数据");
        } else {
            // 点数不足时返回原始点
            return new ArrayList<>(gp);
        }
        return new ArrayList<>();
    }

    /**
     * 移除重复点
     *
     * @param gp List<LatLng>
     * @return ArrayList<LatLng>
     */
    public static ArrayList uniquePoints(List<LatLng> gp) {
        // Null gives an empty list. Points are keyed by the formatted "latitude,longitude" string
        // and only the first occurrence of each key is kept; the result follows HashMap iteration
        // order, not input order.
        if (gp == null) {
            return new ArrayList<>();
        }
        // 记录点
        HashMap<String, LatLng> points = new HashMap<>();
        // 原始地理坐标点
        for (LatLng p : gp) {
            String key = String.format("%s,%s", p.latitude, p.longitude); // 唯一索引
            // 已经存在该点
            if (!points.containsKey(key)) {
                points.put(key, p);
            }
        }
        return new ArrayList(points.values());
    }

    /**
     * 等宽测量：以起点到终点的连线为中线，构造给定宽度的矩形
     *
     * @param start 起点
     * @param end   终点
     * @param width 宽度 米；不大于 0 时只返回两个端点
     * @return 矩形的四个顶点
     */
    public static List<LatLng> equalWidthRectangle(LatLng start, LatLng end, float width) {
        List<LatLng> result;
        // A non-positive width returns just the two endpoints, in a fixed-size list from
        // Arrays.asList.
        if (width <= 0.0F) {
            result = Arrays.asList(new LatLng[]{start, end});
        } else {
            ArrayList<LatLng> corners = new ArrayList<>();
            double angle = bearing(start, end);
            Log.w("c", "等宽测量 => 长度：" + AMapUtils.calculateLineDistance(start, end) + " 米，宽度：" + width
                    + " 米， 角度：" + angle);
            // Each side is offset by half the width, perpendicular to the start-to-end bearing
            // (left is the bearing minus 90, right is the bearing plus 90); e.g. a due-north line
            // of width 10 gets corners 5 m west and 5 m east of each end.
            double half = width / 2.0F;
            double left = angle - 90.0;
            // Corners are added start-left, start-right, end-right, end-left, so consecutive
            // vertices trace the rectangle's edges.
            corners.add(offsetPoint(start, half, left));
            double right = angle + 90.0;
            corners.add(offsetPoint(start, half, right));
            corners.add(offsetPoint(end, half, right));
            corners.add(offsetPoint(end, half, left));
            result = corners;
        }
        return result;
    }

    /**
     * 依据空间经纬度偏移点坐标（正北方为0°，顺时针方向增加）
     * ------------------------------------
     * 先对原始点做坐标纠偏的逆变换，偏移后再做正向纠偏
     *
     * @param origin Origin latitude/longitude
     * @param dist   Distance from the source point in meters
     * @param angle  Angle with the source point in degree
     * @return New latitude/longitude Latlon coordinate of the offset position
     */
    public static LatLng offsetPoint(LatLng origin, double dist, double angle) {
        // 不用 Math.PI
        final double PI = 3.14159265358979323846;
        // When CoordTransform.isOutOfRange reports the point out of range, it is used unchanged;
        // otherwise the offset from transformLat/transformLng is removed, since lat*2 - (offset +
        // lat) equals lat - offset.
        final double lat = origin.latitude, lng = origin.longitude;
        // 对原始点做纠偏的逆变换
        double[] base;
        if (CoordTransform.isOutOfRange(lat, lng)) {
            base = new double[]{lat, lng};
        } else {
            double dLat = lat - 35.0;
            double dLng = lng - 105.0;
            double offsetLat = CoordTransform.transformLat(dLat, dLng);
            double offsetLng = CoordTransform.transformLng(dLat, dLng);
            double radLat = lat / 180.0 * PI;
            double sin = Math.sin(radLat);
            double magic = 1.0 - sin * 0.006693421622965943 * sin;
            double sqrtMagic = Math.sqrt(magic);
            base = new double[]{lat * 2.0
                    - (offsetLat * 180.0 / (6.3355527170004256E07 / (magic * sqrtMagic) * PI) + lat),
                    lng * 2.0
                    - (offsetLng * 180.0 / (Math.cos(radLat) * (6.378245E07 / sqrtMagic) * PI) + lng)};
        }
        LatLng basePoint = new LatLng(base[0], base[1]);
        //  偏离的结果，地理位置
        double longitude2, latitude2;

        // 距离数值单位是米,需要转为千米
        double meter = dist / 1000;
        // The shift is in kilometres: the cos(angle) component changes latitude and the sin(angle)
        // component changes longitude, scaled by cos(latitude); e.g. angle 90 leaves latitude
        // unchanged and moves east, while angle 0 moves only north.
        double rad = angle * PI / 180;
        longitude2 = Math.sin(rad) * meter / (Math.cos(basePoint.latitude * PI / 180) * 111.31949079327357)
                + basePoint.longitude;
        latitude2 = Math.cos(rad) * meter / 111.31949079327357 + basePoint.latitude;

        // 再进行正向纠偏
        LatLng tempLatLng = new LatLng(latitude2, longitude2);
        final double lat2 = tempLatLng.latitude, lng2 = tempLatLng.longitude;
        double[] result;
        // The shifted point gets the same range check, and then the offset computed at its own
        // position is added back, mirroring the removal above.
        if (CoordTransform.isOutOfRange(lat2, lng2)) {
            result = new double[]{lat2, lng2};
        } else {
            double dLat2 = lat2 - 35.0;
            double dLng2 = lng2 - 105.0;
            double offsetLat2 = CoordTransform.transformLat(dLat2, dLng2);
            double offsetLng2 = CoordTransform.transformLng(dLat2, dLng2);
            double radLat2 = lat2 / 180.0 * PI;
            double sin2 = Math.sin(radLat2);
            double magic2 = 1.0 - 0.006693421622965943 * sin2 * sin2;
            double sqrtMagic2 = Math.sqrt(magic2);
            result = new double[]{lat2 + offsetLat2 * 180.0 / (6.3355527170004256E07 / (magic2 * sqrtMagic2) * PI),
                    lng2 + offsetLng2 * 180.0 / (Math.cos(radLat2) * (6.378245E07 / sqrtMagic2) * PI)};
        }
        return new LatLng(result[0], result[1]);
    }

    /**
     * 三点 --> 矩形
     * 由三个点补出第四个顶点，再按相对重心的方位角顺时针排序
     *
     * @param points 三个顶点，第二个点为前后两点的公共邻点
     * @return 顺时针排序的矩形顶点；点数不为 3 时返回 null
     */
    public static ArrayList clockwiseRectangle(List<LatLng> points) {
        // A null list, or one that does not hold exactly three points, returns null.
        if (points != null && points.size() == 3) {
            LatLng a1 = points.get(0);
            LatLng a2 = points.get(1);
            LatLng a3 = points.get(2);
            // 转平面坐标系
            XYPoint a1xy = Projection.toXY(a1);
            XYPoint a2xy = Projection.toXY(a2);
            XYPoint a3xy = Projection.toXY(a3);
            // 根据平面整体坐标系下计算 4 个点的坐标 (x4, y4)
            double x4 = a1xy.x + a3xy.x - a2xy.x;
            double y4 = a1xy.y + a3xy.y - a2xy.y;
            // 第四个顶点：a1 + a3 - a2
            XYPoint a4xy = new XYPoint(x4, y4);
            ArrayList<LatLng> ps = CollectionUtils.toList(new LatLng[]{a1, a2, a3, Projection.toLatLng(a4xy)});
            if (CollectionUtils.isEmpty(ps)) {
                new ArrayList<>();
            }
            final int size = ps.size();
            // Corners are ordered by bearing from the centroid of the four points; since bearing
            // grows clockwise from north, ascending bearings give clockwise order.
            LatLng center = centroid(ps);
            if (center != null) {
                // 把编号与角度放入 map 运算
                HashMap<Integer, AngledPoint> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    LatLng p = ps.get(i);
                    map.put(i, new AngledPoint(p, bearing(center, p)));
                }
                // 冒泡排序，按角度升序
                // 第 n 趟，有 n 个未排序
                for (int i = 0; i < size - 1; i++) {
                    for (int ii = 0; ii < (size - 1) - i; ii++) {
                        if (map.get(ii).angle > map.get(ii + 1).angle) {  // 交换
                            AngledPoint ap = map.get(ii);
                            map.put(ii, map.get(ii + 1));
                            map.put(ii + 1, ap);
                        }
                    }
                }
                // 顺时针点集已经排序，依次连接可组成不交叉的多边形
                ps.clear();
                for (Map.Entry<Integer, AngledPoint> entry : map.entrySet()) {
                    ps.add(entry.getValue().point);
                }
                Log.d("c", "顺时针旋转点：" + ps.size());
                return ps;
            }
        }
        return null;
    }

    /**
     * 清除 2 米内的点（自后向前扫描，移除与当前点距离不超过 2 米的前序点）
     *
     * @param points List<LatLng> 原始点位数据
     * @return ArrayList<LatLng> 过滤后的数据
     */
    public static ArrayList removeNearbyPoints(List<LatLng> points) {
        long start = System.currentTimeMillis();
        if (points == null || points.size() < 1) {
            return new ArrayList<>();
        }
        // Works on a copy, so the caller's list is not changed; null or empty input gives an empty
        // list.
        ArrayList<LatLng> _points = new ArrayList<>(points);
        // Scanning from the end, each point removes every earlier point within 2 m, so the later
        // of two close points survives. Removing index j, which is below i, shifts the current
        // point down one slot, hence i -= 1. E.g. with [A, B, C] and A within 2 m of C, C removes
        // A, i drops to 1, and the result is [B, C].
        for (int i = _points.size() - 1; i >= 0; i--) {
            LatLng current = _points.get(i);
            for (int j = i - 1; j >= 0; j--) {
                LatLng sub = _points.get(j);
                if (AMapUtils.calculateLineDistance(current, sub) <= 2) {
                    // 2 米内的数据，视为重复点，移除
                    _points.remove(j);
                    // 剔除点 j 后，当前点的下标 i 自减
                    i -= 1;
                }
            }
        }
        Log.w("c",
                String.format("清除 %s 米内的点: %s => %s ，耗时：%s",
                        2, points.size(), _points.size(), System.currentTimeMillis() - start));
        return _points;
    }

    /**
     * 内部类
     * 角度点
     */
    public static final class AngledPoint {
        /**
         * Bearing in degrees of point from the centroid, used as the sort key in
         * clockwiseRectangle.
         */
        public double angle;
        public LatLng point;

        public AngledPoint(LatLng p, double angle) {
            this.angle = angle;
            point = p;
        }
    }

    /**
     * 返回以正北方向为0，顺时针方向的角度 [0, 360)
     *
     * @param v     中心点
     * @param point 地理点
     * @return double 角度
     */
    public static double bearing(LatLng v, LatLng point) {
        double fax, fay, tax, tay;
        fax = v.longitude;
        fay = v.latitude;
        tax = point.longitude;
        tay = point.latitude;

        // atan2 of the absolute longitude and latitude differences gives the angle from the north
        // axis in [0, π/2], treating degree differences as plane coordinates; the branches below
        // move it into its quadrant.
        double angle = Math.atan2(Math.abs(fax - tax), Math.abs(fay - tay));  // 横纵比值，求角度值

        // E.g. from (0,0) to latitude -1, longitude 1, atan2 gives π/4 and the south-east branch
        // gives π - π/4, i.e. 135°. Identical points give 0, and a point due west gives 270.
        if (tax >= fax) {
            if (tay >= fay) {
                // 东北方向：[0°, 90°]
                ;
            } else {
                // 东南方向：(90°, 180°]
                angle = Math.PI - angle;
            }
        } else {
            if (tay >= fay) {
                // 西北方向：[270°, 360°)
                angle = 2 * Math.PI - angle;
            } else {
                // 西南方向：(180°, 270°)
                angle = Math.PI + angle;
            }
        }
        angle = angle * 180 / Math.PI;  // [0,360)
        return angle;
    }

    /**
     * 以每个航线点为圆心、step 为半径，取 12 个等角度间隔的圆周点
     *
     * @param points 导航航线点
     * @param step   半径 米
     * @return 新的点集；点数少于 2 或半径为负时返回 null
     */
    public static ArrayList offsetAllPoints(List<LatLng> points, float step) {
        // 无前后两点（航线）
        if (points.size() < 2) {
            return null;
        }
        // As with fewer than two points, a negative radius returns null; points itself must be
        // non-null because size() is read first.
        if (step < 0) {
            return null;
        }
        Log.w("c", "按圆所有点偏移，半径：" + step + "米");

        List<XYPoint> xy = new ArrayList<>();
        for (LatLng p : points) {
            xy.add(Projection.toXY(p));
        }
        // The radius in metres becomes projection units at the first point's latitude, and that
        // value is used for every point.
        double r = Projection.metersToUnits(step, 13.0F, points.get(0).latitude);
        ArrayList<XYPoint> roundXY = new ArrayList<>();
        for (XYPoint p : xy) {
            // 以该点为圆心，按等角度步长取圆周点
            final List<XYPoint> points_ = new ArrayList<>();
            final double cX, cY;
            cX = p.x;
            cY = p.y;
            int pointCount = 12;
            // Twelve points at 30° steps, with x offset r·cos and y offset r·sin of the angle; the
            // output holds 12 points per input point in input order, e.g. 3 route points give 36.
            final double step_ = 360d / pointCount;  // the step by angle
            int i = 0;
            while (i < pointCount) {
                double rad = i * step_ * Math.PI / 180;
                double dx = r * Math.cos(rad);
                double dy = cY + r * Math.sin(rad);
                points_.add(new XYPoint(cX + dx, dy));
                i++;
            }
            roundXY.addAll(points_);
        }
        return Projection.toLatLngList(roundXY);
    }
}
