/*
 * Runs a driven field measurement. Each drawTrack call redraws the start marker, end marker and
 * track line on aMap, shows the path length and point count, and computes an area from a
 * simplified copy of the points plus a strip derived from girth and distance. onCreate inflates
 * the layout, checks every required child view, builds the DetailPanelBinding, then calls initMap
 * and initViews. initViews opens a dialog prefilled from the MMKV key "GpsBleAreaOffset", and its
 * start button passes the entry to an n callback. onResume and onStop switch the service's
 * screenOn flag on and off.
 */
package com.cyrenix.yfs.ui.test;

import app.ui.binding.DetailPanelBinding;
import app.ui.binding.GpsStatusBinding;
import app.ui.binding.MapButtonsBinding;
import app.ui.binding.SettingsBinding;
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

import app.geo.TrackFilter;
import androidx.viewbinding.ViewBindings;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.Polyline;
import com.tencent.mmkv.MMKV;

import java.util.List;

import no.nordicsemi.android.ble.n;

public class TestCarActivity extends MeasureActivity {
    /**
     * Assigned only at the end of a successful onCreate; setSignalLevel, setSpeed and drawTrack
     * dereference it, so they depend on onCreate having completed.
     */
    public DetailPanelBinding binding;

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
        // Type 1 is also written in onCreate, so the record carries this mode's type whether or
        // not initMeasure has run.
        record.type = 1;
    }

    @Override
    public final void drawTrack(List<LatLng> latLngs) {
        // A null list leaves every overlay, both texts and the stored point list unchanged.
        if (latLngs == null) {
            return;
        }
        if (latLngs.size() > 0) {
            // Each overlay is removed before it is replaced; without this, every call would stack
            // another marker or line on the map.
            MultiPointOverlay multiPointOverlay = this.pointOverlay;
            if (multiPointOverlay != null) {
                multiPointOverlay.remove();
            }
            this.pointOverlay = MeasureOverlays.addStartPoint(aMap, latLngs.get(0));
            // With exactly one point, only the start marker and point count change; the end
            // marker, line, girth and subtitle keep their previous state.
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
                // The length is measured on the polyline's own points and stored in girth, which
                // feeds the area strip computed below.
                double dPathLength = GeoUtils.pathLength(this.trackLine.getPoints());
                this.girth = dPathLength;
                this.binding.subtitleText.setText(MeasureFormatter.format(Double.valueOf(dPathLength), "%1.2f"));
            }
            MeasureFormatter.showPointCount(this.binding.panel, latLngs.size(), true);
            if (aMap != null) {
                // The camera animates to fit every raw point, not the simplified set.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(MapActivity2.buildBounds(latLngs, 50.0d), 100));
            }
        }
        // Simplification runs even for an empty list, and the stored latLngs field is replaced by
        // the simplified points rather than the raw ones drawn above.
        List<LatLng> filteredPoints = TrackFilter.simplify(latLngs);
        this.latLngs.clear();
        this.latLngs.addAll(filteredPoints);
        // A polygon needs at least three vertices; with fewer, the area and title text keep their
        // previous values.
        if (filteredPoints.size() > 2) {
            // The offset strip along the track is added to the enclosed area
            double polygonArea = MapActivity2.getPolygonArea(filteredPoints) + MeasureOverlays.toPixels(this.girth * this.distance);
            this.area = polygonArea;
            // A negative sum is clamped to 0, so the title never shows a negative area; for
            // example, a sum of -0.4 is shown as "0.00".
            if (polygonArea < 0.0d) {
                this.area = 0.0d;
            }
            this.binding.titleText.setText(MeasureFormatter.format(Double.valueOf(this.area), "%1.2f"));
        }
        // The closure check compares the first and last raw points against the current area; each
        // hit while autoFollow2 is set raises pauseCount, and maybeShowPauseDialog decides what
        // happens next.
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
        record.type = 1;
        // The layout is inflated without a parent, so its root can be passed straight to
        // setContentView below.
        View view = getLayoutInflater().inflate(com.cyrenix.yfs.R.layout.activity_test_car, null, false);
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
                                                id = com.cyrenix.yfs.R.id.tv_length;
                                                TextView lengthView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.tv_length);
                                                if (lengthView != null) {
                                                    id = com.cyrenix.yfs.R.id.tv_offset;
                                                    TextView offsetView = ViewBindings.findChildViewById(view, com.cyrenix.yfs.R.id.tv_offset);
                                                    if (offsetView != null) {
                                                        // The cast requires the layout's top element to be a
                                                        // LinearLayout, otherwise a ClassCastException is
                                                        // thrown.
                                                        LinearLayout root = (LinearLayout) view;
                                                        this.binding = new DetailPanelBinding(root, gpsStatus, areaView, lengthView, offsetView, 1);
                                                        // The content view is set before initMap and
                                                        // initViews, so whatever they look up comes from
                                                        // this layout.
                                                        setContentView(root);
                                                        initMap(bundle, 20.0F, null);
                                                        initViews();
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
        // getResourceName turns the numeric ID into its resource entry name for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag lives on the service object that getService returns; it is true while the
        // activity is resumed and is cleared again in onStop.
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
        // The callback is built with code 13 and this activity, and is handed to the start
        // button's InputConfirmListener as the action to run on confirm.
        n startCallback = new n(13, this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because the dialog is not cancelable, back presses and outside taps do not close it;
        // only the cancel and start buttons do.
        builder.setCancelable(false);
        builder.setTitle("\u8bbe\u5907\u5230\u7530\u5757\u8fb9\u7f18\u7684\u8ddd\u79bb\uff1a");
        View dialogView = LayoutInflater.from(this).inflate(com.cyrenix.yfs.R.layout.dialog_area_offset, null);
        EditText offsetEdit = (EditText) dialogView.findViewById(com.cyrenix.yfs.R.id.et_area_offset);
        AppCompatButton cancelButton = (AppCompatButton) dialogView.findViewById(com.cyrenix.yfs.R.id.btn_cancel);
        AppCompatButton startButton = (AppCompatButton) dialogView.findViewById(com.cyrenix.yfs.R.id.btn_start);
        // When the key has never been stored, 0.2 is used; a stored value of 0 or below leaves the
        // field empty.
        double offset = MMKV.defaultMMKV().decodeDouble("GpsBleAreaOffset", 0.2);
        if (offset > 0.0d) {
            // The value is shown with one decimal, for example 1.27 becomes "1.3".
            offsetEdit.setText(MeasureFormatter.format(Double.valueOf(offset), "%1.1f"));
        }
        builder.setView(dialogView);
        // show() both displays the dialog and returns it, so both listeners receive the live
        // dialog they dismiss.
        AlertDialog dialog = builder.show();
        cancelButton.setOnClickListener(new DismissClickListener(dialog, 0));
        startButton.setOnClickListener(new InputConfirmListener(offsetEdit, this, startCallback, dialog, 0));
    }
}
