/*
 * Parts of the GCJ-02 offset: a range test for points that are left unshifted, and the two offset
 * functions. The functions take latitude and longitude already shifted so that 35, 105 is the
 * origin.
 */
package coords;

/**
 * GCJ-02 纠偏所用的偏移多项式
 */
public final class CoordTransform {

    /** 中国范围以外的点不做纠偏 */
    public static boolean isOutOfRange(double lat, double lng) {
        // The comparisons are strict, so a point exactly on a limit, such as longitude 72.004,
        // counts as in range.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * @param dLat 纬度 - 35
     * @param dLng 经度 - 105
     */
    public static double transformLat(double dLat, double dLng) {
        double x = dLng, y = dLat;
        // At the origin (dLat 0, dLng 0) every sine and the square root are zero, so this returns
        // -100.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * @param dLat 纬度 - 35
     * @param dLng 经度 - 105
     */
    public static double transformLng(double dLat, double dLng) {
        double x = dLng, y = dLat;
        // At the origin this returns 300, the constant term alone.
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
