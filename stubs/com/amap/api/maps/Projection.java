// Stand-in for AMap's com.amap.api.maps.Projection (AMap map SDK, not served here): view pixels to LatLng and the
// visible region, in the Web Mercator projection of its AMap.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y);
    }

    /** The bounds of the view's corners (the stand-in's camera has no tilt or bearing on screen). */
    public VisibleRegion getVisibleRegion() {
        LatLng northwest = map.fromScreen(0, 0);
        LatLng southeast = map.fromScreen(map.viewWidth(), map.viewHeight());
        return new VisibleRegion(new LatLngBounds(new LatLng(southeast.latitude, northwest.longitude),
                new LatLng(northwest.latitude, southeast.longitude)));
    }
}
