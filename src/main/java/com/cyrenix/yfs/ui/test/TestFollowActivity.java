/*
 * Runs a follow-mode measurement. drawTrack first delegates to the base class, then shows the
 * point count, redraws the track line, shows the path length, and computes an area from simplified
 * points less a strip proportional to girth. When the start and end points come close, a countdown
 * dialog appears on the second such hit and pauses measuring. canEndMeasure blocks ending on a
 * very small area, and onMeasureStart fills the record with duration, area, girth and prices, then
 * opens TestResultActivity with test type 8. onResume and onStop switch the service's screenOn
 * flag.
 */
package com.cyrenix.yfs.ui.test;

import app.auth.SessionPrefs;
import app.ui.binding.GpsStatusBinding;
import app.ui.binding.MapButtonsBinding;
import app.ui.binding.SettingsBinding;
import app.ui.binding.WrapperBinding;
import app.callback.CallbackDispatcher;
import app.device.AppConstants;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.device.RecordSerializer;
import app.dialog.DialogHelper;
import app.dialog.CountdownHelper;
import app.geo.GeoUtils;
import app.map.DialogActionHandler;
import app.map.DialogConfirmHandler;
import app.map.MapActivity2;
import app.measure.BaseMeasureActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.geo.TrackFilter;
import androidx.viewbinding.ViewBindings;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;

import java.util.List;

import no.nordicsemi.android.ble.n;

public class TestFollowActivity extends BaseMeasureActivity {
    /**
     * Kept at 0 or above by drawTrack, and read by onMeasureStart and canEndMeasure.
     */
    public float area = 0.0f;
    public float girth = 0.0f;
    /**
     * Both text fields are looked up in initViews and null-checked before use in drawTrack.
     */
    public TextView areaText;
    public WrapperBinding binding;
    /**
     * Counts the closure hits seen so far; the countdown dialog needs a count above 1, so a single
     * hit is ignored.
     */
    public int closeCount = 0;
    /**
     * Once set, the countdown dialog is never shown again for this activity instance, because
     * nothing in this class resets it.
     */
    public boolean dialogShown = false;
    public TextView lengthText;
    /**
     * Gates the closure check; it starts true and is not changed in this class.
     */
    public boolean closeCheckEnabled = true;

    @Override
    public final void drawTrack(List<LatLng> latLngs) {
        // The base drawTrack runs first; if latLngs is null, the size() call below throws.
        super.drawTrack(latLngs);
        if (latLngs.size() > 0) {
            int size = latLngs.size();
            if (size > 0) {
                this.binding.panel.pointCountText.setText(String.format("%d", Integer.valueOf(size)));
                this.binding.panel.pointCountText.setVisibility(View.VISIBLE);
                ((ImageView) this.binding.panel.pointCountIcon).setVisibility(View.VISIBLE);
            } else {
                this.binding.panel.pointCountText.setVisibility(View.GONE);
                ((ImageView) this.binding.panel.pointCountIcon).setVisibility(View.GONE);
            }
        }
        // With fewer than two points, the line, length, area and closure check are all left
        // untouched.
        if (latLngs.size() > 1) {
            LatLng latLng = latLngs.get(0);
            LatLng latLng2 = latLngs.get(latLngs.size() - 1);
            // The old line is removed before drawPolyline adds a new one, so only one track line
            // stays on the map.
            Polyline polyline = this.trackLine;
            if (polyline != null) {
                polyline.remove();
            }
            Polyline polylineDrawPolyline = drawPolyline(latLngs);
            this.trackLine = polylineDrawPolyline;
            float fPathLength = (float) GeoUtils.pathLength(polylineDrawPolyline.getPoints());
            this.girth = fPathLength;
            TextView textView = this.lengthText;
            if (textView != null) {
                textView.setText(MeasureFormatter.format(Float.valueOf(fPathLength), "%1.2f"));
            }
            // The camera moves without animation, unlike the two car modes, and fits the raw
            // points.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapActivity2.buildBounds(latLngs, 10.0d), 100));
            List<LatLng> filteredPoints = TrackFilter.simplify(latLngs);
            if (filteredPoints.size() > 2) {
                // Example: a girth of 100 gives a strip of toPixels(25), which is subtracted from
                // the simplified polygon's area.
                float polygonArea = (float) (MapActivity2.getPolygonArea(filteredPoints) - MeasureOverlays.toPixels(this.girth * 0.25d));
                this.area = polygonArea;
                if (polygonArea < 0.0f) {
                    this.area = 0.0f;
                }
                TextView textView2 = this.areaText;
                if (textView2 != null) {
                    textView2.setText(MeasureFormatter.format(Float.valueOf(this.area), "%1.2f"));
                }
                // Closure counting needs at least three simplified points and a current area,
                // because isTooClose receives this.area.
                if (this.closeCheckEnabled && MeasureOverlays.isTooClose(latLng, latLng2, this.area)) {
                    int i = this.closeCount + 1;
                    this.closeCount = i;
                    // Trace: the first hit sets closeCount to 1 and returns; the second sets it to
                    // 2 and shows the dialog; later hits return because dialogShown is true.
                    if (this.dialogShown || i <= 1) {
                        return;
                    }
                    new CountdownHelper(this, new n(15, this), new CallbackDispatcher(19, this)).show();
                    // Measuring is paused while the countdown dialog is open.
                    pauseMeasure(false);
                    this.dialogShown = true;
                }
            }
        }
    }

    @Override
    public final void onMeasureStart() {
        MeasureRecordEntity measureRecordEntity = this.record;
        // The duration is computed from the record itself before the other fields are overwritten.
        measureRecordEntity.duration = AppConstants.calculateDuration(measureRecordEntity);
        this.record.area = this.area;
        RecordEntity recordEntity2 = this.record;
        recordEntity2.areaUnit = "亩";
        recordEntity2.girth = this.girth;
        // Both prices use the same stored unit price; for example, a price of 50 and an area of
        // 2.5 give a totalPrice of 125.
        this.record.totalPrice = SessionPrefs.getPrice() * this.area;
        this.record.unitPrice = SessionPrefs.getPrice();
        this.record.unitPriceUnit = "元/亩";
        Intent intent = new Intent(this, TestResultActivity.class);
        // The record goes to the result screen serialized, together with the test type and the
        // current location.
        intent.putExtra("test_type", 8);
        intent.putExtra("current_location", this.currentLocation);
        intent.putExtra("measure_record_entity", RecordSerializer.serialize(this.record));
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The type is set before the layout is built, so the record already has type 8 if
        // inflation fails.
        this.record.type = 8;
        View view = getLayoutInflater().inflate(com.cyrenix.yfs.R.layout.activity_test_follow, null, false);
        // Each required child view is checked in turn; the ID of the first missing one is reported
        int id = com.cyrenix.yfs.R.id.btn_action;
        if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.btn_action) != null) {
            id = com.cyrenix.yfs.R.id.btn_pause;
            if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.btn_pause) != null) {
                id = com.cyrenix.yfs.R.id.img_btn_open_setting;
                if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.img_btn_open_setting) != null) {
                    id = com.cyrenix.yfs.R.id.ll_gps_status;
                    View gpsStatusView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.ll_gps_status);
                    if (gpsStatusView != null) {
                        GpsStatusBinding gpsStatus = GpsStatusBinding.bind(gpsStatusView);
                        View mapControlsView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.ll_map_controls);
                        if (mapControlsView != null) {
                            MapButtonsBinding.bind(mapControlsView);
                            View settingView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.ll_setting);
                            if (settingView != null) {
                                SettingsBinding.bind(settingView);
                                if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.map) != null) {
                                    if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.rl_content) != null) {
                                        if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.toolbar) != null) {
                                            if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.tv_area) != null) {
                                                if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.tv_length) != null) {
                                                    LinearLayout root = (LinearLayout) view;
                                                    this.binding = new WrapperBinding(root, gpsStatus);
                                                    setContentView(root);
                                                    // Here initViews runs before initMap, the reverse of
                                                    // the two car screens; areaText and lengthText are
                                                    // found by ID inside the content view just set.
                                                    initViews();
                                                    initMap(bundle, 20.0F, null);
                                                    return;
                                                }
                                                id = com.cyrenix.yfs.R.id.tv_length;
                                            } else {
                                                id = com.cyrenix.yfs.R.id.tv_area;
                                            }
                                        } else {
                                            id = com.cyrenix.yfs.R.id.toolbar;
                                        }
                                    } else {
                                        id = com.cyrenix.yfs.R.id.rl_content;
                                    }
                                } else {
                                    id = com.cyrenix.yfs.R.id.map;
                                }
                            } else {
                                id = com.cyrenix.yfs.R.id.ll_setting;
                            }
                        } else {
                            id = com.cyrenix.yfs.R.id.ll_map_controls;
                        }
                    }
                }
            }
        }
        // The message names the first required view that was missing, using its resource entry
        // name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // screenOn stays true while the screen is resumed and is cleared in onStop.
        getService().service.screenOn = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        getService().service.screenOn = false;
    }

    @Override
    public final void initViews() {
        super.initViews();
        // These lookups succeed only after setContentView, which onCreate calls before initViews.
        this.areaText = (TextView) findViewById(com.cyrenix.yfs.R.id.tv_area);
        this.lengthText = (TextView) findViewById(com.cyrenix.yfs.R.id.tv_length);
    }

    @Override
    public final boolean canEndMeasure() {
        // An area below 0.0089 opens the small-area dialog, pauses measuring and refuses to end;
        // any larger area lets the measurement end.
        if (this.area < 0.0089d) {
            DialogHelper.createSmallAreaDialog(this, new DialogConfirmHandler(4, this), new DialogActionHandler(6, this)).show();
            pauseMeasure(false);
            return false;
        }
        return true;
    }
}
