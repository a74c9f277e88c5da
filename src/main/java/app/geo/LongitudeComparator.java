/*
 * Orders LatLng points by ascending longitude with Double.compare, ignoring latitude.
 */
package app.geo;

import com.amap.api.maps.model.LatLng;

import java.util.Comparator;

/**
 * for: 依据经度比较
 */
public final class LongitudeComparator implements Comparator<LatLng> {
    @Override
    public int compare(LatLng p1, LatLng p2) {
        return Double.compare(p1.longitude, p2.longitude);
    }
}
