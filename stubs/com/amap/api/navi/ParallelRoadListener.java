// Stand-in for AMap's com.amap.api.navi.ParallelRoadListener (AMap navigation SDK, not served here).
package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

public interface ParallelRoadListener {
    void notifyParallelRoad(AMapNaviParallelRoadStatus status);
}
