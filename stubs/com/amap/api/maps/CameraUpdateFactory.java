// Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory (AMap map SDK, not served here).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    /**
     * zoomBy is private in this stub, while AMap's CameraUpdateFactory offers zoomBy(float)
     * publicly.
     */
    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                CameraPosition c = map.camera;
                return new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                CameraPosition c = map.camera;
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        };
    }

    /** Without a target only the zoom changes. */
    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                CameraPosition c = map.camera;
                return new CameraPosition(target == null ? c.target : target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                return position;
            }
        };
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit in the view less padding on every side; before
     * the view has a size only the centre changes.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                double west = AMap.worldX(bounds.southwest.longitude);
                double east = AMap.worldX(bounds.northeast.longitude);
                double north = AMap.worldY(bounds.northeast.latitude);
                double south = AMap.worldY(bounds.southwest.latitude);
                LatLng center = AMap.fromWorld((west + east) / 2, (north + south) / 2);
                double width = map.viewWidth() - 2.0 * padding;
                double height = map.viewHeight() - 2.0 * padding;
                float zoom = map.camera.zoom;
                if (width > 0 && height > 0) {
                    zoom = (float) (Math.log(Math.min(width / (east - west), height / (south - north))) / Math.log(2));
                }
                return new CameraPosition(center, zoom, map.camera.tilt, map.camera.bearing);
            }
        };
    }
}
