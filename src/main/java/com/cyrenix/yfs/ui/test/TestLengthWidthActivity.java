/*
 * Measures a rectangular plot by tracking two sides in turn: the user picks length or width from a
 * dialog, and the tracked path for that side is collapsed into a straight segment. drawTrack keeps
 * firstPoint, secondPoint and thirdPoint shared between the two sides, so the side measured second
 * starts at secondPoint, where the first one ended. Once both segments exist, a rectangle is built
 * from the three corners and its area is shown. confirmEndMeasure closes one side per call and
 * hands over to the base class only when both sides are done; onMeasureStart then copies the
 * totals into the record and opens the result screen.
 */
package com.cyrenix.yfs.ui.test;

import app.map.DialogConfirmHandler;
import app.map.MapActivity2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.cyrenix.yfs.R;

import account.DialogCancelListener;

import app.auth.SessionPrefs;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.device.RecordSerializer;
import app.geo.GeoUtils;
import app.measure.BaseMeasureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 测量长宽
 */
public class TestLengthWidthActivity extends BaseMeasureActivity {

    private static final String TAG = "TestLengthWidthActivity";

    public static final int DEFAULT_MODE = 0;

    /**
     * -1 长度还是宽度
     */
    public int measureType = -1;
    /**
     * 选择的类型
     */
    public int selectedType = 0;

    /**
     * 长度
     */
    public float lengthValue = 0;

    /**
     * 长度是否测量完成
     */
    public boolean lengthDone = false;
    /**
     * 宽度
     */
    public float widthValue = 0;
    /**
     * 面积
     */
    public float areaValue = 0;

    /**
     * 宽度是否测量完成
     */
    public boolean widthDone = false;


    /**
     * 测量中才显示的控件（暂停按钮），一条边测完后隐藏
     */
    public View measurePanel;

    public TextView lengthView;
    public TextView widthView;
    public TextView areaView;

    /**
     * Corners shared by both sides: firstPoint and secondPoint are the ends of whichever side was
     * drawn first, and thirdPoint is the far end of the side drawn second.
     */
    public LatLng firstPoint;
    public LatLng secondPoint;
    public LatLng thirdPoint;

    /**
     * Indexed by measureType, so 0 is length and 1 is width; these are also the dialog's choices,
     * whose chosen index becomes measureType.
     */
    public final String[] labels = new String[]{"边长", "边宽"};

    /**
     * Each list holds two endpoints once its side has been drawn; the area step in drawTrack waits
     * until both have size two.
     */
    public List<LatLng> widthPoints = new ArrayList<>();
    public List<LatLng> lengthPoints = new ArrayList<>();
    /**
     * Rectangle corners, cleared and refilled in place; onMeasureStart uses them for the perimeter
     * and the corner count.
     */
    public ArrayList<LatLng> areaPoints = new ArrayList<>();

    public Polyline lengthLine = null;
    public Polyline widthLine = null;
    public Polygon areaPolygon = null;

    /**
     * Ends the side currently chosen by measureType. A side shorter than 0.00999 (a line distance
     * from AMapUtils) is refused and stays not done, so it can be redone; for example, a width of
     * 0.005 leaves widthDone false. The base confirmation runs only after both sides are done. The
     * spoken message, button reset, pause and panel hiding follow on every call unless the slope
     * check returns early.
     */
    @Override
    public final void confirmEndMeasure(ArrayList list) {
        if (measureType == 0) {
            if (lengthValue < 0.00999) {
                speak("长度距离太短");
                Toast.makeText(this, "长度距离太短", Toast.LENGTH_SHORT).show();
            } else {
                lengthView.setTextColor(getResources().getColor(R.color.black));
                lengthDone = true;
            }
        }
        if (measureType == 1) {
            if (widthValue < 0.00999) {
                speak("宽度距离太短");
                Toast.makeText(this, "宽度距离太短", Toast.LENGTH_SHORT).show();
            } else {
                widthView.setTextColor(getResources().getColor(R.color.black));
                widthDone = true;
            }
        }
        // 长和宽都测量完成后才结束整个测量
        if (widthDone && lengthDone) {
            // A positive slope check returns before the base confirmation and before the per-side
            // cleanup below.
            if (checkSlopeReached(areaValue)) {
                return;
            }
            super.confirmEndMeasure(list);
        }
        speak(labels[measureType] + "测量完成");
        resetButton(btnAction, true);
        pauseMeasure(false);
        if (measurePanel != null) {
            measurePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pause) {
            super.onClick(v);
            return;
        }

        if (v.getId() != R.id.btn_action) {
            return;
        }

        if (!measuring) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("请选择测量：");

            // Preselects the side not measured last: after length (0) the dialog offers width (1);
            // at the start (-1) or after width it offers length.
            selectedType = measureType == 0 ? 1 : 0;
            alertDialog.setSingleChoiceItems(labels, selectedType, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // measureType changes as soon as an item is tapped, before the positive button
                    // is pressed.
                    measureType = which;
                    selectedType = which;
                }
            });
            alertDialog.setPositiveButton(R.string.dialog_ok, new DialogConfirmHandler(6, this));
            alertDialog.setNegativeButton(R.string.dialog_cancel, new DialogCancelListener(4));
            alertDialog.show();
        } else {
            // The list argument is not read here; it reaches the base class only when both sides
            // are done.
            MeasureFormatter.setFinishedStyle(this, btnAction);
            confirmEndMeasure(null);
            speak("结束测量" + labels[measureType]);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 7 marks a length-width record; onMeasureStart sets the same type and sends 7 as
        // test_type.
        record.type = 7;

        setContentView(R.layout.activity_test_length_width);
        initViews();
        initMap(savedInstanceState, 20.0F, null);
    }


    @Override
    public final void initViews() {
        super.initViews();
        widthView = findViewById(R.id.tv_width);
        lengthView = findViewById(R.id.tv_length);
        areaView = findViewById(R.id.tv_area);
        // The base class pause button serves as the panel that is hidden when a side is finished.
        measurePanel = pauseButton;
    }


    /**
     * Redraws the side chosen by measureType, then the rectangle, the corner markers and the
     * camera. The raw polyline is drawn only so its points can be read; it is then replaced by a
     * straight segment. That segment runs from the path's start to its end, or from secondPoint to
     * the path's end when the other side is already done. Example: length tracked from A to B
     * gives firstPoint A and secondPoint B; a width tracked next and ending at C gives thirdPoint
     * C.
     */
    @Override
    public final void drawTrack(List<LatLng> points) {
        // A null or empty path changes nothing, including the markers and the camera.
        if (points == null || points.size() < 1) {
            return;
        }

        if (measureType == 0 && lengthView != null) {
            //边长
            if (lengthLine != null) {
                lengthLine.remove();
            }
            if (points.size() > 1) {
                lengthLine = drawPolyline(points);

                try {
                    List<LatLng> lengthList = lengthLine.getPoints();
                    if (lengthList != null && lengthList.size() > 1) {
                        // Length measured second starts at the width's end, so only thirdPoint
                        // moves.
                        if (widthDone) {
                            thirdPoint = lengthList.get(lengthList.size() - 1);
                            lengthValue = AMapUtils.calculateLineDistance(secondPoint, thirdPoint);
                            lengthPoints = Arrays.asList(secondPoint, thirdPoint);

                        } else {
                            firstPoint = lengthList.get(0);
                            secondPoint = lengthList.get(lengthList.size() - 1);
                            lengthValue = AMapUtils.calculateLineDistance(firstPoint, secondPoint);
                            lengthPoints = Arrays.asList(firstPoint, secondPoint);
                        }
                        if (lengthLine != null) {
                            lengthLine.remove();
                        }
                        lengthLine = drawPolyline(lengthPoints);
                        lengthView.setText(MeasureFormatter.format(lengthValue, "%1.2f"));
                        lengthView.setTextColor(getResources().getColor(R.color.good));

                    }
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage(), e);
                }
            }
        }

        if (measureType == 1 && widthView != null) {
            //边宽
            if (widthLine != null) {
                widthLine.remove();
            }
            if (points.size() > 1) {
                widthLine = drawPolyline(points);

                try {
                    List<LatLng> widthList = widthLine.getPoints();
                    if (widthList != null && widthList.size() > 1) {

                        // Width measured second starts at secondPoint, the end of the length.
                        if (lengthDone) {
                            thirdPoint = widthList.get(widthList.size() - 1);
                            widthValue = AMapUtils.calculateLineDistance(secondPoint, thirdPoint);
                            widthPoints = Arrays.asList(secondPoint, thirdPoint);

                        } else {
                            firstPoint = widthList.get(0);
                            secondPoint = widthList.get(widthList.size() - 1);
                            widthValue = AMapUtils.calculateLineDistance(firstPoint, secondPoint);
                            widthPoints = Arrays.asList(firstPoint, secondPoint);
                        }
                        if (widthLine != null) {
                            widthLine.remove();
                        }
                        widthLine = drawPolyline(widthPoints);
                        widthView.setText(MeasureFormatter.format(widthValue, "%1.2f"));
                        widthView.setTextColor(getResources().getColor(R.color.good));

                    }
                } catch (Exception e) {
                }
            }
        }

        //计算面积
        if (widthPoints.size() == 2 && lengthPoints.size() == 2) {
            // Three corners are enough for GeoUtils.clockwiseRectangle; a null result keeps the
            // previous polygon and area.
            List<LatLng> fourPoints = Arrays.asList(firstPoint, secondPoint, thirdPoint);
            ArrayList<LatLng> rectanglePoints = GeoUtils.clockwiseRectangle(fourPoints);
            if (rectanglePoints != null) {
                areaPoints.clear();
                areaPoints.addAll(rectanglePoints);
                if (areaPolygon != null) {
                    areaPolygon.remove();
                }
                areaPolygon = MeasureOverlays.addPolygon(aMap, areaPoints, 8,
                        R.color.polygon_line, R.color.polygon_area);
                // areaValue feeds checkSlopeReached, the record's area and the total price.
                areaValue = MapActivity2.getPolygonArea(areaPoints);

                if (areaView != null) {
                    areaView.setText(MeasureFormatter.format(areaValue, "%1.2f"));
                }
            }
        }

        // 拼一个列表，用于缩放地图至视野范围
        ArrayList<LatLng> pointList = new ArrayList<>();


        // Before any side has two points, firstPoint falls back to the path's first point, so the
        // start marker and the camera have a target.
        if (firstPoint == null && points.size() > 0) {
            firstPoint = points.get(0);
        }

        if (firstPoint != null) {
            pointList.add(firstPoint);
            if (startOverlay != null) {
                startOverlay.remove();
            }
            startOverlay = MeasureOverlays.addStartPoint(aMap, firstPoint);
        }


        if (secondPoint != null) {
            pointList.add(secondPoint);
            if (middleOverlay != null) {
                middleOverlay.remove();
            }
            middleOverlay = MeasureOverlays.addPointOverlay(aMap, Arrays.asList(secondPoint), R.drawable.ic_point_middle);
        }

        if (thirdPoint != null) {
            pointList.add(thirdPoint);
            if (endOverlay != null) {
                endOverlay.remove();
            }
            endOverlay = MeasureOverlays.addEndPoint(aMap, thirdPoint);
        }
        //面积和多边形
        pointList.addAll(areaPoints);


        // 缩放地图至视野范围
        LatLngBounds bounds = MapActivity2.buildBounds(pointList, 20.0);
        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(bounds, 100));

    }

    /**
     * distance is the two-side path first→second→third, girth is the rectangle's perimeter and
     * turningPoint is its corner count; totalPrice is area times the stored price, for example 2.5
     * × 100 = 250.
     */
    @Override
    public final void onMeasureStart() {
        record.type = 7;
        record.addAllLL(Arrays.asList(firstPoint, secondPoint, thirdPoint));
        record.area = areaValue;
        record.areaUnit = "亩";
        record.distance = GeoUtils.pathLength(Arrays.asList(firstPoint, secondPoint, thirdPoint));
        record.girth = GeoUtils.perimeterLength(areaPoints);
        record.unitPrice = SessionPrefs.getPrice();
        record.unitPriceUnit = "元/亩";
        // The time between startTime and endTime, cut to whole seconds by integer division: 90500
        // ms gives 90.
        record.duration = (int) (record.endTime.getTime() - record.startTime.getTime()) / 1000;
        record.turningPoint = areaPoints.size();
        record.totalPrice = areaValue * SessionPrefs.getPrice();
        if (currentLocation != null) {
            record.averageSpeed = currentLocation.getSpeed();
            record.location = currentLocation.getAddress();
        }

        Intent intent = new Intent(this, TestResultActivity.class);
        intent.putExtra("test_type", 7);
        intent.putExtra("current_location", currentLocation);
        intent.putExtra("measure_record_entity", RecordSerializer.serialize(record));
        startActivity(intent);
    }
}
