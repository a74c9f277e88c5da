package app.geo;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device.MeasureOverlays;

@RunWith(RobolectricTestRunner.class)
public class FieldGeometryTest {

    private static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;
    private static final double LAT = 30.0, LNG = 114.0;

    /** The point north and east of the field's corner by the given metres. */
    private static LatLng at(double north, double east) {
        return new LatLng(LAT + north / METRES_PER_DEGREE,
                LNG + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(LAT))));
    }

    private static double squareMetres(List<LatLng> points) {
        return AMapUtils.calculateArea(points);
    }

    @Test
    public void aLengthWidthRecordOfThreeCornersDrawsTheWholeField() {
        AMap aMap = new MapView(RuntimeEnvironment.getApplication(), null).getMap();
        MeasureRecordEntity record = new MeasureRecordEntity();
        record.type = 7;
        record.addAllLL(Arrays.asList(at(0, 0), at(100, 0), at(100, 50)));

        List<LatLng> field = MeasureOverlays.drawRecord(aMap, record, false, false, 2, R.color.good, R.color.bad, false);

        assertEquals(4, field.size());
        assertEquals(150.0, GeoUtils.pathLength(record.getAllLatLng()), 0.5);
        assertEquals(300.0, GeoUtils.perimeterLength(new ArrayList<>(field)), 1.0);
        // 100 m × 50 m = 5000 m², shown in 亩 of 667 m²
        assertEquals(5000.0 / 667, MeasureOverlays.calculateArea(field), 0.01);
    }

    @Test
    public void theConcaveHullFollowsTheNotchOfAnLShapedField() {
        // A 100 m square on a 10 m grid without its north-east 50 m quarter: 7500 m².
        List<LatLng> points = new ArrayList<>();
        for (int north = 0; north <= 100; north += 10) {
            for (int east = 0; east <= 100; east += 10) {
                if (north <= 50 || east <= 50) points.add(at(north, east));
            }
        }

        assertEquals(7500.0, squareMetres(GeoUtils.concaveHull(points, 20.0)), 75.0);
        // Edges up to 1 km are kept, which leaves the convex outline: 7500 + 1250 m².
        assertEquals(8750.0, squareMetres(GeoUtils.concaveHull(points, 1000.0)), 90.0);
    }
}
