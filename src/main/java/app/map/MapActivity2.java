/*
 * Abstract map screen built on BaseActivity. initMap finds the AMap view, restores the saved map
 * type, caps zoom at 20, and centers the camera; initViews wires the map buttons and the settings
 * panel; the compass sensor is registered in onStart and unregistered in onStop. Location fixes
 * drive a marker and an accuracy circle, and onLocationUpdate moves the camera only once
 * locationUpdateCount passes 20. A single CameraListener forwards camera events to the
 * cameraListeners list, and its stop event resets that count through onCameraStopped. Subclasses
 * must call initMap before getScreenCenter and before the activity is destroyed, because onDestroy
 * uses mapView directly.
 */
package app.map;

import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import app.auth.SessionPrefs;
import app.auth.SettingToggleListener;
import app.util.CollectionUtils;
import app.device.CompassSensor;
import app.device.MeasureOverlays;
import app.geo.GeoUtils;
import app.util.StringUtils;

/**
 * 地图抽象基类<br>
 * 记录位置、定位、地图标记<br>
 */
public abstract class MapActivity2 extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * 日志标签
     */
    public static final String TAG = MapActivity2.class.getSimpleName();

    /**
     * Set once by initMap; onDestroy dereferences it without a check.
     */
    public MapView mapView = null;

    public AMap aMap = null;

    /**
     * Its location text is filled from the first fix that has an address, and only while the text
     * is empty.
     */
    public MeasureRecordEntity record = new MeasureRecordEntity();

    /**
     * Created in onCreate; it is handed locationMarker once the first fix draws the marker.
     */
    public CompassSensor compassListener;

    public GeocodeSearch geocodeSearch;
    public boolean fullscreen = false;

    // 定位标记
    public Marker locationMarker;
    // 定位精度圆圈
    public Circle accuracyCircle;
    // 定位次数
    public int locationUpdateCount = 0;
    // 地图工具
    public View mapControls;
    public ImageButton myLocationButton;
    public ImageButton zoomInButton;
    public ImageButton zoomOutButton;
    public ImageButton myDeviceButton;

    public ImageButton fullscreenButton;
    public ImageButton previewButton;
    // 设置开关
    public View contentView;
    public View settingView;
    public ImageButton openSettingButton;
    public Button closeSettingButton;
    public CheckBox callCheckBox;
    public CheckBox lightModeCheckBox;
    public CheckBox map3DCheckBox;
    public boolean autoFollow = true;

    /**
     * 计算闭合多边形的面积
     */
    public static float getPolygonArea(List<LatLng> polygon) {
        // The absolute value makes the result the same for clockwise and counter-clockwise vertex
        // order.
        return (float) Math.abs(MeasureOverlays.calculateArea(polygon));

    }

    /**
     * 缓冲区：包含所有点并向外扩展的范围
     */
    public static LatLngBounds buildBounds(List<LatLng> list, double model) {
        // A null or empty list gives null instead of bounds.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : list) {
            builder.include(point);
        }
        // The first build covers only the points. The same builder then takes the northeast corner
        // offset by model at bearing 45 and the southwest corner offset at bearing 225, and the
        // second build grows to include those two diagonal points.
        LatLngBounds result = builder.build();
        if (result != null) {
            if (result.northeast != null) {
                builder.include(GeoUtils.offsetPoint(result.northeast, model, 45));
            }
            if (result.southwest != null) {
                builder.include(GeoUtils.offsetPoint(result.southwest, model, 45 + 180));
            }
        }
        return builder.build();
    }

    @Override
    public void onLocationUpdate(AMapLocation location) {
        if (location != null) {

            if (record != null) {
                // Only the first non-empty address is kept; later fixes do not overwrite it.
                if (StringUtils.isEmpty(record.location)) {
                    record.location = location.getAddress();
                }
            }

            // Counts fixes since the camera last stopped; onCameraStopped resets it.
            this.locationUpdateCount++;

            // 大于20次定位才移动镜头
            if (this.locationUpdateCount > 20) {
                // Runs from the 21st fix onward. After a camera stop resets the count to 0, the
                // map follows again only after 21 more fixes.
                moveToCurrentLocation();
            }
        }
    }

    public void moveToCurrentLocation() {

        if (aMap != null && autoFollow) {
            // autoFollow gates only this automatic move; the location buttons re-center regardless
            // of it.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getCurrentLatLng(), 17));
        }
    }

    /**
     * 绘制所显示的记录（显示记录的界面实现）
     */
    public void drawRecord() {
    }

    public final Polyline drawPolyline(List<LatLng> points) {
        return MeasureOverlays.addPolyline(aMap, points);
    }

    /**
     * 地图中心点对应的坐标
     */
    public final LatLng getScreenCenter() {
        // The center is half the view's size, in the view's own coordinates; for example, width 1080
        // gives x 540. This requires initMap to have set mapView and aMap.
        int left = mapView.getLeft();
        // getScreenCenter needs both mapView and aMap set by initMap.
        int right = mapView.getRight();
        int top = mapView.getTop();
        int bottom = mapView.getBottom();
        int x = (right - left) / 2;
        int y = (bottom - top) / 2;

        return aMap.getProjection().fromScreenLocation(new Point(x, y));
    }

    /**
     * 初始化地图<br>
     * 移动地图镜头<br>
     */
    public void initMap(Bundle savedInstanceState, float zoom, LatLng latLng) {

        // 全局限制
        if (zoom > 20) {
            // The cap matches setMaxZoomLevel(20) below; for example, a request for 22 becomes 20.
            zoom = 20;
        }

        // The view is looked up and given onCreate only once; later initMap calls reuse it and
        // only reposition the camera.
        if (mapView == null) {
            // 地图
            mapView = findViewById(R.id.map);
            mapView.onCreate(savedInstanceState);
        }

        if (aMap == null && mapView != null) {
            aMap = mapView.getMap();

            // Reads the same "map_type" key that setupMapTypeGroup uses to check the matching
            // radio button.
            int mapType = MMKV.defaultMMKV().decodeInt("map_type", AMap.MAP_TYPE_NORMAL);
            MeasureOverlays.switchMapType(aMap, mapType);
        }

        if (aMap != null) {

            if (aMap != null) {

                aMap.setMaxZoomLevel(20);

                // 地图按钮
                UiSettings uiSettings = this.aMap.getUiSettings();

                // 缩放控件
                uiSettings.setZoomControlsEnabled(false);

                // 我的位置
                uiSettings.setMyLocationButtonEnabled(false);

                // 比列尺
                uiSettings.setScaleControlsEnabled(true);
            }

            // 移动镜头到给定焦点(缩放)
            if (latLng == null) {
                // When no point is given, the current or saved location is used; if that is null
                // too, only the zoom is applied.
                latLng = getCurrentLatLng();
            }

            if (latLng != null) {
                Log.w(TAG, "移动地图镜头到：" + latLng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            } else {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
            }
            // Every camera event goes through the single cameraListener, which forwards it to
            // cameraListeners.
            aMap.setOnCameraChangeListener(cameraListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 传感器
        this.compassListener = new CompassSensor(this);

        // If the search object cannot be created, the error is logged and geocodeSearch stays
        // null.
        try {
            this.geocodeSearch = new GeocodeSearch(this);
            this.geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
            Log.w(MapActivity2.class.getSimpleName(), e.getMessage(), e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(MapActivity2.class.getSimpleName(), "onDestroy");
        mapView.onDestroy();
    }

    @Override
    public void onStart() {
        // Registered on start and removed in onStop, so the sensor runs only while the activity is
        // visible; compassListener must already exist from onCreate.
        Sensor gyroscopeSensor = compassListener.sensor;
        compassListener.sensorManager.registerListener(compassListener, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        super.onStart();
    }

    @Override
    public void onStop() {
        compassListener.sensorManager.unregisterListener(compassListener, compassListener.sensor);
        super.onStop();
    }

    /**
     * 地理编码回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 逆地理编码回调
     */
    @Override
    public final void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    @Override
    public void initViews() {
        super.initViews();

        // 缩放控件
        mapControls = findViewById(R.id.ll_map_controls);
        // Each control is optional. Five buttons share zoomClickListener, which dispatches on the
        // view id; the fullscreen button uses fullscreenListener.
        if (mapControls != null) {

            // 当前位置
            myLocationButton = mapControls.findViewById(R.id.img_btn_my_location);
            if (myLocationButton != null) {
                myLocationButton.setOnClickListener(this.zoomClickListener);
            }

            // 我的设备
            myDeviceButton = mapControls.findViewById(R.id.img_btn_my_device);
            if (myDeviceButton != null) {
                myDeviceButton.setOnClickListener(this.zoomClickListener);
            }

            // 预览
            previewButton = mapControls.findViewById(R.id.img_btn_preview);
            if (previewButton != null) {
                previewButton.setOnClickListener(this.zoomClickListener);
            }

            // 放大
            zoomInButton = mapControls.findViewById(R.id.img_btn_zoom_add);
            if (zoomInButton != null) {
                zoomInButton.setOnClickListener(this.zoomClickListener);
            }

            // 缩小
            zoomOutButton = mapControls.findViewById(R.id.img_btn_zoom_minus);
            if (zoomOutButton != null) {
                zoomOutButton.setOnClickListener(this.zoomClickListener);
            }

            fullscreenButton = mapControls.findViewById(R.id.img_btn_fullscreen);
            if (fullscreenButton != null) {
                fullscreenButton.setOnClickListener(this.fullscreenListener);
            }
        }

        // 设置项
        // 打开设置
        contentView = findViewById(R.id.rl_content);
        settingView = findViewById(R.id.ll_setting);

        openSettingButton = findViewById(R.id.img_btn_open_setting);
        closeSettingButton = findViewById(R.id.btn_close_setting);

        if (openSettingButton != null) {
            openSettingButton.setOnClickListener(settingClickListener);
        }
        if (closeSettingButton != null) {
            closeSettingButton.setOnClickListener(settingClickListener);
        }
        if (settingView != null) {
            // 3D地图
            map3DCheckBox = settingView.findViewById(R.id.cb_setting_3d_map);

            callCheckBox = settingView.findViewById(R.id.cb_setting_call);
            lightModeCheckBox = settingView.findViewById(R.id.cb_setting_light_mode);
            if (callCheckBox != null) {
                // Each checkbox is set to its stored value before its listener is attached, so
                // loading the current state does not fire a change.
                callCheckBox.setChecked(SessionPrefs.isCallEnabled());
                callCheckBox.setOnCheckedChangeListener(settingChangeListener);
            }
            if (lightModeCheckBox != null) {
                // Defaults to true, matching the default that acquireWakeLock reads.
                lightModeCheckBox.setChecked(MMKV.defaultMMKV().decodeBool("setting_light_mode", true));
                lightModeCheckBox.setOnCheckedChangeListener(settingChangeListener);
            }
            // 地图
            if (map3DCheckBox != null) {
                map3DCheckBox.setChecked(MMKV.defaultMMKV().decodeBool("setting_3d_map", true));
                map3DCheckBox.setOnCheckedChangeListener(settingChangeListener);
            }
            // 地图类型
            View mapTypeView = settingView.findViewById(R.id.rg_map_type);
            Log.w(TAG, "地图类型选项:" + mapTypeView);
            if (mapTypeView != null) {
                // rg_map_type may be the RadioGroup itself or a container holding one with the id
                // radio_group.
                if (mapTypeView instanceof RadioGroup) {
                    setupMapTypeGroup((RadioGroup) mapTypeView);
                } else {
                    RadioGroup radioGroup = mapTypeView.findViewById(R.id.radio_group);
                    setupMapTypeGroup(radioGroup);
                }
            }
        }

    }

    /**
     * 进入预览模式
     */
    public void onPreview() {

    }

    /**
     * 全屏状态切换
     */
    public void onFullscreenChanged(boolean full) {

    }

    public final void setupMapTypeGroup(RadioGroup radioGroup) {
        if (radioGroup == null) {
            return;
        }
        // A stored type other than normal, satellite or 42 leaves no button checked.
        int currentMapType = MMKV.defaultMMKV().decodeInt("map_type", AMap.MAP_TYPE_NORMAL);
        Log.w(TAG, "初始地图类型：" + currentMapType);


        if (currentMapType == AMap.MAP_TYPE_NORMAL) {
            radioGroup.check(R.id.rb_map_type_normal);
        } else if (currentMapType == AMap.MAP_TYPE_SATELLITE) {
            radioGroup.check(R.id.rb_map_type_satellite);
        } else if (currentMapType == 42) {
            radioGroup.check(R.id.rb_map_type_42);
        }


        // Attached after the initial check, so restoring the saved type does not call
        // switchMapType again.
        radioGroup.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
    }

    /**
     * These listeners are created with the instance, before onCreate, and are attached to views in
     * initViews.
     */
    public final ClickListener settingClickListener = new ClickListener(this, 0);

    public final SettingToggleListener settingChangeListener = new SettingToggleListener(this, 1);

    public final ClickListener fullscreenListener = new ClickListener(this, 1);

    /**
     * 地图移动事件
     */
    public ArrayList<AMap.OnCameraChangeListener> cameraListeners = new ArrayList<>();

    /**
     * Subclasses add their own listeners to cameraListeners; it is iterated on every camera event,
     * so adding or removing entries from inside a callback would throw
     * ConcurrentModificationException.
     */
    public final CameraListener cameraListener = new CameraListener();
    public final ZoomClickListener zoomClickListener = new ZoomClickListener();

    // 地图静止
    public final synchronized void onCameraStopped() {
        // A positive count resets to 0; otherwise the count drops by one, for example from 0 to
        // -1. In that case the map needs 22 fixes before it follows again.
        if (this.locationUpdateCount > 0) {
            this.locationUpdateCount = 0;
        } else {
            this.locationUpdateCount--;
        }
    }

    // 更新定位标记和精度圆圈
    public final void updateLocationMarker(AMapLocation location) {
        // Without a map or a fix, nothing is drawn.
        if (aMap == null || location == null) {
            return;
        }
        LatLng latLng = location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
        // The first fix creates the marker and the circle; later fixes only move them and change
        // the circle's radius.
        if (locationMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                    .anchor(0.5f, 0.5f)
                    .infoWindowEnable(false); // 隐藏InfoWindow
            locationMarker = aMap.addMarker(markerOptions);
            // The radius is the fix's accuracy value. Fill and stroke share the same blue, with
            // alphas 60 and 90.
            CircleOptions circleOptions = new CircleOptions()
                    .center(latLng)
                    .radius(location.getAccuracy())
                    .fillColor(Color.argb(60, 0, 121, 255))
                    .strokeWidth(4)
                    .strokeColor(Color.argb(90, 0, 121, 255));
            accuracyCircle = aMap.addCircle(circleOptions);

            // 传感器动画
            compassListener.marker = locationMarker;
        } else {
            accuracyCircle.setCenter(latLng);
            accuracyCircle.setRadius(location.getAccuracy());
            locationMarker.setPosition(latLng);
        }
    }

    /**
     * 地图控件点击
     */
    private final class ZoomClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            if (aMap == null) {
                return;
            }
            if (v.getId() == R.id.img_btn_zoom_add) {
                aMap.animateCamera(CameraUpdateFactory.zoomIn());
            } else if (v.getId() == R.id.img_btn_zoom_minus) {
                aMap.animateCamera(CameraUpdateFactory.zoomOut());
            } else if (v.getId() == R.id.img_btn_my_location | v.getId() == R.id.img_btn_my_device) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getCurrentLatLng(), 17f));
            } else if (v.getId() == R.id.img_btn_preview) {
                onPreview();
            }
        }
    }

    /**
     * 地图镜头监听，分发给已登记的监听器
     */
    private final class CameraListener implements AMap.OnCameraChangeListener {
        /**
         * 地图实时移动
         */
        @Override
        public final void onCameraChange(CameraPosition cameraPosition) {
            for (AMap.OnCameraChangeListener cameraListener : cameraListeners) {
                cameraListener.onCameraChange(cameraPosition);
            }
        }

        /**
         * 地图移动结束
         */
        @Override
        public final void onCameraChangeFinish(CameraPosition cameraPosition) {

            // The count is reset before the registered listeners see the finish event.
            MapActivity2.this.onCameraStopped();

            for (AMap.OnCameraChangeListener cameraListener : cameraListeners) {
                cameraListener.onCameraChangeFinish(cameraPosition);
            }
        }
    }
}
