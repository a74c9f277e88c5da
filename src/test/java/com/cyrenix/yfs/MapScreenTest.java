/*
 * Drives MapActivity against a server started for the class. Each test first clears the static
 * overlay caches, logs in and stores HERE in MMKV as the last known location. It then saves 20 m
 * square fields through the repository, so they are on the server and in the local database before
 * the map opens. Taps are real touch events placed by converting metres east of HERE into pixels
 * with the map's scale. Results come from the binding, the overlay caches, the server, the
 * database, dialogs and started intents. Clearing the caches first keeps polygons from earlier
 * tests out of the counts.
 */
package com.cyrenix.yfs;

import static com.cyrenix.yfs.StandIns.recordsOnServer;
import static com.cyrenix.yfs.StandIns.run;
import static com.cyrenix.yfs.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.ui.map.GPSNaviActivity;
import com.cyrenix.yfs.ui.test.TestPointActivity;
import com.cyrenix.yfs.ui.test.TestResultActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.auth.SessionPrefs;
import app.device.MeasureOverlays;
import app.geo.GeoUtils;
import io.reactivex.rxjava3.core.Single;
import server.YfsServer;
import v2.MeasureRepository;

/**
 * The GPS map screen against the stand-in server: fields near the last known location, selecting, editing,
 * deleting and navigating to them, and its display settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    static final YfsServer server = StandIns.startServer(0);

    static final LatLng HERE = new LatLng(30.0, 114.0);
    /**
     * Degrees of latitude per metre use the same 111319.49 m as the geometry tests, so 10 m north
     * is about 0.0000898°.
     */
    private static final double METRES_PER_DEGREE = 111319.49;
    private MeasureRepository records;

    @Before
    public void logIn() {
        MeasureOverlays.clearAllCaches();
        StandIns.logIn(server);
        records = YFSApp.getRepository(MeasureRepository.class);
        MMKV.defaultMMKV().encode("last_lat_lng", HERE);
    }

    /** A 20 m square field of 0.6 亩 saved as the result screen saves it, its centre this many metres east of here. */
    private MeasureRecordEntity field(String name, double east) {
        // Half the square's side, 10 m, in degrees of latitude; the next line gives it in degrees
        // of longitude at HERE's latitude.
        double lat = 10 / METRES_PER_DEGREE;
        double lng = 10 / (METRES_PER_DEGREE * Math.cos(Math.toRadians(HERE.latitude)));
        // lng is degrees per 10 m east, so east × lng / 10 moves the centre that many metres: with
        // east = 40 the square spans 30 m to 50 m east of HERE.
        double centre = HERE.longitude + east * lng / 10;
        MeasureRecordEntity record = new MeasureRecordEntity();
        record.userId = SessionPrefs.getUserId();
        record.name = name;
        record.type = RecordEntity.POINT;
        // 20 m × 20 m = 400 m², and 400 / 667 ≈ 0.60 亩.
        record.area = 0.6f;
        record.areaUnit = "亩";
        // The corners run south-west, south-east, north-east, north-west.
        record.addAllLL(Arrays.asList(new LatLng(HERE.latitude - lat, centre - lng),
                new LatLng(HERE.latitude - lat, centre + lng), new LatLng(HERE.latitude + lat, centre + lng),
                new LatLng(HERE.latitude + lat, centre - lng)));
        // run blocks until the upload finishes, so the record exists on the server and in the
        // database before any activity opens.
        run(records.uploadRecord(record));
        return record;
    }

    private int inDatabase() {
        // Counts the user's local rows inside a 2° box from 29° to 31° N and 113° to 115° E, which
        // holds every field these tests place.
        return run(Single.fromCallable(() -> records.database.getRemoteKeysDao()
                .findInBounds(SessionPrefs.getUserId(), 29, 31, 113, 115).size()));
    }

    private static MapActivity open(ActivityController<MapActivity> controller) {
        MapActivity activity = controller.setup().get();
        // overlayManager can still be null when setup returns, so callers wait for it before
        // tapping or counting.
        waitFor(() -> activity.overlayManager != null);
        return activity;
    }

    /** A finger tap on the map this many metres east of here. */
    private static void tap(MapActivity activity, double east) {
        MapView map = activity.findViewById(R.id.map);
        // getScalePerPixel is metres per pixel, so east divided by it is the offset from the
        // centre: at 0.5 m per pixel, 40 m east lands 80 px right. The tap relies on the camera
        // being centred on HERE.
        float x = map.getWidth() / 2f + (float) (east / activity.aMap.getScalePerPixel());
        float y = map.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and place make a tap, not a drag or a long press.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click handlers the map posts run before the test checks the selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickInfoWindow(MapActivity activity, int id) {
        // Info-window buttons are looked up inside the map view, where the window is shown.
        activity.findViewById(R.id.map).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheFieldsAroundHereWithCountAndArea() {
        field("甲", 0);
        field("乙", 40);
        field("丙", 50);
        MapActivity activity = open(Robolectric.buildActivity(MapActivity.class));
        // Three fields near HERE: 3 × 0.60 = 1.80 亩, and one cached polygon per field.
        assertEquals("3", activity.binding.tvRecordTotal.getText().toString());
        assertEquals("1.80 亩", activity.binding.tvRecordTotalMu.getText().toString());
        assertEquals(3, MeasureOverlays.polygonCache.size());
        // the user has no address: the home marker sits at the last known location
        assertEquals(HERE.latitude, activity.myLocationMarker.getPosition().latitude, 1e-9);
        assertEquals(HERE.longitude, activity.myLocationMarker.getPosition().longitude, 1e-9);
    }

    @Test
    public void theMapControlsMoveTheCameraAndShowTheOverview() {
        MapActivity activity = open(Robolectric.buildActivity(MapActivity.class));
        activity.binding.imgBtnZoomAdd.performClick();
        assertEquals(19f, activity.aMap.getCameraPosition().zoom, 0);
        activity.binding.imgBtnPreview.performClick();
        assertEquals(5f, activity.aMap.getCameraPosition().zoom, 0);
        activity.binding.imgBtnMyLocation.performClick();
        assertEquals(17f, activity.aMap.getCameraPosition().zoom, 0);
        assertEquals(HERE.latitude, activity.aMap.getCameraPosition().target.latitude, 1e-9);

        activity.binding.btnMapOverview.performClick();
        assertEquals(View.VISIBLE, activity.binding.llMapOverview.getVisibility());
        // A tap on the map closes the overview panel again.
        tap(activity, 0);
        assertEquals(View.GONE, activity.binding.llMapOverview.getVisibility());
    }

    @Test
    public void anEmptyAreaShowsNothing() {
        MapActivity activity = open(Robolectric.buildActivity(MapActivity.class));
        assertEquals("0", activity.binding.tvRecordTotal.getText().toString());
        assertEquals("0.00 亩", activity.binding.tvRecordTotalMu.getText().toString());
    }

    @Test
    public void tappingAFieldSelectsItAndEditOpensTheResultScreen() {
        MeasureRecordEntity here = field("甲", 0);
        MapActivity activity = open(Robolectric.buildActivity(MapActivity.class));
        tap(activity, 0);
        // A tap at 0 m east falls inside 甲, which spans 10 m either side of HERE.
        assertEquals(here.id, activity.selectedRecord.id);
        assertEquals(View.VISIBLE, activity.binding.btnUndoSelected.getVisibility());

        clickInfoWindow(activity, R.id.img_btn_edit);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("edit", intent.getStringExtra("test_result_action"));
        assertEquals(RecordEntity.POINT, intent.getIntExtra("test_type", 0));
        assertTrue(intent.getStringExtra("measure_record_entity").contains("甲"));
        // Opening the editor also clears the selection.
        assertNull(activity.selectedRecord);

        tap(activity, 0);
        activity.binding.btnUndoSelected.performClick();
        assertNull(activity.selectedRecord);
        assertEquals(View.GONE, activity.binding.btnUndoSelected.getVisibility());
    }

    @Test
    public void deleteRemovesTheFieldFromMapServerAndDatabase() {
        field("甲", 0);
        field("乙", 40);
        MapActivity activity = open(Robolectric.buildActivity(MapActivity.class));
        // The field at HERE is deleted; 乙, from 30 m to 50 m east, must remain.
        tap(activity, 0);
        clickInfoWindow(activity, R.id.img_btn_delete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes asynchronously, and its toast marks that server and database calls
        // have returned.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        // One field is left on the map, on the server and in the local database.
        assertEquals(1, MeasureOverlays.polygonCache.size());
        assertEquals(1, recordsOnServer(records.api));
        assertEquals(1, inDatabase());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void navigateGuidesFromHereToTheField() {
        MeasureRecordEntity far = field("乙", 40);
        MapActivity activity = open(Robolectric.buildActivity(MapActivity.class));
        // 40 m east is 乙's centre.
        tap(activity, 40);
        clickInfoWindow(activity, R.id.img_btn_nav_address);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPSNaviActivity.class.getName(), intent.getComponent().getClassName());
        NaviLatLng start = intent.getParcelableExtra("start");
        NaviLatLng end = intent.getParcelableExtra("end");
        // The route ends at the centroid of the field's corners and starts at HERE, the stored
        // last location.
        LatLng centre = GeoUtils.centroid(far.getAllLatLng());
        assertEquals(HERE.latitude, start.getLatitude(), 1e-9);
        assertEquals(HERE.longitude, start.getLongitude(), 1e-9);
        assertEquals(centre.latitude, end.getLatitude(), 1e-9);
        assertEquals(centre.longitude, end.getLongitude(), 1e-9);

        GPSNaviActivity navi = Robolectric.buildActivity(GPSNaviActivity.class, intent).setup().get();
        // The spoken greeting comes after the speech engine is created, so the test waits for
        // both.
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The greeting gives the straight-line distance rounded to whole metres, about 40 here.
        long metres = Math.round(AMapUtils.calculateLineDistance(HERE, centre));
        assertEquals("开始导航，全程约" + metres + "米", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void tappingWhereTwoFieldsOverlapOffersAChoice() {
        field("乙", 40);
        MeasureRecordEntity second = field("丙", 50);
        MapActivity activity = open(Robolectric.buildActivity(MapActivity.class));
        // 45 m east lies in both 乙 (30 m to 50 m) and 丙 (40 m to 60 m), so a chooser lists two
        // rows instead of selecting one.
        tap(activity, 45);
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getCount());
        // The row order is not fixed, so the row is picked by its name.
        int row = chooser.getListView().getItemAtPosition(0).toString().contains("丙") ? 0 : 1;
        shadowOf(chooser).clickOnItem(row);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.id, activity.selectedRecord.id);
    }

    @Test
    public void theSettingsPanelOfAMeasuringScreenStoresItsSwitches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPointActivity.class)
                .putExtra("IGNORE_ACCURACY", false);
        TestPointActivity activity = Robolectric.buildActivity(TestPointActivity.class, intent).setup().get();
        activity.findViewById(R.id.img_btn_open_setting).performClick();
        assertEquals(View.VISIBLE, activity.settingView.getVisibility());
        assertEquals(View.GONE, activity.contentView.getVisibility());
        // The switches change only on screen; they are stored when the panel is closed.
        activity.callCheckBox.setChecked(false);
        activity.map3DCheckBox.setChecked(false);
        ((RadioButton) activity.settingView.findViewById(R.id.rb_map_type_satellite)).setChecked(true);
        activity.findViewById(R.id.btn_close_setting).performClick();
        assertEquals(View.GONE, activity.settingView.getVisibility());
        assertFalse(SessionPrefs.isCallEnabled());
        assertFalse(MMKV.defaultMMKV().decodeBool("setting_3d_map", true));
        // Choosing satellite stores 2 under map_type; the default of 1 given here would show that
        // nothing was stored.
        assertEquals(2, MMKV.defaultMMKV().decodeInt("map_type", 1));
    }

    @Test
    public void displayTogglesAndMapTypeStickAcrossARestart() {
        ActivityController<MapActivity> first = Robolectric.buildActivity(MapActivity.class);
        MapActivity activity = open(first);
        activity.binding.cbShowRecordNumber.setChecked(false);
        activity.binding.cbShowRecordRemark.setChecked(false);
        ((RadioButton) activity.findViewById(R.id.rb_map_type_satellite)).setChecked(true);
        // The full shutdown lets the first instance finish storing, so the new one reads the
        // settings back rather than sharing state in memory.
        first.pause().stop().destroy();

        MapActivity again = open(Robolectric.buildActivity(MapActivity.class));
        assertFalse(again.binding.cbShowRecordNumber.isChecked());
        assertFalse(again.binding.cbShowRecordRemark.isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_map_type_satellite)).isChecked());
    }
}
