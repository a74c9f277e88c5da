/*
 * Runs a driven measurement where the worked area comes from a machine width. Each drawTrack call
 * redraws the start and end markers and the track line, and shows the path length and point count.
 * It drops nearby points, offsets the rest by distance, and takes a concave hull whose polygon
 * area, less a circle of radius distance, becomes the area. onCreate checks every required view,
 * builds the SummaryPanelBinding, initializes the map and views, then clears autoFollow2.
 * initViews asks for the width in a dialog prefilled from the MMKV key "car_width".
 */
package com.cyrenix.yfs.ui.test;

import app.ui.binding.GpsStatusBinding;
import app.ui.binding.MapButtonsBinding;
import app.ui.binding.SettingsBinding;
import app.ui.binding.SummaryPanelBinding;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import dialogs.InputConfirmListener;
import dialog.DismissClickListener;
import app.geo.GeoUtils;
import app.map.MapActivity2;
import app.measure.MeasureActivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import androidx.viewbinding.ViewBindings;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.Polyline;
import com.tencent.mmkv.MMKV;

import java.util.List;

import no.nordicsemi.android.ble.n;

public class TestCarAutoActivity extends MeasureActivity {
    /**
     * Set only once onCreate has found every required view; setSignalLevel, setSpeed and drawTrack
     * all dereference it.
     */
    public SummaryPanelBinding binding;

    @Override
    public final void setSignalLevel(int level) {
        showSignalLevel(this.binding.panel, level);
    }

    @Override
    public final void setSpeed(double speed) {
        MeasureActivity.showSpeed(this.binding.panel, speed);
    }

    @Override
    public final void initMeasure() {
        // Type 2 is also set in onCreate, so the record has it regardless of when initMeasure
        // runs.
        record.type = 2;
    }

    @Override
    public final void drawTrack(List<LatLng> latLngs) {
        if (latLngs == null) {
            // A null list changes nothing: overlays, texts and the stored points stay as they
            // were.
            return;
        }
        if (latLngs.size() > 0) {
            // The previous start marker is removed first so repeated calls do not pile up markers
            // on the map.
            MultiPointOverlay multiPointOverlay = this.pointOverlay;
            if (multiPointOverlay != null) {
                multiPointOverlay.remove();
            }
            this.pointOverlay = MeasureOverlays.addStartPoint(aMap, latLngs.get(0));
            // A single point only moves the start marker and updates the point count; the line,
            // end marker, girth and value text keep earlier state.
            if (latLngs.size() > 1) {
                MultiPointOverlay multiPointOverlay2 = this.lastPointOverlay;
                if (multiPointOverlay2 != null) {
                    multiPointOverlay2.remove();
                }
                this.lastPointOverlay = MeasureOverlays.addEndPoint(aMap, latLngs.get(latLngs.size() - 1));
                Polyline polyline = this.trackLine;
                if (polyline != null) {
                    polyline.remove();
                }
                this.trackLine = MeasureOverlays.addPolyline(aMap, latLngs);
                // The length is taken from the polyline's points and kept in girth; this mode does
                // not use girth in its area, which comes from the hull below.
                double dPathLength = GeoUtils.pathLength(this.trackLine.getPoints());
                this.girth = dPathLength;
                this.binding.valueText.setText(MeasureFormatter.format(Double.valueOf(dPathLength), "%1.2f"));
            }
            MeasureFormatter.showPointCount(this.binding.panel, latLngs.size(), true);
            if (aMap != null) {
                // The camera animates to fit every raw point.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(MapActivity2.buildBounds(latLngs, 50.0d), 100));
            }
        }
        // The stored latLngs field keeps the de-duplicated points, not the offset ones used for
        // the hull.
        List<LatLng> listRemoveNearbyPoints = GeoUtils.removeNearbyPoints(latLngs);
        this.latLngs.clear();
        this.latLngs.addAll(listRemoveNearbyPoints);
        // Every point is offset by distance before hulling, so the hull outlines the swept width
        // rather than the centre line.
        List<LatLng> listConcaveHull = GeoUtils.concaveHull(GeoUtils.offsetAllPoints(listRemoveNearbyPoints, this.distance), 35.0d);
        // Fewer than three hull vertices cannot enclose an area, so the area and title keep their
        // previous values.
        if (listConcaveHull.size() > 2) {
            double polygonArea = MapActivity2.getPolygonArea(listConcaveHull);
            double d = this.distance;
            // The round caps of the offset outline (a circle of the width's radius) are taken off
            this.area = polygonArea - (d > 0.0d ? MeasureOverlays.toPixels(Math.pow(d, 2.0d) * 3.141592653589793d) : 0.0d);
            // Subtracting the circle can push a small area below zero, which is clamped to 0
            // before display.
            if (this.area < 0.0d) {
                this.area = 0.0d;
            }
            this.binding.titleText.setText(MeasureFormatter.format(Double.valueOf(this.area), "%1.2f"));
        }
        // The closure check uses the first and last raw points; it only counts while autoFollow2
        // is set, and onCreate clears that flag.
        if (latLngs.size() > 1) {
            LatLng latLng = latLngs.get(0);
            LatLng latLng2 = latLngs.get(latLngs.size() - 1);
            if (autoFollow2 && MeasureOverlays.isTooClose(latLng, latLng2, this.area)) {
                pauseCount++;
                maybeShowPauseDialog();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        record.type = 2;
        // The layout is inflated without a parent, so the root can be used directly as the content
        // view.
        View view = getLayoutInflater().inflate(com.cyrenix.yfs.R.layout.activity_test_car_auto, null, false);
        // Each required child view is checked in turn; the last checked ID names the missing one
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
                        id = com.cyrenix.yfs.R.id.ll_map_controls;
                        View mapControlsView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.ll_map_controls);
                        if (mapControlsView != null) {
                            MapButtonsBinding.bind(mapControlsView);
                            id = com.cyrenix.yfs.R.id.ll_setting;
                            View settingView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.ll_setting);
                            if (settingView != null) {
                                SettingsBinding.bind(settingView);
                                id = com.cyrenix.yfs.R.id.map;
                                if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.map) != null) {
                                    id = com.cyrenix.yfs.R.id.rl_content;
                                    if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.rl_content) != null) {
                                        id = com.cyrenix.yfs.R.id.toolbar;
                                        if (ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.toolbar) != null) {
                                            id = com.cyrenix.yfs.R.id.tv_area;
                                            TextView areaView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.tv_area);
                                            if (areaView != null) {
                                                id = com.cyrenix.yfs.R.id.tv_car_width;
                                                TextView carWidthView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.tv_car_width);
                                                if (carWidthView != null) {
                                                    id = com.cyrenix.yfs.R.id.tv_length;
                                                    TextView lengthView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.tv_length);
                                                    if (lengthView != null) {
                                                        // The layout's top element must be a LinearLayout
                                                        // for this cast to succeed.
                                                        LinearLayout root = (LinearLayout) view;
                                                        this.binding = new SummaryPanelBinding(root, gpsStatus, areaView, carWidthView, lengthView);
                                                        setContentView(root);
                                                        initMap(bundle, 20.0F, null);
                                                        initViews();
                                                        // autoFollow2 is cleared after initViews, so the
                                                        // closure check in drawTrack stays off unless
                                                        // something later sets it again.
                                                        autoFollow2 = false;
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message carries the resource entry name of the ID that failed the lookup.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void initViews() {
        super.initViews();
        // The callback is built with code 14 and this activity, and runs through the start
        // button's InputConfirmListener.
        n startCallback = new n(14, this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A non-cancelable dialog forces a choice through the cancel or start button.
        builder.setCancelable(false);
        builder.setTitle("\u8bbe\u7f6e\u519c\u673a\u5177\u7684\u603b\u5bbd\u5ea6\uff1a");
        View dialogView = LayoutInflater.from(this).inflate(com.cyrenix.yfs.R.layout.dialog_car_width, null);
        EditText widthEdit = (EditText) dialogView.findViewById(com.cyrenix.yfs.R.id.et_car_width);
        AppCompatButton cancelButton = (AppCompatButton) dialogView.findViewById(com.cyrenix.yfs.R.id.btn_cancel);
        AppCompatButton startButton = (AppCompatButton) dialogView.findViewById(com.cyrenix.yfs.R.id.btn_start);
        // When "car_width" has never been stored, 2.8 is shown; a stored value of 0 or below
        // leaves the field empty.
        double carWidth = MMKV.defaultMMKV().decodeDouble("car_width", 2.8);
        if (carWidth > 0.0d) {
            // The width is shown with one decimal, so 2.8 appears as "2.8" and 3.25 as "3.3".
            widthEdit.setText(MeasureFormatter.format(Double.valueOf(carWidth), "%1.1f"));
        }
        builder.setView(dialogView);
        AlertDialog dialog = builder.show();
        // The listeners get mode arguments 1 and 2 here, where the other dialog uses 0 for both;
        // the dialog is passed so they can dismiss it.
        cancelButton.setOnClickListener(new DismissClickListener(dialog, 1));
        startButton.setOnClickListener(new InputConfirmListener(widthEdit, this, startCallback, dialog, 2));
    }
}
