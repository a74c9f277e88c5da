// Stand-in for AMap's com.amap.api.maps.model.CircleOptions (AMap map SDK, not served here).
package com.amap.api.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    /**
     * Circle copies only center and radius, so fill and stroke settings have no effect here.
     */
    int fillColor;
    float strokeWidth = 10;
    int strokeColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }
}
