// Stand-in for AMap's com.amap.api.maps.CameraUpdate (AMap map SDK, not served here): a camera move, made by
// CameraUpdateFactory and applied by AMap.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(AMap map);
}
