/*
 * Keeps the GPS map's field layer in step with messages posted to its main-looper handler.
 * showRecords replaces the point list and draws each record through MeasureOverlays. removeRecord
 * drops one record's points and cached overlays. Both then call assignClusters to rebuild the
 * count markers. The point list, the cluster markers and the MeasureOverlays caches are the shared
 * state. Caches are flushed when needsRefresh is set or the number and remark settings differ from
 * the last drawn ones.
 */
package app.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import app.device.MeasureOverlays;
import clusterpoint.RecordPoint;

/**
 * GPS 地图的田块图层：绘制附近的田块，按当前比例尺把相距不到 clusterDistance 米的田块聚合，
 * 聚合多于一块时在聚合中心标出块数。
 * 消息 2：新的田块点（ArrayList&lt;RecordPoint&gt;）；消息 3：删除的记录 id。
 */
public final class RecordSyncWorker {
    public final AMap aMap;
    public final int clusterSize;
    public final Context context;
    public final MapActivity activity;
    // 聚合距离（米）
    public float clusterDistance;
    // 比例尺变了，全部重画
    public boolean needsRefresh = false;
    public final List<RecordPoint> points = new ArrayList<>();
    public final List<Marker> clusterMarkers = new ArrayList<>();
    // 上次绘制时的显示设置
    public boolean drawnNumber;
    public boolean drawnRemark;

    /**
     * Messages run on the main thread whatever thread sends them. what 2 must carry a
     * List<RecordPoint> and what 3 a Long, or the casts throw ClassCastException; other codes are
     * ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                showRecords((List<RecordPoint>) msg.obj);
            } else if (msg.what == 3) {
                removeRecord((Long) msg.obj);
            }
        }
    };

    public RecordSyncWorker(AMap aMap, int clusterSize, Context context, MapActivity activity) {
        this.aMap = aMap;
        this.clusterSize = clusterSize;
        this.context = context;
        this.activity = activity;
        // Metres per pixel at the current zoom times clusterSize pixels: 2 m/px with clusterSize
        // 50 gives 100 m. It is set here once and changes only if the public field is reassigned.
        this.clusterDistance = aMap.getScalePerPixel() * clusterSize;
        // These start from the stored settings, so the first showRecords flushes caches only if
        // needsRefresh was set or a setting changed since construction.
        this.drawnNumber = MMKV.defaultMMKV().decodeBool("setting_show_record_number", true);
        this.drawnRemark = MMKV.defaultMMKV().decodeBool("setting_show_record_remark", true);
    }

    public void showRecords(List<RecordPoint> items) {
        boolean showNumber = MMKV.defaultMMKV().decodeBool("setting_show_record_number", true);
        boolean showRemark = MMKV.defaultMMKV().decodeBool("setting_show_record_remark", true);
        // 标注随比例尺和显示设置变化，缓存的图形要重画
        if (needsRefresh || showNumber != drawnNumber || showRemark != drawnRemark) {
            // The selection and every MeasureOverlays cache are cleared together so each record is
            // drawn afresh. The flags are then updated so a later call with unchanged settings
            // skips this block.
            activity.clearSelection();
            MeasureOverlays.clearAllCaches();
            needsRefresh = false;
            drawnNumber = showNumber;
            drawnRemark = showRemark;
        }
        // The list is replaced, not merged, so only the records in items take part in the
        // clustering that follows.
        points.clear();
        points.addAll(items);
        for (RecordPoint point : points) {
            MeasureOverlays.drawRecord(aMap, point.record, true, true, 4, R.color.polygon_line, R.color.polygon_area, true);
        }
        assignClusters();
    }

    public void removeRecord(Long id) {
        // Walks backwards so remove(i) never shifts an element not yet checked. Every matching
        // point is removed, and a null id matches none but still reclusters.
        for (int i = points.size() - 1; i >= 0; i--) {
            if (id != null && id.equals(points.get(i).record.id)) {
                // Overlay cache keys for a record start with its key plus an underscore; all four
                // caches are purged so later draws cannot reuse its shapes.
                String prefix = points.get(i).record.getKey() + "_";
                removeKeys(MeasureOverlays.polygonCache, prefix);
                removeKeys(MeasureOverlays.polylineCache, prefix);
                removeKeys(MeasureOverlays.markerCache, prefix);
                removeKeys(MeasureOverlays.pointOverlayCache, prefix);
                points.remove(i);
            }
        }
        assignClusters();
    }

    private static void removeKeys(LruCache<String, ?> cache, String prefix) {
        // The snapshot is a separate map, so removing from the live cache inside this loop is
        // allowed.
        for (String key : cache.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                cache.remove(key);
            }
        }
    }

    /**
     * 每个点归入第一个中心在聚合距离内的聚合，否则自成一个聚合
     */
    public void assignClusters() {
        // Old markers are removed first, so each call leaves exactly one marker per cluster of two
        // or more points.
        for (Marker marker : clusterMarkers) {
            marker.remove();
        }
        clusterMarkers.clear();
        List<List<RecordPoint>> clusters = new ArrayList<>();
        for (RecordPoint point : points) {
            List<RecordPoint> found = null;
            for (List<RecordPoint> cluster : clusters) {
                // First-fit against each cluster's first point only, so results depend on list
                // order. With 100 m, A, then B 80 m from A, then C 80 m from B and 160 m from A
                // give [A, B] and [C].
                if (AMapUtils.calculateLineDistance(cluster.get(0).latLng, point.latLng) < clusterDistance) {
                    found = cluster;
                    break;
                }
            }
            if (found == null) {
                found = new ArrayList<>();
                clusters.add(found);
            }
            found.add(point);
        }
        for (List<RecordPoint> cluster : clusters) {
            // Single-point clusters get no marker. A larger cluster's label sits on its first
            // point, not its average position, and shows the count followed by 块.
            if (cluster.size() > 1) {
                MarkerOptions options = new MarkerOptions()
                        .position(cluster.get(0).latLng)
                        .anchor(0.5f, 0.5f)
                        .icon(MeasureOverlays.createLabelIcon(cluster.size() + "块", R.color.map_text_color, R.color.bg_map_mark_gray, 4))
                        .infoWindowEnable(false);
                clusterMarkers.add(aMap.addMarker(options));
            }
        }
    }

    public void destroy() {
        // A null token removes every pending message and callback, so a queued update cannot run
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        for (Marker marker : clusterMarkers) {
            marker.remove();
        }
        clusterMarkers.clear();
        points.clear();
    }
}
