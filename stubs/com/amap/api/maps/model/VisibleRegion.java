// Stand-in for AMap's com.amap.api.maps.model.VisibleRegion (AMap map SDK, not served here): what the map view shows.
package com.amap.api.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
