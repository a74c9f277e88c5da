/*
 * Draws measurement records on an AMap map as lines, filled polygons, point icons and text-label
 * markers, and tracks every drawn object in static LRU caches whose keys are built from the record
 * key. drawRecord is the main path: it reads the record's points, may draw the raw or filtered
 * line, works out polygon vertices by record type, then adds an area label and per-segment
 * distance markers. Each cache's entryRemoved hook takes the old object off the map, and the
 * polyline and marker caches also drop its id from recordsById. So evicting, replacing or clearing
 * a cache entry also erases that overlay. The remaining helpers scale area units, build label
 * bitmaps, test closeness and switch the map type.
 */
package app.device;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.TextView;

import app.geo.TrackFilter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.tencent.mmkv.MMKV;

import app.auth.SessionPrefs;
import app.geo.GeoUtils;
import app.geo.LongitudeComparator;
import app.geo.LongitudeExtractor;
import coords.Projection;
import geom.XYPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Extending AMapUtils lets calculateLineDistance be called unqualified in isTooClose and
 * addSegmentMarker. The static calculateArea below hides the inherited one of the same signature.
 */
public final class MeasureOverlays extends AMapUtils
{
   /**
    * Maps the id of a drawn polyline, polygon or marker to its record. drawRecord fills it. The
    * polyline and marker caches delete an id when their object leaves the cache; the polygon
    * cache's hook does not touch this map.
    */
   public static final HashMap<String, MeasureRecordEntity> recordsById = new HashMap<String, MeasureRecordEntity>();
   /**
    * All five caches hold at most 2000 entries, because sizeOf is not overridden and each entry
    * counts as 1. The least recently used entry is evicted past that limit, and its entryRemoved
    * hook then removes the overlay from the map.
    */
   public static final PolygonCache polygonCache = new PolygonCache();
   public static final PointOverlayCache pointOverlayCache = new PointOverlayCache();
   public static final PolylineCache polylineCache = new PolylineCache();
   public static final MarkerCache markerCache = new MarkerCache();
   /**
    * Keyed by label text plus style values, so equal labels share one BitmapDescriptor. Eviction
    * recycles the bitmap.
    */
   public static final BitmapCache labelCache = new BitmapCache();

   /**
    * Scales by dividing by SessionPrefs.getMuValue(), through a float reciprocal. Zero or negative
    * input returns 0 without reading the preference. For example, with a divisor of 2, 49 becomes
    * 24.5.
    */
   public static float toPixels(double meters)
   {
      if (meters <= 0) return 0;
      float px = (float) (meters * (1.0F / SessionPrefs.getMuValue()));
      return px;
   }

   public static float calculateArea(List<LatLng> points)
   {
      // The class name is needed here: an unqualified call would resolve to this same static
      // method and recurse. The SDK result, in square meters, is then scaled by toPixels.
      double meters = AMapUtils.calculateArea(points);
      float realArea = (float) toPixels(meters);
      return realArea;
   }

   /**
    * Exactly two points go to GeoUtils.centroid. Three or more take the spherical mean below.
    * Null, empty or single-point input returns null.
    */
   public static LatLng computeCenter(List<LatLng> points)
   {
      if (points != null && points.size() == 2)
      {
         return GeoUtils.centroid(points);
      }
      final LatLng center;
      if (points != null && points.size() >= 2)
      {
         // 将各点转为单位球上的向量求平均，再换算回经纬度
         int count = points.size();
         double x = 0.0;
         double y = 0.0;
         double z = 0.0;
         // Example: points at (lat 0, lon 0), (0, 90) and (0, 0) give unit vectors (1,0,0),
         // (0,1,0) and (1,0,0). The averages are x 2/3, y 1/3 and z 0. That yields longitude
         // atan2(1/3, 2/3) ≈ 26.57° and latitude 0.
         for (LatLng point : points)
         {
            double lon = point.longitude * Math.PI / 180.0;
            double lat = point.latitude * Math.PI / 180.0;
            x += Math.cos(lon) * Math.cos(lat);
            y += Math.sin(lon) * Math.cos(lat);
            z += Math.sin(lat);
         }
         double avgX = x / count;
         double avgY = y / count;
         double centerLon = Math.atan2(avgY, avgX);
         // Latitude comes from the mean z against the length of the mean horizontal vector. Only
         // their ratio matters, so dividing all three sums by count leaves the angles unchanged.
         double centerLat = Math.atan2(z / count, Math.sqrt(avgY * avgY + avgX * avgX));
         center = new LatLng(centerLat * 180.0 / Math.PI, centerLon * 180.0 / Math.PI);
      }
      else
      {
         center = null;
      }
      return center;
   }

   // ============================================================
   // 清除缓存
   // ============================================================

   public static void clearAllCaches()
   {
       // evictAll fires entryRemoved for every entry. This removes every cached overlay from the
       // map and recycles every cached label bitmap. Overlays drawn with caching disabled are not
       // in these caches and stay on the map.
       pointOverlayCache.evictAll();
       polygonCache.evictAll();
       polylineCache.evictAll();
       markerCache.evictAll();
       labelCache.evictAll();
       Log.w("g", "清除地图绘制缓存!");
   }

   // ============================================================
   // 点添加
   // ============================================================

   public static MultiPointOverlay addStartPoint(AMap $this$addStartPoint, LatLng position) {
      // Wraps the single position in a one-element list. The returned overlay holds exactly one
      // item.
      return addPointOverlay($this$addStartPoint, Arrays.asList(position), R.drawable.ic_point_start);
   }

   public static MultiPointOverlay addEndPoint(AMap $this$addEndPoint, LatLng position) {
      return addPointOverlay($this$addEndPoint, Arrays.asList(position), R.drawable.ic_point_end);
   }

   /**
    * The icon is decoded from resources on every call and shared by every item of the overlay. The
    * overlay is added to the map before its items are set, and it is not put into any cache here.
    */
   public static MultiPointOverlay addPointOverlay(AMap $this$addPointOverlay, List<LatLng> positions, int iconId) {
      MultiPointOverlayOptions options = new MultiPointOverlayOptions();
      Resources resources = YFSApp.instance.getResources();
      Bitmap icon = BitmapFactory.decodeResource(resources, iconId);
      options.icon(BitmapDescriptorFactory.fromBitmap(icon));
      MultiPointOverlay overlay = $this$addPointOverlay.addMultiPointOverlay(options);
      List<MultiPointItem> items = new ArrayList<>();

      for (LatLng position : positions) {
         items.add(new MultiPointItem(position));
      }

      overlay.setItems(items);
      return overlay;
   }

   // ============================================================
   // 面添加
   // ============================================================

   public static Polygon addPolygon(AMap $this$addPolygon, List<LatLng> areaPoints, int strokeWidth, int strokeColorInt, int fillColorInt) {
      // strokeColorInt and fillColorInt are color resource ids, not color values; both are
      // resolved here.
      Resources resources = YFSApp.instance.getResources();
      int strokeColor = resources.getColor(strokeColorInt);
      int fillColor = resources.getColor(fillColorInt);
      PolygonOptions options = new PolygonOptions();
      options.addAll(areaPoints);
      options.fillColor(fillColor);
      // A zero or negative width draws no outline; the stroke color is then not applied.
      if (strokeWidth > 0) {
         options.strokeColor(strokeColor);
         options.strokeWidth((float) strokeWidth);
      } else {
         options.strokeWidth(0.0F);
      }
      // New polygons stack above those already cached: with 5 cached, this one gets z-index 6.
      // Polylines start at 20 plus their cache size, so they stay above polygons only while
      // polygonCache.size() + 1 is below that. For example, 30 cached polygons (31) outrank a
      // polyline drawn with no polylines cached (20).
      int multipartFlag = polygonCache.size() + 1;
      options.zIndex(multipartFlag);
      return $this$addPolygon.addPolygon(options);
   }
   // ============================================================
   // 线添加
   // ============================================================

   public static Polyline addPolyline(AMap $this$addPolyline, List<LatLng> latLngs) {
      // Plain route: a solid blue line, 8 wide.
      int strokeColor = Color.BLUE;
      boolean isDashed = false;
      return addStyledPolyline($this$addPolyline, latLngs, strokeColor, isDashed);
   }

   public static Polyline addStyledPolyline(AMap $this$addStyledPolyline, List<LatLng> latLngs, int strokeColor, boolean isDashed) {
      PolylineOptions options = new PolylineOptions();
      options.addAll(latLngs);
      // Dashed lines are drawn twice as wide, 16 against 8.
      options.width(isDashed ? 16.0F : 8.0F);
      options.color(strokeColor);
      if (isDashed) {
         options.setDottedLine(true);
         options.setDottedLineType(1);
      } else {
         options.setDottedLine(false);
      }

      // The z-index grows with the polyline cache size, plus a base of 20 that keeps lines above
      // the first polygons (see addPolygon).
      int multipartFlag = polylineCache.size() + 20;
      options.zIndex(multipartFlag);
      return $this$addStyledPolyline.addPolyline(options);
   }


   // ============================================================
   // 记录绘制
   // ============================================================

   public static List drawRecord(AMap $this$drawRecord, MeasureRecordEntity record, boolean isDrawLine, boolean isPoints, int strokeWidth, int strokeColorId, int fillColorId, boolean enableCache)
   {
      // 计算绘制时间长度
      long startTime = System.currentTimeMillis();

      List<LatLng> latLngs = record.getAllLatLng();
      String key = record.getKey();

      // Fewer than two points draws nothing; the method returns null.
      if (latLngs != null && latLngs.size() > 1)
      {
         // 绘制轨迹
         if (record.type.equals(4))
         {
            // Type 4 redraws its line on every call, whatever enableCache is. Putting over an
            // existing key also fires the cache's entryRemoved for the old line, which drops its
            // id from recordsById.
            Polyline trackLine = polylineCache.get(key);
            if (trackLine != null) trackLine.remove();
            polylineCache.put(key, MeasureOverlays.addPolyline($this$drawRecord, latLngs));
            // 添加起点和终点图标
            List<LatLng> trackPoints = record.getAllLatLng();
            if (trackPoints != null && trackPoints.size() > 1)
            {
               // Icon keys derive from the record key, so a redraw of the same record finds its
               // own icons.
               String startKey = String.format("%s_start_point", record.getKey());
               String endKey = String.format("%s_end_point", record.getKey());
               LatLng startPoint = trackPoints.get(0);
               LatLng endPoint = trackPoints.get(trackPoints.size() - 1);

               //添加起点
               MultiPointOverlay startOverlay = pointOverlayCache.get(startKey);
               // A cached start icon is reused as it is; the end icon moves to the track's end.
               if (startOverlay == null)
               {
                  startOverlay = MeasureOverlays.addStartPoint($this$drawRecord, startPoint);
                  pointOverlayCache.put(startKey, startOverlay);
               }
               //添加终点
               pointOverlayCache.remove(endKey);
               MultiPointOverlay endOverlay = pointOverlayCache.get(endKey);
               if (endOverlay == null)
               {
                  endOverlay = MeasureOverlays.addEndPoint($this$drawRecord, endPoint);
                  pointOverlayCache.put(endKey, endOverlay);
               }
               trackPoints.size();
            }

            // 绘制轨迹长度
            boolean isShowNumber = MMKV.defaultMMKV().decodeBool("setting_show_record_number", true);
            if (isShowNumber)
            {
               String markerName = String.format("%s_%s_%s", key, "line_length", 0);
               Marker oldMarker = markerCache.get(markerName);
               // Removal fires entryRemoved: the old marker leaves the map and recordsById.
               // addDistanceMarker then finds no cached marker and adds a new one.
               if (oldMarker != null) markerCache.remove(markerName);
               LatLng centroid = GeoUtils.centroid(latLngs);
               // record.distance is passed as the length. addDistanceMarker shows nothing when it
               // is 3 or less, or when it spans too few units at the current zoom.
               Marker distanceMarker = addDistanceMarker($this$drawRecord, markerName, centroid, record.distance.floatValue(), enableCache);
               // The marker id is mapped even when enableCache is false.
               if (distanceMarker != null) recordsById.put(distanceMarker.getId(), record);
            }
            Log.e("g", "绘制图形花费时间：" + (System.currentTimeMillis() - startTime));
            // Tracks stop here, so no polygon, area label or segment markers are drawn for type 4.
            return latLngs;
         }
         // 绘制原始线段
         if (isDrawLine)
         {
            // These types draw their raw points as a line under the same "_original_line" key that
            // type 6 uses.
            if (1 == record.type || 2 == record.type || 3 == record.type || 8 == record.type)
            {
               String lineKey = String.format("%s_original_line", key);
               Polyline polyline = polylineCache.get(lineKey);
               // With caching on, a line already cached under this key is kept unchanged. With
               // caching off, a new untracked line is added on every call.
               if (polyline == null || !enableCache)
               {
                  polyline = MeasureOverlays.addPolyline($this$drawRecord, latLngs);
                  if (enableCache)
                  {
                     recordsById.put(polyline.getId(), record);
                     polylineCache.put(lineKey, polyline);
                  }
               }
            }
            else if (6 == record.type)
            {
               //先过滤一波
               if (latLngs.size() > 2)
               {
                  // The first and last points are always kept. A middle point is kept only when
                  // TrackFilter.distanceToLine, given that point, the last kept point and the next raw point, returns
                  // less than 10.
                  List<LatLng> linePoints = new ArrayList<>();
                  for (int i = 0; i < latLngs.size(); i++)
                  {
                     LatLng lastPoint;
                     if (linePoints.size() == 0)
                     {
                        lastPoint = null;
                     }
                     else
                     {
                        lastPoint = linePoints.get(linePoints.size() - 1);
                     }
                     LatLng point1 = latLngs.get(i);
                     if (lastPoint != null && i != latLngs.size() - 1)
                     {
                        LatLng point2 = latLngs.get(i + 1);
                        double distance = TrackFilter.distanceToLine(point1, lastPoint, point2);
                        if (distance < 10)
                        {
                           linePoints.add(point1);
                        }
                     }
                     else
                     {
                        linePoints.add(point1);
                     }
                  }
                  // Later steps, the smoothing filter and simplify, work on this reduced list.
                  latLngs = linePoints;
               }
               List<LatLng> newLatLngs = new ArrayList<>();
               // 对点位做平滑滤波
               if (latLngs.size() > 2)
               {
                  // Filter state lives in static TrackFilter fields. These four are reset before
                  // each record, so one record's final error values do not carry into the next.
                  TrackFilter.longitudeNoise = 0.001;
                  TrackFilter.latitudeNoise = 0.001;
                  TrackFilter.longitudeError = 0.0005698402909980532;
                  TrackFilter.latitudeError = 0.0005698402909980532;
                  // The first point is kept unchanged and starts as the reference for the second
                  // point.
                  LatLng oldLine = latLngs.get(0);
                  newLatLngs.add(oldLine);
                  for (int i = 1; i < latLngs.size(); i++)
                  {
                     LatLng newLine = latLngs.get(i);
                     if (TrackFilter.longitudeNoise == 0 || TrackFilter.latitudeNoise == 0)
                     {
                        TrackFilter.longitudeNoise = 0.001;
                        TrackFilter.latitudeNoise = 0.001;
                        TrackFilter.longitudeError = 0.0005698402909980532;
                        TrackFilter.latitudeError = 0.0005698402909980532;
                     }

                     LatLng lastPoint = oldLine;
                     LatLng point = newLine;
                     LatLng filterPoint = null;
                     int step = 0;
                     // With steps fixed at 1, the loop updates each point once. A null point
                     // breaks out with filterPoint null, and that point is then skipped.
                     int steps = 1;
                     while (step < steps)
                     {
                        if (lastPoint == null || point == null)
                        {
                           filterPoint = null;
                           break;
                        }
                        double lastPoint_Longitude = lastPoint.longitude;
                        double point_Longitude = point.longitude;
                        double lastPoint_Latitude = lastPoint.latitude;
                        double point_Latitude = point.latitude;
                        // 经度方向
                        TrackFilter.lastLongitude = lastPoint_Longitude;
                        TrackFilter.longitude = point_Longitude;
                        // Each axis runs the same update. The predicted error P is sqrt(error² +
                        // noise²), the gain is sqrt(P² / (noise² + P²)), and the estimate moves
                        // from the reference toward the new value by that gain. The error then
                        // becomes sqrt((1 − gain)·P²). For example, if error and noise were both
                        // 0.001: P ≈ 0.0014142, gain = sqrt(2/3) ≈ 0.8165, new error ≈ 0.000606. A
                        // move from 0 to 10 would give an estimate of 8.165.
                        double lonError = Math.sqrt(TrackFilter.longitudeError * TrackFilter.longitudeError + TrackFilter.longitudeNoise * TrackFilter.longitudeNoise);
                        TrackFilter.longitudePredictedError = lonError;
                        double lonErrorSq = lonError * lonError;
                        double lonGain = Math.sqrt(lonErrorSq / (TrackFilter.longitudeNoise * TrackFilter.longitudeNoise + lonErrorSq));
                        TrackFilter.estimatedLongitude = (TrackFilter.longitude - TrackFilter.lastLongitude) * lonGain + TrackFilter.lastLongitude;
                        TrackFilter.longitudeError = Math.sqrt((1.0 - lonGain) * TrackFilter.longitudePredictedError * TrackFilter.longitudePredictedError);
                        // 纬度方向
                        TrackFilter.lastLatitude = lastPoint_Latitude;
                        TrackFilter.latitude = point_Latitude;
                        double latError = Math.sqrt(TrackFilter.latitudeError * TrackFilter.latitudeError + TrackFilter.latitudeNoise * TrackFilter.latitudeNoise);
                        TrackFilter.latitudePredictedError = latError;
                        double latErrorSq = latError * latError;
                        double latGain = Math.sqrt(latErrorSq / (TrackFilter.latitudeNoise * TrackFilter.latitudeNoise + latErrorSq));
                        TrackFilter.estimatedLatitude = (TrackFilter.latitude - TrackFilter.lastLatitude) * latGain + TrackFilter.lastLatitude;
                        TrackFilter.latitudeError = Math.sqrt((1.0 - latGain) * TrackFilter.latitudePredictedError * TrackFilter.latitudePredictedError);

                        // LatLng takes latitude first, then longitude.
                        filterPoint = new LatLng(TrackFilter.estimatedLatitude, TrackFilter.estimatedLongitude);

                        step++;
                        point = filterPoint;
                    }

                     if (filterPoint != null)
                     {
                        newLatLngs.add(filterPoint);
                        // The filtered point, not the raw one, becomes the next reference. Each
                        // output therefore builds on the previous estimate.
                        oldLine = filterPoint;
                     }
                  }
               }
               else
               {
                  // Two or fewer points are copied unfiltered.
                  newLatLngs.addAll(latLngs);
               }
               // Overwrites the record's own point list with the simplified filtered points. The
               // line below is drawn from that list.
               record.latLngs = TrackFilter.simplify(newLatLngs);
               // 绘制平滑后的线段
               String lineKey = String.format("%s_original_line", key);
               Polyline polyline = polylineCache.get(lineKey);
               if (polyline == null || !enableCache)
               {
                  polyline = MeasureOverlays.addPolyline($this$drawRecord, record.latLngs);
                  if (enableCache)
                  {
                     recordsById.put(polyline.getId(), record);
                     polylineCache.put(lineKey, polyline);
                  }
               }
            }
         }
         // 计算面的顶点
         List<LatLng> areaPoints = new ArrayList<>(record.getAllLatLng());
         if (6 == record.type && areaPoints.size() == 2)
         {
            // Two points become a rectangle built by GeoUtils, with record.distance as its width.
            areaPoints = GeoUtils.equalWidthRectangle(areaPoints.get(0), areaPoints.get(areaPoints.size() - 1), record.distance);
         }
         else if (6 == record.type && areaPoints.size() > 2)
         {
            // 沿线向两侧各偏移一半宽度，组成带状多边形
            areaPoints = record.getAllLatLng();
            float lineWidth = record.distance;
            if (areaPoints != null && areaPoints.size() > 2)
            {
               // Each side lies half of record.distance away from the centre line.
               float halfWidth = lineWidth / 2.0F;
               List<LatLng> leftSide = new ArrayList<>();
               List<LatLng> rightSide = new ArrayList<>();
               for (int i = 0; i < areaPoints.size(); i++)
               {
                  boolean isLast = i == areaPoints.size() - 1;
                  // The last point has no next point, so its bearing is taken toward the previous
                  // point, which points the opposite way. The ±90° offsets are swapped for it so
                  // its left and right offsets land on the same sides as the others.
                  LatLng neighbor = isLast ? areaPoints.get(i - 1) : areaPoints.get(i + 1);
                  LatLng point = areaPoints.get(i);
                  double bearing = GeoUtils.bearing(point, neighbor);
                  if (isLast)
                  {
                     leftSide.add(GeoUtils.offsetPoint(point, halfWidth, bearing + 90.0));
                  }
                  else
                  {
                     leftSide.add(GeoUtils.offsetPoint(point, halfWidth, bearing - 90.0));
                  }
                  if (isLast)
                  {
                     rightSide.add(GeoUtils.offsetPoint(point, halfWidth, bearing - 90.0));
                  }
                  else
                  {
                     rightSide.add(GeoUtils.offsetPoint(point, halfWidth, bearing + 90.0));
                  }
               }
               // The right side is appended in reverse, so the outline runs out along the left and
               // back along the right. For P0, P1, P2 the order is L0, L1, L2, R2, R1, R0.
               for (int i = rightSide.size() - 1; i >= 0; i--)
               {
                  leftSide.add(rightSide.get(i));
               }
               areaPoints = leftSide;
            }
         }
         else if (7 == record.type)
         {
            if (areaPoints.size() == 3)
            {
               // Three tapped points become a rectangle; any other count gets a concave hull.
               areaPoints = GeoUtils.clockwiseRectangle(areaPoints);
            }
            else
            {
               areaPoints = GeoUtils.autoConcaveHull(areaPoints);
            }
         }
         // 单线求凸包
         else if (2 == record.type && "independent".equals(record.createdBy))
         {
            // When record.distance is positive, the points are first offset by it through
            // GeoUtils.
            if (record.distance > 0) areaPoints = GeoUtils.offsetAllPoints(areaPoints, record.distance);
            // 排序后用单调链法求上下两半凸包
            List<LatLng> sorted = new ArrayList<>(areaPoints);
            // List.sort needs API level 24; older devices sort the same copy through
            // Collections.sort.
            if (Build.VERSION.SDK_INT >= 24)
            {
               sorted.sort(Comparator.comparingDouble(new LongitudeExtractor()));
            }
            else
            {
               Collections.sort(sorted, new LongitudeComparator());
            }
            List<LatLng> lowerHull = new ArrayList<>();
            for (LatLng point : sorted)
            {
               while (lowerHull.size() >= 2)
               {
                  LatLng first = lowerHull.get(lowerHull.size() - 2);
                  LatLng second = lowerHull.get(lowerHull.size() - 1);
                  double latDelta = second.latitude - first.latitude;
                  // A turn test that uses longitude as x and latitude as y. A result of zero or
                  // less pops the last hull point, so collinear points are dropped too. Example:
                  // first (lon 0, lat 0), second (1, 1), point (2, 0) gives 0·1 − 2·1 = −2, so (1,
                  // 1) is removed from the lower hull.
                  if (!((point.latitude - first.latitude) * (second.longitude - first.longitude)
                          - (point.longitude - first.longitude) * latDelta <= 0.0))
                  {
                     break;
                  }
                  lowerHull.remove(lowerHull.size() - 1);
               }
               lowerHull.add(point);
            }
            List<LatLng> upperHull = new ArrayList<>();
            // The upper hull walks the sorted points from the far end back and applies the same
            // test.
            for (int i = sorted.size() - 1; i >= 0; i--)
            {
               while (upperHull.size() >= 2)
               {
                  LatLng first = upperHull.get(upperHull.size() - 2);
                  LatLng second = upperHull.get(upperHull.size() - 1);
                  LatLng point = sorted.get(i);
                  double latDelta = second.latitude - first.latitude;
                  if (!((point.latitude - first.latitude) * (second.longitude - first.longitude)
                          - (point.longitude - first.longitude) * latDelta <= 0.0))
                  {
                     break;
                  }
                  upperHull.remove(upperHull.size() - 1);
               }
               upperHull.add(sorted.get(i));
            }
            List<LatLng> hull = new ArrayList<>(lowerHull);
            // The upper hull's first and last points repeat the lower hull's ends, so subList
            // drops them.
            hull.addAll(upperHull.subList(1, upperHull.size() - 1));
            areaPoints = hull;
         }
         else if (2 == record.type)
         {
            if (record.distance > 0) areaPoints = GeoUtils.offsetAllPoints(areaPoints, record.distance);
            // Other type 2 records take a concave hull of the (possibly offset) points with
            // parameter 35.0.
            areaPoints = GeoUtils.concaveHull(new ArrayList<>(areaPoints), 35.0);
         }
         // A polygon needs at least three vertices; below that none is drawn, but the labels below
         // still run.
         if (areaPoints.size() > 2)
         {
            String areaKey = String.format("%s_area", key);
            Polygon polygon = polygonCache.get(areaKey);
            if (polygon == null || !enableCache)
            {
               polygon = MeasureOverlays.addPolygon($this$drawRecord, areaPoints, strokeWidth, strokeColorId, fillColorId);
               if (enableCache)
               {
                  polygonCache.put(areaKey, polygon);
                  // Unlike the lines, polygons drawn without caching get no recordsById entry.
                  recordsById.put(polygon.getId(), record);
               }
            }
         }

         // 绘制名称
         boolean isShowRemark = MMKV.defaultMMKV().decodeBool("setting_show_record_remark", true);
         String remarkName = String.format("%s_remark_name", record.getKey());
         // When caching is on and a label is already cached, it is not rebuilt, even if the area
         // or name changed.
         Marker marker = markerCache.get(remarkName);
         if (marker == null || !enableCache)
         {
            // Records with no area, or an area of 0.01 or less, get no area label.
            if (record.area != null && record.area > 0.01)
            {
               StringBuilder fullAreaName = new StringBuilder(MeasureFormatter.format("%1.2f", record.area, "亩"));
               if (isShowRemark && record.name != null && record.name.length() > 0)
               {
                  fullAreaName.append(" ").append(record.name);
               }
               // The label is centred on the polygon vertices. With three or more vertices this is
               // the spherical mean from computeCenter.
               LatLng centerPoint = computeCenter(areaPoints);

               // 获取设备的像素比（屏幕密度）
               DisplayMetrics displayMetrics = YFSApp.instance.getResources().getDisplayMetrics();
               // densityDpi / 160 is the dp-to-pixel factor: at 480 dpi it is 3, so offsetY is 72.
               float scale = displayMetrics.densityDpi / 160.0f;
               float scale2 = YFSApp.instance.getResources().getDisplayMetrics().densityDpi / 160.0f;
               // 标签显示在中心点上方 24 个单位处
               int offsetY = (int) (scale * 24.0f);
               // 计算显示字符左移的距离
               float textWidth = fullAreaName.length() * 6;
               int offsetX = (int) (scale2 * textWidth);

               // The centre is moved in projected pixels and converted back, so the offset is in
               // pixels of the projection's fixed zoom.
               XYPoint screenPoint = Projection.toXY(centerPoint);
               PointF itemScreenPoint = new PointF((float) screenPoint.x, (float) screenPoint.y);
               itemScreenPoint.y -= (float) offsetY;
               itemScreenPoint.x -= (float) offsetX;

               XYPoint itemPoint = new XYPoint(itemScreenPoint.x, itemScreenPoint.y);
               LatLng labelLatLng = Projection.toLatLng(itemPoint);
               MarkerOptions options = new MarkerOptions()
                       .anchor(0.5F, 0.5F)
                       .icon(MeasureOverlays.createLabelIcon(fullAreaName.toString(), R.color.bad, R.color.bg_map_mark_gray, 1))
                       .position(labelLatLng)
                       .infoWindowEnable(false);
               // The label's z-index is the count of cached polygons, polylines and markers, which
               // puts it above those.
               int multipartFlag = polygonCache.size() + polylineCache.size();
               options.zIndex(multipartFlag + markerCache.size());
               Marker newMarker = $this$drawRecord.addMarker(options);
               if (enableCache)
               {
                  markerCache.put(remarkName, newMarker);
                  recordsById.put(newMarker.getId(), record);
               }
            }
         }

         // 绘制各线段长度
         if (isPoints)
         {
            boolean isShowNumber = MMKV.defaultMMKV().decodeBool("setting_show_record_number", true);
            // Segment labels need the setting on, at least two vertices, and either an area above
            // 0.01 or fewer than five vertices.
            if (isShowNumber && areaPoints.size() > 1 && ((record.area != null && record.area > 0.01) || areaPoints.size() < 5))
            {
               // Index 0 labels the closing edge from the last vertex back to the first. The edge
               // ending at vertex i uses index i, so a redraw of the same shape reuses the same
               // marker names.
               LatLng startPoint = areaPoints.get(0);
               LatLng endPoint = areaPoints.get(areaPoints.size() - 1);
               LatLng firstPoint = areaPoints.get(1);
               List<LatLng> pointsPoints = new ArrayList<>();


               // 起点与终点之间的线段长度
               Marker firstMarker = addSegmentMarker($this$drawRecord, String.format("%s_%s_%s", key, "line_mark", 0),
                       startPoint, endPoint, null, enableCache);
               // Only edges whose label was actually added contribute their endpoints to the
               // vertex icons.
               if (firstMarker != null)
               {
                  pointsPoints.add(startPoint);
                  pointsPoints.add(endPoint);
               }

               // 依次标注相邻点之间的线段
               LatLng checkPoint1 = startPoint;
               for (int i = 1; i < areaPoints.size(); i++)
               {
                  // For type 6 only i == 1 gets through. That first edge is labelled with
                  // record.distance instead of its measured length.
                  if (6 == record.type && i > 1) continue;

                  LatLng checkPoint2 = areaPoints.get(i);

                  Float segmentDistance = null;
                  if (6 == record.type && (i == 1 || i == 3))
                     segmentDistance = record.distance;
                  Marker dm = addSegmentMarker($this$drawRecord, String.format("%s_%s_%s", key, "line_mark", i),
                          checkPoint1, checkPoint2, segmentDistance, enableCache);
                  if (dm != null)
                  {
                     pointsPoints.add(checkPoint1);
                     pointsPoints.add(checkPoint2);
                  }

                  checkPoint1 = checkPoint2;
               }


               //过滤相同的点
               List<LatLng> middlePoints = GeoUtils.uniquePoints(pointsPoints);
               if (middlePoints.size() > 0)
               {
                  //绘制节点
                  String pointName = String.format("%s_%s_%s", key, "line_points_mark", middlePoints.size());
                  MultiPointOverlay pointOverlay = pointOverlayCache.get(pointName);
                  if (pointOverlay == null || !enableCache)
                  {
                     pointOverlay = MeasureOverlays.addPointOverlay($this$drawRecord, middlePoints, R.drawable.ic_line_point_black);
                     if (enableCache) pointOverlayCache.put(pointName, pointOverlay);
                  }
               }
            }
         }
         Log.e("g", "绘制图形花费时间：" + (System.currentTimeMillis() - startTime));
         return areaPoints;
      }
      return null;
   }


   // ============================================================
   // 图标文本
   // ============================================================

   // 画文字气泡点
   public static BitmapDescriptor createLabelIcon(String text, int textColorId, int bgResId, int paddingDp)
   {
      // The font size of 12 is fixed, so the key uses the same 12 for every label.
      String bitmapKey = String.format("%s-%s-%s-%s-%s", text, textColorId, bgResId, 12, paddingDp);
      BitmapDescriptor bitmapDescriptor = labelCache.get(bitmapKey);
      // A cached descriptor is returned without building a new view.
      if (bitmapDescriptor != null) return bitmapDescriptor;
      TextView view = new TextView(YFSApp.instance);
      int padding = MeasureFormatter.dpToPx(YFSApp.instance, paddingDp);
      view.setPadding(padding, padding, padding, padding);
      view.setText(text);
      // 17 is Gravity.CENTER.
      view.setGravity(17);
      view.setTextColor(YFSApp.instance.getResources().getColor(textColorId));

      view.setBackgroundResource(bgResId);
      // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 12sp.
      view.setTextSize(2, 12);
      // fromView renders the laid-out TextView into the descriptor's bitmap.
      bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
      labelCache.put(bitmapKey, bitmapDescriptor);
      return bitmapDescriptor;
   }

   /**
    * LruCache calls entryRemoved on eviction, explicit remove, evictAll, and on a put that
    * replaces a key; in that last case newValue is the replacement. Each cache here removes the
    * old map object; this one leaves recordsById untouched.
    */
   public static class PolygonCache extends LruCache<String, Polygon> {
      public PolygonCache() {
         super(2000);
      }

      @Override
      public final void entryRemoved(boolean evicted, String key, Polygon oldValue, Polygon newValue) {
         super.entryRemoved(evicted, key, oldValue, newValue);
         Log.d("g", "清空形状缓存");
         if (oldValue != null) {
            oldValue.remove();
         }

      }
   }

   /**
    * Removing a point overlay here also takes its icons off the map.
    */
   public static class PointOverlayCache extends LruCache<String, MultiPointOverlay> {
      public PointOverlayCache() {
         super(2000);
      }

      @Override
      public final void entryRemoved(boolean evicted, String key, MultiPointOverlay oldValue, MultiPointOverlay newValue) {
         Log.d("g", "清空点集合缓存");
         super.entryRemoved(evicted, key, oldValue, newValue);
         if (oldValue != null) {
            oldValue.remove();
         }

      }
   }

   /**
    * Also drops the line's id from recordsById, so a replaced or evicted line no longer resolves
    * to a record.
    */
   public static class PolylineCache extends LruCache<String, Polyline> {
      public PolylineCache() {
         super(2000);
      }

      @Override
      public final void entryRemoved(boolean evicted, String key, Polyline oldValue, Polyline newValue) {
         super.entryRemoved(evicted, key, oldValue, newValue);
         Log.d("g", "清空线段缓存");
         if (oldValue != null) {
            oldValue.remove();
            recordsById.remove(oldValue.getId());
         }

      }
   }

   /**
    * Same as the polyline cache: the marker leaves both the map and recordsById.
    */
   public static class MarkerCache extends LruCache<String, Marker> {
      public MarkerCache() {
         super(2000);
      }

      @Override
      public final void entryRemoved(boolean evicted, String key, Marker oldValue, Marker newValue) {
         super.entryRemoved(evicted, key, oldValue, newValue);
         Log.d("g", "清空标注缓存");
         if (oldValue != null) {
            oldValue.remove();
            recordsById.remove(oldValue.getId());
         }

      }
   }

   /**
    * Recycles the evicted bitmap if it is not already recycled; any exception from this is
    * swallowed.
    */
   public static class BitmapCache extends LruCache<String, BitmapDescriptor> {
      public BitmapCache() {
         super(2000);
      }

      @Override
      public final void entryRemoved(boolean evicted, String key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
         super.entryRemoved(evicted, key, oldValue, newValue);
         Log.d("g", "清空图片缓存");
         if (oldValue != null && oldValue.getBitmap() != null) {
            try {
               if (!oldValue.getBitmap().isRecycled()) {
                  oldValue.getBitmap().recycle();
               }
            } catch (Exception ignored) {
            }
         }

      }
   }

   // ============================================================
   // 距离像素测算
   // ============================================================
   public static boolean isTooClose(LatLng startPoint, LatLng newPoint, double shapeArea)
   {
      // The distance comes from the inherited calculateLineDistance, and the threshold is passed
      // through toPixels, the same scaling calculateArea applies. shapeArea is compared in those
      // units.
      double distance = calculateLineDistance(startPoint, newPoint);
      double areaValueInPixels = toPixels(49);

      // 面太大，但是距离很近，在快要判断闭合的时候发生的
      if (7.0 > distance && shapeArea > areaValueInPixels)
      {
         Log.w("g", "起点终点相近：" + distance + "<7 ，面积：" + shapeArea + " > " + areaValueInPixels);
         return true;
      }
      return false;
   }

   /**
    * 标注的是线段的距离
    *
    * @param map
    * @param markName
    * @param centerPoint
    * @param lineDistanceInPixel
    * @param isCache
    */
   public static Marker addDistanceMarker(AMap map, String markName, LatLng centerPoint,
                                          double lineDistanceInPixel, boolean isCache)
   {
      // The parameter is treated as meters: it is formatted with the unit 米 and passed to
      // metersToUnits. A value of 3 or less returns null.
      if (lineDistanceInPixel > 3)
      {
         float zoomLevel = map.getCameraPosition().zoom;
         // Converted at the current camera zoom and the label's latitude, so zooming out can make
         // the same segment too short to label.
         double distanceInPixel = Projection.metersToUnits(lineDistanceInPixel, zoomLevel, centerPoint.latitude);
         if(distanceInPixel > 110)
         {
            MarkerOptions options = new MarkerOptions()
                    .anchor(0.5F, 0.5F)
                    .icon(createLabelIcon(MeasureFormatter.format("%1.2f", lineDistanceInPixel, "米"), R.color.map_text_color, android.R.color.transparent, 0))
                    .position(centerPoint);

            options.zIndex(markerCache.size());
            options.infoWindowEnable(false);
            // The label icon is built before the cache check, but createLabelIcon returns its own
            // cached copy.
            Marker marker = markerCache.get(markName);
            if (marker != null)
            {
               // With caching on, an existing marker is returned unchanged, even if the distance
               // changed. With caching off, an extra untracked marker is added.
               if (isCache) return marker;
               return map.addMarker(options);
            }
            Marker marker2 = map.addMarker(options);
            if (isCache) markerCache.put(markName, marker2);
            return marker2;
         }
         else
         {
            Log.d("g",  "不显示线段长度: " +lineDistanceInPixel +"米，" +distanceInPixel +" 像素");
         }
      }
      return null;
   }

   public static Marker addSegmentMarker(AMap map, String markerName, LatLng p1, LatLng p2, Float realVal, boolean isCache)
   {
      float lineDistance = calculateLineDistance(p1, p2);
      // Two points make computeCenter use GeoUtils.centroid for the label position.
      LatLng midPoint = computeCenter(Arrays.asList(p1, p2));
      // A non-null realVal replaces the measured length in the label.
      return addDistanceMarker(map, markerName, midPoint, realVal != null ? (double) realVal.floatValue() : lineDistance, isCache);
   }

   public static void switchMapType(AMap aMap, int type)
   {
      // The requested type is saved even when it is 42, which is handled as a tilt rather than a
      // map type.
      MMKV.defaultMMKV().encode("map_type", type);
      CameraPosition cameraPosition = aMap.getCameraPosition();
      // CameraPosition takes target, zoom, tilt, bearing. Every switch resets the bearing to 0,
      // and the tilt too unless the type is 42.
      CameraPosition pos = new CameraPosition(cameraPosition.target, cameraPosition.zoom, 0.0f, 0.0f);
      if (type == 42)
      {
         // Type 42 keeps the current map type and tilts the camera 42 degrees.
         pos = new CameraPosition(cameraPosition.target, cameraPosition.zoom, 42.0f, 0.0f);
      }
      else
      {
         aMap.setMapType(type);
      }
      aMap.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
   }
}
