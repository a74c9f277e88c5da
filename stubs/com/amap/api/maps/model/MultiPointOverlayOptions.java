// Stand-in for AMap's com.amap.api.maps.model.MultiPointOverlayOptions (AMap map SDK, not served here).
package com.amap.api.maps.model;

public final class MultiPointOverlayOptions {
    BitmapDescriptor icon;

    public MultiPointOverlayOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
