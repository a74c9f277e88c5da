/*
 * Handles a tap on the MapActivity map by finding each cached measurement polygon that contains
 * the tapped point and storing the hits in activity.markers. One hit is selected directly, and no
 * hits clear the selection. Several hits open a single-choice dialog that lists each hit's area
 * and name. The dialog's item handler and its confirm listener share one AtomicInteger for the
 * chosen index. The confirm listener also gets an AppTaskFunction holding the list of marker
 * positions.
 */
package app.auth;

import android.app.AlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.dialog.ChoiceConfirmListener;
import app.map.DialogActionHandler;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MapClickListener implements AMap.OnMapClickListener {
    public final MapActivity activity;

    public MapClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override public final void onMapClick(LatLng latLng) {
        activity.onCameraStopped();
        ArrayList<Polygon> merged = new ArrayList<>();
        // The loop iterates a snapshot of the LRU cache, which is a copy, so changes to the cache
        // during the loop do not affect it.
        Iterator<Polygon> iterator = MeasureOverlays.polygonCache.snapshot().values().iterator();
        while (iterator.hasNext()) {
            Polygon polygonObject = iterator.next();
            if (polygonObject.contains(latLng)) {
                merged.add(polygonObject);
            }
        }
        activity.markers = merged;
        if (merged.size() == 1) {
            activity.selectPolygon((Polygon) activity.markers.get(0));
        } else if (activity.markers.size() > 0) {
            List<String> entries = new ArrayList<>();
            List<Integer> maps = new ArrayList<>();
            // mapIdx counts every hit, including hits with no record, so maps holds positions in
            // activity.markers rather than in the dialog list. For example, hits A (no record), B
            // and C give dialog entries for B and C with maps [1, 2].
            int mapIdx = 0;
            for (Polygon polygonEntityMeasurement : (ArrayList<Polygon>) activity.markers) {
                String polygonId = polygonEntityMeasurement.getId();
                MeasureRecordEntity entity = (MeasureRecordEntity) MeasureOverlays.recordsById.get(polygonId);
                if (entity != null) {
                    String areaText = MeasureFormatter.format("%1.2f", entity.area, entity.areaUnit);
                    String remarkText = "";
                    // Two ideographic spaces separate the formatted area from the trimmed name. A
                    // name that is null or blank adds nothing.
                    String noteSpace = "\u3000\u3000";
                    if (entity.name != null && entity.name.trim().length() > 0) {
                        remarkText += noteSpace + entity.name.trim();
                    }
                    entries.add(areaText + remarkText);
                    maps.add(mapIdx);
                }
                mapIdx++;
            }
            String[] items = (String[]) entries.toArray(new String[0]);
            AppTaskFunction mapAction = new AppTaskFunction(1, activity, maps);
            AlertDialog.Builder dlg_builder = new AlertDialog.Builder(activity);
            final AtomicInteger which = new AtomicInteger(0);
            // Item 0 is preselected, which matches the starting value 0 of the shared
            // AtomicInteger.
            dlg_builder.setSingleChoiceItems(items, 0, new DialogActionHandler(2, which));
            dlg_builder.setPositiveButton("确定", new ChoiceConfirmListener(mapAction, which));
            dlg_builder.show();
        } else {
            activity.clearSelection();
        }
    }
}
