/*
 * An Android activity that measures a strip on an AMap map from a start mark and an end mark,
 * taken either at the map centre or at the GPS position. onCreate checks that the layout has every
 * required view, builds the binding, starts the map and then shows a width dialog that cannot be
 * cancelled. Start, end and undo clicks edit markedPoints, and redrawMeasurement rebuilds every
 * overlay and the length and area texts from that list. In GPS mode drawTrack replaces the list
 * with the supplied track. onMeasureStart copies the points and results into the inherited record
 * and opens TestResultActivity.
 */
package com.cyrenix.yfs.ui.test;

import app.map.CheckedChangeListener;
import app.map.MapActivity2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.tencent.mmkv.MMKV;

import app.map.DialogConfirmHandler;
import app.dialog.DialogHelper;
import dialogs.InputConfirmListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.measure.BaseMeasureActivity;
import app.measure.WidthResultObserver;

import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.device.RecordSerializer;

import app.ui.binding.GpsStatusBinding;
import app.ui.binding.MapButtonsBinding;
import app.ui.binding.MarkWayDialogBinding;
import app.ui.binding.SettingsBinding;
import app.ui.binding.ContentBinding;

import app.auth.SessionPrefs;
import app.geo.GeoUtils;
import app.callback.CallbackDispatcher;

/**
 * record, aMap, viewModel, measuring and lastLocation are inherited from BaseMeasureActivity. This
 * class writes record.type = 6 both in onCreate and again in onMeasureStart.
 */
public class TestWidthActivity extends BaseMeasureActivity {
   public static final int NO_MODE_FLAG = 0;

   public ContentBinding binding;
   /**
    * Multiplied by the marked length to give the area, passed as the third argument to
    * equalWidthRectangle, and stored in record.distance. Nothing in this class assigns it, so it
    * stays 0 unless it is set elsewhere.
    */
   public float pixelsPerMeter = 0;
   public float lengthValue = 0;// 测量值
   public float areaValue = 0;// 面积值

   public TestWidthActivity() {
      new ArrayList<>(4);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      record.type = 6;

      // Inflated without a parent; the root is later cast to LinearLayout and becomes the content
      // view.
      View view = getLayoutInflater().inflate(R.layout.activity_test_width, null, false);
      int id;
      // 绑定布局，缺少必需控件时抛出异常
      bind:
      {
         // Each check stores its id before testing the view, so when a view is missing the break
         // leaves id naming that view and the throw after the block reports its resource name.
         id = R.id.btn_action;
         if ((Button) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }
         id = R.id.btn_mark_end;
         if ((Button) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }
         id = R.id.btn_mark_start;
         if ((Button) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }
         id = R.id.btn_pause;
         if ((Button) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }
         id = R.id.btn_undo_mark;
         if ((Button) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }
         id = R.id.img_btn_open_setting;
         if ((ImageButton) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }
         id = R.id.ll_gps_status;
         View gpsStatusView = ViewBindings.findChildViewById(view, id);
         if (gpsStatusView == null) {
            break bind;
         }
         GpsStatusBinding.bind(gpsStatusView);
         id = R.id.ll_map_controls;
         View mapControlsView = ViewBindings.findChildViewById(view, id);
         if (mapControlsView == null) {
            break bind;
         }
         MapButtonsBinding.bind(mapControlsView);
         id = R.id.ll_mark_gps_action;
         LinearLayout markGpsAction = ViewBindings.findChildViewById(view, id);
         if (markGpsAction == null) {
            break bind;
         }
         id = R.id.ll_mark_map_action;
         LinearLayout markMapAction = ViewBindings.findChildViewById(view, id);
         if (markMapAction == null) {
            break bind;
         }
         id = R.id.ll_setting;
         View settingView = ViewBindings.findChildViewById(view, id);
         if (settingView == null) {
            break bind;
         }
         SettingsBinding.bind(settingView);
         id = R.id.map;
         if ((MapView) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }
         id = R.id.rg_mark_way;
         View markWayView = ViewBindings.findChildViewById(view, id);
         if (markWayView == null) {
            break bind;
         }
         MarkWayDialogBinding markWay = MarkWayDialogBinding.bind(markWayView);
         id = R.id.rl_content;
         if ((RelativeLayout) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }
         id = R.id.rl_map_mark_cross;
         RelativeLayout mapMarkCross = ViewBindings.findChildViewById(view, id);
         if (mapMarkCross == null) {
            break bind;
         }
         id = R.id.toolbar;
         if ((Toolbar) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }
         id = R.id.tv_area;
         TextView areaView = ViewBindings.findChildViewById(view, id);
         if (areaView == null) {
            break bind;
         }
         id = R.id.tv_length;
         TextView lengthView = ViewBindings.findChildViewById(view, id);
         if (lengthView == null) {
            break bind;
         }
         id = R.id.tv_width;
         if ((TextView) ViewBindings.findChildViewById(view, id) == null) {
            break bind;
         }

         LinearLayout rootLayout = (LinearLayout) view;
         // binding must exist before initViews runs, because initViews, setMapMarkMode,
         // setLengthText and setAreaText all read it.
         binding = new ContentBinding(rootLayout, markGpsAction, markMapAction, markWay,
               mapMarkCross, areaView, lengthView);
         setContentView(rootLayout);

         initViews();
         initMap(savedInstanceState, 20.0F, null);

         CallbackDispatcher f = new CallbackDispatcher(22, this);
         WidthResultObserver resultObserver = new WidthResultObserver(this);
         int dialogStyle = DialogHelper.style;
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setCancelable(false);
         builder.setTitle("请输入宽度：");
         View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_width, null);
         EditText widthInput = (EditText) dialogView.findViewById(R.id.et_width);
         // Prefills the width field from the MMKV key et_width, falling back to 2.8 when nothing
         // is stored. A stored value of 0 or less leaves the field empty.
         double savedWidth = MMKV.defaultMMKV().decodeDouble("et_width", 2.8);
         if (savedWidth > 0.0) {
            widthInput.setText(MeasureFormatter.format(Double.valueOf(savedWidth), "%1.2f"));
         }
         builder.setView(dialogView);
         // The positive button gets a null listener here and its real InputConfirmListener only
         // after show(), so pressing OK does not close the dialog by itself. setCancelable(false)
         // also stops back presses and outside taps from closing it.
         builder.setPositiveButton(R.string.dialog_ok, null);
         builder.setNegativeButton(R.string.dialog_cancel, new DialogConfirmHandler(2, resultObserver));
         AlertDialog dialog = builder.show();
         dialog.getButton(AlertDialog.BUTTON_POSITIVE)
               .setOnClickListener(new InputConfirmListener(widthInput, this, f, dialog, 3));
         return;
      }
      // Reached only through a break in the bind block, with id set to the first missing view.
      throw new NullPointerException(
            "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public TextView widthText = null;
   public TextView lengthText = null;
   public TextView areaText = null;
   public ArrayList<LatLng> markedPoints = new ArrayList<>(2);
   public Polygon areaPolygon = null;
   public Polyline measureLine = null;
   public Polyline guideLine = null;
   public MultiPointOverlay startOverlay2 = null;
   public MultiPointOverlay endOverlay2 = null;
   public Button startButton = null;
   public Button endButton = null;
   public Button undoButton = null;
   // 地图标记方式
   public boolean mapMarkMode = false;

   @Override
   public final void initViews() {
      super.initViews();
      // Runs after setContentView, so these lookups search the inflated layout.
      widthText = findViewById(R.id.tv_width);
      lengthText = findViewById(R.id.tv_length);
      areaText = findViewById(R.id.tv_area);
      startButton = findViewById(R.id.btn_mark_start);
      endButton = findViewById(R.id.btn_mark_end);
      undoButton = findViewById(R.id.btn_undo_mark);

      if (endButton != null) {
         endButton.setOnClickListener(this);
         // The end button stays disabled until a start point exists, because the end handler reads
         // markedPoints.get(0).
         endButton.setEnabled(false);
      }
      if (startButton != null) {
         startButton.setOnClickListener(this);
      }
      if (undoButton != null) {
         undoButton.setOnClickListener(this);
      }

      // 绑定定位方式监听
      ((RadioGroup) binding.markWay.markWayGroup).check(
            mapMarkMode ? R.id.rb_map : R.id.rb_gps
      );

      // The group is checked before its listener is attached on the next line, so that first check
      // never reaches CheckedChangeListener. setMapMarkMode is therefore called directly to apply
      // the panel layout for the default GPS mode.
      setMapMarkMode(mapMarkMode);
      ((RadioGroup) binding.markWay.markWayGroup).setOnCheckedChangeListener(new CheckedChangeListener(this, 1));

      // This observer is separate from the WidthResultObserver that onCreate gives to the dialog's
      // cancel button.
      viewModel.measureState.observe(this, new WidthResultObserver(this));
   }

   /**
    * 当前标记点：地图标记时为地图中心，定位标记时为当前定位
    */
   public final LatLng currentMarkPoint() {
      return mapMarkMode ? getScreenCenter() : getGpsLatLng();
   }

   /**
    * 设置地图标记模式（地图/定位）
    * @param value true：地图标记，false：定位标记
    */
   public final void setMapMarkMode(boolean value) {
      ((TextView) binding.markWay.markHintText).setText(value ? "移动地图采点" : "拿着手机移动采点");
      // Map mode shows rightPanel and contentLayout and hides leftPanel; GPS mode does the
      // reverse.
      binding.rightPanel.setVisibility(value ? View.VISIBLE: View.GONE);
      binding.leftPanel.setVisibility(value ? View.GONE: View.VISIBLE);
      binding.contentLayout.setVisibility(value ?View.VISIBLE: View.GONE);

      // Switching mode leaves markedPoints and the overlays as they are, so a measurement already
      // in progress keeps its points.
      mapMarkMode = value;
   }

   @Override
   public void onClick(View view) {
      // Because the start button is disabled after a press, the list normally goes from empty to
      // one point here.
      if (view.getId() == R.id.btn_mark_start) { // 开始标记
         LatLng l = currentMarkPoint();
         // onMeasureStart subtracts this timestamp from endTime to get the duration.
         record.startTime = new Date();
         markedPoints.add(l);
         if (startOverlay2 != null) {
            startOverlay2.remove();
         }
         startOverlay2 = MeasureOverlays.addStartPoint(aMap, l);
         startButton.setEnabled(false);
         endButton.setEnabled(true);
      } else if (view.getId() == R.id.btn_mark_end) { // 结束标记
         // Safe only once a start point exists, which the end button's enabled state enforces.
         LatLng p1 = markedPoints.get(0);
         LatLng p2 = currentMarkPoint();
         if (endOverlay2 != null) {
            endOverlay2.remove();
         }
         endOverlay2 = MeasureOverlays.addEndPoint(aMap, p2);
         // calculateLineDistance returns metres, so this is the straight distance between the two
         // marks.
         lengthValue = AMapUtils.calculateLineDistance(p1, p2);
         // Under 0.01 m the method returns early. The end point is not added and the end button
         // stays enabled for another try, but the end marker just drawn stays on the map. The
         // map-mode sync and super.onClick are both skipped.
         if (lengthValue < 0.01) {
            Toast.makeText(this, "测量距离太短", Toast.LENGTH_LONG).show();
            return;
         }
         endButton.setEnabled(false);
         // The list now holds the start at index 0 and the end at index 1.
         markedPoints.add(p2);

         redrawMeasurement();
         confirmEndMeasure(null);

      } else if (view.getId() == R.id.btn_undo_mark) {
         // i is the index of the last point. With [A, B], i is 1: B is removed, all overlays are
         // cleared, A's start marker is redrawn and end is enabled again. With [A], i is 0 and the
         // list empties. With three or more points, which only drawTrack produces, the rest is
         // redrawn. On an empty list i is -1 and only the text reset runs.
         int i = markedPoints.size() - 1;
         if (i >= 0) {
            markedPoints.remove(i);
         }
         if (i == 1) {
            endButton.setEnabled(true);
            if (measureLine != null) {
               measureLine.remove();
            }
            if (guideLine != null) {
               guideLine.remove();
            }
            if (startOverlay2 != null) {
               startOverlay2.remove();
            }
            if (endOverlay2 != null) {
               endOverlay2.remove();
            }
            if (areaPolygon != null) {
               areaPolygon.remove();
            }
            startOverlay2 = MeasureOverlays.addStartPoint(aMap, markedPoints.get(0));
         } else if (i == 0) {
            startButton.setEnabled(true);
            endButton.setEnabled(false);
            if (startOverlay2 != null) {
               startOverlay2.remove();
            }
         } else if (i > 1) {
            redrawMeasurement();
         }
         // Every undo clears both readouts, even when a length can still be drawn.
         String ph = getString(R.string.value_placeholder);
         lengthText.setText(ph);
         areaText.setText(ph);
      }

      if (mapMarkMode) {
         measuring = markedPoints.size() > 0;
         viewModel.setMeasuring(measuring);
         undoButton.setVisibility(measuring ? View.VISIBLE : View.INVISIBLE);
         endButton.setEnabled(measuring);
      }

      // Every click reaches the base class except the too-short end case, which returns early.
      super.onClick(view);
   }

   /**
    * 重新绘制测量线
    */
   public final void redrawMeasurement() {
      // Works from the first and last points only. With one point it draws only the polyline, a
      // zero-length guide line and the start marker.
      if (markedPoints != null && markedPoints.size() >= 1) {
         LatLng p1 = markedPoints.get(0);
         LatLng p2 = markedPoints.get(markedPoints.size() - 1);
         if (guideLine != null) {
            guideLine.remove();
         }
         if (measureLine != null) {
            measureLine.remove();
         }
         if (areaPolygon != null) {
            areaPolygon.remove();
         }
         if (startOverlay2 != null) {
            startOverlay2.remove();
         }
         if (endOverlay2 != null) {
            endOverlay2.remove();
         }
         // The polyline runs through every point, while the guide line joins only the first and
         // last points, so with two points the two lines coincide.
         measureLine = drawPolyline(markedPoints);
         guideLine = MeasureOverlays.addStyledPolyline(
               aMap, Arrays.asList(p1, p2), YFSApp.instance.getResources().getColor(R.color.good), true
         );
         startOverlay2 = MeasureOverlays.addStartPoint(aMap, p1);
         if (markedPoints.size() > 1) {
            endOverlay2 = MeasureOverlays.addEndPoint(aMap, p2);
            List<LatLng> corridor = GeoUtils.equalWidthRectangle(p1, p2, pixelsPerMeter);
            areaPolygon = MeasureOverlays.addPolygon(aMap, corridor, 8, R.color.polygon_line, R.color.polygon_area);
            lengthValue = AMapUtils.calculateLineDistance(p1, p2);
            setLengthText(lengthValue);
            // Area is length times pixelsPerMeter, passed through MeasureOverlays.toPixels.
            areaValue = MeasureOverlays.toPixels(lengthValue * pixelsPerMeter);
            setAreaText(areaValue);

            if (aMap != null) {
               // The corridor list is extended only after the polygon has been added, so the
               // camera bounds cover both the rectangle and every marked point.
               corridor.addAll(markedPoints);
               LatLngBounds bounds = MapActivity2.buildBounds(
                     corridor, lengthValue / 2.0f / 10);
               // The padding of 100 in newLatLngBounds is in screen pixels.
               aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                     bounds, 100));
            }
         }
      }
   }

   @SuppressLint("DefaultLocale")
   public final void setLengthText(float value) {
      // Lengths under 0.01 show "- -", and anything else shows two decimals, so 3.14159 becomes
      // "3.14". The format uses the default locale, so the decimal separator can vary between
      // devices.
      if (value < 0.01) {
         binding.statusText.setText("- -");
      } else {
         binding.statusText.setText(String.format("%1.2f", value));
      }
   }

   @SuppressLint("DefaultLocale")
   public final void setAreaText(float value) {
      if (value < 0.01) {
         binding.titleText.setText("- -");
      } else {
         binding.titleText.setText(String.format("%1.2f", value));
      }
   }

   @Override
   public final boolean canEndMeasure() {
      // Always allows ending, whatever the state of markedPoints.
      return true;
   }

   @Override
   public final void drawTrack(List<LatLng> latLngs) {
      // In map mode the marks come only from clicks, so incoming tracks are ignored.
      if (mapMarkMode) {
         return;
      }
      // A null or empty track leaves the current points and overlays untouched.
      if (latLngs != null && latLngs.size() > 0) {
         markedPoints.clear();
         markedPoints.addAll(latLngs);

         if (markedPoints == null || markedPoints.size() < 1) {
            return;
         }
         LatLng p1 = markedPoints.get(0);
         LatLng p2 = markedPoints.get(markedPoints.size() - 1);
         if (guideLine != null) {
            guideLine.remove();
         }
         if (measureLine != null) {
            measureLine.remove();
         }
         if (areaPolygon != null) {
            areaPolygon.remove();
         }
         if (startOverlay2 != null) {
            startOverlay2.remove();
         }
         if (endOverlay2 != null) {
            endOverlay2.remove();
         }
         // The old guide line and polygon are removed above but not redrawn here, so a track shows
         // only the path and its two end markers.
         measureLine = drawPolyline(markedPoints);
         startOverlay2 = MeasureOverlays.addStartPoint(aMap, p1);
         if (markedPoints.size() > 1) {
            endOverlay2 = MeasureOverlays.addEndPoint(aMap, p2);
            // Uses GeoUtils.pathLength over the whole list, whereas redrawMeasurement uses the
            // straight distance between the endpoints.
            lengthValue = GeoUtils.pathLength(markedPoints);
            setLengthText(lengthValue);
            areaValue = MeasureOverlays.toPixels(lengthValue * pixelsPerMeter);
            setAreaText(areaValue);

            if (aMap != null) {
               LatLngBounds bounds = MapActivity2.buildBounds(
                     markedPoints, lengthValue / 2.0f / 10);
               aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                     bounds, 100));
            }
         }
      }
   }

   @Override
   public final void onMeasureStart() {
      // Despite its name, this fills the record with the finished result and then opens the result
      // screen.
      record.type = 6;
      record.endTime = new Date();
      record.addAllLL(markedPoints);
      record.distance = pixelsPerMeter;
      // This is the perimeter of a rectangle with sides pixelsPerMeter and lengthValue; for
      // example, 2.8 and 100 give 205.6.
      record.girth = (pixelsPerMeter + lengthValue) * 2.0F;
      record.area = areaValue;
      record.areaUnit = "亩";
      record.unitPrice = SessionPrefs.getPrice();
      record.unitPriceUnit = "元/亩";
      // For example, a price of 50 and an area of 2.5 give 125.
      record.totalPrice = SessionPrefs.getPrice() * areaValue;
      // The cast applies to the millisecond difference before the division, so 95,500 ms becomes
      // 95 seconds.
      record.duration = (int) (record.endTime.getTime() - record.startTime.getTime()) / 1000;
      Intent s =
      new Intent(this, TestResultActivity.class);
      s.putExtra("test_type", 6);
      s.putExtra("current_location", lastLocation);
      // The record is passed as a serialized value so that TestResultActivity can rebuild it from
      // the extra.
      s.putExtra("measure_record_entity", RecordSerializer.serialize(record));
      startActivity(s);
   }

}
