// Stand-in for AMap's com.amap.api.maps.AMap (AMap map SDK, not served here). It keeps the overlays and the camera it
// is given, projects between view pixels and LatLng in Web Mercator (256 px tiles, the world 256 * 2^zoom px wide,
// the camera target at the view's centre), hands taps and drags of its MapView on to the listeners, and fires the
// map-loaded callback once its view is laid out and, after that, the camera callbacks on the main looper. It draws
// nothing.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Width of the world in pixels at zoom 0. */
    static final double TILE = 256;
    /** A tap within this many pixels of a polyline clicks it. */
    private static final float TOUCH_SLOP = 20;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10, 0, 0);
    private float maxZoomLevel = 20;
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapLoadedListener mapLoadedListener;
    private OnPolylineClickListener polylineClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private boolean loaded;

    private boolean loadPosted;

    AMap(MapView view) {
        this.view = view;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            onViewSized();
        }
    }

    /** The map is ready once its view has a size and the main looper has run what was queued before. */
    void onViewSized() {
        if (loadPosted) {
            return;
        }
        loadPosted = true;
        handler.post(() -> {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        });
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        this.polylineClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setMaxZoomLevel(float zoom) {
        this.maxZoomLevel = zoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * The type is only stored and changes nothing here, as the stub draws no tiles, while AMap
     * switches the base imagery it shows.
     */
    public void setMapType(int type) {
        this.mapType = type;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(this);
        float zoom = Math.max(3, Math.min(maxZoomLevel, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (!loaded) {
            return;
        }
        final CameraPosition moved = camera;
        handler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(moved);
                cameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    /** Moves at once: the stand-in shows no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Metres that one pixel spans at the camera target. */
    public float getScalePerPixel() {
        return (float) (2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(camera.target.latitude))
                / (TILE * Math.pow(2, camera.zoom)));
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(this, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, options));
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        return add(new MultiPointOverlay(this, options));
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        return overlay;
    }

    /** Called by an overlay's remove(). */
    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
        if (overlay instanceof Marker) {
            hideInfoWindow((Marker) overlay);
        }
    }

    /** Called by Marker.showInfoWindow(): the adapter's window, else its contents, shown above the marker. */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow(infoWindowMarker);
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        // With no adapter this stub shows no window, whereas AMap then shows its default info
        // window with the marker's title and snippet.
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        view.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        window.measure(unspecified, unspecified);
        double[] xy = toScreen(marker.getPosition());
        window.setTranslationX((float) xy[0] - window.getMeasuredWidth() / 2f);
        window.setTranslationY((float) xy[1] - window.getMeasuredHeight());
        infoWindowMarker = marker;
        infoWindow = window;
    }

    /** Called by Marker.hideInfoWindow(). */
    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            view.removeView(infoWindow);
            infoWindowMarker = null;
            infoWindow = null;
        }
    }

    /** A tap clicks the polyline under it, else the map; a drag pans the camera. */
    boolean onTouchEvent(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        // Only one-finger taps and drags are handled, so a pinch or a second finger only pans or
        // clicks here, while AMap also zooms and rotates with multi-touch gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.hypot(x - downX, y - downY) > TOUCH_SLOP) {
                    dragging = true;
                    camera = new CameraPosition(fromScreen(view.getWidth() / 2.0 - (x - lastX),
                            view.getHeight() / 2.0 - (y - lastY)), camera.zoom, camera.tilt, camera.bearing);
                    lastX = x;
                    lastY = y;
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChangeFinish(camera);
                    }
                } else {
                    Polyline polyline = polylineAt(x, y);
                    if (polyline != null && polylineClickListener != null) {
                        polylineClickListener.onPolylineClick(polyline);
                    } else if (mapClickListener != null) {
                        mapClickListener.onMapClick(fromScreen(x, y));
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private Polyline polylineAt(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Polyline)) {
                continue;
            }
            List<LatLng> points = ((Polyline) overlays.get(i)).getPoints();
            for (int k = 1; k < points.size(); k++) {
                double[] a = toScreen(points.get(k - 1));
                double[] b = toScreen(points.get(k));
                double dx = b[0] - a[0];
                double dy = b[1] - a[1];
                double t = dx == 0 && dy == 0 ? 0
                        : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / (dx * dx + dy * dy)));
                if (Math.hypot(a[0] + t * dx - x, a[1] + t * dy - y) <= TOUCH_SLOP) {
                    return (Polyline) overlays.get(i);
                }
            }
        }
        return null;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360 * TILE;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE;
    }

    static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / TILE)))), x / TILE * 360 - 180);
    }

    LatLng fromScreen(double x, double y) {
        double scale = Math.pow(2, camera.zoom);
        return fromWorld(worldX(camera.target.longitude) + (x - view.getWidth() / 2.0) / scale,
                worldY(camera.target.latitude) + (y - view.getHeight() / 2.0) / scale);
    }

    double[] toScreen(LatLng point) {
        double scale = Math.pow(2, camera.zoom);
        return new double[]{(worldX(point.longitude) - worldX(camera.target.longitude)) * scale + view.getWidth() / 2.0,
                (worldY(point.latitude) - worldY(camera.target.latitude)) * scale + view.getHeight() / 2.0};
    }
}
