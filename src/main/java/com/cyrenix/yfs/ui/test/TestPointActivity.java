/*
 * Measures a plot by marking its corners one at a time, either at the map centre under a cross or
 * at the current GPS fix, as chosen by a radio group. Each click clears the overlays with
 * resetDisplay, then redraws the markers, line, polygon and numbers from the points list, which
 * alone defines the shape. Ending needs at least two points and a passing slope check.
 * onMeasureStart then copies the points, area and length into the record and opens the result
 * screen.
 */
package com.cyrenix.yfs.ui.test;

import app.map.MapActivity2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.cyrenix.yfs.R;

import app.auth.SessionPrefs;
import app.callback.CallbackDispatcher;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.device.RecordSerializer;
import app.geo.GeoUtils;
import app.measure.BaseMeasureActivity;
import app.measure.MeasureModeListener;

import java.util.ArrayList;
import java.util.Date;

import app.ui.binding.GpsStatusBinding;
import app.ui.binding.MapButtonsBinding;
import app.ui.binding.MarkWayDialogBinding;
import app.ui.binding.SettingsBinding;
import app.ui.binding.ToolbarBinding;

/**
 * 描点测量类型
 */
public class TestPointActivity extends BaseMeasureActivity {

    public static final int DEFAULT_MODE = 0;

    public ToolbarBinding binding;

    /**
     * true takes points from the map centre, false from the GPS fix; setMarkMode keeps autoFollow
     * opposite to it.
     */
    public boolean mapMarking = false;
    /** 测量中锁定选点方式 */
    public boolean modeLocked = false;
    public TextView areaView;
    public TextView lengthView;
    public TextView pointCountView;

    public float totalLength = 0;
    public float totalArea = 0;
    /**
     * Marked corners in order; undo removes the last one, and every total and overlay is
     * recomputed from this list.
     */
    public ArrayList<LatLng> points = new ArrayList<>();

    public MultiPointOverlay pointsOverlay;
    public Polygon areaPolygon = null;
    public Polyline linePolyline = null;

    /**
     * Marks, undoes or ends, then, for every view except the end button, redraws everything from
     * points. With no points, measuring is switched off. thirdButton shows once a point exists,
     * and firstButton is enabled only from three points on. Example: after two marks the length is
     * shown, but the area stays at the placeholder and firstButton stays disabled.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_mark_point) {
            if (mapMarking) {
                // 在地图上取点
                LatLng ll = getScreenCenter();
                points.add(ll);
                speak("地图选点");
            } else {
                // 在GPS处取点
                if (getGpsLatLng() != null) {
                    // Without a GPS fix no point is added, but the display is still cleared and
                    // redrawn below.
                    points.add(getGpsLatLng());
                    speak("卫星选点");

                    // 调整地图视野范围，包含所有点
                    if (aMap != null) {
                        // Only GPS marks move the camera; map marks come from the centre the user
                        // has already panned to.
                        LatLngBounds bounds = MapActivity2.buildBounds(points, 20.0);
                        aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    }
                }
            }
            resetDisplay();
        } else if (v.getId() == R.id.btn_undo_mark) {
            // Undo on an empty list only redraws.
            int idx = points.size() - 1;
            if (idx >= 0) {
                points.remove(idx);
                speak("撤销采点");
            }
            resetDisplay();
        } else if (v.getId() == R.id.btn_end_test) {
            // Fewer than two points is refused aloud; the slope check uses totalArea, which stays
            // 0 below three points.
            if (points.size() < 2) {
                speak("采点数不足");
                return;
            }
            if (checkSlopeReached(totalArea)) {
                return;
            }


            confirmEndMeasure(null);
            return;
        } else {
            resetDisplay();
        }

        // Timing starts at the first point; undoing back to one point restarts it.
        if (points.size() == 1) {
            record.startTime = new Date();
        }
        if (points.size() > 0) {
            pointCountView.setText(MeasureFormatter.format(points.size(), "%s"));

            measuring = true;
            viewModel.setMeasuring(true);

            // resetDisplay removed the previous overlays, so these calls add fresh ones rather
            // than stacking them.
            pointsOverlay = MeasureOverlays.addPointOverlay(aMap, points, R.drawable.ic_mark_place2);

            if (points.size() > 1) {
                linePolyline = drawPolyline(points);
            }

            if (points.size() > 2) {
                // 勾绘多边形
                areaPolygon = MeasureOverlays.addPolygon(aMap, points, 8,
                        R.color.polygon_line, R.color.polygon_area);
                // Area exists only from three points; below that, totalArea keeps the 0 set by
                // resetDisplay.
                totalArea = MapActivity2.getPolygonArea(points);
                areaView.setText(MeasureFormatter.format(totalArea, "%1.2f"));
            }

            if (points.size() > 1) {
                // 计算所采集的点所连成的线的长度
                totalLength = GeoUtils.perimeterLength(points);
                lengthView.setText(MeasureFormatter.format(totalLength, "%1.2f"));
            }
        } else {
            measuring = false;
            viewModel.setMeasuring(false);
        }
        binding.thirdButton.setVisibility(points.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.firstButton.setEnabled(points.size() > 2);
        // Reached for every view except the end button, which returned earlier.
        super.onClick(v);
    }

    /**
     * 设置是否在地图上取点的模式
     *
     * @param enable 为True的话则在地图上取点，地图中心会添加一个十字光标
     */
    public final void setMarkMode(boolean enable) {
        ((TextView) binding.toolPanel.markHintText).setText(enable ? "移动地图采点" : "拿着手机移动采点");
        // The content layout shows only while marking on the map, and autoFollow is set opposite
        // to enable.
        binding.contentLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        binding.contentLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        mapMarking = enable;
        autoFollow = !enable;
    }

    /**
     * 清除地图上的取点并重置显示的数值
     */
    public final void resetDisplay() {
        // Clears overlays and shows placeholders; only totalArea is zeroed, and totalLength keeps
        // its last value until a redraw with two or more points.
        if (linePolyline != null) {
            linePolyline.remove();
        }
        if (areaPolygon != null) {
            areaPolygon.remove();
        }
        if (pointsOverlay != null) {
            pointsOverlay.remove();
        }
        totalArea = 0;
        String naString = getString(R.string.value_placeholder);
        areaView.setText(naString);
        lengthView.setText(naString);
        pointCountView.setText(naString);
    }

    @Override
    public final boolean canEndMeasure() {
        // Ending is blocked whenever checkSlopeReached is true for the current area.
        return !checkSlopeReached(totalArea);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 5 marks a point-marking record, matching test_type in onMeasureStart.
        record.type = 5;

        // Inflated without a parent; it is attached with setContentView only after every required
        // view is found.
        View root = getLayoutInflater().inflate(R.layout.activity_test_point, null, false);
        // 逐个查找布局中的控件，缺少任何一个都抛出异常
        int missingId;
        // Each step stores its id in missingId before searching, so a break leaves the first
        // missing view's id for the exception below.
        lookup:
        {
            missingId = R.id.btn_end_test;
            Button endTestButton = ViewBindings.findChildViewById(root, missingId);
            if (endTestButton == null) {
                break lookup;
            }
            missingId = R.id.btn_mark_point;
            Button markPointButton = ViewBindings.findChildViewById(root, missingId);
            if (markPointButton == null) {
                break lookup;
            }
            missingId = R.id.btn_undo_mark;
            Button undoMarkButton = ViewBindings.findChildViewById(root, missingId);
            if (undoMarkButton == null) {
                break lookup;
            }
            missingId = R.id.img_btn_open_setting;
            if ((ImageButton) ViewBindings.findChildViewById(root, missingId) == null) {
                break lookup;
            }
            missingId = R.id.ll_gps_status;
            View gpsStatusView = ViewBindings.findChildViewById(root, missingId);
            if (gpsStatusView == null) {
                break lookup;
            }
            GpsStatusBinding.bind(gpsStatusView);
            missingId = R.id.ll_map_controls;
            View mapControlsView = ViewBindings.findChildViewById(root, missingId);
            if (mapControlsView == null) {
                break lookup;
            }
            MapButtonsBinding.bind(mapControlsView);
            missingId = R.id.ll_setting;
            View settingView = ViewBindings.findChildViewById(root, missingId);
            if (settingView == null) {
                break lookup;
            }
            SettingsBinding.bind(settingView);
            missingId = R.id.map;
            if ((MapView) ViewBindings.findChildViewById(root, missingId) == null) {
                break lookup;
            }
            missingId = R.id.rg_mark_way;
            View markWayView = ViewBindings.findChildViewById(root, missingId);
            if (markWayView == null) {
                break lookup;
            }
            MarkWayDialogBinding markWayBinding = MarkWayDialogBinding.bind(markWayView);
            missingId = R.id.rl_content;
            if ((RelativeLayout) ViewBindings.findChildViewById(root, missingId) == null) {
                break lookup;
            }
            missingId = R.id.rl_map_mark_cross;
            RelativeLayout markCrossLayout = ViewBindings.findChildViewById(root, missingId);
            if (markCrossLayout == null) {
                break lookup;
            }
            missingId = R.id.toolbar;
            if ((Toolbar) ViewBindings.findChildViewById(root, missingId) == null) {
                break lookup;
            }
            missingId = R.id.tv_area;
            TextView areaText = ViewBindings.findChildViewById(root, missingId);
            if (areaText == null) {
                break lookup;
            }
            missingId = R.id.tv_length;
            TextView lengthText = ViewBindings.findChildViewById(root, missingId);
            if (lengthText == null) {
                break lookup;
            }
            missingId = R.id.tv_point;
            TextView pointText = ViewBindings.findChildViewById(root, missingId);
            if (pointText == null) {
                break lookup;
            }

            // The layout root must be a LinearLayout, or this cast fails.
            LinearLayout rootLayout = (LinearLayout) root;
            binding = new ToolbarBinding(rootLayout, endTestButton, markPointButton, undoMarkButton, markWayBinding,
                    markCrossLayout, areaText, lengthText, pointText);
            // initViews reads binding, so it must run after binding is created.
            setContentView(rootLayout);
            initViews();
            initMap(savedInstanceState, 20.0F, null);
            return;
        }
        // Reached only through a break; the message names the missing view's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    /**
     * Maps the binding's text views to area, length and point count, and registers this activity
     * as the click listener. firstButton stays disabled until three points exist. The radio group
     * is checked to match mapMarking before the mode listener is attached, so that first check
     * does not reach the listener.
     */
    @Override
    public final void initViews() {
        super.initViews();

        areaView = binding.titleText;
        lengthView = binding.subtitleText;
        pointCountView = binding.statusText;

        binding.secondButton.setOnClickListener(this);
        binding.thirdButton.setOnClickListener(this);
        binding.firstButton.setOnClickListener(this);
        binding.firstButton.setEnabled(false);

        ((RadioGroup) binding.toolPanel.markWayGroup).check(mapMarking ? R.id.rb_map : R.id.rb_gps);
        setMarkMode(mapMarking);
        ((RadioGroup) binding.toolPanel.markWayGroup).setOnCheckedChangeListener(new MeasureModeListener(this, 1));

        viewModel.measureState.observe(this, new CallbackDispatcher(21, this));
    }

    /**
     * Copies the marked points and totals into the record and stamps endTime as now. averageSpeed
     * is fixed at 0 rather than taken from the location. The record is then serialized into the
     * intent for TestResultActivity.
     */
    @Override
    public final void onMeasureStart() {
        record.addAllLL(points);
        record.area = totalArea;
        record.areaUnit = "亩";
        record.girth = totalLength;
        record.turningPoint = points.size();
        record.endTime = new Date();
        // startTime was set at the first mark; for example, 125000 ms elapsed gives 125 seconds.
        record.duration = (int) (record.endTime.getTime() - record.startTime.getTime()) / 1000;
        record.totalPrice = totalArea * SessionPrefs.getPrice();
        record.unitPrice = SessionPrefs.getPrice();
        record.unitPriceUnit = "元/亩";
        record.averageSpeed = 0f;

        Intent intent = new Intent(this, TestResultActivity.class);
        intent.putExtra("test_type", 5);
        intent.putExtra("current_location", currentLocation);
        intent.putExtra("measure_record_entity", RecordSerializer.serialize(record));
        startActivity(intent);

    }
}
