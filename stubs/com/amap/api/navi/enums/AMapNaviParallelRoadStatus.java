// Stand-in for AMap's com.amap.api.navi.enums.AMapNaviParallelRoadStatus (AMap navigation SDK, not served here).
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
    private final int mElevatedRoadStatusFlag;
    private final int mParallelRoadStatusFlag;

    public AMapNaviParallelRoadStatus(int elevatedRoadStatusFlag, int parallelRoadStatusFlag) {
        this.mElevatedRoadStatusFlag = elevatedRoadStatusFlag;
        this.mParallelRoadStatusFlag = parallelRoadStatusFlag;
    }

    public int getmElevatedRoadStatusFlag() {
        return mElevatedRoadStatusFlag;
    }

    public int getmParallelRoadStatusFlag() {
        return mParallelRoadStatusFlag;
    }
}
