/*
 * Pairs a map coordinate with the measure record it belongs to, as an immutable value for placing
 * records on the map.
 */
package clusterpoint;

import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

/**
 * 地图上的一个田块点：记录的中心坐标和记录本身
 */
public final class RecordPoint {
    public final LatLng latLng;
    public final MeasureRecordEntity record;

    public RecordPoint(LatLng latLng, MeasureRecordEntity record) {
        this.latLng = latLng;
        this.record = record;
    }
}
