// Stand-in for AMap's com.amap.api.maps.model.MultiPointItem (AMap map SDK, not served here): one point of a MultiPointOverlay.
package com.amap.api.maps.model;

public final class MultiPointItem {
    private final LatLng latLng;

    public MultiPointItem(LatLng latLng) {
        this.latLng = latLng;
    }
}
