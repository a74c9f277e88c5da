// Stand-in for AMap's com.amap.api.maps.model.Marker (AMap map SDK, not served here): a point kept by the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private static int count;
    private final String id = "Marker" + (++count);
    private final AMap map;
    private final boolean infoWindowEnable;
    private LatLng position;
    private float rotateAngle;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.infoWindowEnable = options.infoWindowEnable;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /** Asks the map's InfoWindowAdapter for this marker's window, unless the options turned it off. */
    public void showInfoWindow() {
        if (infoWindowEnable) {
            map.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public void destroy() {
        remove();
    }
}
