/*
 * On a tap on a map polyline, calls onCameraStopped on MapActivity and looks up the measurement
 * record keyed by the polyline's id in MeasureOverlays. It shows a short toast only when a record
 * is found, and no navigation happens in this listener.
 */
package app.auth;

import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import app.device.MeasureOverlays;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

public final class PolylineClickListener implements AMap.OnPolylineClickListener {
    public final MapActivity activity;

    public PolylineClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override public final void onPolylineClick(Polyline polyline) {
        activity.onCameraStopped();
        String id = polyline.getId();
        MeasureRecordEntity entity = (MeasureRecordEntity) MeasureOverlays.recordsById.get(id);
        if (entity != null) {
            Toast.makeText(activity, "调整到结果页面", Toast.LENGTH_SHORT).show();
        }
    }
}
