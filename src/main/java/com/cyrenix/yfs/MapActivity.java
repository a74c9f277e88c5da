/*
 * Shows the user's measured field records on an AMap map and lets the user select, edit, delete or
 * navigate to one. onCreate binds the required views, starts loading the user, wires the controls
 * in initViews and calls initMap, which registers the map listeners. Each finished camera move
 * calls loadNearbyRecords: it may start a full remote fetch, then queries the records inside the
 * visible bounds on an io thread, updates the totals on the main thread and hands the points to
 * the RecordSyncWorker. selectPolygon and clearSelection share selectedPolygon, selectedRecord,
 * selectedMarker and savedZIndex, and the static MeasureOverlays.recordsById map resolves overlay
 * ids to records. The selected marker's info window buttons are routed to onClick.
 */
package com.cyrenix.yfs;

import app.map.MapActivity2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import account.AccountViewModel;

import viewbinding.InfoWindowBinding;
import androidx.viewbinding.ViewBindings;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.ui.map.GPSNaviActivity;
import com.cyrenix.yfs.ui.test.TestResultActivity;
import com.tencent.mmkv.MMKV;

import app.geo.GeoUtils;
import viewbinding.MapActivityBinding;
import app.ui.binding.MapTypeBinding;
import app.auth.MapClickListener;
import app.auth.MapLoadedListener;
import app.auth.MapTouchListener;
import app.auth.MultiActionClickListener;
import app.auth.PolylineClickListener;
import app.auth.RecordDeleteHandler;
import app.auth.RecordNumberToggleListener;
import app.auth.SessionPrefs;
import app.auth.SettingToggleListener;
import app.callback.CallbackDispatcher;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.device.RecordSerializer;
import app.rxutil.Schedulers;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.Single;

import app.dialog.DialogHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import app.sync.RecordSyncWorker;

import clusterpoint.RecordPoint;

import java.util.ArrayList;
import java.util.List;


import v2.ActionHandler;
import v2.BoundsQueryEmitter;
import v2.ClearCacheConsumer;
import v2.MeasureRepository;

public class MapActivity extends MapActivity2 implements View.OnClickListener {
    public static final int PLACEHOLDER_TAG = 0;
    /**
     * Assigned only in onCreate, and only after every required view was found; every other method
     * reads it and must run after that.
     */
    public MapActivityBinding binding;
    /**
     * 当前选中的选区
     */
    public Polygon selectedPolygon;

    // 保存选区之前的zOrder
    public float savedZIndex = 0;
    /**
     * Pin at the centre of the selected polygon; while it exists, its id is also a key in
     * MeasureOverlays.recordsById pointing at the selected record.
     */
    public Marker selectedMarker;
    /**
     * Found through recordsById by polygon id; null when the polygon has no record, and then no
     * pin is added. onBackPressed tests it to choose between clearing the selection and leaving
     * the screen.
     */
    public MeasureRecordEntity selectedRecord;
    /**
     * At most one is on the map, because showMyLocationMarker removes the old one before adding a
     * new one.
     */
    public Marker myLocationMarker;
    public ArrayList markers;
    /**
     * Stays null until the first successful bounds query creates it, so the camera handler and
     * onDestroy must cope with null.
     */
    public RecordSyncWorker overlayManager;
    /**
     * Size in dp; it is converted to pixels when the worker is built.
     */
    public int iconSize = 100;
    public AccountViewModel viewModel;

    @Override
    public final void onLocationUpdate(AMapLocation location) {
        // The parent handles the fix first; a null fix then stops here before the marker update.
        super.onLocationUpdate(location);

        if (location == null) {
            return;
        }
        updateLocationMarker(location);
    }

    /**
     * The zoom and targetLatLng arguments are ignored: the parent always gets zoom 18 and no
     * target.
     */
    @Override
    public final void initMap(Bundle savedInstanceState, float zoom, LatLng targetLatLng) {
        // 调用父类的 initMap 方法，执行父类中的逻辑
        super.initMap(savedInstanceState, 18, null);

        // aMap is set by the parent's initMap; if it is still null, no listeners are registered at
        // all.
        if (aMap == null) {
            return;
        }

        aMap.setOnMapLoadedListener(new MapLoadedListener(this, 0));

        if (aMap != null) {
            // Zoom is capped at 20, and the built-in zoom and locate buttons are hidden because
            // the activity's own image buttons do these jobs in onClick.
            aMap.setMaxZoomLevel(20);
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setScaleControlsEnabled(true);
        }

        Log.w("MapActivity", "初始地图数据");
        // 绑定 Polyline 点击事件
        aMap.setOnPolylineClickListener(new PolylineClickListener(this));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public final void onCameraChange(CameraPosition cameraPosition) {
                // Runs on every intermediate camera change, not only when the movement ends.
                onCameraStopped();
            }

            @Override
            public final void onCameraChangeFinish(CameraPosition cameraPosition) {
                // 按当前比例尺重新计算聚合距离，并标记需要刷新
                RecordSyncWorker worker = overlayManager;
                if (worker == null) {
                    // Nothing is drawn yet: the first result creates the worker at this scale.
                    loadNearbyRecords();
                    return;
                }
                // The clustering distance follows the scale: if getScalePerPixel returns 0.5 and
                // clusterSize is 100, clusterDistance becomes 50. needsRefresh is set before the
                // reload is started.
                worker.clusterDistance = worker.aMap.getScalePerPixel() * worker.clusterSize;
                worker.needsRefresh = true;
                loadNearbyRecords();
            }
        });

        // 绑定地图点击事件
        aMap.setOnMapClickListener(new MapClickListener(this));
        // getInfoWindow returns null, so the SDK uses its default frame and draws getInfoContents
        // inside it.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            // Inflated on first use and then reused for every marker that shows an info window.
            public InfoWindowBinding binding;

            @Override
            public final View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public final View getInfoContents(Marker marker) {

                // Buttons are looked up in order, and missingId is advanced before each lookup, so
                // the exception names the first button that is missing.
                if (binding == null) {
                    View view = getLayoutInflater().inflate(R.layout.map_polygon_selected_mark_info_window, null, false);
                    int missingId = R.id.img_btn_delete;
                    ImageButton deleteButton = ViewBindings.findChildViewById(view, R.id.img_btn_delete);
                    if (deleteButton != null) {
                        missingId = R.id.img_btn_edit;
                        ImageButton editButton = ViewBindings.findChildViewById(view, R.id.img_btn_edit);
                        if (editButton != null) {
                            missingId = R.id.img_btn_nav_address;
                            ImageButton navButton = ViewBindings.findChildViewById(view, R.id.img_btn_nav_address);
                            if (navButton != null) {
                                binding = new InfoWindowBinding((LinearLayout) view, deleteButton, editButton, navButton);
                            }
                        }
                    }
                    // binding is still null only when one of the three lookups failed.
                    if (binding == null) {
                        String resourceName = view.getResources().getResourceName(missingId);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                }

                // Listeners are attached again each time the window is shown. All point to
                // onClick, which acts on selectedMarker and selectedRecord, not on the marker
                // passed in.
                ImageButton ibEdit = binding.imgBtnEdit;
                ibEdit.setOnClickListener(MapActivity.this);

                ImageButton ibDel = binding.imgBtnDelete;
                ibDel.setOnClickListener(MapActivity.this);

                ImageButton ibNavAddress = binding.imgBtnNavAddress;
                ibNavAddress.setOnClickListener(MapActivity.this);

                return binding.getRoot();

            }
        });
        aMap.setOnMapTouchListener(new MapTouchListener(this));
    }

    /**
     * Called from onGeocodeSearched with the first geocoded address; the inflated layout becomes a
     * static icon, and the marker's info window is disabled.
     */
    public final void showMyLocationMarker(LatLng latLng) {

        MarkerOptions markerOptions1 = new MarkerOptions().infoWindowEnable(false);

        View markerView = getLayoutInflater().inflate(R.layout.my_location_marker, null, false);
        if (markerView == null) {
            throw new NullPointerException("rootView");
        }
        LinearLayout infoContents = (LinearLayout) markerView;
        markerOptions1.icon(BitmapDescriptorFactory.fromView(infoContents));

        markerOptions1.position(latLng);

        // Removes the previous marker so that repeated geocode results do not stack pins.
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }

        myLocationMarker = aMap.addMarker(markerOptions1);
    }

    /**
     * 清除当前选择的田块。
     */
    public final void clearSelection() {
        // Reverses selectPolygon: hides the undo button and restores the normal polygon colours
        // and its stored z-index.
        binding.btnUndoSelected.setVisibility(View.GONE);
        if (selectedPolygon != null) {
            // savedZIndex holds the value from before the lift to 10000.
            selectedPolygon.setZIndex(savedZIndex);
            selectedPolygon.setStrokeColor(getResources().getColor(R.color.polygon_line));
            selectedPolygon.setFillColor(getResources().getColor(R.color.polygon_area));
            selectedPolygon = null;
        }

        if (selectedRecord != null) {
            selectedRecord = null;
        }

        // The pin is hidden and removed from the map, but the field keeps its reference;
        // selectPolygon drops its recordsById entry and nulls it on the next selection.
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker.remove();
        }
    }


    /**
     * 选择当前田块。设置选择后的样式
     */
    public final void selectPolygon(Polygon polygon) {
        // Selecting the polygon that is already selected does nothing, so the pin and info window
        // are not rebuilt.
        if (selectedPolygon != null && selectedPolygon.getId() == polygon.getId()) {
            return;
        }

        // A different polygon first has the previous one restored through clearSelection.
        if (selectedPolygon != null && selectedPolygon.getId() != polygon.getId()) {
            clearSelection();
        }

        // Must be read before setZIndex(10000); if it were read after, clearSelection would
        // restore 10000.
        savedZIndex = polygon.getZIndex();
        binding.btnUndoSelected.setVisibility(View.VISIBLE);
        selectedPolygon = polygon;
        // The same static map resolves both polygon ids and marker ids to records; a polygon that
        // is not in the map leaves selectedRecord null.
        selectedRecord = (MeasureRecordEntity) MeasureOverlays.recordsById.get(polygon.getId());
        selectedPolygon.setStrokeColor(getResources().getColor(R.color.polygon_line_selected));
        selectedPolygon.setFillColor(getResources().getColor(R.color.polygon_selected));
        // Lifts the selection above overlays with a lower z-index.
        selectedPolygon.setZIndex(10000);
        if (selectedRecord != null) {
            // 在田块中心添加选中 Marker
            MeasureRecordEntity recordEntity = selectedRecord;
            if (selectedMarker != null) {
                // The old pin's id is removed from recordsById before the pin is destroyed, so the
                // map holds no entry for a marker that no longer exists.
                MeasureOverlays.recordsById.remove(selectedMarker.getId());
                selectedMarker.hideInfoWindow();
                selectedMarker.remove();
                selectedMarker.destroy();
                selectedMarker = null;
            }

            List<LatLng> polygonBounds = polygon.getPoints();
            // The pin goes at the point that MeasureOverlays.computeCenter derives from the
            // polygon's vertices.
            LatLng centerPoint = MeasureOverlays.computeCenter(polygonBounds);
            MarkerOptions markerOptions1 = new MarkerOptions().position(centerPoint);

            View pinView = getLayoutInflater().inflate(R.layout.selected_location_pin, null, false);
            if (pinView == null) {
                throw new NullPointerException("rootView");
            }
            LinearLayout infoContents = (LinearLayout) pinView;

            markerOptions1.icon(BitmapDescriptorFactory.fromView(infoContents));
            selectedMarker = aMap.addMarker(markerOptions1);
            // Registers the new pin under its own id so that a lookup by marker id returns the
            // same record as the polygon.
            MeasureOverlays.recordsById.put(selectedMarker.getId(), recordEntity);
            Log.i("MapActivity", "添加选中 Marker: " + selectedMarker.getId());
            // Opening the window makes the adapter's getInfoContents attach the edit, delete and
            // navigate buttons.
            selectedMarker.showInfoWindow();
        }
    }

    /**
     * Starts two independent async jobs: an optional full refresh, which nothing here waits for,
     * and the visible-bounds query whose result redraws the totals and clusters.
     */
    public final void loadNearbyRecords() {
        // 获取远程田块记录
        MeasureRepository measureRepository = YFSApp.getRepository(MeasureRepository.class);
        LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        // The key is per user. With no stored time the value is 0, so the difference exceeds an
        // hour and the full fetch runs.
        long lastLoadTime = MMKV.defaultMMKV().decodeLong("load_all_record_time_" + SessionPrefs.getUserId());
        long currentTimeMillis = System.currentTimeMillis();
        // 距上次全量拉取超过一小时时，重新获取全部田块记录
        if (Math.abs(lastLoadTime - currentTimeMillis) >= 3600000L) {
            Log.d("h", "获取全部田块记录");
            Single allRecords = measureRepository.api.getMeasures(null, null, null, null, null, 1, Integer.MAX_VALUE);
            CallbackDispatcher mapper = new CallbackDispatcher(6, measureRepository);
            Single mappedRecords = allRecords.map(mapper).subscribeOn(Schedulers.io).observeOn(Schedulers.io);
            ClearCacheConsumer timeConsumer = new ClearCacheConsumer(currentTimeMillis);
            ActionHandler actionHandler = new ActionHandler(measureRepository, currentTimeMillis, 1);
            // Both mapping and consumption stay on io. ClearCacheConsumer gets the fetch time on
            // success, and ActionHandler, as RxJava's error consumer, gets any failure.
            mappedRecords.subscribe(timeConsumer, actionHandler);
        }
        Log.i("h", "查找此范围内的数据：" + latLngBounds);
        long userId = SessionPrefs.getUserId();
        LatLng northeast = latLngBounds.northeast;
        LatLng southwest = latLngBounds.southwest;
        // The visible corners are captured now, so the query describes the view at the moment the
        // camera stopped, even if the map moves on.
        BoundsQueryEmitter boundsQuery = new BoundsQueryEmitter(measureRepository, userId, southwest, northeast);
        // The query runs on io and the result comes back on the main thread, where the views can
        // be updated.
        Single.create(boundsQuery).subscribeOn(Schedulers.io).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public final void onSubscribe(Disposable d) {
                        Log.w("MapActivity", "查询附近的田块信息:" + latLngBounds);
                    }

                    @Override
                    public final void onSuccess(Object o) {
                        List<MeasureRecordEntity> recordsInBound = (List<MeasureRecordEntity>) o;
                        if (recordsInBound != null) {
                            Log.w("MapActivity", "附近的田块：" + recordsInBound.size());

                            ArrayList<RecordPoint> items = new ArrayList<>();
                            // The count includes records without coordinates, but those add no
                            // area and no point. Example: three records, one without latitude, and
                            // areas 2.5 and 1.25 on the others show 3 and 3.75 亩 with two points.
                            binding.tvRecordTotal.setText(String.format("%s", recordsInBound.size()));
                            float sumMu = 0;
                            for (MeasureRecordEntity record : recordsInBound) {
                                if (record.latitude == null || record.longitude == null) {
                                    continue;
                                }
                                LatLng latLng1 = new LatLng(
                                        record.latitude.doubleValue(), record.longitude.doubleValue(),
                                        false);
                                // A record with no area counts as 0.
                                sumMu += record.area == null ? 0 : record.area.floatValue();
                                items.add(new RecordPoint(latLng1, record));
                            }
                            binding.tvRecordTotalMu.setText(MeasureFormatter.format("%1.2f",
                                    sumMu,
                                    " 亩"));

                            // Created from the first result; later results reuse it and only send
                            // new points.
                            if (MapActivity.this.overlayManager == null) {
                                MapActivity.this.overlayManager = new RecordSyncWorker(aMap,
                                        MeasureFormatter.dpToPx(getApplicationContext(), iconSize),
                                        MapActivity.this, MapActivity.this);
                            }

                            // 将田块点交给聚合图层刷新
                            Message message = Message.obtain();
                            // The point list is built fresh on every call and goes to the worker's
                            // handler as message 2.
                            message.what = 2;
                            message.obj = items;
                            overlayManager.handler.sendMessage(message);

                        }
                    }

                    @Override
                    public final void onError(Throwable e) {
                        // Failures are only logged; the totals and clusters keep their previous
                        // values.
                        Log.w("MapActivity", "删除附近的田块失败！" + e.getMessage());
                    }
                });
    }

    @Override
    public final void onBackPressed() {
        // While a record is selected, Back clears it instead of leaving the screen.
        if (selectedRecord != null) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One listener serves the toolbar buttons, the zoom buttons and the info window buttons, told
     * apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_btn_zoom_add) {
            aMap.animateCamera(CameraUpdateFactory.zoomIn());
        } else if (v.getId() == R.id.img_btn_zoom_minus) {
            aMap.animateCamera(CameraUpdateFactory.zoomOut());
        } else if (v.getId() == R.id.img_btn_my_location) {
            // Zoom 17 centres closely on the user, while the preview button below uses zoom 5 for
            // a wide view; both need a current location, otherwise a toast is shown.
            LatLng myLatLng = getCurrentLatLng();
            if (myLatLng != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 17));
            } else {
                Toast.makeText(this, "未获取到当前位置信息，请重试", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.img_btn_preview) {
            LatLng myLatLng = getCurrentLatLng();
            if (myLatLng != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 5));
            } else {
                Toast.makeText(this, "未获取到当前位置信息，请重试", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btn_data_record || v.getId() == R.id.ll_data_record) {
            Intent intent = new Intent(this, RecordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_map_overview) {
            binding.llMapOverview.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.img_btn_edit || v.getId() == R.id.img_btn_delete || v.getId() == R.id.img_btn_nav_address) {
            // The info window buttons do nothing unless both a pin and a record are selected.
            if (selectedMarker == null) {
                return;
            }
            RecordEntity recordEntity = selectedRecord;
            if (recordEntity == null) {
                return;
            }
            List<LatLng> recordBounds = recordEntity.getAllLatLng();
            // The navigation target is the centroid of all the record's points from GeoUtils, not
            // the pin position used by selectPolygon.
            LatLng centerPoint = GeoUtils.centroid(recordBounds);
            LatLng myLatLng = getCurrentLatLng();
            if (v.getId() == R.id.img_btn_edit) {
                // The selection is cleared before leaving; the editor gets the record type, the
                // serialized record and the action "edit".
                clearSelection();
                Intent intent = new Intent(this, TestResultActivity.class);
                intent.putExtra("test_type", recordEntity.type);
                intent.putExtra("measure_record_entity",
                        RecordSerializer.serialize(recordEntity));
                intent.putExtra("test_result_action", "edit");
                startActivity(intent);
            } else if (v.getId() == R.id.img_btn_delete) {
                // The key with "_area" appended goes to RecordDeleteHandler, which the confirm
                // dialog runs.
                final String msg = String.format("%s_area", recordEntity.getKey());
                DialogHelper.showDeleteConfirm(this, new RecordDeleteHandler(this, recordEntity, msg));
            } else if (v.getId() == R.id.img_btn_nav_address) {
                // Navigation needs both ends; without a current location the user gets a toast
                // instead of a route.
                if (centerPoint == null) {
                    return;
                }
                if (myLatLng == null) {
                    Toast.makeText(this, "未获取到当前位置信息，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(MapActivity.this, "从我的位置，导航到此处", Toast.LENGTH_SHORT).show();

                // gps is true, and the start and end points are passed as NaviLatLng built from
                // the current location and the centroid.
                Intent gpsNaviStartIntent = new Intent(MapActivity.this, GPSNaviActivity.class);
                gpsNaviStartIntent.putExtra("gps", true);
                gpsNaviStartIntent.putExtra("start", new NaviLatLng(myLatLng.latitude, myLatLng.longitude));
                gpsNaviStartIntent.putExtra("end", new NaviLatLng(centerPoint.latitude, centerPoint.longitude));
                startActivity(gpsNaviStartIntent);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = getLayoutInflater().inflate(R.layout.activity_map, null, false);
        // 逐个查找布局中的必需控件，缺少任何一个都会抛出异常
        int missingId = R.id.btn_data_record;
        findViews:
        {
            AppCompatButton btnDataRecord = ViewBindings.findChildViewById(rootView, R.id.btn_data_record);
            if (btnDataRecord == null) {
                break findViews;
            }
            missingId = R.id.btn_map_overview;
            AppCompatButton btnMapOverview = ViewBindings.findChildViewById(rootView, R.id.btn_map_overview);
            if (btnMapOverview == null) {
                break findViews;
            }
            missingId = R.id.btn_undo_selected;
            AppCompatButton btnUndoSelected = ViewBindings.findChildViewById(rootView, R.id.btn_undo_selected);
            if (btnUndoSelected == null) {
                break findViews;
            }
            missingId = R.id.cb_show_record_number;
            CheckBox cbShowRecordNumber = ViewBindings.findChildViewById(rootView, R.id.cb_show_record_number);
            if (cbShowRecordNumber == null) {
                break findViews;
            }
            missingId = R.id.cb_show_record_remark;
            CheckBox cbShowRecordRemark = ViewBindings.findChildViewById(rootView, R.id.cb_show_record_remark);
            if (cbShowRecordRemark == null) {
                break findViews;
            }
            missingId = R.id.img_btn_my_location;
            ImageButton imgBtnMyLocation = ViewBindings.findChildViewById(rootView, R.id.img_btn_my_location);
            if (imgBtnMyLocation == null) {
                break findViews;
            }
            missingId = R.id.img_btn_preview;
            ImageButton imgBtnPreview = ViewBindings.findChildViewById(rootView, R.id.img_btn_preview);
            if (imgBtnPreview == null) {
                break findViews;
            }
            missingId = R.id.img_btn_zoom_add;
            ImageButton imgBtnZoomAdd = ViewBindings.findChildViewById(rootView, R.id.img_btn_zoom_add);
            if (imgBtnZoomAdd == null) {
                break findViews;
            }
            missingId = R.id.img_btn_zoom_minus;
            ImageButton imgBtnZoomMinus = ViewBindings.findChildViewById(rootView, R.id.img_btn_zoom_minus);
            if (imgBtnZoomMinus == null) {
                break findViews;
            }
            missingId = R.id.ll_data_record;
            RelativeLayout llDataRecord = ViewBindings.findChildViewById(rootView, R.id.ll_data_record);
            if (llDataRecord == null) {
                break findViews;
            }
            missingId = R.id.ll_map_overview;
            RelativeLayout llMapOverview = ViewBindings.findChildViewById(rootView, R.id.ll_map_overview);
            if (llMapOverview == null) {
                break findViews;
            }
            missingId = R.id.ll_selected_info;
            // ll_selected_info, map, toolbar and tv_selected_overview only need to exist; they are
            // not stored in the binding.
            if ((LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_selected_info) == null) {
                break findViews;
            }
            missingId = R.id.map;
            if ((MapView) ViewBindings.findChildViewById(rootView, R.id.map) == null) {
                break findViews;
            }
            missingId = R.id.rg_map_type;
            View rgMapTypeView = ViewBindings.findChildViewById(rootView, R.id.rg_map_type);
            if (rgMapTypeView == null) {
                break findViews;
            }
            // The map-type group gets its own binding; initViews later passes its groupView to
            // setupMapTypeGroup.
            MapTypeBinding mapTypeBinding = MapTypeBinding.bind(rgMapTypeView);
            missingId = R.id.toolbar;
            if ((Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar) == null) {
                break findViews;
            }
            missingId = R.id.tv_record_total;
            TextView tvRecordTotal = ViewBindings.findChildViewById(rootView, R.id.tv_record_total);
            if (tvRecordTotal == null) {
                break findViews;
            }
            missingId = R.id.tv_record_total_mu;
            TextView tvRecordTotalMu = ViewBindings.findChildViewById(rootView, R.id.tv_record_total_mu);
            if (tvRecordTotalMu == null) {
                break findViews;
            }
            missingId = R.id.tv_selected_overview;
            if ((TextView) ViewBindings.findChildViewById(rootView, R.id.tv_selected_overview) == null) {
                break findViews;
            }

            binding = new MapActivityBinding((LinearLayout) rootView, btnDataRecord, btnMapOverview,
                    btnUndoSelected, cbShowRecordNumber, cbShowRecordRemark, imgBtnMyLocation,
                    imgBtnPreview, imgBtnZoomAdd, imgBtnZoomMinus, llDataRecord, llMapOverview,
                    mapTypeBinding, tvRecordTotal, tvRecordTotalMu);

            // The view model must exist before initViews, which observes userLiveData.
            viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
            viewModel.loadUser();

            // The content is set before initViews and initMap, which use the bound views and the
            // map.
            setContentView(binding.root);

            initViews();

            initMap(savedInstanceState, 18, null);
            return;
        }
        // Reached only through a break, when a required view is missing.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        try {
            // The static caches are cleared first, so that still happens when overlayManager is
            // null and the destroy call throws.
            MeasureOverlays.clearAllCaches();
            overlayManager.destroy();
        } catch (Exception ignored) {
        }

    }

    @Override
    public final void onGeocodeSearched(GeocodeResult retCode, int resultCode) {

        // 1000 is the AMap search success code; only the first geocoded address gets a marker.
        if (resultCode == 1000) {
            if (retCode.getGeocodeAddressList() != null
                    && retCode.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = retCode.getGeocodeAddressList().get(0);
                LatLonPoint addressPoint = address.getLatLonPoint();
                showMyLocationMarker(new LatLng(addressPoint.getLatitude(), addressPoint.getLongitude()));
            }
        }
    }

    @Override
    public final void initViews() {
        // The parent's setup runs first; the info window buttons are not wired here but in
        // getInfoContents.
        super.initViews();
        binding.btnDataRecord.setOnClickListener(this);
        binding.btnMapOverview.setOnClickListener(this);
        binding.imgBtnMyLocation.setOnClickListener(this);
        binding.imgBtnPreview.setOnClickListener(this);
        binding.imgBtnZoomAdd.setOnClickListener(this);
        binding.imgBtnZoomMinus.setOnClickListener(this);

        setupMapTypeGroup((RadioGroup) binding.rgMapType.groupView);

        binding.llDataRecord.setOnClickListener(this);

        // Both checkboxes start from MMKV settings and default to checked when nothing is stored.
        binding.cbShowRecordNumber.setChecked(MMKV.defaultMMKV().decodeBool("setting_show_record_number", true));
        binding.cbShowRecordNumber.setOnCheckedChangeListener(new RecordNumberToggleListener(this));

        binding.cbShowRecordRemark.setChecked(MMKV.defaultMMKV().decodeBool("setting_show_record_remark", true));
        binding.cbShowRecordRemark.setOnCheckedChangeListener(new SettingToggleListener(this, 0));
        binding.btnUndoSelected.setOnClickListener(new MultiActionClickListener(0, this));

        // Tied to this activity's lifecycle, so user updates stop arriving after it is destroyed.
        viewModel.userLiveData.observe(this, new CallbackDispatcher(4, this));
    }
}
