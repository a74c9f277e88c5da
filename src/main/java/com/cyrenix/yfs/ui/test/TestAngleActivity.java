/*
 * Slope measuring screen. It asks for the slope first, then redraws the walked track on each
 * update, recomputing the perimeter and the slope-corrected area. Once the track closes on itself
 * it offers to finish. onMeasureStart copies the last computed values into the record and opens
 * TestResultActivity.
 */
package com.cyrenix.yfs.ui.test;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.R;

import java.util.List;

import app.auth.SessionPrefs;
import app.device.AppConstants;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.device.RecordSerializer;
import app.dialog.CountdownHelper;
import app.geo.GeoUtils;
import app.geo.TrackFilter;
import app.map.DialogConfirmHandler;
import app.map.MapActivity2;
import app.measure.AngleDialogCancelListener;
import app.measure.AngleDialogConfirmListener;
import app.measure.BaseMeasureActivity;
import dialogs.InputConfirmListener;

/**
 * 坡地测量，记录类型 3：先输入坡度，再沿田块边缘行走。面积为轨迹围成的面积除以坡度的余弦，
 * 再减去周长 × 0.25 米的边，与服务在后台自动结束时的算法相同。
 */
public class TestAngleActivity extends BaseMeasureActivity {
    /** 坡度（度） */
    public float slope = 0.0f;
    public TextView slopeText;
    public TextView areaText;
    public TextView lengthText;
    public float area = 0.0f;
    public float girth = 0.0f;
    /** 起点终点相近的次数；第二次时弹出结束框，warningShown 使其只弹一次 */
    public int warningCount = 0;
    public boolean warningShown = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Type 3 is set on the record before anything else, so everything later saved or sent
        // carries the slope type.
        this.record.type = 3;
        setContentView(R.layout.activity_test_angle);
        initViews();
        initMap(bundle, 20.0F, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancellable, so Back cannot close it; the user must confirm a slope or
        // press cancel.
        builder.setCancelable(false);
        builder.setTitle("请输入坡度（度）：");
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_slope, null);
        EditText slopeInput = dialogView.findViewById(R.id.et_slope);
        builder.setView(dialogView);
        // No listener is given here, because a button with a builder listener always closes the
        // dialog. The real listener is attached after show, so invalid input leaves the dialog
        // open.
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.setNegativeButton(R.string.dialog_cancel, new DialogConfirmHandler(2, new AngleDialogCancelListener(this, 0)));
        AlertDialog dialog = builder.show();
        // Kind 1 makes InputConfirmListener store nothing in MMKV; the value only goes to the
        // confirm callback.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new InputConfirmListener(slopeInput, this, new AngleDialogConfirmListener(this, 0), dialog, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // While the screen is seen, the service leaves closing the loop to the user.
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
        this.areaText = findViewById(R.id.tv_area);
        this.lengthText = findViewById(R.id.tv_length);
        this.slopeText = findViewById(R.id.tv_slope);
    }

    @Override
    public final void drawTrack(List<LatLng> latLngs) {
        super.drawTrack(latLngs);
        // With fewer than two points no line is drawn, and area and girth keep their earlier
        // values.
        if (latLngs == null || latLngs.size() < 2) {
            return;
        }
        // The old line is removed first, so only one track polyline exists at a time.
        if (this.trackLine != null) {
            this.trackLine.remove();
        }
        this.trackLine = drawPolyline(latLngs);
        this.girth = GeoUtils.pathLength(latLngs);
        this.lengthText.setText(MeasureFormatter.format(this.girth, "%1.2f"));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapActivity2.buildBounds(latLngs, 10.0d), 100));
        // Area uses the simplified boundary, while girth uses every raw point.
        List<LatLng> boundary = TrackFilter.simplify(latLngs);
        if (boundary.size() > 2) {
            // Worked: with a slope of 30, cos is about 0.866, so a flat area of 1000 becomes about
            // 1154.7 before the edge deduction.
            this.area = (float) (MapActivity2.getPolygonArea(boundary) / Math.abs(Math.cos(Math.toRadians(this.slope)))
                    - MeasureOverlays.toPixels(this.girth * 0.25d));
            // The area is clamped at zero, so a small or thin track cannot report a negative area.
            if (this.area < 0.0f) {
                this.area = 0.0f;
            }
            this.areaText.setText(MeasureFormatter.format(this.area, "%1.2f"));
            // This check runs on every update. warningCount therefore counts updates whose ends
            // lie close together, not separate closings.
            if (MeasureOverlays.isTooClose(latLngs.get(0), latLngs.get(latLngs.size() - 1), this.area)) {
                this.warningCount++;
                if (!this.warningShown && this.warningCount > 1) {
                    new CountdownHelper(this, new AngleDialogConfirmListener(this, 1), new AngleDialogCancelListener(this, 1)).show();
                    // Measuring is paused while the countdown dialog asks the user.
                    pauseMeasure(false);
                    this.warningShown = true;
                }
            }
        }
    }

    @Override
    public final boolean canEndMeasure() {
        // Ending is allowed only while checkSlopeReached reports false for the current area.
        return !checkSlopeReached(this.area);
    }

    @Override
    public final void onMeasureStart() {
        // Every result field comes from the last drawTrack pass, so the record holds the values
        // shown on screen.
        this.record.duration = AppConstants.calculateDuration(this.record);
        this.record.area = this.area;
        this.record.areaUnit = "亩";
        this.record.girth = this.girth;
        this.record.slope = this.slope;
        this.record.unitPrice = SessionPrefs.getPrice();
        this.record.unitPriceUnit = "元/亩";
        // Worked: a price of 50 and an area of 2.5 give a total of 125.
        this.record.totalPrice = SessionPrefs.getPrice() * this.area;
        Intent intent = new Intent(this, TestResultActivity.class);
        intent.putExtra("test_type", 3);
        intent.putExtra("current_location", this.currentLocation);
        // The record is sent as serialized text under measure_record_entity, together with test
        // type 3 and the current location.
        intent.putExtra("measure_record_entity", RecordSerializer.serialize(this.record));
        startActivity(intent);
    }
}
