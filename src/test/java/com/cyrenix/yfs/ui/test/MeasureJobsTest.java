/*
 * Runs each measuring screen under Robolectric with a logged-in user and the app's service bound.
 * GPS fixes are built as metre offsets from a fixed origin and fed through Android's location
 * service one simulated second apart. Map modes move the camera to converted points and mark the
 * centre. Expected lengths and areas come from AMapUtils on the same points, divided by MU, so the
 * screens are compared with the map library's own measures. Each end dialog hands a JSON
 * MeasureRecordEntity to TestResultActivity. That screen's save, detail, edit, delete and back
 * behaviour is then checked against the server and the local database.
 */
package com.cyrenix.yfs.ui.test;

import static com.cyrenix.yfs.StandIns.number;
import static com.cyrenix.yfs.StandIns.run;
import static com.cyrenix.yfs.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.StandIns;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.service.YFSService;
import com.cyrenix.yfs.ui.home.HomeFragment;
import com.cyrenix.yfs.ui.map.GPSNaviActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.auth.SessionPrefs;
import app.device.RecordSerializer;
import io.reactivex.rxjava3.core.Single;
import server.YfsServer;
import v2.MeasureRepository;
import v2.UserRepository;

/**
 * The measuring screens started as Home starts them, fed GPS fixes through Android's location service (and map
 * points where the mode has them), and the result screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {
    static final YfsServer server = StandIns.startServer(0);

    /**
     * The origin is 30°N 114°E. MU is 667 m² per mu, the divisor that turns square metres into the
     * area unit the screens show.
     */
    static final double LAT0 = 30.0, LON0 = 114.0, MU = 667.0;
    private Application app;
    private YFSService service;
    private UserRepository repo;

    @Before
    public void logInAndBindTheService() {
        app = RuntimeEnvironment.getApplication();
        // Location and Bluetooth permissions are granted up front, so neither the service nor the
        // screens stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        // The GPS provider must be enabled, or the location service would not pass on the fed
        // fixes.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Spoken messages show as toasts, where the test can read them.
        MMKV.defaultMMKV().encode("setting_call", false);
        MMKV.defaultMMKV().encode("is_agree_privacy_policy", true);
        repo = StandIns.logIn(server);
        // The bound service supplies lastLocation to open(). Idling lets the binding and its first
        // callbacks finish.
        service = StandIns.bindService();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix {@code north} and {@code east} metres from the origin, one second after the last. */
    private void fix(double north, double east) {
        // Metres become degrees at 111320 m per degree of latitude, and 111320·cos(30°) ≈ 96405 m
        // per degree of longitude. For example, 50 m east adds 50 / 96405 ≈ 0.000519°. The fix
        // claims 3 m accuracy.
        Location location = StandIns.gpsFix(LAT0 + north / 111320.0, LON0 + east / (111320.0 * Math.cos(Math.toRadians(LAT0))), 3f);
        // The clock moves one second before the fix is stamped, so each fix has a later wall time
        // and elapsed-realtime stamp than the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        StandIns.feed(location);
        // Idling lets the service hand the fix on to the open screen before the caller asserts.
        idle();
    }

    /** Walks from one point to another in steps of 10 m. */
    private void walk(double north0, double east0, double north1, double east1) {
        // steps is the distance divided by 10 and rounded, so a 50 m leg feeds five fixes at 10,
        // 20, 30, 40 and 50 m. The start point itself is not fed, and a zero-length leg feeds
        // nothing.
        int steps = (int) Math.round(Math.hypot(north1 - north0, east1 - east0) / 10);
        for (int i = 1; i <= steps; i++) {
            fix(north0 + (north1 - north0) * i / steps, east0 + (east1 - east0) * i / steps);
        }
    }

    /** The map point (GCJ-02, as the map shows it) {@code north} and {@code east} metres from the origin. */
    private LatLng mapPoint(double north, double east) {
        // The GPS point is converted with the map library's CoordinateConverter, so it lands where
        // the map would draw the same fix.
        return new CoordinateConverter(app).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(LAT0 + north / 111320.0, LON0 + east / (111320.0 * Math.cos(Math.toRadians(LAT0))))).convert();
    }

    /** The 50 m by 40 m field walked round, ending 10 m short of the start. */
    static final double[][] FIELD = {{0, 0}, {0, 50}, {40, 50}, {40, 0}, {10, 0}};

    /**
     * Walks the field's edges in order: 50 + 40 + 50 + 30 = 170 m, ending at (10, 0).
     */
    private void walkTheField() {
        for (int i = 1; i < FIELD.length; i++) {
            walk(FIELD[i - 1][0], FIELD[i - 1][1], FIELD[i][0], FIELD[i][1]);
        }
    }

    private List<LatLng> mapPoints(double[][] points) {
        List<LatLng> list = new java.util.ArrayList<>();
        for (double[] point : points) {
            list.add(mapPoint(point[0], point[1]));
        }
        return list;
    }

    /** Area (m²) and path length (m) of map points, by the map library's own measures. */
    private double mapArea(double[][] points) {
        // calculateArea treats the list as a closed polygon. FIELD's last point lies on the
        // closing edge, so it gives about 50 × 40 = 2000 m².
        return AMapUtils.calculateArea(mapPoints(points));
    }

    /**
     * Sums the segment lengths without closing the ring, so FIELD gives about 170 m.
     */
    private double mapPath(double[][] points) {
        double length = 0;
        List<LatLng> list = mapPoints(points);
        for (int i = 1; i < list.size(); i++) {
            length += AMapUtils.calculateLineDistance(list.get(i - 1), list.get(i));
        }
        return length;
    }

    /** Opens a measuring screen with the extras Home gives it. */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(app, type);
        // Gives the screen the service's last fix and IGNORE_ACCURACY set to false, as Home does.
        // The idle lets setup posts run.
        intent.putExtra("CURRENT_LOCATION", service.lastLocation);
        intent.putExtra("IGNORE_ACCURACY", false);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(button)).performClick();
        idle();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Confirms the end dialog and returns the record handed to the result screen. */
    private MeasureRecordEntity endAndHandOver(Activity activity, int type) {
        // The end dialog must show the exit message. Confirming it starts TestResultActivity with
        // the test_type extra and finishes the measuring screen. The record is parsed back from
        // JSON with RecordSerializer.gson.
        assertEquals(app.getString(R.string.dialog_exit_testing), dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(type, result.getIntExtra("test_type", 0));
        assertTrue(activity.isFinishing());
        return RecordSerializer.gson.fromJson(result.getStringExtra("measure_record_entity"), MeasureRecordEntity.class);
    }

    @Test
    public void followTracksTheWalkAndGivesAreaLessAQuarterMetreStrip() {
        TestFollowActivity activity = open(TestFollowActivity.class);
        // The origin fix is fed before starting, so the track begins at (0, 0).
        fix(0, 0);
        click(activity, R.id.btn_action);
        walkTheField();
        // A quarter-metre strip along the path is taken off the area. For this field, (2000 − 0.25
        // × 170) / 667 ≈ 1957.5 / 667 ≈ 2.935 mu. The 0.006 tolerance is in shown units.
        double area = (mapArea(FIELD) - 0.25 * mapPath(FIELD)) / MU;
        assertEquals(mapPath(FIELD), number(activity, R.id.tv_length), 0.006);
        assertEquals(area, number(activity, R.id.tv_area), 0.006);

        click(activity, R.id.btn_action);
        MeasureRecordEntity record = endAndHandOver(activity, 8);
        assertEquals(area, record.area, 0.001);
        assertEquals(mapPath(FIELD), record.girth, 0.001);
        // The total uses a price of 100 per mu, the unit stored as "元/亩".
        assertEquals(100 * record.area, record.totalPrice, 0.001);
        assertEquals("元/亩", record.unitPriceUnit);
    }

    @Test
    public void angleDividesTheWalkedAreaByTheCosineOfTheSlope() {
        TestAngleActivity activity = open(TestAngleActivity.class);
        // The slope dialog opens on setup. Entering 30 shows "30.0°" on the screen.
        AlertDialog slopeDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) slopeDialog.findViewById(R.id.et_slope)).setText("30");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("30.0°", ((TextView) activity.findViewById(R.id.tv_slope)).getText().toString());

        fix(0, 0);
        click(activity, R.id.btn_action);
        walkTheField();
        // The map area is divided by cos 30° ≈ 0.866 before the strip is taken off: (2000 / 0.866
        // − 42.5) / 667 ≈ 2266.9 / 667 ≈ 3.40 mu.
        double area = (mapArea(FIELD) / Math.cos(Math.toRadians(30)) - 0.25 * mapPath(FIELD)) / MU;
        assertEquals(area, number(activity, R.id.tv_area), 0.006);

        click(activity, R.id.btn_action);
        MeasureRecordEntity record = endAndHandOver(activity, 3);
        assertEquals(30, record.slope, 0);
        assertEquals(area, record.area, 0.001);
    }

    @Test
    public void widthMultipliesTheWalkedOrMarkedLengthByTheEnteredWidth() {
        TestWidthActivity activity = open(TestWidthActivity.class);
        AlertDialog widthDialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText width = widthDialog.findViewById(R.id.et_width);
        // The width dialog opens prefilled with 2.80, which the test changes to 3.
        assertEquals("2.80", width.getText().toString());
        width.setText("3");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, number(activity, R.id.tv_width), 0);

        // GPS mode: the length runs along the walked track.
        fix(0, 0);
        click(activity, R.id.btn_action);
        walk(0, 0, 0, 60);
        assertEquals(60, number(activity, R.id.tv_length), 0.3);
        // A 60 m track at 3 m wide gives 180 / 667 ≈ 0.270 mu.
        assertEquals(60 * 3 / MU, number(activity, R.id.tv_area), 0.005);
        click(activity, R.id.btn_action);
        MeasureRecordEntity record = endAndHandOver(activity, 6);
        assertEquals(3, record.distance, 0);
        // The girth is the rectangle's perimeter: (60 + 3) × 2 = 126 m.
        assertEquals((60 + 3) * 2, record.girth, 0.6);

        // Map mode: the length is the straight line between the marked map centres.
        TestWidthActivity mapped = open(TestWidthActivity.class);
        // The dialog is accepted unchanged, yet the area below still uses 3 m, so the width
        // entered on the first screen carries over.
        press(DialogInterface.BUTTON_POSITIVE);
        ((RadioButton) mapped.findViewById(R.id.rb_map)).setChecked(true);
        mapped.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint(0, 0), 18));
        click(mapped, R.id.btn_mark_start);
        mapped.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint(0, 0), 18));
        click(mapped, R.id.btn_mark_end);
        // Start and end marked at the same centre give a zero length, which is refused with a
        // toast and leaves the end unmarked.
        assertEquals("测量距离太短", ShadowToast.getTextOfLatestToast());
        mapped.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint(30, 40), 18));
        click(mapped, R.id.btn_mark_end);
        // The point (30, 40) lies 50 m from the origin (a 3-4-5 triangle), so the area is 150 /
        // 667 ≈ 0.225 mu.
        assertEquals(50, number(mapped, R.id.tv_length), 0.3);
        assertEquals(50 * 3 / MU, endAndHandOver(mapped, 6).area, 0.005);
    }

    @Test
    public void lengthMeasuresBetweenTwoMapPointsOrAlongMarkedFixes() {
        TestLengthActivity activity = open(TestLengthActivity.class);
        ((RadioButton) activity.findViewById(R.id.rb_map)).setChecked(true);
        activity.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint(0, 0), 18));
        click(activity, R.id.btn_mark_start);
        activity.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint(60, 80), 18));
        click(activity, R.id.btn_mark_end);
        // The point (60, 80) lies 100 m from the origin.
        assertEquals(100, number(activity, R.id.tv_length), 0.5);
        MeasureRecordEntity record = endAndHandOver(activity, 4);
        assertEquals(100, record.distance, 0.5);
        assertEquals(2, (int) record.turningPoint);

        // GPS marks: each mark takes the current fix; the length is first to last, the girth the closed ring.
        TestLengthActivity marked = open(TestLengthActivity.class);
        fix(0, 0);
        click(marked, R.id.btn_mark_gps_mark);
        click(marked, R.id.btn_mark_gps_end);
        // A single mark is too short. The dialog asks whether to leave, and the negative button
        // keeps measuring.
        assertEquals("测量距离太短，是否直接退出测量？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        for (double[] mark : new double[][]{{0, 30}, {40, 30}}) {
            fix(mark[0], mark[1]);
            click(marked, R.id.btn_mark_gps_mark);
        }
        // With marks at (0,0), (0,30) and (40,30), first to last is hypot(40, 30) = 50 m. The
        // closed ring is 30 + 40 + 50 = 120 m.
        assertEquals(50, number(marked, R.id.tv_length), 0.5);
        assertEquals(120, number(marked, R.id.tv_perimeter), 0.5);
        click(marked, R.id.btn_mark_gps_end);
        // With enough marks, ending goes straight to the result screen with no confirm dialog.
        Intent result = shadowOf(marked).getNextStartedActivity();
        MeasureRecordEntity gps = RecordSerializer.gson.fromJson(result.getStringExtra("measure_record_entity"), MeasureRecordEntity.class);
        assertEquals(50, gps.distance, 0.5);
        assertEquals(120, gps.girth, 0.5);
    }

    @Test
    public void pointPicksMapCentresIntoAPolygon() {
        TestPointActivity activity = open(TestPointActivity.class);
        ((RadioButton) activity.findViewById(R.id.rb_map)).setChecked(true);
        activity.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint(0, 0), 18));
        click(activity, R.id.btn_mark_point);
        click(activity, R.id.btn_end_test);
        // One point is not enough to end; a toast says so and the screen stays open.
        assertEquals("采点数不足", ShadowToast.getTextOfLatestToast());
        for (double[] corner : new double[][]{{0, 40}, {30, 40}, {30, 0}}) {
            activity.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint(corner[0], corner[1]), 18));
            click(activity, R.id.btn_mark_point);
        }
        // Four corners of a 40 m by 30 m rectangle give a perimeter of 40 + 30 + 40 + 30 = 140 m
        // and an area of 1200 / 667 ≈ 1.80 mu.
        assertEquals(4, number(activity, R.id.tv_point), 0);
        assertEquals(140, number(activity, R.id.tv_length), 0.5);
        assertEquals(mapArea(new double[][]{{0, 0}, {0, 40}, {30, 40}, {30, 0}}) / MU, number(activity, R.id.tv_area), 0.006);
        click(activity, R.id.btn_end_test);
        MeasureRecordEntity record = endAndHandOver(activity, 5);
        assertEquals(4, (int) record.turningPoint);
        assertEquals(100 * record.area, record.totalPrice, 0.001);

        // a third point undone: the line that is left has no area
        TestPointActivity undone = open(TestPointActivity.class);
        ((RadioButton) undone.findViewById(R.id.rb_map)).setChecked(true);
        for (double[] corner : new double[][]{{0, 0}, {0, 40}, {30, 40}}) {
            undone.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint(corner[0], corner[1]), 18));
            click(undone, R.id.btn_mark_point);
        }
        // Undoing leaves two points, a line with zero area, so ending asks whether to keep
        // measuring.
        click(undone, R.id.btn_undo_mark);
        click(undone, R.id.btn_end_test);
        assertEquals("当前测量面积过小，是否继续测量？", dialogMessage());
    }

    @Test
    public void lengthWidthMeasuresTwoSidesIntoARectangle() {
        TestLengthWidthActivity activity = open(TestLengthWidthActivity.class);
        click(activity, R.id.btn_action);
        // The first press starts the length side; stopping at once, with no fix fed, is refused as
        // too short.
        press(DialogInterface.BUTTON_POSITIVE);
        click(activity, R.id.btn_action);
        assertTrue(ShadowToast.showedToast("长度距离太短"));

        // The chooser now offers the width; the length is picked again.
        click(activity, R.id.btn_action);
        // Item 0 of the chooser picks the length side again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        press(DialogInterface.BUTTON_POSITIVE);
        fix(0, 0);
        walk(0, 0, 0, 40);
        assertEquals(40, number(activity, R.id.tv_length), 0.3);
        click(activity, R.id.btn_action);
        // Stopping after 40 m completes the first side.
        assertTrue(ShadowToast.showedToast("边长测量完成"));

        click(activity, R.id.btn_action);
        press(DialogInterface.BUTTON_POSITIVE);
        // The second side runs 30 m north from (0, 40) and becomes the width. The area is 40 × 30
        // = 1200 m², about 1.80 mu.
        walk(0, 40, 30, 40);
        assertEquals(30, number(activity, R.id.tv_width), 0.3);
        assertEquals(1200 / MU, number(activity, R.id.tv_area), 0.01);
        click(activity, R.id.btn_action);
        MeasureRecordEntity record = endAndHandOver(activity, 7);
        // The record stores 40 + 30 = 70 m as distance, 140 m as girth and four corners.
        assertEquals(70, record.distance, 0.5);
        assertEquals(140, record.girth, 0.5);
        assertEquals(4, (int) record.turningPoint);
    }

    @Test
    public void aTooSmallFollowAreaAsksToContinueOrLeave() {
        TestFollowActivity activity = open(TestFollowActivity.class);
        click(activity, R.id.btn_action);
        // No origin fix is fed first; the 20 m straight walk encloses almost no area, so ending
        // asks whether to continue.
        walk(0, 0, 0, 20);
        click(activity, R.id.btn_action);
        assertEquals("当前测量面积过小，是否继续测量？", dialogMessage());
        // The negative button leaves the screen without opening a result.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /** A 30 m by 40 m field picked on the map with the point screen: the intent it opens the result screen with. */
    private Intent pointResult() {
        TestPointActivity activity = open(TestPointActivity.class);
        ((RadioButton) activity.findViewById(R.id.rb_map)).setChecked(true);
        for (double[] corner : new double[][]{{0, 0}, {0, 40}, {30, 40}, {30, 0}}) {
            activity.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint(corner[0], corner[1]), 18));
            click(activity, R.id.btn_mark_point);
        }
        click(activity, R.id.btn_end_test);
        // Confirms the end dialog, so the returned intent is the one that starts the result
        // screen.
        press(DialogInterface.BUTTON_POSITIVE);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String row(TestResultActivity activity, int label) {
        RecyclerView list = activity.viewBinding.list;
        // Measures the list at exactly 480 × 3000 and lays it out, so every row is bound. The row
        // whose tv_name equals the label text gives its tv_value; the result is null if no row
        // matches.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (activity.getString(label).equals(((TextView) child.findViewById(R.id.tv_name)).getText().toString())) {
                return ((TextView) child.findViewById(R.id.tv_value)).getText().toString();
            }
        }
        return null;
    }

    private List<MeasureRecordEntity> serverRecords() {
        // Fetches page 1 with up to 1000 of the user's records from the server. An error is turned
        // into an empty list.
        return run(repo.api.getMeasures(null, null, null, null, null, 1, 1000).map(r -> r.getData())
                .onErrorReturnItem(new java.util.ArrayList<>()));
    }

    private List<MeasureRecordEntity> localRecords() {
        // The bounds cover every latitude and longitude, so this returns all locally stored
        // records for the current user.
        return run(Single.fromCallable(() -> (List<MeasureRecordEntity>) YFSApp.getRepository(MeasureRepository.class)
                .database.getRemoteKeysDao().findInBounds(SessionPrefs.getUserId(), -90, 90, -180, 180)));
    }

    /**
     * Builds the intent that opens a saved record: the "detail" action plus its type and
     * serialized record.
     */
    private static Intent detail(MeasureRecordEntity record) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultActivity.class);
        intent.putExtra("test_result_action", "detail");
        intent.putExtra("test_type", record.type);
        intent.putExtra("measure_record_entity", RecordSerializer.serialize(record));
        return intent;
    }

    @Test
    public void aResultIsSavedThenOpenedEditedAndDeleted() throws Exception {
        Intent intent = pointResult();
        float area = RecordSerializer.gson.fromJson(intent.getStringExtra("measure_record_entity"), MeasureRecordEntity.class).area;
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
        // Rows show the area and amount with two decimals, using the record's own area and a price
        // of 100 per mu.
        assertEquals(String.format("%1.2f 亩", area), row(result, R.string.test_result_area));
        assertEquals(String.format("%1.2f 元", 100 * area), row(result, R.string.test_result_amount));
        assertEquals("100.0 元/亩", row(result, R.string.test_result_price));
        assertEquals("4", row(result, R.string.test_result_point));
        ((EditText) result.findViewById(R.id.tv_name)).setText("东田");
        click(result, R.id.btn_save);
        // Saving finishes the screen after the server replies and opens MainActivity. The server
        // copy has the typed name and the same id as the local copy.
        waitFor(result::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals("东田", serverRecords().get(0).name);
        MeasureRecordEntity saved = localRecords().get(0);
        assertEquals(serverRecords().get(0).id, saved.id);

        TestResultActivity shown = Robolectric.buildActivity(TestResultActivity.class, detail(saved)).setup().get();
        // A saved record opens without the save button.
        assertEquals(View.GONE, shown.findViewById(R.id.btn_save).getVisibility());
        // A fix is fed so the service has lastLocation, which navigation uses as its start point.
        fix(0, 0);
        shadowOf(shown).clickMenuItem(R.id.navigate_position);
        Intent navi = shadowOf(shown).getNextStartedActivity();
        assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(saved.latitude, ((NaviLatLng) navi.getParcelableExtra("end")).getLatitude(), 1e-9);
        assertEquals(service.lastLocation.getLatitude(), ((NaviLatLng) navi.getParcelableExtra("start")).getLatitude(), 1e-9);

        // A KML field named "farmhyb" is drawn and its area told.
        File kml = File.createTempFile("field", ".kml");
        Files.write(kml.toPath(), ("<kml><Document><Placemark><name>farmhyb</name><Polygon><outerBoundaryIs><LinearRing>"
                + "<coordinates>114.0,30.0,0 114.001,30.0,0 114.001,30.001,0 114.0,30.001,0</coordinates>"
                + "</LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>").getBytes("UTF-8"));
        shadowOf(shown).clickMenuItem(R.id.load_kml);
        shadowOf(shown).receiveResult(shadowOf(shown).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(kml)));
        // KML lists each point as longitude, latitude, so each LatLng swaps them. The square's
        // AMapUtils area divided by MU gives the expected toast value.
        double kmlArea = AMapUtils.calculateArea(java.util.Arrays.asList(new LatLng(30.0, 114.0), new LatLng(30.0, 114.001),
                new LatLng(30.001, 114.001), new LatLng(30.001, 114.0))) / MU;
        assertEquals(String.format("事农面积：%1.2f", kmlArea), ShadowToast.getTextOfLatestToast());

        // Edit mode exposes the name and price fields. Saving sends both, so the total becomes 120
        // × area.
        shadowOf(shown).clickMenuItem(R.id.edit);
        ((EditText) shown.findViewById(R.id.tv_name)).setText("西田");
        ((EditText) shown.findViewById(R.id.et_mu_price_value)).setText("120");
        click(shown, R.id.btn_save_edit);
        waitFor(shown::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        MeasureRecordEntity edited = serverRecords().get(0);
        assertEquals("西田", edited.name);
        assertEquals(120 * saved.area, edited.totalPrice, 0.01);
        assertEquals("西田", localRecords().get(0).name);

        TestResultActivity again = Robolectric.buildActivity(TestResultActivity.class, detail(localRecords().get(0))).setup().get();
        click(again, R.id.btn_delete);
        // Deleting asks first. Confirming removes the record from the server and the local
        // database before the screen finishes.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverRecords().isEmpty());
        assertTrue(localRecords().isEmpty());
    }

    @Test
    public void backWithAnUnsavedResultAsksAndSavesOrLeaves() throws Exception {
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, pointResult()).setup().get();
        // Back on an unsaved result asks. The positive button saves, which gives exactly one
        // server record.
        result.onBackPressed();
        assertEquals(app.getString(R.string.dialog_non_save_testing), dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(result::isFinishing);
        assertEquals(1, serverRecords().size());
        TestResultActivity dropped = Robolectric.buildActivity(TestResultActivity.class, pointResult()).setup().get();
        dropped.onBackPressed();
        // The negative button leaves without saving and opens MainActivity, so the server count
        // stays at 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dropped.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(dropped).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, serverRecords().size());
    }

    @Test
    public void homeCopiesTheFixAndNavigatesToTypedOrPastedCoordinates() throws Exception {
        // MainActivity is built from the launcher intent, as a normal app start would build it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Home is the first child fragment of the nav host.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main).getChildFragmentManager().getFragments().get(0);
        waitFor(() -> main.viewModel.userLiveData.getValue() != null);
        // Puts the loaded user's expiry far in the future before the Home buttons are used.
        main.viewModel.userLiveData.getValue().expiredTime = "2099-01-01 00:00:00";
        click(main, R.id.btn_test_caidian);
        // With no fix yet, copying the location only shows the missing-location toast.
        assertEquals("暂无定位信息", ShadowToast.getTextOfLatestToast());
        click(main, R.id.btn_test_xundian);
        Dialog early = ShadowDialog.getLatestDialog();
        ((EditText) early.findViewById(R.id.et_longitude)).setText("114");
        ((EditText) early.findViewById(R.id.et_latitude)).setText("30");
        // The toast count proves the navigate button showed exactly one toast while no location
        // was known.
        int toasts = ShadowToast.shownToastCount();
        early.findViewById(R.id.btn_navi).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("暂无定位信息", ShadowToast.getTextOfLatestToast());
        early.dismiss();
        fix(0, 0);
        waitFor(() -> home.currentLocation != null);

        click(main, R.id.btn_test_caidian);
        // Confirming copies "longitude,latitude" of Home's current fix to the clipboard.
        press(DialogInterface.BUTTON_POSITIVE);
        String copied = home.currentLocation.getLongitude() + "," + home.currentLocation.getLatitude();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(copied, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Drains the activity starts queued by the launch, so the null check below sees only what
        // the dialog starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the launch's own requests
        }
        click(main, R.id.btn_test_xundian);
        Dialog navi = ShadowDialog.getLatestDialog();
        ((EditText) navi.findViewById(R.id.et_longitude)).setText("200");
        ((EditText) navi.findViewById(R.id.et_latitude)).setText("30");
        // Longitude 200 is outside the valid range. It is refused with a toast and nothing is
        // started.
        navi.findViewById(R.id.btn_navi).performClick();
        assertEquals("经纬度输入有误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Pasting fills the fields from the clipboard, so navigation starts toward the copied fix.
        navi.findViewById(R.id.btn_paste).performClick();
        navi.findViewById(R.id.btn_navi).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GPSNaviActivity.class.getName(), started.getComponent().getClassName());
        NaviLatLng end = started.getParcelableExtra("end");
        assertEquals(home.currentLocation.getLatitude(), end.getLatitude(), 1e-9);
        assertEquals(home.currentLocation.getLongitude(), end.getLongitude(), 1e-9);
    }
}
