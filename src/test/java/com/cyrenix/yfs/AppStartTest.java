/*
 * Runs the whole app under Robolectric against one static server for the class. Before each test,
 * a setup step grants the runtime permissions, turns on the GPS provider, logs in and binds the
 * service, then idles the main looper. Each test then launches the activity the package manager
 * names as launcher and drives it through clicks, tab changes, fed locations and satellite status.
 * Results come from started intents, dialogs, view texts and the service's shadow. Where a test
 * needs paid time, paidUp sets the expiry on the user the view model has loaded.
 */
package com.cyrenix.yfs;

import static com.cyrenix.yfs.StandIns.text;
import static com.cyrenix.yfs.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.cyrenix.yfs.service.YFSService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import app.auth.SessionPrefs;
import server.YfsServer;

/**
 * Starts the app as Android does: the server stand-in on localhost, YFSApp, the service it binds and the launcher
 * activity from the manifest. {@link #start()} is the README's start command: it prints what the screen shows and
 * saves target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {
    /**
     * Created once when the class loads and shared by every test; the port is read from the system
     * property yfs.port, and 0 is passed when that property is unset.
     */
    static final YfsServer server = StandIns.startServer(Integer.getInteger("yfs.port", 0));

    private Application app;
    private YFSService service;

    @Before
    public void logInAndBindTheService() {
        app = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow, so the app's permission checks pass without a
        // dialog; the fresh-install test denies the six runtime ones again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WAKE_LOCK);
        // Marks the GPS provider as enabled for the app's location checks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StandIns.logIn(server);
        // Android creates the service that YFSApp binds; here the test does, and the app binds again.
        service = StandIns.bindService();
        // Runs what the binding and login queued on the main looper, so each test starts with that
        // work done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity launch() throws Exception {
        // The launcher is looked up rather than named, so the cast below holds only while the
        // manifest's launcher activity is MainActivity; otherwise launch throws
        // ClassCastException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The server stand-in sells no time: the test gives the loaded user some. */
    private static void paidUp(MainActivity activity) {
        // Waits for the view model to load the user, since before that there is no object whose
        // expiry can be set.
        waitFor(() -> activity.viewModel.userLiveData.getValue() != null);
        // Changes the loaded object in place; a user value set later on userLiveData would not
        // carry this expiry.
        activity.viewModel.userLiveData.getValue().expiredTime = "2099-01-01 00:00:00";
    }

    private static void printTexts(View view, String indent) {
        // Invisible and gone subtrees are skipped whole, so only what is on screen is printed,
        // every line at the same indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    @Test
    public void start() throws Exception {
        // Publishes a newer version with a remark, so the update check at launch has something to
        // offer and shows the dialog the test waits for.
        server.publishUpgrade(89, "2.1.0", server.baseUrl() + "download/yfs-2.1.0.apk", "修复若干问题", false);
        MainActivity activity = launch();
        // The update dialog appears only after the check returns, hence the wait instead of a
        // direct read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        View screen = activity.getWindow().getDecorView();
        System.out.println("server: " + server.baseUrl());
        System.out.println("== " + activity.getTitle());
        printTexts(screen, "  ");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== dialog");
        printTexts(update.getWindow().getDecorView(), "  ");
        // Sized from the decor view's laid-out size, which follows the 360 × 640 dp qualifiers;
        // the target directory has to exist or FileOutputStream throws FileNotFoundException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png");

        assertEquals("100.0 元/亩", text(activity, R.id.tv_mu_price));
        // The 667 m² per 亩 is the same factor the geometry tests divide by.
        assertEquals("667.0 平方米", text(activity, R.id.tv_mu_value));
        assertEquals(app.getString(R.string.title_test_length), text(activity, R.id.btn_test_length));
        assertEquals("找到新版本", ((TextView) update.findViewById(R.id.tv_hint)).getText().toString());
        assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_update).getVisibility());
    }

    @Test
    public void aFixShowsItsAccuracyAndSatellitesOnHomeAndOpensTheMeasuringScreens() throws Exception {
        MainActivity activity = launch();
        // Without a fix the signal is too weak to measure.
        paidUp(activity);
        // The user already has paid time here, so the refusal below comes from the missing
        // location, not from an expired account.
        activity.findViewById(R.id.btn_test_length).performClick();
        TextView warning = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("当前卫星信号弱，请到开阔地块测量", warning.getText().toString());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A GPS location at 30° N, 114° E with 3.5 m accuracy, which home shows as "3.5 米".
        StandIns.feed(StandIns.gpsFix(30.0, 114.0, 3.5f));
        GnssStatus.Builder satellites = new GnssStatus.Builder();
        for (int svid = 1; svid <= 9; svid++) {
            // Seven GPS satellites in the fix, one outside it, and one BeiDou one that counts anyway.
            int constellation = svid == 9 ? GnssStatus.CONSTELLATION_BEIDOU : GnssStatus.CONSTELLATION_GPS;
            // The eighth flag is usedInFix, false only for svid 8: nine satellites minus one gives
            // the "8 个" awaited below.
            satellites.addSatellite(constellation, svid, 30f, 45f, 90f, true, true, svid != 8, false, 0f, false, 0f);
        }
        shadowOf(manager).simulateGnssStatus(satellites.build());
        waitFor(() -> "3.5 米".equals(text(activity, R.id.tv_accuracy)));
        waitFor(() -> "8 个".equals(text(activity, R.id.tv_constellation_count)));

        paidUp(activity);
        activity.findViewById(R.id.btn_test_length).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.cyrenix.yfs.ui.test.TestLengthActivity.class.getName(), started.getComponent().getClassName());
        // The location reaches the measuring screen as the CURRENT_LOCATION extra with its 3.5 m
        // accuracy unchanged.
        assertEquals(3.5f, ((com.amap.api.location.AMapLocation) started.getParcelableExtra("CURRENT_LOCATION")).getAccuracy(), 0f);
        activity.findViewById(R.id.btn_test_xundian).performClick();
        // The xundian button opens a dialog rather than an activity; its longitude field shows
        // that this dialog is the one open.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_longitude));
    }

    @Test
    public void theTabsNavigateOrOpenTheirScreensByTheUsersTime() throws Exception {
        MainActivity activity = launch();
        BottomNavigationView tabs = activity.findViewById(R.id.nav_view);
        // The VIP checks on the tabs read the loaded user, so the test waits for it first.
        waitFor(() -> activity.viewModel.userLiveData.getValue() != null);

        tabs.setSelectedItemId(R.id.navigation_account);
        assertEquals(R.id.navigation_account,
                Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).getCurrentDestination().getId());
        // The activity keeps its own record of the selected tab in currentNavId, besides the nav
        // controller.
        assertEquals(R.id.navigation_account, activity.currentNavId);

        // A new account has no VIP time left: the map is refused.
        tabs.setSelectedItemId(R.id.navigation_gps_map);
        assertEquals("会员已过期", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A refused tab starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        paidUp(activity);
        tabs.setSelectedItemId(R.id.navigation_gps_map);
        // Unlike the account and home tabs, the map and record tabs start activities instead of
        // navigating.
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tabs.setSelectedItemId(R.id.navigation_gps_record);
        assertEquals(RecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tabs.setSelectedItemId(R.id.navigation_home);
        assertEquals(R.id.navigation_home,
                Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).getCurrentDestination().getId());

        // Home shown again: a user gone from the session opens the login screen once
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so this empty loop drains every
        // start from earlier in the test and only starts caused by the null user are counted.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the earlier screens
        }
        // setValue on the main thread reaches active observers at once, so their started intents
        // are queued before the count.
        activity.viewModel.userLiveData.setValue(null);
        int logins = 0;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            logins += LoginActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, logins);
    }

    @Test
    public void withEveryPermissionTheServiceRunsInTheForeground() {
        // With every permission granted in setup, binding alone was enough for the service to post
        // its foreground notification, create its poll timer and mark itself done in the session.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(service.pollTimer);
        assertTrue(SessionPrefs.isYfsServiceDone());
    }

    @Test
    public void onAFreshInstallTheGrantBringsTheServiceIntoTheForeground() throws Exception {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN};
        // WAKE_LOCK stays granted; a second service is bound without the others, and it stays out
        // of the foreground with no poll timer.
        shadowOf(app).denyPermissions(permissions);
        YFSService fresh = StandIns.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(fresh).getLastForegroundNotification());
        assertNull(fresh.pollTimer);

        MainActivity activity = launch();
        // Launching asks for the permissions with request code 400, the code the reply below must
        // carry.
        assertEquals(400, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(permissions);
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every entry
        // reports a grant.
        int[] granted = new int[permissions.length];
        // Delivers the reply the system would send, after which the activity brings the waiting
        // service into the foreground.
        activity.onRequestPermissionsResult(400, permissions, granted);
        assertNotNull(shadowOf(fresh).getLastForegroundNotification());
        assertNotNull(fresh.pollTimer);
    }
}
