/*
 * Measures the straight-line length between marked points on an AMap map and hands the result to
 * TestResultActivity. Points come from the map centre in map mode (start and end buttons), or from
 * the phone's position otherwise (the GPS mark button, or the whole track passed to drawTrack).
 * Each change to markedPoints is followed by refreshPolyline or a direct redraw, which recomputes
 * distance and girth. onMeasureStart then copies those values into the shared record before
 * switching screens. onCreate must build binding before initViews and setMapMode run, because both
 * only touch views through it.
 */
package com.cyrenix.yfs.ui.test;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.Polyline;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.RecordEntity;

import app.callback.CallbackDispatcher;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.device.RecordSerializer;
import app.geo.GeoUtils;
import app.map.DialogActionHandler;
import app.map.DialogConfirmHandler;
import app.map.MapActivity2;
import app.measure.BaseMeasureActivity;
import app.measure.MeasureModeListener;
import app.ui.binding.GpsStatusBinding;
import app.ui.binding.MapButtonsBinding;
import app.ui.binding.MainScreenBinding;
import app.ui.binding.MarkWayDialogBinding;
import app.ui.binding.SettingsBinding;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.StringUtils;
import androidx.core.content.ContextCompat;

/**
 * Uses record, aMap, trackLine, viewModel, measuring, currentLocation and lastLocation without
 * declaring them, so they come from BaseMeasureActivity or its ancestors and are shared with its
 * logic.
 */
public class TestLengthActivity extends BaseMeasureActivity {

    /**
     * Assigned 0 in the static block at the end of the class.
     */
    public static final int INITIAL_MODE;
    /**
     * Set by refreshPolyline to the first-to-last straight-line distance, or by the map-mode end
     * click to pathLength of the two points; canEndMeasure and onMeasureStart read it.
     */
    public float distance = 0.0f;
    /**
     * Perimeter of the marked points, left at 0 until at least two points exist; onMeasureStart
     * falls back to distance when this is not positive.
     */
    public float girth = 0.0f;
    /** 已标记点列表。 */
    public ArrayList<LatLng> markedPoints;
    /**
     * One overlay for all marked points; every change removes it and builds a new one from the
     * full list instead of appending.
     */
    public MultiPointOverlay markerOverlay;
    /**
     * True when points are taken from the screen centre, false when they come from GPS fixes.
     */
    public boolean mapMode;
    /** 测量中锁定选点方式 */
    public boolean modeLocked = false;
    /** 卫星选点模式，总是 mapMode 的反面 */
    public boolean gpsMode = true;
    /**
     * Created in onCreate; setMapMode, initViews, refreshPolyline and onClick all dereference it,
     * so none of them may run before onCreate has set it.
     */
    public MainScreenBinding binding;

    public TestLengthActivity() {
        this.markedPoints = new ArrayList<>();
        this.markerOverlay = null;
        this.mapMode = false;
    }

    @Override
    public final boolean canEndMeasure() {
        // Returning false keeps the measurement running, and the dialog lets the user quit or
        // continue; for example a distance of 0.005 shows the dialog and returns false, while 0.01
        // passes.
        float f = this.distance;
        if (f < 0.01) {
            showTooShortDialog();
            return false;
        }
        return true;
    }

    @Override
    public final void drawTrack(List<LatLng> list) {
        // In GPS mode the full track replaces the marked points, so each new fix extends the
        // measured line. In map mode only centre-picked points count, so the track is drawn by
        // super but not copied here.
        super.drawTrack(list);
        if (!this.mapMode) {
            this.markedPoints.clear();
            this.markedPoints.addAll(list);
            refreshPolyline();
        }
    }

    @Override
    public final void onMeasureStart() {
        // Ends the measurement flow: it fills the record, serializes it into the intent, starts
        // the result screen and finishes this activity so it leaves the back stack.
        Intent intent = new Intent(this, (Class<?>) TestResultActivity.class);
        // Type 4 matches record.type set in onCreate.
        intent.putExtra("test_type", 4);
        intent.putExtra("current_location", this.lastLocation);
        this.record.distance = this.distance;
        // For example, two points with girth 0 store girth equal to distance, so the result never
        // carries a zero girth when a length exists.
        this.record.girth = this.girth > 0.0f ? this.girth : this.distance;
        RecordEntity recordEntity = this.record;
        if (recordEntity.startTime != null && recordEntity.endTime != null) {
            // The cast applies to the millisecond difference before dividing. For example, 90,500
            // ms gives 90 seconds. averageSpeed is zeroed whenever a duration is stored.
            recordEntity.duration = (int) (recordEntity.endTime.getTime() - this.record.startTime.getTime()) / 1000;
            this.record.averageSpeed = 0.0f;
        }
        this.record.addAllLL(this.markedPoints);
        // Stores how many points were marked, for example 2 after a map-mode start and end.
        this.record.turningPoint = this.markedPoints.size();
        // Only fills the address when the record has none and a current location is known.
        if (StringUtils.isEmpty(this.record.location) && this.currentLocation != null) {
            this.record.location = this.currentLocation.getAddress();
        }
        intent.putExtra("measure_record_entity", RecordSerializer.serialize(this.record));
        startActivity(intent);
        finish();
    }

    /**
     * 8 is View.GONE and 0 is View.VISIBLE. Map mode shows the start/end row and the centre cross,
     * and hides the GPS row, divider and perimeter; GPS mode does the reverse. gpsMode is kept as
     * the inverse of mapMode here.
     */
    public final void setMapMode(boolean z) {
        this.binding.llMarkGpsAction.setVisibility(z ? 8 : 0);
        this.binding.llMarkMapAction.setVisibility(z ? 0 : 8);
        ((TextView) this.binding.rgMarkWay.markHintText).setText(z ? "移动地图采点" : "拿着手机移动采点");
        this.binding.llMarkMapAction.setVisibility(z ? 0 : 8);
        this.binding.llMarkGpsAction.setVisibility(z ? 8 : 0);
        this.binding.vDivider.setVisibility(z ? 8 : 0);
        this.binding.llPerimeter.setVisibility(z ? 8 : 0);
        this.binding.rlMapMarkCross.setVisibility(z ? 0 : 8);
        this.mapMode = z;
        this.gpsMode = !z;
    }

    public final void showTooShortDialog() {
        // Clears the service flag before asking. The exit and continue choices are handled by
        // DialogConfirmHandler and DialogActionHandler.
        setServiceFlag(false);
        new AlertDialog.Builder(this).setTitle("测量距离太短，是否直接退出测量？").setPositiveButton("退出", new DialogConfirmHandler(5, this)).setNegativeButton("继续测量", new DialogActionHandler(7, this)).show();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // size is the index of the last point, taken before removal, so afterwards it equals the
        // remaining count. With 2 points, size 1 leaves one point, enables end, disables start and
        // keeps measuring true. With 1 point, size 0 re-enables start and sets measuring false. On
        // an empty list, size is -1, nothing is removed and the undo button becomes INVISIBLE (4).
        if (view.getId() == R.id.btn_undo_mark) {
            speak("撤销开始点");
            int size = this.markedPoints.size() - 1;
            if (size >= 0) {
                this.markedPoints.remove(size);
            }
            // The overlay is rebuilt from the remaining points, and none is added when the list is
            // now empty.
            MultiPointOverlay multiPointOverlay = this.markerOverlay;
            if (multiPointOverlay != null) {
                multiPointOverlay.remove();
            }
            if (this.markedPoints.size() > 0) {
                this.markerOverlay = MeasureOverlays.addPointOverlay(this.aMap, this.markedPoints, R.drawable.ic_mark_place2);
            }
            refreshPolyline();
            this.binding.btnUndoMark.setVisibility(size < 0 ? 4 : 0);
            this.binding.btnMarkEnd.setEnabled(size == 1);
            this.binding.btnMarkStart.setEnabled(size <= 0);
            boolean z = this.markedPoints.size() > 0;
            this.measuring = z;
            this.viewModel.setMeasuring(z);
            return;
        }
        // Neither GPS action returns after it finishes, except the too-short path, so execution
        // falls through to super.onClick at the end of the method.
        if (view.getId() == R.id.btn_mark_gps_mark || view.getId() == R.id.btn_mark_gps_end) {
            if (view.getId() == R.id.btn_mark_gps_mark && this.currentLocation != null) {
                this.markedPoints.add(new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude()));
                speak("卫星选点");
                // The first GPS point starts the timer for the record's duration.
                if (this.markedPoints.size() == 1) {
                    this.record.startTime = new Date();
                    stopService();
                }
                // 0 shows the undo button and 8 hides it.
                this.binding.btnUndoMark.setVisibility(this.markedPoints.size() > 0 ? 0 : 8);
                refreshPolyline();
                this.measuring = true;
                this.viewModel.setMeasuring(true);
            } else if (view.getId() == R.id.btn_mark_gps_end) {
                this.record.endTime = new Date();
                // The end check uses the summed path over all GPS points, not the straight
                // first-to-last distance used for display.
                if (GeoUtils.pathLength(this.markedPoints) < 0.01) {
                    showTooShortDialog();
                    return;
                }
                speak("结束测量");
                onMeasureStart();
            }
        }
        // Map-mode start and end buttons; this branch always returns, so these clicks never reach
        // super.onClick.
        if (view.getId() == R.id.btn_mark_start || view.getId() == R.id.btn_mark_end) {
            if (view.getId() == R.id.btn_mark_start) {
                this.record.startTime = new Date();
                this.measuring = true;
                this.viewModel.setMeasuring(true);
                speak("标记开始点");
                this.binding.btnMarkStart.setEnabled(false);
                this.binding.btnMarkEnd.setEnabled(true);
                this.binding.btnUndoMark.setVisibility(0);
                this.record.startTime = new Date();
            } else {
                this.record.endTime = new Date();
                speak("标记结束点");
                this.binding.btnMarkEnd.setEnabled(false);
            }
            // A point is added only in map mode, at the screen centre; in GPS mode the list is fed
            // by drawTrack instead.
            if (this.mapMode) {
                this.markedPoints.add(getScreenCenter());
            }
            if (this.markedPoints.size() > 0) {
                MultiPointOverlay multiPointOverlay2 = this.markerOverlay;
                if (multiPointOverlay2 != null) {
                    multiPointOverlay2.remove();
                }
                this.markerOverlay = MeasureOverlays.addPointOverlay(this.aMap, this.markedPoints, R.drawable.ic_mark_place2);
            }
            // Two points complete the measurement. pathLength over two points equals the single
            // segment length, so the result matches the straight line.
            if (this.markedPoints.size() == 2) {
                Polyline polyline = this.trackLine;
                if (polyline != null) {
                    polyline.remove();
                }
                Polyline drawPolyline = drawPolyline(this.markedPoints);
                this.trackLine = drawPolyline;
                this.distance = GeoUtils.pathLength(this.markedPoints);
                // Zero happens when start and end were marked at the same centre position.
                if (this.distance <= 0.0f) {
                    showTooShortDialog();
                    return;
                }
                // measuring is switched off before the base confirmEndMeasure runs.
                this.viewModel.setMeasuring(false);
                float f = this.distance;
                if (f > 0.0f) {
                    this.binding.tvLength.setText(MeasureFormatter.format(Float.valueOf(f), "%1.2f"));
                } else {
                    this.binding.tvLength.setText("- -");
                }
                speak("测量结束");
                confirmEndMeasure(null);
                return;
            }
            // The end button was pressed while only one point exists, for example when no centre
            // point was added because GPS mode is active.
            if (this.markedPoints.size() == 1 && view.getId() == R.id.btn_mark_end) {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, "结束点与开始点相同", 0).show();
                return;
            }
            return;
        }
        super.onClick(view);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Type 4 is also sent as test_type in onMeasureStart.
        this.record.type = 4;
        View inflate = getLayoutInflater().inflate(R.layout.activity_test_length, (ViewGroup) null, false);
        // i always holds the id currently being looked up, so when a lookup returns null the
        // exception at the end names that view.
        int i = R.id.btn_action;
        // btn_action, btn_pause, img_btn_open_setting, ll_length, map, rl_content and toolbar are
        // only checked for presence and are not kept in the binding.
        if ((Button) ViewBindings.findChildViewById(inflate, R.id.btn_action) != null) {
            i = R.id.btn_mark_end;
            Button button2 = ViewBindings.findChildViewById(inflate, R.id.btn_mark_end);
            if (button2 != null) {
                i = R.id.btn_mark_gps_end;
                Button button3 = ViewBindings.findChildViewById(inflate, R.id.btn_mark_gps_end);
                if (button3 != null) {
                    i = R.id.btn_mark_gps_mark;
                    Button button4 = ViewBindings.findChildViewById(inflate, R.id.btn_mark_gps_mark);
                    if (button4 != null) {
                        i = R.id.btn_mark_start;
                        Button button5 = ViewBindings.findChildViewById(inflate, R.id.btn_mark_start);
                        if (button5 != null) {
                            i = R.id.btn_pause;
                            if ((Button) ViewBindings.findChildViewById(inflate, R.id.btn_pause) != null) {
                                i = R.id.btn_undo_mark;
                                Button button7 = ViewBindings.findChildViewById(inflate, R.id.btn_undo_mark);
                                if (button7 != null) {
                                    i = R.id.img_btn_open_setting;
                                    if ((ImageButton) ViewBindings.findChildViewById(inflate, R.id.img_btn_open_setting) != null) {
                                        i = R.id.ll_gps_status;
                                        View y = ViewBindings.findChildViewById(inflate, R.id.ll_gps_status);
                                        if (y != null) {
                                            GpsStatusBinding a = GpsStatusBinding.bind(y);
                                            i = R.id.ll_length;
                                            if ((LinearLayout) ViewBindings.findChildViewById(inflate, R.id.ll_length) != null) {
                                                i = R.id.ll_map_controls;
                                                View y2 = ViewBindings.findChildViewById(inflate, R.id.ll_map_controls);
                                                if (y2 != null) {
                                                    // The map controls and settings sections are bound
                                                    // only to validate their children; the returned
                                                    // bindings are discarded.
                                                    MapButtonsBinding.bind(y2);
                                                    i = R.id.ll_mark_gps_action;
                                                    LinearLayout linearLayout2 = ViewBindings.findChildViewById(inflate, R.id.ll_mark_gps_action);
                                                    if (linearLayout2 != null) {
                                                        i = R.id.ll_mark_map_action;
                                                        LinearLayout linearLayout3 = ViewBindings.findChildViewById(inflate, R.id.ll_mark_map_action);
                                                        if (linearLayout3 != null) {
                                                            i = R.id.ll_perimeter;
                                                            LinearLayout linearLayout4 = ViewBindings.findChildViewById(inflate, R.id.ll_perimeter);
                                                            if (linearLayout4 != null) {
                                                                i = R.id.ll_setting;
                                                                View y3 = ViewBindings.findChildViewById(inflate, R.id.ll_setting);
                                                                if (y3 != null) {
                                                                    SettingsBinding.bind(y3);
                                                                    i = R.id.map;
                                                                    if ((MapView) ViewBindings.findChildViewById(inflate, R.id.map) != null) {
                                                                        i = R.id.rg_mark_way;
                                                                        View y4 = ViewBindings.findChildViewById(inflate, R.id.rg_mark_way);
                                                                        if (y4 != null) {
                                                                            MarkWayDialogBinding a4 = MarkWayDialogBinding.bind(y4);
                                                                            i = R.id.rl_content;
                                                                            if ((RelativeLayout) ViewBindings.findChildViewById(inflate, R.id.rl_content) != null) {
                                                                                i = R.id.rl_map_mark_cross;
                                                                                RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(inflate, R.id.rl_map_mark_cross);
                                                                                if (relativeLayout2 != null) {
                                                                                    i = R.id.toolbar;
                                                                                    if ((Toolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar) != null) {
                                                                                        i = R.id.tv_length;
                                                                                        TextView textView = ViewBindings.findChildViewById(inflate, R.id.tv_length);
                                                                                        if (textView != null) {
                                                                                            i = R.id.tv_perimeter;
                                                                                            TextView textView2 = ViewBindings.findChildViewById(inflate, R.id.tv_perimeter);
                                                                                            if (textView2 != null) {
                                                                                                i = R.id.v_divider;
                                                                                                View y5 = ViewBindings.findChildViewById(inflate, R.id.v_divider);
                                                                                                if (y5 != null) {
                                                                                                    // The layout root must be a LinearLayout, or this
                                                                                                    // cast throws ClassCastException.
                                                                                                    LinearLayout root = (LinearLayout) inflate;
                                                                                                    MainScreenBinding mainScreenBinding = new MainScreenBinding(root, button2, button3, button4, button5, button7, a, linearLayout2, linearLayout3, linearLayout4, a4, relativeLayout2, textView, textView2, y5);
                                                                                                    this.binding = mainScreenBinding;
                                                                                                    // Content is set before initViews and initMap so
                                                                                                    // that findViewById and the map view can resolve.
                                                                                                    setContentView(root);
                                                                                                    Button actionButton = (Button) findViewById(R.id.btn_action);
                                                                                                    TextView lengthView = (TextView) findViewById(R.id.tv_length);
                                                                                                    initViews();
                                                                                                    initMap(bundle, 20.0f, null);
                                                                                                    return;
                                                                                                }
                                                                                            } else {
                                                                                                i = R.id.tv_perimeter;
                                                                                            }
                                                                                        } else {
                                                                                            i = R.id.tv_length;
                                                                                        }
                                                                                    } else {
                                                                                        i = R.id.toolbar;
                                                                                    }
                                                                                } else {
                                                                                    i = R.id.rl_map_mark_cross;
                                                                                }
                                                                            } else {
                                                                                i = R.id.rl_content;
                                                                            }
                                                                        } else {
                                                                            i = R.id.rg_mark_way;
                                                                        }
                                                                    } else {
                                                                        i = R.id.map;
                                                                    }
                                                                } else {
                                                                    i = R.id.ll_setting;
                                                                }
                                                            } else {
                                                                i = R.id.ll_perimeter;
                                                            }
                                                        } else {
                                                            i = R.id.ll_mark_map_action;
                                                        }
                                                    } else {
                                                        i = R.id.ll_mark_gps_action;
                                                    }
                                                } else {
                                                    i = R.id.ll_map_controls;
                                                }
                                            } else {
                                                i = R.id.ll_length;
                                            }
                                        }
                                    } else {
                                        i = R.id.img_btn_open_setting;
                                    }
                                } else {
                                    i = R.id.btn_undo_mark;
                                }
                            } else {
                                i = R.id.btn_pause;
                            }
                        } else {
                            i = R.id.btn_mark_start;
                        }
                    } else {
                        i = R.id.btn_mark_gps_mark;
                    }
                } else {
                    i = R.id.btn_mark_gps_end;
                }
            } else {
                i = R.id.btn_mark_end;
            }
        }
        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override // app.measure.BaseMeasureActivity
    public final void initViews() {
        // super runs first so the base views are ready before this screen's buttons are styled.
        super.initViews();
        this.binding.btnMarkGpsMark.setEnabled(true);
        this.binding.btnMarkGpsMark.setBackgroundColor(getResources().getColor(R.color.btn_bg_start));
        this.binding.btnMarkGpsMark.setText(R.string.btn_mark_point);
        Drawable a = ContextCompat.getDrawable(this, R.drawable.ic_white_location_on_24);
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds must be set
        // first or the icon is drawn with zero size.
        a.setBounds(0, 0, a.getMinimumWidth(), a.getMinimumHeight());
        this.binding.btnMarkGpsMark.setCompoundDrawables(null, null, a, null);
        MeasureFormatter.setMeasuringStyle(this, this.binding.btnMarkGpsEnd);
        ((RadioGroup) this.binding.rgMarkWay.markWayGroup).check(this.mapMode ? R.id.rb_map : R.id.rb_gps);
        // Brings the visibility of all mode-dependent views in line with the current mapMode.
        setMapMode(this.mapMode);
        ((RadioGroup) this.binding.rgMarkWay.markWayGroup).setOnCheckedChangeListener(new MeasureModeListener(this, 0));
        this.binding.btnMarkStart.setOnClickListener(this);
        this.binding.btnMarkEnd.setOnClickListener(this);
        // End stays disabled until the start click enables it.
        this.binding.btnMarkEnd.setEnabled(false);
        this.binding.btnUndoMark.setOnClickListener(this);
        this.binding.btnMarkGpsMark.setOnClickListener(this);
        this.binding.btnMarkGpsEnd.setOnClickListener(this);
        // The observer is bound to this activity's lifecycle and stops receiving measureState
        // updates once the activity is destroyed.
        this.viewModel.measureState.observe(this, new CallbackDispatcher(20, this));
    }

    public final void refreshPolyline() {
        // The line is always removed and redrawn, but distance, girth and the labels change only
        // when more than one point exists. After an undo down to one point they keep their
        // previous values.
        Polyline polyline = this.trackLine;
        if (polyline != null) {
            polyline.remove();
        }
        this.trackLine = drawPolyline(this.markedPoints);
        if (this.markedPoints.size() > 1) {
            // Straight line from the first to the last point, ignoring the points in between. For
            // example, A→B→C with A to C 100 m gives 100 even if the route through B is 140; girth
            // covers the whole perimeter.
            float calculateLineDistance = AMapUtils.calculateLineDistance(this.markedPoints.get(0), this.markedPoints.get(this.markedPoints.size() - 1));
            this.distance = calculateLineDistance;
            this.girth = GeoUtils.perimeterLength(this.markedPoints);
            // Non-positive values show "- -" instead of a number formatted to two decimals.
            if (calculateLineDistance > 0.0f) {
                this.binding.tvLength.setText(MeasureFormatter.format(Float.valueOf(calculateLineDistance), "%1.2f"));
            } else {
                this.binding.tvLength.setText("- -");
            }
            float f = this.girth;
            if (f > 0.0f) {
                this.binding.tvPerimeter.setText(MeasureFormatter.format(Float.valueOf(f), "%1.2f"));
            } else {
                this.binding.tvPerimeter.setText("- -");
            }
            // The count comes from the drawn line's points; the last argument is true in GPS mode.
            MeasureFormatter.showPointCount(this.binding.llGpsStatus, this.trackLine.getPoints().size(), !this.mapMode);
            AMap aMap = this.aMap;
            if (aMap != null) {
                // buildBounds receives girth divided by the point count divided by 50; for example
                // girth 300 with 3 points gives 2.0. 100 is the pixel padding newLatLngBounds
                // leaves around the bounds.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(MapActivity2.buildBounds(this.trackLine.getPoints(), (this.girth / this.markedPoints.size()) / 50.0d), 100));
            }
        }
    }

    static {
        // The only assignment of the constant; nothing else in this class reads it.
        INITIAL_MODE = 0;
    }
}
