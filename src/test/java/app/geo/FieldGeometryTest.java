/*
 * Checks field geometry on fields laid out in metres from a fixed corner near 30° N, 114° E. A
 * helper turns north and east offsets into latitude and longitude. The first two tests draw
 * records on a map built from a MapView, then measure the returned outline's length, perimeter and
 * area and read the static overlay caches of MeasureOverlays. The last test runs the concave hull
 * on a notched grid at two edge limits.
 */
package app.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device.MeasureOverlays;
import delaunay.Triangulation;

@RunWith(RobolectricTestRunner.class)
public class FieldGeometryTest {

    /**
     * Metres per degree of latitude on a sphere of radius 6378137 m, about 111319.49; 100 m north
     * therefore adds 100 / 111319.49 ≈ 0.000898° of latitude.
     */
    private static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;
    private static final double LAT = 30.0, LNG = 114.0;

    /** The point north and east of the field's corner by the given metres. */
    private static LatLng at(double north, double east) {
        // A degree of longitude shrinks with the cosine of the latitude: at 30° it spans 111319.49
        // × 0.866 ≈ 96405 m, so 50 m east adds about 0.000519°.
        return new LatLng(LAT + north / METRES_PER_DEGREE,
                LNG + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(LAT))));
    }

    /**
     * Area in square metres, so hulls are compared in m² rather than in 亩.
     */
    private static double squareMetres(List<LatLng> points) {
        return AMapUtils.calculateArea(points);
    }

    @Test
    public void aLengthWidthRecordOfThreeCornersDrawsTheWholeField() {
        AMap aMap = new MapView(RuntimeEnvironment.getApplication(), null).getMap();
        MeasureRecordEntity record = new MeasureRecordEntity();
        record.type = 7;
        // Three corners of a 100 m by 50 m rectangle; the fourth is not given, so the four-point
        // outline asserted below has to be built by drawRecord.
        record.addAllLL(Arrays.asList(at(0, 0), at(100, 0), at(100, 50)));

        List<LatLng> field = MeasureOverlays.drawRecord(aMap, record, false, false, 2, R.color.good, R.color.bad, false);

        assertEquals(4, field.size());
        // The record keeps its open path of 100 + 50 = 150 m, while the returned outline is
        // closed: 2 × (100 + 50) = 300 m.
        assertEquals(150.0, GeoUtils.pathLength(record.getAllLatLng()), 0.5);
        assertEquals(300.0, GeoUtils.perimeterLength(new ArrayList<>(field)), 1.0);
        // 100 m × 50 m = 5000 m², shown in 亩 of 667 m²
        assertEquals(5000.0 / 667, MeasureOverlays.calculateArea(field), 0.01);
    }

    @Test
    public void aWidthRecordOfTwoPointsKeepsItsLineAndARedrawnTrackItsLengthLabel() {
        AMap aMap = new MapView(RuntimeEnvironment.getApplication(), null).getMap();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(at(0, 100), 18));
        MeasureRecordEntity width = new MeasureRecordEntity();
        width.id = 601L;
        width.type = 6;
        // A 100 m line with a distance of 10 gives a band of 100 × 10 = 1000 m², which is 1000 /
        // 667 ≈ 1.50 亩 as asserted below.
        width.distance = 10f;
        width.addAllLL(Arrays.asList(at(0, 0), at(0, 100)));
        List<LatLng> band = MeasureOverlays.drawRecord(aMap, width, true, false, 2, R.color.good, R.color.bad, true);
        // The cache key is the record id followed by "_original_line", so record 601's two-point
        // line stays drawn next to its band.
        assertEquals(2, MeasureOverlays.polylineCache.get("601_original_line").getPoints().size());
        assertEquals(1000.0 / 667, MeasureOverlays.calculateArea(band), 0.01);

        MeasureRecordEntity track = new MeasureRecordEntity();
        track.id = 602L;
        track.type = 4;
        track.distance = 200f;
        track.addAllLL(Arrays.asList(at(0, 0), at(0, 200)));
        // The track is drawn twice; the length label of its first segment, keyed
        // "602_line_length_0", must still be on the map after the redraw.
        MeasureOverlays.drawRecord(aMap, track, true, true, 2, R.color.good, R.color.bad, true);
        MeasureOverlays.drawRecord(aMap, track, true, true, 2, R.color.good, R.color.bad, true);
        // The map's overlays are read from its private field "overlays" through reflection.
        List<Object> overlays = ReflectionHelpers.getField(aMap, "overlays");
        assertTrue(overlays.contains(MeasureOverlays.markerCache.get("602_line_length_0")));
    }

    @Test
    public void theConcaveHullFollowsTheNotchOfAnLShapedField() {
        // A 100 m square on a 10 m grid without its north-east 50 m quarter: 7500 m².
        List<LatLng> points = new ArrayList<>();
        for (int north = 0; north <= 100; north += 10) {
            for (int east = 0; east <= 100; east += 10) {
                // Keeps a point when it lies in the southern or western half, so of the 11 × 11 =
                // 121 grid points the 5 × 5 = 25 in the north-east block are dropped, leaving 96.
                if (north <= 50 || east <= 50) points.add(at(north, east));
            }
        }

        // With 20 m as the longest kept edge the hull runs into the notch; the 75 m² tolerance is
        // 1% of 7500.
        assertEquals(7500.0, squareMetres(GeoUtils.concaveHull(points, 20.0)), 75.0);
        // Edges up to 1 km are kept, which leaves the convex outline: 7500 + 1250 m².
        assertEquals(8750.0, squareMetres(GeoUtils.concaveHull(points, 1000.0)), 90.0);
        // three points on one line are not a turn, whichever way the line runs
        assertFalse(Triangulation.isCounterClockwise(new double[]{0, 0}, new double[]{-1, -1}, new double[]{-2, -2}));
    }
}
