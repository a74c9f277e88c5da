// Stand-in for AMap's com.amap.api.maps.model.MultiPointOverlay (AMap map SDK, not served here): many points with one icon.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class MultiPointOverlay {
    private final AMap map;
    private List<MultiPointItem> items = new ArrayList<>();

    public MultiPointOverlay(AMap map, MultiPointOverlayOptions options) {
        this.map = map;
    }

    public void setItems(List<MultiPointItem> items) {
        this.items = new ArrayList<>(items);
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
